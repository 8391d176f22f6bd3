package com.taldania.student;

import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.view.RefreshListener;

/**
 * 下拉刷新: 重新请求题目详情
 */
final class ListRefreshListener implements RefreshListener {
	final IaskQuestionAnswerActivity activity;

	ListRefreshListener(IaskQuestionAnswerActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onRefresh() {
		// The detail result (or request_fail) clears sending and ends the header.
		activity.sending = true;
		// As on opening: the cached chat is dropped, so the detail response fills the list afresh.
		IaskStudentApplication.dataMap.remove(activity.questionId);
		activity.sendQuestionRequest();
	}
}
