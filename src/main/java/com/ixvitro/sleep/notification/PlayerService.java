/*
 * Plays a SoundEffect through UMediaPlayer as a foreground service, with a custom notification
 * that has play, next, prev and close buttons and an optional sleep countdown that stops playback
 * at zero. The static service field holds the running instance; onCreate sets it and onDestroy
 * clears it, so static setTimer acts only while the service exists. Changes are announced to the
 * app through App.sendBroadcasr with actions such as "ready", "playing", "stoped", "timerUpdate"
 * and "closed". Button taps come back as broadcasts, and the receiver registered here listens only
 * for "play" and "close".
 */
package com.ixvitro.sleep.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Models.UMediaPlayer;
import com.ixvitro.sleep.Utils.ImageHelper;
import com.ixvitro.sleep.activity.MainActivity;
import com.jinxun.shuim.R;

public class PlayerService extends Service {
    UMediaPlayer player;
    /**
     * Null means no countdown is set; play() uses a non-null value to rebuild the countdown from
     * the remaining time.
     */
    public CountDownTimer countDownTimer;

    /**
     * Remaining countdown time in milliseconds, refreshed on each tick and set to 0 when the
     * countdown finishes or is cleared.
     */
    public int timer;
    public static PlayerService service;

    RemoteViews notificationLayout;
    Notification notification;
    private BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MediaPlayerService", "action " + intent.getAction());
            if ("play".equals(intent.getAction())) {
                playClicked();
            } else if ("close".equals(intent.getAction())) {
                closeClicked();
            }
        }
    };
    public boolean isPlaying = false;
    String TAG = "service tag1";
    SoundEffect soundEffect;

    /**
     * Converts minutes to milliseconds, so 30 becomes 1,800,000. The product fits in an int only
     * up to 35791 minutes, and nothing happens when no service instance exists.
     */
    public static void setTimer(int minutes){
        if (service != null)
            service.setupTimer(minutes*1000*60);
    }

    /**
     * A positive value replaces any running countdown; zero or less clears it.
     */
    private void setupTimer(int millis){
        if (millis > 0) {
            if (this.countDownTimer != null)
                this.countDownTimer.cancel();
            this.countDownTimer = null;
            this.timer = millis;
            // Ticks every 1000 ms, and onTick receives the milliseconds left, so a 1,800,000 start
            // reads about 1,799,000 after one second.
            this.countDownTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long l) {
                    timer = (int) l;
                    App.sendBroadcasr("timerUpdate");
                }

                @Override
                public void onFinish() {
                    timer =0;
                    App.sendBroadcasr("timerUpdate");
                    // Nulled before stop() so a later play() does not rebuild a countdown that has
                    // already expired.
                    countDownTimer = null;
                    stop();
                }
            };
            // A countdown set while paused is only created here; play() later rebuilds it from
            // timer, so time does not run while nothing plays.
            if (isPlaying)
                this.countDownTimer.start();
            App.sendBroadcasr("timerUpdate");
            return;
        }
        // Clears the remaining time and cancels any running countdown. The countDownTimer
        // reference stays set, so a later play() calls setupTimer(0) and only clears again.
        timer = 0;
        if (this.countDownTimer != null)
            this.countDownTimer.cancel();
        App.sendBroadcasr("timerUpdate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the running instance through the static service
        // field.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so notification taps are handled for the
        // whole life of the service.
        registerNotificationButtonClicks();

        player = new UMediaPlayer();

        service = this;
        Log.e(TAG, "player service onCreate");
        // Broadcast after service is assigned, so listeners that react to "ready" can already use
        // the static methods.
        Intent intent = new Intent();
        intent.setAction("ready");
        App.sendBroadcasr(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "player service on startCommand");
        // START_NOT_STICKY means the system does not recreate the service if it kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        service = null;
        unregisterReceiver(notificationClickReceiver);
        App.sendBroadcasr("closed");
        Log.e("tag1", "PlayerService finished");
    }

    /**
     * Cancels the countdown, stops and drops the player, removes the foreground notification and
     * stops the service, which then leads to onDestroy.
     */
    public void finish() {
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (player != null) {
            player.stop();
            player = null;
        }
        Log.e(TAG, "finish");
        stopForeground(true);
        stopSelf();
    }

    //FOREGROUND NOTIFICATION
    public void setNotification(SoundEffect effect) {
        Log.e("playerNotification", "service show notification");
        String notificationTag = getString(R.string.app_name);

        notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_layout);
        notificationLayout.setTextViewText(R.id.title, effect.title);
        // Removes the asset URL prefix to get a path relative to the assets folder; if no bitmap
        // loads, notification_default.jpg is used instead.
        Bitmap bmp = ImageHelper.getBitmapFromAsset(this, effect.getIconPath().replace("file:///android_asset/", ""));
        if (bmp != null) {
            notificationLayout.setImageViewBitmap(R.id.icon, bmp);
        } else {
            notificationLayout.setImageViewBitmap(R.id.icon, ImageHelper.getBitmapFromAsset(this, "notification_default.jpg"));
        }

        // Each button sends a broadcast whose action is the given string.
        setClickListener("play", R.id.play,notificationLayout);
        setClickListener("next", R.id.next,notificationLayout);
        setClickListener("prev", R.id.prev,notificationLayout);
        setClickListener("close", R.id.close,notificationLayout);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setTicker(notificationTag)
                    .setContentText("Background recording working")
                    .setCustomContentView(notificationLayout)
                    .setSmallIcon(R.drawable.default_sfx_icon)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
            notification = mBuilder.build();
            startForeground(1, notification);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // From Android O on, a notification is shown only on an existing channel, here the id
            // "channel1".
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel1")
                    .setContentTitle(notificationTag)
                    .setContentText(notificationTag)
                    .setCustomContentView(notificationLayout)
                    .setSmallIcon(R.drawable.default_sfx_icon)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
            notification = builder.build();
            // Id 1 is also used by notifyNotification, so later updates replace this notification
            // instead of adding another.
            startForeground(1, notification);
        }
    }

    public void notifyNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    /**
     * Does nothing until setNotification has built a notification; otherwise it swaps the play
     * button icon to match isPlaying and posts the change.
     */
    public void updateNotificationState() {
        Log.e("playerNotification", "updateThumb");
        if (notification != null) {
            if (isPlaying) {
                notificationLayout.setImageViewResource(R.id.play, R.drawable.ic_baseline_pause_24);
            } else {
                notificationLayout.setImageViewResource(R.id.play, R.drawable.ic_baseline_play_arrow_24);
            }
            Log.e("playerNotification", "thumb updated");
            notifyNotification();
        }
    }

    public void setClickListener(String action, int id,RemoteViews view) {
        Intent intent = new Intent(action);
        // Every call uses request code 0, but the actions differ, so the intents are not equal and
        // each button gets its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        view.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * If a countdown exists, it is rebuilt from the remaining time, so a pause with 600,000 ms
     * left resumes with a fresh 600,000 ms countdown.
     */
    public void play(){
        player.start(soundEffect);
        App.sendBroadcasr("playing");
        isPlaying = true;
        updateNotificationState();
        if(countDownTimer != null)
            setupTimer(timer);
    }
    /**
     * Cancels the countdown but keeps timer and countDownTimer, so play() can continue from the
     * remaining time.
     */
    public void stop() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        player.stop();
        App.sendBroadcasr("stoped");
        isPlaying = false;
        updateNotificationState();
    }

    /**
     * Compares references. A different effect stops playback, swaps the effect, rebuilds the
     * notification and plays; the same effect while playing calls startNewSounds, and the same
     * effect while stopped just plays.
     */
    public void setSoundEffect(SoundEffect soundEffect){
        if (soundEffect != this.soundEffect) {
            stop();
            this.soundEffect = soundEffect;
            setNotification(soundEffect);
            play();
        } else if (isPlaying) {
            player.startNewSounds();
        } else {
            play();
        }
    }

    private void closeClicked() {
        finish();
    }

    /**
     * Toggles playback and is driven by the notification's play button.
     */
    private void playClicked() {
        if (isPlaying) {
            stop();
        } else {
            play();
        }
    }

    public void registerNotificationButtonClicks() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("play");
        filter.addAction("close");
        registerReceiver(notificationClickReceiver, filter);
    }
}
