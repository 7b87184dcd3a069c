/*
 * Stand-in for the ParallaxRecyclerView library, which no registry here serves: a ViewHolder whose
 * image, named by getParallaxImageId, is shifted by ParallaxRecyclerView.
 */
package com.yayandroid.parallaxrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ParallaxViewHolder extends RecyclerView.ViewHolder {

    public ParallaxViewHolder(View itemView) {
        super(itemView);
    }

    public abstract int getParallaxImageId();

    public void animateImage(float offset) {
        ParallaxImageView image = itemView.findViewById(getParallaxImageId());
        if (image != null) image.shift(offset);
    }
}
