/*
 * Binds each SoundEffect of a list owned by the caller to a grid cell that shows its title and
 * icon, and passes each of the two taps to a callback the owner supplies. The adapter holds the
 * list by reference and never changes it. After the owner adds or removes favourites, it must
 * notify the adapter so that positions and getItemCount stay in step.
 */
package com.ixvitro.sleep.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvitro.sleep.Models.SoundEffect;
import com.ixvitro.sleep.callbacks.ItemClicked;
import com.jinxun.shuim.R;

import java.util.List;

/**
 * Grid cells of the saved favourites. A tap passes the position to open; the delete control passes
 * the SoundEffect to delete.
 */
public class favAdapter extends RecyclerView.Adapter<favAdapter.MyViewHolder> {

    /**
     * This is the caller's list object, not a copy. Rows are read from it at bind time.
     */
    public List<SoundEffect> list;
    /**
     * Receives the tapped position, boxed as an Integer through the Object parameter.
     */
    ItemClicked open;
    ItemClicked delete;

    public favAdapter(List<SoundEffect> list, ItemClicked open, ItemClicked delete) {
        this.list = list;
        this.open = open;
        this.delete = delete;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final SoundEffect item = list.get(position);
        holder.title.setText(item.title);
        // If the icon path cannot be loaded, Glide shows the bundled default sound icon instead.
        Glide.with(holder.image).load(item.getIconPath()).error(R.drawable.default_sfx_icon).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the position captured when the cell was last bound, not one looked up at
                // tap time.
                open.onClick(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the SoundEffect itself, so the receiver identifies the favourite by
                // object rather than by index.
                delete.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the cell's views once, so rebinding a recycled cell only sets text, image and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        View delete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
