package com.taldania.student;

import android.view.View;
import android.widget.AdapterView;

final class SubjectItemClickListener implements
		AdapterView.OnItemClickListener {
	final IaskQuestionSubmitActivity activity;

	SubjectItemClickListener(IaskQuestionSubmitActivity paramIaskQuestionSubmit) {
		this.activity = paramIaskQuestionSubmit;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		activity.submitPayment(paramInt);
	}
}
