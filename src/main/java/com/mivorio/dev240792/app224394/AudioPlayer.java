/*
 * Names the three playback states a service can report.
 */
package com.mivorio.dev240792.app224394;

/**
 * Playback states that the audio service broadcasts.
 */
public final class AudioPlayer {

    private AudioPlayer() {
    }

    public enum State {
        Playing,
        Paused,
        Stopped
    }
}
