/*
 * Writes one info log line per screen view and keeps the decode size cap that ImageLoadTask reads.
 */
package com.mivorio.dev240792.app224394;

import android.util.Log;

/**
 * Records screen views in the log, and holds the largest bitmap size the display can draw.
 */
public final class ActivityTracker {

    private static final String TAG = "ActivityTracker";

    /**
     * Set by MaxTextureSizeLinearLayout from a hardware canvas; until then a size every GPU
     * takes. Photos are never decoded larger than this.
     */
    static int maxTextureWidth = 2048;
    static int maxTextureHeight = 2048;

    private ActivityTracker() {
    }

    public static void track(MivorioActivity screen) {
        // The line reads "Screen view: <title> (<type>)", taken from the screen's two analytics
        // hooks.
        Log.i(TAG, "Screen view: " + screen.getActivityTitleForAnalytics() + " (" + screen.getActivityTypeForAnalytics() + ")");
    }
}
