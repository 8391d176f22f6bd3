/*
 * Called when audio playback ends, whether it completed or failed.
 */
package com.taldania.student.util;

public interface PlayCallback {
    void onPlayFinished();
}
