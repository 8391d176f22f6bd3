/*
 * Timer task that posts the dialog's dotIndex to its handler, cycling 1, 2, 3, 1 as a value of 4
 * resets to 1.
 */
package com.taldania.student.dialog;

import java.util.TimerTask;

final class DotsTask extends TimerTask {
	final CountdownDialog dialog;

	DotsTask(CountdownDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (dialog.dotIndex > 3)
			dialog.dotIndex = 1;
		dialog.handler.sendEmptyMessage(dialog.dotIndex);
		dialog.dotIndex++;
	}
}
