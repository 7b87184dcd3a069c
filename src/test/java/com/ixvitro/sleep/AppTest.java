package com.ixvitro.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.Utils.FavoriteManager;
import com.ixvitro.sleep.Utils.prefloader;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.activity.SplashActivity;
import com.ixvitro.sleep.notification.PlayerService;
import com.jinxun.shuim.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the tests share: the host's answers (media in the asset data sources, started services),
 * fresh static state, and the app started as a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetHost() {
        // Frames follow the clock, as on a phone, so that the player's endless background pan
        // does not run forever inside one idle().
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PlayerService.service = null;
        prefloader.preferences = null;
        DataCenter.clear();
        FavoriteManager.clear();
    }

    @After
    public void stopService() {
        if (PlayerService.service != null) {
            PlayerService.service.finish();
            hostEndsStoppedService();
        }
    }

    /** Runs what is due and the next frame. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Lets time pass as on a phone, where the clock moves on while each task runs. */
    public static void waitFor(double seconds) {
        for (int step = 0; step < seconds * 10; step++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The activities the user has open, the top one last. */
    static final ArrayList<ActivityController<?>> screens = new ArrayList<>();

    /** Starts the launcher and follows it to MainActivity. */
    public static MainActivity launch() {
        screens.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(MainActivity.class);
    }

    /** Opens the activity the app started last over the current one, as the phone would. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (!screens.isEmpty()) screens.get(screens.size() - 1).pause().stop();
        ActivityController<T> activity = Robolectric.buildActivity(type, next).setup();
        screens.add(activity);
        idle();
        return activity.get();
    }

    /** Closes the top activity, which has finished, and brings back the one below. */
    public static void back() {
        screens.remove(screens.size() - 1).pause().stop().destroy();
        screens.get(screens.size() - 1).restart().resume();
        idle();
    }

    static ServiceController<PlayerService> service;

    /** Creates PlayerService when the app asked for it, as the phone would. */
    public static PlayerService startRequestedService() {
        Intent started = shadowOf(app()).getNextStartedService();
        if (started != null) {
            service = Robolectric.buildService(PlayerService.class, started);
            service.create().startCommand(0, 1);
            idle();
        }
        return PlayerService.service;
    }

    /** Destroys PlayerService once it has stopped itself, as the phone would. */
    public static void hostEndsStoppedService() {
        idle();
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
        idle();
    }

    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The row shown at a position of a list. */
    public static View cell(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the title view in a list's row. */
    public static String titleOf(RecyclerView list, int position) {
        return ((TextView) cell(list, position).findViewById(R.id.title)).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }
}
