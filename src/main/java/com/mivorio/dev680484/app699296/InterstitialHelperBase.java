/*
 * Base for interstitial ad helpers. It holds one pending Runnable and runs it at the moment named
 * by the subclass's getState timing: at once, after a show attempt, on dismiss, or on dismiss or
 * failure. showThen stores the action and returns isEnabled. Subclasses call onStopped and
 * onDestroyed when the ad closes or goes away, and each of these paths also calls
 * AdManager.onInterstitialDone. runPendingAction nulls the action after running it, so a second
 * call for the same action does nothing.
 */
package com.mivorio.dev680484.app699296;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudioItem;
    static boolean awaitingAudio;
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    private Runnable pendingAction;
    boolean ready = true;

    private void runPendingAction() {
        if(this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }

    }

    public String getHelperId() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean showAd(Activity activity);

    /**
     * With IMMEDIATE timing, the action runs before the enabled check. It also runs here when the
     * helper is disabled or the timing is AFTER_SHOW; under the dismiss timings it waits for
     * onStopped or onDestroyed. For example, AFTER_SHOW with isEnabled true runs the action and
     * returns true.
     */
    public final boolean showThen(Runnable runnable) {
        this.pendingAction = runnable;
        if(this.getState() == ActionTiming.IMMEDIATE) {
            this.runPendingAction();
            AdManager.onInterstitialDone();
        }

        boolean shown = this.isEnabled();
        if(!shown || this.getState() == ActionTiming.AFTER_SHOW) {
            this.runPendingAction();
            AdManager.onInterstitialDone();
        }

        return shown;
    }

    protected abstract boolean isReady();

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected abstract boolean isEnabled();

    protected abstract void loadAd();

    /**
     * Both dismiss timings run the pending action when the ad stops.
     */
    protected final void onStopped() {
        if(this.getState() == ActionTiming.ON_DISMISS || this.getState() == ActionTiming.ON_DISMISS_OR_FAILURE) {
            this.runPendingAction();
        }

        AdManager.onInterstitialDone();
    }

    protected final void onDestroyed() {
        // Only ON_DISMISS_OR_FAILURE runs the action here; under ON_DISMISS it stays pending.
        if(this.getState() == ActionTiming.ON_DISMISS_OR_FAILURE) {
            this.runPendingAction();
        }

        AdManager.onInterstitialDone();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                switch (AudioService.PlaybackState.valueOf(state)) {
                    case Paused:
                        if (awaitingAudio) {
                            InterstitialHelperBase.currentAudioItem = (AudioItem) intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
