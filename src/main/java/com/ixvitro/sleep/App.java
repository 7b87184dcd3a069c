/*
 * Holds state shared across the process: a static handle to the Application, set in onCreate, the
 * mix built on the customize page, and the preset being edited. Membership checks go through
 * DataCenter.sfxExist. Broadcasts are scoped to this package through the static app handle. On
 * Android O and later it registers two notification channels at start.
 */
package com.ixvitro.sleep;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Utils.DataCenter;
import com.jinxun.shuim.R;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    public static App app;
    public static final String NOTIFICATION_CHANNEL_ID = "bedTime";

    /**
     * The preset being edited in CustomActivity, or null.
     */
    public SoundEffect currentSoundEffect;
    /**
     * The custom mix built on the customize page.
     */
    public List<sfx> list = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The static handle must be set before anything calls sendBroadcasr or reads App.app.
        // Those calls fail with a NullPointerException before onCreate.
        app = this;
        // Notification channels exist only from API 26. Registering an existing channel id again
        // on a later start does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("channel1", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, "bed time", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public boolean selectedInCustom(sfx s) {
        return DataCenter.sfxExist(s, list);
    }

    public boolean selectedInCurrentSoundEffect(sfx s) {
        // When no preset is being edited, this returns false instead of touching a null preset.
        return currentSoundEffect != null && DataCenter.sfxExist(s, currentSoundEffect.sfxes);
    }

    public static void sendBroadcasr(String action) {
        // Wraps the action so that both overloads take the same package-restricted path.
        sendBroadcasr(new Intent(action));
    }

    /**
     * Sent to this package only, so receivers registered as not exported get it too.
     */
    public static void sendBroadcasr(Intent intent) {
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }
}
