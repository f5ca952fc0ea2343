/*
 * Helpers for app screens: finding a screen's place in its content list by comparing full class
 * names, and handling the Up button.
 */
package com.mivorio.dev680484.app699296;

import android.app.Activity;
import android.view.MenuItem;

public final class IndexResolver {
    private IndexResolver() {
    }

    /**
     * The activity's position among its content class names, which are relative to the package;
     * -1 when it is not listed.
     */
    public static int resolveStartIndex(MivorioActivity activity) {
        String[] names = activity.getContentClassNames();
        String currentName = activity.getClass().getName();
        // Listed names lack the package, so each one is prefixed before comparing; with package p,
        // the entry A matches the class p.A.
        String packagePrefix = activity.getPackageName() + '.';
        for (int i = 0; i < names.length; i++) {
            // If a name is listed twice, the first position wins.
            if (currentName.equals(packagePrefix + names[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Up finishes the screen; other items are left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // Finishing the activity handles Up, and returning true marks the item as consumed.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
