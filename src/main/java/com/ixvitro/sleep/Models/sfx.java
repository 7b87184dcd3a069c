/*
 * One sound layer: an asset path, a display title, an image path and an integer volume that
 * UMediaPlayer divides by 100, plus the player it owns while playing. toString writes the path and
 * volume that SoundEffect.parseFav reads back.
 */
package com.ixvitro.sleep.Models;

import android.util.Log;

import org.json.JSONObject;

public class sfx {

    public String title;
    public String path;
    /**
     * Package-private, so SoundEffect and UMediaPlayer read it directly while other code uses
     * getVolume and setVolume.
     */
    int volume;
    public String image;
    public PerfectLoopMediaPlayer player;

    public sfx(String title, String path, String image, int volume) {
        this.title = title;
        this.path = path;
        this.volume = volume;
        this.image = image;

        Log.e("tag1", "sfx created2 " + title + "   " + path + "           " + image);
    }

    public sfx(String path, int volume) {
        this.path = path;
        this.volume = volume;

        // Title and image come from the path, e.g. "sfx/rain-p-.ogg" gives title "rain" and image
        // "sfx/rain-p-.png"; the last path segment must contain a dot.
        String sfxPath = path.substring(path.lastIndexOf("/") + 1, path.length());
        title = sfxPath.substring(0, sfxPath.lastIndexOf("."));
        title = title.replace("-p-", "");
        image = path.substring(0, path.lastIndexOf("."));
        image = image + ".png";
        Log.e("tag1", "sfx created " + title + "   " + path + "         " + image);
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        Log.e("tag1", "sfx volume changed " + title + "   " + volume);
        this.volume = volume;
    }

    public String getIconPath() {
        return "file:///android_asset/" + image;
    }


    @Override
    public String toString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("path", path);
            obj.put("volume", volume);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
