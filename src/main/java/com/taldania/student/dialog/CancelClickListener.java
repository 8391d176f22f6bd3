/*
 * Click listener that cancels the ListDialog it was built with, whatever view was clicked.
 */
package com.taldania.student.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final ListDialog dialog;

	CancelClickListener(ListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
}
