package com.minevan.bubbles.spring.wallpapers;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2
{
    @Override
    public final void a(f_2 builder) {
        // Prefers full 32-bit ARGB_8888 decoding, using more memory for better colour.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
