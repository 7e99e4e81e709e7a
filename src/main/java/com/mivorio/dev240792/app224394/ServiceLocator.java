/*
 * Holds one instance, built when Holder is first used; the JVM runs that initialiser once and
 * thread-safely.
 */
package com.mivorio.dev240792.app224394;

/**
 * The app's service locator, created once at start.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static final class Holder {
        public static final ServiceLocator INSTANCE = new ServiceLocator();
    }
}
