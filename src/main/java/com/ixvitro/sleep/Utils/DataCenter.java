/*
 * Builds sound models from bundled assets: preset folders under "presets", sound categories as
 * subfolders of "sfx", and thumbnail URLs. Presets are listed once and kept in a static cache that
 * loadPresets, getPreset and clear share. Categories are rebuilt on every call, and loadSfx fills
 * each one from its folder listing. A preset's own sounds come from the sfx.json in its folder,
 * which is read through readTextFromAssets and turned into sfx items whose paths point into the
 * "sfx" tree.
 */
package com.ixvitro.sleep.Utils;

import android.util.Log;

import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Models.sfxCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DataCenter {
 public   static String presetsPath="presets";
public  static   String sfxPath="sfx";
/**
 * Preset cache; an empty list counts as not loaded, so the next loadPresets lists the assets
 * again.
 */
static List<SoundEffect> presets=new ArrayList<>();


    public static List<SoundEffect> loadPresets(){
        if(presets!=null&&presets.size()>0)
            return presets;
        try {
            // Each entry name in the presets folder becomes one SoundEffect. A listing failure is
            // logged and returns a fresh empty list without touching the cache.
            String[] presetsFiles= App.app.getAssets().list(presetsPath);
             presets=new ArrayList<>();
            for (String f:presetsFiles){
SoundEffect se=new SoundEffect(f);
presets.add(se);
            }
            return presets;
        } catch (IOException e) {
            Log.e("tag1","no presets found "+e.getMessage());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    /**
     * Goes through the cache, then returns the first preset whose title matches by reference or by
     * equals, or null when none does.
     */
    public static SoundEffect getPreset(String title){
        presets=loadPresets();
        for (int i=0;i<presets.size();i++)
            if(presets.get(i).title==title||presets.get(i).title.equals(title))
                return presets.get(i);
return null;
    }
    /**
     * Each subfolder of "sfx" becomes a category whose sound list loadSfx fills before the
     * category list is returned; a listing error gives an empty list.
     */
    public static List<sfxCategory> loadSfxCategories(){
        try {
            String[] categoryFolders= App.app.getAssets().list(sfxPath);
            List<sfxCategory> list=new ArrayList<>();
            for (String f:categoryFolders){
                sfxCategory c=new sfxCategory(f);
list.add(c);
loadSfx(c);
Log.e("tag1","loadSfxCategories category found  "+c.title);
            }
            return list;
        } catch (IOException e) {
            Log.e("tag1","no presets found "+e.getMessage());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    public static void loadSfx(sfxCategory category) {
        try {
            String[] sfxFiles=App.app.getAssets().list(sfxPath+"/"+category.title);
            for (int i=0;i<sfxFiles.length;i++)
            if(!sfxFiles[i].toLowerCase().contains("png")&&!sfxFiles[i].toLowerCase().contains("jpg")) {
                String sfxstr = sfxFiles[i];
                Log.i("sfxcategorystr", "sfxcategorystr=" + sfxstr);
                // The title is the name before its last dot, with "-p-" removed. For example,
                // "rain-p-.mp3" in category "Nature" gives title "rain", audio
                // "sfx/Nature/rain-p-.mp3" and image "sfx/Nature/rain.png" at volume 100. A name
                // without a dot makes substring throw, and the IOException handler does not catch
                // that.
                String title = sfxstr.substring(0, sfxstr.lastIndexOf("."));
                title=title.replace("-p-","");
                sfx sfxItem = new sfx(title, sfxPath + "/" + category.title+"/"+ sfxFiles[i], sfxPath + "/" + category.title+"/"+title+".png", 100);
                category.sfxes.add(sfxItem);
                Log.i("sfxcategorytitle", "sfxcategorytitle=" + title);
            }
        } catch (IOException e) {
            Log.e("tag1","error while getting sfx from categories"+e.getMessage());
            e.printStackTrace();
        }
    }
    public static List<sfx> loadPresetSfx(SoundEffect preset){
       // Each element of the preset's sfx.json holds a "path" relative to the "sfx" folder and an
       // integer "volume".
       String sfxJson= readTextFromAssets(presetsPath+"/"+preset.path+"/sfx.json");
        List<sfx> sfxes=new ArrayList<>();
        try {
            JSONArray sfxJ=new JSONArray(sfxJson);
            for (int i=0;i<sfxJ.length();i++) {
               String path = sfxJ.getJSONObject(i).getString("path");
               int volume = sfxJ.getJSONObject(i).getInt("volume");
               // For path "Nature/Rain.MP3" this gives title "Rain", image "sfx/Nature/Rain.png"
               // and audio "sfx/Nature/Rain.MP3". The MP3 replace also rewrites any other "MP3"
               // left in the image path.
               String title=path.substring(path.lastIndexOf("/")+1,path.length());
               title=title.substring(0,title.lastIndexOf("."));
               String imagePath=sfxPath+"/"+path.substring(0,path.lastIndexOf("."))+".png";
                imagePath=imagePath.replace("MP3","png");
                Log.e("tag1","creating sfx : "+path+"  "+imagePath);
               sfx sf=new sfx(title,sfxPath+"/"+path,imagePath,volume);
               sfxes.add(sf);
            }
            return sfxes;
        }catch (Exception e) {
            Log.e("tag1","cant parse presetSfx "+e.getMessage());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    /**
     * Two sounds count as the same when their paths match; titles and volumes are not compared.
     */
    public static boolean sfxExist(sfx s,List<sfx> sfxes){
        for (int i=0;i<sfxes.size();i++){
            sfx sef=sfxes.get(i);
            if(sef.path==s.path||sef.path.equals(s.path)){
return true;
            }
        }
return false;
    }
    /**
     * Unlike loadPresetSfx, this uses the given path as it is, puts the image beside it with the
     * same base name, and sets a fixed volume of 100.
     */
    public static sfx pathToSfx(String path){
        String title=path.substring(path.lastIndexOf("/")+1,path.length());
        title=title.substring(0,title.lastIndexOf("."));
        String imagePath=path.substring(0,path.lastIndexOf("."))+".png";
        Log.e("tag1","creating sfx : "+path+"  "+imagePath);
        return new sfx(title,path,imagePath,100);
    }
    /**
     * Lines are joined without separators because readLine drops line ends, which suits JSON; an
     * unreadable asset returns null.
     */
    public static String readTextFromAssets(String fileName) {
           try {
               BufferedReader reader = new BufferedReader(
                       new InputStreamReader(App.app.getAssets().open(fileName)));


               StringBuilder mLine = new StringBuilder();
               String line = reader.readLine();
               while (line != null) {
                   mLine.append(line);
                   line = reader.readLine();
               }
               reader.close();
               return mLine.toString();
           } catch (IOException e) {
               Log.e("Load Asset File", e.toString());
           }
           return null;
       }

    public static List<String> getThumbs() {
        try {
            String[] thumbFiles= App.app.getAssets().list("thumbnails");
            List<String> thumbs=new ArrayList<>();
            for (int i=0;i<thumbFiles.length;i++){
                thumbs.add("file:///android_asset/thumbnails/"+thumbFiles[i]);
            }
                thumbs.addAll(thumbs);
            return thumbs;
        } catch (IOException e) {
            Log.e("tag1","no presets found "+e.getMessage());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    public static void clear(){
        presets.clear();
    }

}
