/*
 * Stand-in for the JPush Android SDK's InstrumentedActivity, which no registry serves: a plain
 * Activity, as the SDK's instrumentation does nothing the app's code relies on.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
