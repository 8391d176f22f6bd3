/*
 * Second screen of the flow: it takes a verification code and offers a resend button that stays
 * disabled during a 60-second countdown. Submitting sends checkVcodeRequest with the phone and
 * type from the intent, and replies come back as broadcasts handled by VerifyCodeReceiver. A Timer
 * runs ResendCountdownTask every second alongside countdownHandler. Back navigation returns to the
 * phone screen, carrying the phone and type.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldania.student.BaseActivity;
import com.taldania.student.R;
import com.taldania.student.api.ApiClient;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;

import java.util.Timer;

public class IaskRegisterVerifiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Cleared in onDestroy only while it still points at this instance; RegisterFinishHandler uses
	 * it to close this screen.
	 */
	public static IaskRegisterVerifiActivity currentInstance;

	private Button submitButton;
	private EditText codeInput;
	private TextView phoneLabel;
	private LinearLayout codeLayout;
	Button resendButton;
	ProgressDialog progressDialog;
	private VerifyCodeReceiver codeReceiver;
	String phone;
	String code;
	Timer countdownTimer;
	/**
	 * Seconds left before a resend is allowed; starts at 60 and is reset to 60 on each resend.
	 */
	int countdown = 60;
	String registerType="1";

	/**
	 * Cancels the activity's dialog and sets the field to null, so the next submit creates a new
	 * dialog.
	 */
	static void dismissProgress(IaskRegisterVerifiActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

	// Ticks once a second while the resend button is locked
	private void startCountdown() {
		// The initial delay and the period are both 1000 ms, so the first tick comes one second
		// after the start. Each call creates a new Timer.
		countdownTimer = new Timer();
		countdownTimer.schedule(new ResendCountdownTask(this), 1000L, 1000L);
	}

	@Override
	protected final void initViews() {
		super.initViews();
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.title_enter_vcode));
		submitButton = (Button) findViewById(R.id.register_verifi_commit);
		codeInput = (EditText) findViewById(R.id.register_verifi_input_edit);
		phoneLabel = (TextView) findViewById(R.id.register_label_vcode);
		codeLayout = (LinearLayout) findViewById(R.id.register_verifi_code_label_panel);
		resendButton = (Button) findViewById(R.id.register_verifi_resend);
	}

	Handler countdownHandler=new CountdownHandler(this);
	@Override
	public void onBackPressed() {
		// Passing phone and type back lets the phone screen prefill the number and show the
		// agreement views only for a new registration.
		Intent intent = new Intent(this, IaskRegisterPhoneActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("type", registerType);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// Same path as onBackPressed: return to the phone screen with phone and type.
			Intent intent = new Intent(this, IaskRegisterPhoneActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("type",registerType);
			startActivity(intent);
			finish();
			break;
		case R.id.register_verifi_resend:
			// Requests a new code, then greys out and disables the button and restarts the
			// 60-second countdown; the label becomes the resend string followed by "(60)".
			ApiRequest resendRequest = ApiRequests.sendVcodeRequest(phone, registerType);
			app.getHttpClient().send(resendRequest);
			resendButton.setTextColor(getResources().getColor(R.color.gray_color));
			countdown = 60;
			String text = getString(R.string.resend) + "(" + countdown + ")";
			resendButton.setText(text  );
			resendButton.setEnabled(false);
			startCountdown();
			break;
		case R.id.register_verifi_commit:
			Editable codeText = codeInput.getText();
			// A null or whitespace-only entry shows a toast and nothing is sent.
			if (codeText == null || codeText.toString().trim().length() == 0) {
				String hint = "当前输入验证码不能为空";
				Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
			} else {
				// The empty array always selects the default loading message, mirroring the
				// showProgress helper of the other registration screens.
				String[] messages = new String[0];
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(this);
				}
				if (messages.length == 0) {
					String loading = getString(R.string.loading_default);
					progressDialog.setMessage(loading);
				} else {
					progressDialog.setMessage(messages[0]);
				}
				progressDialog.show();
				// The trimmed code is stored in the code field and sent with phone and
				// registerType.
				code = codeText.toString().trim();
				ApiRequest checkRequest = ApiRequests.checkVcodeRequest(phone, code, registerType);
				app.getHttpClient().send(checkRequest);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.iask_registered_verifi;
		super.onCreate(savedInstanceState);
		initViews();
		currentInstance = this;
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		registerType=intent.getStringExtra("type");
		// The button starts disabled with the label ending in "(60)", and the countdown begins at
		// once.
		resendButton.setText(getString(R.string.resend) + "(" + countdown + ")");
		resendButton.setEnabled(false);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		startCountdown();
		codeReceiver = new VerifyCodeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.request_fail");
		filter.addAction("com.taldania.student.action.verfy_phone");
		filter.addAction("com.taldania.student.action.verfy_code");
		// Not exported from API 33, so broadcasts from other apps do not reach this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(codeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(codeReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (codeReceiver != null) {
			unregisterReceiver(codeReceiver);
			codeReceiver = null;
		}
		// Cancelling stops further countdown ticks once the screen is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroy();
	}
}
