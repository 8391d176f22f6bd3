package com.taldania.student;

/**
 * 按住录音按钮 300 毫秒后开始录音动画, 松开时 recordAnimating 变 false, 动画线程结束
 */
final class RecordShowRunnable implements Runnable {
	final IaskQuestionAnswerActivity activity;

	RecordShowRunnable(IaskQuestionAnswerActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public final void run() {
		// A release within 300 ms is too short and has already set recordingCancelled.
		if (!activity.recordingCancelled) {
			activity.recordAnimating = true;
			new FrameCycleThread(activity).start();
		}
	}
}
