/*
 * Handles login result broadcasts on the login screen: it closes the loading dialog, lets
 * LoginResultReceiver.loggedIn handle success, and otherwise shows the form again with a toast
 * chosen by action.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taldania.student.view.ToastHelper;

/**
 * 登陆广播
 */
final class LoginReceiver extends BroadcastReceiver {
	final IaskLoginActivity activity;

	LoginReceiver(IaskLoginActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		IaskLoginActivity.dismissLoadingDialog(activity);
		if (LoginResultReceiver.loggedIn(activity, activity.phone, activity.password, intent)) {
			return;
		}
		// 登录失败，显示输入表单
		activity.loadingLayout.setVisibility(View.GONE);
		activity.loginLayout.setVisibility(View.VISIBLE);
		// A failed stu_login result gets the check-phone-and-password toast; any other action gets
		// the network toast.
		if (action.equals("com.taldania.student.action.stu_login")) {
			ToastHelper.show(activity, "登录失败,请检查手机号和密码");
		} else {
			ToastHelper.show(activity, R.string.check_network);
		}
	}
}
