package com.taldania.student.util;

import android.media.MediaRecorder;

 final class RecordInfoListener implements MediaRecorder.OnInfoListener {
	    private final RecordCallback callback;
	    final VoiceRecorder owner;
	    
	    RecordInfoListener(VoiceRecorder voiceRecorder, RecordCallback callback) {
	        this.owner = voiceRecorder;
	        this.callback = callback;
	    }

	    public final void onInfo(MediaRecorder recorder, int what, int extra) {
	        this.owner.stopOnError(recorder);
	        switch (what) {
	            case 1:
	            	this.callback.onRecordStopped();
		            break;
	            case 800:
	            	this.callback.onRecordLimitReached();
	            	break;
	            case 801:
	            	this.callback.onRecordLimitReached();
	            	break;
	        }
	        
	    }
	}
