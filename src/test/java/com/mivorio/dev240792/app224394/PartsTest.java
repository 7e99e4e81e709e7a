/*
 * Robolectric tests of helpers driven by the app or its libraries. They check the decode format
 * Glide builds with and the column count ColumnGridLayoutManager settles on after layout. They
 * check how AspectRatioImageView measures, the texture limits MaxTextureSizeLinearLayout records
 * into ActivityTracker on its first draw, and how the audio receiver clears InterstitialHelperBase
 * state. Several tests write static fields of ActivityTracker and InterstitialHelperBase, so
 * restore() resets them after each test and the order of tests does not matter.
 */
package com.mivorio.dev240792.app224394;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The parts with no screen of their own, where the app or its libraries call them. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Puts back 2048 and false after every test; the texture test relies on 2048 being in place
     * before its first check.
     */
    @After
    public void restore() {
        ActivityTracker.maxTextureWidth = 2048;
        ActivityTracker.maxTextureHeight = 2048;
        InterstitialHelperBase.audioItemPending = false;
    }

    @Test
    public void glideAppliesTheManifestsConfiguration() throws Exception {
        // Glide.get builds the shared instance on its first call; decodeFormat is a private field,
        // so reflection is needed to read it.
        final Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        final Field format = Glide.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(glide));
    }

    /** A 1200 px wide grid, laid out in an activity, asked for 3 columns. */
    private static int columnsAfterLayout() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView recycler = new RecyclerView(activity);
        final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        // The 1200x400 params and the exact measure specs fix the width the manager sees, whatever
        // screen the qualifiers configure.
        activity.setContentView(recycler, new ViewGroup.LayoutParams(1200, 400));
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1200, 400);
        // The recount is expected to happen on this callback, so the span count is read only after
        // dispatching it by hand.
        recycler.getViewTreeObserver().dispatchOnGlobalLayout();
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp-large-mdpi")
    public void onATabletTheGridRecountsItsColumnsFromItsWidth() {
        // Columns of 600 / 3 = 200 px suit the screen; 1200 / 6 gives exactly that.
        assertEquals(6, columnsAfterLayout());
    }

    /**
     * A normal-size screen keeps the 3 columns asked for, even though the grid is the same 1200 px
     * wide as on the tablet.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-normal-mdpi")
    public void onAPhoneTheGridKeepsItsColumns() {
        assertEquals(3, columnsAfterLayout());
    }

    private static AspectRatioImageView measured(String match, Integer parentId, String widthRatio) {
        final Context context = RuntimeEnvironment.getApplication();
        final Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (match != null) {
            attrs.addAttribute(R.attr.matchDimension, match);
        }
        if (parentId != null) {
            attrs.addAttribute(R.attr.parentId, "@id/pager");
            attrs.addAttribute(R.attr.widthRatio, widthRatio);
        }
        final AttributeSet set = attrs.build();
        final AspectRatioImageView view = new AspectRatioImageView(context, set);
        final ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        // The parent is attached before measuring, so while measuring the view can already find
        // its ancestor by id.
        if (parentId != null) {
            final FrameLayout parent = new FrameLayout(context);
            parent.setId(parentId);
            parent.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
            parent.addView(view);
        }
        final int exactly300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(exactly300, exactly300);
        return view;
    }

    private static String size(View view) {
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void aspectRatioImageViewMeasuresByItsAttributes() {
        // A 200x100 drawable in a 300x300 box.
        assertEquals("300x150", size(measured("width|height", null, null)));
        // Matching width only: the width stays 300, and the height from the 100/200 ratio is 150.
        assertEquals("300x150", size(measured("width", null, null)));
        // Matching height only: the height stays 300, and the width 300 * 200 / 100 = 600 goes
        // past the 300 spec.
        assertEquals("600x300", size(measured("height", null, null)));
        // With no matchDimension the exact 300x300 spec is kept as given.
        assertEquals("300x300", size(measured(null, null, null)));
        // An ancestor 400 wide at ratio 0.5 caps the width at 200.
        assertEquals("200x100", size(measured("width|height", R.id.pager, "0.5")));
    }

    /**
     * A Canvas that reports hardware acceleration with limits of 4096x8192, unlike the 2048
     * defaults, so a recorded value shows it came from this canvas.
     */
    private static Canvas hardwareCanvas() {
        return new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 8192;
            }
        };
    }

    @Test
    public void maxTextureSizeIsRecordedFromTheFirstHardwareDraw() {
        // The cast relies on the viewer's toolbar having a MaxTextureSizeLinearLayout as its
        // parent.
        final Activity viewer = Robolectric.buildActivity(Gallery14480_Content.class).setup().get();
        final MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) viewer.findViewById(R.id.toolbar).getParent();

        // Robolectric's plain Canvas is not hardware accelerated, so the limits stay at 2048, yet
        // the view still turns willNotDraw on afterwards.
        root.draw(new Canvas());
        assertEquals(2048, ActivityTracker.maxTextureWidth);
        assertTrue(root.willNotDraw());

        // A new instance starts with drawing enabled, so its first draw, on the hardware canvas,
        // records 4096x8192.
        final MaxTextureSizeLinearLayout fresh = new MaxTextureSizeLinearLayout(viewer, null);
        assertFalse(fresh.willNotDraw());
        fresh.draw(hardwareCanvas());
        assertEquals(4096, ActivityTracker.maxTextureWidth);
        assertEquals(8192, ActivityTracker.maxTextureHeight);
        assertTrue(fresh.willNotDraw());
    }

    private static Intent audioState(String action, String state) {
        return new Intent(action).putExtra("", state);
    }

    @Test
    public void audioReceiverTakesOnlyAPausedStateOfItsOwnAction() {
        final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        final Context context = RuntimeEnvironment.getApplication();
        InterstitialHelperBase.audioItemPending = true;

        // A null Intent, another action and a state other than Paused must each leave the pending
        // flag set.
        receiver.onReceive(context, null);
        receiver.onReceive(context, audioState("other.action", "Paused"));
        receiver.onReceive(context, audioState("", "Playing"));
        assertTrue(InterstitialHelperBase.audioItemPending);

        // Only a Paused state on the receiver's own action clears the flag and the current audio
        // item.
        receiver.onReceive(context, audioState("", "Paused"));
        assertFalse(InterstitialHelperBase.audioItemPending);
        assertNull(InterstitialHelperBase.currentAudioItem);
    }
}
