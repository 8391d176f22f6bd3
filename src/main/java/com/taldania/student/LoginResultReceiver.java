/*
 * Handles the auto-login broadcast on the welcome screen and supplies loggedIn, which
 * LoginReceiver also calls. loggedIn decides success, saves credentials and account values to
 * prefs, sets the push alias and moves to the main screen; both receivers show a toast only when
 * it returns false.
 */
package com.taldania.student;

import android.app.Activity;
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

	/**
	 * 登录成功: 保存登录信息, 设置推送别名, 进入主界面
	 */
	static boolean loggedIn(Activity activity, String phone, String password, Intent intent) {
		// Success needs both the stu_login action and islogin equal to "1"; anything else returns
		// false before any value is saved.
		if (!intent.getAction().equals("com.taldania.student.action.stu_login")
				|| !"1".equals(intent.getStringExtra("islogin"))) {
			return false;
		}
		String uid = intent.getStringExtra("uid");
		PrefsUtil.saveString("phone", phone, activity);
		PrefsUtil.saveString("password", password, activity);
		PrefsUtil.saveString("uid", uid, activity);
		// The pref keys monney and curgrad differ from the extras money and grade, so readers must
		// use the pref names.
		PrefsUtil.saveString("monney", intent.getStringExtra("money"), activity);
		PrefsUtil.saveString("curgrad", intent.getStringExtra("grade"), activity);
		MediaFileUtils.setPushAlias(uid, activity);
		activity.startActivity(new Intent(activity, IaskMainActivity.class));
		activity.finish();
		return true;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		IaskActivity.dismissLoadingDialog(activity);
		if (loggedIn(activity, activity.phone, activity.password, intent)) {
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
