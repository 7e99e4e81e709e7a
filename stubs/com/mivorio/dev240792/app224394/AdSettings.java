package com.mivorio.dev240792.app224394;

/**
 * Stand-in for the ad network's settings: where a banner is placed.
 */
public final class AdSettings {

    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
