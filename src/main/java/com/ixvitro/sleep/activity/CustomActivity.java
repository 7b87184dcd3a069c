/*
 * Edits a sound mix (a SoundEffect preset) and plays it through PlayerService while it is being
 * edited. loadPreset picks the mix from the intent extras, and its sounds are copied into list,
 * which the horizontal RecyclerView adapter shares. Sounds picked on the category pages arrive as
 * "sfxSelected" broadcasts. Tapping, removing or changing the volume of a sound edits list and
 * then calls updateService, which pushes the mix to the service. Player broadcasts only switch the
 * play icon. Both receivers are registered at the end of onCreate and unregistered in onDestroy.
 */
package com.ixvitro.sleep.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixvitro.sleep.Adapters.sfxAdapter3;
import com.ixvitro.sleep.Adapters.sfxSectionAdapter;
import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Models.sfxCategory;
import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.Utils.FavoriteManager;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.ixvitro.sleep.notification.PlayerService;
import com.jinxun.shuim.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomActivity extends BaseActivity {



    /**
     * Volume and remove panel, hidden until a sound in the selection row is tapped; tapping the
     * panel's background hides it again.
     */
    View sfxEditor;
    CircleSeekBar volume;
    TextView done,remove;
    ImageView icon;
    ImageView play;
    /**
     * Selection bar, shown only while list holds at least one sound (see updateSelection).
     */
    View currentSelection;

    RecyclerView recyclerView;
    sfxAdapter3 rAdapter;
    /**
     * Index into FavoriteManager.loadFavs(), set only when the intent carries no "preset" name.
     */
    int favPosition;

    /**
     * The mix being edited, also published as App.app.currentSoundEffect; its sfxes field is
     * replaced by list in updateService and when saving.
     */
    SoundEffect preset;




    /**
     * The receiver is not exported, so only broadcasts from this app reach it. The action strings,
     * including "stoped", must match the ones the sender uses exactly.
     */
    public void listen()
    {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("ready");
        intentFilter.addAction("playing");
        intentFilter.addAction("stoped");
        intentFilter.addAction("closed");
        ContextCompat.registerReceiver(this,receiver,intentFilter,ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            switch (action)
            {
                case "ready":
                    ready();
                    break;
                case "stoped":
                    stopped();
                    break;
                case "playing":
                playing();
                    break;
                case "closed":
                closed();
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing currentSoundEffect drops the shared reference that loadPreset set.
        unregisterReceiver(sfxSelectedReceiver);
        unregisterReceiver(receiver);
        App.app.currentSoundEffect=null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * If the service is already running, the preset is applied at once. Otherwise the service is
     * started, and its later "ready" broadcast calls ready(), which applies the preset.
     */
    public void startService()
    {
        if (PlayerService.service!=null)
        {
            ready();
        }else {
            startService(new Intent(this,PlayerService.class));
        }
    }



    /**
     * A closed player is shown the same way as a stopped one: only the icon goes back to play.
     */
    private void closed()
    {
        stopped();

    }

    private void stopped()
    {
        Log.e("tag1","stoped caught");
        play.setImageResource(R.drawable.ic_baseline_play_arrow_24);
    }

    private void playing()
    {
        Log.e("tag1","playing caught");
        play.setImageResource(R.drawable.ic_baseline_pause_24);
    }

    /**
     * Reached from the "ready" broadcast or directly from startService; both paths run only once
     * PlayerService.service exists.
     */
    private void ready()
    {
        Log.e("tag1","service is ready");

        PlayerService.service.setSoundEffect(preset);
    }

    /**
     * A "preset" string extra takes precedence. Without it, the "fav" int extra indexes the
     * favourites list; getInt returns 0 when that key is missing, which gives the first favourite.
     * For example, extras {fav=2} load the third favourite.
     */
    public void loadPreset()
    {
        String presetName=getIntent().getExtras().getString("preset");
        Log.e("tag1","preset : "+presetName);
        if (presetName!=null)
        {

            preset=DataCenter.getPreset(presetName);
        }else {

            favPosition=getIntent().getExtras().getInt("fav");
            preset=FavoriteManager.loadFavs().get(favPosition);
            Log.e("tag1","fav title : "+preset.title);
        }

        App.app.currentSoundEffect=preset;
    }

    SmartTabLayout tabs;
    ViewPager viewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        sfxEditor=findViewById(R.id.sfxEditor);
        volume=findViewById(R.id.seekbar);
        done=findViewById(R.id.done);
        remove=findViewById(R.id.remove);
        icon=findViewById(R.id.imageView4);
        // The editor stays hidden until showSfxEditor is called for a tapped sound.
        sfxEditor.setVisibility(View.GONE);
        // Must run before list.addAll(preset.getSfxes()) and before any click handler, because all
        // of them read preset.
        loadPreset();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
         play=findViewById(R.id.play);
         play.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // Toggle: with no service, start it (ready then applies the preset). If the
                 // service is idle, setSoundEffect applies the preset. If it is playing, stop it.
                 // The icon changes only when the service's broadcasts arrive.
                 if (PlayerService.service==null)
                 {
                     startService();
                 }else {
                     if (!PlayerService.service.isPlaying)
                     {
                         PlayerService.service.setSoundEffect(preset);
                     }else {
                         PlayerService.service.stop();
                     }
                 }

             }
         });
        currentSelection=findViewById(R.id.linearLayout);

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The adapter holds this same list, so clearing it and notifying redraws an empty
               // row; updateService then pushes the empty mix to the player.
               list.clear();
               rAdapter.notifyDataSetChanged();
                updateSelection();
                updateService();
                App.sendBroadcasr("sfxDeselected");
            }
        });
        viewPager = findViewById(R.id.viewPager);
        recyclerView=findViewById(R.id.recyclerView);

        // list becomes the working selection; preset.sfxes is changed only by updateService or by
        // saving.
        list.addAll(preset.getSfxes());

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // The first callback opens the editor for the tapped sound; the second pushes any change
        // the adapter reports to the service.
        rAdapter=new sfxAdapter3(list, new ItemClicked() {
            @Override
            public void onClick(Object var) {

                showSfxEditor((sfx) var,true);

            }
        }, new ItemClicked() {
            @Override
            public void onClick(Object var) {
                updateService();
            }
        });
        recyclerView.setAdapter(rAdapter);



        List<sfxCategory> categories1=DataCenter.loadSfxCategories();
        List<sfxCategory> categories=new ArrayList<>();
        // Localize the category titles for display
        for (int u=0;u<categories1.size();u++)
        {
            final sfxCategory cat=categories1.get(u);
            if (cat.title.equals("Animals")) {
                cat.setTitle("动物");
            }else if (cat.title.equals("Baby")) {
                cat.setTitle("婴儿");
            }else if (cat.title.equals("City")) {
                cat.setTitle("城市");
            }else if (cat.title.equals("Machines")) {
                cat.setTitle("机器");
            }else if (cat.title.equals("Melodies")) {
                cat.setTitle("旋律");
            }else if (cat.title.equals("Nature")) {
                cat.setTitle("自然");
            }else if (cat.title.equals("Rain & Water")) {
                cat.setTitle("雨 & 水");
            }else if (cat.title.equals("Sleep Noise")) {
                cat.setTitle("睡眠噪音");
            }
            categories.add(cat);
        }
        Log.e("tag1","customizeFragment categories loaded "+categories1.size());
        // The adapter is given the category list whose titles were just replaced.
        adapter=new sfxSectionAdapter(getSupportFragmentManager(),categories);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        tabs = findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);

        // onPageSelected does not fire for the initial page, so tab 0 is coloured here. This
        // matches lastSelectedPage starting at 0.
        TextView tv = tabs.getTabAt(0).findViewById(R.id.title);
        tv.setTextColor(ContextCompat.getColorStateList(CustomActivity.this,R.color.tab_selected_color));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page left behind gets the default colour and the new page the selected
                // colour, then lastSelectedPage is updated. Example: moving from page 0 to page 2
                // resets tab 0, colours tab 2 and stores 2.
                TextView oldTab = tabs.getTabAt(lastSelectedPage).findViewById(R.id.title);
                oldTab.setTextColor(ContextCompat.getColorStateList(CustomActivity.this,R.color.tab_default_color));

                TextView newTab = tabs.getTabAt(position).findViewById(R.id.title);
                newTab.setTextColor(ContextCompat.getColorStateList(CustomActivity.this,R.color.tab_selected_color));
                lastSelectedPage=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after list is filled, so the bar shows only if the preset already had sounds.
        updateSelection();
        listen();
        listenForSelectedSounds();
        findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save: an empty selection is refused with a toast. Otherwise list is written into
                // the preset, and only favourites are written to storage. If writing fails, the
                // stack trace is printed and the screen still closes.
                if (list.size() == 0) {
                    Toast.makeText(CustomActivity.this, "未选择声音", Toast.LENGTH_LONG).show();
                    return;
                }
                preset.sfxes=list;
                if (preset.isFav)
                {
                    try {
                        FavoriteManager.saveFavs();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                onBackPressed();
            }
        });
    }

    sfxSectionAdapter adapter;
    int lastSelectedPage = 0;

    List<sfx> list=new ArrayList<>();

    /**
     * Converts the "path" extra into a sound and rejects it when DataCenter.sfxExist finds it
     * already in list. A new sound starts at volume 50, is appended, and the row, the bar and the
     * player are refreshed.
     */
    BroadcastReceiver sfxSelectedReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sfx s=DataCenter.pathToSfx(intent.getExtras().getString("path"));
            if (DataCenter.sfxExist(s,list))
            {
                Toast.makeText(CustomActivity.this,"Sound already added",Toast.LENGTH_SHORT).show();
                return;
            }
            s.setVolume(50);
            list.add(s);
            rAdapter.notifyDataSetChanged();
            updateSelection();
            updateService();
        }
    };

    /**
     * Every call rebinds all editor listeners to s, so the panel always edits the sound tapped
     * most recently.
     */
    public void showSfxEditor(sfx s, boolean show)
    {
          Log.e("tag1","customizeFragment volume is "+s.title+" "+s.getVolume());
        sfxEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sfxEditor.setVisibility(View.GONE);
            }
        });
        sfxEditor.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(s.getIconPath())
                    .error(R.drawable.default_sfx_icon)
                    .into(icon);
            // The old listener captured the previously edited sound. Detaching it before
            // setCurProcess stops that sound's volume from being overwritten with this sound's
            // value.
            volume.setOnSeekBarChangeListener(null);
            volume.setCurProcess(s.getVolume());
            // While dragging, only the model's volume changes; the player is updated when the
            // finger lifts or on a click.
            volume.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onChanged(CircleSeekBar seekbar, int curValue) {
                    s.setVolume(curValue);
                }
            });


            // Blocking parent interception keeps the pager or scroll container from taking over
            // the circular drag. The event is still passed to the seek bar so it moves, and
            // returning true consumes it.
            volume.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    if(action == MotionEvent.ACTION_DOWN){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }else if(action == MotionEvent.ACTION_UP){
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        s.setVolume(volume.getCurProcess());
                        Log.e("tag1","customizeFragment volume changed "+s.title+" "+s.getVolume());
                        updateService();
                    }
                    v.onTouchEvent(event);
                    return true;
                }
            });
            // Click path: stores the seek bar's current value and pushes it, as the touch-up path
            // does.
            volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    s.setVolume(volume.getCurProcess());
                    updateService();
                    Log.e("tag1","customizeFragment volume changed "+s.title+" "+s.getVolume());
                }
            });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) removes the first element equal to s. The panel is then
                // hidden because it no longer has a sound to edit.
                list.remove(s);
                rAdapter.notifyDataSetChanged();
                updateSelection();
                updateService();
                App.sendBroadcasr("sfxDeselected");
                sfxEditor.setVisibility(View.GONE);
            }
        });


    }



    /**
     * Assigns the same list object to preset.sfxes, so later edits to list are visible through the
     * preset as well. With no service running, the start path applies the mix once the service
     * reports ready.
     */
    private void updateService()
    {
        preset.sfxes=list;
        if (PlayerService.service!=null)
        {
            PlayerService.service.setSoundEffect(preset);

        }
        else {
            startService();
        }
    }

    /**
     * Sets the play icon from the service's current state each time the screen returns to the
     * foreground; the guard covers the case where play has not been assigned yet.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (play==null)
        {
            return;
        }

        if (PlayerService.service!=null && PlayerService.service.isPlaying)
        {
            play.setImageResource(R.drawable.ic_baseline_pause_24);
        }else {
            play.setImageResource(R.drawable.ic_baseline_play_arrow_24);
        }
    }

    /**
     * Registers the receiver for sounds picked on the category pages; it is unregistered in
     * onDestroy.
     */
    public void listenForSelectedSounds()
    {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("sfxSelected");
        ContextCompat.registerReceiver(this,sfxSelectedReceiver,intentFilter,ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Call this after every change to list so the bar's visibility stays in step with the list's
     * size.
     */
    public void updateSelection()
    {
        if (list.size()>0)
        {
            currentSelection.setVisibility(View.VISIBLE);
        }else {
            currentSelection.setVisibility(View.GONE);
        }
    }
}
