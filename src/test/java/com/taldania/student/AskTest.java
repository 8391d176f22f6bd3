package com.taldania.student;

import static com.taldania.student.QuestionSteps.askScreen;
import static com.taldania.student.QuestionSteps.fetch;
import static com.taldania.student.QuestionSteps.listTab;
import static com.taldania.student.QuestionSteps.online;
import static com.taldania.student.QuestionSteps.photo;
import static com.taldania.student.QuestionSteps.row;
import static com.taldania.student.QuestionSteps.sdCard;
import static com.taldania.student.QuestionSteps.sendText;
import static com.taldania.student.QuestionSteps.studentWith;
import static com.taldania.student.QuestionSteps.touch;
import static com.taldania.student.QuestionSteps.uid;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldania.student.model.Material;
import com.taldania.student.model.Order;
import com.taldania.student.setting.activity.SettingRechargeActivity;
import com.taldania.student.util.PrefsUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

public class AskTest extends AppTest {

	/**
	 * A fresh folder per test holds the images written for the gallery, including the path of the
	 * picture that never gets created.
	 */
	@Rule
	public TemporaryFolder gallery = new TemporaryFolder();

	/**
	 * Waits until the screen holds a message and its submission has finished; a fresh ask screen
	 * is opened for each question, so index 0 is that screen's own message.
	 */
	private static Material sent(IaskQuestionActivity ask) {
		waitFor(() -> ask.messages.size() > 0 && !ask.submitting);
		return (Material) ask.messages.get(0);
	}

	/** The width of the image the server holds for the question's first message. */
	private static int widthOnServer(Material sent) throws Exception {
		// The photo tests expect type 3 here; the voice tests check for type 2 instead. The
		// content is the key that fetch() uses to download the stored bytes, which ImageIO decodes
		// to read the width.
		assertEquals(3, sent.getType());
		return ImageIO.read(new ByteArrayInputStream(fetch(sent.getContent()))).getWidth();
	}

	@Test
	public void mySubjectsAndTheFeesOpenTheQuestionScreen() {
		// Tab 1 of the main screen is the submit screen; the balance passed to studentWith is the
		// 10 shown below in tv_rest_money.
		IaskQuestionSubmitActivity submit = (IaskQuestionSubmitActivity) tab(studentWith(10), 1);
		ListView subjects = submit.findViewById(R.id.lst_sub_2);
		waitFor(() -> subjects.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("三年级语文", "三年级数学", "三年级英语"), submit.nodes);
		row(subjects, "数学").performClick();
		ListView fees = submit.findViewById(R.id.lst_fee);
		waitFor(() -> fees.isShown() && fees.getAdapter().getCount() == 4);
		assertEquals("10", ((TextView) submit.findViewById(R.id.tv_rest_money)).getText().toString());
		assertEquals(Arrays.asList("免费提问", "1元", "2元", "5元"), submit.fees);
		row(fees, "5元").performClick();

		IaskQuestionActivity ask = next(submit, IaskQuestionActivity.class);
		assertEquals("数学", ask.getIntent().getStringExtra("subject"));
		assertEquals("5", ask.getIntent().getStringExtra("fee"));
		assertEquals("三年级数学", ((TextView) ask.findViewById(R.id.title_text)).getText().toString());
		// The balance of 10 covers the fee of 5, so the screen builds no vipDialog.
		assertEquals(null, ask.vipDialog);
	}

