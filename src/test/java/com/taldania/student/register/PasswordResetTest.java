/*
 * Tests resetting a forgotten password with an SMS code. From the welcome screen via login, the
 * link below the login form opens the phone screen, and the code taken from the test server is
 * entered. ChangePasswordActivity must then open with type "2"; after saving, the old password
 * must fail and the new one must reach IaskMainActivity. An unknown number on a type "2" phone
 * screen must get the not-found toast and no code, and the screen must stay open. The
 * screen-driving helpers come from RegisterTest and LoginTest.
 */
package com.taldania.student.register;

import static com.taldania.student.register.RegisterTest.codeScreen;
import static com.taldania.student.register.RegisterTest.enterCode;
import static com.taldania.student.register.RegisterTest.enterPhone;
import static com.taldania.student.register.RegisterTest.phoneScreen;
import static com.taldania.student.register.RegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.taldania.student.AppTest;
import com.taldania.student.IaskActivity;
import com.taldania.student.IaskLoginActivity;
import com.taldania.student.IaskMainActivity;
import com.taldania.student.LoginTest;
import com.taldania.student.R;
import com.taldania.student.setting.activity.ChangePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordResetTest extends AppTest {

	@Test
	public void aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() {
		String phone = newPhone();
		server.addAccount(phone, "forgot", "3");
		IaskActivity welcome = Robolectric.buildActivity(IaskActivity.class).setup().get();
		welcome.findViewById(R.id.user_login).performClick();
		IaskLoginActivity login = next(welcome, IaskLoginActivity.class);
		login.findViewById(R.id.user_login_register_text).performClick();
		IaskRegisterVerifiActivity code = codeScreen(next(login, IaskRegisterPhoneActivity.class), phone);
		enterCode(code, server.lastCode(phone));
		// The code check does not complete within the click, so the test waits until the code
		// screen has started its next activity before next reads it.
		waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
		ChangePasswordActivity change = next(code, ChangePasswordActivity.class);
		assertEquals("2", change.getIntent().getStringExtra("type"));
		((EditText) change.findViewById(R.id.new_password)).setText("remembered");
		((EditText) change.findViewById(R.id.confirm_password)).setText("remembered");
		change.findViewById(R.id.change_update).performClick();

		waitFor(change::isFinishing);
		login = next(change, IaskLoginActivity.class);
		LoginTest.logIn(login, phone, "forgot");
		// The old password is tried first on the same login screen, which shows that the reset
		// replaced it.
		waitForToast(LoginTest.FAILED);
		LoginTest.logIn(login, phone, "remembered");
		waitFor(login::isFinishing);
		next(login, IaskMainActivity.class);
	}

	@Test
	public void anUnknownNumberGetsNoCode() {
		String phone = newPhone();
		IaskRegisterPhoneActivity screen = phoneScreen("2");
		enterPhone(screen, phone, false);
		waitForToast("当前号码不存在");
		assertNull(server.lastCode(phone));
		assertFalse(screen.isFinishing());
	}
}
