/*
 * Drives a frame animation while the activity's recordAnimating flag is set. Every 500 ms it posts
 * the current frame number to frameHandler.
 */
package com.taldania.student;

/**
 * 帧动画线程
 *
 */
public final class FrameCycleThread extends Thread {
	final IaskQuestionAnswerActivity activity;
	int frame = 1;

	public FrameCycleThread(IaskQuestionAnswerActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void run() {
		while (activity.recordAnimating) {
			try {
				// The frame is sent and then incremented, so the sequence is 1, 2, 3, 4, 1, and so
				// on.
				if (frame == 5) {
					frame = 1;
				}
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The flag is checked again after the sleep, so no frame is posted once the animation
			// has been stopped.
			if (activity.recordAnimating) {
				activity.frameHandler.sendMessage(activity.frameHandler
						.obtainMessage(frame));
				frame++;
			}
		}
	}
}
