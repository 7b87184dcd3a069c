/*
 * Shows the saved favourites from FavoriteManager in a two-column grid and keeps that grid in step
 * with the stored list. Tapping an entry opens SoundEffectPlayer with the entry's int value as the
 * "fav" extra. When the host is MainActivity, that launch goes through MainActivity.showInter. The
 * second adapter callback offers a delete dialog instead. The list is reloaded after a local
 * delete and whenever a "favUpdate" broadcast arrives, and each reload ends in updateLayout, which
 * toggles the empty-state view. The receiver is registered during view setup and unregistered in
 * onDestroy, so both calls need an attached activity.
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
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.sleep.Adapters.favAdapter;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Utils.FavoriteManager;
import com.ixvitro.sleep.Utils.Uscreen;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.activity.SoundEffectPlayer;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.jinxun.shuim.R;

import java.io.IOException;

public class favoriteFragment extends Fragment {

    public static favoriteFragment newInstance() {
        return new favoriteFragment();
    }

    /**
     * Root view, kept so updateLayout can find the empty-state view after onViewCreated has run.
     */
    View parent;
    RecyclerView recyclerView;
    favAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.favorite_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before updateLayout is called at the end of this method, because
        // updateLayout reads it.
        parent = view;

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        // First callback: the clicked object is cast to int and used as the "fav" extra, so the
        // adapter has to pass an Integer here or the cast throws ClassCastException.
        adapter = new favAdapter(FavoriteManager.loadFavs(), new ItemClicked() {
            @Override
            public void onClick(final Object obj) {
                ItemClicked openPlayer = new ItemClicked() {
                    @Override
                    public void onClick(Object o) {
                        // Reads the outer obj, not o, so openPlayer works when run with a null argument.
                        int fav = (int)  obj;
                        Intent i = new Intent(view.getContext(),SoundEffectPlayer.class);
                        i.putExtra("fav",fav);
                        view.getContext().startActivity(i);
                    }
                };

                // Inside MainActivity the player launch is handed to showInter as a callback; any
                // other host opens the player at once.
                if(getActivity() instanceof MainActivity)
                {
                    ((MainActivity)getActivity()).showInter(openPlayer);
                }
                else
                {
                    openPlayer.onClick(null);
                }



            }
        },new ItemClicked() {
            @Override
            public void onClick(Object obj) {
                // The second callback receives the SoundEffect itself, which delete later removes
                // from the favourites list.
                SoundEffect soundEffect = (SoundEffect) obj;
                showDeleteDialog(soundEffect);
            }
        });
        recyclerView.setAdapter(adapter);
        // Order matters: listen registers the receiver that onDestroy unregisters, and
        // updateLayout reads adapter.list, so it runs after the adapter exists.
        listen();
        updateLayout();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in listen; getActivity must still return the host here.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the adapter's list with a fresh load, redraws the whole grid and then
            // re-checks whether the empty-state view should show.
            adapter.list = FavoriteManager.loadFavs();
            adapter.notifyDataSetChanged();
            updateLayout();
        }
    };

    public void listen()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("favUpdate");
        getActivity().registerReceiver(broadcastReceiver,intentFilter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void showDeleteDialog(final SoundEffect soundEffect)
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.delete_fav_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        ViewGroup.LayoutParams params = dialog.findViewById(R.id.bg).getLayoutParams();
        // The dialog width is 90% of Uscreen.width, changed on the params after show(); for
        // example, a width of 1080 gives 972.
        params.width = (int) (0.9 * Uscreen.width);
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If saving throws, the rest of delete (the adapter refresh and updateLayout)
                    // is skipped, but the dialog below still closes.
                    delete(soundEffect);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    private void delete(SoundEffect soundEffect) throws IOException {
        Log.e("tag1","deleting "+soundEffect.title+"     "+FavoriteManager.loadFavs().size());
        // remove(Object) matches the entry by equals, and saveFavs is then called to persist the
        // change.
        FavoriteManager.loadFavs().remove(soundEffect);
        FavoriteManager.saveFavs(false);
        // The adapter takes a fresh load after saving, so the grid and updateLayout see the
        // contents left after the removal.
        adapter.list = FavoriteManager.loadFavs();
        Log.e("tag1","last size "+FavoriteManager.loadFavs().size());
        adapter.notifyDataSetChanged();
        updateLayout();
    }

    public  void updateLayout()
    {
        // An empty list shows the "empty" view; one or more entries hide it with GONE, so it takes
        // no layout space.
        if(adapter.list.size()==0)
        {
            parent.findViewById(R.id.empty).setVisibility(View.VISIBLE);

        }else {
            parent.findViewById(R.id.empty).setVisibility(View.GONE);

        }
    }
}
