/*
 * Keeps a single app-wide LruCache of decoded asset images, measured in kilobytes. A miss hands
 * the caller's ThumbnailLoadTask to the thread pool, and that task stores its result back through
 * put().
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The image cache that the photo index and the photo viewer share, keyed by asset path. It holds
 * up to an eighth of the app's memory class.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(Context context) {
        // For a memory class of 256 MB this is 262144 KB, so the cache holds up to 32768 KB.
        int memoryClassKb = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024;
        cache = new LruCache<String, BitmapDrawable>(memoryClassKb / 8) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Counts in KB to match the limit, and at least 1 so even a tiny bitmap takes
                // room.
                return Math.max(1, drawable.getBitmap().getByteCount() / 1024);
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The cached image for path, or null: then the task loads it into the cache and onto its view.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null && task != null) {
            // A task can run only once, so each call needs a fresh one; THREAD_POOL_EXECUTOR lets
            // several loads run in parallel.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
