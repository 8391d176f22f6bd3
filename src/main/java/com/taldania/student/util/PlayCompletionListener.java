/*
 * Handles the natural end of playback: releases the finished player, lets the owning AudioPlayer
 * clear its player field through stopPlaying, then notifies the caller's callback.
 */
package com.taldania.student.util;

import android.media.MediaPlayer;

 final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    private final PlayCallback callback;
    final AudioPlayer owner;

    PlayCompletionListener(AudioPlayer audioPlayer, PlayCallback callback) {
        this.owner = audioPlayer;
        this.callback = callback;
    }
    
    public final void onCompletion(MediaPlayer player) {
        player.release();
        this.owner.stopPlaying();
        this.callback.onPlayFinished();
    }
}
