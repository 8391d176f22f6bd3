package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.view.ToastHelper;

/**
 * 欢迎页面自动登录广播
 */
final class LoginResultReceiver extends BroadcastReceiver {
	final IaskActivity activity;

	LoginResultReceiver(IaskActivity parentActivity) {
		super();
		this.activity = parentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		IaskActivity.dismissLoadingDialog(activity);
		if (action.equals("com.taldania.student.action.stu_login")
				&& "1".equals(intent.getStringExtra("islogin"))) {
			String uid = intent.getStringExtra("uid");
			PrefsUtil.saveString("phone", activity.phone, activity);
			PrefsUtil.saveString("password", activity.password, activity);
			PrefsUtil.saveString("uid", uid, activity);
			PrefsUtil.saveString("monney", intent.getStringExtra("money"), activity);
			PrefsUtil.saveString("curgrad", intent.getStringExtra("grade"), activity);
			MediaFileUtils.setPushAlias(uid, activity);
			activity.startActivity(new Intent(activity, IaskMainActivity.class));
			activity.finish();
			return;
		}
		// 自动登录失败，留在欢迎页面
		if (action.equals("com.taldania.student.action.stu_login")) {
			ToastHelper.show(activity, "登录失败,请检查手机号和密码");
		} else {
			ToastHelper.show(activity, R.string.check_network);
		}
	}
}
