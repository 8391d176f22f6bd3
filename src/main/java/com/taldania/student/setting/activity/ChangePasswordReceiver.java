package com.taldania.student.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.taldania.student.IaskLoginActivity;
import com.taldania.student.R;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.view.ToastHelper;

final class ChangePasswordReceiver extends BroadcastReceiver {
	final ChangePasswordActivity activity;

	ChangePasswordReceiver(ChangePasswordActivity changePasswordActivity) {
		activity = changePasswordActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.taldania.student.action.request_fail".equals(action)) {
			ToastHelper.show(activity, R.string.request_fail);
		} else if ("com.taldania.student.action.CHANGE_PASSWORD".equals(action)) {
			String success = intent.getStringExtra("success");
			if ("200".equals(success)) {
				ToastHelper.show(activity, "密码修改成功");
				// A forgotten password reset by code (type "2") ends at the login screen.
				if ("2".equals(activity.getIntent().getStringExtra("type"))) {
					activity.startActivity(new Intent(activity, IaskLoginActivity.class));
				} else {
					// Changed in the settings: the welcome screen logs in with the new one from now on.
					PrefsUtil.saveString("password", ((EditText) activity.findViewById(R.id.new_password)).getText().toString(), activity);
				}
				activity.finish();
			} else if ("404".equals(success)) {
				ToastHelper.show(activity, "用户名不存在");
			} else if ("500".equals(success)) {
				ToastHelper.show(activity, "验证码输入错误");
			} else {
				ToastHelper.show(activity, "密码修改失败");
			}
		}
	}
}
