/*
 * Exercises the entries of the settings tab end to end against the test server. Each test logs a
 * new phone number in, opens the fourth tab of the main screen, clicks an entry and drives the
 * screen it opens. It then checks the toast shown, the values saved through PrefsUtil and what the
 * server recorded. The helpers open, text, toast and row shorten these steps, and row runs pending
 * layout before reading a list child. The @After hook puts the server back to version 1 after each
 * test, so an update advertised in one test never reaches the next.
 */
package com.taldania.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldania.student.setting.activity.AboutMeActivity;
import com.taldania.student.setting.activity.ChangePasswordActivity;
import com.taldania.student.setting.activity.ContactsActivity;
import com.taldania.student.setting.activity.ContactsProvider;
import com.taldania.student.setting.activity.FeedBackActivity;
import com.taldania.student.setting.activity.InviteFriendActivity;
import com.taldania.student.setting.activity.SettingGradeActivity;
import com.taldania.student.util.PrefsUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings tab (the main screen's fourth) and the screens it opens. */
public class SettingsTest extends AppTest {

	@After
	public void noUpdate() {
		// Version 1 with an empty package is what
		// noUpdateWhenTheVersionIsTheSameOrThereIsNoNetwork treats as no newer version.
		server.setUpdate(1, "1.0", new byte[0]);
	}

	static IaskSettingActivity settings(String phone) {
		// The settings tab is index 3 of the main screen that loggedIn returns.
		return (IaskSettingActivity) tab(loggedIn(phone), 3);
	}

	static <T extends Activity> T open(IaskSettingActivity settings, int entry, Class<T> screen) {
		// Returns the screen of the given class that this click started, so callers can go
		// straight on with its views.
		settings.findViewById(entry).performClick();
		return next(settings, screen);
	}

	static String toast() {
		// Null until a toast has shown, which is why waitFor(() -> toast() != null) works as the
		// signal that a reply arrived.
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list's row i, laid out as on the screen. */
	static View row(ListView list, int i) {
		// ListView creates its row views on a layout pass, and idling the main looper runs that
		// pass first. The index i counts visible children, not adapter positions.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i);
	}

	@Test
	public void setMyGrade() {
		String phone = newPhone();
		SettingGradeActivity grade = open(settings(phone), R.id.set_grade, SettingGradeActivity.class);
		// The hint starts at third grade, which matches the curgrad value "3" checked in the next
		// test.
		assertEquals("您目前的年级为:三年级", text(grade.getWindow().getDecorView(), R.id.iask_setting_grad_hint1));
		// The grade radio buttons use their grade number as view id, so id 7 picks the grade whose
		// hint reads 初一.
		grade.findViewById(7).performClick();
		grade.findViewById(R.id.setting_change_grad_confirm).performClick();
		waitFor(() -> toast() != null);
		assertEquals("设置年级成功", toast());
		assertEquals("您目前的年级为:初一", text(grade.getWindow().getDecorView(), R.id.iask_setting_grad_hint1));
		// Success shows in three places: the hint text, the local curgrad preference, and the
		// server's record for this uid.
		assertEquals("7", PrefsUtil.loadString("curgrad", null, grade));
		assertEquals("7", server.grade(server.uid(phone)));
	}

	@Test
	public void aRefusedOrFailedGradeKeepsTheOldOne() {
		String phone = newPhone();
		SettingGradeActivity grade = open(settings(phone), R.id.set_grade, SettingGradeActivity.class);
		// The first attempt covers a refusal by the server. The second half covers a missing
		// network, which gives a different toast.
		server.refuseNext("/service/set_grade.php");
		grade.findViewById(7).performClick();
		grade.findViewById(R.id.setting_change_grad_confirm).performClick();
		waitFor(() -> toast() != null);
		assertEquals("设置年级失败", toast());
		// After the refusal, the selection goes back to the button with id 3.
		assertTrue(((RadioButton) grade.findViewById(3)).isChecked());

		// Clears the recorded toast so that the next waitFor reacts only to a new one.
		ShadowToast.reset();
		// With a null active network the app sees no connection, and the request fails before it
		// reaches the server.
		shadowOf((ConnectivityManager) grade.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		grade.findViewById(9).performClick();
		grade.findViewById(R.id.setting_change_grad_confirm).performClick();
		waitFor(() -> toast() != null);
		assertEquals("请求失败", toast());
		// After both failures, the screen, the preference and the server all still hold grade 3.
		assertEquals("您目前的年级为:三年级", text(grade.getWindow().getDecorView(), R.id.iask_setting_grad_hint1));
		assertEquals("3", PrefsUtil.loadString("curgrad", null, grade));
		assertEquals("3", server.grade(server.uid(phone)));
	}

	@Test
	public void changeMyPassword() {
		String phone = newPhone();
		IaskSettingActivity settings = settings(phone);
		ChangePasswordActivity change = open(settings, R.id.set_update_password, ChangePasswordActivity.class);
		((EditText) change.findViewById(R.id.old_password)).setText("123456");
		((EditText) change.findViewById(R.id.new_password)).setText("654321");
		((EditText) change.findViewById(R.id.confirm_password)).setText("654321");
		change.findViewById(R.id.change_update).performClick();
		// The screen finishes only after a successful change, so isFinishing marks the server's
		// reply.
		waitFor(change::isFinishing);
		assertEquals("密码修改成功", toast());
		assertEquals("654321", PrefsUtil.loadString("password", null, change));

		// Logging out of the same settings screen opens login with the phone filled in. Reaching
		// the main screen with the new password shows that the server stored it.
		IaskLoginActivity login = open(settings, R.id.login_out, IaskLoginActivity.class);
		assertEquals(phone, text(login.getWindow().getDecorView(), R.id.username_edit));
		((EditText) login.findViewById(R.id.word_edit)).setText("654321");
		login.findViewById(R.id.userlogin_btn).performClick();
		waitFor(login::isFinishing);
		next(login, IaskMainActivity.class);
	}

	@Test
	public void aNewPasswordMustBeGivenTwiceAlike() {
		ChangePasswordActivity change = open(settings(newPhone()), R.id.set_update_password, ChangePasswordActivity.class);
		// The checks run in a fixed order: new password empty, confirm empty, mismatch, and only
		// then the old password. An empty old password and a wrong one give the same toast.
		change.findViewById(R.id.change_update).performClick();
		assertEquals("当前密码不能为空", toast());
		((EditText) change.findViewById(R.id.new_password)).setText("654321");
		change.findViewById(R.id.change_update).performClick();
		assertEquals("当前确认密码不能为空", toast());
		((EditText) change.findViewById(R.id.confirm_password)).setText("654320");
		change.findViewById(R.id.change_update).performClick();
		assertEquals("确认密码必须与密码保持一致", toast());
		((EditText) change.findViewById(R.id.confirm_password)).setText("654321");
		change.findViewById(R.id.change_update).performClick();
		assertEquals("原密码输入错误", toast());
		((EditText) change.findViewById(R.id.old_password)).setText("654321");
		change.findViewById(R.id.change_update).performClick();
		assertEquals("原密码输入错误", toast());
		// Idles so that any late finish would have happened; the screen stays open and the stored
		// password is still the original.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(change.isFinishing());
		assertEquals("123456", PrefsUtil.loadString("password", null, change));
	}

	@Test
	public void inviteFriends() {
		String phone = newPhone();
		InviteFriendActivity invite = open(settings(phone), R.id.addfriend, InviteFriendActivity.class);
		ListView rows = invite.findViewById(R.id.iask_invite_friends_list);
		// The list starts with one empty row. Its button only prompts while the row is empty; on a
		// filled row it adds a new empty row below.
		row(rows, 0).findViewById(R.id.invite_friend_addnew_phone).performClick();
		assertEquals("请先输入手机号码", toast());
		((EditText) row(rows, 0).findViewById(R.id.invite_friend_phone_item)).setText("13700000001");
		row(rows, 0).findViewById(R.id.invite_friend_addnew_phone).performClick();
		((EditText) row(rows, 1).findViewById(R.id.invite_friend_phone_item)).setText("13700000002");
		row(rows, 1).findViewById(R.id.invite_friend_addnew_phone).performClick();
		row(rows, 0).findViewById(R.id.invite_friend_addnew_phone).performClick(); // 清除
		// Two rows remain: the second number, now moved up to row 0, and the empty trailing row.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("13700000002", text(row(rows, 0), R.id.invite_friend_phone_item));

		invite.findViewById(R.id.iask_invite_friends_invite).performClick();
		// Waits for the result dialog to show with its message view inflated. The message reports
		// one invited friend, of whom one is new.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_message) != null);
		assertEquals("您邀请了1位好友,其中1位是新邀请的", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_hint_message));
		assertEquals(Collections.singletonList("13700000002"), server.invited(server.uid(phone)));
	}

	@Test
	public void numbersBelowTheFoldKeepTheirRowsWhenTheListScrolls() {
		// Fourteen numbers, 10 through 23, are typed one at a time into the empty last row after
		// scrolling to it. Rows scroll out and get recycled, and the test checks that the typed
		// numbers stay with their rows.
		String phone = newPhone();
		InviteFriendActivity invite = open(settings(phone), R.id.addfriend, InviteFriendActivity.class);
		ListView rows = invite.findViewById(R.id.iask_invite_friends_list);
		List<String> numbers = new ArrayList<>();
		for (int i = 10; i < 24; i++) {
			numbers.add("137000000" + i);
			rows.setSelection(rows.getAdapter().getCount() - 1); // down to the empty row at the end
			shadowOf(Looper.getMainLooper()).idle();
			// After setSelection and a layout pass, the last visible child is the empty row at the
			// end of the adapter.
			View last = rows.getChildAt(rows.getChildCount() - 1);
			((EditText) last.findViewById(R.id.invite_friend_phone_item)).setText("137000000" + i);
			last.findViewById(R.id.invite_friend_addnew_phone).performClick();
		}
		rows.setSelection(rows.getAdapter().getCount() - 1); // the whole list, down and up again
		shadowOf(Looper.getMainLooper()).idle();
		// At the bottom, the last visible child is the empty row, so the one before it must hold
		// the final number, 23.
		assertEquals("13700000023", text(rows.getChildAt(rows.getChildCount() - 2), R.id.invite_friend_phone_item));
		// Scrolls back to the top, where row 0 must still read the first number, 10.
		QuestionSteps.pullDown(rows);
		assertEquals("13700000010", text(row(rows, 0), R.id.invite_friend_phone_item));

		invite.findViewById(R.id.iask_invite_friends_invite).performClick();
		waitFor(() -> !server.invited(server.uid(phone)).isEmpty());
		// The server receives all fourteen numbers, in the order they were typed.
		assertEquals(numbers, server.invited(server.uid(phone)));
	}

	@Test
	public void pickFriendsFromTheContacts() {
		// Seeds the contacts provider with three names and numbers before the invite screen opens.
		ContactsProvider.fill("张三", "13800000001", "李四", "13800000002", "王五", "13800000003");
		InviteFriendActivity invite = open(settings(newPhone()), R.id.addfriend, InviteFriendActivity.class);
		invite.findViewById(R.id.iask_invite_friends_contacts).performClick();
		// The contacts screen is started for a result. The test builds it from that same intent,
		// and later passes its result code back through receiveResult with no data intent.
		ShadowActivity.IntentForResult started = shadowOf(invite).getNextStartedActivityForResult();
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, started.intent).setup().get();
		ListView list = contacts.findViewById(R.id.iask_contacts_list);
		CheckBox all = contacts.findViewById(R.id.iask_contacts_select_all);
		// Contact rows show the name with the number in parentheses; the invite list later shows
		// the number with the name in parentheses.
		assertEquals("张三(13800000001)", text(row(list, 0), R.id.color_title));
		// two of three rows: the third stays unchecked, and so does "all"
		row(list, 0).findViewById(R.id.color_image).performClick();
		row(list, 1).findViewById(R.id.color_image).performClick();
		assertFalse(((CheckBox) row(list, 2).findViewById(R.id.color_image)).isChecked());
		assertFalse(all.isChecked());
		all.performClick();
		for (int i = 0; i < 3; i++)
			assertTrue(((CheckBox) row(list, i).findViewById(R.id.color_image)).isChecked());

		contacts.findViewById(R.id.title_right).performClick();
		shadowOf(invite).receiveResult(started.intent, shadowOf(contacts).getResultCode(), null);
		ListView rows = invite.findViewById(R.id.iask_invite_friends_list);
		// Three picked contacts plus the trailing empty row make four rows, and row 2 holds the
		// third contact.
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("13800000001(张三)", text(row(rows, 0), R.id.invite_friend_phone_item));
		assertEquals("13800000003(王五)", text(row(rows, 2), R.id.invite_friend_phone_item));
	}

	@Test
	public void feedback() {
		String phone = newPhone();
		FeedBackActivity feedback = open(settings(phone), R.id.feed_back, FeedBackActivity.class);
		// An empty send shows a prompt and sends nothing; the screen finishes only after a
		// successful send.
		feedback.findViewById(R.id.send_feedback).performClick();
		assertEquals("请输入您要提交的建议", toast());
		((EditText) feedback.findViewById(R.id.feedback_context)).setText("希望能选老师");
		feedback.findViewById(R.id.send_feedback).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", toast());
		assertEquals(Collections.singletonList("希望能选老师"), server.feedback(server.uid(phone)));
	}

	@Test
	public void about() {
		AboutMeActivity about = open(settings(newPhone()), R.id.adout, AboutMeActivity.class);
		assertEquals("软件版本:1.0", text(about.getWindow().getDecorView(), R.id.app_version));
		// Each of the four entries starts one activity: three ACTION_VIEW intents and one
		// ACTION_CALL. Each intent is recorded as its action plus its data, so all four are
		// compared in a single array.
		String[] opened = new String[4];
		int[] views = { R.id.app_url, R.id.alert_message5, R.id.iask_about_use, R.id.alert_message3 };
		for (int i = 0; i < views.length; i++) {
			about.findViewById(views[i]).performClick();
			Intent intent = shadowOf(about).getNextStartedActivity();
			opened[i] = intent.getAction() + " " + intent.getData();
		}
		assertArrayEquals(new String[] { Intent.ACTION_VIEW + " http://ask.tutor.example",
				Intent.ACTION_VIEW + " http://www.tutor.example", Intent.ACTION_VIEW + " http://ask.tutor.example/terms.php",
				Intent.ACTION_CALL + " tel:4000000000" }, opened);
	}

	/** Confirms the install prompt and checks that it opens the downloaded file with the package installer. */
	static void install(Activity activity, byte[] apk) throws Exception {
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted before the prompt is confirmed, and none after
		// it.
		assertEquals(1, shadowOf(notifications).size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click's handler, which starts the installer.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The file at the intent's data path must hold the same bytes that the server served.
		assertArrayEquals(apk, Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void updateFromTheSettings() throws Exception {
		// Stores the current time as the last check, so the main screen's automatic check counts
		// as done for today and only the button below asks the server.
		PrefsUtil.getPrefs(RuntimeEnvironment.getApplication()).edit().putLong("check_update", System.currentTimeMillis()).commit();
		IaskSettingActivity settings = settings(newPhone());
		server.setUpdate(2, "新版本#修正", "APK 2".getBytes());
		// The download needs external storage to be reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.findViewById(R.id.check_update).performClick();
		waitFor(() -> settings.updateDialog != null);
		// The "#" in the server's description is shown as a CRLF line break.
		assertEquals("新版本\r\n修正", text(settings.updateDialog.contentView, R.id.message_view));
		// Confirming starts the download; the install prompt appears as an alert dialog once it is
		// done.
		settings.updateDialog.confirmButton.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		install(settings, "APK 2".getBytes());
	}

	@Test
	public void noUpdateWhenTheVersionIsTheSameOrThereIsNoNetwork() {
		// The server's version comes from the @After default, so the first check shows the
		// up-to-date toast. Without a network the second check gets a different toast and no
		// dialog.
		IaskSettingActivity settings = settings(newPhone());
		settings.findViewById(R.id.check_update).performClick();
		waitFor(() -> toast() != null);
		assertEquals("当前是新版本", toast());
		ShadowToast.reset();
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		settings.findViewById(R.id.check_update).performClick();
		waitFor(() -> toast() != null);
		assertEquals("请检查网络连接", toast());
		assertNull(settings.updateDialog);
	}

	@Test
	public void updateFromTheMainScreenOnceADay() throws Exception {
		// The update is set before login so that the main screen's own check finds it.
		server.setUpdate(3, "新版本", "APK 3".getBytes());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IaskMainActivity main = loggedIn(newPhone());
		waitFor(() -> main.updateDialog != null);
		assertEquals("新版本", text(main.updateDialog.contentView, R.id.message_view));
		main.updateDialog.confirmButton.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		install(main, "APK 3".getBytes());

		// A second main screen is built the same day. The one-second wait gives any check time to
		// answer, and no dialog may appear.
		IaskMainActivity again = Robolectric.buildActivity(IaskMainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(again.updateDialog);
	}

	@Test
	public void logOut() {
		String phone = newPhone();
		IaskSettingActivity settings = settings(phone);
		// Login sets the jpush alias to the uid. Logout clears the saved password, sets the alias
		// to an empty string and shows the login form with the phone filled in.
		assertEquals(server.uid(phone), settings.getSharedPreferences("jpush", 0).getString("alias", null));
		IaskLoginActivity login = open(settings, R.id.login_out, IaskLoginActivity.class);
		assertNull(PrefsUtil.loadString("password", null, login));
		assertEquals("", login.getSharedPreferences("jpush", 0).getString("alias", null));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
		assertEquals(phone, text(login.getWindow().getDecorView(), R.id.username_edit));
	}
}
