/*
 * Plays every layer of one SoundEffect at once, giving each sfx its own looping
 * PerfectLoopMediaPlayer held in that sfx's player field. start replaces everything, while
 * startNewSounds reconciles the running set with the preset's current list after layers were added
 * or removed. sfxs lists the layers that currently own a player.
 */
package com.ixvitro.sleep.Models;

import java.util.ArrayList;
import java.util.List;

public class UMediaPlayer {
    SoundEffect soundEffect;
    public List<sfx> sfxs = new ArrayList<>();

    public void start(SoundEffect soundEffect) {
        // Stopping first releases the players of any previous preset before the new layers take
        // their place.
        stop();
        this.soundEffect = soundEffect;
        for (int i = 0; i < soundEffect.sfxes.size(); i++) {
            sfx sfx = soundEffect.sfxes.get(i);
            PerfectLoopMediaPlayer mediaPlayer = create(sfx);
            if (mediaPlayer != null) {
                sfxs.add(sfx);
                sfx.player = mediaPlayer;
            }
        }
        for (int i = 0; i < sfxs.size(); i++) {
            if (sfxs.get(i).player != null) sfxs.get(i).player.start();
        }

    }

    /**
     * soundEffect must have been set by start before this runs.
     */
    public void startNewSounds() {
        //release sounds no longer in the preset.
        for (int i = 0; i < sfxs.size(); i++) {
            // indexOf uses equals, which sfx does not override, so a layer counts as kept only
            // while the same object is still in the preset's list.
            if (soundEffect.sfxes.indexOf(sfxs.get(i)) == -1) {
                PerfectLoopMediaPlayer mediaPlayer = sfxs.get(i).player;

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    mediaPlayer.release();
                }
                sfxs.get(i).player = null;
                sfxs.remove(i);
                // Stepping back after the removal keeps the element that shifted into slot i from
                // being skipped.
                i--;
            }
        }

        //now create new ones.
        for (int i = 0; i < soundEffect.sfxes.size(); i++) {
            sfx sfx = soundEffect.sfxes.get(i);
            if (sfxs.indexOf(sfx) == -1) {
                PerfectLoopMediaPlayer mediaPlayer = create(sfx);
                if (mediaPlayer != null) {
                    sfxs.add(sfx);
                    sfx.player = mediaPlayer;
                }
            }
        }


        //start.
        for (int i = 0; i < sfxs.size(); i++) {
            PerfectLoopMediaPlayer mediaPlayer = sfxs.get(i).player;
            if (mediaPlayer != null) {
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
                // Volumes are stored in hundredths, so 40 becomes 0.4f; this also reapplies
                // changed levels to layers that were already playing.
                float volume = sfxs.get(i).volume / 100.0f;
                mediaPlayer.setVolume(volume, volume);
            }
        }

    }


    public void stop() {
        if (sfxs.size() > 0) {
            for (int i = 0; i < sfxs.size(); i++) {
                PerfectLoopMediaPlayer mediaPlayer = sfxs.get(i).player;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();

                    mediaPlayer.release();
                    sfxs.get(i).player = null;
                }
            }
        }
        // No sound holds a player now, so start begins from an empty list.
        sfxs.clear();
    }

    public PerfectLoopMediaPlayer create(sfx sfx) {
        String path = sfx.path;
        // Paths without the folder get it prefixed, e.g. "rain.ogg" becomes "sfx/rain.ogg".
        if (!path.contains("sfx/"))
            path = "sfx/" + path;
        PerfectLoopMediaPlayer mediaPlayer = PerfectLoopMediaPlayer.create(path);
        float volume = sfx.volume / 100.0f;
        mediaPlayer.setVolume(volume, volume);
        return mediaPlayer;
    }

}
