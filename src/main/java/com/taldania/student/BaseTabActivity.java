/*
 * Tab-host version of the custom-title base screen: a subclass sets layoutId before onCreate,
 * which loads it under the title bar layout, and then calls initViews to find the title bar views.
 */
package com.taldania.student;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldania.student.util.IaskStudentApplication;

public class BaseTabActivity extends TabActivity {
	// 子类在调用 onCreate 之前设置的内容布局 id
	public int layoutId;
	protected Button backButton;
	protected Button rightButton;
	protected ImageView titleIcon;
	protected TextView titleText;
	protected LinearLayout titleBar;
	protected IaskStudentApplication app;
	protected void initViews() {
		backButton = (Button) findViewById(R.id.title_left);
		rightButton = (Button) findViewById(R.id.title_right);
		titleIcon = (ImageView) findViewById(R.id.title_icon);
		titleText = (TextView) findViewById(R.id.title_text);
		titleBar = (LinearLayout) findViewById(R.id.title_bar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but still before setContentView, which is the order the
		// window feature needs.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutId);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		app = (IaskStudentApplication) getApplication();
	}

}
