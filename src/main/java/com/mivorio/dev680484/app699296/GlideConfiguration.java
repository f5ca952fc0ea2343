package com.mivorio.dev680484.app699296;

import com.bumptech.glide.f_2;

/**
 * Requests PREFER_ARGB_8888 decoding at 4 bytes per pixel, e.g. about 8.3 MB for a 1080x1920
 * image.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 builder) {
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
