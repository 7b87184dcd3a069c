/*
 * Shows sound effects as rows that display only each item's icon, loaded with Glide. A click
 * forwards the item to a callback that may be null.
 */
package com.ixvitro.sleep.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvitro.sleep.Models.sfx;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.jinxun.shuim.R;

import java.util.List;

public class sfxAdapter3 extends RecyclerView.Adapter<sfxAdapter3.MyViewHolder> {

    public List<sfx> list;
    ItemClicked itemClicked;
    ItemClicked volumeChanged;

    public sfxAdapter3(List<sfx> list, ItemClicked itemClicked, ItemClicked volumeChanged) {
        this.list = list;
        this.itemClicked = itemClicked;
        this.volumeChanged = volumeChanged;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Every row inflates sfx_item3, which must contain the icon id that binding loads into.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sfx_item3, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final sfx item = list.get(position);
        Log.e("tag1","sfxAdapter3 item.getIconPath() "+item.getIconPath());
        // If the icon path fails to load, Glide shows default_sfx_icon instead.
        Glide.with(holder.image).load(item.getIconPath()).error(R.drawable.default_sfx_icon).into(holder.image);
        // Set again on each bind, so a recycled row reports the item it currently shows. A null
        // itemClicked makes clicks do nothing.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClicked != null) itemClicked.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list on each call, so edits to the public list field appear only after a
        // notify call.
        return this.list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public TextView title;
        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.parent = itemView;
            image = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
