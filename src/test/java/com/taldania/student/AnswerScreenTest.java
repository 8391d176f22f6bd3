package com.taldania.student;

import static com.taldania.student.QuestionSteps.fetch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.jpushdemo.NotifyBroadCast;
import com.taldania.student.api.ApiRequests;
import com.taldania.student.dialog.HintDialogActivity;
import com.taldania.student.model.Material;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.PrefsUtil;
import com.taldania.student.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The answer screen of a question, rating, pushes and the partner report. */
public class AnswerScreenTest extends AppTest {

	private static final String TUTOR = "20001";

	private IaskMainActivity main;
	private IaskQuestionListActivity list;
	private String uid;
	private int qid;

	/** The device has a mounted SD card with room, and plays any audio file it is given. */
	@Before
	public void device() {
		QuestionSteps.sdCard();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	// ---- the jobs ----

	@Test
	public void aQuestionOpensFromMyListWithTheTutorsAnswersAsAChat() {
		askQuestion();
		server.answer(qid, TUTOR, "It is 2");
		server.answerImage(qid, TUTOR, jpeg());
		server.answerVoice(qid, TUTOR, amr(1600));
		IaskQuestionAnswerActivity screen = openFromList(4);

		assertEquals("数学", screen.titleText.getText().toString());
		List<String> texts = texts(screen.listView);
		assertTrue(texts.toString(), texts.contains("1+1=?") && texts.contains("It is 2"));
		assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.question_context2_icon_item).getVisibility());
		assertEquals(View.VISIBLE, row(screen, 3).findViewById(R.id.question_context2_voice_item).getVisibility());
		assertEquals(View.VISIBLE, screen.replyBar.getVisibility());
		assertEquals(View.GONE, screen.answerBar.getVisibility());
	}

	@Test
	public void followUpsInTextPhotoAndVoiceShowAndReachTheServer() throws Exception {
		askQuestion();
		server.answer(qid, TUTOR, "It is 2");
		IaskQuestionAnswerActivity screen = openFromList(2);
		reply(screen, "Why?");
		waitFor(() -> sent(screen, 2));
		assertTrue(texts(screen.listView).contains("Why?"));
		assertEquals(3, server.status(qid));

		byte[] photo = takePhoto(screen);
		waitFor(() -> sent(screen, 3));

		screen.findViewById(R.id.iask_question_answer_keyboard_voice).performClick();
		View voiceButton = screen.findViewById(R.id.iask_question_answer_voice);
		touch(voiceButton, MotionEvent.ACTION_DOWN, 5);
		byte[] voice = recording(2400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> shownImage(screen.voiceImage) == R.drawable.mef_2_1);
		touch(voiceButton, MotionEvent.ACTION_UP, 5);
		waitFor(() -> sent(screen, 4));
		assertEquals(View.VISIBLE, row(screen, 4).findViewById(R.id.question_context1_voice_item).getVisibility());

		IaskQuestionAnswerActivity again = openFromList(5);
		assertEquals("Why?", message(again, 2).getContent());
		assertArrayEquals(photo, fetch(message(again, 3).getContent()));
		assertArrayEquals(voice, fetch(message(again, 4).getContent()));
	}

	@Test
	public void aPhotoSentBelowALongChatIsUploaded() throws Exception {
		askQuestion();
		for (int i = 0; i < 8; i++) {
			server.answer(qid, TUTOR, "Step " + i);
		}
		IaskQuestionAnswerActivity screen = openFromList(9);
		screen.findViewById(R.id.iask_question_asked).performClick();
		byte[] photo = takePhoto(screen);
		waitFor(() -> sent(screen, 9));
		assertArrayEquals(photo, fetch(message(openFromList(10), 9).getContent()));
	}

	@Test
	public void aVoiceAnswerIsFetchedAndPlaysWithItsIconAnimatedUntilTappedAgain() throws Exception {
		askQuestion();
		byte[] voice = amr(1600);
		new File("/sdcard/iaskquestion/voice/m" + server.answerVoice(qid, TUTOR, voice) + ".amr").delete();
		IaskQuestionAnswerActivity screen = openFromList(2);
		File local = new File(message(screen, 1).getLocalUrl());
		waitFor(() -> local.length() == voice.length);
		assertArrayEquals(voice, Files.readAllBytes(local.toPath()));

		ImageView icon = row(screen, 1).findViewById(R.id.question_context2_voice_item);
		icon.performClick();
		waitFor(() -> shownImage(icon) == R.drawable.chatfrom_group_voice_playing_f1);
		waitFor(() -> shownImage(icon) == R.drawable.chatfrom_group_voice_playing_f2);

		icon.performClick();
		assertEquals(R.drawable.broad_right_3, shownImage(icon));
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.broad_right_3, shownImage(icon));
	}

	@Test
	public void aVoiceThatEndsWhileItsRowIsScrolledAwayPlaysAgainOnTheNextTap() throws Exception {
		askQuestion();
		for (int i = 0; i < 12; i++) {
			new File("/sdcard/iaskquestion/voice/m" + server.answerVoice(qid, TUTOR, amr(1600)) + ".amr").delete();
		}
		IaskQuestionAnswerActivity screen = openFromList(13);
		screen.listView.setSelection(0); // up to the first voice
		waitFor(() -> message(screen, 1).getLocalUrl() != null && new File(message(screen, 1).getLocalUrl()).length() == 1600);
		row(screen, 1).findViewById(R.id.question_context2_voice_item).performClick();
		waitFor(() -> shownImage(row(screen, 1).findViewById(R.id.question_context2_voice_item)) == R.drawable.chatfrom_group_voice_playing_f1);

		screen.listView.setSelection(12); // the student reads on while the voice plays to its end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		screen.listView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView icon = row(screen, 1).findViewById(R.id.question_context2_voice_item);
		icon.performClick();
		waitFor(() -> shownImage(icon) == R.drawable.chatfrom_group_voice_playing_f1);
	}

	@Test
	public void anImageAnswerIsFetchedIntoTheShowFolderAndOpenedFullSize() throws Exception {
		askQuestion();
		byte[] image = jpeg();
		File shown = new File("/sdcard/iaskquestion/show/m" + server.answerImage(qid, TUTOR, image) + ".jpg");
		shown.delete();
		IaskQuestionAnswerActivity screen = openFromList(2);

		row(screen, 1).findViewById(R.id.question_context2_icon_item).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(Uri.fromFile(shown), view.getData());
		assertArrayEquals(image, Files.readAllBytes(shown.toPath()));
	}

	@Test
	public void ratingClosesTheQuestionHereAndInTheList() {
		askQuestion();
		server.answer(qid, TUTOR, "It is 2");
		IaskQuestionAnswerActivity screen = openFromList(2);

		Dialog rating = openRating(screen);
		TextView label = rating.findViewById(R.id.dialog_hint_message);
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(2);
		assertEquals("不太满意", label.getText().toString());
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(4);
		assertEquals("满意", label.getText().toString());
		((EditText) rating.findViewById(R.id.rating_teacher)).setText("Clear, thanks");
		rating.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> "评价成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		assertEquals(4, server.status(qid));
		assertFalse(rating.isShowing());
		assertEquals("此问题已经结束,你的评价为4颗星", screen.statusText.getText().toString());
		assertEquals(View.VISIBLE, screen.statusText.getVisibility());
		assertEquals(View.GONE, screen.answerBar.getVisibility());

		screen.onBackPressed();
		instrumentation().callActivityOnResume(list);
		ListView rows = list.findViewById(R.id.lv_question_list);
		ImageView status = (ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_icon);
		assertEquals(R.drawable.message_cancel, shownImage(status));
	}

	@Test
	public void pullingTheChatDownAfterAFollowUpShowsEachMessageOnceAndTheNewAnswer() {
		askQuestion();
		server.answer(qid, TUTOR, "It is 2");
		IaskQuestionAnswerActivity screen = openFromList(2);
		reply(screen, "Why?");
		waitFor(() -> sent(screen, 2));
		server.answer(qid, TUTOR, "Carry the one");

		QuestionSteps.pullDown(screen.listView);
		assertTrue(screen.listView.refreshing);

		waitFor(() -> !screen.listView.refreshing);
		List<String> chat = new ArrayList<>();
		for (Object message : screen.messageList) {
			chat.add(((Material) message).getContent());
		}
		assertEquals(List.of("1+1=?", "It is 2", "Why?", "Carry the one"), chat);
		assertTrue(texts(screen.listView).contains("Carry the one"));
		assertEquals(View.VISIBLE, screen.replyBar.getVisibility());
	}

	@Test
	public void aPushedAnswerNotifiesOpensItsQuestionOrRefreshesItWhenOpen() {
		NotifyBroadCast.pendingQuestionIds.clear();
		askQuestion();
		int answer = server.answer(qid, TUTOR, "It is 2");
		push("1", null, qid + "," + answer + ",3", "三年级数学");

		Notification note = notifications().getNotification(0xf0002);
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(IaskQuestionAnswerActivity.class.getName(), tap.getComponent().getClassName());
		IaskQuestionAnswerActivity screen = Robolectric.buildActivity(IaskQuestionAnswerActivity.class, tap).setup().get();
		waitFor(() -> screen.messageList.size() == 2);
		assertEquals("三年级数学", screen.titleText.getText().toString());
		assertNull(notifications().getNotification(0xf0002));

		int more = server.answer(qid, TUTOR, "Carry the one");
		push("1", null, qid + "," + more + ",3", "三年级数学");
		waitFor(() -> screen.messageList.size() == 3);
		assertEquals("Carry the one", message(screen, 2).getContent());
		assertTrue(texts(screen.listView).contains("Carry the one"));
		assertNull(notifications().getNotification(0xf0002));

		push("2", "Holiday", "No lessons on Monday", null);
		Intent hint = shadowOf(notifications().getNotification(0xf0003).contentIntent).getSavedIntent();
		Activity dialog = Robolectric.buildActivity(HintDialogActivity.class, hint).setup().get();
		assertEquals("Holiday", ((TextView) dialog.findViewById(R.id.hint_title_view)).getText().toString());
		assertEquals("No lessons on Monday", ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
	}

	@Test
	public void theNewAndEndedQuestionBroadcastsReportToThePartner() {
		loggedIn(newPhone());
		ShadowLog.clear();
		int before = server.partnerCalls().size();
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.taldania.student.action.SUBMIT_NEWQUESTION")
				.putExtra("sid", "10001").putExtra("qid", "7").putExtra("fee", "2").putExtra("node", "数学"));
		app.sendBroadcast(new Intent("com.taldania.student.action.SUBMIT_ENDQUESTION")
				.putExtra("qid", "7").putExtra("tid", TUTOR));
		waitFor(() -> server.partnerCalls().size() == before + 2);

		List<Map<String, String>> calls = server.partnerCalls().subList(before, before + 2);
		assertTrue(calls.toString(), calls.contains(Map.of("path", "/question.php", "sid", "10001", "qid", "7", "fee", "2", "node", "数学")));
		assertTrue(calls.toString(), calls.contains(Map.of("path", "/question_finish.php", "qid", "7", "tid", TUTOR)));
		List<String> events = new ArrayList<>();
		ShadowLog.getLogsForTag("MobclickAgent").forEach(item -> events.add(item.msg));
		assertTrue(events.toString(), events.contains("event newquestion {node=数学, uid=10001, fee=2, qid=7}")
				&& events.contains("event endquestion {qid=7, tid=" + TUTOR + "}"));
	}

	// ---- the rules and error paths ----

	@Test
	public void theBarsFollowTheStatusWaitingOrClosed() throws IOException {
		askQuestion();
		IaskQuestionAnswerActivity waiting = openFromList(1);
		assertEquals(View.VISIBLE, waiting.answerBar.getVisibility());
		assertEquals(View.GONE, waiting.replyBar.getVisibility());
		assertEquals(View.GONE, waiting.statusText.getVisibility());

		server.answer(qid, TUTOR, "It is 2");
		ratedElsewhere(5);
		IaskQuestionAnswerActivity closed = openFromList(2);
		assertEquals(View.VISIBLE, closed.statusText.getVisibility());
		assertEquals("此问题已经结束,你的评价为5颗星", closed.statusText.getText().toString());
		assertEquals(View.GONE, closed.answerBar.getVisibility());
		assertEquals(View.GONE, closed.replyBar.getVisibility());
	}

	@Test
	public void anEmptyTextOrATooShortRecordingIsNotSent() throws Exception {
		askQuestion();
		IaskQuestionAnswerActivity screen = openFromList(1);
		screen.findViewById(R.id.iask_question_answer_keyboard_voice).performClick();
		screen.findViewById(R.id.iask_question_answer_keyboard_send).performClick();
		assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast().toString());

		screen.findViewById(R.id.iask_question_answer_keyboard_voice).performClick();
		View voiceButton = screen.findViewById(R.id.iask_question_answer_voice);
		touch(voiceButton, MotionEvent.ACTION_DOWN, 5);
		recording(600);
		touch(voiceButton, MotionEvent.ACTION_UP, 5);
		assertFalse(new File("/sdcard/iaskquestion/voice/" + IaskQuestionAnswerActivity.voiceFileName).exists());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.messageList.size());
		assertEquals(0, server.status(qid));
	}

	@Test
	public void aPictureThatCannotBeReadIsNotSentAndSaysSo() {
		askQuestion();
		server.answer(qid, TUTOR, "It is 2");
		IaskQuestionAnswerActivity screen = openFromList(2);
		Robolectric.setupContentProvider(QuestionSteps.MediaStore.class, "media");
		QuestionSteps.MediaStore.picked = "/sdcard/DCIM/deleted.png"; // still indexed, no longer on the card
		for (String picked : new String[] { "content://media/external/images/media/9", "content://com.example.files/document/9" }) {
			ShadowToast.reset();
			screen.findViewById(R.id.iask_question_answer_fill_camera).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.select_image_source).performClick();
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse(picked)));
			waitFor(() -> "图片读取失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
			assertNull(screen.progressDialog);
			assertEquals(2, screen.messageList.size());
		}
	}

	@Test
	public void aQuestionOpensWithNoGradeGivenOrSaved() {
		askQuestion();
		PrefsUtil.getPrefs(main).edit().remove("curgrad").commit();
		Intent open = new Intent(main, IaskQuestionAnswerActivity.class).putExtra("id", String.valueOf(qid))
				.putExtra("title", "数学").putExtra("status", 0);
		IaskQuestionAnswerActivity screen = Robolectric.buildActivity(IaskQuestionAnswerActivity.class, open).setup().get();
		waitFor(() -> screen.messageList.size() == 1);
		assertEquals("数学", screen.titleText.getText().toString());
		assertEquals("1+1=?", message(screen, 0).getContent());
	}

	@Test
	public void aReplyTheServerRejectsIsMarkedFailedWithItsMessage() throws IOException {
		askQuestion();
		server.answer(qid, TUTOR, "It is 2");
		IaskQuestionAnswerActivity screen = openFromList(2);
		ratedElsewhere(5);

		reply(screen, "Why?");
		waitFor(() -> message(screen, 2).getId() == 0);
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast().toString());
		assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.question_submit_fail1).getVisibility());
	}

	@Test
	public void aRatingNeedsStarsAndARejectedOneShowsItsMessage() throws IOException {
		askQuestion();
		server.answer(qid, TUTOR, "It is 2");
		IaskQuestionAnswerActivity screen = openFromList(2);

		Dialog rating = openRating(screen);
		rating.findViewById(R.id.confirm_button).performClick();
		assertEquals("请选择你要评价的级别", ShadowToast.getTextOfLatestToast().toString());
		assertTrue(rating.isShowing());
		assertEquals(2, server.status(qid));

		ratedElsewhere(5);
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(3);
		rating.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> "评价失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void pushesForTwoQuestionsOpenTheListAndOtherPushesAreDroppedOrHints() {
		NotifyBroadCast.pendingQuestionIds.clear();
		push("1", null, "901,902,3", "一年级语文");
		push("1", null, "903,904,3", "一年级数学");
		Intent tap = shadowOf(notifications().getNotification(0xf0002).contentIntent).getSavedIntent();
		assertEquals(IaskMainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(0, tap.getIntExtra("current_tab", -1));

		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		push("1", null, "905,3", "一年级数学");
		push("3", null, "anything", null);
		assertTrue(notifications().getAllNotifications().isEmpty());

		push(null, null, "Welcome", null);
		Intent hint = shadowOf(notifications().getNotification(0xf0003).contentIntent).getSavedIntent();
		assertEquals("问问金老师提示您", hint.getStringExtra("hint_title"));
	}

	@Test
	public void noPartnerCallForANewQuestionWithSuccess0OrAnEndedOneWith200() {
		loggedIn(newPhone());
		int before = server.partnerCalls().size();
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.taldania.student.action.SUBMIT_NEWQUESTION")
				.putExtra("success", "0").putExtra("sid", "10001").putExtra("qid", "8"));
		app.sendBroadcast(new Intent("com.taldania.student.action.SUBMIT_ENDQUESTION")
				.putExtra("success", "200").putExtra("qid", "8").putExtra("tid", TUTOR));
		app.sendBroadcast(new Intent("com.taldania.student.action.SUBMIT_ENDQUESTION")
				.putExtra("success", "1").putExtra("qid", "9").putExtra("tid", TUTOR));
		waitFor(() -> server.partnerCalls().size() > before);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(Map.of("path", "/question_finish.php", "qid", "9", "tid", TUTOR)),
				server.partnerCalls().subList(before, server.partnerCalls().size()));
	}

	// ---- helpers ----

	/**
	 * Logs in and asks a free text question through the ask screen, which the student then leaves;
	 * keeps the question's id on the server.
	 */
	private void askQuestion() {
		String phone = newPhone();
		main = loggedIn(phone);
		uid = server.uid(phone);
		Intent ask = new Intent(main, IaskQuestionActivity.class).putExtra("subject", "数学").putExtra("fee", "0");
		ActivityController<IaskQuestionActivity> screen = Robolectric.buildActivity(IaskQuestionActivity.class, ask).setup();
		((EditText) screen.get().findViewById(R.id.inputedit)).setText("1+1=?");
		screen.get().findViewById(R.id.send_button).performClick();
		waitFor(() -> !server.questionIds(uid).isEmpty() && !screen.get().submitting);
		qid = server.questionIds(uid).get(0);
		screen.pause().stop().destroy();
	}

	/** Taps the first question of my list and waits for its chat to show this many messages. */
	private IaskQuestionAnswerActivity openFromList(int messages) {
		list = (IaskQuestionListActivity) tab(main, 0);
		waitFor(() -> list.questions.size() > 0);
		ListView rows = list.findViewById(R.id.lv_question_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		instrumentation().callActivityOnPause(list);
		IaskQuestionAnswerActivity screen = next(list, IaskQuestionAnswerActivity.class);
		waitFor(() -> screen.messageList.size() == messages);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static Material message(IaskQuestionAnswerActivity screen, int index) {
		return (Material) screen.messageList.get(index);
	}

	/** The chat's row that shows the message at this index. */
	private static View row(IaskQuestionAnswerActivity screen, int index) {
		ListView chat = screen.listView;
		return chat.getChildAt(index + chat.getHeaderViewsCount() - chat.getFirstVisiblePosition());
	}

	/**
	 * The message at this index was taken by the server, which gave it its id, and the app has
	 * broadcast the result: only then has it finished filing the sent photo or voice.
	 */
	private static boolean sent(IaskQuestionAnswerActivity screen, int index) {
		for (Intent result : new ArrayList<>(shadowOf(screen.getApplication()).getBroadcastIntents())) {
			if ("com.taldania.student.action.submit_question".equals(result.getAction())
					&& result.getIntExtra("qitemid", -1) == index) {
				return message(screen, index).getId() > 0;
			}
		}
		return false;
	}

	/** Opens the reply bar and sends this text. */
	private static void reply(IaskQuestionAnswerActivity screen, String text) {
		screen.findViewById(R.id.iask_question_asked).performClick();
		screen.findViewById(R.id.iask_question_answer_keyboard_voice).performClick();
		((EditText) screen.findViewById(R.id.iask_question_answer_keyboard)).setText(text);
		screen.findViewById(R.id.iask_question_answer_keyboard_send).performClick();
	}

	private static Dialog openRating(IaskQuestionAnswerActivity screen) {
		screen.findViewById(R.id.iask_question_rating).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the camera in the attach dialog; the camera writes its photo where the app asked. */
	private static byte[] takePhoto(IaskQuestionAnswerActivity screen) throws IOException {
		Robolectric.setupContentProvider(QuestionSteps.MediaStore.class, "media");
		screen.findViewById(R.id.iask_question_answer_fill_camera).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_source).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		byte[] photo = jpeg();
		Files.write(new File("/sdcard/iaskquestion/image/" + IaskQuestionAnswerActivity.photoFileName).toPath(), photo);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	private static void touch(View view, int action, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	/** The recorder writes the recording where the app records. */
	private static byte[] recording(int length) throws IOException {
		byte[] voice = amr(length);
		Files.write(new File("/sdcard/iaskquestion/voice/" + IaskQuestionAnswerActivity.voiceFileName).toPath(), voice);
		return voice;
	}

	/** The student's other device rates the question first. */
	private void ratedElsewhere(int stars) throws IOException {
		String token = StringUtils.md5(uid + "#" + stars + "#" + qid + "@" + GradeConfig.tokenSalt);
		HttpURLConnection post = (HttpURLConnection) new URL(ApiRequests.baseUrl + "service/score.php").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("uid=" + uid + "&qid=" + qid + "&score=" + stars + "&context=&token=" + token)
				.getBytes(StandardCharsets.UTF_8));
		assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<success>1</success>"));
	}

	/** Delivers a message as the JPush SDK does. */
	static void push(String type, String title, String message, String extra) {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type)
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The system's side of activities: pauses and resumes them. */
	private static Instrumentation instrumentation() {
		return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
	}

	private static int shownImage(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static byte[] amr(int length) {
		byte[] data = new byte[length];
		byte[] header = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(header, 0, data, 0, header.length);
		for (int i = header.length; i < length; i++) {
			data[i] = (byte) i;
		}
		return data;
	}
}
