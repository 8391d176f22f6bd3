/*
 * Reacts to broadcasts for the question-answer screen by action name. Failures either send the
 * user to login or reset the screen. Download, submit, rating and detail results are handed to the
 * activity or its static helpers, and new chat items are appended to the shared message map. Any
 * exception inside is caught and only logged.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.view.ToastHelper;

import java.util.ArrayList;

/**
 * 答疑详情广播
 *
 */
final class QuestionAnswerReceiver extends BroadcastReceiver {
	final IaskQuestionAnswerActivity activity;

	QuestionAnswerReceiver(IaskQuestionAnswerActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals("com.taldania.student.action.request_fail")) {
				activity.dismissProgress();
				activity.dismissLoadingDialog();
				// With a working network the failure is taken as an expired login. The user is
				// sent to the login screen, logged out, and this screen is finished.
				if (MediaFileUtils.isNetworkAvailable(context)) {
					ToastHelper.show(context, R.string.login_expired);
					Intent loginIntent = new Intent(activity,
							IaskLoginActivity.class);
					context.startActivity(loginIntent);
					activity.app.logout();
					activity.finish();
					return;
				} else {// 发送失败
					// Without a network, the pending input and the sending flag are cleared and
					// the pull refresh is closed, so a new message can be sent.
					activity.lastUserInput = "";
					activity.sending = false;
					ToastHelper.show(context, R.string.network_error);
					activity.listView.onRefreshComplete();
				}
			} else if (action.equals("com.taldania.student.action.down_item")) {// 下载成功
				activity.dismissProgress();
				// A non-numeric "question" extra throws and is swallowed by the outer catch.
				int questionId = Integer.parseInt(intent
						.getStringExtra("question"));
				// Only a broadcast for the question on screen reloads its items from the database,
				// replacing the list contents in place.
				if (questionId == activity.questionId.intValue()) {
					ArrayList items = activity.app
							.getQuestionItemDao().getQuestionItems(activity.questionId.intValue());
					activity.messageList.clear();
					activity.messageList.addAll(items);
				}
			} else if (action.equals("com.taldania.student.action.download")) {
				activity.dismissProgress();
				ToastHelper.show(activity, R.string.downloadfinish);
			} else if (action.equals("com.taldania.student.action.submit_question")) {// 发送文字和图片
				activity.dismissProgress();
				IaskQuestionAnswerActivity.onSubmitResult(activity, intent);
			} else if (action.equals("com.taldania.student.action.send_price")) {// 发送金额
				activity.dismissProgress();
				IaskQuestionAnswerActivity.onRatingResult(activity, intent);
			} else if (action.equals("com.taldania.student.action.QUESTION_DETALI")) {
				activity.dismissLoadingDialog();
				IaskQuestionAnswerActivity.onQuestionDetailResult(activity, intent);
			} else if (action.equals("com.taldania.student.action.QUESTION_QITEM")) {
				String success = intent.getStringExtra("success");
				// A null "success" extra throws here and is swallowed by the outer catch.
				if (success.equals("1")) {
					// The new item comes from the application-wide questionContent, and the whole
					// list is stored in dataMap under this question's id.
					activity.messageList.add(IaskStudentApplication.questionContent);
					IaskStudentApplication.dataMap.put(activity.questionId,
							activity.messageList);
					activity.notifyAdapter();
				} else {
					// Any other result is handled like request_fail: login on a working network,
					// otherwise a reset of the sending state.
					if (MediaFileUtils.isNetworkAvailable(context)) {
						ToastHelper.show(context, R.string.login_expired);
						Intent loginIntent = new Intent(activity,
								IaskLoginActivity.class);
						context.startActivity(loginIntent);
						activity.app.logout();
						activity.finish();
					} else {// 发送失败
						activity.lastUserInput = "";
						activity.sending = false;
						ToastHelper.show(context, R.string.network_error);
						activity.listView.onRefreshComplete();
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
