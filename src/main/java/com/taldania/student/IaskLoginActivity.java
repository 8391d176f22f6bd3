/*
 * Login screen that first tries to log in without user input and otherwise shows the form.
 * onCreate sends a login request when the intent carries a password, or when a phone and password
 * are saved, keeping the loading layout up; else it shows the form and may offer a launcher
 * shortcut once. The login button sends a request after checking both fields, and the receiver
 * registered in onCreate handles the stu_login and request_fail broadcasts. onClick also routes to
 * registration, the sample question list and the shortcut dialog buttons.
 */
package com.taldania.student;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.taldania.student.view.ToastHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆页面
 */
public class IaskLoginActivity extends InstrumentedActivity implements OnClickListener {
	private Button loginButton, registerButton, clearButton;
	private RelativeLayout phoneLayout, passwordLayout;
	private EditText phoneEdit, passwordEdit;
	private TextView phoneHint, passwordHint, registerByPhoneText, lookSeeText;

	private LinearLayout loginFormLayout;

	private CustomDialog hintDialog = null;
	
	LinearLayout loadingLayout, loginLayout;
	CountdownDialog loadingDialog = null;

	private boolean exitFlag = false;

	private TextView hintText;
	
	/**
	 * 是否已经创建快捷方式
	 */
	public boolean shortcutCreated = false;

	IaskStudentApplication app = null;

	private void dismissHintDialog() {
		if (hintDialog != null) {
			hintDialog.cancel();
			hintDialog = null;
		}
	}

