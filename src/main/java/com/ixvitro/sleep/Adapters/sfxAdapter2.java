/*
 * Shows sound effects as rows built from a single layout, each showing the item's icon and its
 * volume as a percentage. A clicked row hands its item to the callback supplied at construction.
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

public class sfxAdapter2 extends RecyclerView.Adapter<sfxAdapter2.MyViewHolder> {

    public List<sfx> list;
    ItemClicked clickCallback;

    public sfxAdapter2(List<sfx> list, ItemClicked clickCallback) {
        this.list = list;
        this.clickCallback = clickCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Every row uses sfx_item2; getItemViewType is not overridden, so there is only one view
        // type.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sfx_item2, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final sfx item = list.get(position);
        // The callback is called without a null check, so the constructor needs a non-null one or
        // a click will throw.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickCallback.onClick(item);
            }
        });
        // The volume is printed as returned with a percent sign appended, so a getVolume() of 70
        // shows "70%"; no rounding or range check is done here.
        holder.title.setText(item.getVolume() + "%");
        Log.e("tag1","displaying image "+item.getIconPath()+"          "+item.path);
        // If the icon path fails to load, Glide shows default_sfx_icon instead.
        Glide.with(holder.image).load(item.getIconPath()).error(R.drawable.default_sfx_icon).into(holder.image);
    }

    @Override
    public int getItemCount() {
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
