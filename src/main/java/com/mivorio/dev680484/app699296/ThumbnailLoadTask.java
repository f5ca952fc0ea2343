/*
 * Background asset decoder for one ImageView. The constructor runs on the main thread and captures
 * the resources, the shared cache and the target size. doInBackground reads the asset twice, first
 * for its bounds and then scaled. onPostExecute runs on the main thread, caches the result, and
 * sets it only if the view is still alive and tagged with this asset.
 */
package com.mivorio.dev680484.app699296;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, scaled down to the view's fixed size (TextureLimits where
 * it has none), caches it, and shows it while the view's tag still names the asset.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final Resources resources;
    private final ImageCache imageCache;
    private final int width;
    private final int height;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        // Held weakly, so a pending task does not keep a closed screen's view in memory.
        this.viewRef = new WeakReference<ImageView>(imageView);
        this.assetPath = assetPath;
        this.resources = imageView.getResources();
        this.imageCache = ImageCache.getInstance(imageView.getContext());
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Wrap-content and match-parent sizes are not positive, so they fall back to the texture
        // limits.
        this.width = params != null && params.width > 0 ? params.width : TextureLimits.maxWidth;
        this.height = params != null && params.height > 0 ? params.height : TextureLimits.maxHeight;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        AssetManager assets = resources.getAssets();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds only: no pixels are allocated, and only outWidth and outHeight are filled.
            decode(assets, options);
            // The largest power of two that keeps both sides at least the wanted size.
            int sampleSize = 1;
            // For a 1000x800 image wanted at 200x200: 2 gives 500x400 and 4 gives 250x200, both
            // large enough; 8 would give 125x100, so the loop stops at 4.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(assets, options);
            // An asset the decoder cannot read gives a null bitmap and so a null result, which
            // onPostExecute ignores.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            // A missing or unreadable asset also gives null, and the view stays empty.
            return null;
        }
    }

    private Bitmap decode(AssetManager assets, BitmapFactory.Options options) throws IOException {
        // Each decode opens the asset afresh, because the bounds pass has consumed the stream.
        InputStream input = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            input.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // The result is cached even if the view is gone, so the next request for this path hits.
        imageCache.put(assetPath, drawable);
        ImageView imageView = viewRef.get();
        // The tag check drops the result when the view has since been bound to another asset.
        if (imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
