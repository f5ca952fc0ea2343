/*
 * Integer codes that choose when an interstitial helper's pending action runs relative to its ad;
 * the class cannot be instantiated.
 */
package com.mivorio.dev680484.app699296;

/**
 * When an interstitial helper runs its pending action.
 */
public final class ActionTiming {
    public static final int IMMEDIATE = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_DISMISS_OR_FAILURE = 3;

    private ActionTiming() {
    }
}
