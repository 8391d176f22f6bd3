/*
 * First screen of the registration and password-reset flow: it takes an 11-character phone number
 * and sends it for checking. For a new registration the agreement toggle must be on first. The
 * "type" extra picks the mode: "1" sends checkMobileRequest, while "2" hides the agreement views
 * and sends validMobileRequest. Replies arrive as broadcasts handled by RegisterPhoneReceiver, and
 * the static currentInstance lets RegisterFinishHandler close this screen once registration
 * completes.
 */
package com.taldania.student.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldania.student.BaseActivity;
import com.taldania.student.IaskLoginActivity;
import com.taldania.student.R;
import com.taldania.student.api.ApiClient;
import com.taldania.student.api.ApiRequest;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.util.StringUtils;

public class IaskRegisterPhoneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * newer instance created before the old one is destroyed keeps its reference.
	 */
	public static IaskRegisterPhoneActivity currentInstance = null;

	private Button nextButton;
	private EditText phoneInput;
	private TextView protocolLabel;
	private TextView siteLink;
	private Button agreeButton;
	ProgressDialog progressDialog;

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

	/**
	 * Static and given the activity, so code holding the activity can close its dialog. Setting
	 * the field to null makes the next showProgress create a new dialog.
	 */
	static void dismissProgress(IaskRegisterPhoneActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();
		titleText.setText(getString(R.string.title_enter_phone));
		backButton.setVisibility(View.VISIBLE);
		nextButton = (Button) findViewById(R.id.register_next_step);
		phoneInput = (EditText) findViewById(R.id.register_phone_input_edit);
		protocolLabel = (TextView) findViewById(R.id.register_protocol);
		siteLink = (TextView) findViewById(R.id.register_site_url_link);
		agreeButton = (Button) findViewById(R.id.register_agree_cb);
	}

	String phone = null;
	/**
	 * Toggled by the agreement button. It starts off, so a new registration is blocked until the
	 * user taps the button once.
	 */
	private boolean agreed = false;
	private RegisterPhoneReceiver phoneReceiver;
	String registerType = "1";

	@Override
	public void onBackPressed() {
		// Back leads to the login screen and closes this one, rather than returning to whatever
		// was below it in the stack.
		Intent intent = new Intent(this, IaskLoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.register_site_url_link:
			String url = "http://www.student-site.example";
			Uri uri = Uri.parse(url);
			// Opens the site address in an external viewer through ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.register_next_step:
			Editable phoneText = phoneInput.getText();
			// Only a new registration needs the agreement to be accepted
			if (!agreed && registerType.equals("1")) {
				Toast.makeText(this, "您当前未同意协议,无法进行下一步", Toast.LENGTH_SHORT).show();
				break;
			}
			if (phoneText == null || StringUtils.isEmpty(phoneText.toString())) {
				Toast.makeText(this, "当前输入电话号码不能为空", Toast.LENGTH_SHORT).show();
				break;
			} else {
				// The trimmed length must be exactly 11. For example, " 12345678901 " trims to 11
				// characters and passes, while a 10-digit entry is rejected with a toast.
				phone = phoneText.toString().trim();
				if (phone.length() != 11) {
					Toast.makeText(this, "当前输入电话号码有误", Toast.LENGTH_SHORT).show();
					break;
				}
				// The dialog is shown before the request is sent and stays until dismissProgress
				// cancels it.
				showProgress();
				if (registerType.equals("1")) {
					ApiRequest apiRequest = ApiRequests.checkMobileRequest(phone);
					app.getHttpClient().send(apiRequest);
				} else if (registerType.equals("2")) {
					ApiRequest apiRequest = ApiRequests.validMobileRequest(phone);
					app.getHttpClient().send(apiRequest);
				}
			}
			break;
		case R.id.register_agree_cb:
			// The button acts as a checkbox by swapping its background between the checked and
			// normal icons; only the agreed flag is read elsewhere.
			if (!agreed) {
				agreed = true;
				agreeButton.setBackgroundResource(R.drawable.icon_login_checkbox_checked);
			} else {
				agreed = false;
				agreeButton.setBackgroundResource(R.drawable.icon_login_checkbox_normal);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.iask_registered_input_phone;
		super.onCreate(savedInstanceState);
		initViews();
		currentInstance = this;
		Intent intent = getIntent();
		registerType = intent.getStringExtra("type");
		phone = intent.getStringExtra("phone");
		// Prefills the field when the verification screen sends the user back with a phone extra;
		// a missing extra gives an empty field.
		phoneInput.setText(StringUtils.isEmpty(phone) ? "" : phone);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		protocolLabel.setOnClickListener(this);
		siteLink.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		// Reset mode ("2") hides the agreement button, protocol label and site link, matching
		// onClick, which only demands agreement for type "1".
		if (!StringUtils.isEmpty(registerType) && registerType.trim().equals("2")) {
			agreeButton.setVisibility(View.GONE);
			protocolLabel.setVisibility(View.GONE);
			siteLink.setVisibility(View.GONE);
		}
		phoneReceiver = new RegisterPhoneReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taldania.student.action.request_fail");
		filter.addAction("com.taldania.student.action.verfy_phone");
		filter.addAction("com.taldania.student.action.send_code");
		filter.addAction("com.taldania.student.action.VALID_MOBILE");
		// Not exported from API 33, so broadcasts from other apps do not reach this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(phoneReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(phoneReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (phoneReceiver != null) {
			unregisterReceiver(phoneReceiver);
			phoneReceiver = null;
		}
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroy();
	}
}
