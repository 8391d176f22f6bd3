/*
 * Handles recorder callbacks on the question screen. Both callbacks mark the recording cancelled
 * and stop the shared recorder. An error deletes the file and posts VoiceResetTask after 500 ms,
 * while reaching the limit submits the file as a type-2 Material with id -1.
 */
package com.taldania.student;

import android.view.View;
import android.widget.Toast;

import com.taldania.student.model.Material;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.RecordCallback;

/**
 * 提问界面的录音回调: 出错时放弃这段录音, 到达上限时直接发送
 */
final class VoiceRecordCallback implements RecordCallback {
	final IaskQuestionActivity activity;

	VoiceRecordCallback(IaskQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRecordStopped() {
		IaskQuestionActivity.markVoiceCancelled(activity);
		Toast.makeText(activity, "录制语音失败", Toast.LENGTH_LONG).show();
		IaskStudentApplication.voiceRecorder.stopRecording();
		activity.recordIcon.setBackgroundResource(R.drawable.record_cancel);
		// The same static voiceFileName names the file deleted here and the one
		// onRecordLimitReached submits, so it must stay fixed during a recording.
		MediaFileUtils.deleteFile("/sdcard/iaskquestion/voice/" + IaskQuestionActivity.voiceFileName);
		activity.uiHandler.postDelayed(new VoiceResetTask(activity), 500L);
	}

	@Override
	public final void onRecordLimitReached() {
		IaskQuestionActivity.markVoiceCancelled(activity);
		IaskStudentApplication.voiceRecorder.stopRecording();
		activity.recordIcon.setVisibility(View.GONE);
		Material material = new Material(2, "/sdcard/iaskquestion/voice/" + IaskQuestionActivity.voiceFileName);
		material.setId(-1);
		IaskQuestionActivity.submitMaterial(activity, material);
	}
}
