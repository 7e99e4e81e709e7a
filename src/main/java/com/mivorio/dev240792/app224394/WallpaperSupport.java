/*
 * Answers, by platform level, which wallpaper routes exist, and opens the system's one.
 */
package com.mivorio.dev240792.app224394;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers for setting a photo as wallpaper.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /** The "set as" chooser for an exported photo works from Gingerbread on. */
    public static boolean prefersChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** The system's wallpaper picker takes over where no app takes the photo, from Eclair on. */
    public static boolean hasFallbackSetter() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static void openFallbackSetter(Activity activity) {
        // Wrapping ACTION_SET_WALLPAPER in a chooser lets the user pick among the apps that handle
        // it, under the set_as_chooser_title string.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
