/*
 * Only CONTENT exists, and the class cannot be instantiated.
 */
package com.mivorio.dev623845.app686144;

/**
 * Stand-in for the ad service's configuration (not rebuilt here): the ad placements the screens
 * ask for.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
