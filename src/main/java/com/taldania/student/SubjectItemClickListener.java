/*
 * Passes the clicked subject position straight to the activity's submitPayment.
 */
package com.taldania.student;

import android.view.View;
import android.widget.AdapterView;

final class SubjectItemClickListener implements
		AdapterView.OnItemClickListener {
	final IaskQuestionSubmitActivity activity;

	SubjectItemClickListener(IaskQuestionSubmitActivity parentActivity) {
		this.activity = parentActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		activity.submitPayment(position);
	}
}
