package com.taldania.student;

import android.os.Handler;

/**
 * 提问界面的 submitHandler
 */
final class SubmitHandler2 extends Handler {
	final IaskQuestionActivity activity;

	SubmitHandler2(IaskQuestionActivity activity) {
		this.activity = activity;
	}
}
