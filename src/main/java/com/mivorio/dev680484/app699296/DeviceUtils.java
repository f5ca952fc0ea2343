/*
 * Screen queries read from a context's resources: the configured size class and the current width
 * in pixels.
 */
package com.mivorio.dev680484.app699296;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout, and xlarge passes as well because its
        // code is higher than large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
