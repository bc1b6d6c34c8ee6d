package com.minevan.bubbles.spring.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Glide target that only stores its request in a RequestHolder. Every resource and lifecycle
 * callback is a no-op.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {
    private RequestHolder holder;

    public ClearingTarget(RequestHolder holder_) {
        this.holder = holder_;
    }

    @Override
    public final void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {
    }

    @Override
    public final void a(Drawable drawable) {
    }

    @Override
    public final void b(Drawable drawable) {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
    }

    @Override
    public final void d_() {
    }

    @Override
    public final void a(b_2 request) {
        // The request lives in the holder, so the holder can reach and clear it.
        holder.setRequest(request);
    }

    @Override
    public final b_2 e() {
        return holder.getRequest();
    }

    @Override
    public final void a(Exception exception, Drawable drawable) {
    }

    @Override
    public final void a(com.bumptech.glide.f.b.g cb) {
        // Reports Integer.MIN_VALUE for both dimensions and then throws, so any path that asks
        // this target for a size fails.
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }
}
