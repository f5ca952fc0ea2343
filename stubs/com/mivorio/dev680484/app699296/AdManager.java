package com.mivorio.dev680484.app699296;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this build. This build has no ad unit
 * ("none"): nothing loads, no interstitial shows, and each ad layout stays empty and takes no room.
 */
public final class AdManager {
    /** How many interstitial turns have ended; the app's code reports each one. */
    static int interstitialsDone = 0;

    private AdManager() {
    }

    static void attachBanner(Activity activity, LinearLayout adLayout) {
        collapse(adLayout);
    }

    static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.Location location) {
        collapse(adLayout);
    }

    static void showContentAd(Activity activity, LinearLayout adLayout) {
        collapse(adLayout);
    }

    static boolean showInterstitial(Activity activity, String adUnitId) {
        return false;
    }

    static void refresh() {
    }

    static void onInterstitialDone() {
        interstitialsDone++;
    }

    private static void collapse(LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
