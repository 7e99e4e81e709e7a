/*
 * Sets up every screen from hooks its subclasses answer: layout, window colour, toolbar and
 * whether Up shows. onCreate must set the content view before it looks up R.id.toolbar. It must
 * also install the toolbar before it reads getSupportActionBar, so that the Up flag lands on that
 * bar. onSupportNavigateUp then chooses between finishing and returning to the manifest parent
 * according to isDetailActivity.
 */
package com.mivorio.dev240792.app224394;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of every screen. Subclasses give their layout, titles and navigation flags through the
 * hooks below; onCreate sets the layout, puts its toolbar up as the action bar and offers Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Answers whether the app runs a theme whose style name holds the given word, such as
     * "material".
     */
    public static class NavigationHelper {

        public boolean isParentReachable(Activity activity, String themeStyle) {
            try {
                // getThemeResource falls back to the application theme, and is 0 when neither
                // theme is set, which answers false.
                final int theme = activity.getPackageManager()
                        .getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                // Both sides are lowercased, so "Material" matches an entry named
                // "AppTheme_Material".
                return theme != 0 && activity.getResources().getResourceEntryName(theme)
                        .toLowerCase().contains(themeStyle.toLowerCase());
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** True when the screen draws its own window colour, so the theme's window background goes. */
    protected abstract boolean getHandleCustomWindowColor();

    /** The class names of the parent's entries; a screen's position there is its id. */
    public abstract String[] getParentClassNamesArray();

    /** A detail screen returns on Up to the screen it was opened from. */
    protected abstract boolean isDetailActivity();

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (getHandleCustomWindowColor()) {
            // With the window background dropped, the screen's own views must paint everything.
            getWindow().setBackgroundDrawable(null);
        }
        if (isToolbarEnabled()) {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        final ActionBar actionBar = getSupportActionBar();
        // Null when no toolbar was found and the theme brings no action bar; Up is then not
        // offered.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Up from a detail screen returns to the screen below it; from any other screen it brings the
     * manifest's parent, the home, back to the top of the task.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (!isDetailActivity()) {
            // Built from the manifest's parent entry. With none, false is returned and the screen
            // stays open.
            final Intent parent = getSupportParentActivityIntent();
            if (parent == null) {
                return false;
            }
            // CLEAR_TOP with SINGLE_TOP reuses a running parent and closes the screens above it,
            // instead of stacking a new one.
            startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
        return true;
    }
}
