/*
 * Shows a hint word for each whole-star rating from one to five. Any other value, such as 0 or
 * 2.5, matches no branch and leaves the hint unchanged.
 */
package com.taldania.student;

import android.widget.RatingBar;

final class RatingChangeListener implements
		android.widget.RatingBar.OnRatingBarChangeListener {
	final IaskQuestionAnswerActivity activity;

	RatingChangeListener(IaskQuestionAnswerActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onRatingChanged(RatingBar ratingBar,
			float rating, boolean fromUser) {
		if (rating == 1.0F) {
			activity.ratingHintText.setText("不满意");
		} else if (rating == 2.0F) {
			activity.ratingHintText.setText("不太满意");
		} else if (rating == 3.0F) {
			activity.ratingHintText.setText("一般");
		} else if (rating == 4.0F) {
			activity.ratingHintText.setText("满意");
		} else if (rating == 5.0F) {
			activity.ratingHintText.setText("非常满意");
		}
	}
}
