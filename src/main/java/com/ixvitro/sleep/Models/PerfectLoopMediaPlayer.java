/*
 * Loops one asset sound without a gap by keeping two MediaPlayer instances on the same asset file.
 * The constructor prepares the current player and then a successor, and once the successor is
 * prepared it is chained with setNextMediaPlayer. When the current player completes, the
 * completion listener promotes the successor, prepares a new one and releases the finished player.
 * The shared volume field is reapplied to each player in the chain, so a level set once carries
 * through every loop.
 */
package com.ixvitro.sleep.Models;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.ixvitro.sleep.App;

import java.io.IOException;

public class PerfectLoopMediaPlayer {

    private static final String TAG = PerfectLoopMediaPlayer.class.getName();

    private String mPath = null;
    /**
     * Last left-channel level passed to setVolume; each new player in the chain gets it on both
     * channels.
     */
    public float volume = 1;
    private MediaPlayer mCurrentPlayer = null;
    private MediaPlayer mNextPlayer = null;

    private PerfectLoopMediaPlayer(String path) {
        mCurrentPlayer = new MediaPlayer();
        mPath = path;
        try {
            AssetFileDescriptor afd = App.app.getAssets().openFd(mPath);
            mCurrentPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player keeps its own copy of the descriptor.
            afd.close();
            mCurrentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mCurrentPlayer.setVolume(volume, volume);
                    mCurrentPlayer.start();
                }
            });
            mCurrentPlayer.setVolume(volume, volume);
            mCurrentPlayer.prepare();
            // The successor is built only after the current player is prepared, because its
            // prepared callback chains it onto mCurrentPlayer.
            createNextMediaPlayerPath();
        } catch (IOException e) {
            e.printStackTrace();
            // Without a player the other methods do nothing, rather than failing on an unprepared one.
            mCurrentPlayer.release();
            mCurrentPlayer = null;
        }

    }

    public static PerfectLoopMediaPlayer create(String path) {
        return new PerfectLoopMediaPlayer(path);
    }

    private void createNextMediaPlayerPath() {
        mNextPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = App.app.getAssets().openFd(mPath);
            mNextPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mNextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mNextPlayer.seekTo(0);
                    // Chaining after preparation lets the platform switch to this player at the
                    // end of the current one with no gap; the completion listener is attached here
                    // so the swap follows each handoff.
                    mCurrentPlayer.setNextMediaPlayer(mNextPlayer);
                    mCurrentPlayer.setOnCompletionListener(onCompletionListener);
                    mCurrentPlayer.setVolume(volume, volume);
                }
            });
            mNextPlayer.setVolume(volume, volume);
            mNextPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final MediaPlayer.OnCompletionListener onCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At completion playback has already moved to the chained player, so it
                    // becomes current and a fresh successor is prepared for the next loop.
                    mCurrentPlayer = mNextPlayer;
                    mCurrentPlayer.setVolume(volume, volume);
                    createNextMediaPlayerPath();
                    // mp is the player that just finished; releasing it last keeps the chain at
                    // two players.
                    mp.release();
                }
            };


    public boolean isPlaying() throws IllegalStateException {
        if (mCurrentPlayer != null) {
            return mCurrentPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Only the left level is stored, so later players in the chain get it on both channels.
        volume = leftVolume;
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setVolume(leftVolume, rightVolume);
        } else Log.d(TAG, "setVolume()");
    }

    public void start() throws IllegalStateException {
        if (mCurrentPlayer != null) {
            Log.d(TAG, "start()");
            mCurrentPlayer.start();
        } else Log.d(TAG, "start() | mCurrentPlayer is NULL");
    }

    public void stop() throws IllegalStateException {
        // Only a playing player is stopped; a paused or already stopped one is left as it is.
        if (mCurrentPlayer != null && mCurrentPlayer.isPlaying()) {
            Log.d(TAG, "stop()");
            mCurrentPlayer.stop();
        } else
            Log.d(TAG, "stop() | mCurrentPlayer is NULL or not playing");
    }

    /**
     * Releases both players of the chain; the fields keep their references, so no other method
     * should be called afterwards.
     */
    public void release() {
        Log.d(TAG, "release()");
        if (mCurrentPlayer != null) mCurrentPlayer.release();
        if (mNextPlayer != null) mNextPlayer.release();
    }

}
