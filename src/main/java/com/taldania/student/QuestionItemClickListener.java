/*
 * Handles a choice in a question's action dialog. Only the delete entry acts, sending a delete
 * request for the question. activity.currentItem marks a delete in flight; QuestionListReceiver
 * clears it when the result arrives.
 */
package com.taldania.student;

import android.view.View;
import android.widget.AdapterView;

import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.model.Order;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.view.ToastHelper;

/**
 * 提问项点击事件
 *
 */
final class QuestionItemClickListener implements AdapterView.OnItemClickListener {
	final IaskQuestionListActivity activity;
	private final Order question;

	QuestionItemClickListener(IaskQuestionListActivity parentActivity,
			Order question) {
		super();
		this.activity = parentActivity;
		this.question = question;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// The dialog closes before any check, so a refused click still dismisses it.
		activity.actionDialog.cancel();
		if (activity.currentItem != null) {// 已经点击过了
			ToastHelper.show(activity, "当前正在删除中,请稍后...");
			return;
		}
		String item = activity.actionDialog.getItem(position);
		if (item.equals("删除信息")) {
			// Only questions with status 0 or 4 may be deleted; any other status shows a refusal.
			if (question.getStatus() != 4 && question.getStatus() != 0) {
				ToastHelper.show(activity,
						activity.getString(R.string.can_not_delete));
				return;
			}
			// Set before sending, so further clicks are refused until the delete result clears it.
			activity.currentItem = question;
			// A missing uid falls back to "0".
			String uid = PrefsUtil.loadString("uid",
					"0", activity);
			ApiRequest request = ApiRequests.deleteRequest(uid, question
					.getOrderId() + "");
			activity.app.getHttpClient().send(request);
		}
	}
}
