/*
 * Shows a list of image paths as thumbnails with a single selection. The adapter keeps the
 * selected index, paints that cell with the accent colour during binding, and moves the index when
 * a cell is tapped. getSelected turns the index back into a path for the caller.
 */
package com.ixvitro.sleep.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jinxun.shuim.R;

import java.util.List;

/**
 * Thumbnails to choose a favourite's image from. The first one is selected until another is tapped.
 */
public class imageAdapter extends RecyclerView.Adapter<imageAdapter.MyViewHolder> {

    public List<String> list;
    /**
     * Index into list. It is not range-checked against later changes to the list.
     */
    int selected = 0;

    public imageAdapter(List<String> list) {
        this.list = list;
    }

    /**
     * With an empty list this throws IndexOutOfBoundsException, because the index starts at 0.
     */
    public String getSelected() {
        return list.get(selected);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Glide.with(holder.image).load(list.get(position)).into(holder.image);
        // Every bind sets the background, either accent or transparent. This is needed because
        // recycled cells would otherwise keep a stale highlight.
        holder.itemView.setBackgroundColor(position == selected
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.primaryAccent2) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selected;
                selected = position;
                // Rebinding both the old and the new cell keeps exactly one highlighted. For
                // example, tapping 2 while 0 is selected redraws 0 as transparent and 2 with the
                // accent.
                notifyItemChanged(old);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.icon);
        }
    }
}
