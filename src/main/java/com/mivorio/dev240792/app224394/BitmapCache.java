/*
 * Keeps decoded photos in one process-wide LRU cache keyed by asset path, filled by ImageLoadTask
 * on a miss. Callers get a hit at once, or null while the task loads the photo and later sets it
 * on the view.
 */
package com.mivorio.dev240792.app224394;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * One memory cache of decoded photos, shared by the grids and the viewers and keyed by asset
 * path. It takes an eighth of the heap.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache() {
        // The budget is in kilobytes: a 64 MB heap gives 65536 / 8 = 8192.
        final int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Sizes are counted in kilobytes to match the budget and rounded down, so a
                // 614400-byte bitmap counts as 600.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Answers the cached drawable at once; on a miss runs the task, which decodes the photo in the
     * background, caches it and sets it on its view, and answers null.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        final BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a fresh task. On a hit the task is
            // never run.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
