/*
 * Shows one sound category's sfx items in a three-column grid. newInstance keeps the category
 * object in a field and also stores its title in the arguments. If the fragment is recreated
 * without the field, onViewCreated rebuilds the category from that title with DataCenter.loadSfx.
 * Tapping an item broadcasts "sfxSelected" with the item's path through App.sendBroadcasr. A
 * receiver for "sfxDeselected" redraws the grid; it is registered in onViewCreated and
 * unregistered in onDestroy.
 */
package com.ixvitro.sleep.Fragments;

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

import com.ixvitro.sleep.Adapters.sfxAdapter;
import com.ixvitro.sleep.App;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.Models.sfxCategory;
import com.ixvitro.sleep.Utils.DataCenter;
import com.ixvitro.sleep.activity.MainActivity;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.jinxun.shuim.R;

public class sfxCategoryFragment extends Fragment {

    /**
     * Set only by newInstance; it is null after the system recreates the fragment, which
     * onViewCreated handles.
     */
    public sfxCategory category;

    public static sfxCategoryFragment newInstance(sfxCategory category) {
        Log.e("tag1", "sfxCategoryFragment newInstance"+category.title);
        sfxCategoryFragment f = new sfxCategoryFragment();
        f.category = category;
        Bundle b = new Bundle();
        // Only the title survives recreation, so the title alone has to be enough for
        // DataCenter.loadSfx to rebuild the items.
        b.putString("category",category.title);
        f.setArguments(b);
        return f;
    }

    View parent;
    RecyclerView recyclerView;
    sfxAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag1", "sfxCategoryFragment onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.sfx_category_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;

        // Null when the fragment was rebuilt from saved state rather than through newInstance;
        // getArguments must then hold "category".
        if(category==null)
        {
            category = new sfxCategory(getArguments().getString("category"));
            DataCenter.loadSfx(category);
            Log.e("tag1", "sfxCategoryFragment creating category");

        }
        Log.e("tag1", "sfxCategoryFragment onViewCreated"+category.title);


        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        adapter = new sfxAdapter(category.sfxes, new ItemClicked() {
            @Override
            public void onClick(Object obj) {

                    // Both branches send the same "sfxSelected" broadcast carrying sfx.path, so
                    // the host type does not change what is sent.
                    if (getActivity() instanceof MainActivity) {
                        sfx sfx = (sfx) obj;
                        Intent intent = new Intent("sfxSelected");
                        intent.putExtra("path", sfx.path);
                        App.sendBroadcasr(intent);

                    } else {
                        sfx sfx = ((sfx) obj);
                        Intent intent = new Intent("sfxSelected");
                        intent.putExtra("path", sfx.path);
                        App.sendBroadcasr(intent);

                    }
                }
        });
        // Outside MainActivity, forCustom is switched off on the adapter before the adapter is
        // attached.
        if(!(getActivity() instanceof MainActivity))
        adapter.forCustom=false;
        recyclerView.setAdapter(adapter);
        listen();


    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("tag1", "sfxCategoryFragment onResume");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.e("tag1", "sfxCategoryFragment onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("tag1", "sfxCategoryFragment onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in listen; it needs the activity to still be attached.
        getActivity().unregisterReceiver(receiver);
        Log.e("tag1", "sfxCategoryFragment onDestroy");

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers a broadcast that arrives before the adapter exists; the whole
            // grid is redrawn because the intent names no item.
            if(adapter!=null)
            adapter.notifyDataSetChanged();
        }
    };


    public void listen()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sfxDeselected");
        getActivity().registerReceiver(receiver,intentFilter);
    }


}
