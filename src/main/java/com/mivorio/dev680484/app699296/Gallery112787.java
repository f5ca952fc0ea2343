/*
 * Shows a grid of photo thumbnails taken from the app's assets and lets the user open a photo, set
 * it as wallpaper or share it. onCreate sizes the columns from the screen and attaches
 * PhotoAdapter, which reads asset names from a string array and fills each cell through
 * ImageCache. A tap calls back into this activity's openContentActivity with the row index. A long
 * press builds a context menu whose group id picks the action and whose item id carries the row.
 * The wallpaper action first asks for storage permission, then either copies the asset to public
 * storage and offers a chooser, or streams it straight to WallpaperManager. pendingPosition and
 * wallpaperPending carry that state across the permission request and the wallpaper-changed
 * broadcast.
 */
package com.mivorio.dev680484.app699296;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements ItemClickListener so that every view holder can send taps back to this activity's
 * openContentActivity.
 */
public class Gallery112787 extends MivorioActivity implements ItemClickListener {

    /**
     * This is evaluated once when the class loads. The wallpaper option exists only when
     * ShareIntents.isWallpaperDisabled() returns false.
     */
    private static boolean wallpaperEnabled = !ShareIntents.isWallpaperDisabled();

    /**
     * Read by each view holder and by onContextItemSelected; it is fixed at true, so the share
     * entry always appears.
     */
    private static boolean shareEnabled =  true ;

	/**
	 * Static, so every instance of this activity shares one helper; showInterstitial hands it the
	 * current activity.
	 */
	private static MivorioActivity.DialogHelper dialogHelper = new MivorioActivity.DialogHelper();

     /**
      * Set in onCreate only when the layout contains the recycler view.
      */
     PhotoAdapter photoAdapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

        /**
         * -1 means not yet resolved; onCreate asks IndexResolver only while it still holds -1.
         */
        int startIndex = -1;
        private int lastIndex = -1;

	/**
	 * Set true just before a direct WallpaperManager write and reset on failure or once the
	 * wallpaper-changed broadcast arrives, so the success toast appears only for writes made here.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
	 * activity's whole life.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Both are computed in onCreate from the display size; columnWidth also becomes the square
	 * thumbnail size.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
	 */
	private int layoutType = 1;

    /**
     * Set to 2 before a permission request so that the rationale dialog's listener can pass the
     * same code.
     */
    int permissionRequestCode;

    /**
     * Row picked for the wallpaper action, kept so the row is still known after the asynchronous
     * permission result.
     */
    private int pendingPosition;

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 is the one used by both permission paths in onContextItemSelected; on a grant it
        // resumes the wallpaper action for the saved row, and any other code goes to the
        // superclass.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

