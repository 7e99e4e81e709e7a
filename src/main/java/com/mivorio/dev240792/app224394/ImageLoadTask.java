/*
 * Loads one asset photo off the main thread and hands it back on the main thread. doInBackground
 * reads the bounds, picks a power-of-two sample size that fits ActivityTracker's cap, then
 * decodes. onPostExecute caches any result and sets it only on a view whose tag still holds this
 * path. Callers set the tag first and run the task through BitmapCache.getDrawable.
 */
package com.mivorio.dev240792.app224394;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one photo from the assets in the background, sampled down so that it is never larger
 * than ActivityTracker's max texture size, caches it, and sets it on the view if the view's tag
 * still names that photo.
 */
public class ImageLoadTask extends AsyncTask<BitmapCache, Void, BitmapDrawable> {

    private static final String TAG = "ImageLoadTask";

    private final ImageView imageView;
    private final String assetPath;
    private final AssetManager assets;
    private final Resources resources;
    /**
     * Set on the worker thread in doInBackground and read in onPostExecute on the main thread.
     */
    private BitmapCache cache;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.assets = imageView.getContext().getAssets();
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(BitmapCache... caches) {
        cache = caches[0];
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass returns null but fills outWidth and outHeight. Each decode
            // opens the asset again, because a stream can be read only once.
            decode(options);
            options.inSampleSize = 1;
            // For 3000x1000 with a 2048 cap, 3000 is too wide at 1 and 1500x500 fits at 2, so the
            // loop stops there. If the bounds could not be read, outWidth is -1 and the sample
            // stays 1.
            while (options.outWidth / options.inSampleSize > ActivityTracker.maxTextureWidth
                    || options.outHeight / options.inSampleSize > ActivityTracker.maxTextureHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            final Bitmap bitmap = decode(options);
            return (bitmap != null) ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + assetPath, e);
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        final InputStream in = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        cache.put(assetPath, drawable);
        // A view rebound to another photo carries another tag, so this result is cached but not
        // shown. Clearing the tag marks the view as done.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
