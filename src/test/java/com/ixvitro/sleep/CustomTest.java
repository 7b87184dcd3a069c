/*
 * Robolectric tests of the customize page, the favourites tab, editing favourites and presets, and
 * the DataCenter and FavoriteManager helpers behind them. Each test drives the interface as a user
 * would through the AppTest helpers: it launches MainActivity, clicks tabs and cells, follows
 * activities the app starts, and creates PlayerService only after the app has requested it. It
 * then checks App.app's mix, the players, the visible views and the favourites file. Tests call
 * FavoriteManager.clear before loadFavs so that they see what was written to disk.
 */
package com.ixvitro.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.sleep.Fragments.customizeFragment;
import com.ixvitro.sleep.Fragments.favoriteFragment;
import com.ixvitro.sleep.Fragments.sfxCategoryFragment;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.Utils.FavoriteManager;
import com.ixvitro.sleep.Utils.FileHelper;
import com.ixvitro.sleep.activity.CustomActivity;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.activity.SoundEffectPlayer;
import com.ixvitro.sleep.notification.PlayerService;
import com.jinxun.shuim.R;

import io.feeeei.circleseekbar.CircleSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomTest extends AppTest {

    /**
     * Static so that openCustomPage and the tests share the last launched MainActivity.
     */
    static MainActivity main;

    /**
     * Returns null if the Custom tab did not attach a customizeFragment.
     */
    static customizeFragment openCustomPage() {
        main = launch();
        click(main.findViewById(R.id.Custom));
        return fragment(main.getSupportFragmentManager(), customizeFragment.class);
    }

    /** The grid of one category's sounds, found by its shown (translated) title. */
    static RecyclerView grid(FragmentManager manager, String category) {
        // Only category pages the pager has already created are found. The title compared is the
        // shown, translated one.
        for (Fragment f : manager.getFragments())
            if (f instanceof sfxCategoryFragment && ((sfxCategoryFragment) f).category.title.equals(category))
                return (RecyclerView) f.getView();
        // Null means that category's page does not exist yet, which is why showCategory clicks its
        // tab first.
        return null;
    }

    /** Selects a category tab, as the user does, and returns its grid. */
    static RecyclerView showCategory(View root, FragmentManager manager, int tab, String title) {
        // Clicking the tab makes the pager create that category's fragment before grid searches
        // for it.
        click(((com.ogaclejapan.smarttablayout.SmartTabLayout) root.findViewById(R.id.tabs)).getTabAt(tab));
        return grid(manager, title);
    }

    static void tapSound(RecyclerView grid, int position) {
        click(cell(grid, position));
        // Lets 0.3 seconds pass so that work the tap posts with a delay has run before the test
        // checks anything.
        waitFor(0.3);
    }

    static int background(View view) {
        // A cell with no background counts as 0, the same value as Color.TRANSPARENT. Any other
        // background must be a ColorDrawable, or the cast fails.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    /** A touch on the circle, at its right edge: a quarter of the way round. */
    static void touchQuarter(View root) {
        CircleSeekBar seekBar = root.findViewById(R.id.seekbar);
        // x at the full width and y at half the height is the rightmost point of the circle, which
        // the seek bar reads as a quarter turn.
        float x = seekBar.getWidth(), y = seekBar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 milliseconds apart give one position and no drag.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void customMixAddsAdjustsRemovesAndResets() {
        customizeFragment page = openCustomPage();
        View root = page.getView();
        TextView firstTab = root.findViewById(R.id.tabs).findViewById(R.id.title);
        assertEquals("动物", firstTab.getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.tab_selected_color), firstTab.getCurrentTextColor());
        // The mix bar stays hidden while App.app.list is empty.
        assertEquals(View.GONE, root.findViewById(R.id.linearLayout).getVisibility());

        RecyclerView animals = grid(page.getChildFragmentManager(), "动物");
        // Animal cell 1 is the owl, as the path check below confirms. A new sound joins the mix at
        // volume 50.
        tapSound(animals, 1);
        // The tap only requests the service. The helper creates it the way the system would.
        PlayerService service = startRequestedService();
        sfx owl = App.app.list.get(0);
        assertEquals("sfx/Animals/Owl.ogg", owl.path);
        assertEquals(50, owl.getVolume());
        assertTrue(service.isPlaying);
        assertTrue(owl.player.isPlaying());
        View bar = root.findViewById(R.id.linearLayout);
        RecyclerView strip = bar.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1, strip.getAdapter().getItemCount());

        // Tapping a sound already in the mix is refused with a toast, and the list size stays at
        // 1.
        tapSound(animals, 1);
        assertEquals("Sound already added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, App.app.list.size());
        tapSound(animals, 0);
        assertEquals(2, App.app.list.size());
        assertTrue(App.app.list.get(1).player.isPlaying());

        // Tapping the owl's cell in the strip opens the editor for that sound.
        click(cell(strip, 0));
        assertEquals(View.VISIBLE, root.findViewById(R.id.sfxEditor).getVisibility());
        touchQuarter(root);
        // A quarter turn gives volume 25. The player gets that volume divided by 100, which is
        // 0.25.
        assertEquals(25, owl.getVolume());
        assertEquals(0.25f, owl.player.volume, 0.001);

        // Removing the sound drops it from the mix and releases its player, leaving the field
        // null.
        click(root.findViewById(R.id.remove));
        assertEquals(1, App.app.list.size());
        assertNull(owl.player);
        // Play toggles: the first click pauses the service and the second resumes it.
        click(root.findViewById(R.id.play));
        assertFalse(service.isPlaying);
        click(root.findViewById(R.id.play));
        assertTrue(service.isPlaying);
        // Reset empties the mix and makes the service stop itself. The helper then destroys it,
        // which clears PlayerService.service.
        click(root.findViewById(R.id.reset));
        hostEndsStoppedService();
        assertTrue(App.app.list.isEmpty());
        assertNull(PlayerService.service);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void playPlaysTheMixTheAppAlreadyHolds() {
        // The mix is filled before launch, so the page must play sounds it did not add itself.
        app().list.add(DataCenter.pathToSfx("sfx/Animals/Birds.ogg"));
        customizeFragment page = openCustomPage();
        click(page.getView().findViewById(R.id.play));
        startRequestedService();
        assertTrue(PlayerService.service.isPlaying);
        assertTrue(App.app.list.get(0).player.isPlaying());
    }

    @Test
    public void gridShowsSelectedSoundsInTheSelectedLook() {
        customizeFragment page = openCustomPage();
        RecyclerView animals = grid(page.getChildFragmentManager(), "动物");
        int selected = ContextCompat.getColor(main, R.color.primaryAccent2);
        // Cells start with no background. After a tap, only the added sound gets the accent
        // colour.
        assertEquals(0, background(cell(animals, 0)));
        tapSound(animals, 0);
        assertEquals(selected, background(cell(animals, 0)));
        assertEquals(0, background(cell(animals, 1)));
    }

    @Test
    public void mixIsSavedAsAFavouriteAndShownInTheFavouritesTab() {
        customizeFragment page = openCustomPage();
        // Saving with an empty mix shows a toast and opens no dialog.
        click(main.findViewById(R.id.favBg));
        assertEquals("没有选择声音", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        tapSound(grid(page.getChildFragmentManager(), "动物"), 0);
        startRequestedService();
        click(main.findViewById(R.id.favBg));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView thumbs = dialog.findViewById(R.id.recyclerView);
        // The save dialog offers six thumbnails.
        assertEquals(6, thumbs.getAdapter().getItemCount());
        click(dialog.findViewById(R.id.done));
        // Without a title the dialog stays open.
        assertEquals("Title is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.title)).setText("Night");
        // Thumbnail 2 is the one the file check below finds as red.png.
        click(cell(thumbs, 2));
        click(dialog.findViewById(R.id.done));
        assertFalse(dialog.isShowing());

        String saved = FileHelper.readFile(app(), "fav", "fav.txt");
        // The favourite's title is stored under the "path" key, and the sound keeps its volume of
        // 50.
        assertTrue(saved, saved.contains("\"path\":\"Night\"") && saved.contains("Birds.ogg") && saved.contains("\"volume\":50"));
        assertTrue(saved, saved.contains("red.png"));
        click(main.findViewById(R.id.Favorites));
        favoriteFragment favourites = fragment(main.getSupportFragmentManager(), favoriteFragment.class);
        RecyclerView grid = favourites.getView().findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Night", titleOf(grid, 0));
        assertEquals(View.GONE, favourites.getView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void favouritesTabOpensAndDeletesFavourites() throws Exception {
        FavoriteManager.addFav(favourite("Calm", "sfx/Nature/Light Wind.ogg"));
        FavoriteManager.addFav(favourite("Storm", "sfx/Rain & Water/Thunder.ogg"));
        // Clearing the cache makes the tab show what was read back from the file.
        FavoriteManager.clear();
        main = launch();
        click(main.findViewById(R.id.Favorites));
        favoriteFragment page = fragment(main.getSupportFragmentManager(), favoriteFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Favourites load newest first, so Calm, added first, is cell 1 and Storm is cell 0.
        click(cell(grid, 1));
        SoundEffectPlayer player = follow(SoundEffectPlayer.class);
        // The player receives the favourite's position in the "fav" extra.
        assertEquals(1, player.getIntent().getIntExtra("fav", -1));
        assertEquals("Calm", ((TextView) player.findViewById(R.id.title)).getText().toString());
        startRequestedService();
        sfx wind = FavoriteManager.loadFavs().get(1).sfxes.get(0);
        assertTrue(wind.player.isPlaying());
        // The saved volume of 40 plays at 0.4.
        assertEquals(0.4f, wind.player.volume, 0.001);

        click(cell(grid, 0).findViewById(R.id.delete));
        // Cancel keeps both entries. Confirming removes one and rewrites the file.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        assertEquals(2, grid.getAdapter().getItemCount());
        click(cell(grid, 0).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        assertEquals(1, grid.getAdapter().getItemCount());
        String saved = FileHelper.readFile(app(), "fav", "fav.txt");
        assertTrue(saved, saved.contains("Calm") && !saved.contains("Storm"));
        click(cell(grid, 0).findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete));
        // Deleting the last favourite shows the empty view.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty).getVisibility());
    }

    /**
     * Builds a one-sound favourite at volume 40 with the blue thumbnail.
     */
    static SoundEffect favourite(String title, String path) {
        SoundEffect effect = new SoundEffect(title);
        effect.image = "file:///android_asset/thumbnails/blue.png";
        effect.isFav = true;
        effect.sfxes.add(new sfx(path, 40));
        return effect;
    }

    @Test
    public void editingAFavouriteChangesItsSoundsAndSavesThem() throws Exception {
        FavoriteManager.addFav(favourite("Calm", "sfx/Nature/Light Wind.ogg"));
        main = launch();
        click(main.findViewById(R.id.Favorites));
        RecyclerView favourites = fragment(main.getSupportFragmentManager(), favoriteFragment.class).getView().findViewById(R.id.recyclerView);
        click(cell(favourites, 0));
        SoundEffectPlayer player = follow(SoundEffectPlayer.class);
        startRequestedService();
        click(player.findViewById(R.id.edit));
        CustomActivity edit = follow(CustomActivity.class);
        RecyclerView strip = edit.findViewById(R.id.linearLayout).findViewById(R.id.recyclerView);
        assertEquals(1, strip.getAdapter().getItemCount());

        // Tab 2 is the rain and water category.
        RecyclerView rain = showCategory(edit.getWindow().getDecorView(), edit.getSupportFragmentManager(), 2, "雨 & 水");
        int selected = ContextCompat.getColor(edit, R.color.primaryAccent2);
        assertEquals(0, background(cell(rain, 0)));
        tapSound(rain, 0);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(selected, background(cell(rain, 0)));
        // While a favourite is being edited, added sounds go into App.app.currentSoundEffect
        // rather than App.app.list.
        sfx added = App.app.currentSoundEffect.sfxes.get(1);
        assertTrue(added.player.isPlaying());

        click(cell(strip, 0));
        touchQuarter(edit.getWindow().getDecorView());
        sfx wind = App.app.currentSoundEffect.sfxes.get(0);
        assertEquals(25, wind.getVolume());
        assertEquals(0.25f, wind.player.volume, 0.001);
        click(edit.findViewById(R.id.remove));
        assertNull(wind.player);
        assertEquals(1, strip.getAdapter().getItemCount());

        // Reset clears the favourite's sounds and releases the player of the sound added in this
        // session.
        click(edit.findViewById(R.id.reset));
        assertTrue(added.player == null);
        // Saving with no sounds shows a toast and keeps the editor open.
        click(edit.findViewById(R.id.imageView2));
        assertEquals("未选择声音", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Rain cell 1 is Thunder, which becomes the favourite's only sound.
        tapSound(rain, 1);
        click(edit.findViewById(R.id.imageView2));
        assertTrue(edit.isFinishing());

        FavoriteManager.clear();
        // Read back from the file, the favourite holds only Thunder, because Light Wind was
        // removed and the first added sound was cleared by reset.
        List<sfx> reloaded = FavoriteManager.loadFavs().get(0).sfxes;
        assertEquals(1, reloaded.size());
        assertEquals("sfx/Rain & Water/Thunder.ogg", reloaded.get(0).path);
    }

    @Test
    public void editingAPresetKeepsTheChangeInMemoryAndThePlayerShowsIt() {
        // Opens preset 2, which the last check below finds under the name White Noise.
        SoundEffectPlayer player = PlayerTest.openPreset(2);
        click(player.findViewById(R.id.edit));
        CustomActivity edit = follow(CustomActivity.class);
        // Tab 3 is the sleep noise category. Its first sound is added to the preset.
        tapSound(showCategory(edit.getWindow().getDecorView(), edit.getSupportFragmentManager(), 3, "睡眠噪音"), 0);
        click(edit.findViewById(R.id.imageView2));
        assertTrue(edit.isFinishing());
        // Coming back to the player shows the new second sound at its starting 50%.
        back();
        RecyclerView sounds = player.findViewById(R.id.recyclerView);
        assertEquals(2, sounds.getAdapter().getItemCount());
        assertEquals("50%", titleOf(sounds, 1));
        // The change is kept in DataCenter's copy of the preset in memory.
        assertEquals(2, DataCenter.getPreset("White Noise").getSfxes().size());
    }

    @Test
    public void favouritesFileRoundTrip() throws Exception {
        launch();
        // With no file written yet, loading yields an empty list.
        assertTrue(FavoriteManager.loadFavs().isEmpty());
        FavoriteManager.addFav(favourite("One", "sfx/Animals/Owl.ogg"));
        FavoriteManager.addFav(favourite("Two", "sfx/Animals/Birds.ogg"));
        SoundEffect noImage = favourite("Three", "sfx/Nature/Forest.ogg");
        noImage.image = null;
        FavoriteManager.addFav(noImage);
        FavoriteManager.clear();
        List<SoundEffect> loaded = FavoriteManager.loadFavs();
        // Entries come back newest first: Three, Two, One.
        assertEquals(Arrays.asList("Three", "Two", "One"), Arrays.asList(loaded.get(0).title, loaded.get(1).title, loaded.get(2).title));
        // A null image survives the round trip as null.
        assertNull(loaded.get(0).image);
        assertTrue(loaded.get(2).isFav);
        assertEquals("sfx/Animals/Owl.ogg", loaded.get(2).sfxes.get(0).path);
        assertEquals(40, loaded.get(2).sfxes.get(0).getVolume());
        assertEquals("file:///android_asset/thumbnails/blue.png", loaded.get(2).getIconPath());

        // The string form of a loaded favourite is written as a file entry next to an entry the
        // loader rejects. Loading keeps only Two.
        FileHelper.saveFile("[{\"path\":\"Broken\",\"image\":\"x\",\"sfxes\":[{\"path\":\"a.ogg\"}]},"
                + loaded.get(1) + "]", "fav", "fav.txt", app());
        FavoriteManager.clear();
        loaded = FavoriteManager.loadFavs();
        assertEquals(1, loaded.size());
        assertEquals("Two", loaded.get(0).title);
    }

    @Test
    public void soundsMatchByPathAndPathsBecomeSounds() {
        sfx birds = DataCenter.pathToSfx("sfx/Animals/Birds.ogg");
        // The title is the file name without its extension, the image is the same path ending in
        // .png, and the volume defaults to 100.
        assertEquals("Birds", birds.title);
        assertEquals("sfx/Animals/Birds.png", birds.image);
        assertEquals(100, birds.getVolume());
        List<sfx> mix = new ArrayList<>();
        assertFalse(DataCenter.sfxExist(birds, mix));
        // new String forces a distinct object, so the match must compare path contents. The
        // different title and volume show that only the path counts.
        mix.add(new sfx("Other", new String("sfx/Animals/Birds.ogg"), null, 10));
        assertTrue(DataCenter.sfxExist(birds, mix));
        assertFalse(DataCenter.sfxExist(DataCenter.pathToSfx("sfx/Animals/Owl.ogg"), mix));
    }
}
