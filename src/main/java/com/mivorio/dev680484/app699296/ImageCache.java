/*
 * Process-wide memory cache of decoded asset images, keyed by asset path. A miss starts the
 * caller's ThumbnailLoadTask on the shared thread pool and returns null. That task later stores
 * its result through put and sets it on its view, so callers show a hit at once and otherwise wait
 * for the task.
 */
package com.mivorio.dev680484.app699296;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One per process: decoded asset images by asset path, up to an eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * Capacity is an eighth of maxMemory in bytes, so 512 MiB gives 64 MiB. sizeOf charges each
     * entry its bitmap's byte count, so eviction follows memory used, not the number of entries.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * The cached image, or null after starting the task that loads it.
     */
    public BitmapDrawable get(String assetPath, ThumbnailLoadTask loadTask) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // The task is started only on a miss and a hit leaves it unexecuted, so each call
            // needs a fresh task.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
