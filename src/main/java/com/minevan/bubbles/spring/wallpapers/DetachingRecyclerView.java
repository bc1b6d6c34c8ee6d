/*
 * Recycler view that clears its adapter through swapAdapter with a null adapter each time it is
 * detached from the window, so its items and their views are dropped on detach.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that swaps its adapter out when it is detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the base detach has finished. Passing true asks RecyclerView to remove and
        // recycle the views it still holds instead of keeping them.
        swapAdapter(null, true);
    }
}
