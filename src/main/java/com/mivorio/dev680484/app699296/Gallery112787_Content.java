/*
 * Shows a swipeable pager of photos bundled as assets and listed in the Gallery112787_photo_files
 * array, and lets the user toggle captions, share the current photo or set it as wallpaper.
 * PhotoPagerAdapter creates one fragment per photo and keeps weak references to live fragments, so
 * a caption toggle reaches pages other than the current one. Sharing copies the asset into
 * internal storage and sends it through a file provider Uri. Setting a wallpaper first checks
 * external storage write permission, then either streams the asset to WallpaperManager or saves a
 * copy under Pictures, registers it with MediaStore and opens an ATTACH_DATA chooser. The
 * wallpaperPending flag ties a direct set to the receiver that shows the success toast, and
 * caption visibility survives recreation under the CaptionState bundle key.
 */
package com.mivorio.dev680484.app699296;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is also its own pager listener, so scrolling and page selection keep the captions
 * of the pages being shown in step with captionsVisible.
 */
public class Gallery112787_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * pagerAdapter and pager are assigned in onCreate and are null before it runs.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 by requestWallpaperPermission and read by its rationale dialog listener;
     * onRequestPermissionsResult matches the same value as a literal 2.
     */
    private int permissionRequestCode;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager on the page given by the index_position intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entries and both
     * wallpaper routes.
     */
    private boolean wallpaperEnabled = !ShareIntents.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Decides whether the captions menu item exists, and gives the starting caption state when
     * there is no saved state.
     */
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared by the receiver or on
     * failure; it marks the next WALLPAPER_CHANGED broadcast as one caused by this activity.
     */
    private boolean wallpaperPending = false;
    /**
     * One caption state is shared by all pages; getItem passes it to each new fragment, and the
     * captions menu item flips it.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Static, so the same helper serves every instance of this activity; showInterstitial queries
     * it with the key "none".
     */
    private static MivorioActivity.DialogHelper dialogHelper = new DialogHelper();
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates.
     */
    private ImageCache imageCache;

    private Uri saveToPictures(int position, boolean forWallpaper) {
        String assetPath = this.getPhotoPath(position);
        File file = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String name = assetUri.getLastPathSegment();
                // The extension starts at the last dot, so the segment "sea.jpg" gives ".jpg".
                String extension = name.substring(name.lastIndexOf("."));
                if(forWallpaper) {
                    if(name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(name == null || "".equals(name)) {
                    extension = ".jpg";
                    name = "image";
                }

                File directory;
                // From FROYO on, the platform supplies the public Pictures directory; older
                // versions build the same location by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Boat Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Boat Wallpaper");
                }

                // The result of mkdirs is not checked; if the folder is still missing, the
                // FileOutputStream in copyAssetToFile throws and the catch below handles it.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String path = directory.getAbsolutePath();
                if(path != null) {
                    path = uniqueFileUrl(path, name, extension);
                }

                Uri fileUri;
                if(path != null) {
                    fileUri = Uri.parse(path);
                    if(fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if(file != null) {
                    try {
                        // The copy comes first, and the scan broadcast is sent only after it
                        // succeeds, so the media scanner indexes a complete file.
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), file);
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Without the file findOrInsertMediaUri finds nothing, so no chooser opens.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content Uri, built from EXTERNAL_CONTENT_URI plus the row's _ID. If no row
     * matches and the file exists, a row holding just that path is inserted and its Uri returned;
     * otherwise the result is null. setAsWallpaper puts this content Uri, not the file Uri, on the
     * ATTACH_DATA intent.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        Uri uri;
        if(cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            uri = null;
            if(file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        // The cursor is closed on both branches, including after an insert made while it was still
        // open.
        if(cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);

        // The loop condition checks the File that was rebuilt at the end of the previous pass, so
        // each new counter value is tested.
        for(int counter = 0; file.exists(); file = new File(directory, fileName)) {
            ++counter;
            fileName = baseName + counter + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Positions outside the adapter's range are ignored, which covers position + 1 past the last
     * page in onPageScrolled. instantiateItem returns the fragment the adapter already holds for
     * the position, or has getItem create one, and it also refreshes that position's entry in
     * fragmentRefs.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if(fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }

    }

    /**
     * Streams the descriptor's content into file in 8 KB chunks until read returns -1. Errors are
     * printed and rethrown so saveToPictures can delete the partial file, and both streams are
     * closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The same listener handles both buttons and tells them apart by its which argument.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into the app's internal files directory under a name made of
     * System.currentTimeMillis() plus the asset's extension, such as ".jpg". It then returns an
     * ACTION_SEND intent whose EXTRA_STREAM is a FileProvider Uri with the authority packageName +
     * ".provider". The result is null when sharing is disabled, when the position has no asset, or
     * when any exception occurs during the copy or the Uri lookup.
     */
    private Intent buildShareIntent(int position) {
        if(this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(this.getFilesDir(), fileName);

                try (InputStream input = this.getAssets().open(assetPath);
                     FileOutputStream output = new FileOutputStream(file)) {
                    // Uses a 1 KB buffer and stops on any read of zero or fewer bytes.
                    byte[] buffer = new byte[1024];

                    while(true) {
                        int read = input.read(buffer, 0, 1024);
                        if(read <= 0) {
                            break;
                        }

                        output.write(buffer, 0, read);
                    }

                    Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // The read grant lets the chosen app open the provider Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null from buildShareIntent comes
     * back as null, so callers skip startActivity.
     */
    private Intent createShareChooser(int position) {
        if(this.shareEnabled) {
            Intent intent = this.buildShareIntent(position);
            if(intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a pager position to its asset path; for example, position 0 with the entry "a.jpg"
     * gives "Gallery112787/gallery_0/a.jpg". An out-of-range position or a blank entry yields the
     * empty string, which every caller checks for before using the path.
     */
    private String getPhotoPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Gallery112787_photo_files);
        if(position >= 0 && position < files.length && !"".equals(files[position])) {
            return "Gallery112787/gallery_0/" + files[position];
        }

        return "";
    }

    /**
     * Chooses the wallpaper route. Below GINGERBREAD, when WallpaperCompat reports no set-as
     * support, the asset stream goes straight to WallpaperManager; in every other case
     * setAsWallpaper saves a copy and opens an ATTACH_DATA chooser. wallpaperPending is set before
     * setStream so that the WALLPAPER_CHANGED broadcast that follows shows the success toast.
     */
    private void setWallpaperFromAsset(int position) {
        if(this.wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.isSetAsSupported()) {
                String assetPath = this.getPhotoPath(position);
                if(assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        // The pending flag is cleared so a later unrelated wallpaper change shows
                        // no toast.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // This return keeps the direct route from also running setAsWallpaper.
                return;
            }

            this.setAsWallpaper(position);
        }
    }

    /**
     * Saves a wallpaper-named copy through saveToPictures (forWallpaper is true because
     * wallpaperEnabled is checked above), resolves its MediaStore content Uri and starts a chooser
     * for ACTION_ATTACH_DATA. If no activity can take the chooser, it opens a custom wallpaper
     * picker when WallpaperCompat reports one, and otherwise streams the asset straight to
     * WallpaperManager. Nothing starts when no content Uri is found, for example after a failed
     * copy that deleted the file.
     */
    private void setAsWallpaper(int position) {
        if(this.wallpaperEnabled) {
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                Uri fileUri = this.saveToPictures(position, this.wallpaperEnabled);
                Uri contentUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
                if(contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The chosen app may read the image and write back to it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if(WallpaperCompat.hasCustomWallpaperPicker()) {
                            WallpaperCompat.openWallpaperPicker(this);
                            return;
                        }

                        // No activity handles ATTACH_DATA, so set the wallpaper directly.
                        try {
                            if(assetPath != "") {
                                try {
                                    // As in setWallpaperFromAsset, the flag is raised before
                                    // setStream so the receiver can tell this change apart from
                                    // others.
                                    this.wallpaperPending = true;
                                    try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    }
                                } catch (IOException ioException) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException nullPointerException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes sure WRITE_EXTERNAL_STORAGE is held before setting the wallpaper. If it is already
     * granted, the current page is used at once. If the system suggests a rationale, a confirm
     * dialog asks first; otherwise the permission is requested directly. After a grant,
     * onRequestPermissionsResult picks up the flow under request code 2.
     */
    private void requestWallpaperPermission() {
        // Assigned before the dialog is built because its listener reads the field when the user
        // taps a button.
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.showConfirmDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any button but the positive one leaves the permission unrequested.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery112787_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery112787_Content.this.permissionRequestCode);
                        }

                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setWallpaperFromAsset(this.pager.getCurrentItem());
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag, both the left page (position) and the page coming in from the right (position
     * + 1) get captionsVisible without animation, so both visible pages match while they slide.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        this.updateFragmentCaptions(position, this.captionsVisible, false);
        this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    protected final boolean shouldShowAd() {
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeView on every page change, then syncs the caption of the newly
        // selected page.
        this.pager.activeView = null;
        this.updateFragmentCaptions(position, this.captionsVisible, false);
    }

    @Override
    public final String[] getContentClassNames() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery112787_activity_title);
    }

    @Override
    protected final boolean showInterstitial() {
        return dialogHelper.shouldShow(this, "none");
    }

    @Override
    protected final void initLayout() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Swaps the unpinned detail themes from the superclass for their pinned versions; for example,
     * UnpinnedNoImage becomes PinnedNoImage, and any other theme passes through unchanged.
     */
    @Override
    public final int getThemeResId() {
        int theme = super.getThemeResId();
        if(theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(theme == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        // The content banner goes into contentAdLayout after the superclass has loaded its own
        // ads.
        AdManager.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Location.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match onCreateContextMenu: Menu.FIRST sets the wallpaper and Menu.FIRST + 2 shares.
     * Menu.FIRST + 1 is consumed without action. Without a current page (-1), handling goes to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int current = this.pager.getCurrentItem();
        if(current == -1) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
        case Menu.FIRST:
            if(this.wallpaperEnabled) {
                // The permission check ends in setWallpaperFromAsset for the page that is current
                // when it finishes.
                this.requestWallpaperPermission();
            }

            return true;
        case Menu.FIRST + 1:
            return true;
        case Menu.FIRST + 2:
            if(this.shareEnabled) {
                Intent chooser = this.createShareChooser(current);
                if(chooser != null) {
                    this.startActivity(chooser);
                }
            }

            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Order matters here: captionsVisible and imageCache are set before the adapter is attached,
     * because getItem reads both when the pager creates its first fragments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setUpActivity();
        boolean visible;
        if(savedInstanceState != null) {
            // The saved CaptionState wins over captionsEnabled and defaults to true when the key
            // is absent.
            visible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            visible = this.captionsEnabled;
        }

        this.captionsVisible = visible;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperSetReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // A 16 dp gap between pages, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        int index;
        if(this.restorePosition) {
            Bundle extras = this.getIntent().getExtras();
            if(extras != null) {
                // -1 means no start page was given, and then the pager stays on its default page.
                index = extras.getInt("index_position", -1);
            } else {
                index = -1;
            }

            if(index != -1) {
                // Passing false for smoothScroll makes the pager jump to the page without
                // animating.
                this.pager.setCurrentItem(index, false);
            }
        }

        AdManager.loadBanner(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.Location.CONTENT);
    }

    /**
     * Actions are identified by group id rather than item id: every item uses id 0 and order 0,
     * and onContextItemSelected switches on getGroupId.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * Removes the captions and wallpaper items from the inflated menu when they are disabled; the
     * share item is added in code rather than inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            // Share stays on the action bar instead of in the overflow.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperSetReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        if(itemId != R.id.captions) {
            switch(itemId) {
            case R.id.set_as_wallpaper:
                this.requestWallpaperPermission();
                handled = true;
                break;
            case R.id.share:
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if(chooser != null) {
                    this.startActivity(chooser);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
            }
        } else {
            // The current page animates its caption change. Every other fragment still reachable
            // through fragmentRefs switches without animation, and fragments created later pick up
            // the new captionsVisible in getItem.
            this.captionsVisible = !this.captionsVisible;
            int current = this.pager.getCurrentItem();
            this.updateFragmentCaptions(current, this.captionsVisible, true);
            for(int index = 0; index < this.pagerAdapter.getCount(); index++) {
                Fragment fragment = null;
                // get returns null for a position that was never instantiated, and the reference
                // yields null once it has been cleared or collected; both cases are skipped.
                WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(index);
                if(reference != null) {
                    fragment = reference.get();
                }

                PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                if(index != current && photoFragment != null) {
                    photoFragment.setCaptionVisible(this.captionsVisible, false);
                }
            }
            handled = true;
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper request from requestWallpaperPermission. grantResults is empty
        // when the request is cancelled, hence the length check.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the page that is current when the result arrives, which can differ from the
                // page shown when the request started.
                this.setWallpaperFromAsset(this.pager.getCurrentItem());
            }

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Reads the same CaptionState key as onCreate, with the same default of true, before
            // the superclass restores the views.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Saved under CaptionState for onCreate and onRestoreInstanceState to read back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reacts to every WALLPAPER_CHANGED broadcast, but shows a toast only when wallpaperPending is
     * set, then clears the flag so later changes stay silent. Wallpapers set through the
     * ATTACH_DATA chooser never raise the flag, so they show no toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery112787_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery112787_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Builds one PhotoViewerFragment per photo from three parallel resource arrays and records
     * each live fragment in fragmentRefs, so the activity can update pages other than the current
     * one.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        // Fragments currently instantiated by the pager, keyed by position.
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but its map entry stays; instantiateItem replaces the entry
            // when the page comes back.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if(reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the files array again on every call, and its length is the page count.
            return Gallery112787_Content.this.getResources().getStringArray(R.array.Gallery112787_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery112787_Content.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery112787_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery112787_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery112787_photo_captions);
                if(files != null && titles != null && captions != null) {
                    // titles and captions are read at the same index as files, so both arrays need
                    // at least as many entries as the files array.
                    return PhotoViewerFragment.newInstance("Gallery112787/gallery_0/" + files[position], titles[position],
                            captions[position], Gallery112787_Content.this.captionsVisible, Gallery112787_Content.this.imageCache);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment it already holds for the position, or one newly built by
            // getItem; any older reference stored for the position is cleared before the new one
            // is put in.
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if(reference != null) {
                    reference.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
