/*
 * Fixes the navigation hooks for the home screen: analytics type "Dashboard" and not a detail
 * screen. isParentReachable is false, so MivorioActivity.onCreate hides the Up arrow.
 */
package com.mivorio.dev240792.app224394;

/**
 * Base of the home dashboard: the top screen, with no parent to return to.
 */
public abstract class DashboardActivity extends MivorioActivity {

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }
}
