package com.rennezo.uut210418;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * The app's cache of thumbnails, keyed by asset path. Missing thumbnails are loaded in the
 * background by a {@link ThumbnailTask}.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * The thumbnails, limited to an eighth of the memory that the app may use, counted in KiB.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(final String path, final BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    private ImageCache() {
    }

    /**
     * Returns the app's one cache.
     */
    public static synchronized ImageCache getInstance(final Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the path, or starts the task that loads it and returns null.
     */
    public BitmapDrawable getBitmap(final String path, final ThumbnailTask task) {
        final BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(final String path, final BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
