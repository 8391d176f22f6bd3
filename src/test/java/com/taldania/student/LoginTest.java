/*
 * Tests the login flow against accounts added to the server with a phone, a password and a grade.
 * The tests fill and tap the form through logIn and then check what is saved in preferences, which
 * screen follows, and which toast appears for an empty field, a wrong password, no network or a
 * saved password that no longer works. Success shows as the form activity finishing. Failure shows
 * as the form staying visible and unfinished.
 */
package com.taldania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.taldania.student.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Shared by the wrong-password case and the welcome screen's automatic login with a stale
	 * saved password.
	 */
	public static final String FAILED = "登录失败,请检查手机号和密码";

	static String pref(String key) {
		// A null default means a key that was never written comes back as null, which the offline
		// case relies on for "uid".
		return PrefsUtil.loadString(key, null, RuntimeEnvironment.getApplication());
	}

	/** Types the phone and password into the login form and taps the login button. */
	public static void logIn(IaskLoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.username_edit)).setText(phone);
		((EditText) login.findViewById(R.id.word_edit)).setText(password);
		login.findViewById(R.id.userlogin_btn).performClick();
	}

	/** Waits until the login form is shown again with the given message. */
	static void waitForForm(IaskLoginActivity login, String message) {
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// The layout is checked only after the failure toast has arrived, so the request has
		// already been answered.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aStudentLogsInFromTheWelcomeScreen() {
		String phone = newPhone();
		server.addAccount(phone, "secret1", "5");
		IaskActivity welcome = Robolectric.buildActivity(IaskActivity.class).setup().get();
		welcome.findViewById(R.id.user_login).performClick();
		IaskLoginActivity login = next(welcome, IaskLoginActivity.class);

		logIn(login, phone, "secret1");
		waitFor(login::isFinishing);
		next(login, IaskMainActivity.class);
		assertEquals(phone, pref("phone"));
		assertEquals("secret1", pref("password"));
		assertEquals(server.uid(phone), pref("uid"));
		// A fresh account is expected to hold "0" and the grade that was given to addAccount, "5".
		assertEquals("0", pref("monney"));
		assertEquals("5", pref("curgrad"));
		// The push alias is the user id, stored in its own preferences file named "jpush".
		assertEquals(server.uid(phone), RuntimeEnvironment.getApplication()
				.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
	}

	@Test
	public void anEmptyFieldSendsNothingAndAWrongPasswordOrNoNetworkGiveTheFormAgain() {
		String phone = newPhone();
		server.addAccount(phone, "secret1", "5");
		IaskLoginActivity login = Robolectric.buildActivity(IaskLoginActivity.class).setup().get();
		logIn(login, "", "secret1");
		assertEquals("你输入的手机号不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, phone, "");
		assertEquals("你输入的密码不能为空", ShadowToast.getTextOfLatestToast());
		// Neither empty-field case reaches a request, so no loading dialog has been created.
		assertNull(login.loadingDialog);

		logIn(login, phone, "secret2");
		waitForForm(login, FAILED);

		ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so nothing is saved and no
		// activity is started.
		shadowOf(network).setActiveNetworkInfo(null);
		logIn(login, phone, "secret1");
		waitForForm(login, login.getString(R.string.check_network));
		assertNull(pref("uid"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSavedPasswordThatNoLongerWorksKeepsTheWelcomeScreen() {
		String phone = newPhone();
		server.addAccount(phone, "secret1", "5");
		PrefsUtil.saveString("phone", phone, RuntimeEnvironment.getApplication());
		PrefsUtil.saveString("password", "old", RuntimeEnvironment.getApplication());
		IaskActivity welcome = Robolectric.buildActivity(IaskActivity.class).setup().get();
		// With a phone and a password already saved, the welcome screen logs in by itself. A wrong
		// password must leave it showing its login button, with no dialog and no next screen.
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(welcome.loadingDialog);
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertTrue(welcome.findViewById(R.id.user_login).isShown());
	}
}
