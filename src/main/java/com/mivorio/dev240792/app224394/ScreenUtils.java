/*
 * Reads two size facts from the current resources configuration.
 */
package com.mivorio.dev240792.app224394;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Large screens and up count as tablets. */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits, so large and xlarge pass while small and normal do
        // not.
        final int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The screen's width in pixels. */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
