/*
 * Refreshes the browse list when its broadcast arrives: it replaces the activity's questions with
 * the shared pendingTasks list and redraws.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.util.IaskStudentApplication;

/**
 * 看看大家问了什么 列表广播
 */
final class LookSeeListReceiver extends BroadcastReceiver {
	final IaskLookSeeActivity activity;

	LookSeeListReceiver(IaskLookSeeActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String success = intent.getStringExtra("success");
		// A success value other than "1", including a missing extra, leaves the current list as it
		// was.
		if ("1".equals(success)) {
			activity.questions.clear();
			activity.questions.addAll(IaskStudentApplication.pendingTasks);
			IaskLookSeeActivity.showQuestions(activity);
		}
	}
}
