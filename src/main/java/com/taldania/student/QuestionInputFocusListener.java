/*
 * On gaining focus the question input hides the attachment panel and shows the bottom panel;
 * losing focus changes nothing.
 */
package com.taldania.student;

import android.view.View;

/**
 * 输入框获得焦点时收起附件面板, 显示输入栏
 */
final class QuestionInputFocusListener implements View.OnFocusChangeListener {
	final IaskQuestionActivity activity;

	QuestionInputFocusListener(IaskQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.activity.attachPanel.setVisibility(View.GONE);
			this.activity.bottomPanel.setVisibility(View.VISIBLE);
		}
	}
}
