/*
 * Cancels the invite activity's dialog when clicked, then clears its dialog field so later code
 * finds no dialog.
 */
package com.taldania.student.setting.activity;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
	final InviteFriendActivity activity;

	CancelDialogListener(InviteFriendActivity inviteFriendActivity) {
		activity = inviteFriendActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.cancel();
		activity.dialog = null;
	}
}
