/*
 * Fetches the text at a URL off the main thread and hands it to an ItemClicked callback. Creating
 * an instance starts the task at once. doInBackground downloads through getContents, and
 * onPostExecute passes the result, a String or null after any I/O error, to callback.onClick on
 * the UI thread.
 */
package com.ixvitro.sleep.Utils;

import android.os.AsyncTask;

import com.ixvitro.sleep.callbacks.ItemClicked;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class htmlLoader extends AsyncTask {

    String link;
ItemClicked callback;
    public htmlLoader(String link, ItemClicked c){
    this.link=link;
    this.callback=c;
    // AsyncTask must be executed on the main thread and only once, so each instance must be
    // created there and serves a single request.
    execute();
}

    public    static String getContents ( String link )
    {
        try {
            URL url = new URL(link);
            URLConnection con = url.openConnection();
            InputStream in = con.getInputStream();
            return convertStreamToString(in);
        }
        catch ( IOException ioe )          { }
        return null;
    }

    private static String convertStreamToString(InputStream is) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();

        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so non-empty text always ends with "\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        return getContents(link);
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        callback.onClick(o);
    }
}
