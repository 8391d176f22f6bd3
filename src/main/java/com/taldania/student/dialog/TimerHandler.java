/*
 * Handler that turns each dot index from DotsTask into the dialog text plus one, two or three
 * dots, padded with spaces to the same width. Once text is empty or running is false, it instead
 * cancels and drops the dots timer.
 */
package com.taldania.student.dialog;

import android.os.Handler;
import android.os.Message;

import com.taldania.student.util.StringUtils;

final class TimerHandler extends Handler {
	final CountdownDialog dialog;

	TimerHandler(CountdownDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!StringUtils.isEmpty(dialog.text) && dialog.running) {
			dialog.messageView.setText(null);
			switch (msg.what) {
			case 1:
				dialog.messageView.setText(dialog.text + ".    ");
				break;
			case 2:
				dialog.messageView.setText(dialog.text + ". .  ");
				break;
			case 3:
				dialog.messageView.setText(dialog.text + ". . .");
				break;
			default:
				break;
			}
		} else {
			if (dialog.dotsTimer != null) {
				dialog.dotsTimer.cancel();
				dialog.dotsTimer.purge();
				dialog.dotsTimer = null;
			}
		}
		super.handleMessage(msg);
	}
}
