/*
 * Stand-in for the ParallaxRecyclerView library, which no registry here serves: the image that a
 * ParallaxViewHolder shifts, drawn enlarged so that the shift shows no edge.
 */
package com.yayandroid.parallaxrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ParallaxImageView extends AppCompatImageView {

    private static final float EXTRA = 0.2f;

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleX(1 + EXTRA);
        setScaleY(1 + EXTRA);
    }

    /**
     * offset runs from -1 to 1; the image moves against it by up to a tenth of its height.
     */
    public void shift(float offset) {
        float limit = getHeight() * EXTRA / 2;
        setTranslationY(-Math.max(-1, Math.min(1, offset)) * limit);
    }
}
