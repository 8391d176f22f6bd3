/*
 * Lets the user stop or resume push delivery through JPushInterface and shows the last choice in a
 * status label. onCreate inflates push_set_dialog, keeps the label and registers this activity on
 * both buttons, and onClick then dispatches by view id.
 */
package com.example.jpushdemo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

/**
 * Push settings screen: stops or resumes push and shows which was chosen last.
 */
public class PushSetActivity extends InstrumentedActivity implements View.OnClickListener {

	/**
	 * Found in onCreate and written by onClick, so it stays null until onCreate has run.
	 */
	private TextView stateView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stopPush:
			JPushInterface.stopPush(getApplicationContext());
			stateView.setText("推送已停止");
			break;
		case R.id.resumePush:
			JPushInterface.resumePush(getApplicationContext());
			stateView.setText("推送已恢复");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_set_dialog);
		stateView = (TextView) findViewById(R.id.push_state);
		Button stopPushButton = (Button) findViewById(R.id.stopPush);
		stopPushButton.setOnClickListener(this);
		Button resumePushButton = (Button) findViewById(R.id.resumePush);
		resumePushButton.setOnClickListener(this);
	}
}
