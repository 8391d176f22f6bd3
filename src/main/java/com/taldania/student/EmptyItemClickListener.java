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
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
	}
}
