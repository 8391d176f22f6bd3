/*
 * Hides the record icon, then clears voiceBusy; VoiceRecordCallback posts this task to uiHandler.
 */
package com.taldania.student;

import android.view.View;

/**
 * 录音过短或失败 500 ms 后: 收起录音图标, 可以重新录音
 */
final class VoiceResetTask implements Runnable {
	final IaskQuestionActivity activity;

	VoiceResetTask(IaskQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.recordIcon.setVisibility(View.GONE);
		this.activity.voiceBusy = false;
	}
}
