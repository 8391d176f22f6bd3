/*
 * Runs image-thread results on the handler's thread against the answer activity; what values other
 * than 1, 2 and 3 pass through with no effect.
 */
package com.taldania.student;

import android.os.Handler;
import android.os.Message;

import com.taldania.student.model.Material;
import com.taldania.student.view.ToastHelper;

/**
 * 处理拍照/相册图片线程的消息: 3 显示进度框(obj 为提示文字), 1 发送图片(obj 为图片路径), 2 图片读取失败
 */
final class AnswerResultHandler extends Handler {
	final IaskQuestionAnswerActivity activity;

	AnswerResultHandler(IaskQuestionAnswerActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 3) {
			// A null obj gives a null array, so showProgress gets no text at all rather than an
			// array holding null.
			String[] messages = msg.obj == null ? null
					: new String[] { (String) msg.obj };
			IaskQuestionAnswerActivity.showProgress(activity, messages);
		} else if (msg.what == 1) {
			// addMessage closes the progress dialog for an image; ChatAdapter uploads it.
			activity.addMessage(new Material(3, (String) msg.obj));
		} else if (msg.what == 2) {
			activity.dismissProgress();
			ToastHelper.show(activity, "图片读取失败");
		}
	}
}
