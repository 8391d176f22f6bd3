/*
 * Base screen that gives each subclass a custom title bar: the subclass sets layoutId, onCreate
 * loads that layout under the title bar layout, and initViews then finds the title bar views.
 * Pause and resume are reported to the analytics agent.
 */
package com.taldania.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldania.student.util.IaskStudentApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	// 子类在调用 onCreate 之前设置的内容布局 id
	public int layoutId;
	protected Button backButton;
	protected Button rightButton;
	protected ImageView titleIcon;
	protected TextView titleText;
	protected LinearLayout titleBar;
	public IaskStudentApplication app;
	/**
	 * Lookups find nothing unless this runs after onCreate has set the content and the custom
	 * title.
	 */
	protected void initViews() {
		backButton = (Button) findViewById(R.id.title_left);
		rightButton = (Button) findViewById(R.id.title_right);
		titleIcon = (ImageView) findViewById(R.id.title_icon);
		titleText = (TextView) findViewById(R.id.title_text);
		titleBar = (LinearLayout) findViewById(R.id.title_bar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before setContentView, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutId);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		app = (IaskStudentApplication) getApplication();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		//友盟统计
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	
	protected void onResume() {
		//友盟统计
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
