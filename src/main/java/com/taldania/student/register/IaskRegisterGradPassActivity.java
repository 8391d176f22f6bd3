/*
 * Final step of the registration and password-reset flow: it collects a new password twice and,
 * when registering, a grade chosen from twelve radio buttons. It then sends either a register
 * request or a reset-password request, built from the phone number and verification code the
 * previous screen passed in. Results arrive as broadcasts handled by RegisterResultReceiver, which
 * reads this activity's package-visible fields (progressDialog, phoneNumber, password, gradeName).
 * After a successful registration the receiver calls startCountdown, and the delayed step reaches
 * RegisterFinishHandler, which opens login and closes this activity and the earlier registration
 * screens. The receiver and the timer are released in onDestroy.
 */
package com.taldania.student.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldania.student.BaseActivity;
import com.taldania.student.R;
import com.taldania.student.api.ApiClient;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.StringUtils;
import com.taldania.student.view.ToastHelper;

import java.util.Timer;

public class IaskRegisterGradPassActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayout pwdRuleLayout;
	private LinearLayout pwdLayout;
	private LinearLayout strengthLayout;
	private LinearLayout registerLabelLayout;
	private LinearLayout passwordPanel;
	private LinearLayout confirmLayout;
	private LinearLayout gradePanel;
	/**
	 * Package-visible because RegisterResultReceiver cancels this dialog and sets it to null;
	 * showProgress then builds a fresh dialog on its next call.
	 */
	ProgressDialog progressDialog;

	/**
	 * Creates the dialog lazily and shows it. With no argument or a null array it uses the default
	 * loading string; otherwise only the first value is used, so showProgress("a", "b") shows "a".
	 */
	void showProgress(String... values) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		if (values == null || values.length == 0) {
			String text = getString(R.string.loading_default);
			progressDialog.setMessage(text);
		} else {
			progressDialog.setMessage(values[0]);
		}
		progressDialog.show();
	}

	private EditText passwordInput;
	private EditText confirmInput;
	private TextView registerLabel;
	private TextView passwordLabel;
	private TextView registerHint;
	private RegisterResultReceiver resultReceiver;
	private TextView gradeLabel;
	private TextView pwdRuleText;
	private TextView gradeHintText;

	private LinearLayout gradeLayoutA;
	private LinearLayout gradeLayoutB;
	private LinearLayout gradeLayoutC;
	private LinearLayout gradeLayoutD;

	/**
	 * Set from the launching intent in onCreate. RegisterResultReceiver reads it, together with
	 * password and gradeName, when saving the new account; RegisterFinishHandler reads only
	 * password.
	 */
	String phoneNumber = null;
	String password = null;
	private String verifyCode = null;
	/**
	 * Keeps the first grade when no radio button is ever checked, so a registration without a
	 * selection sends GradeConfig.grades[0].
	 */
	String gradeName = GradeConfig.grades[0];
	private Button submitButton;
	/**
	 * Replaced in onCreate by the intent's "type" extra, which is null when the extra is absent.
	 * "1" means register and "2" means reset; any other value sends no request on submit.
	 */
	private String registerType = "1";

	@Override
	protected final void initViews() {
		super.initViews();
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.title_register));
		pwdRuleLayout = (LinearLayout) findViewById(R.id.passwrod_rule_panel);
		pwdLayout = (LinearLayout) findViewById(R.id.password_text_new_layout);
		strengthLayout = (LinearLayout) findViewById(R.id.password_strength_panel);
		registerLabelLayout = (LinearLayout) findViewById(R.id.reset_password_label_layout);
		passwordPanel = (LinearLayout) findViewById(R.id.password_text_old_Layout);
		confirmLayout = (LinearLayout) findViewById(R.id.password_text_sure_layout);
		gradePanel = (LinearLayout) findViewById(R.id.register_agreement_layout);
		passwordInput = (EditText) findViewById(R.id.password_text_edit);
		confirmInput = (EditText) findViewById(R.id.sure_text_edit);
		registerLabel = (TextView) findViewById(R.id.reset_password_label);
		passwordLabel = (TextView) findViewById(R.id.password_text_old);
		registerHint = (TextView) findViewById(R.id.reset_password_hint);
		gradeLabel = (TextView) findViewById(R.id.register_grade_label);
		pwdRuleText = (TextView) findViewById(R.id.register_tips_two);
		gradeHintText = (TextView) findViewById(R.id.register_tips_three);
		gradeLayoutA = (LinearLayout) findViewById(R.id.tag_group);
		gradeLayoutB = (LinearLayout) findViewById(R.id.tag_group1);
		gradeLayoutC = (LinearLayout) findViewById(R.id.tag_group3);
		gradeLayoutD = (LinearLayout) findViewById(R.id.tag_group2);
		radioGrade1 = (RadioButton) findViewById(R.id.tag_one);
		radioGrade2 = (RadioButton) findViewById(R.id.tag_tow);
		radioGrade3 = (RadioButton) findViewById(R.id.tag_three);
		radioGrade4 = (RadioButton) findViewById(R.id.tag_four);
		radioGrade5 = (RadioButton) findViewById(R.id.tag_five);
		radioGrade6 = (RadioButton) findViewById(R.id.tag_six);
		radioGrade7 = (RadioButton) findViewById(R.id.tag_seven);
		radioGrade8 = (RadioButton) findViewById(R.id.tag_eight);
		radioGrade9 = (RadioButton) findViewById(R.id.tag_nine);
		radioGrade10 = (RadioButton) findViewById(R.id.tag_ten);
		radioGrade11 = (RadioButton) findViewById(R.id.tag_eleven);
		radioGrade12 = (RadioButton) findViewById(R.id.tag_twelve);
		submitButton = (Button) findViewById(R.id.update_password_commit);
	}

	Timer countdownTimer;
	/**
	 * Built as a field initializer, so the handler is created on the thread constructing the
	 * activity and holds this activity for the login redirect.
	 */
	Handler finishHandler = new RegisterFinishHandler(this);

	// Switches to the login screen once the delay after a successful registration has passed
	public final void startCountdown() {
		// Each call replaces the timer reference. The single RegisterFinishTask fires once after
		// 3000 ms, and onDestroy cancels the timer if the activity goes away first.
		countdownTimer = new Timer();
		countdownTimer.schedule(new RegisterFinishTask(this), 3000L);
	}

	private RadioButton radioGrade1;
	private RadioButton radioGrade2;
	private RadioButton radioGrade3;
	private RadioButton radioGrade4;
	private RadioButton radioGrade5;
	private RadioButton radioGrade6;
	private RadioButton radioGrade7;
	private RadioButton radioGrade8;
	private RadioButton radioGrade9;
	private RadioButton radioGrade10;
	private RadioButton radioGrade11;
	private RadioButton radioGrade12;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String tag = "IaskRegisterGradPassActivity";
		Log.v(tag, "CheckId=" + buttonView.getId() + ",isChecked=" + isChecked);
		// Unchecking the other buttons calls back into this method with isChecked false, which
		// this check ignores, so only the newly checked button drives the selection.
		if (isChecked) {
			// The grade buttons sit in several groups, so exclusivity is handled by hand
			radioGrade1.setChecked(false);
			radioGrade2.setChecked(false);
			radioGrade3.setChecked(false);
			radioGrade4.setChecked(false);
			radioGrade5.setChecked(false);
			radioGrade6.setChecked(false);
			radioGrade7.setChecked(false);
			radioGrade8.setChecked(false);
			radioGrade9.setChecked(false);
			radioGrade10.setChecked(false);
			radioGrade11.setChecked(false);
			radioGrade12.setChecked(false);
			// Each button maps to the grade index one below its ordinal. For example, tag_five
			// sets gradeName to GradeConfig.grades[4] and re-checks radioGrade5 after the unchecks
			// above cleared it.
			switch (buttonView.getId()) {
			case R.id.tag_four:
				gradeName = GradeConfig.grades[3];
				radioGrade4.setChecked(true);
				break;
			case R.id.tag_twelve:
				gradeName = GradeConfig.grades[11];
				radioGrade12.setChecked(true);
				break;
			case R.id.tag_eleven:
				gradeName = GradeConfig.grades[10];
				radioGrade11.setChecked(true);
				break;
			case R.id.tag_ten:
				gradeName = GradeConfig.grades[9];
				radioGrade10.setChecked(true);
				break;
			case R.id.tag_nine:
				gradeName = GradeConfig.grades[8];
				radioGrade9.setChecked(true);
				break;
			case R.id.tag_eight:
				gradeName = GradeConfig.grades[7];
				radioGrade8.setChecked(true);
				break;
			case R.id.tag_seven:
				gradeName = GradeConfig.grades[6];
				radioGrade7.setChecked(true);
				break;
			case R.id.tag_six:
				gradeName = GradeConfig.grades[5];
				radioGrade6.setChecked(true);
				break;
			case R.id.tag_five:
				gradeName = GradeConfig.grades[4];
				radioGrade5.setChecked(true);
				break;
			case R.id.tag_three:
				gradeName = GradeConfig.grades[2];
				radioGrade3.setChecked(true);
				break;
			case R.id.tag_tow:
				gradeName = GradeConfig.grades[1];
				radioGrade2.setChecked(true);
				break;
			case R.id.tag_one:
				gradeName = GradeConfig.grades[0];
				radioGrade1.setChecked(true);
				break;

			// An unknown ID leaves every button unchecked and gradeName unchanged.
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			super.onBackPressed();
			break;
		case R.id.update_password_commit:
			// Checks run in order (password empty, confirm empty, mismatch) and stop at the first
			// failure with a toast, so nothing is sent until both fields are filled and identical.
			Editable passwordText = passwordInput.getText();
			Editable confirmText = confirmInput.getText();
			if (passwordText == null) {
				ToastHelper.show(this, "当前密码不能为空");
				break;
			}
			if (StringUtils.isEmpty(passwordText.toString())) {
				ToastHelper.show(this, "当前密码不能为空");
				break;
			}
			if (confirmText == null) {
				ToastHelper.show(this, "当前确认密码不能为空");
				break;
			}
			if (StringUtils.isEmpty(confirmText.toString())) {
				ToastHelper.show(this, "当前确认密码不能为空");
				break;
			}
			if (passwordText.toString().equals(confirmText.toString())) {
				// The dialog stays up until RegisterResultReceiver handles a reply or a
				// request_fail broadcast.
				showProgress();
				password = passwordText.toString();
				// type "1" registers a new account, type "2" resets the password with the verification code
				if (!StringUtils.isEmpty(registerType) && registerType.equals("1")) {
					// Registration sends the phone number from the previous screen, the password
					// and the selected grade.
					ApiRequest apiRequest = ApiRequests.registerRequest(phoneNumber, password, gradeName + "");
					app.getHttpClient().send(apiRequest);
				} else if (!StringUtils.isEmpty(registerType) && registerType.equals("2")) {
					// A reset sends the verification code from the intent instead of the grade.
					ApiRequest apiRequest = ApiRequests.resetPwdRequest(phoneNumber, verifyCode, password);
					app.getHttpClient().send(apiRequest);
				}
			} else {
				ToastHelper.show(this, "确认密码必须与密码保持一致");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.iask_register_graduate_password;
		super.onCreate(savedInstanceState);
		initViews();
		Intent intent = getIntent();
		// The phone, type and vcode extras are read once here; a missing extra leaves its field
		// null.
		phoneNumber = intent.getStringExtra("phone");
		registerType = intent.getStringExtra("type");
		verifyCode = intent.getStringExtra("vcode");
		// In reset mode the registration label layout and hint are hidden; the grade views are not
		// touched here.
		if (!StringUtils.isEmpty(registerType) && registerType.equals("2")) {
			registerLabelLayout.setVisibility(View.GONE);
			registerHint.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		radioGrade1.setOnCheckedChangeListener(this);
		radioGrade2.setOnCheckedChangeListener(this);
		radioGrade3.setOnCheckedChangeListener(this);
		radioGrade4.setOnCheckedChangeListener(this);
		radioGrade5.setOnCheckedChangeListener(this);
		radioGrade6.setOnCheckedChangeListener(this);
		radioGrade7.setOnCheckedChangeListener(this);
		radioGrade8.setOnCheckedChangeListener(this);
		radioGrade9.setOnCheckedChangeListener(this);
		radioGrade10.setOnCheckedChangeListener(this);
		radioGrade11.setOnCheckedChangeListener(this);
		radioGrade12.setOnCheckedChangeListener(this);
		// The receiver holds this activity and is unregistered in onDestroy.
		resultReceiver = new RegisterResultReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.request_fail");
		filter.addAction("com.taldania.student.action.CHANGE_PASSWORD");
		filter.addAction("com.taldania.student.action.register");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(resultReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering matches the registration in onCreate. The receiver references this
		// activity, so leaving it registered would keep delivering results to a destroyed screen.
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
		// Cancelling drops a pending RegisterFinishTask, so the login redirect does not start
		// after this activity is destroyed.
		if (countdownTimer != null) {
			countdownTimer.purge();
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
}
