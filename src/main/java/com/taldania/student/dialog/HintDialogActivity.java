/*
 * Activity shown as a hint dialog: it reads hint_title and hint_message from its launching intent
 * into the title and message views, hides the cancel button and closes on a button click. On
 * creation it also cancels one notification by id.
 */
package com.taldania.student.dialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldania.student.R;
import com.taldania.student.util.StringUtils;

public class HintDialogActivity extends Activity implements View.OnClickListener {

	private ImageButton closeButton;
	private TextView messageView;
	private TextView titleView;
	private Button confirmButton;
	private Button cancelButton;
	private String title;
	private String message;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			finish();
			break;
		case R.id.cancel_button:
			finish();
			break;
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before the content is set, as the window requires.
		setContentView(R.layout.dialog);
		super.onCreate(savedInstanceState);
		closeButton = (ImageButton) findViewById(R.id.hint_close_button);
		messageView = (TextView) findViewById(R.id.message_view);
		titleView = (TextView) findViewById(R.id.hint_title_view);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		// With cancel hidden, confirm is the visible button that closes the activity.
		cancelButton.setVisibility(View.GONE);
		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notifyManager.cancel(983043);
		// get parameter
		Intent intent = getIntent();
		title = intent.getStringExtra("hint_title");
		message = intent.getStringExtra("hint_message");
		// Extras that StringUtils.isEmpty rejects leave the layout's own text in place.
		if (!StringUtils.isEmpty(title))
			titleView.setText(title);
		if (!StringUtils.isEmpty(message))
			messageView.setText(message);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
