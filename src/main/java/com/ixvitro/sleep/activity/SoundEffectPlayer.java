/*
 * Plays one sound preset, chosen by name from DataCenter or by index from the saved favourites,
 * through the shared PlayerService instance. The broadcast receiver is registered in onCreate
 * before the service is started, so the service's "ready", "playing", "stoped", "closed" and
 * "timerUpdate" actions reach the screen. Those actions drive the play/pause icon, a repeating
 * four-circle pulse and the remaining-time text. The background image pans back and forth for as
 * long as the activity lives. A timer picker is opened for a result, and its value is passed to
 * PlayerService.setTimer.
 */
package com.ixvitro.sleep.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvitro.sleep.Adapters.sfxAdapter2;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.Utils.FavoriteManager;
import com.ixvitro.sleep.Utils.Uscreen;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.ixvitro.sleep.notification.PlayerService;
import com.jinxun.shuim.R;

import java.util.ArrayList;

public class SoundEffectPlayer extends BaseActivity {

    ImageView bg, circle1, circle2, circle3, circle4, play;
    SoundEffect preset;
    /**
     * Lets onResume skip its first call, since onCreate has just built the list.
     */
    boolean firstResume = true;
    TextView timeTV;
    RecyclerView recyclerView;
    /**
     * Meaningful only for favourites: the index into FavoriteManager.loadFavs() that is sent back
     * to CustomActivity when editing.
     */
    int favPosition;
    /**
     * The very long total keeps the timer ticking until it is cancelled. Every 700 ms tick pulses
     * the next circle, so each circle restarts every 2800 ms, just before its 3000 ms fade ends.
     */
    CountDownTimer countDownTimer = new CountDownTimer(100000000, 700) {

        public void onTick(long millisUntilFinished) {
            tickCount++;
            Log.e("tag1", "animating circle" + tickCount);
            if (tickCount == 1) {
                animateCircle(circle1);
            } else if (tickCount == 2) {
                animateCircle(circle2);
            } else if (tickCount == 3) {
                animateCircle(circle3);
            } else if (tickCount == 4) {
                animateCircle(circle4);
                // The count wraps after the fourth circle. Cancelling does not reset it, so a
                // restart continues from the circle after the last one pulsed.
                tickCount = 0;
            }
        }

        public void onFinish() {
        }
    };
    int tickCount;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String st = intent.getAction();
            // Action names must match the strings added in listen(), including the "stoped"
            // spelling; any other action is ignored.
            switch (st) {
                case "ready":
                    ready();
                    break;
                case "playing":
                    playing();
                    break;
                case "stoped":
                    stopped();
                    break;
                case "closed":
                    closed();
                    break;
                case "timerUpdate":
                    updateTimer();
                    break;
            }
        }
    };

    /**
     * If the service already exists, the preset is handed over at once. Otherwise the service is
     * started, and its "ready" broadcast later calls ready(), which hands it over.
     */
    public void startService() {
        if (PlayerService.service != null)
            ready();
        else {
            startService(new Intent(this, PlayerService.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soundeffect_player);
        bg = findViewById(R.id.imageView);
        timeTV = findViewById(R.id.timeTV);
        timeTV.setText("00:00");
        animateBg(false);
        findViewById(R.id.circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SoundEffectPlayer.this, timerActivity.class), 1);
            }
        });
        circle1 = findViewById(R.id.circle1);
        circle2 = findViewById(R.id.circle2);
        circle3 = findViewById(R.id.circle3);
        circle4 = findViewById(R.id.circle4);
        play = findViewById(R.id.play);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: with no service the same start path as onCreate is used; when idle
                // the preset is sent again to play it; when playing the service is stopped.
                if (PlayerService.service == null)
                    startService();
                else if (!PlayerService.service.isPlaying)
                    PlayerService.service.setSoundEffect(preset);
                else
                    PlayerService.service.stop();

            }
        });
        if (PlayerService.service != null && PlayerService.service.isPlaying) animateCircles();

        // The "preset" extra holds a name. When it is missing, the "fav" extra is read as an index
        // into the saved favourites. edit() sends the same two extras to CustomActivity.
        String presetName = getIntent().getExtras().getString("preset");
        Log.e("tag1", "preset : " + presetName);

        if (presetName != null) {
            preset = DataCenter.getPreset(presetName);
        } else {
            favPosition = getIntent().getExtras().getInt("fav");
            preset = FavoriteManager.loadFavs().get(favPosition);
            Log.e("tag1", "fav title : " + preset.title);
        }
        // Known English preset titles are shown in Chinese; any other title, such as a user-named
        // favourite, is shown as stored.
        if (preset.title.equals("Airplane"))
            ((TextView) findViewById(R.id.title)).setText("飞机");
        else if (preset.title.equals("Beach"))
            ((TextView) findViewById(R.id.title)).setText("海滩");
        else if (preset.title.equals("Birds"))
            ((TextView) findViewById(R.id.title)).setText("鸟类");
        else if (preset.title.equals("Fire Camp"))
            ((TextView) findViewById(R.id.title)).setText("消防营");
        else if (preset.title.equals("Forest"))
            ((TextView) findViewById(R.id.title)).setText("森林");
        else if (preset.title.equals("In the Farm"))
            ((TextView) findViewById(R.id.title)).setText("在农场");
        else if (preset.title.equals("Lake"))
            ((TextView) findViewById(R.id.title)).setText("湖");
        else if (preset.title.equals("Meditation"))
            ((TextView) findViewById(R.id.title)).setText("冥想");
        else if (preset.title.equals("Nap on the Car"))
            ((TextView) findViewById(R.id.title)).setText("在车上打盹");
        else if (preset.title.equals("Rain on Tent"))
            ((TextView) findViewById(R.id.title)).setText("帐篷上的雨");
        else if (preset.title.equals("Rainy Day"))
            ((TextView) findViewById(R.id.title)).setText("下雨天");
        else if (preset.title.equals("White Noise"))
            ((TextView) findViewById(R.id.title)).setText("白噪声");
        else
            ((TextView) findViewById(R.id.title)).setText(preset.title);

        Glide.with(this).load(Uri.parse(preset.getIconPath())).into(bg);
        recyclerView = findViewById(R.id.recyclerView);


        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        showData();
        // The receiver is registered before startService so the service's "ready" broadcast is not
        // missed.
        listen();
        startService();
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit();
            }
        });
    }

    /**
     * Builds the horizontal list from a fresh copy of the preset's effects; taps on items do
     * nothing.
     */
    private void showData() {
        ArrayList<sfx> sfxes = new ArrayList<>();
        sfxes.addAll(preset.getSfxes());
        recyclerView.setAdapter(new sfxAdapter2(sfxes, new ItemClicked() {
            @Override
            public void onClick(Object object) {
            }
        }));
    }

    public void edit() {
        if (preset.isFav) {
            Intent intent = new Intent(SoundEffectPlayer.this, CustomActivity.class);
            intent.putExtra("fav", favPosition);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SoundEffectPlayer.this, CustomActivity.class);
            intent.putExtra("preset", preset.title);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        if (firstResume) {
            firstResume = false;
        } else {
            // On later resumes, such as after returning from the edit screen, the list is rebuilt
            // from preset.getSfxes().
            showData();
        }

        if (play == null)
            return;
        if (PlayerService.service != null && PlayerService.service.isPlaying)
            play.setImageResource(R.drawable.ic_baseline_pause_24);
        else
            play.setImageResource(R.drawable.ic_baseline_play_arrow_24);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void updateTimer() {
        long millis = PlayerService.service.timer;
        Log.e("tag1", "updating timer " + millis);
        timeTV.setText(getDuration(millis));
    }

    /**
     * Whole seconds are split into zero-padded minutes and seconds; e.g. 125000 ms gives 125 s,
     * then 2 min and 5 s, shown as "02:05". Minutes are not capped, so 6000000 ms gives "100:00".
     */
    public String getDuration(long milliseconds) {
        if (milliseconds == 0)
            return "00:00";
        String duration;
        milliseconds /= 1000;
        long minutes = (milliseconds / 60), sec = (milliseconds % 60);
        duration = "" + minutes;
        duration += (":");
        String seconds = "" + sec;
        if (minutes < 10) duration = "0" + duration;
        if (sec < 10) seconds = "0" + sec;
        duration += seconds;
        return duration;
    }

    private void closed() {
        stopped();
    }

    private void stopped() {
        stopAnimation();
        play.setImageResource(R.drawable.ic_baseline_play_arrow_24);
    }

    private void playing() {
        Log.e("tag1", "playing caught");
        animateCircles();
        play.setImageResource(R.drawable.ic_baseline_pause_24);
    }

    /**
     * Called either from a "ready" broadcast or directly when the service already exists.
     */
    private void ready() {
        Log.e("tag1", "service is ready");
        PlayerService.service.setSoundEffect(preset);
    }

    public void listen() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ready");
        intentFilter.addAction("playing");
        intentFilter.addAction("stoped");
        intentFilter.addAction("timerUpdate");
        intentFilter.addAction("closed");
        registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any running view animation is cleared before the property animation below is cancelled.
        bg.clearAnimation();
        // The pan restarts itself from its end listener, so the listener goes before the cancel.
        bg.animate().setListener(null).cancel();
        stopAnimation();
        // Matches the registration made in listen() during onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Resets the circle to 0.8 alpha and normal size, then fades it out while growing it to 1.24
     * times its size over 3 s.
     */
    public void animateCircle(View v) {
        v.setAlpha(0.8f);
        v.setScaleX(1);
        v.setScaleY(1);
        v.animate().alpha(0f).scaleY(1.24f).scaleX(1.24f).setDuration(3000);
    }

    public void animateCircles() {
        countDownTimer.start();
    }

    public void stopAnimation() {
        countDownTimer.cancel();
    }

    /**
     * The image is scaled to 1.2 times its size so that a shift of 10% of the screen width keeps
     * it covering the screen. Each 15 s leg starts the opposite leg from its end listener; e.g. on
     * a 1080 px screen x moves to -108 and then to 108.
     */
    public void animateBg(boolean left) {

        bg.setScaleX(1.2f);
        bg.setScaleY(1.2f);
        bg.animate().x(left ? (int) (0.1 * Uscreen.width) : (int) (-0.1 * Uscreen.width)).setDuration(15000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateBg(!left);
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the timer picker started from the circle's click listener. A missing
        // "timer" extra gives 0.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                int time = data.getIntExtra("timer", 0);
                Log.e("tag1", "timer selected is " + time);
                PlayerService.setTimer(time);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
