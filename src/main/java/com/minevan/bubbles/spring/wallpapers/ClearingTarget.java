/*
 * A Glide target that carries no view and ignores every load and lifecycle callback; its only job
 * is to store and return the request through a RequestHolder. getSize reports Integer.MIN_VALUE
 * for both dimensions and then throws IllegalArgumentException, so a load must not reach the size
 * step with this target.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {
    /**
     * The request is read and written only through this holder, so several targets built on one
     * holder share the same request.
     */
    private RequestHolder holder;

    public ClearingTarget(RequestHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void setRequest(Request request) {
        holder.setRequest(request);
    }

    @Override
    public final Request getRequest() {
        return holder.getRequest();
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // The size callback runs before the throw, so the caller still receives the MIN_VALUE
        // dimensions before the exception leaves this method.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }
}
