/*
 * Holds the playback-state enum; the outer class itself cannot be instantiated.
 */
package com.mivorio.dev680484.app699296;

public final class AudioService {
    public enum PlaybackState {
        Stopped, Playing, Paused
    }

    private AudioService() {
    }
}
