/*
 * Stand-in for the ParallaxRecyclerView library, which no registry here serves: a RecyclerView that
 * shifts the image of each visible ParallaxViewHolder as it scrolls.
 */
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            if (holder instanceof ParallaxViewHolder) {
                // -1 at the top edge, 0 in the middle, 1 at the bottom edge.
                float offset = (child.getTop() + child.getHeight() / 2f - getHeight() / 2f) / (getHeight() / 2f);
                ((ParallaxViewHolder) holder).animateImage(offset);
            }
        }
    }
}
