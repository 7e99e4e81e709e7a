package com.mivorio.dev240792.app224394;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt: it shows no ads, and leaves each ad container
 * empty and hidden.
 */
public final class AdLoader {

    private AdLoader() {
    }

    public static void init() {
    }

    public static void load(Activity activity, LinearLayout container) {
        load(activity, container, AdSettings.Placement.CONTENT);
    }

    public static void load(Activity activity, LinearLayout container, AdSettings.Placement placement) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
