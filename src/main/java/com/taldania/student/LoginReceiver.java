package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taldania.student.util.MediaFileUtils;
import com.taldania.student.util.PrefsUtil;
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
		// 登录失败，显示输入表单
		activity.loadingLayout.setVisibility(View.GONE);
		activity.loginLayout.setVisibility(View.VISIBLE);
		if (action.equals("com.taldania.student.action.stu_login")) {
			ToastHelper.show(activity, "登录失败,请检查手机号和密码");
		} else {
			ToastHelper.show(activity, R.string.check_network);
		}
	}
}
