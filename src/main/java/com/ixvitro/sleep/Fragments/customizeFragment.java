/*
 * Runs the custom-mix screen: a horizontal strip of the sounds in the shared App.app.list, a
 * tabbed ViewPager of sound categories, and an overlay that edits one sound's volume. Sounds join
 * the mix through an "sfxSelected" broadcast and leave through the overlay's remove button or
 * reset. Each change refreshes the strip, shows or hides the selection bar, and calls
 * updateService, which hands the single reused soundEffect to PlayerService or starts the service.
 * Player and favorite events arrive as broadcasts that switch the play icon, pass the mix to the
 * service or open the save-favorite dialog. Both receivers are registered in onResume and
 * unregistered in onPause, so events reach the fragment only while it is resumed.
 */
package com.ixvitro.sleep.Fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixvitro.sleep.Adapters.imageAdapter;
import com.ixvitro.sleep.Adapters.sfxAdapter3;
import com.ixvitro.sleep.Adapters.sfxSectionAdapter;
import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Models.sfxCategory;
import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.Utils.FavoriteManager;
import com.ixvitro.sleep.Utils.Uscreen;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.ixvitro.sleep.notification.PlayerService;
import com.jinxun.shuim.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class customizeFragment extends Fragment {

    RecyclerView recyclerView;
    SmartTabLayout tabs;
    ViewPager viewPager;
    sfxSectionAdapter adapter;
    /**
     * Index of the tab whose title is currently coloured as selected. It starts at 0 to match the
     * colouring applied to tab 0 in onViewCreated.
     */
    int lastSelectedPage = 0;
    View parent;
    View sfxEditor;
    CircleSeekBar volume;
    ImageView play, icon;
    TextView done, remove;
    /**
     * Displays App.app.list directly, so every add, remove or clear of that list is followed by
     * notifyDataSetChanged.
     */
    sfxAdapter3 rAdapter;

    public static customizeFragment newInstance() {
        customizeFragment fragment = new customizeFragment();
        Log.e("tag1", "customizeFragment newInstance");

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag1", "customizeFragment onCreate");
    }

    /**
     * One SoundEffect is reused for every play request. onViewCreated and updateService point its
     * sfxes at App.app.list itself, so later list edits reach it without another assignment.
     */
    SoundEffect soundEffect = new SoundEffect("Custom");

    /**
     * Each call rebinds every overlay listener to the given sfx, so the overlay always edits the
     * sound that was tapped most recently.
     */
    public void showSfxEditor(sfx sfx, boolean showRemove) {
        Log.e("tag1", "customizeFragment volume is " + sfx.title + " " + sfx.getVolume());
        // Tapping the overlay background only hides it. Volume edits are already stored on the
        // sfx, so hiding loses nothing.
        sfxEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sfxEditor.setVisibility(View.GONE);
                logVolumes();
            }
        });
        sfxEditor.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(sfx.getIconPath()).error(R.drawable.default_sfx_icon).into(icon);
        // The previous listener still refers to the previously edited sfx. It is detached before
        // the slider moves to this sound's volume, so no change event from that move can reach the
        // old sound.
        volume.setOnSeekBarChangeListener(null);
        volume.setCurProcess(sfx.getVolume());
        volume.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(CircleSeekBar circleSeekBar, int curValue) {
                Log.e("tag1", "customizeFragment volume slider onChanged " + sfx.title + " " + sfx.getVolume());
                // Only stores the value on each drag step. The player is updated once, on touch
                // release or click.
                sfx.setVolume(curValue);
            }
        });

        volume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN and ACTION_UP, ancestor views are asked not to intercept, so a
                // circular drag is not taken over as a swipe of the surrounding layout. On
                // release, the final slider value is written and pushed to the service.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        sfx.setVolume(volume.getCurProcess());

                        Log.e("tag1", "customizeFragment volume changed " + sfx.title + " " + sfx.getVolume());
                        updateService();

                        break;

                }

                // The event is still passed to the seek bar's own handler so it keeps moving.
                // Returning true marks the event as consumed by this listener.
                v.onTouchEvent(event);

                return true;
            }

        });

        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sfx.setVolume(volume.getCurProcess());
                Log.e("tag1", "customizeFragment volume changed " + sfx.title + " " + sfx.getVolume());
                updateService();
            }
        });

        // Removes the sound by equals from the shared list, refreshes the strip and selection bar,
        // and updates the service, which finishes playback if this was the last sound. It then
        // broadcasts "sfxDeselected" and closes the overlay.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.app.list.remove(sfx);
                rAdapter.notifyDataSetChanged();
                updateSelection();
                updateService();
                App.sendBroadcasr("sfxDeselected");
                sfxEditor.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customize_fragment, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("tag1", "customizeFragment onViewCreated");

        parent = view;

        sfxEditor = parent.findViewById(R.id.sfxEditor);
        volume = parent.findViewById(R.id.seekbar);
        done = parent.findViewById(R.id.done);
        remove = parent.findViewById(R.id.remove);
        icon = parent.findViewById(R.id.imageView4);
        tabs = parent.findViewById(R.id.tabs);
        play = parent.findViewById(R.id.play);

        sfxEditor.setVisibility(View.GONE);
        // The mix may already hold sounds, so play plays it before any edit.
        soundEffect.sfxes = App.app.list;

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback. With no service running, it starts one, and the mix is handed
                // over later in ready(). With an idle service, it hands over the mix. With a
                // playing service, it stops it.
                ItemClicked itemClicked = new ItemClicked() {
                    @Override
                    public void onClick(Object object) {

                        if (PlayerService.service == null) {
                            startService();
                        } else {
                            if (!PlayerService.service.isPlaying) {
                                PlayerService.service.setSoundEffect(soundEffect);
                            } else {
                                PlayerService.service.stop();
                            }
                        }

                    }
                };

                // When hosted by MainActivity, the action runs through showInter with this
                // callback. Any other host runs it at once with a null argument.
                if (getActivity() instanceof MainActivity) {

                    ((MainActivity) getActivity()).showInter(itemClicked);
                } else {
                    itemClicked.onClick(null);
                }
            }
        });

        // Shown only while the mix is non-empty. It must be looked up before the updateSelection
        // call further down in this method.
        currentSelection = parent.findViewById(R.id.linearLayout);

        parent.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ItemClicked itemClicked = new ItemClicked() {
                    @Override
                    public void onClick(Object object) {

                        // Clears the shared list in place, so soundEffect.sfxes and the strip
                        // adapter, which both hold this same list, see it empty immediately.
                        App.app.list.clear();
                        rAdapter.notifyDataSetChanged();
                        updateSelection();
                        updateService();
                        App.sendBroadcasr("sfxDeselected");

                    }
                };

                if (getActivity() instanceof MainActivity) {

                    ((MainActivity) getActivity()).showInter(itemClicked);

                } else {
                    itemClicked.onClick(null);
                }


            }
        });

        viewPager = parent.findViewById(R.id.viewPager);

        recyclerView = parent.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rAdapter = new sfxAdapter3(App.app.list, new ItemClicked() {
            @Override
            public void onClick(Object object) {
                showSfxEditor((sfx) object, true);
            }
        }, new ItemClicked() {
            @Override
            public void onClick(Object object) {
                updateService();
            }
        });

        recyclerView.setAdapter(rAdapter);
        List<sfxCategory> categories = DataCenter.loadSfxCategories();
        List<sfxCategory> new_list = new ArrayList<>();


        // Eight English category titles are replaced with Chinese text by calling setTitle on the
        // loaded category objects themselves; other titles are kept. new_list holds the same
        // objects in the same order.
        for (int i = 0; i < categories.size(); i++) {
            sfxCategory category = categories.get(i);

            if (category.title.equals("Animals")) {
                category.setTitle("动物");
            } else if (category.title.equals("Baby")) {
                category.setTitle("婴儿");
            } else if (category.title.equals("City")) {
                category.setTitle("城市");
            } else if (category.title.equals("Machines")) {
                category.setTitle("机器");
            } else if (category.title.equals("Melodies")) {
                category.setTitle("旋律");
            } else if (category.title.equals("Nature")) {
                category.setTitle("自然");
            } else if (category.title.equals("Rain & Water")) {
                category.setTitle("雨 & 水");
            } else if (category.title.equals("Sleep Noise")) {
                category.setTitle("睡眠噪音");
            }

            new_list.add(category);
        }

        Log.e("tag1", "customizeFragment categories loaded " + categories.size());
        adapter = new sfxSectionAdapter(getChildFragmentManager(), new_list);

        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Tabs must be bound to the pager before getTabAt(0) is used. Tab 0 is coloured as
        // selected to match lastSelectedPage = 0.
        tabs.setViewPager(viewPager);
        updateSelection();
        ((TextView) (tabs.getTabAt(0).findViewById(R.id.title))).setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_selected_color));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((TextView) (tabs.getTabAt(lastSelectedPage).findViewById(R.id.title))).setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_default_color));
                ((TextView) (tabs.getTabAt(position).findViewById(R.id.title))).setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_selected_color));
                // Example: moving from page 0 to page 2 recolours tab 0 to the default colour,
                // colours tab 2 as selected, and stores 2 here for the next change.
                lastSelectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void logVolumes() {

        for (int i = 0; i < App.app.list.size(); i++) {
            Log.e("tag1", "customizeFragment log vol " + App.app.list.get(i).title + " " + App.app.list.get(i).getVolume());
        }
    }

    /**
     * Turns the intent's "path" extra into an sfx. If DataCenter.sfxExist finds it already in the
     * mix, only a toast is shown. Otherwise it is added at volume 50, and the strip, selection bar
     * and service are refreshed.
     */
    BroadcastReceiver sfxSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getExtras().getString("path");
            sfx sfx = DataCenter.pathToSfx(path);
            if (DataCenter.sfxExist(sfx, App.app.list)) {
                Toast.makeText(getContext(), "Sound already added", Toast.LENGTH_SHORT).show();
            } else {
                sfx.setVolume(50);
                App.app.list.add(sfx);
                rAdapter.notifyDataSetChanged();
                updateSelection();
                updateService();
            }
        }
    };
    /**
     * Dispatches on the intent action and ignores any action not listed here. The strings must
     * match those added to the filter in listen().
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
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
                case "favClicked":
                    favClicked();
                    break;
            }
        }
    };
    View currentSelection;

    /**
     * Refuses to save an empty mix, showing a toast instead. Otherwise it opens the save dialog,
     * going through showInter first when hosted by MainActivity.
     */
    private void favClicked() {

        ItemClicked clicked = new ItemClicked() {
            @Override
            public void onClick(Object object) {
                if (App.app.list.size() == 0) {
                    Toast.makeText(getContext(), "没有选择声音", Toast.LENGTH_SHORT).show();
                } else {
                    showAddToFavDialog();
                }
            }
        };
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showInter(clicked);
        } else {
            clicked.onClick(null);
        }
    }

    private void showAddToFavDialog() {
        Dialog dialog = new Dialog(getContext());

        dialog.setContentView(R.layout.add_fav_dialog);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View bg = dialog.findViewById(R.id.bg);

        ViewGroup.LayoutParams params = bg.getLayoutParams();
        // The dialog background is sized to 90% of Uscreen.width, truncated by the int cast. For
        // example, a width of 1080 gives 972.
        params.width = (int) (Uscreen.width * 0.9);

        RecyclerView recycler = dialog.findViewById(R.id.recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        imageAdapter imageadapter = new imageAdapter(DataCenter.getThumbs());
        recycler.setAdapter(imageadapter);

        TextView textView = dialog.findViewById(R.id.title);

        View done = dialog.findViewById(R.id.done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty title shows a toast and returns early, so the dialog stays open for
                // another try.
                if (textView.length() == 0) {
                    Toast.makeText(getContext(), "Title is empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                SoundEffect effect = new SoundEffect(textView.getText().toString());
                effect.image = imageadapter.getSelected();
                // The mix's entries are added with addAll rather than by assigning App.app.list,
                // as updateService does for soundEffect.sfxes. The sfx objects themselves are
                // still the ones in the mix.
                effect.sfxes.addAll(App.app.list);
                effect.isFav = true;

                // If saving fails, the user is told and the dialog still closes.
                try {
                    FavoriteManager.addFav(effect);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Favorite not saved", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers both receivers on every resume, pairing with the unregistering in onPause.
        listenForSelectedSounds();

        listen();

        // play is assigned only in onViewCreated, so the icon update is skipped if that has not
        // run.
        if (play == null) {
            return;
        }

        // The pause icon is shown only when a service exists and reports isPlaying; every other
        // case shows play.
        if (PlayerService.service == null || !PlayerService.service.isPlaying) {
            play.setImageResource(R.drawable.ic_baseline_play_arrow_24);
        } else {
            play.setImageResource(R.drawable.ic_baseline_pause_24);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("tag1", "customizeFragment onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each receiver must already be registered here, which onResume guarantees for every pause
        // that follows a resume.
        getActivity().unregisterReceiver(sfxSelectedReceiver);

        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("tag1", "customizeFragment onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("tag1", "customizeFragment onDetach");
    }

    public void listenForSelectedSounds() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sfxSelected");

        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        ContextCompat.registerReceiver(getActivity(), sfxSelectedReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void updateSelection() {

        if (App.app.list.size() > 0) {
            currentSelection.setVisibility(View.VISIBLE);
        } else {
            currentSelection.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps soundEffect pointing at the shared list. An empty mix finishes a running service and
     * never starts a new one. A non-empty mix is handed to a running service or starts the
     * service.
     */
    private void updateService() {
        soundEffect.sfxes = App.app.list;

        if (App.app.list.size() == 0) {
            if (PlayerService.service != null) {
                PlayerService.service.finish();
            }
            return;
        }


        if (PlayerService.service != null) {
            PlayerService.service.setSoundEffect(soundEffect);
        } else {
            startService();
        }
    }

    /**
     * If a service already exists, the mix is handed over at once through ready(). Otherwise the
     * service is started, and the mix is handed over when a "ready" broadcast reaches the receiver
     * and calls ready().
     */
    public void startService() {
        if (PlayerService.service != null) {
            ready();
        } else {
            getActivity().startService(new Intent(getActivity(), PlayerService.class));
        }
    }

    /**
     * A "closed" event resets the play icon the same way as "stoped".
     */
    private void closed() {
        stopped();
    }

    private void stopped() {

        Log.e("tag1", "stoped caught");
        play.setImageResource(R.drawable.ic_baseline_play_arrow_24);
    }

    public void listen() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ready");
        filter.addAction("playing");
        filter.addAction("stoped");
        filter.addAction("closed");
        filter.addAction("favClicked");

        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void playing() {
        Log.e("tag1", "playing caught");
        play.setImageResource(R.drawable.ic_baseline_pause_24);
    }

    /**
     * Requires PlayerService.service to be non-null. Both callers reach this method only when a
     * service exists or has announced it is ready.
     */
    private void ready() {
        Log.e("tag1", "service is ready");
        PlayerService.service.setSoundEffect(soundEffect);
    }

}
