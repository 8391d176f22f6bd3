/*
 * Only sets voiceRecording to true; nothing here clears it again.
 */
package com.taldania.student;

/**
 * 按下录音键 300 ms 后: 录音中
 */
final class VoiceStartTask implements Runnable {
	final IaskQuestionActivity activity;

	VoiceStartTask(IaskQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.voiceRecording = true;
	}
}
