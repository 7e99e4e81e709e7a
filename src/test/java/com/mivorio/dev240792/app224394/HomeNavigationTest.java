/*
 * Robolectric tests of moving between screens. Launching through AppStart must land on
 * Activity000, whose list shows seven entries and no Up arrow. Clicking an entry must start the
 * matching screen with its title and an Up arrow. Up from a grid or About starts Activity000 and
 * finishes the current screen, while Up from a viewer only finishes it. Each test builds its
 * activities anew, and upShown reads the arrow from the support action bar's display-option bits.
 */
package com.mivorio.dev240792.app224394;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    @Test
    public void launcherOpensHomeListingTheSevenScreens() throws Exception {
        final Activity home = AppStart.launch();
        assertEquals(Activity000.class, home.getClass());
        assertTrue(home.getApplication() instanceof MivorioApplication);
        final ListView list = (ListView) home.findViewById(R.id.list);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("About", list.getAdapter().getItem(0));
        assertEquals("Grasses", list.getAdapter().getItem(6));
        assertFalse(upShown(home));
    }

    /**
     * True when the DISPLAY_HOME_AS_UP bit is set in the display options; the cast needs every
     * screen tested to be a MivorioActivity, or it throws ClassCastException.
     */
    private static boolean upShown(Activity activity) {
        return (((MivorioActivity) activity).getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void tappingAnEntryOpensThatScreenWithItsTitle() throws Exception {
        final Activity home = AppStart.launch();
        final ListView list = (ListView) home.findViewById(R.id.list);
        // Position 2 is the third entry, which the next lines expect to start Gallery14484.
        shadowOf(list).performItemClick(2);
        final Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery14484.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started Intent and does not run it, so the target is built
        // from that Intent here to check the title it shows.
        final Activity gallery = Robolectric.buildActivity(Gallery14484.class, started).setup().get();
        assertEquals("Wildflowers", ((MivorioActivity) gallery).getSupportActionBar().getTitle().toString());
        assertTrue(upShown(gallery));
    }

    @Test
    public void upFromAGridOrAboutReturnsHome() {
        // Both kinds of screen must behave alike, starting Activity000 by its class name and
        // finishing themselves.
        for (Class<? extends Activity> screen : new Class[] {Gallery14501.class, About19101.class}) {
            final Activity activity = Robolectric.buildActivity(screen).setup().get();
            final ShadowActivity shadow = shadowOf(activity);
            assertTrue(upShown(activity));
            // android.R.id.home is the menu id that the action bar gives to a click on Up.
            shadow.clickMenuItem(android.R.id.home);
            final Intent up = shadow.getNextStartedActivity();
            assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void upFromAViewerReturnsToItsGrid() {
        final Activity viewer = Robolectric.buildActivity(Gallery14507_Content.class).setup().get();
        assertTrue(upShown(viewer));
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        // Null means no Intent was recorded: unlike the screens above, a viewer goes back by
        // finishing alone.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertTrue(viewer.isFinishing());
    }
}
