/*
 * Handler holding the question activity; it adds no message handling of its own.
 */
package com.taldania.student;

import android.os.Handler;

/**
 * 提问界面的 submitHandler
 */
final class QuestionSubmitHandler extends Handler {
	final IaskQuestionActivity activity;

	QuestionSubmitHandler(IaskQuestionActivity activity) {
		this.activity = activity;
	}
}
