/*
 * Lists the preset sound effects from DataCenter.loadPresets in a vertical parallax list. Tapping
 * a preset builds a SoundEffectPlayer intent that carries its title as "preset". The tap then
 * hands MainActivity.showInter a callback that starts that activity.
 */
package com.ixvitro.sleep.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvitro.sleep.Adapters.soundEffectsAdapter;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.activity.SoundEffectPlayer;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.jinxun.shuim.R;
import com.yayandroid.parallaxrecyclerview.ParallaxRecyclerView;

public class soundsFragment extends Fragment {

    public static soundsFragment newInstance() {
        return new soundsFragment();
    }

    View parent;
    ParallaxRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.sounds_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that adapter changes do not alter the list's own size, so it can skip
        // a relayout of the list view.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new soundEffectsAdapter(DataCenter.loadPresets(), new ItemClicked() {
            @Override
            public void onClick(Object obj) {
                final SoundEffect soundEffect = (SoundEffect) obj;
                final Intent intent = new Intent(view.getContext(),SoundEffectPlayer.class);
                intent.putExtra("preset",soundEffect.title);


                ((MainActivity)getActivity()).showInter(new ItemClicked() {
                    @Override
                    public void onClick(Object obj) {
                        view.getContext().startActivity(intent);
                    }
                });



            }
        }));


    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
