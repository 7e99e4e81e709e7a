/*
 * Starts activities for screen intents and for VIEW intents of parsed links. One path reports
 * failure and the others let it throw.
 */
package com.mivorio.dev240792.app224394;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

/**
 * Opens screens, web addresses and other links.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    /** True for http and https addresses. */
    public static boolean isUrl(String text) {
        return URLUtil.isNetworkUrl(text);
    }

    /** Opens the address in a browser; false where no browser can open it. */
    public static boolean openInBrowser(Activity activity, String url) {
        try {
            // Uri.parse does not check the text; only the lack of a matching activity is caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens any other link with the app that takes it; throws where no app can. */
    public static void launch(Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * ActivityNotFoundException reaches the caller here as well.
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