	/**
	 * Cancels and clears the given activity's loading dialog; does nothing if none is shown.
	 */
	static void dismissLoadingDialog(IaskLoginActivity activity) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.cancel();
			activity.loadingDialog = null;
		}
	}

	/**
	 * Back asks the application to exit before the usual finish.
	 */
	@Override
	public void onBackPressed() {
		app.exitApp();
		super.onBackPressed();
	}

	/**
	 * Phone and password of the last login sent from this screen.
	 */
	String phone, password;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

			case R.id.clear:
				phoneEdit.setText("");
				break;

			case R.id.userlogin_btn:
				Editable phone = phoneEdit.getText();
				Editable password = passwordEdit.getText();
				// Null or empty text in either field shows a toast and stops before any dialog or
				// request.
				if (phone == null) {
					ToastHelper.show(this, "\u4f60\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				} else {
					if (StringUtils.isEmpty(phone.toString())) {
						ToastHelper.show(this, "\u4f60\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
						return;
					}
				}

				if (password == null) {
					ToastHelper.show(this, "\u4f60\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				} else {
					if (StringUtils.isEmpty(password.toString())) {
						ToastHelper.show(this, "\u4f60\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
						return;
					}
				}
				// The countdown dialog is shown before sending, so it is up while the request
				// runs.
				loadingDialog = new CountdownDialog(this);
				loadingDialog.show();

				// The local Editables shadow the fields of the same names, hence the explicit
				// this.
				this.password = password.toString();
				this.phone = phone.toString();
				// A login typed by hand sends no passport id, unlike the automatic login that
				// passes the saved uid.
				ApiRequest loginRequest = ApiRequests.loginRequest(this.phone, this.password, null);
				app.getHttpClient().send(loginRequest);

				break;

			case R.id.user_login_register_btn:

				// The two registration entries differ only in the type extra, 1 for the button and
				// 2 for the text link.
				Intent intent = new Intent(this, IaskRegisterPhoneActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				this.finish();
				break;
				
			case R.id.user_login_register_text:
				// Reuses the intent variable declared in the case above, since all cases share the
				// switch block's scope.
				intent = new Intent(this, IaskRegisterPhoneActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				this.finish();
				break;

			case R.id.look_see_text:
				// The sample question list opens on top without finishing, so back returns to this
				// form.
				startActivity(new Intent(this, IaskLookSeeActivity.class));
				
				break;
		
			case R.id.confirm_button:// 确定
				// 保存创建快捷方式标志
				PrefsUtil.saveBoolean("create_shortcut", true, this);

				// Same shortcut broadcast as on the welcome screen, but the icon launches this
				// login screen.
				Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

				Intent launcherIntent = new Intent(this, IaskLoginActivity.class);
				// 快捷方式的动作
				launcherIntent.setAction(Intent.ACTION_MAIN);
				launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Stays null, and is sent as the shortcut name, if the package lookup fails.
				String title = null;
				try {
					final PackageManager pm = getPackageManager();
					title = pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)).toString();
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
				shortcutIntent.putExtra("duplicate", false);// 表示不允许重复拖放

				// 快捷方式的图标
				Parcelable icon = Intent.ShortcutIconResource.fromContext(IaskLoginActivity.this, R.drawable.icon);

				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
				sendBroadcast(shortcutIntent);

				dismissHintDialog();
				
				break;

			case R.id.cancel_button:// 取消
				dismissHintDialog();
				break;
		
				
			case R.id.title_left:
				// Calls the parent's back handling directly, so app.exitApp is not run for this
				// button.
				super.onBackPressed();
				break;
			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);

		// 登陆按钮
		loginButton = (Button) findViewById(R.id.userlogin_btn);
		// 手机布局
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		// 密码布局
		passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
		// 手机编辑框
		phoneEdit = (EditText) findViewById(R.id.username_edit);
		// 密码编辑框
		passwordEdit = (EditText) findViewById(R.id.word_edit);
		// 手机布局提示
		phoneHint = (TextView) findViewById(R.id.username_hint);
		// 密码编辑框提示
		passwordHint = (TextView) findViewById(R.id.word_hint);

		//用手机号注册
		registerByPhoneText = (TextView) findViewById(R.id.user_login_register_text);
		
		// 输入表单布局
		loginFormLayout = (LinearLayout) findViewById(R.id.input_layout);
		// 清除编辑框按钮
		clearButton = (Button) findViewById(R.id.clear);
		// 注册按钮
		registerButton = (Button) findViewById(R.id.user_login_register_btn);

		// 加载进度布局
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// 登陆布局
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		
		//看看大家问了什么
		lookSeeText = (TextView) findViewById(R.id.look_see_text);
		app = (IaskStudentApplication) getApplicationContext();
		app.initPush();
		JPushInterface.resumePush(getApplicationContext());
		// Prefills the phone field from the saved phone, even when no password is saved.
		String phone = PrefsUtil.loadString("phone", "", this);
		if (!StringUtils.isEmpty(phone)) {
			phoneEdit.setText(phone);
		}

		loginButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		registerByPhoneText.setOnClickListener(this);
		
		lookSeeText.setOnClickListener(this);

		// One receiver handles both login success and request failure; it stays registered until
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.stu_login");
		filter.addAction("com.taldania.student.action.request_fail");
		registerReceiver(receiver, filter);
		exitFlag = getIntent().getBooleanExtra("isExit", false);

		String savedPhone = PrefsUtil.loadString("phone", null, this);
		String savedPassword = PrefsUtil.loadString("password", null, this);
		// A password passed in the intent wins over the saved one and is sent with the saved phone
		// and no passport id.
		String registeredPassword = getIntent().getStringExtra("password");
		if (!StringUtils.isEmpty(registeredPassword)) {
			this.phone = savedPhone;
			password = registeredPassword;

			loadingLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);

			ApiRequest loginRequest = ApiRequests.loginRequest(this.phone, this.password, null);
			app.getHttpClient().send(loginRequest);
			// Returning here skips the last two lines, so the loading layout stays up while the
			// request runs.
			return;
		} else {
			// Both saved values must be non-empty; the saved uid then goes along as passport id.
			boolean hasLoginInfo = !(StringUtils.isEmpty(savedPhone) || StringUtils.isEmpty(savedPassword));
			if (hasLoginInfo) {
				this.phone = savedPhone;
				password = savedPassword;

				loadingLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
				String passportId = PrefsUtil.loadString("uid", null, this);

				ApiRequest request = ApiRequests.loginRequest(this.phone, this.password, passportId);
				app.getHttpClient().send(request);
				return;
			} else {
				// The preference flag is written before the dialog shows, so the offer appears at
				// most once whether confirmed or cancelled.
				if (!shortcutCreated && !PrefsUtil.loadBoolean("create_shortcut", this)) {
					// 保存创建快捷方式标志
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

		}
		// Reached only when no login was sent: hides the loading layout and shows the form.
		loadingLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Assigned as a field initializer, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver receiver = new LoginReceiver(this);
    /**
     * Reports pause and resume to the analytics agent.
     */
    @Override
    public void onPause() {
       //友盟统计
    	MobclickAgent.onPause(this);
    	super.onPause();
    }
   
    @Override
    
    public void onResume() {
       //友盟统计
    	MobclickAgent.onResume(this);
       super.onResume();
    }

}