	/**
	 * Creates one cell for each entry in the photo index array. A row's position also indexes the
	 * full-size array in getPhotoPath, so a thumbnail matches its photo only when both arrays
	 * share order and length.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        private int thumbnailSize;

        int fileArrayId = R.array.Gallery112787_photo_index_files;
        String[] fileNames;
        Resources resources;

        /**
         * Reads the name array once at construction; thumbnailSize is passed on to every holder so
         * each cell is square.
         */
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache  = ImageCache.getInstance(context);

            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;

        }

        @Override
        public final int getItemCount() {
            // The row count equals the length of the index array read in the constructor.
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;

            // Returns early when the inflated cell has no thumbnail view, leaving the cell blank.
            if (photoHolder == null)
                return;
            if (photoHolder.thumbnail == null)
                return;

            // Asset paths are relative to the assets root; for example, an entry "a.jpg" becomes
            // "Gallery112787/gallery_0/a.jpg".
            String fileName = "Gallery112787/gallery_0/" + fileNames[position];

            ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(photoHolder.thumbnail, fileName);
            // The tag is set to the path before the lookup and cleared when the cache already
            // holds a drawable, so the tag is non-null only while the cell has no cached image.
            photoHolder.thumbnail.setTag(fileName);
            BitmapDrawable drawable = imageCache.get(fileName, thumbnailLoadTask);
            if (drawable != null) {
                photoHolder.thumbnail.setImageDrawable(drawable);
                photoHolder.thumbnail.setTag(null);
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context and does not attach the view, as RecyclerView
            // requires.
            View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return  new PhotoViewHolder(cellView,thumbnailSize, clickListener);
        }

        /**
         * Forwards taps to the listener and builds the long-press menu for its row.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener itemClickListener;

            public PhotoViewHolder(View cellView, int thumbnailSize, ItemClickListener itemClickListener) {
                super(cellView);

                this.itemClickListener = itemClickListener;
                cellView.setOnClickListener(this);
                // The menu listener is registered only when at least one action exists, so a long
                // press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled)
                    cellView.setOnCreateContextMenuListener(this);

                // Missing thumbnail views are tolerated here and checked again in
                // onBindViewHolder.
                thumbnail = (ImageView)cellView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }

            @Override
            public final void onClick(View v) {
                if (itemClickListener != null) {
                    int index = getAdapterPosition();
                    itemClickListener.openContentActivity(index);
                }
            }

            /**
             * onContextItemSelected decodes each entry: the group id picks the action (Menu.FIRST
             * for wallpaper, Menu.FIRST + 2 for share) and the item id is the adapter position.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

	private Uri exportPhotoToStorage(int index, boolean prepareForWallpaper) {

		String photoPath = getPhotoPath(index);
		if (photoPath == "") {
			return null;
		}

        Uri photoUri = Uri.parse(photoPath);

		if (photoUri != null ) {
			String fileName = photoUri.getLastPathSegment();
			String extension = fileName.substring(fileName.lastIndexOf("."));

            if (prepareForWallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                } else {
                    extension = ".jpg";
                }
                fileName = "wallpaper";
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
            }

            File imagesFolder = null;

            // Public directory lookup is used from FROYO on; older builds put the same folder
            // together by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Boat Wallpaper");
            } else {
                imagesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Boat Wallpaper");
            }
			// Creates the folder and any missing parents on the first export.
			if (!imagesFolder.exists()) {
				imagesFolder.mkdirs();
			}

            String imagePath = imagesFolder.getAbsolutePath();
            if (imagePath == null) {
                return null;
            }

            // Picks a name that does not clash with existing files, so earlier exports are never
            // overwritten.
            imagePath = buildUniqueFilePath(imagePath, fileName, extension);

            Uri exportLocation = null;

			if (imagePath != null) {
                exportLocation = Uri.parse(imagePath);
            }
			File photoFile = null;
			if ( exportLocation != null) {
                photoFile = new File(exportLocation.getPath());
            }

			if (photoFile != null) {
				try {
					// openFd opens the asset at its path inside the app's assets.
					copyAssetToFile(getResources().getAssets().openFd(photoPath), photoFile);
					// The scan broadcast gets the new file indexed so that gallery apps and
					// findOrInsertMediaUri can find it.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportLocation);
					sendBroadcast(mediaScanIntent);
				} catch (IOException e) {
					e.printStackTrace();
					// Without the file findOrInsertMediaUri returns null, so no chooser opens.
					photoFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

			return exportLocation;
		}

		return null;
	}

    /**
     * Turns a file path into a MediaStore content Uri. It reuses the row whose DATA column equals
     * the path, inserts a new row holding only that path when none exists but the file does, and
     * returns null when the file is absent.
     */
    private static Uri findOrInsertMediaUri(Context context, File image) {
        String filePath = image.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri uri = null;

        if (cursor != null && cursor.moveToFirst()) {
            // The id is read before the cursor is closed and is then appended to the images
            // collection Uri.
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (image.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);

                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }

        return uri;
    }

    /**
     * Appends a growing counter until the name is free. For example, if "wallpaper.jpg" and
     * "wallpaper1.jpg" exist, the loop stops at i = 2 and returns ".../wallpaper2.jpg".
     */
    private static String buildUniqueFilePath(String path, String fileName, String extension) {

		String result = path + File.separator + fileName + extension;

		File testFile = new File(path, fileName + extension);
		int i = 0;
		while (testFile.exists()) {
			i++;
			result = path +  File.separator + fileName + i +  extension;
			testFile = new File(path, fileName + i + extension);
		}

		return "file://" + result;
	}
	/**
	 * Streams the asset into targetFile; an IOException from reading, writing or closing is logged
	 * and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {

			// Copies in 8 KB chunks until read returns -1 at the end of the asset.
			byte[] buf = new byte[8192];

			bis = new BufferedInputStream(afd.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(targetFile));

			int bytesRead = -1;
			while ( (bytesRead = bis.read(buf)) != -1) {
				bos.write(buf, 0, bytesRead);
			}

		} catch (IOException e) {
            e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed in finally so they are released even when the copy throws.
			try {
				if (bis != null)
					bis.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
                e.printStackTrace();
                throw e;
			}
		}
	}

	/**
	 * Inner class, so it reads and resets the outer activity's wallpaperPending flag.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Indexes the full-size array, not the thumbnail array, and returns "" for an empty entry;
	 * callers test for "" before using the path.
	 */
	private String getPhotoPath(int index) {
        String basePath = "Gallery112787/gallery_0/";

		String[] photoFiles = getResources().getStringArray(R.array.Gallery112787_photo_files);
		if (!"".equals(photoFiles[index])) {
			return basePath +  photoFiles[index];
		}
		return "";
	}

    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            // From GINGERBREAD on, or when WallpaperCompat reports support, the photo goes through
            // the export-and-chooser path; otherwise it is streamed straight from assets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.isSetAsSupported()) {
                chooseWallpaperApp(photoIndex);
                return;
            }

            final String photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                try {
                    // The flag is set before setStream so the broadcast fired by the change finds
                    // it true and shows the success toast.
                    this.wallpaperPending = true;
                    try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    }
                } catch (IOException ex) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports the photo, resolves a MediaStore Uri for it and offers an ACTION_ATTACH_DATA chooser
     * so the user picks the app that sets it.
     */
    private void chooseWallpaperApp(int photoIndex) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                // Inside this guard wallpaperEnabled is true, so the export always uses wallpaper
                // naming.
                Uri exportLocation = exportPhotoToStorage(photoIndex, wallpaperEnabled);

                File photoFile = new File(exportLocation.getPath());

                // Returns null when the exported file is absent, for example after a failed copy,
                // and then no chooser is started.
                Uri photoUri = findOrInsertMediaUri(this, photoFile);
                if (photoUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(photoUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the MediaStore Uri.
                    attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // With no app to handle the chooser, a custom wallpaper picker is tried
                        // first, then a direct write of the asset stream.
                        if (WallpaperCompat.hasCustomWallpaperPicker()) {
                            WallpaperCompat.openWallpaperPicker(this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                this.wallpaperPending = true;
                                try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                }
                            }
                        } catch (IOException ioex) {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                        catch (NullPointerException npe) {

                        }

                    }
                }
            }

        }
    }

    @Override
    public final void openContentActivity(int index) {
        try {
            // The content activity is looked up by name; if the class is not found, the tap does
            // nothing.
            Class<?> clazz = Class.forName("com.mivorio.dev680484.app699296.Gallery112787_Content");
            Intent content = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing content activity in the stack; the row is passed under
            // the "index_position" extra.
            content.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            content.putExtra("index_position", index);
            ContentLauncher.launch(this, content);
        } catch (ClassNotFoundException exception) {

        }
    }

    @Override
    protected final boolean shouldShowAd() {
        // Always false for this screen.
        return false;
    }

    @Override
    public final String[] getContentClassNames() {
        // Names of the content activity classes come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected final String getTitleText() {
        return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery112787_activity_title);
	}

	@Override
	protected final boolean showInterstitial() {
		String adUnitId = "none";
		// The result comes from the shared static helper, given the unit id "none".
		return dialogHelper.showOnce(Gallery112787.this, adUnitId);
	}

	@Override
	protected final void initLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAds() {
		super.loadAds();
		// After the superclass loads ads, the banner is attached to this layout's ad container.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdManager.attachBanner(this, adLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position set in onCreateContextMenu.
        int i = item.getItemId();

        // An item id of NO_POSITION comes from a holder no longer bound to a row, so no photo can
        // be resolved and the item goes to the superclass.
        if (i == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

		switch (item.getGroupId())
		{
		case Menu.FIRST:
			if (wallpaperEnabled) {
                int position = item.getItemId();
                // Stored so that the rationale dialog's listener, which runs later, requests with
                // the same code.
                permissionRequestCode = 2;

                // Saved before any permission request, because the result arrives asynchronously
                // in onRequestPermissionsResult.
                pendingPosition = position;

                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // When a rationale is due, an explanation dialog comes first and only its OK
                    // button starts the request; Cancel drops the action.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        String alertMessage = getString(R.string.file_save_permission_request);

                        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery112787.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        };
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, alertListener).setNegativeButton(android.R.string.cancel, alertListener).create()
                                .show();

                    } else {
                        // The literal 2 matches permissionRequestCode and the case handled in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);

                    }

                } else {
                    // Permission has already been granted

                    setAsWallpaper(pendingPosition);

                }
			}

			return true;
		case Menu.FIRST + 1:
			// Consumed without any action.
			return true;
		case Menu.FIRST + 2:
			if (shareEnabled) {
				int position = item.getItemId();

                Intent shareIntent = null;

                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    // An empty path leaves shareIntent null, so no chooser is started.
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // The asset path is appended to the app's FileAssetProvider authority, so
                        // the receiving app reads the photo through that provider and no file is
                        // written here.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev680484.app699296.provider.FileAssetProvider/" + photoPath));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                if (shareIntent != null) {
					startActivity(shareIntent);
				}
			}

			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before any wallpaper action can run, so a direct write made from this screen
		// always reaches the receiver.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

        if (startIndex == -1) {
            startIndex = IndexResolver.resolveStartIndex(this);
        }
		// Runs before the views are looked up, since the views come from the layout set up through
		// this call.
		setUpActivity();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Start from a third of the shorter screen side, then spread the columns evenly over the width
            int minDimension = Math.min(
                    display.getWidth() / 3,
                    display.getHeight() / 3);

            columnWidth = minDimension;
            // For example, on a 1000x1500 display the start width is min(333, 500) = 333, giving
            // 1000 / 333 = 3 columns. Since 3 < 3.003, the count rises to 4 and the width becomes
            // 1000 / 4 = 250. On a 1080-wide display the division is exact (3 columns of 360), so
            // no column is added.
            columnCount = display.getWidth() / columnWidth;
            if ((double)columnCount < (double) display.getWidth()/ (double)columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // The cell size does not depend on the adapter's contents, so RecyclerView can skip
            // re-measuring when data changes.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this) ;
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The final column width becomes the square thumbnail size, and this activity receives
            // the taps.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            switch (layoutType){
                case 0: break;
                // Spacing of 4.0F is added only to the grid layout.
                case 1: recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
                    break;
                case 2: break;
                default: break;
            }

            recyclerView.setAdapter(photoAdapter);

        }

		// The banner is attached once the content view and list are in place.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdManager.attachBanner(this, adLayout);
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the activity is destroyed.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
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
