/*
 * Application subclass that installs MultiDex on attach, then keeps Resources and the application
 * Context in static fields and creates app-wide singletons at startup.
 */
package com.mivorio.dev240792.app224394;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.squareup.a.a;

public class MivorioApplication extends AirBopApplication {

    private static Context appContext;
    private static Resources resources;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load during onCreate.
        MultiDex.install(this);
    }

    private a busHolder;

    @Override
    public void onCreate() {
        super.onCreate();
        busHolder = a.a;
        MivorioApplication.resources = getResources();
        MivorioApplication.appContext = getApplicationContext();
        // Touch the singletons so they are created at startup.
        ServiceLocator locator = ServiceLocator.Holder.INSTANCE;
        AdLoader.init();
        SettingsHolder settings = SettingsHolder.Holder.INSTANCE;
    }
}
