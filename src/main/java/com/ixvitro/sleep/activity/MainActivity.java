/*
 * Hosts the app's main screen, where a four-page ViewPager and a row of four tabs (sounds, custom,
 * favorites, settings) are kept in step so that a tab tap or a swipe highlights the same tab and
 * sets the same title. Tab clicks move the pager, and the pager's page callback updates the tab
 * without moving the pager again. Static helpers show a rate-us dialog and open the store listing,
 * and the back button goes through that dialog first. On destroy it clears the shared static data
 * held by DataCenter and FavoriteManager.
 */
package com.ixvitro.sleep.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixvitro.sleep.Adapters.MainSectionAdapter;
import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.Utils.FavoriteManager;
import com.ixvitro.sleep.Utils.Uscreen;
import com.ixvitro.sleep.Utils.prefloader;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.jinxun.shuim.R;

public class MainActivity extends BaseActivity {

    /**
     * Tab containers that receive clicks; the I, T and P fields below are each tab's icon, label
     * and selection indicator.
     */
    View sounds , favorite , custom , settings ;
    ImageView soundsI , customI , favoriteI  , settingsI, fav;
    View favBg;
    TextView pageTitle , soundsT  , customT , favoriteT , settingsT ;
    View soundsP , customP , favoriteP , settingsP    ;
    ViewPager viewPager;
    /**
     * Countdown decremented by showInter; the time check there is reached only once it drops to
     * zero or below, after five calls.
     */
    int actions = 5 ;
    /**
     * Zero means no earlier showing was recorded, which showInter treats as already past the
     * 30-second wait.
     */
    long lastTimeAdShown ;
    /**
     * Pending action that onResume runs once and then clears.
     */
    ItemClicked clickCallback ;

