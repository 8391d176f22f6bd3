package com.taldania.student.util;

import android.media.MediaRecorder;

 final class RecordErrorListener implements MediaRecorder.OnErrorListener {
	    final VoiceRecorder owner;
	    private final RecordCallback callback;
    
    RecordErrorListener(VoiceRecorder voiceRecorder, RecordCallback aRecordCallback) {
        this.owner = voiceRecorder;
        this.callback = aRecordCallback;
    }
    
	 public final void onError(MediaRecorder aMediaRecorder, int what, int extra) {
        this.owner.stopOnError(aMediaRecorder);
        this.callback.onRecordStopped();
	 }
}
