package com.taldania.student.util;

import android.media.MediaPlayer;

 final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    private final PlayCallback callback;
    final AudioPlayer owner;

    PlayCompletionListener(AudioPlayer audioPlayer, PlayCallback aPlayCallback) {
        this.owner = audioPlayer;
        this.callback = aPlayCallback;
    }
    
    public final void onCompletion(MediaPlayer pauseController) {
        pauseController.release();
        this.owner.stopPlaying();
        this.callback.onPlayFinished();
    }
}
