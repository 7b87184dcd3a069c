package com.ixvitro.sleep.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvitro.sleep.Models.sfx;
import com.jinxun.shuim.R;

import java.util.List;

/**
 * Icon strip that repeats the list without end. It has no click handling and binds only the icon.
 */
public class sfxInfinitAdapter extends RecyclerView.Adapter<sfxInfinitAdapter.MyViewHolder> {

    public List<sfx> list;
    public sfxInfinitAdapter(List<sfx> list) {
        this.list = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sfx_item3_dummy, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // positions wrap around the list to give an endless scroll
        Glide.with(holder.image).load(list.get(position%list.size()).getIconPath()).error(R.drawable.default_sfx_icon).into(holder.image);

    }

    @Override
    public int getItemCount() {
        // An Integer.MAX_VALUE count makes scrolling practically endless while positions stay
        // valid ints. An empty list shows nothing, as there is nothing to wrap round.
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public TextView title;
        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.parent = itemView;
            image = itemView.findViewById(R.id.icon);
        }
    }
}
