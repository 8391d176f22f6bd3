/*
 * Welcome screen that either logs in on its own from saved credentials or offers login and
 * registration. onResume reads the saved phone and password; when both are set it shows a
 * countdown dialog and sends a login request, and the receiver registered in onCreate listens for
 * the stu_login and request_fail broadcasts. Without saved credentials it offers, once, to add a
 * launcher shortcut, and onClick handles that dialog's buttons as well as the login and register
 * buttons.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.CustomDialog;
import com.taldania.student.dialog.CountdownDialog;
import com.taldania.student.register.IaskRegisterPhoneActivity;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;

/**
 * 欢迎页面
 *
 */
public class IaskActivity extends InstrumentedActivity implements OnClickListener {

	private Button registerButton, loginButton;
	private IaskStudentApplication app;

	private CustomDialog hintDialog = null;
	private TextView hintText;
	
	CountdownDialog loadingDialog = null;
	LinearLayout progressLayout;
	String phone, password;
	
	/**
	 * 是否已经创建快捷方式
	 */
	public boolean shortcutCreated = false;
	/**
	 * Does nothing when no dialog is shown, since the field is cleared after cancelling.
	 */
	private void dismissHintDialog() {
		if (hintDialog != null) {
			hintDialog.cancel();
			hintDialog = null;
		}
	}

	/**
	 * Cancels the given activity's loading dialog and clears the field, which lets a later
	 * onResume start a new login.
	 */
	static void dismissLoadingDialog(IaskActivity activity) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.cancel();
			activity.loadingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_login:
				// 跳转到登陆页面
				startActivity(new Intent(this,IaskLoginActivity.class));
				// Finishing removes the welcome screen, so back from the next screen does not
				// return here.
				this.finish();
				break;
				
			case R.id.register:
				// 跳转到注册页面
				startActivity(new Intent(this,IaskRegisterPhoneActivity.class).putExtra("type", "1"));
				this.finish();
				break;
				
			case R.id.confirm_button://确定
				//保存创建快捷方式标志
				PrefsUtil.saveBoolean("create_shortcut", true, this);
				
				// Launcher broadcast asking for a home screen icon that starts this activity as a
				// main launcher entry; duplicate false asks for no second copy.
				Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

				Intent launcherIntent = new Intent(this,IaskActivity.class);
				// 快捷方式的动作  
				launcherIntent.setAction(Intent.ACTION_MAIN);
				launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Stays null if the package lookup fails, and null is then sent as the shortcut
				// name.
				String title = null;
				try {
					final PackageManager pm = getPackageManager();
					title = pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)).toString();
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
				shortcutIntent.putExtra("duplicate", false);//表示不允许重复拖放

				// 快捷方式的图标
				Parcelable icon = Intent.ShortcutIconResource.fromContext(IaskActivity.this, R.drawable.icon);

				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
				sendBroadcast(shortcutIntent);

				
				dismissHintDialog();
				break;
				
			case R.id.cancel_button://取消
				dismissHintDialog();
				break;
			default:
				break;
		}
		
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		registerButton = (Button) findViewById(R.id.register);
		loginButton = (Button) findViewById(R.id.user_login);
		progressLayout = (LinearLayout) findViewById(R.id.login_progress);
		app  = (IaskStudentApplication) getApplication();
		app.initPush();
		JPushInterface.resumePush(getApplicationContext());
		
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		// Login success and request failure broadcasts go to one receiver, which stays registered
		// until onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.stu_login");
		filter.addAction("com.taldania.student.action.request_fail");
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Created as a field initializer, so it exists before onCreate registers it and onDestroy
	 * always finds it non-null.
	 */
	private BroadcastReceiver receiver = new LoginResultReceiver(this);
	@Override
	public void onResume() {
		String savedPhone = PrefsUtil.loadString("phone", null, this);
		String savedPassword = PrefsUtil.loadString("password", null, this);
		// Both values must be non-empty; a phone without a password counts as no login info.
		boolean hasLoginInfo = !(StringUtils.isEmpty(savedPhone) || StringUtils.isEmpty(savedPassword));
		if (hasLoginInfo && loadingDialog != null) {
			// the login of an earlier resume is still pending: no second dialog or request
		} else if (hasLoginInfo) {
			progressLayout.setVisibility(View.GONE);
			loadingDialog = new CountdownDialog(this);
			loadingDialog.show();
			phone = savedPhone;
			password = savedPassword;
			// The saved uid goes with the request as passport id and may be null.
			String passportId = PrefsUtil.loadString("uid", null, this);

			ApiRequest loginRequest = ApiRequests.loginRequest(phone,password,passportId);
			app.getHttpClient().send(loginRequest);
		} else {
			// The preference flag is saved before the dialog shows, so the offer appears at most
			// once whether the user confirms or cancels; shortcutCreated also blocks a repeat
			// within this instance.
			if (!shortcutCreated && !PrefsUtil.loadBoolean("create_shortcut", this)) {
				//保存创建快捷方式标志
				PrefsUtil.saveBoolean("create_shortcut", true, this);
				
				shortcutCreated = true;
				hintDialog = new CustomDialog(this,R.layout.dialog_confirm2);
				hintDialog.bindViews();
				hintText = (TextView) hintDialog.contentView.findViewById(R.id.dialog_title);
				hintText.setText(getString(R.string.is_create_shortcut));
				
				hintDialog.setClickListener(this);
				hintDialog.show();
			}
			
		}
		
		super.onResume();
	}
}
