/*
 * Finds a screen's index in the class-name list it reports.
 */
package com.mivorio.dev240792.app224394;

import java.util.Arrays;

/**
 * A screen's id is its position among its parent's class names, or -1 where it is not listed.
 */
public final class ActivityIdResolver {

    private ActivityIdResolver() {
    }

    public static int resolve(MivorioActivity screen) {
        // Full names are compared, so in [A, B, C] screen B gets 1.
        return Arrays.asList(screen.getParentClassNamesArray()).indexOf(screen.getClass().getName());
    }
}
