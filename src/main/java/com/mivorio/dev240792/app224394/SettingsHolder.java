/*
 * Keeps its single instance in Holder, whose class initialiser the JVM runs once, thread-safely,
 * on first use.
 */
package com.mivorio.dev240792.app224394;

/**
 * The app's settings holder, created once at start.
 */
public final class SettingsHolder {

    private SettingsHolder() {
    }

    public static final class Holder {
        public static final SettingsHolder INSTANCE = new SettingsHolder();
    }
}
