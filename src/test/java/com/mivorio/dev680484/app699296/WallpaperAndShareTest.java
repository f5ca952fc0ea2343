/*
 * Robolectric tests of the wallpaper and share actions, reached from the index grid's context menu
 * and from the viewer's options menu. Before each test, LegacyMediaStore is registered under the
 * MediaStore authority, so media URIs the flow obtains resolve to it. Wallpaper tests check the
 * copied bytes against the asset, the permission request or rationale dialog, and which activity
 * the flow starts. Share tests unwrap the chooser's ACTION_SEND intent and read its stream back
 * through the content resolver. Expected bytes always come from the asset named at the same
 * position in the photo_files array.
 */
package com.mivorio.dev680484.app699296;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;

    @Before
    public void legacyMediaStore() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test starts with a fresh provider and an empty path
        // list.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Long-presses the grid cell and picks the context-menu item with the given title. */
    private static void longPressCell(Activity index, int position, int title) {
        RecyclerView grid = index.findViewById(R.id.recycler);
        // The cell fills a hand-built menu instead of going through a real long press, and the
        // item whose title matches goes straight to onContextItemSelected. getChildAt counts
        // laid-out children, so position equals the adapter position only while the grid shows
        // from its first cell.
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        grid.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(index.getString(title))) {
                index.onContextItemSelected(item);
                return;
            }
        }
        fail("no menu item " + index.getString(title));
    }

    private byte[] asset(int position) throws Exception {
        String name = app.getResources().getStringArray(R.array.Gallery112787_photo_files)[position];
        // Assets sit under Gallery112787/gallery_0/ and are named by the photo_files entry at the
        // position, the same path the viewer test uses.
        try (InputStream input = app.getAssets().open("Gallery112787/gallery_0/" + name)) {
            return input.readAllBytes();
        }
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream input = app.getContentResolver().openInputStream(uri)) {
            return input.readAllBytes();
        }
    }

    private static File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Boat Wallpaper/" + name);
    }

    /** The ATTACH_DATA chooser that the flow started, checked down to its grants. */
    private static void assertSetAsChooser(Activity activity) {
        // getNextStartedActivity takes the oldest unread started intent, so each call consumes one
        // start, and the second wallpaper check sees the second chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // media is the MediaStore authority, so the data URI must come from the provider
        // registered in legacyMediaStore.
        assertEquals("media", attach.getData().getAuthority());
        // Masks the flags so that only the two grant bits are compared, and other flags may be
        // set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    private static Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void indexSetsAPhotoAsWallpaper() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Activity index = GalleryStartTest.startIndex();

        longPressCell(index, 1, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(asset(1), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        assertSetAsChooser(index);

        longPressCell(index, 2, R.string.photo_context_menu_wallpaper);
        // The second copy is expected under wallpaper1.jpg rather than over wallpaper.jpg.
        assertArrayEquals(asset(2), Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
        assertSetAsChooser(index);
    }

    @Test
    public void viewerSetsTheCurrentPhotoAsWallpaper() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Gallery112787_Content viewer = PhotoViewerTest.openViewer(2).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(asset(2), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        assertSetAsChooser(viewer);
    }

    @Test
    public void wallpaperAsksForStoragePermissionFirst() throws Exception {
        shadowOf(app).denyPermissions(WRITE);
        Activity index = GalleryStartTest.startIndex();

        longPressCell(index, 0, R.string.photo_context_menu_wallpaper);
        // Without the permission, the flow requests it with request code 2 and writes no copy yet.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertTrue(!wallpaperCopy("wallpaper.jpg").exists());

        // Feeding a granted result for code 2 back to the activity must resume the same pick and
        // write position 0's photo.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(0), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
    }

    @Test
    public void rationaleDialogAsksOnItsPositiveButton() throws Exception {
        shadowOf(app).denyPermissions(WRITE);
        // With the rationale flag set, the viewer is expected to show a dialog first and request
        // the permission only from the dialog's positive button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery112787_Content viewer = PhotoViewerTest.openViewer(0).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's handler may post its work, so the looper is idled before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutASetAsAppTheSystemPickerOpens() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes Robolectric refuse intents that no registered activity
        // handles. Only the picker below handles ACTION_SET_WALLPAPER, so the flow must fall back
        // to it instead of an ATTACH_DATA chooser.
        shadowOf(app).checkActivities(true);
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        Activity index = GalleryStartTest.startIndex();

        longPressCell(index, 0, R.string.photo_context_menu_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnyAppTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // Activities are checked and no picker is registered, so no intent resolves, and the
        // viewer must set the bitmap through WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        Gallery112787_Content viewer = PhotoViewerTest.openViewer(1).get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast yet: the success message must wait for the ACTION_WALLPAPER_CHANGED broadcast,
        // which the test sends itself and then delivers by idling the looper.
        assertNull(ShadowToast.getLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void indexSharesThroughTheAssetProvider() throws Exception {
        Activity index = GalleryStartTest.startIndex();
        longPressCell(index, 0, R.string.photo_context_menu_share);

        Intent send = sharedIntent(index);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The index shares the asset path under the asset provider's authority, and reading the
        // URI back must give the asset's bytes.
        assertEquals("content://com.mivorio.dev680484.app699296.provider.FileAssetProvider/Gallery112787/gallery_0/harbour_red.jpg", uri.toString());
        assertArrayEquals(asset(0), read(uri));
    }

    @Test
    public void viewerSharesACopyThroughTheFileProvider() throws Exception {
        Gallery112787_Content viewer = PhotoViewerTest.openViewer(1).get();

        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent send = sharedIntent(viewer);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike the index, the viewer shares a copy under the package name plus .provider and
        // grants read access on the send intent.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertArrayEquals(asset(1), read(uri));

        // The context menu shares the same page.
        viewer.onContextItemSelected(new ContextMenuBuilder(viewer).add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share));
        // The hand-built item goes straight to the viewer's handler, and the copy it shares must
        // again hold position 1's photo.
        assertArrayEquals(asset(1), read(sharedIntent(viewer).getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void viewerShareThatCannotCopyStartsNothing() throws Exception {
        Gallery112787_Content viewer = PhotoViewerTest.openViewer(1).get();
        // A plain file where the files folder should be makes the copy fail.
        File files = viewer.getFilesDir();
        // Besides making the copy fail, this needs the files folder to be empty, since File.delete
        // fails on a directory that still has entries.
        assertTrue(files.delete() && files.createNewFile());

        shadowOf(viewer).clickMenuItem(R.id.share);
        // A failed copy must start nothing, not even a chooser.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void assetProviderServesItsFiles() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://com.mivorio.dev680484.app699296.provider.FileAssetProvider/Gallery112787/gallery_0/lake_green.jpg");

        // The provider reports image/jpeg for a .jpg asset. It answers a query with _display_name
        // and _size, where the size equals the asset's length, and serves the bytes through a
        // typed open.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("lake_green.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset(1).length, cursor.getLong(cursor.getColumnIndex("_size")));
        }
        try (InputStream input = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(asset(1), input.readAllBytes());
        }

        Uri missing = Uri.parse("content://com.mivorio.dev680484.app699296.provider.FileAssetProvider/none.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail("opened a missing file");
        } catch (FileNotFoundException expected) {
            // A missing asset throws FileNotFoundException, whose message is the
            // unable_to_open_file string formatted with the requested URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), expected.getMessage());
        }
    }
}
