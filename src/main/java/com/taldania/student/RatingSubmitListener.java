/*
 * Handles the buttons of the rating dialog. Confirm validates the star count, hides the rating and
 * reply bars, sends the score with an optional comment, and shows progress. Cancel only closes the
 * dialog.
 */
package com.taldania.student;

import android.view.View;
import android.widget.Toast;

import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.util.PrefsUtil;

/**
 * 提交评分
 */
final class RatingSubmitListener implements View.OnClickListener {
	final IaskQuestionAnswerActivity activity;

	RatingSubmitListener(IaskQuestionAnswerActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			// The cast truncates, so 3.5 stars is sent as 3 and anything below 1 is refused.
			int score = (int) activity.ratingBar.getRating();
			if (score <= 0) {
				Toast.makeText(activity, "请选择你要评价的级别", Toast.LENGTH_LONG).show();
				return;
			}
			// A missing uid falls back to "1".
			String uid = PrefsUtil.loadString("uid", "1",
					activity);
			String comment = "";
			// The comment defaults to an empty string when the edit text has no content.
			if (activity.ratingCommentEdit.getText() != null) {
				comment = activity.ratingCommentEdit.getText().toString();
			}
			activity.ratingBarLayout.setVisibility(View.GONE);
			activity.bottomBar.setVisibility(View.GONE);
			activity.replyBar.setVisibility(View.GONE);
			ApiRequest request = ApiRequests.scoreRequest(uid,
					activity.questionId.intValue(), String.valueOf(score), comment);
			activity.statusText.setText("此问题已经结束,你的评价为" + score + "颗星");
			activity.app.getHttpClient().send(request);
			String confirmStatus = activity.getString(R.string.confirm_status);
			IaskQuestionAnswerActivity.showProgress(activity, new String[] { confirmStatus });
			IaskQuestionAnswerActivity.dismissRatingDialog(activity);
			break;
		case R.id.cancel_button:
			IaskQuestionAnswerActivity.dismissRatingDialog(activity);
			break;
		}
	}

}
