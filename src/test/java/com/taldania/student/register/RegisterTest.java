/*
 * Tests registration from the welcome screen through the phone screen, the SMS code screen and the
 * grade-and-password form to the main tabs, and the checks each screen makes on bad input. The
 * static helpers are shared with PasswordResetTest: phoneScreen opens the phone screen with a
 * type, enterPhone fills it, and codeScreen then waits for the code screen. enterCode submits a
 * code, and waitForToast polls until a given toast text appears. Codes come from the test server's
 * lastCode, and its advanceClock ages them without real waiting.
 */
package com.taldania.student.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.taldania.student.AppTest;
import com.taldania.student.IaskActivity;
import com.taldania.student.IaskLoginActivity;
import com.taldania.student.IaskMainActivity;
import com.taldania.student.R;
import com.taldania.student.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Types the phone on the phone screen and taps Next (after the agreement box, for a new account). */
	static void enterPhone(IaskRegisterPhoneActivity screen, String phone, boolean agree) {
		if (agree) {
			screen.findViewById(R.id.register_agree_cb).performClick();
		}
		((EditText) screen.findViewById(R.id.register_phone_input_edit)).setText(phone);
		screen.findViewById(R.id.register_next_step).performClick();
	}

	/** From the phone screen to the code screen: the number is checked and the code sent. */
	static IaskRegisterVerifiActivity codeScreen(IaskRegisterPhoneActivity screen, String phone) {
		// The agreement box is ticked only for type "1", registration; on a type "2" screen it is
		// left alone.
		enterPhone(screen, phone, "1".equals(screen.registerType));
		waitFor(screen::isFinishing);
		return next(screen, IaskRegisterVerifiActivity.class);
	}

	static void enterCode(IaskRegisterVerifiActivity screen, String code) {
		// Clearing earlier toasts stops waitForToast from matching a message left over from a
		// previous attempt.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.register_verifi_input_edit)).setText(code);
		screen.findViewById(R.id.register_verifi_commit).performClick();
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static IaskRegisterPhoneActivity phoneScreen(String type) {
		// The tests pass "1" for a new account and "2" for a password reset.
		return Robolectric.buildActivity(IaskRegisterPhoneActivity.class,
				new Intent().putExtra("type", type)).setup().get();
	}

	@Test
	public void aNewStudentRegistersAndLandsOnTheMainTabs() {
		String phone = newPhone();
		IaskActivity welcome = Robolectric.buildActivity(IaskActivity.class).setup().get();
		welcome.findViewById(R.id.register).performClick();
		IaskRegisterVerifiActivity code = codeScreen(next(welcome, IaskRegisterPhoneActivity.class), phone);

		enterCode(code, server.lastCode(phone));
		waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
		IaskRegisterGradPassActivity form = next(code, IaskRegisterGradPassActivity.class);
		form.findViewById(R.id.tag_three).performClick();
		((EditText) form.findViewById(R.id.password_text_edit)).setText("pass77");
		((EditText) form.findViewById(R.id.sure_text_edit)).setText("pass77");
		form.findViewById(R.id.update_password_commit).performClick();

		waitFor(form::isFinishing); // three seconds after "registered"
		assertTrue(code.isFinishing());
		// Registering also goes through IaskLoginActivity, which finishes once the main tabs
		// start. The saved prefs must then hold the server's uid, grade "3" from tag_three, and
		// the password.
		IaskLoginActivity login = next(form, IaskLoginActivity.class);
		waitFor(login::isFinishing);
		next(login, IaskMainActivity.class);
		assertEquals(server.uid(phone), PrefsUtil.loadString("uid", null, login));
		assertEquals("3", PrefsUtil.loadString("curgrad", null, login));
		assertEquals("pass77", PrefsUtil.loadString("password", null, login));
	}

	@Test
	public void thePhoneScreenWantsTheAgreementElevenDigitsAndANewNumber() {
		String used = newPhone();
		server.addAccount(used, "123456", "3");
		IaskRegisterPhoneActivity screen = phoneScreen("1");
		enterPhone(screen, used, false);
		assertEquals("您当前未同意协议,无法进行下一步", ShadowToast.getTextOfLatestToast());
		enterPhone(screen, "1390000", true);
		assertEquals("当前输入电话号码有误", ShadowToast.getTextOfLatestToast());
		// Both refusals come from the screen's own checks, before it creates a progress dialog.
		assertNull(screen.progressDialog);

		enterPhone(screen, used, false); // the box stays ticked
		// The number now passes the local checks, but the server knows it, so no code is stored
		// and the screen stays open.
		waitForToast(string(R.string.phone_used));
		assertNull(server.lastCode(used));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aWrongUsedOrExpiredCodeGivesAMessage() {
		String phone = newPhone(), other = newPhone();
		IaskRegisterVerifiActivity screen = codeScreen(phoneScreen("1"), phone);
		enterCode(screen, "000000"); // codes have six digits from 100000
		waitForToast(string(R.string.vocde_error));

		// Eleven minutes is past the ten-minute code lifetime in the test server, so the right
		// code is now reported as expired.
		server.advanceClock(11 * 60 * 1000L);
		enterCode(screen, server.lastCode(phone));
		waitForToast(string(R.string.code_over));

		IaskRegisterVerifiActivity screen2 = codeScreen(phoneScreen("1"), other);
		server.addAccount(other, "123456", "3"); // registered elsewhere meanwhile: the code is spent
		// Drops activities queued by earlier steps, so the final assertNull sees only what this
		// code entry started.
		shadowOf(screen2).clearNextStartedActivities();
		enterCode(screen2, server.lastCode(other));
		waitForToast(string(R.string.voer_used));
		assertNull(shadowOf(screen2).getNextStartedActivity());
	}

	@Test
	public void resendCountsDownFromSixtyThenSendsANewCode() {
		String phone = newPhone();
		IaskRegisterVerifiActivity screen = codeScreen(phoneScreen("1"), phone);
		Button resend = (Button) screen.findViewById(R.id.register_verifi_resend);
		assertEquals(string(R.string.resend) + "(60)", resend.getText().toString());
		waitFor(() -> !resend.getText().toString().endsWith("(60)"));
		assertTrue(resend.getText().toString().matches(string(R.string.resend) + "\\(5[0-9]\\)"));
		assertFalse(resend.isEnabled());

		// Forcing the counter to 1 lets the next tick end the countdown without waiting a minute.
		screen.countdown = 1; // the minute has passed
		waitFor(resend::isEnabled);
		assertEquals(string(R.string.resend), resend.getText().toString());
		String first = server.lastCode(phone);
		// Five minutes on, the server's minimum wait between codes for one number has passed, so
		// the resend gets a new code instead of status 2.
		server.advanceClock(5 * 60 * 1000L);
		resend.performClick();
		assertFalse(resend.isEnabled());
		assertEquals(string(R.string.resend) + "(60)", resend.getText().toString());
		waitFor(() -> !first.equals(server.lastCode(phone)));
	}

	@Test
	public void passwordsThatDifferAreNotSent() {
		String phone = newPhone();
		// The form is opened directly with phone and type extras, skipping the code screen.
		IaskRegisterGradPassActivity form = Robolectric.buildActivity(IaskRegisterGradPassActivity.class,
				new Intent().putExtra("phone", phone).putExtra("type", "1")).setup().get();
		((EditText) form.findViewById(R.id.password_text_edit)).setText("pass77");
		((EditText) form.findViewById(R.id.sure_text_edit)).setText("pass78");
		form.findViewById(R.id.update_password_commit).performClick();
		assertEquals("确认密码必须与密码保持一致", ShadowToast.getTextOfLatestToast());
		assertNull(form.progressDialog);
		// No account exists for the number, so the mismatch stopped the form before it registered
		// anything.
		assertNull(server.uid(phone));
	}
}
