package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.view.ToastHelper;

final class FeedBackReceiver extends BroadcastReceiver {
	final FeedBackActivity activity;

	FeedBackReceiver(FeedBackActivity feedBackActivity) {
		activity = feedBackActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.taldania.student.action.feedback".equals(intent.getAction())) {
			FeedBackActivity.dismissProgress(activity);
			if ("1".equals(intent.getStringExtra("success"))) {
				ToastHelper.show(activity, "感谢您的反馈");
				FeedBackActivity.goBack(activity);
			} else {
				ToastHelper.show(activity, "提交失败");
			}
		}
	}
}
