/*
 * Saves and reads small text files under the app's private "themes" directory, one subfolder per
 * path argument. saveFile creates the folders as needed and overwrites the file. readFile never
 * creates the subfolder and returns "" for a missing folder, a missing file or a read error, so
 * callers cannot tell an empty file from an absent one.
 */
package com.ixvitro.sleep.Utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    public static String saveFile(String data,String path, String filename, Context c) throws IOException {
        ContextWrapper cw = new ContextWrapper(c.getApplicationContext());
        // getDir creates the private directory itself when it is missing, so this exists check
        // normally passes already.
        File dir=cw.getDir("themes",Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdir();
        }
       dir=new File(dir, path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, filename);

        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates any existing file, so each save replaces the whole
            // content.
            fos =new FileOutputStream(file);
            // Text is written in the platform default charset. Write errors are logged and
            // thrown on.
            fos.write(data.getBytes());
        } catch (Exception e) {
            Log.e("tag1", "error write file : " + e.getMessage());
            e.printStackTrace();
            throw e;
        }finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                Log.e("tag1","error saving file :"+e.getMessage());
                e.printStackTrace();
            }
        }
        // Returns the folder path, not the file path.
        return dir.getAbsolutePath();
    }
    public static String readFile(Context c,String path, String filename){
        Log.e("tag1","read file :themes/"+filename);
        ContextWrapper cw = new ContextWrapper(c.getApplicationContext());
        File dir=cw.getDir("themes",Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdir();
        }
        dir=new File(dir, path);
        if (!dir.exists()) {
            return "";
        }
        try {
            File file = new File(dir, filename);
            if(!file.exists()){
                return "";
            }
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized to the whole file and decoded with the platform default charset,
            // the same charset saveFile encodes with.
            byte[] buffer = new byte[(int) file.length()];

            fis.read(buffer);
            fis.close();


                return new String(buffer);

        }catch (Exception e){
            Log.e("tag1","read file exception"+filename+"/"+e.getMessage());
            e.printStackTrace();
        }
        return "";
    }
}
