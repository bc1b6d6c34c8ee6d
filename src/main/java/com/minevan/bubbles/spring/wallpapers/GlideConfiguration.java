package com.minevan.bubbles.spring.wallpapers;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Prefers full 32-bit ARGB_8888 decoding, using more memory for better colour.
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
