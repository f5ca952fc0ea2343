/*
 * Opens a content screen after letting an app screen offer its interstitial, and starts the screen
 * whether or not an ad showed.
 */
package com.mivorio.dev680484.app699296;

import android.app.Activity;
import android.content.Intent;

public final class ContentLauncher {
    private ContentLauncher() {
    }

    /**
     * Gives the screen's interstitial its turn, then starts the content screen.
     */
    public static void launch(Activity activity, Intent intent) {
        // Other activities skip the ad step and simply start the intent.
        if (activity instanceof MivorioActivity) {
            ((MivorioActivity) activity).showInterstitial();
        }
        activity.startActivity(intent);
    }
}
