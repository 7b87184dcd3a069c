/*
 * Receives a broadcast carrying a ready-built notification and its id, and posts it only while the
 * saved "bedTime" preference is nonzero. After posting, it calls
 * settingsFragment.createNotifications.
 */
package com.ixvitro.sleep.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvitro.sleep.Fragments.settingsFragment;
import com.ixvitro.sleep.Utils.prefloader;

public class MyNotificationPublisher extends BroadcastReceiver {

    /**
     * Keys for the intent extras that hold the notification id and the Notification object.
     */
    public static String notificationId = "notificationId";
    public static String notification = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (prefloader.LoadPref("bedTime",context) != 0){
            Log.e("tag1", "MyNotificationPublisher onReceive ");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing id extra falls back to 0; the Notification comes from the parcelable extra
            // stored under the "notification" key.
            notificationManager.notify(intent.getIntExtra(notificationId, 0), intent.getParcelableExtra(notification));
            // Runs after every posted notification, and only then.
            settingsFragment.createNotifications();
        }
    }
}
