/*
 * Gives the app's own views one name for their declared attribute set.
 */
package com.mivorio.dev240792.app224394;

/**
 * Attribute sets of the app's own views, declared in res/values/attrs.xml.
 */
final class AttrResources {

    private AttrResources() {
    }

    /**
     * The array's positions are the indices passed to TypedArray getters.
     */
    static final class Styleable {
        /** 0 match flags (1 width, 2 height), 1 parent id, 2 width ratio, 3 height ratio. */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
