/*
 * Builds the settings screen and drives a bed-time reminder. The bedTime switch reflects the
 * stored "bedTime" preference. Turning it on opens a picker whose hour and minute are saved before
 * enableBedTime builds a notification and schedules it through AlarmManager. Turning it off, or
 * cancelling the picker, stores "0" and cancels the alarm. Scheduling and cancelling are static
 * and use App.app, and both build the same broadcast PendingIntent to MyNotificationPublisher with
 * request code 150, which is how a cancel finds the alarm set earlier. The other rows start
 * activities or show the rating dialog, and the app version fills a text view.
 */
package com.ixvitro.sleep.Fragments;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Utils.Uscreen;
import com.ixvitro.sleep.Utils.prefloader;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.activity.SplashActivity;
import com.ixvitro.sleep.dialog.FankuiActivity;
import com.ixvitro.sleep.dialog.LinsActivity;
import com.ixvitro.sleep.dialog.YisiActivity;
import com.ixvitro.sleep.notification.MyNotificationPublisher;
import com.jinxun.shuim.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class settingsFragment extends Fragment {

    public static settingsFragment newInstance() {
        return new settingsFragment();
    }

    View parent;
    RecyclerView recyclerView;
    Switch bedTime;
    LinearLayout xuxi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;
        recyclerView = view.findViewById(R.id.recyclerView);
        bedTime = parent.findViewById(R.id.bedTime);
        xuxi = view.findViewById(R.id.xuxi);

        // The stored flag is compared with 1, matching the "1" written by enableBedTime; any other
        // value leaves the switch unchecked.
        if(prefloader.LoadPref("bedTime",getContext())==1)
        {
            bedTime.setChecked(true);
        }

        bedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click listener runs after the switch has toggled, so isChecked gives the new
                // state: on opens the picker, off clears the alarm.
                if(bedTime.isChecked())
                showCustomTimer();
                else
                disableBedTime();
            }
        });
        parent.findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.showRateusDialog(false,true,getActivity());
            }
        });

        xuxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(), LinsActivity.class);
                startActivity(i);

            }
        });

        parent.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(), FankuiActivity.class);
                startActivity(i);
            }
        });

        parent.findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(), YisiActivity.class);
                startActivity(i);
            }
        });




        // Fills the version label from the package manager; a lookup failure is swallowed and the
        // label keeps the text from its layout.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;

            TextView t =parent.findViewById(R.id.verson);

            t.setText(version);

        } catch(PackageManager.NameNotFoundException | ActivityNotFoundException e) {
        }



    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void showCustomTimer() {

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.bedtimer_picker_dialog);
        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final NumberPicker hourPicker = dialog.findViewById(R.id.hours);
        final NumberPicker minutePicker = dialog.findViewById(R.id.minutes);
        ViewGroup.LayoutParams params = dialog.findViewById(R.id.bg).getLayoutParams();
        params.width = (int) (0.8 * Uscreen.width);

        // The picked values are stored as strings under "bedTimeH" and "bedTimeM" before
        // enableBedTime runs, because scheduleNotification reads them back from preferences.
        dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                prefloader.SavePref("bedTimeH",""+hourPicker.getValue(),getActivity());
                prefloader.SavePref("bedTimeM",""+minutePicker.getValue(),getActivity());
                enableBedTime();
            }
        });

        // Back or an outside tap cancels the dialog and turns the switch off; calling dismiss()
        // from the select or close buttons does not fire this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                disableBedTime();
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                disableBedTime();
            }
        });

    }

    /**
     * Stores the flag, unchecks the switch and cancels the alarm; setChecked does not fire the
     * click listener, so this does not reopen the picker.
     */
    public void disableBedTime()
    {
        prefloader.SavePref("bedTime","0",getContext());
        bedTime.setChecked(false);
        cancelOldAlarm();

    }

    /**
     * Stores "1" and schedules a fresh notification; setChecked does not re-enter the click
     * listener.
     */
    public void enableBedTime()
    {
        prefloader.SavePref("bedTime","1",getContext());
        bedTime.setChecked(true);
        createNotifications();
    }


    /**
     * Static, so it runs without a fragment instance. It builds a notification that opens
     * SplashActivity (reordered to the front) when tapped, then passes it to scheduleNotification.
     */
    public static void createNotifications()
    {
        App a = App.app;

        Intent resultIntent = new Intent(a, SplashActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


        // The content PendingIntent uses request code 150 with FLAG_UPDATE_CURRENT, so rebuilding
        // it refreshes an existing one; setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(a, App.NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(a.getString(R.string.app_name) )
                        .setContentText("bed time")

                        .setCustomContentView(new RemoteViews(a.getPackageName(), R.layout.notification_small))
                        .setContentIntent(PendingIntent.getActivity(a, 150, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT))

                        .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        scheduleNotification(mBuilder.build());


    }

    public static void scheduleNotification(Notification notification)
    {
        App a =App.app;
        // Cancels any pending alarm first, so that one bed-time alarm at most is pending after
        // each call.
        cancelOldAlarm();
        // The current hour is read in 24-hour form ("HH") so it compares directly with the stored
        // picker hour.
        String HOUR = new SimpleDateFormat("HH").format(new Date());
        String MINUTE = new SimpleDateFormat("mm").format(new Date());

        int currentHour = Integer.parseInt(HOUR);
        int currentMinute = Integer.parseInt(MINUTE);

        int scheduledHour = prefloader.LoadPref("bedTimeH",a);
        int scheduledMinute = prefloader.LoadPref("bedTimeM",a);

        // minutes until the next occurrence of the bed time
        int nextIn;
        // Hour part: a later hour today gives the hour gap in minutes, an earlier hour wraps past
        // midnight, and the same hour gives 0, or a full day if the minute has passed.
        if(scheduledHour>currentHour)
        {
            nextIn = scheduledHour - currentHour;
            nextIn = nextIn*60;
        }
        else if(scheduledHour<currentHour)
        {
            // Wrap example: at 22:30 with a bed time of 07:15, x = 2 and (7 + 2) * 60 = 540;
            // adding 15 - 30 below gives 525 minutes, or 8 h 45 min.
            int x = 24 - currentHour;
            nextIn = (scheduledHour + x)*60;

        }
        else
        {
            if(scheduledMinute<currentMinute)
            {
                // Same hour with the minute already past, for example 20:30 and a bed time of
                // 20:10: 1440 + (10 - 30) = 1420 minutes.
                nextIn = 24*60;
            }
            else
            {
                nextIn=0;
            }
        }
        // The minute difference can be negative and is added after the hour part; for example,
        // 20:50 with a bed time of 21:00 gives 60 + (0 - 50) = 10.
        nextIn += scheduledMinute - currentMinute;
        // A bed time equal to the current minute is pushed a full day ahead instead of firing at
        // once.
        if(nextIn==0)
            nextIn=24*60;

        Log.e("tag1","current hour is : "+currentHour+"/"+currentMinute+"    next notification in "+nextIn+" minutes");

        Intent notificationIntent = new Intent(a, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.notificationId, 150);
        notificationIntent.putExtra(MyNotificationPublisher.notification,notification);
        // The notification and id 150 go as extras to MyNotificationPublisher; FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent so these new extras are delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(a, 150, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Cast to long before multiplying; for example, 1440 minutes gives 86,400,000 ms.
        long period =  (long)nextIn * 60 * 1000;

        // The elapsed-realtime clock counts from boot and ignores wall-clock changes; the WAKEUP
        // type wakes the device, and set() fires once.
        long futureInMillis = SystemClock.elapsedRealtime() + period;
        AlarmManager alarmManager = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);




    }

    public static void cancelOldAlarm() {

        AlarmManager alarmManager = (AlarmManager) App.app.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(App.app, MyNotificationPublisher.class);
        // Built with the same component and request code 150 so it matches the PendingIntent from
        // scheduleNotification; extras play no part in that match.
        PendingIntent pendingIntent= PendingIntent.getBroadcast(App.app, 150,intent,0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Sends the app name plus a store link built from the package name as plain text through the
     * system chooser.
     */
    public void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+" : "+"https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, null));
    }
}
