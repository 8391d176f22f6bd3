package com.taldania.student;

import android.os.Handler;
import android.os.Message;

/**
 * 录音动画: FrameCycleThread 每 500 毫秒送来帧 1-4
 */
final class RecordFrameHandler extends Handler {
	final IaskQuestionAnswerActivity activity;

	RecordFrameHandler(IaskQuestionAnswerActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// A frame that arrives after the button was released is not drawn.
		if (!activity.recordAnimating)
			return;
		switch (msg.what) {
		case 1:
			activity.voiceImage.setImageResource(R.drawable.mef_2_1);
			break;
		case 2:
			activity.voiceImage.setImageResource(R.drawable.mef_2_2);
			break;
		case 3:
			activity.voiceImage.setImageResource(R.drawable.mef_2_3);
			break;
		case 4:
			activity.voiceImage.setImageResource(R.drawable.mef_2_4);
			break;
		}
	}
}
