/*
 * Drives Gallery14480's grid with decoding paused, so each test decides when a load ends. Before
 * each test the shared cache is wiped and AsyncTask work goes to a PausedExecutorService. Building
 * the grid then queues one load per bound cell. After each test the executor and the texture cap
 * are put back.
 */
package com.mivorio.dev240792.app224394;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** The thumbnail grid's loading rules, through Gallery14480's adapter. */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    private static final String FOLDER = "Gallery14480/gallery_224394_240792_14480/";

    private final PausedExecutorService background = new PausedExecutorService();
    private RecyclerView recycler;

    @Before
    public void openGridWithAnEmptyCache() throws Exception {
        // The singleton outlives a test, so it is nulled by reflection to start from an empty
        // cache.
        final Field shared = BitmapCache.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(background);
        recycler = (RecyclerView) Robolectric.buildActivity(Gallery14480.class).setup().get().findViewById(R.id.recycler);
    }

    @After
    public void restore() {
        ShadowPausedAsyncTask.reset();
        ActivityTracker.maxTextureWidth = 2048;
        ActivityTracker.maxTextureHeight = 2048;
    }

    private ImageView thumbnail(RecyclerView.ViewHolder holder) {
        return (ImageView) holder.itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void aViewReboundBeforeItsLoadEndsGetsOnlyItsNewPhoto() {
        final RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
        // Rebinding cell 0 to position 1 retags it and queues a second load while the first is
        // still waiting.
        recycler.getAdapter().onBindViewHolder(holder, 1);
        // The first photo's load, started by the first bind, ends now.
        assertTrue(background.runNext());
        // Idling the main looper delivers onPostExecute. The tag now names thumb2, so the first
        // photo is cached but not shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thumbnail(holder).getDrawable());
        assertEquals(FOLDER + "thumb2.png", thumbnail(holder).getTag());

        // The remaining loads include the rebind's, whose tag matches, so the view gets its photo
        // and the tag is cleared.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(thumbnail(holder).getDrawable());
        assertNull(thumbnail(holder).getTag());
    }

    @Test
    public void aCachedPhotoIsAnsweredAtOnce() {
        // Every queued load finishes first, so position 2's photo is in the cache.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(2);
        final ImageView view = thumbnail(holder);
        final BitmapDrawable loaded = (BitmapDrawable) view.getDrawable();
        // Clearing the drawable makes sure the one checked after the rebind comes from the bind.
        view.setImageDrawable(null);
        recycler.getAdapter().onBindViewHolder(holder, 2);
        // A hit queues no task and gives back the same drawable instance.
        assertFalse(background.hasQueuedTasks());
        assertEquals(loaded, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void photosAreDecodedNoLargerThanTheMaxTextureSize() {
        ActivityTracker.maxTextureWidth = 100;
        ActivityTracker.maxTextureHeight = 100;
        final ImageView view = new ImageView(recycler.getContext());
        final String photo = FOLDER + "photo1.png";
        view.setTag(photo);
        // A fresh view misses the cache: null now, with the photo set once the task ends.
        assertNull(BitmapCache.getInstance(view.getContext()).getDrawable(photo, new ImageLoadTask(view, photo)));
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // 480x320 halves until it fits 100x100: 60x40.
        final BitmapDrawable decoded = (BitmapDrawable) view.getDrawable();
        assertEquals(60, decoded.getBitmap().getWidth());
        assertEquals(40, decoded.getBitmap().getHeight());
    }
}
