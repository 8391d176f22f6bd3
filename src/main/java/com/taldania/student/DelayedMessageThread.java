package com.taldania.student;

final class DelayedMessageThread extends Thread {
	final IaskQuestionSubmitActivity activity;
	private final int delay;

	DelayedMessageThread(IaskQuestionSubmitActivity activity, int paramInt) {
		super();
		this.activity = activity;
		this.delay = paramInt;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(delay));
	}
}
