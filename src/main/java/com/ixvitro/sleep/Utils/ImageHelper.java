/*
 * Decodes one image from the app's bundled assets into a Bitmap. It returns null when the asset
 * cannot be opened, and BitmapFactory also returns null for data it cannot decode, so callers must
 * check for null.
 */
package com.ixvitro.sleep.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

    public static Bitmap getBitmapFromAsset(Context c,String path){
        AssetManager assetManager = c.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            Log.e("tag1","error getting image from assets "+path+"  ERROR IS: "+e.getMessage());
            e.printStackTrace();
        }
        return  bitmap;
    }
}
