/*
 * Switches the question-submit screen to its payment view, shows the stored balance, and selects
 * the subject whose index is the message's what value.
 */
package com.taldania.student;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taldania.student.util.PrefsUtil;

final class SubmitHandler extends Handler {
	final IaskQuestionSubmitActivity activity;

	SubmitHandler(IaskQuestionSubmitActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.switchButton.setVisibility(View.GONE);
		activity.normalLayout.setVisibility(View.GONE);
		activity.paymentLayout.setVisibility(View.VISIBLE);
		IaskMainActivity.instance.titleText.setText(activity.getResources()
				.getString(R.string.submit_order));
		// Reads the balance under the key "monney", which AlipayHandler writes after a successful
		// payment; "0" is used when none is stored.
		String money = PrefsUtil.loadString("monney", "0",activity);
		activity.balanceText.setText(money);
		activity.titleText.setText(activity.getString(R.string.question_price));
		int position = msg.what;
		// what must be a valid index into nodes, or get throws.
		activity.subjectName = activity.nodes.get(position);
	}
}
