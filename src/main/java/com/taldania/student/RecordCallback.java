/*
 * Receives recorder callbacks for the answer screen; both paths stop the shared recorder and mark
 * the recording busy. On failure the voice file is deleted and the indicator hidden half a second
 * later. When the limit is reached the recorded file is added as a chat message.
 */
package com.taldania.student;

import android.view.View;
import android.widget.Toast;

import com.taldania.student.model.Material;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;

public final class RecordCallback implements com.taldania.student.util.RecordCallback {
	final IaskQuestionAnswerActivity activity;

	public RecordCallback(IaskQuestionAnswerActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public final void onRecordStopped() {
		IaskQuestionAnswerActivity.markRecordingBusy(activity);
		Toast.makeText(activity, "录制语音失败", Toast.LENGTH_LONG).show();
		IaskStudentApplication.voiceRecorder.stopRecording();
		activity.voiceImage.setBackgroundResource(R.drawable.record_cancel);
		MediaFileUtils.deleteFile("/sdcard/iaskquestion/voice/" + IaskQuestionAnswerActivity.voiceFileName);
		// The cancel image stays visible for 500 ms before RecordHideRunnable hides it.
		activity.handler.postDelayed(new RecordHideRunnable(this), 500L);
	}

	@Override
	public final void onRecordLimitReached() {
		IaskQuestionAnswerActivity.markRecordingBusy(activity);
		IaskStudentApplication.voiceRecorder.stopRecording();
		activity.voiceImage.setBackgroundResource(R.drawable.record_cancel);
		activity.voiceImage.setVisibility(View.GONE);
		// The type 2 material points at the same file the recorder wrote, built from
		// voiceFileName.
		Material material = new Material(2, "/sdcard/iaskquestion/voice/" + IaskQuestionAnswerActivity.voiceFileName);
			activity.addMessage(material);
	}
}
