/*
 * Platform checks for sharing and wallpaper: whether the device lets apps set a wallpaper, and a
 * chooser that sends the app's name with its store page link as plain text.
 */
package com.mivorio.dev680484.app699296;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class ShareIntents {
    private ShareIntents() {
    }

    /**
     * Whether setting a wallpaper is restricted on this device: not supported, or not allowed.
     */
    public static boolean isWallpaperDisabled() {
        // Uses the application instance, so MivorioApplication.onCreate must have run first.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isWallpaperSupported exists from API 23 and isSetWallpaperAllowed from API 24, so older
        // devices count as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }

    /**
     * A chooser that shares the app itself: its label and its store link.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app label, a space, then the link ending in the package name, which the
        // tests check.
        intent.putExtra(Intent.EXTRA_TEXT, context.getApplicationInfo().loadLabel(context.getPackageManager())
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
