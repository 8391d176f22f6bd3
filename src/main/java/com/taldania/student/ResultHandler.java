/*
 * Runs image-processing results for the question screen on the handler's thread; a read image
 * closes the countdown dialog and is submitted as a type-3 Material, and other what values are
 * ignored.
 */
package com.taldania.student;

import android.os.Handler;
import android.os.Message;

import com.taldania.student.model.Material;
import com.taldania.student.view.ToastHelper;

/**
 * 拍照/相册图片处理的结果: 3 显示等待框(可带文字), 1 发送该图片, 2 图片读取失败
 */
final class ResultHandler extends Handler {
	final IaskQuestionActivity activity;

	ResultHandler(IaskQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			IaskQuestionActivity.dismissCountdownDialog(activity);
			Material material = new Material(3, (String) msg.obj);
			// The id is set to -1 before submission; on a failed send SubmitReceiver sets the
			// first message's id to 0.
			material.setId(-1);
			IaskQuestionActivity.submitMaterial(activity, material);
			break;
		case 2:
			IaskQuestionActivity.dismissCountdownDialog(activity);
			ToastHelper.show(activity, "图片读取失败");
			break;
		case 3:
			IaskQuestionActivity.showCountdownDialog(activity,
					msg.obj == null ? null : new String[] { (String) msg.obj });
			break;
		}
	}
}
