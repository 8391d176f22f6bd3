package com.example.jpushdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.taldania.student.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushDemoTest extends AppTest {

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void thePushDemoScreen() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		SharedPreferences push = demo.getSharedPreferences("jpush", 0);
		assertEquals("IMEI: " + push.getString("udid", null), text(demo, R.id.imei));
		assertEquals("AppKey: localpushkeyplaceholder0", text(demo, R.id.appkey));
		assertEquals("PackageName: com.taldania.student", text(demo, R.id.package_name));
		assertEquals("Version: 1.0", text(demo, R.id.device_id));
		demo.findViewById(R.id.stopPush).performClick();
		assertTrue(push.getBoolean("stopped", false));
		demo.findViewById(R.id.resumePush).performClick();
		assertFalse(push.getBoolean("stopped", true));
		demo.findViewById(R.id.stopPush).performClick();
		demo.findViewById(R.id.init).performClick();
		assertFalse(push.getBoolean("stopped", true));

		demo.findViewById(R.id.setting).performClick();
		PushSetActivity set = next(demo, PushSetActivity.class);
		set.findViewById(R.id.stopPush).performClick();
		assertEquals("推送已停止", text(set, R.id.push_state));
		assertTrue(push.getBoolean("stopped", false));
	}
}
