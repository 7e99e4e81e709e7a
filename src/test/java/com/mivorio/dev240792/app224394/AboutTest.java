/*
 * Opens About19101 under Robolectric and checks its texts, which link buttons show, and what
 * tapping them does. Each test builds a fresh screen with setup, which runs it through create,
 * start and resume.
 */
package com.mivorio.dev240792.app224394;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static About19101 open() {
        return Robolectric.buildActivity(About19101.class).setup().get();
    }

    @Test
    public void showsItsTextsWithTheDescriptionRenderedAndRecordsTheView() {
        final About19101 about = open();
        assertEquals("Woodland Guide", ((TextView) about.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.title).getVisibility());
        // The description is read as Spanned, and exactly one bold span must cover the word
        // "name".
        final Spanned description = (Spanned) ((TextView) about.findViewById(R.id.description)).getText();
        assertEquals("Photos of the woods' plants, each with its name and a short caption.", description.toString());
        final StyleSpan[] spans = description.getSpans(0, description.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals("name", description.subSequence(description.getSpanStart(spans[0]), description.getSpanEnd(spans[0])).toString());
        // The first ActivityTracker line proves track ran during setup with title "About" and type
        // "About".
        assertEquals("Screen view: About (About)", ShadowLog.getLogsForTag("ActivityTracker").get(0).msg);
    }

    @Test
    public void showsOnlyTheLinksThatAreSet() {
        final About19101 about = open();
        assertEquals(View.VISIBLE, about.findViewById(R.id.buttonLayout).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.aboutUsFacebook).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.aboutUsTwitter).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.aboutUsWebsite).getVisibility());
        // Links that are set show; the two unset ones are GONE.
        assertEquals(View.GONE, about.findViewById(R.id.aboutUsLinkedIn).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.aboutUsGooglePlus).getVisibility());
    }

    @Test
    public void aUrlLinkOpensInTheBrowser() {
        final About19101 about = open();
        about.findViewById(R.id.aboutUsWebsite).performClick();
        final Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The website button's address goes out as the data of a VIEW intent.
        assertEquals("https://www.example.org/", browser.getDataString());
    }

    @Test
    public void linksThatNoAppCanOpenSaySo() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so both taps below fail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final About19101 about = open();
        about.findViewById(R.id.aboutUsFacebook).performClick();
        // The https link gets a message naming its address; the next button gets a different fixed
        // message.
        assertEquals("Could not open https://www.example.com/social", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.aboutUsTwitter).performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
        // Neither failed tap left a started intent behind.
        assertTrue(shadowOf(about).getNextStartedActivity() == null);
    }
}
