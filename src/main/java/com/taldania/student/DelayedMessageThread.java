/*
 * Waits half a second on a worker thread, then posts a message whose what is the given position to
 * the activity's handler.
 */
package com.taldania.student;

final class DelayedMessageThread extends Thread {
	final IaskQuestionSubmitActivity activity;
	private final int position;

	DelayedMessageThread(IaskQuestionSubmitActivity activity, int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(position));
	}
}
