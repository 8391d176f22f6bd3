/*
 * Demo screen that, on creation, shows the device identifier, the app key, the package name and
 * the version. It routes clicks on four buttons either to JPush init, stop and resume calls or to
 * the push settings screen. onCreate registers the activity itself as the click listener for every
 * button, so onClick only receives views whose ids its switch handles.
 */
package com.example.jpushdemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

public class MainActivity extends InstrumentedActivity implements View.OnClickListener{
	
	private Button initButton ;
	private Button stopPushButton ;
	private Button resumePushButton ;
	private Button settingButton ;
	
    @Override
    public void onClick(View v) {
    	// Dispatches on the clicked view's id, and the JPush calls are passed the application
    	// context rather than the activity.
    	switch (v.getId()) {
    	case R.id.init:
    		JPushInterface.init(getApplicationContext());
    		break;
    	case R.id.stopPush:
    		JPushInterface.stopPush(getApplicationContext());
    		break;
    	case R.id.resumePush:
    		JPushInterface.resumePush(getApplicationContext());
    		break;
    	case R.id.setting:
			startActivity(new Intent(MainActivity.this, PushSetActivity.class));
    		break;
    	default:
    		break;
        }
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        TextView imeiView = (TextView) findViewById(R.id.imei);
        String udid = JPushInterface.getUdid(getApplicationContext());
        // When getUdid returns null, the view keeps whatever text its layout defines.
        if(udid != null)
        	imeiView.setText("IMEI: " + udid);
        
        TextView appKeyView = (TextView) findViewById(R.id.appkey);
        String appKey = AppInfoUtil.getAppKey(getApplicationContext());
        // getAppKey returns null both for a missing key and for one whose length isn't 24, so both
        // cases show the same placeholder text.
        if(appKey == null){
        	appKey = "AppKey异常";
        }
        appKeyView.setText("AppKey: " + appKey);
        
        String packageName = getPackageName();
        TextView packageNameView = (TextView) findViewById(R.id.package_name);
        packageNameView.setText("PackageName: " + packageName);
        
        String versionName = AppInfoUtil.getVersionName(getApplicationContext());
        TextView versionView = (TextView)findViewById(R.id.device_id);
        versionView.setText("Version: " + versionName);
        
        // Each of the four buttons sends its clicks to onClick above, which tells them apart by
        // view id.
        initButton = (Button) findViewById(R.id.init);
        initButton.setOnClickListener(this);
        stopPushButton = (Button) findViewById(R.id.stopPush);
        stopPushButton.setOnClickListener(this);
        resumePushButton = (Button) findViewById(R.id.resumePush);
        resumePushButton.setOnClickListener(this);
        settingButton = (Button) findViewById(R.id.setting);
        settingButton.setOnClickListener(this);
    }
    
}
