/*
 * Shows a list of SoundEffect records as RecyclerView rows inflated from sound_effect_item. Each
 * row gets a display title and an icon loaded by Glide into a parallax image view. Tapping a row
 * passes that row's SoundEffect to the ItemClicked callback given to the constructor. The adapter
 * keeps the caller's list object itself, so whoever changes that list must notify the adapter.
 */
package com.ixvitro.sleep.Adapters;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.jinxun.shuim.R;
import com.yayandroid.parallaxrecyclerview.ParallaxImageView;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.util.List;

public class soundEffectsAdapter extends RecyclerView.Adapter<soundEffectsAdapter.MyViewHolder> {
    /**
     * Read by position in onBindViewHolder and by size in getItemCount, so it must be non-null and
     * stay in step with the notifications sent to this adapter.
     */
    public List<SoundEffect> list;
    ItemClicked itemClicked;

    public soundEffectsAdapter(List<SoundEffect> list, ItemClicked itemClicked) {
        this.list = list;
        this.itemClicked = itemClicked;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MyViewHolder(inflater.inflate(R.layout.sound_effect_item, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SoundEffect soundEffect = list.get(position);
        // Titles are compared exactly and case-sensitively against twelve English names, each with
        // fixed Chinese display text; any other title, such as a user-chosen favorite name, is
        // shown unchanged. The title must be non-null or equals throws.
        if (soundEffect.title.equals("Airplane")) {
            holder.title.setText("飞机");
        } else if (soundEffect.title.equals("Beach")) {
            holder.title.setText("海滩");
        } else if (soundEffect.title.equals("Birds")) {
            holder.title.setText("鸟类");
        } else if (soundEffect.title.equals("Fire Camp")) {
            holder.title.setText("消防营");
        } else if (soundEffect.title.equals("Forest")) {
            holder.title.setText("森林");
        } else if (soundEffect.title.equals("In the Farm")) {
            holder.title.setText("在农场");
        } else if (soundEffect.title.equals("Lake")) {
            holder.title.setText("湖");
        } else if (soundEffect.title.equals("Meditation")) {
            holder.title.setText("冥想");
        } else if (soundEffect.title.equals("Nap on the Car")) {
            holder.title.setText("在车上打盹");
        } else if (soundEffect.title.equals("Rain on Tent")) {
            holder.title.setText("帐篷上的雨");
        } else if (soundEffect.title.equals("Rainy Day")) {
            holder.title.setText("下雨天");
        } else if (soundEffect.title.equals("White Noise")) {
            holder.title.setText("白噪声");
        } else {
            holder.title.setText(soundEffect.title);
        }

        Log.e("tag1", "soundEffectsAdapter displaying image " + soundEffect.getIconPath());
        Glide.with(holder.image).load(soundEffect.getIconPath()).into(holder.image);

        // The listener is replaced on every bind and captures this position's soundEffect, so a
        // recycled row reports the item it currently shows rather than an earlier one.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClicked.onClick(soundEffect);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * getParallaxImageId returns the same id that the constructor looks up for image, so
     * ParallaxViewHolder works on the view Glide fills.
     */
    public class MyViewHolder extends ParallaxViewHolder {
        ParallaxImageView image;
        public TextView title;
        public View parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            image = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }

        @Override
        public int getParallaxImageId() {
            return R.id.icon;
        }
    }
}
