/*
 * Updates the question list screen from broadcasts. Paged load results replace the list from
 * IaskStudentApplication.pendingTasks and set loadState. Failures go to login or show a network
 * error. Delete results remove the chosen question or reload everything.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.model.Order;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.view.ToastHelper;

import java.util.ArrayList;

/**
 * 提问列表广播
 */
final class QuestionListReceiver extends BroadcastReceiver {
	final IaskQuestionListActivity activity;

	QuestionListReceiver(IaskQuestionListActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.taldania.student.action.question_list")) {
			// A page asked for before the list was loaded anew is not shown; the new load goes on.
			String page = intent.getStringExtra("page");
			if (page != null && !page.equals(String.valueOf(activity.page)))
				return;
			String success = intent.getStringExtra("success");
			if (success.equals("1")) {
				// oldSize lets the list keep its position and tells how many rows the page added.
				int oldSize = activity.questions.size();
				activity.questions.clear();
				activity.questions.addAll(IaskStudentApplication.pendingTasks);
				activity.adapter.notifyDataSetChanged();
				activity.listView.setSelection(oldSize);
				activity.updateEmptyView();
				activity.loadState = 1;
				// The footer goes when a page adds fewer than 10 rows. From 20 to 27 adds 7, so
				// the footer is removed; from 20 to 30 adds 10, so it stays.
				if(oldSize == activity.questions.size() || (activity.questions.size()-oldSize)<10){//加载第一次就到列表底部了
					IaskQuestionListActivity.removeFooter(activity);
				}
			} else {//已经到最后一条数据
				// A failed page means no more data: the footer is removed and loadState becomes 2.
				IaskQuestionListActivity.removeFooter(activity);
				activity.loadState = 2;
			}
			IaskQuestionListActivity.finishLoading(activity);
		} else if (action.equalsIgnoreCase("com.taldania.student.action.request_fail")) {
			IaskQuestionListActivity.finishLoading(activity);
			if (MediaFileUtils.isNetworkAvailable(context)) {
				ToastHelper.show(context, R.string.login_expired);
				Intent loginIntent = new Intent(activity,
						IaskLoginActivity.class);
				context.startActivity(loginIntent);
				activity.app.logout();
				activity.finish();
				return;
			} else {
				ToastHelper.show(context, R.string.network_error);
			}
		} else if (action.equals("com.taldania.student.action.DELETE_QUESTION")) {
			String success = intent.getStringExtra("success");
			// The item is captured and currentItem cleared first, so a new delete is accepted
			// whatever the outcome.
			Order deletedItem = activity.currentItem;
			activity.currentItem = null;
			// Only "200" counts as deleted. The question is then removed from both the screen list
			// and the shared pendingTasks.
			if (success != null && success.equals("200")) {
				activity.questions.remove(deletedItem);
				IaskStudentApplication.pendingTasks.remove(deletedItem);
				activity.adapter.notifyDataSetChanged();
				activity.updateEmptyView();
				ToastHelper.show(activity, R.string.delete_success);
			} else {
				ToastHelper.show(activity, R.string.insert_order_fail);
				// On failure the list is emptied and replaced with a new one before reload, so it
				// is rebuilt from the server.
				activity.backPressCount = 0;
				activity.questions.clear();
				activity.questions = new ArrayList<Order>();
				activity.reload();
			}
		}
	}
}
