/*
 * Resolves the launcher's intent from the package manager and builds that activity with it, so the
 * first screen runs as it would from the launcher. start prints the Application class, the
 * screen's class and title, and each row of its R.id.list.
 */
package com.mivorio.dev240792.app224394;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, under Robolectric: the manifest's Application first, then the
 * activity of its MAIN/LAUNCHER filter, and prints what that first screen shows.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The activity the launcher would open, started and resumed. */
    static Activity launch() throws ClassNotFoundException {
        final Context app = RuntimeEnvironment.getApplication();
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when there is no MAIN/LAUNCHER activity, and that
        // fails here.
        final Class<? extends Activity> home = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(home, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        final Activity home = launch();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen: " + home.getClass().getName());
        System.out.println("Title: " + home.getTitle());
        // The first screen must hold a ListView with id list. With an ArrayAdapter, each printed
        // item is one of its strings.
        final ListAdapter entries = ((ListView) home.findViewById(R.id.list)).getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            System.out.println("  " + (i + 1) + ". " + entries.getItem(i));
        }
    }
}
