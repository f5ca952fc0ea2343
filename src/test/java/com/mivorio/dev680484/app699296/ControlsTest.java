/*
 * Robolectric tests of the app's custom controls. spanCounts builds a 1000 px list under
 * ColumnGridLayoutManager and compares the columns before and after the first layout. canvas fakes
 * a hardware or software canvas with chosen maximum bitmap sizes to drive
 * MaxTextureSizeLinearLayout. The remaining tests check the RecyclerView that drops its adapter,
 * the checkbox title that wraps, and Glide's decode format.
 */
package com.mivorio.dev680484.app699296;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /** A 1000 px wide list on the current screen, with a base of two columns; span count before and after the first layout. */
    private static String spanCounts() {
        // A plain Activity, so only the layout manager under test affects the columns.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
        list.setLayoutManager(layoutManager);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(1000, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        int before = layoutManager.getSpanCount();
        // Layout is posted, so idling the main looper runs it; before that the base count remains.
        shadowOf(Looper.getMainLooper()).idle();
        return before + "," + layoutManager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-large-mdpi")
    public void largeScreenPicksTheColumnsNearestTheScreensWidth() {
        // 800 / 2 = 400 wanted: 1000 / 3 = 333 is nearer than 500 or 250.
        assertEquals("2,3", spanCounts());
    }

    @Test
    public void smallScreenKeepsItsColumns() {
        // The default qualifiers are not large, so the base two columns are expected to stay.
        assertEquals("2,2", spanCounts());
    }

    private static Canvas canvas(boolean hardware, int maximum) {
        return new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return hardware;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return maximum;
            }

            @Override
            public int getMaximumBitmapHeight() {
                // The height differs from the width so the test can tell that each recorded value
                // came from its own getter.
                return maximum * 2;
            }
        };
    }

    @Test
    public void firstHardwareDrawRecordsTextureLimitsOnce() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null));
        // Measuring and laying out give the child bounds, so drawing the parent reaches it.
        parent.measure(0, 0);
        parent.layout(0, 0, 10, 10);
        // Saved so the finally block can restore the static defaults for other tests.
        int width = TextureLimits.maxWidth;
        int height = TextureLimits.maxHeight;
        try {
            parent.draw(canvas(true, 4096));
            assertEquals(4096, TextureLimits.maxWidth);
            assertEquals(8192, TextureLimits.maxHeight);
            // A second hardware draw with smaller limits must not overwrite the first values.
            parent.draw(canvas(true, 1024));
            assertEquals(4096, TextureLimits.maxWidth);
        } finally {
            TextureLimits.maxWidth = width;
            TextureLimits.maxHeight = height;
        }
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() throws Exception {
        // Reuses the launcher start so the grid has a real adapter.
        Activity index = GalleryStartTest.startIndex();
        DetachingRecyclerView grid = index.findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its parent detaches it, and that must clear the adapter.
        assertNull(grid.getAdapter());
    }

    @Test
    public void checkboxPreferenceTitleWraps() {
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setId(android.R.id.title);
        title.setSingleLine(true);
        row.addView(title);
        // The holder wraps the row directly; binding must turn single-line off on the android
        // title view.
        new CustomCheckboxPreference(RuntimeEnvironment.getApplication()).onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertFalse(title.isSingleLine());
    }

    @Test
    public void glideDecodesArgb8888() throws Exception {
        // getDeclaredMethod with setAccessible reaches the method whatever its visibility.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // Checks that the app's Glide setup asks for full-colour ARGB_8888 bitmaps.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
