/*
 * Screen base that reads the activity class list from resources and runs setUpActivity right after
 * the parent's onCreate has applied the theme.
 */
package com.mivorio.dev680484.app699296;

import android.os.Bundle;

/**
 * Base for screens that know the app's activity list; the screen is set up in onCreate.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected String[] getActivityClassNames() {
        // Overridable, so a subclass can extend the list, as the tests do by appending their own
        // entry.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpActivity();
    }
}
