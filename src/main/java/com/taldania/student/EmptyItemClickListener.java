/*
 * Listens for item clicks in the question-submit screen but does nothing with them; each click is
 * ignored.
 */
package com.taldania.student;

import android.view.View;
import android.widget.AdapterView;

final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	final IaskQuestionSubmitActivity activity;

	EmptyItemClickListener(IaskQuestionSubmitActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
	}
}
