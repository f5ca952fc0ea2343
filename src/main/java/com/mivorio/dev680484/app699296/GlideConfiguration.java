/*
 * Configures Glide through its GlideModule hook: decoded bitmaps prefer ARGB_8888, which uses four
 * bytes per pixel and keeps alpha, and no extra components are registered.
 */
package com.mivorio.dev680484.app699296;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
