package com.mivorio.dev240792.app224394;

import android.app.Application;

/**
 * Stand-in for the push-messaging service's Application base, which is not part of this build:
 * a plain Application.
 */
public class AirBopApplication extends Application {
}
