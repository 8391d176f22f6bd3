/*
 * One-shot timer task that cancels its CountdownDialog, on the Timer's thread, when the timeout
 * elapses.
 */
package com.taldania.student.dialog;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	final CountdownDialog dialog;

	TimeoutTask(CountdownDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.cancel();
	}
}
