/*
 * Robolectric tests of DashboardActivity and InterstitialHelperBase through small subclasses.
 * Dashboard fills the abstract hooks, ListedDashboard appends its own name to the class list so it
 * has a place, and BarlessDashboard also hides the action bar. runs drives a Helper through
 * showThen, onDestroyed and two onStopped calls, recording how often the action ran after each
 * step. The audio test sets the helper's static waiting state by hand and feeds broadcasts to the
 * receiver.
 */
package com.mivorio.dev680484.app699296;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;

/** DashboardActivity and InterstitialHelperBase, subclassed as a screen or an ad helper would. */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    public static class Dashboard extends DashboardActivity {
        @Override
        protected boolean shouldHideActionBar() {
            return false;
        }

        @Override
        protected boolean shouldShowAd() {
            return false;
        }

        @Override
        public String[] getContentClassNames() {
            // Returns the resource list unchanged, so this class is not in it and its index is
            // expected to be -1.
            return getActivityClassNames();
        }

        @Override
        protected String getTitleText() {
            return "Dashboard";
        }

        @Override
        protected String getActivityTitle() {
            return "Dashboard";
        }

        @Override
        protected boolean showInterstitial() {
            return false;
        }

        @Override
        protected void initLayout() {
            setContentView(R.layout.photo_index_main);
        }
    }

    /** Listed after the app's own activities. */
    public static class ListedDashboard extends Dashboard {
        @Override
        protected String[] getActivityClassNames() {
            String[] names = super.getActivityClassNames();
            String[] listed = Arrays.copyOf(names, names.length + 1);
            // The entry is relative to the package, as IndexResolver expects, and the $ names the
            // nested class; being last, its index equals the resource list's length.
            listed[names.length] = "BaseClassesTest$ListedDashboard";
            return listed;
        }
    }

    public static class BarlessDashboard extends ListedDashboard {
        @Override
        protected boolean shouldHideActionBar() {
            // This class is still listed, yet the test expects index -1, so hiding the bar also
            // leaves the index unset.
            return true;
        }
    }

    @Test
    public void dashboardFindsItsPlaceSharesTheAppAndGoesUp() {
        String[] classes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.activity_000_classes);
        ListedDashboard listed = Robolectric.buildActivity(ListedDashboard.class).setup().get();
        // Appended last, so with 5 app entries the index is 5.
        assertEquals(classes.length, listed.navigationIndex);
        assertTrue(listed.getSupportActionBar().isShowing());
        assertEquals(-1, Robolectric.buildActivity(Dashboard.class).setup().get().navigationIndex);
        BarlessDashboard barless = Robolectric.buildActivity(BarlessDashboard.class).setup().get();
        assertFalse(barless.getSupportActionBar().isShowing());
        assertEquals(-1, barless.navigationIndex);

        // onCreateOptionsMenu is called by hand on a RoboMenu to check that the share item is
        // inflated.
        RoboMenu menu = new RoboMenu(listed);
        listed.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.share));
        shadowOf(listed).clickMenuItem(R.id.share);
        // The started intent is the chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent send = shadowOf(listed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + listed.getPackageName()));

        // Up must finish the screen.
        shadowOf(listed).clickMenuItem(android.R.id.home);
        assertTrue(listed.isFinishing());
    }

    static class Helper extends InterstitialHelperBase {
        final int state;
        final boolean enabled;

        Helper(int state, boolean enabled) {
            this.state = state;
            this.enabled = enabled;
        }

        @Override
        protected boolean showAd(Activity activity) {
            // enabled drives both showAd and isEnabled, so false means no ad at all.
            return enabled;
        }

        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isLoaded() {
            return true;
        }

        @Override
        protected boolean isEnabled() {
            return enabled;
        }

        @Override
        protected void loadAd() {
        }
    }

    /** Runs showThen, then onDestroyed, then onStopped twice; gives the action's runs after each step. */
    private static String runs(int state, boolean enabled) {
        int[] count = new int[1];
        Helper helper = new Helper(state, enabled);
        // Snapshot of the counter, so the check below sees this run's report.
        int done = AdManager.interstitialsDone;
        // showThen must report whether an ad showed, which here equals enabled.
        assertEquals(enabled, helper.showThen(() -> count[0]++));
        StringBuilder runs = new StringBuilder().append(count[0]);
        helper.onDestroyed();
        runs.append(count[0]);
        helper.onStopped();
        // The second onStopped checks that the action cannot run again.
        helper.onStopped();
        assertTrue("AdManager told", AdManager.interstitialsDone > done);
        return runs.append(count[0]).toString();
    }

    @Test
    public void pendingActionRunsOnceAtTheChosenTime() {
        // Each string gives the run count after showThen, after onDestroyed and after the
        // onStopped calls.
        assertEquals("111", runs(ActionTiming.IMMEDIATE, true));
        assertEquals("111", runs(ActionTiming.AFTER_SHOW, true));
        // ON_DISMISS waits for onStopped, while ON_DISMISS_OR_FAILURE already runs by onDestroyed;
        // both run only once.
        assertEquals("001", runs(ActionTiming.ON_DISMISS, true));
        assertEquals("011", runs(ActionTiming.ON_DISMISS_OR_FAILURE, true));
        // With no ad, even ON_DISMISS runs at once.
        assertEquals("111", runs(ActionTiming.ON_DISMISS, false));
    }

    @Test
    public void pausedAudioEndsTheWait() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Parcel parcel = Parcel.obtain();
        // An item read from an empty parcel gives the receiver a non-null currentAudioItem to
        // clear.
        InterstitialHelperBase.currentAudioItem = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        InterstitialHelperBase.awaitingAudio = true;

        // A Playing broadcast must leave both the wait and the item in place.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.awaitingAudio);
        assertNotNull(InterstitialHelperBase.currentAudioItem);

        // The state and the item share the receiver's extra name, so a Paused broadcast carries no item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertFalse(InterstitialHelperBase.awaitingAudio);
        assertNull(InterstitialHelperBase.currentAudioItem);
    }
}