    /**
     * Returns true only when the dialog was shown, so a caller such as onBackPressed can skip its
     * own default action. It is shown when force is set or when neither the "rateUsNever" nor the
     * "rated" preference equals 1. With finish set, the activity finishes whenever the dialog is
     * dismissed, unless a low rating removed that listener first.
     */
    public static boolean showRateusDialog(boolean finish, boolean force, Activity a ){
        if(force || (prefloader.LoadPref("rateUsNever" , a) != 1 && prefloader.LoadPref("rated" , a) != 1  )){

            final Dialog dialog = new Dialog(a);
            dialog.setContentView(R.layout.rate_us_layout);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            Uscreen.Init(a);
            ViewGroup.LayoutParams lp =dialog.findViewById(R.id.bg).getLayoutParams();
            // The dialog's background is sized to 80% of the screen width, e.g. 864 px on a 1080
            // px wide screen.
            lp.width = (int) (Uscreen.width * 0.8d) ;

            RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    Log.e("tag1" , "rating "+rating);
                    // Only ratings of 4 or 5 stars count as positive: the prompt is turned off for
                    // good and the store page opens.
                    if(rating > 3){
                        //open rate us page
                        prefloader.SavePref("rateUsNever" , "1" , a);
                        Toast.makeText(a , "谢谢您的好评！" , Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        rateApp(a);

                    }
                    else{
                        //dont open rate us page
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();


                    }
                }
            });



            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving "rateUsNever" before leaving stops the dialog from coming back on
                    // later back presses.
                    prefloader.SavePref("rateUsNever" , "1" , a);
                    rateApp(a);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // This is attached after the button and rating listeners but before any user input, so
            // every dismiss path except the low-rating one runs it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(finish) a.finish();
                }
            });


            return true;
        }
        return false;
    }

    public static void rateApp(Activity a){
        // The market: scheme opens the installed store app. If no activity handles it, the web
        // listing for the same package id is opened instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            a.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            a.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + a.getPackageName())));
        }
    }

    /**
     * Every path ends by calling clickCallback.onClick(null) when a callback is given. The counter
     * and the 30-second wait only choose which log line is written. The counter keeps decreasing
     * on each call because nothing here resets it.
     */
    public void showInter(ItemClicked clickCallback ){
        if(--actions <= 0){
            if((lastTimeAdShown == 0 || (lastTimeAdShown + 30000) < System.currentTimeMillis())){
                Log.e("ironSource" , "interstitial is loaded , showing now" );
                if(clickCallback != null)
                    clickCallback.onClick(null);
                return;

            }
        }

        Log.e("ironSource" , "interstitial not ready yet, proceed action" );
        if(clickCallback != null)
            clickCallback.onClick(null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sounds = findViewById(R.id.Sounds);
        favorite = findViewById(R.id.Favorites);
        custom = findViewById(R.id.Custom);
        settings = findViewById(R.id.Settings);

        soundsI = findViewById(R.id.SoundsI);
        soundsP = findViewById(R.id.SoundsP);
        soundsT = findViewById(R.id.SoundsT);
        customI = findViewById(R.id.CustomI);
        customP = findViewById(R.id.CustomP );
        customT = findViewById(R.id.CustomT);
        favoriteI = findViewById(R.id.FavoritesI);
        favoriteP= findViewById(R.id.FavoritesP);
        favoriteT = findViewById(R.id.FavoritesT);
        settingsI = findViewById(R.id.SettingsI);
        settingsP = findViewById(R.id.SettingsP);
        settingsT = findViewById(R.id.SettingsT);
        pageTitle = findViewById(R.id.mytext);

        // Pages are fixed as 0 sounds, 1 custom, 2 favorites and 3 settings, so each tab's show
        // method passes its own index to the pager.
        sounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSounds(true);
                pageTitle.setText("睡眠");
            }
        });
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustom(true);
                pageTitle.setText("冥想");
            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageTitle.setText("收藏夹");
                showFavorites(true);
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageTitle.setText("设置");
                showSettings(true);
            }
        });



        viewPager = findViewById(R.id.viewPager);
        fav = findViewById(R.id.fav);
        (favBg = findViewById(R.id.favBg)).setVisibility(View.INVISIBLE);

        MainSectionAdapter adapter = new MainSectionAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                favBg.setVisibility(View.INVISIBLE);
                if(position == 0) {
                    pageTitle.setText("睡眠");
                    showSounds(false);
                }
                else if(position == 1) {
                    pageTitle.setText("冥想");
                    // favBg is hidden at the top of this method, so it shows only while page 1 is
                    // selected.
                    favBg.setVisibility(View.VISIBLE);
                    showCustom(false);
                }
                else if(position == 3) {
                    pageTitle.setText("设置");
                    showSettings(false);
                }
                else if(position == 2) {
                    pageTitle.setText("收藏夹");
                    showFavorites(false);                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        favBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is handled here; the click is broadcast as the "favClicked" action for
                // whatever listens for it.
                App.sendBroadcasr("favClicked");
            }
        });


    }

    /**
     * Each show method first resets all four tabs through deselectAll and then highlights only its
     * own tab. With pager true it also moves the ViewPager, which calls back into onPageSelected.
     */
    private void showFavorites(boolean pager ) {
        deselectAll();
        favoriteI.setColorFilter(ContextCompat.getColor(this, R.color.primaryAccent2), PorterDuff.Mode.MULTIPLY);
        favoriteT.setTextColor(ContextCompat.getColor(this,R.color.primaryAccent2));
        if(pager)
            viewPager.setCurrentItem(2);
        favoriteP.setVisibility(View.VISIBLE);
    }

    private void showCustom(boolean pager ) {
        deselectAll();
        customI.setColorFilter(ContextCompat.getColor(this,R.color.primaryAccent2), PorterDuff.Mode.MULTIPLY);
        customT.setTextColor(ContextCompat.getColor(this, R.color.primaryAccent2));
        if(pager)
            viewPager.setCurrentItem(1);
        customP.setVisibility(View.VISIBLE);

    }

    private void showSounds(boolean pager ) {
        deselectAll();
        soundsI.setColorFilter(ContextCompat.getColor(this, R.color.primaryAccent2), PorterDuff.Mode.MULTIPLY);
        soundsT.setTextColor(ContextCompat.getColor(this,R.color.primaryAccent2));
        if(pager)
            viewPager.setCurrentItem(0);
        soundsP.setVisibility(View.VISIBLE);

    }
    private void showSettings(boolean pager ) {
        deselectAll();
        settingsI.setColorFilter(ContextCompat.getColor(this, R.color.primaryAccent2), PorterDuff.Mode.MULTIPLY);
        settingsT.setTextColor(ContextCompat.getColor(this, R.color.primaryAccent2));
        if(pager)
            viewPager.setCurrentItem(3);
        settingsP.setVisibility(View.VISIBLE);

    }

    /**
     * Restores every icon and label to the plain accent colour and hides every indicator, leaving
     * no tab selected until one show method highlights one. The MULTIPLY filter tints the icon by
     * that colour rather than replacing its pixels.
     */
    public void deselectAll(){
        soundsI.setColorFilter(ContextCompat.getColor(this, R.color.primaryAccent), PorterDuff.Mode.MULTIPLY);
        customI.setColorFilter(ContextCompat.getColor(this,R.color.primaryAccent), PorterDuff.Mode.MULTIPLY);
        favoriteI.setColorFilter(ContextCompat.getColor(this, R.color.primaryAccent), PorterDuff.Mode.MULTIPLY);
        settingsI.setColorFilter(ContextCompat.getColor(this, R.color.primaryAccent), PorterDuff.Mode.MULTIPLY);

        soundsT.setTextColor(ContextCompat.getColor(this, R.color.primaryAccent));
        customT.setTextColor(ContextCompat.getColor(this,R.color.primaryAccent));
        favoriteT.setTextColor(ContextCompat.getColor(this, R.color.primaryAccent));
        settingsT.setTextColor(ContextCompat.getColor(this, R.color.primaryAccent));

        soundsP.setVisibility(View.INVISIBLE);
        customP.setVisibility(View.INVISIBLE);
        favoriteP.setVisibility(View.INVISIBLE);
        settingsP.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static catalogue and favourites state is cleared with the main screen, so it is reloaded
        // the next time it is needed.
        DataCenter.clear();
        FavoriteManager.clear();
    }

    @Override
    public void onBackPressed() {
        // When the dialog appears, the back press is consumed here; the activity then finishes
        // when the dialog is dismissed, except after a low rating.
        if(!showRateusDialog(true , false , this )) {
            super.onBackPressed();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is cleared after one run so a later resume does not repeat the same action.
        if(clickCallback != null) {
            clickCallback.onClick(null);
            clickCallback = null ;
        }

    }

}
