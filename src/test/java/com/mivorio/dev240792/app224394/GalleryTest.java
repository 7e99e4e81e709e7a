/*
 * Runs the same grid-to-viewer checks on each gallery, naming screens "Gallery<n>" for the grid
 * and "Gallery<n>_Content" for the viewer. Decoding is paused per test and released by
 * finishBackgroundWork. That method runs every queued load, then idles the main looper so
 * onPostExecute sets the photos. Pages are found by their title, "<photoName> <number>" counted
 * from 1, because the pager's child order need not follow page positions.
 */
package com.mivorio.dev240792.app224394;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collection;

/** Each of the six galleries, as a user goes from its grid to its viewer. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Each row is a gallery number and the word that starts its photo titles and captions.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {"14480", "Fern"}, {"14484", "Wildflower"}, {"14486", "Tree"},
                {"14501", "Shrub"}, {"14507", "Moss"}, {"14539", "Grass"}});
    }

    private final String gallery;
    private final String photoName;
    private final PausedExecutorService background = new PausedExecutorService();

    public GalleryTest(String gallery, String photoName) {
        this.gallery = gallery;
        this.photoName = photoName;
    }

    @Before
    public void runDecodingOnDemand() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void restoreDecoding() {
        ShadowPausedAsyncTask.reset();
    }

    private void finishBackgroundWork() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A missing class makes Class.forName throw, which fails that gallery's test.
     */
    private Class<? extends Activity> screen(String suffix) throws ClassNotFoundException {
        return Class.forName("com.mivorio.dev240792.app224394.Gallery" + gallery + suffix).asSubclass(Activity.class);
    }

    @Test
    public void gridShowsThumbnailsAndOpensTheViewerAtTheTappedPhoto() throws Exception {
        final Activity grid = Robolectric.buildActivity(screen("")).setup().get();
        final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        // Three photos per gallery, all laid out at once, each spaced by GridSpacingDecoration.
        assertEquals(3, recycler.getAdapter().getItemCount());
        // The default 320x470 screen: a third of 320 is 106, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(3, recycler.getChildCount());
        assertTrue(recycler.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        finishBackgroundWork();
        for (int i = 0; i < 3; i++) {
            final ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // Each thumbnail's width is set to the column width.
            assertEquals(80, thumbnail.getLayoutParams().width);
        }
        // Tapping the third cell must start the viewer with index_position 2.
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        final Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(screen("_Content").getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    private ActivityController<? extends Activity> openViewer(Integer position) throws ClassNotFoundException {
        final Intent intent = new Intent();
        // A null position leaves the extra out, to test the viewer's default.
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen("_Content"), intent).setup();
        // Viewer pages have their photos only after the paused loads run.
        finishBackgroundWork();
        return controller;
    }

    /** The page the pager holds for the given photo number, by its title. */
    private static View page(Activity viewer, int photo, String photoName) {
        final ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.title)).getText().toString().equals(photoName + " " + photo)) {
                return page;
            }
        }
        // A photo with no held page fails the test here.
        throw new AssertionError("No page for photo " + photo);
    }

    private static boolean captionShown(View page) {
        return page.findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void viewerOpensAtThePassedPhotoAndSwipesToTheNext() throws Exception {
        // Position 1 is the second photo, "<photoName> 2", whose caption shows by default.
        final Activity viewer = openViewer(1).get();
        final PhotoViewPager pager = (PhotoViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        final View second = page(viewer, 2, photoName);
        assertEquals("Placeholder photo 2 of the " + photoName.toLowerCase() + " gallery.",
                ((TextView) second.findViewById(R.id.caption)).getText().toString());
        assertTrue(captionShown(second));
        assertNotNull(((ImageView) second.findViewById(R.id.photo)).getDrawable());

        // The smooth scroll runs when the main looper idles; the third page's caption is still
        // shown.
        pager.setCurrentItem(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(captionShown(page(viewer, 3, photoName)));
    }

    @Test
    public void viewerWithoutAPositionOpensAtTheFirstPhoto() throws Exception {
        // Without index_position the pager starts at 0, the page titled "<photoName> 1".
        final Activity viewer = openViewer(null).get();
        assertEquals(0, ((PhotoViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        page(viewer, 1, photoName);
    }

    @Test
    public void captionsToggleOnEveryHeldPageAndSurviveRecreation() throws Exception {
        ActivityController<? extends Activity> controller = openViewer(1);
        Activity viewer = controller.get();
        // The captions menu item hides the caption on all three pages the pager holds, not only on
        // the current one.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idle();
        for (int photo = 1; photo <= 3; photo++) {
            assertTrue("photo " + photo, !captionShown(page(viewer, photo, photoName)));
        }

        // After recreation the restored pages read their caption state from their arguments and
        // take the shared cache again for their photos.
        controller = controller.recreate();
        finishBackgroundWork();
        viewer = controller.get();
        for (int photo = 1; photo <= 3; photo++) {
            assertTrue("recreated, photo " + photo, !captionShown(page(viewer, photo, photoName)));
        }

        // A second tap shows the captions again on every held page.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idle();
        for (int photo = 1; photo <= 3; photo++) {
            assertTrue("shown again, photo " + photo, captionShown(page(viewer, photo, photoName)));
        }
    }
}
