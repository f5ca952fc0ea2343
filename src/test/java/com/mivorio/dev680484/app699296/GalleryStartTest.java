/*
 * End-to-end test of the launch screen. startIndex resolves the launch intent's activity, sets it
 * up, then alternates short sleeps with main-looper idles so background thumbnail decodes can
 * finish and post their results. The checks compare the grid, title, column count and centre
 * pixels against the asset files. Native graphics mode makes decoding and drawing real, so pixel
 * colours can be compared.
 */
package com.mivorio.dev680484.app699296;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The app's start: the launcher screen as a device's launcher opens it. Prints the screen and
 * saves its picture to target/index-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStartTest {

    /** Starts the MAIN/LAUNCHER activity and runs the main looper until every thumbnail shows. */
    static Activity startIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launcher entry, so the test follows whichever
        // activity is declared there.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Gives up after ten seconds, so a missing image fails the later asserts instead of
        // hanging the run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !allLoaded(grid); ) {
            // The sleep lets pool threads finish decoding, and idle then runs their results on the
            // main looper.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static boolean allLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not loaded, so the wait goes on until cells are laid out.
        return grid.getChildCount() > 0;
    }

    /** The colour at the centre of an asset image. */
    static int assetColour(String assetPath) throws Exception {
        // try-with-resources closes the asset stream even if decoding throws.
        try (InputStream input = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    static int centreColour(ImageView view) {
        // The cast fails with ClassCastException if the cell holds anything but a bitmap drawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void launcherShowsTheThumbnailGrid() throws Exception {
        Activity activity = startIndex();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery112787_photo_index_files);

        System.out.println("Screen: " + activity.getTitle());
        assertEquals(activity.getString(R.string.Gallery112787_activity_title), activity.getTitle().toString());
        // The default 320x470 screen: a third of the shorter side is 106, 320 / 106 rounds up to
        // 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Every listed file must have a laid-out cell.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull("thumbnail " + i + " loaded", thumbnail.getDrawable());
            // The mask drops alpha, so the colour prints as six hex digits.
            System.out.printf("Cell %d: %s, %dx%d, colour #%06X%n", i, files[i], thumbnail.getLayoutParams().width,
                    thumbnail.getLayoutParams().height, centreColour(thumbnail) & 0xFFFFFF);
            assertEquals(80, thumbnail.getLayoutParams().width);
            // Comparing centre pixels checks that each cell shows its own file, in list order.
            assertEquals(assetColour("Gallery112787/gallery_0/" + files[i]), centreColour(thumbnail));
        }

        android.view.View window = activity.getWindow().getDecorView();
        // The decor view's size after setup gives the picture's dimensions.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // A relative path, resolved against the working directory of the test run.
        File file = new File("target/index-screen.png");
        try (FileOutputStream output = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    @Test
    public void tappingACellOpensThatPhoto() throws Exception {
        Activity activity = startIndex();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The second cell, at position 1.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery112787_Content.class.getName(), started.getComponent().getClassName());
        // The position travels as the index_position extra; the default of -1 would show the extra
        // is absent.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }
}
