package com.mivorio.dev680484.app699296;

/**
 * Stand-in for the ad network's settings, which are not part of this build: where an ad may go.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Location {
        CONTENT
    }
}