	@Test
	public void aTextQuestionIsPaidReachesTheServerAndTheList() {
		IaskMainActivity main = studentWith(10);
		ActivityController<IaskQuestionListActivity> list = listTab(main);
		waitFor(() -> !list.get().loading);
		// The list is paused before asking so that its resume after the ask screen closes is what
		// brings the new question in.
		list.pause();
		IaskQuestionActivity ask = askScreen(main, "数学", "5元");
		sendText(ask, "1+1=?");
		assertTrue(sent(ask).getId() > 0);
		assertEquals(1, server.questionIds(uid()).size());
		// The server's balance after paying: 10 minus the fee of 5 leaves 5, and the app saves the
		// same "5" under its own key "monney".
		assertEquals(5, server.money(uid()));
		assertEquals("5", PrefsUtil.loadString("monney", null, ask));

		ask.findViewById(R.id.title_left).performClick();
		assertTrue(ask.isFinishing());
		list.resume();
		waitFor(() -> list.get().questions.size() == 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_message).getVisibility());
		Order question = (Order) list.get().questions.get(0);
		assertEquals(server.questionIds(uid()).get(0).intValue(), question.getOrderId());
		assertEquals("数学", question.getNode());
		assertEquals("3", question.getGrade());
	}

	@Test
	public void aPhotoFromTheGalleryOrTheCameraIsCompressedAndSent() throws Exception {
		sdCard();
		Robolectric.setupContentProvider(QuestionSteps.MediaStore.class, MediaStore.AUTHORITY);
		IaskMainActivity main = studentWith(0);

		IaskQuestionActivity ask = askScreen(main, "英语", "免费提问");
		// Both pictures are 1000 pixels wide; the server receives 500 for the gallery pick and 250
		// for the camera shot, so the two paths compress differently.
		QuestionSteps.MediaStore.picked = photo(gallery.newFile("picked.png"), 1000).getPath();
		ask.findViewById(R.id.attach_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_option).performClick();
		Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The returned URI goes through the registered media provider, which answers with the file
		// path set in picked.
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(500, widthOnServer(sent(ask)));

		// A second ask screen is needed because sent() reads index 0; the count of 2 at the end
		// shows that both questions reached the server.
		ask = askScreen(main, "英语", "免费提问");
		ask.findViewById(R.id.attach_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_option).performClick();
		Intent shoot = shadowOf(ask).getNextStartedActivityForResult().intent;
		Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(output.getPath()), 1000);
		shadowOf(ask).receiveResult(shoot, Activity.RESULT_OK, null);
		assertEquals(250, widthOnServer(sent(ask)));
		assertEquals(2, server.questionIds(uid()).size());
	}

	@Test
	public void aPictureThatCannotBeReadIsNotSentAndSaysSo() {
		sdCard();
		Robolectric.setupContentProvider(QuestionSteps.MediaStore.class, MediaStore.AUTHORITY);
		IaskQuestionActivity ask = askScreen(studentWith(0), "英语", "免费提问");
		// The path is set but no file is ever written there, so the provider answers while the
		// read fails.
		QuestionSteps.MediaStore.picked = new File(gallery.getRoot(), "deleted.png").getPath(); // indexed, gone from the card
		// Both a media store URI and a document provider URI must end in the same failure toast.
		for (String picked : new String[] { "content://media/external/images/media/9", "content://com.example.files/document/9" }) {
			// Cleared on each pass so that the wait sees this pass's toast rather than the
			// previous one.
			ShadowToast.reset();
			ask.findViewById(R.id.attach_button).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.gallery_option).performClick();
			shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse(picked)));
			waitFor(() -> "图片读取失败".equals(ShadowToast.getTextOfLatestToast()));
			// No countdown dialog and no message means the failure stopped the send before it
			// began.
			assertNull(ask.countdownDialog);
			assertEquals(0, ask.messages.size());
		}
		assertEquals(0, server.questionIds(uid()).size());
	}

	@Test
	public void withoutAGradeTheQuestionScreenSaysSoAndClosesCleanly() {
		IaskMainActivity main = studentWith(0);
		// With the grade key removed, the screen cannot build its subject and must say so instead.
		PrefsUtil.getPrefs(main).edit().remove("curgrad").commit();
		ActivityController<IaskQuestionActivity> ask = Robolectric.buildActivity(IaskQuestionActivity.class,
				new Intent(main, IaskQuestionActivity.class).putExtra("subject", "数学").putExtra("fee", "0")).setup();
		assertEquals("请先设置年级", ShadowToast.getTextOfLatestToast());
		// Taking the screen through pause, stop and destroy checks that a screen without a grade
		// still shuts down without throwing.
		ask.pause().stop().destroy();
	}

	@Test
	public void aHeldVoiceButtonSendsTheRecording() throws Exception {
		sdCard();
		IaskQuestionActivity ask = askScreen(studentWith(0), "英语", "免费提问");
		View voice = ask.findViewById(R.id.voice_button);
		touch(voice, 0, MotionEvent.ACTION_DOWN, 1);
		// the recorder writes the speech where the app records
		byte[] speech = new byte[3000];
		Arrays.fill(speech, (byte) 7);
		Files.write(new File("/sdcard/iaskquestion/voice/" + IaskQuestionActivity.voiceFileName).toPath(), speech);
		// The press lasts 600 ms on both the wall clock and the main looper's clock, above the 500
		// ms that the too-short test treats as a failed recording.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		touch(voice, 0, MotionEvent.ACTION_UP, 1);

		Material sent = sent(ask);
		assertEquals(2, sent.getType());
		assertArrayEquals(speech, fetch(sent.getContent()));
		assertEquals(1, server.questionIds(uid()).size());
	}

	/**
	 * The device's recorder, as MediaRecorder behaves on a phone: it cannot prepare without the
	 * folder of its output file, and its stop fails while nothing has been recorded.
	 */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		/**
		 * Counts start calls across all tests, because it is static; tests compare with the value
		 * read at their start.
		 */
		static int started;
		/**
		 * The latest started recorder, kept so that a test can fire its error listener as though
		 * the device had reported an error.
		 */
		static DeviceRecorder last;
		@RealObject
		MediaRecorder real;

		@Implementation
		@Override
		protected void prepare() {
			// With no folder for the output file, prepare throws a checked IOException, as a
			// phone's recorder does, even though prepare declares no checked exception.
			if (!new File(getOutputPath()).getParentFile().isDirectory()) {
				DeviceRecorder.<RuntimeException>raise(new IOException("cannot open " + getOutputPath()));
			}
			super.prepare();
		}

		@Implementation
		@Override
		protected void start() {
			started++;
			last = this;
			super.start();
		}

		@Implementation
		@Override
		protected void stop() {
			// The stop fails when the output file was never written, which is the case when the
			// button is released at once.
			if (!new File(getOutputPath()).exists()) {
				throw new RuntimeException("stop failed: nothing recorded");
			}
			super.stop();
		}

		@SuppressWarnings("unchecked")
		private static <E extends Throwable> void raise(Throwable e) throws E {
			throw (E) e;
		}
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void aRecordingThatFailsFreesTheRecorderForTheNextPress() throws Exception {
		sdCard();
		IaskQuestionActivity ask = askScreen(studentWith(0), "英语", "免费提问");
		View voice = ask.findViewById(R.id.voice_button);
		// Read as a baseline because earlier tests may already have raised the static count.
		int started = DeviceRecorder.started;
		// let go at once: nothing was recorded, and the recorder's stop fails
		touch(voice, 0, MotionEvent.ACTION_DOWN, 1);
		touch(voice, 0, MotionEvent.ACTION_UP, 1);
		// The looper is advanced past the 500 ms hint so that the next press starts from an idle
		// button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		touch(voice, 0, MotionEvent.ACTION_DOWN, 1);
		// Two starts show that the failed stop left the recorder free to start again on the next
		// press.
		assertEquals(started + 2, DeviceRecorder.started);
		// the recorder reports an error while it records
		DeviceRecorder.last.getErrorListener().onError(DeviceRecorder.last.real, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		assertEquals("录制语音失败", ShadowToast.getTextOfLatestToast());
		touch(voice, 0, MotionEvent.ACTION_UP, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// the voice folder is gone: the recorder cannot prepare
		File folder = new File("/sdcard/iaskquestion/voice");
		for (File file : folder.listFiles()) {
			file.delete();
		}
		folder.delete();
		ShadowToast.reset();
		// This press fails in prepare, before start, so the count stays at 2 and only the toast
		// reports it.
		touch(voice, 0, MotionEvent.ACTION_DOWN, 1);
		assertEquals("录制语音失败", ShadowToast.getTextOfLatestToast());
		touch(voice, 0, MotionEvent.ACTION_UP, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		folder.mkdirs();

		touch(voice, 0, MotionEvent.ACTION_DOWN, 1);
		// The third start, after the folder is restored, shows that the failed prepare did not
		// block the button either.
		assertEquals(started + 3, DeviceRecorder.started);
		byte[] speech = new byte[3000];
		Files.write(new File(folder, IaskQuestionActivity.voiceFileName).toPath(), speech);
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		touch(voice, 0, MotionEvent.ACTION_UP, 1);
		assertEquals(2, sent(ask).getType());
		assertEquals(1, server.questionIds(uid()).size());
	}

	@Test
	public void aPressShorterThanHalfASecondIsTooShortAndSendsNothing() {
		sdCard();
		IaskQuestionActivity ask = askScreen(studentWith(0), "英语", "免费提问");
		View voice = ask.findViewById(R.id.voice_button);
		touch(voice, 0, MotionEvent.ACTION_DOWN, 1);
		touch(voice, 0, MotionEvent.ACTION_UP, 1);
		ImageView icon = ask.findViewById(R.id.recordimage);
		// The short-press hint is the drawable made from recome_voice_short, and no message is
		// queued.
		assertEquals(R.drawable.recome_voice_short, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(0, ask.messages.size());
		// After 500 ms on the looper the hint is hidden again and nothing has reached the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, icon.getVisibility());
		assertEquals(0, server.questionIds(uid()).size());
	}

	@Test
	public void aFeeAboveTheBalanceOffersTheRechargeScreen() {
		// A balance of 1 against a fee of 5 makes the screen show the pay-choice dialog straight
		// away.
		IaskQuestionActivity ask = askScreen(studentWith(1), "英语", "5元");
		Dialog payChoice = ShadowDialog.getLatestDialog();
		assertTrue(payChoice.isShowing());
		payChoice.findViewById(R.id.recharge_radio).performClick();
		payChoice.findViewById(R.id.confirm_button).performClick();
		assertTrue(!payChoice.isShowing());
		assertEquals(SettingRechargeActivity.class.getName(),
				shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSendThatFailsIsMarkedAndCanBeSentAgain() {
		IaskQuestionActivity ask = askScreen(studentWith(0), "英语", "免费提问");
		online(false);
		sendText(ask, "why?");
		// Id 0 marks a message the server never accepted, where a sent message has an id above 0.
		assertEquals(0, sent(ask).getId());
		assertEquals(ask.getString(R.string.submit_fail), ShadowToast.getTextOfLatestToast());
		ListView chat = ask.findViewById(R.id.listview);
		// Idling lays out the list, so getChildAt(0) returns the message's row view.
		shadowOf(Looper.getMainLooper()).idle();
		View message = chat.getChildAt(0);
		assertTrue(message.findViewById(R.id.question_submit_fail1).isShown());

		online(true);
		// Tapping the failed message opens its menu, and the send entry submits it again now that
		// the server answers.
		message.findViewById(R.id.question_context1_text_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operating_question_send).performClick();
		assertTrue(sent(ask).getId() > 0);
		assertEquals(1, server.questionIds(uid()).size());
	}

	@Test
	public void aFailedMessageCanBeDeleted() {
		IaskQuestionActivity ask = askScreen(studentWith(0), "英语", "免费提问");
		online(false);
		sendText(ask, "why?");
		assertEquals(0, sent(ask).getId());
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) ask.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.question_context1_text_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operating_question_delete).performClick();
		// After the delete, the empty list brings back the empty hint and the bottom panel.
		assertEquals(0, ask.messages.size());
		assertEquals(View.VISIBLE, ask.findViewById(R.id.empty_hint).getVisibility());
		assertEquals(View.VISIBLE, ask.findViewById(R.id.bottom_panel).getVisibility());
	}
}
