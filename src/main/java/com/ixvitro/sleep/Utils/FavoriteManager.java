/*
 * Keeps the favourite SoundEffects in a static list, mirrored as a JSON array in the private file
 * fav/fav.txt. loadFavs parses the file only while the list is empty, addFav puts a new favourite
 * at the front, and saveFavs writes the whole list back, so the file follows the in-memory order.
 */
package com.ixvitro.sleep.Utils;

import android.content.Intent;
import android.util.Log;

import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Models.SoundEffect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FavoriteManager {
  static   List<SoundEffect> favs=new ArrayList<>();
    public static List<SoundEffect> loadFavs(){
        if(favs!=null&&favs.size()>0)
            return favs;
        // A missing file reads as "", which JSONArray rejects, so the catch returns an empty list
        // and favs stays empty.
        String favstr= FileHelper.readFile(App.app,"fav","fav.txt");
        Log.e("tag1","loading favs "+favstr);
        try {
            favs=new ArrayList<>();
            JSONArray fav=new JSONArray(favstr);
            for(int i=0;i<fav.length();i++){
                SoundEffect sf=SoundEffect.parseFav(fav.getJSONObject(i));
                if(sf!=null){
                    sf.isFav=true;
                favs.add(sf);
                }
            }
            return favs;
        }catch (Exception e){
            Log.e("tag1","error while parsing SoundEffect "+e.getMessage());
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    public static void saveFavs()throws IOException{
        saveFavs(true);
    }
    public static void saveFavs(boolean reload)throws IOException{
        if(reload){
            favs=loadFavs();
        }else
            if(favs==null)favs=loadFavs();
        String str="";
for(int i=0;i<favs.size();i++){
    if(i>0)
        str+=",";
    // Each element is written through SoundEffect.toString, whose output must be a JSON object for
    // loadFavs to parse it back with parseFav.
    str+=favs.get(i).toString();

}
str="["+str+"]";
        Log.e("tag1","saving fav "+str);
        FileHelper.saveFile(str,"fav","fav.txt",App.app);
    }
    public static void addFav(SoundEffect se)throws IOException{
        // After the insert the list is not empty, so the reload inside saveFavs returns this same
        // list and the new favourite is written first.
        favs=loadFavs();
        favs.add(0,se);
        saveFavs();
        App.sendBroadcasr(new Intent("favUpdate"));
    }
    public static void clear(){
        if(favs!=null)
            favs.clear();
    }
}
