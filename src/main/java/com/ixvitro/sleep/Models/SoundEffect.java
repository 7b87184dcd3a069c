/*
 * Describes a sound preset or a saved favorite: a folder path, an optional image and the list of
 * sfx layers played together. Presets fill their layers lazily through DataCenter, while favorites
 * carry their own list, rebuilt by parseFav from the JSON that toString writes.
 */
package com.ixvitro.sleep.Models;

import android.util.Log;

import com.ixvitro.sleep.Utils.DataCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundEffect {

    public String title;
    public String path;
    public String image = null;
    /**
     * Favorites keep the layers they were saved with; presets reload from DataCenter when their
     * list is empty.
     */
    public boolean isFav = false;
    public List<sfx> sfxes = new ArrayList<>();

    public SoundEffect(String path) {
        this.path = path;
        // A "-p-" marker in the path is dropped for display, e.g. "rain-p-" gives the title
        // "rain".
        title = path.replace("-p-", "");

        Log.e("tag1", "preset created " + title);
    }

    /**
     * Rebuilds a favorite from JSON in the shape toString() writes. Returns null on any parse
     * error. An entry without "path" gets "", but "volume" is required. A missing "image" gives
     * null.
     */
    public static SoundEffect parseFav(JSONObject obj) {
        try {
            String path = obj.getString("path");
            // toString leaves "image" out when it is null.
            String image = obj.optString("image", null);
            SoundEffect soundEffect = new SoundEffect(path);
            soundEffect.image = image;

            soundEffect.isFav = true;

            JSONArray sfxes = obj.getJSONArray("sfxes");
            ArrayList<sfx> list = new ArrayList<>();
            // Each entry becomes an sfx through its path constructor, which derives title and
            // image from the path.
            for (int i = 0; i < sfxes.length(); i++) {
                list.add(new sfx(sfxes.getJSONObject(i).has("path") ? sfxes.getJSONObject(i).getString("path") : "", sfxes.getJSONObject(i).getInt("volume")));
            }

            soundEffect.sfxes = list;

            return soundEffect;
        } catch (Exception e) {
            Log.e("tag1", "Error while parsing SoundEffect " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public String getIconPath() {
        return image != null ? image : "file:///android_asset/presets/" + path + "/icon.jpg";
    }

    public List<sfx> getSfxes() {
        if (isFav) return sfxes;
        else {
            // A null or empty list triggers the load, so a preset that loads no layers asks
            // DataCenter again on each call.
            if (sfxes == null || sfxes.size() == 0)
                sfxes = DataCenter.loadPresetSfx(this);
            return sfxes;
        }
    }


    @Override
    public String toString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("path", path);
            obj.put("image", image);
            JSONArray array = new JSONArray();
            // Only path and volume are written per layer; title and image are rebuilt from the
            // path when parsed.
            for (int i = 0; i < sfxes.size(); i++) {
                JSONObject sfx = new JSONObject();
                sfx.put("path", sfxes.get(i).path);
                sfx.put("volume", sfxes.get(i).volume);
                array.put(sfx);
            }
            obj.put("sfxes", array);
            return obj.toString();
        } catch (Exception e) {
            Log.e("tag1", "Error while tostring SoundEffect " + e.getMessage());
            e.printStackTrace();
        }
        // An empty string marks a failed serialization.
        return "";
    }
}
