/*
 * On any MediaRecorder error, whatever its codes, stops and releases the recorder through
 * VoiceRecorder.stopOnError, then reports onRecordStopped.
 */
package com.taldania.student.util;

import android.media.MediaRecorder;

 final class RecordErrorListener implements MediaRecorder.OnErrorListener {
	    final VoiceRecorder owner;
	    private final RecordCallback callback;
    
    RecordErrorListener(VoiceRecorder voiceRecorder, RecordCallback callback) {
        this.owner = voiceRecorder;
        this.callback = callback;
    }
    
	 public final void onError(MediaRecorder recorder, int what, int extra) {
        this.owner.stopOnError(recorder);
        this.callback.onRecordStopped();
	 }
}
