/*
 * Drives the sleep-sound player through Robolectric the way a user does: MainActivity is launched,
 * a preset row is tapped, the started SoundEffectPlayer is followed and the service it asks for is
 * started. The tests then check the static PlayerService.service, the sfx players it drives and
 * the player's views together. Some tests skip the screens after launch() and call UMediaPlayer,
 * DataCenter and PlayerService.setTimer directly. Timed behaviour is checked with waitFor, whose
 * unit is seconds: after waitFor(10), a one-minute timer has dropped from 60_000 to 50_000 ms.
 */
package com.ixvitro.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Models.UMediaPlayer;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Models.sfxCategory;
import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.activity.CustomActivity;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.activity.SoundEffectPlayer;
import com.ixvitro.sleep.activity.timerActivity;
import com.ixvitro.sleep.notification.PlayerService;
import com.jinxun.shuim.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerTest extends AppTest {

    /**
     * Gives the resource id that the view's drawable was created from, so tests can compare the
     * play or pause icon with R.drawable ids.
     */
    static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** From MainActivity's sounds tab to a playing preset, as the user goes. */
    static SoundEffectPlayer openPreset(int position) {
        MainActivity main = launch();
        click(cell(main.findViewById(R.id.recyclerView), position));
        SoundEffectPlayer player = follow(SoundEffectPlayer.class);
        // Robolectric only records services that are started, so the service the player requested
        // is started here, before callers read PlayerService.service.
        startRequestedService();
        return player;
    }

    @Test
    public void soundsTabListsPresetsAndOpensThePlayer() {
        MainActivity main = launch();
        RecyclerView presets = main.findViewById(R.id.recyclerView);
        // Rows show Chinese titles, while the intent carries the English preset key, as row 0
        // shows with "森林" and "Forest".
        assertEquals(3, presets.getAdapter().getItemCount());
        assertEquals("森林", titleOf(presets, 0));
        assertEquals("下雨天", titleOf(presets, 1));
        click(cell(presets, 0));
        // Takes the intent recorded by the click without creating the activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SoundEffectPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("Forest", next.getStringExtra("preset"));
    }

    @Test
    public void playerPlaysThePresetInTheServiceWithItsNotification() {
        SoundEffectPlayer player = openPreset(0);
        assertEquals("森林", ((TextView) player.findViewById(R.id.title)).getText().toString());
        RecyclerView sounds = player.findViewById(R.id.recyclerView);
        // Rows show each sound's volume as a percentage; a row showing 70% means a player volume
        // of 0.7f, as the loop below checks through getVolume() / 100f.
        assertEquals("70%", titleOf(sounds, 0));
        assertEquals("40%", titleOf(sounds, 1));

        PlayerService service = PlayerService.service;
        assertTrue(service.isPlaying);
        // Reads the playing sfx through DataCenter, so the test relies on getPreset returning the
        // same sfx objects whose player fields the service sets.
        List<sfx> playing = DataCenter.getPreset("Forest").getSfxes();
        assertEquals("sfx/Nature/Forest.ogg", playing.get(0).path);
        for (sfx s : playing) {
            assertTrue(s.player.isPlaying());
            assertEquals(s.getVolume() / 100f, s.player.volume, 0.001);
        }
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        ImageView play = player.findViewById(R.id.play);
        assertEquals(R.drawable.ic_baseline_pause_24, iconOf(play));

        click(play);
        // Pausing releases each sound's player instead of pausing it, so the player field goes
        // back to null; resuming below creates new playing ones.
        assertFalse(service.isPlaying);
        assertNull(playing.get(0).player);
        assertEquals(R.drawable.ic_baseline_play_arrow_24, iconOf(play));
        click(play);
        assertTrue(service.isPlaying);
        assertTrue(playing.get(1).player.isPlaying());
        assertEquals(R.drawable.ic_baseline_pause_24, iconOf(play));

        click(player.findViewById(R.id.edit));
        follow(CustomActivity.class).finish();
        // The service is stopped while CustomActivity is on top, so the icon checked after going
        // back shows whether the player reflects the stopped state or keeps its pause icon.
        service.stop();
        back();
        assertEquals(R.drawable.ic_baseline_play_arrow_24, iconOf(play));
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() {
        SoundEffectPlayer player = openPreset(1);
        TextView time = player.findViewById(R.id.timeTV);
        click(player.findViewById(R.id.circle));
        // The request intent is kept because Robolectric does not pass results between activities;
        // it is handed back by hand to receiveResult below.
        Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
        timerActivity picker = follow(timerActivity.class);
        ((NumberPicker) picker.findViewById(R.id.minutes)).setValue(1);
        click(picker.findViewById(R.id.select));
        assertTrue(picker.isFinishing());
        // The picker returns the chosen minutes (1 here) as the "timer" extra.
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("timer", -1));
        shadowOf(player).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        PlayerService service = PlayerService.service;
        assertEquals("01:00", time.getText().toString());
        // The 60_000 ms timer loses 10_000 ms in ten seconds, leaving 50_000, which must read the
        // same as getDuration formats it.
        waitFor(10);
        assertEquals(50_000, service.timer);
        assertEquals(player.getDuration(service.timer), time.getText().toString());
        // Sixty more seconds pass the 50 seconds left, so the timer ends playback and the clock
        // reads 00:00.
        waitFor(60);
        assertFalse(service.isPlaying);
        assertEquals("00:00", time.getText().toString());
        assertEquals(R.drawable.ic_baseline_play_arrow_24, iconOf((ImageView) player.findViewById(R.id.play)));
    }

    @Test
    public void notificationButtonsToggleAndClose() {
        SoundEffectPlayer player = openPreset(2);
        // The "play" broadcast toggles playback, so sending it twice returns to playing.
        app().sendBroadcast(new Intent("play"));
        idle();
        assertFalse(PlayerService.service.isPlaying);
        app().sendBroadcast(new Intent("play"));
        idle();
        assertTrue(PlayerService.service.isPlaying);
        app().sendBroadcast(new Intent("close"));
        hostEndsStoppedService();
        // After "close", the static service reference is empty, and the player still on screen
        // shows the play icon.
        assertNull(PlayerService.service);
        assertEquals(R.drawable.ic_baseline_play_arrow_24, iconOf((ImageView) player.findViewById(R.id.play)));
    }

    @Test
    public void leavingThePlayerStopsItsAnimations() {
        SoundEffectPlayer player = openPreset(0);
        View bg = player.findViewById(R.id.imageView);
        View[] circles = {player.findViewById(R.id.circle1), player.findViewById(R.id.circle2),
                player.findViewById(R.id.circle3), player.findViewById(R.id.circle4)};
        back();
        // After leaving, the background position is recorded and the circles' alpha is reset to 0;
        // any animation still running would change one of them within four seconds.
        float x = bg.getX();
        for (View circle : circles) circle.setAlpha(0f);
        waitFor(4);
        assertEquals(x, bg.getX(), 0.01);
        for (View circle : circles) assertEquals(0f, circle.getAlpha(), 0.001);
    }

    /** The descriptors of this process, which the phone limits. */
    static int openDescriptors() {
        // Counts the entries of /proc/self/fd, one for each descriptor open in this process, so
        // descriptors opened by the host are counted too.
        return new java.io.File("/proc/self/fd").list().length;
    }

    @Test
    public void loopingPlayersKeepNoAssetDescriptorsOpen() {
        launch();
        SoundEffect mix = new SoundEffect("Custom");
        mix.sfxes.add(new sfx("sfx/Animals/Owl.ogg", 50));
        UMediaPlayer player = new UMediaPlayer();
        player.start(mix);
        // One start and stop before the baseline, so one-time opens are left out of the count.
        player.stop();
        int before = openDescriptors();
        for (int i = 0; i < 20; i++) {
            player.start(mix);
            player.stop();
        }
        // The test host keeps one descriptor open for each of the 40 assets opened; the players none.
        assertTrue(openDescriptors() - before < 60);
    }

    @Test
    public void durationIsMinutesAndSeconds() {
        SoundEffectPlayer player = openPreset(0);
        // The argument is in milliseconds and the part below a second is dropped, so 999 gives
        // 00:00; minutes do not roll into hours, so 3_725_000 ms (3725 s) gives 62:05.
        assertEquals("00:00", player.getDuration(0));
        assertEquals("00:00", player.getDuration(999));
        assertEquals("00:09", player.getDuration(9_000));
        assertEquals("02:05", player.getDuration(125_000));
        assertEquals("62:05", player.getDuration(3_725_000));
    }

    @Test
    public void timerRunsOnlyWhilePlayingAndZeroOrLessClearsIt() {
        openPreset(0);
        PlayerService service = PlayerService.service;
        service.stop();
        // setTimer takes minutes: 2 gives 120_000 ms, which does not count down while the service
        // is stopped.
        PlayerService.setTimer(2);
        waitFor(5);
        assertEquals(120_000, service.timer);
        service.play();
        waitFor(5);
        assertTrue(service.timer < 120_000);
        PlayerService.setTimer(0);
        assertEquals(0, service.timer);
        PlayerService.setTimer(1);
        // A negative value clears a running timer as 0 does, so after 90 seconds (past the one
        // minute that was set) the service is still playing.
        PlayerService.setTimer(-1);
        waitFor(90);
        assertEquals(0, service.timer);
        assertTrue(service.isPlaying);
    }

    @Test
    public void startNewSoundsReleasesRemovedAndCreatesAdded() {
        launch();
        sfx rain = new sfx("sfx/Rain & Water/Rain.ogg", 80);
        sfx owl = new sfx("Animals/Owl.ogg", 20);
        sfx wind = new sfx("sfx/Nature/Light Wind.ogg", 50);
        SoundEffect mix = new SoundEffect("Custom");
        mix.sfxes = new ArrayList<>(Arrays.asList(rain, owl));
        UMediaPlayer player = new UMediaPlayer();
        player.start(mix);
        assertTrue(owl.player.isPlaying());
        mix.sfxes.remove(rain);
        mix.sfxes.add(wind);
        wind.setVolume(30);
        // startNewSounds compares the mix with its current sounds: rain was removed and is
        // released, owl keeps its player, and wind gets a new player at its volume (30 gives
        // 0.3f). sfxs then follows the mix's order.
        player.startNewSounds();
        assertNull(rain.player);
        assertEquals(Arrays.asList(owl, wind), player.sfxs);
        assertTrue(wind.player.isPlaying());
        assertEquals(0.3f, wind.player.volume, 0.001);
        player.stop();
        assertNull(owl.player);
    }

    @Test
    public void dataCenterReadsPresetsAndCategoriesFromAssets() {
        launch();
        List<SoundEffect> presets = DataCenter.loadPresets();
        assertEquals(Arrays.asList("Forest", "Rainy Day", "White Noise"),
                Arrays.asList(presets.get(0).title, presets.get(1).title, presets.get(2).title));
        assertEquals("file:///android_asset/presets/Forest/icon.jpg", presets.get(0).getIconPath());
        // Second sound of "Rainy Day": its audio and image paths are built from the category
        // folder and title, as .ogg and .png.
        sfx thunder = DataCenter.loadPresetSfx(presets.get(1)).get(1);
        assertEquals("Thunder", thunder.title);
        assertEquals("sfx/Rain & Water/Thunder.ogg", thunder.path);
        assertEquals("sfx/Rain & Water/Thunder.png", thunder.image);
        assertEquals(30, thunder.getVolume());
        // An unknown preset gives an empty sound list from loadPresetSfx, but null from getPreset.
        assertTrue(DataCenter.loadPresetSfx(new SoundEffect("Missing")).isEmpty());
        assertNull(DataCenter.getPreset("Missing"));

        List<sfxCategory> categories = DataCenter.loadSfxCategories();
        // Four categories, with Animals first holding two sounds, Birds being the first.
        assertEquals(4, categories.size());
        sfxCategory animals = categories.get(0);
        assertEquals("Animals", animals.title);
        assertEquals(2, animals.sfxes.size());
        assertEquals("Birds", animals.sfxes.get(0).title);
        assertEquals("sfx/Animals/Birds.png", animals.sfxes.get(0).image);
    }
}
