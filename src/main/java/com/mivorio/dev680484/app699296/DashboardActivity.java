/*
 * A base activity for dashboard screens, where each subclass chooses whether the action bar is
 * hidden and whether a content ad is shown. On creation it either hides the action bar or records
 * where this activity's class sits in the app's list of activity class names. The options menu
 * adds an always-visible share item that starts a share intent; other items go to IndexResolver
 * and then to the default handling. On destroy it clears the header image's drawables.
 */
package com.mivorio.dev680484.app699296;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means the index has not been resolved, or this class was not found in the list.
     */
    int navigationIndex = -1;
    private ImageView headerImage;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.hide();
        } else if (navigationIndex == -1) {
            String[] components = getActivityClassNames();

            // Find the position of this activity among the app's activities
            final String currentName = this.getClass().getName();
            final String packagePrefix = this.getPackageName() + '.';
            int componentIndex = -1;
            for (int i = 0, length = components.length; i < length; i++) {
                // List entries are names relative to the app package, so each one is prefixed
                // before it is compared. With no match the index stays -1.
                if (currentName.equals(packagePrefix + components[i])) {
                    componentIndex = i;
                    break;
                }
            }
            navigationIndex = componentIndex;
        }

        if (shouldShowAd()) AdManager.showContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        // The refresh runs whether or not this screen shows an ad.
        AdManager.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) inflater.inflate(R.menu.dashboard_options_menu, menu);
        // The share item is added in code after the inflated menu items and is always shown in the
        // action bar.
        final MenuItem shareActionItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareActionItem != null) {
            shareActionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareActionItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both drawables and the field lets the images be released along with the
        // activity.
        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.share) {
            startActivity(ShareIntents.createShareIntent(this));
            return true;
        }

        // The || means the superclass handles the item only when IndexResolver reports that it did
        // not.
        return IndexResolver.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
