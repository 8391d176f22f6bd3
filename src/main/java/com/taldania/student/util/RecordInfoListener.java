/*
 * Ends recording on every MediaRecorder info event, then maps the event to a RecordCallback call.
 */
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
	        // The recorder is stopped before the switch, so info codes not listed below still end
	        // recording but call no callback.
	        this.owner.stopOnError(recorder);
	        switch (what) {
	            case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
	            	this.callback.onRecordStopped();
		            break;
	            // Both limits set in startRecording, duration and file size, are reported as
	            // onRecordLimitReached.
	            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
	            	this.callback.onRecordLimitReached();
	            	break;
	            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
	            	this.callback.onRecordLimitReached();
	            	break;
	        }
	        
	    }
	}
