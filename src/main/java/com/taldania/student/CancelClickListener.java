/*
 * Negative-button listener for the install prompt that only dismisses the dialog it was clicked
 * in.
 */
package com.taldania.student;

import android.content.DialogInterface;

/**
 * 安装提示的"取消"
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final IaskMainActivity activity;

	CancelClickListener(IaskMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
