/*
 * Exercises the settings tab and the helpers behind it: the bed-time reminder with its picker
 * dialog, AlarmManager alarm and posted notification; the rating dialog reached from settings or
 * from back; the bundled web pages; feedback sharing; prefloader's int preferences; htmlLoader
 * against a local HTTP server; and sfxInfinitAdapter's wrapping. openSettings launches
 * MainActivity, taps the Settings tab and returns the fragment's view, and it stores the activity
 * in the static main that later checks read. Bed times are worked in minutes of the day, from 0 to
 * 1439, taken from the wall clock. Alarm delays are read from Robolectric's AlarmManager shadow,
 * measured against SystemClock.elapsedRealtime.
 */
package com.ixvitro.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.sleep.Adapters.sfxInfinitAdapter;
import com.ixvitro.sleep.Fragments.settingsFragment;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Utils.htmlLoader;
import com.ixvitro.sleep.Utils.prefloader;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.activity.SplashActivity;
import com.ixvitro.sleep.dialog.FankuiActivity;
import com.ixvitro.sleep.dialog.LinsActivity;
import com.ixvitro.sleep.dialog.YisiActivity;
import com.ixvitro.sleep.notification.MyNotificationPublisher;
import com.jinxun.shuim.R;
import com.shawnlin.numberpicker.NumberPicker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class SettingsTest extends AppTest {

    /**
     * Set by openSettings, or by launch() in some tests; tests read its started activities and
     * whether it is finishing.
     */
    static MainActivity main;

    static View openSettings() {
        main = launch();
        click(main.findViewById(R.id.Settings));
        return fragment(main.getSupportFragmentManager(), settingsFragment.class).getView();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    static long minutesUntilAlarm() {
        // Needs an alarm to be scheduled. It rounds the delay to whole minutes, so 5_399_000 ms
        // gives 89.98, which rounds to 90.
        return Math.round((alarms().peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime()) / 60_000.0);
    }

    static int nowInMinutes() {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // Turns "HH:mm" into minutes since midnight, so "21:45" gives 21 * 60 + 45 = 1305.
        return Integer.parseInt(now.substring(0, 2)) * 60 + Integer.parseInt(now.substring(3));
    }

    @Test
    public void bedTimeReminderIsScheduledPostedAndTurnedOff() {
        View settings = openSettings();
        Switch bedTime = settings.findViewById(R.id.bedTime);
        click(bedTime);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker hours = picker.findViewById(R.id.hours), minutes = picker.findViewById(R.id.minutes);
        // The dialog's pickers cover 0–23 hours and 0–59 minutes.
        assertEquals(Arrays.asList(0, 23, 0, 59), Arrays.asList(hours.getMinValue(), hours.getMaxValue(), minutes.getMinValue(), minutes.getMaxValue()));
        int target;
        do {
            // Ninety minutes ahead, wrapping past midnight: at 23:00 (1380) the target is 1470 %
            // 1440 = 30, which is 00:30.
            target = (nowInMinutes() + 90) % 1440;
            hours.setValue(target / 60);
            minutes.setValue(target % 60);
            click(picker.findViewById(R.id.select));
        } while ((target - nowInMinutes() + 1440) % 1440 != 90);
        // The switch state and the time are stored as ints, with 1 meaning on.
        assertEquals(1, prefloader.LoadPref("bedTime", app()));
        assertEquals(target / 60, prefloader.LoadPref("bedTimeH", app()));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(90, minutesUntilAlarm());

        // The alarm's saved intent is delivered by hand, because Robolectric does not fire alarms.
        Intent alarm = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        new MyNotificationPublisher().onReceive(app(), alarm);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under id 150, and tapping it opens SplashActivity.
        Notification reminder = shadowOf(notifications).getNotification(150);
        assertEquals(R.layout.notification_small, reminder.contentView.getLayoutId());
        assertEquals(SplashActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // Firing the reminder leaves exactly one alarm scheduled.
        assertEquals(1, alarms().getScheduledAlarms().size());

        main.finish();
        settings = openSettings();
        bedTime = settings.findViewById(R.id.bedTime);
        // A new settings screen restores the switch from the saved preference.
        assertTrue(bedTime.isChecked());
        click(bedTime);
        assertFalse(bedTime.isChecked());
        assertEquals(0, prefloader.LoadPref("bedTime", app()));
        assertNull(alarms().peekNextScheduledAlarm());
        notifications.cancelAll();
        // An alarm intent that arrives after the reminder is turned off posts nothing.
        new MyNotificationPublisher().onReceive(app(), alarm);
        assertEquals(0, shadowOf(notifications).size());

        click(bedTime);
        // Closing the picker, or cancelling it below, leaves the switch off and the preference at
        // 0.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.close));
        assertFalse(bedTime.isChecked());
        click(bedTime);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(bedTime.isChecked());
        assertEquals(0, prefloader.LoadPref("bedTime", app()));
    }

    /** Schedules with the bed time at now + offset minutes; retries if the minute turned meanwhile. */
    static long scheduleAt(int offset) {
        int now;
        do {
            now = nowInMinutes();
            // Wraps both ways: with now at 10 and an offset of -30, (-20 % 1440 + 1440) % 1440
            // gives 1420, which is 23:40.
            int target = ((now + offset) % 1440 + 1440) % 1440;
            // The preferences are written as strings, as the fragment reads them back.
            prefloader.SavePref("bedTimeH", "" + target / 60, app());
            prefloader.SavePref("bedTimeM", "" + target % 60, app());
            settingsFragment.scheduleNotification(new Notification());
        } while (now != nowInMinutes());
        return minutesUntilAlarm();
    }

    @Test
    public void reminderIsDueAtTheNextOccurrenceOfTheBedTime() {
        launch();
        assertEquals(125, scheduleAt(125));
        // A time already past today falls due tomorrow: 30 minutes ago is 1440 - 30 = 1410 minutes
        // away.
        assertEquals(1410, scheduleAt(-30));
        assertEquals(1439, scheduleAt(-1));
        // A bed time of exactly now falls due a full day later, not immediately.
        assertEquals(1440, scheduleAt(0));
        // Each scheduling replaces the previous alarm, so only one is left.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void storedIntsReadBackAndBadValuesGiveZero() {
        launch();
        assertEquals(0, prefloader.LoadPref("never", app()));
        prefloader.SavePref("n", "42", app());
        assertEquals(42, prefloader.LoadPref("n", app()));
        prefloader.SavePref("n", "x", app());
        // A key that was never saved, or a value that is not a number, reads as 0.
        assertEquals(0, prefloader.LoadPref("n", app()));
    }

    @Test
    public void ratingDialogFromSettingsAndFromBack() {
        View settings = openSettings();
        click(settings.findViewById(R.id.rateUs));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, prefloader.LoadPref("rateUsNever", app()));
        click(settings.findViewById(R.id.rateUs));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.later));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        // Back on the main screen shows the rating dialog, and its close button finishes the
        // activity.
        main.onBackPressed();
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.close));
        assertTrue(main.isFinishing());
        assertEquals(0, prefloader.LoadPref("rateUsNever", app()));

        settings = openSettings();
        click(settings.findViewById(R.id.rateUs));
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(5);
        idle();
        assertEquals(1, prefloader.LoadPref("rateUsNever", app()));
        assertEquals(Uri.parse("market://details?id=com.jinxun.shuim"), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(main.isFinishing());

        settings = openSettings();
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Once rateUsNever is set, back finishes right away, and no new dialog replaces the latest
        // one.
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateUsOpensTheStoreOrItsWebPage() {
        View settings = openSettings();
        // With activity checks on, starting an intent that nothing resolves fails. Only the web
        // page is registered here, so the market URI cannot open and the dialog opens the store's
        // web page instead.
        shadowOf(app()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.jinxun.shuim"));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        click(settings.findViewById(R.id.rateUs));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rateUs));
        assertEquals(1, prefloader.LoadPref("rateUsNever", app()));
        assertEquals(page.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void bundledPagesAndVersion() {
        View settings = openSettings();
        // The settings screen shows the version as "1.0".
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.verson)).getText().toString());
        click(settings.findViewById(R.id.privacy));
        YisiActivity privacy = follow(YisiActivity.class);
        // The pages are asset files without an extension.
        assertEquals("file:///android_asset/prvia", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        click(privacy.findViewById(R.id.back));
        assertTrue(privacy.isFinishing());
        back();
        click(settings.findViewById(R.id.xuxi));
        LinsActivity notice = follow(LinsActivity.class);
        assertEquals("file:///android_asset/xuxi", shadowOf((android.webkit.WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl());
        click(notice.findViewById(R.id.back));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void feedbackIsSharedAsTextUnlessEmpty() {
        View settings = openSettings();
        click(settings.findViewById(R.id.share));
        FankuiActivity feedback = follow(FankuiActivity.class);
        // Sending empty feedback only shows a toast; nothing is started and the screen stays open.
        click(feedback.findViewById(R.id.send));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.text)).setText("More rain please");
        click(feedback.findViewById(R.id.send));
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text ACTION_SEND carrying what was typed; after sending, the
        // screen finishes.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("More rain please", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    /**
     * Static, so that the callback lambda can write them.
     */
    static Object fetched;
    static boolean done;

    static Object fetch(String url) throws InterruptedException {
        done = false;
        new htmlLoader(url, result -> { fetched = result; done = true; });
        // Polls for up to 500 × 10 ms = 5 s, and runs the main looper each round so a result
        // posted there can arrive.
        for (int i = 0; i < 500 && !done; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done);
        return fetched;
    }

    @Test
    public void htmlLoaderHandsOverThePageOrNull() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = "a\nb".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The body "a\nb" comes back with a newline after each line.
            assertEquals("a\nb\n", fetch(base + "/page"));
            // A path the server does not handle gets a 404, and the loader passes on null.
            assertNull(fetch(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void infiniteStripWrapsPositionsRoundItsList() {
        main = launch();
        sfxInfinitAdapter adapter = new sfxInfinitAdapter(Arrays.asList(
                new sfx("sfx/Animals/Birds.ogg", 50), new sfx("sfx/Animals/Owl.ogg", 50)));
        // A non-empty list reports Integer.MAX_VALUE rows so the strip never ends, and an empty
        // list reports 0.
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());
        assertEquals(0, new sfxInfinitAdapter(new java.util.ArrayList<>()).getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        // Position 5 with two sounds wraps to 5 % 2 = 1, so the icon loads Owl.png, as Glide's
        // request tag on the view shows.
        adapter.onBindViewHolder((sfxInfinitAdapter.MyViewHolder) holder, 5);
        View icon = holder.itemView.findViewById(R.id.icon);
        assertTrue(String.valueOf(icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("Owl.png"));
    }
}
