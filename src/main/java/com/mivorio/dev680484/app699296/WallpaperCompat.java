/*
 * Package-manager checks for the Set as action and for a wallpaper picker, plus starting that
 * picker.
 */
package com.mivorio.dev680484.app699296;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /**
     * Whether an app takes a photo through "Set as" (ATTACH_DATA).
     */
    public static boolean isSetAsSupported() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether this device has a wallpaper picker to open.
     */
    public static boolean hasCustomWallpaperPicker() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperPicker(Activity activity) {
        // Check hasCustomWallpaperPicker first, because startActivity throws when no activity
        // handles the intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // Uses the application instance's package manager and is true when some activity handles
        // the intent.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
