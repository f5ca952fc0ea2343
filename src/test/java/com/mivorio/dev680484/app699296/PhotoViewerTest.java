/*
 * Robolectric tests of the photo viewer activity and of AspectRatioImageView. openViewer starts
 * Gallery112787_Content at a position, page reaches that position's view through the pager
 * adapter, and loadedPhoto drives the main looper until the page's image is set. assertShows
 * combines them to check photo, title and caption against the string arrays at the same position.
 * The measure helper places the view under a 400x400 ancestor with a 200x100 drawable and returns
 * its measured size for given fit attributes and spec modes.
 */
package com.mivorio.dev680484.app699296;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * setup() takes the activity through create, start and resume, so its pager and adapter exist
     * when this returns; the position travels in the index_position extra.
     */
    static ActivityController<Gallery112787_Content> openViewer(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery112787_Content.class);
        return Robolectric.buildActivity(Gallery112787_Content.class, intent.putExtra("index_position", index)).setup();
    }

    static View page(Gallery112787_Content viewer, int position) {
        // Goes through the adapter's fragmentRefs entry for the position, so the pager must
        // already have created that page.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /** Runs the main looper until the page's photo has loaded. */
    static ImageView loadedPhoto(View page) throws InterruptedException {
        ImageView photo = page.findViewById(R.id.photo);
        // Each pass sleeps 5 ms and then runs whatever the main looper has queued, so a load that
        // posts its result back can land. After 10 seconds of wall time the loop stops and returns
        // the view even without a drawable, which leaves the caller's colour assertion to fail.
        for (long end = System.currentTimeMillis() + 10000; photo.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return photo;
    }

    private static void assertShows(Gallery112787_Content viewer, int position) throws Exception {
        String[] files = viewer.getResources().getStringArray(R.array.Gallery112787_photo_files);
        View page = page(viewer, position);
        // Compares the centre pixel colour of the asset file with that of the shown drawable,
        // because the view holds a decoded image rather than the file's bytes.
        assertEquals(GalleryStartTest.assetColour("Gallery112787/gallery_0/" + files[position]),
                GalleryStartTest.centreColour(loadedPhoto(page)));
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery112787_photo_titles)[position],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery112787_photo_captions)[position],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void opensAtTheTappedPhotoAndPagesOn() throws Exception {
        Gallery112787_Content viewer = openViewer(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertShows(viewer, 1);

        // The smooth scroll only advances as the looper's clock moves, so one simulated second
        // passes before the current item and page 2 are checked.
        viewer.pager.setCurrentItem(2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, viewer.pager.getCurrentItem());
        assertShows(viewer, 2);
    }

    private static void assertCaptions(Gallery112787_Content viewer, int visibility) {
        // Idles first so that a menu click or a recreation has settled. Pages 0 and 1 are both
        // checked, so the toggle must reach the neighbouring page as well as the shown one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int position : new int[] {0, 1}) {
            assertEquals("page " + position, visibility, page(viewer, position).findViewById(R.id.caption).getVisibility());
        }
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery112787_Content> controller = openViewer(0);
        assertCaptions(controller.get(), View.VISIBLE);

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(controller.get(), View.GONE);

        // Recreation replaces the activity and its pages, so captions still being GONE afterwards
        // shows that the setting outlives the old instance.
        controller.recreate();
        assertCaptions(controller.get(), View.GONE);

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(controller.get(), View.VISIBLE);
    }

    private static int[] measure(AttributeSet attributes, int widthMode, int heightMode) {
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        // This id lets the capped case's parentViewId of @id/pager find the ancestor; the other
        // cases set no parentViewId.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes);
        ancestor.addView(view);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        // An UNSPECIFIED spec carries size 0, as a scrolling parent's may.
        view.measure(MeasureSpec.makeMeasureSpec(widthMode == MeasureSpec.UNSPECIFIED ? 0 : 300, widthMode),
                MeasureSpec.makeMeasureSpec(heightMode == MeasureSpec.UNSPECIFIED ? 0 : 300, heightMode));
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    private static AttributeSet fit(String fit) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.fit, fit).build();
    }

    @Test
    public void aspectRatioImageViewMeasuresToItsDrawable() {
        int exactly = MeasureSpec.EXACTLY;
        // With the 200x100 drawable (2:1): fitting both sides within at most 300x300 gives
        // 300x150. Fitting the exact width of 300 gives a height of 150. Fitting only the exact
        // height of 300 gives a width of 600.
        assertEquals("300x150", size(measure(fit("width|height"), MeasureSpec.AT_MOST, MeasureSpec.AT_MOST)));
        assertEquals("300x150", size(measure(fit("width"), exactly, exactly)));
        assertEquals("600x300", size(measure(fit("height"), exactly, exactly)));
        // In a vertically scrolling parent only the width limits the photo.
        assertEquals("300x150", size(measure(fit("width|height"), exactly, MeasureSpec.UNSPECIFIED)));
        // The ancestor caps the space at half its 400x400: 200x200 holds 200x100.
        AttributeSet capped = Robolectric.buildAttributeSet().addAttribute(R.attr.fit, "width|height")
                .addAttribute(R.attr.parentViewId, "@id/pager").addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.heightRatio, "0.5").build();
        assertEquals("200x100", size(measure(capped, exactly, exactly)));
    }

    private static String size(int[] size) {
        return size[0] + "x" + size[1];
    }
}
