/*
 * Handles the result of sending a question: it closes the countdown dialog and clears the
 * submitting state, then branches on the broadcast. request_fail with a network available is
 * treated as an expired login that leads back to the login screen, and otherwise as a network
 * error; other results update the first message.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.model.Material;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.view.ToastHelper;

import java.util.ArrayList;

/**
 * 提问发送结果广播
 */
final class SubmitReceiver extends BroadcastReceiver {
	final IaskQuestionActivity activity;

	SubmitReceiver(IaskQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		IaskQuestionActivity.dismissCountdownDialog(activity);
		IaskQuestionActivity.clearSubmitting(activity);
		if (intent.getAction().equals("com.taldania.student.action.request_fail")) {
			if (MediaFileUtils.isNetworkAvailable(context)) {
				ToastHelper.show(context, R.string.login_expired);
				context.startActivity(new Intent(activity, IaskLoginActivity.class));
				activity.app.logout();
				activity.finish();
			} else {
				ToastHelper.show(context, R.string.network_error);
			}
		} else if ("1".equals(intent.getStringExtra("success"))) {
			// 发送成功: 换成服务器返回的问题, 列表页回来时重新加载
			ArrayList list = (ArrayList) IaskStudentApplication.dataMap.get(intent.getIntExtra("id", 0));
			activity.messages.set(0, list.get(0));
			IaskQuestionListActivity.needReload = true;
			activity.messageAdapter.notifyDataSetChanged();
		} else {
			// 发送失败: id 0, 点击可重发或删除
			((Material) activity.messages.get(0)).setId(0);
			ToastHelper.show(activity, R.string.submit_fail);
			activity.messageAdapter.notifyDataSetChanged();
		}
	}
}
