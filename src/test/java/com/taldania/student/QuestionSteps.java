package com.taldania.student;

import static com.taldania.student.AppTest.loggedIn;
import static com.taldania.student.AppTest.newPhone;
import static com.taldania.student.AppTest.server;
import static com.taldania.student.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldania.student.api.ApiRequests;
import com.taldania.student.model.Material;
import com.taldania.student.model.Order;
import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.PrefsUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** What the tests of the main tabs, my questions and asking do: the student's setting and the user's steps. */
final class QuestionSteps {

	private static IaskStudentApplication app() {
		return (IaskStudentApplication) RuntimeEnvironment.getApplication();
	}

	/** A new grade-3 student with this balance (paid in as a recharge is), logged in. */
	static IaskMainActivity studentWith(int money) {
		String phone = newPhone();
		String uid = server.addAccount(phone, "123456", "3");
		if (money > 0) {
			app().getHttpClient().send(ApiRequests.payRequest(uid, String.valueOf(money)));
			waitFor(() -> server.lastTrade(uid) != null);
			server.markPaid(server.lastTrade(uid));
		}
		return loggedIn(phone);
	}

	static String uid() {
		return server.uid(PrefsUtil.loadString("phone", null, app()));
	}

	/** Free text questions of the logged-in student on the server, sent as the ask screen sends them. */
	static void asked(int count) {
		for (int i = 0; i < count; i++) {
			Order question = new Order();
			question.setNode("数学");
			question.setGrade("3");
			question.setType(1);
			question.setFee("0");
			Material text = new Material(1, "question " + i);
			text.setId(-1);
			text.setOrder(question);
			question.setMaterial(text);
			int before = server.questionIds(uid()).size();
			app().getHttpClient().send(ApiRequests.submitAnswerRequest(uid(), question));
			waitFor(() -> server.questionIds(uid()).size() > before);
		}
	}

	/** The list tab's activity inside the main screen, as AppTest.tab starts it, with its lifecycle. */
	static ActivityController<IaskQuestionListActivity> listTab(IaskMainActivity main) {
		main.getTabHost().setCurrentTab(0);
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<IaskQuestionListActivity> tab = Robolectric.buildActivity(IaskQuestionListActivity.class, intent);
		shadowOf(tab.get()).setParent(main);
		return tab.setup();
	}

	/** On the ask tab: taps the subject, then the fee, and opens the question screen the app asks for. */
	static IaskQuestionActivity askScreen(IaskMainActivity main, String subject, String fee) {
		IaskQuestionSubmitActivity submit = (IaskQuestionSubmitActivity) AppTest.tab(main, 1);
		ListView subjects = submit.findViewById(R.id.lst_sub_2);
		waitFor(() -> subjects.getAdapter().getCount() > 0);
		row(subjects, subject).performClick();
		ListView fees = submit.findViewById(R.id.lst_fee);
		waitFor(() -> fees.isShown() && fees.getAdapter().getCount() > 0);
		row(fees, fee).performClick();
		return AppTest.next(submit, IaskQuestionActivity.class);
	}

	/** The label of the shown row whose text ends with the given text. */
	static TextView row(ListView list, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView label = list.getChildAt(i).findViewById(R.id.item_text);
			if (label != null && label.getText().toString().endsWith(text)) {
				return label;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static void sendText(IaskQuestionActivity ask, String text) {
		ask.findViewById(R.id.voice_or_text_btn).performClick();
		((EditText) ask.findViewById(R.id.inputedit)).setText(text);
		ask.findViewById(R.id.send_button).performClick();
	}

	static void touch(View view, long time, int action, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, y, 0));
	}

	/** A finger drags the list up to its end. */
	static void dragUp(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		for (int y = 380; y >= 0; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000 - 4 * y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A finger pulls the list down from its top. */
	static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, 10);
		for (int y = 50; y <= 650; y += 50) {
			touch(list, t, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, t, MotionEvent.ACTION_UP, 650);
	}

	/** A finger holds the row for a second. */
	static void longPress(ViewGroup list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		int y = list.getChildAt(position).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(list, t, MotionEvent.ACTION_UP, y);
	}

	static void online(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The device's SD card, with room. */
	static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** A photo of side x side pixels of noise (a PNG of about 3 MB for 1000). */
	static File photo(File file, int side) throws IOException {
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(side);
		for (int x = 0; x < side; x++) {
			for (int y = 0; y < side; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		ImageIO.write(image, "png", file);
		return file;
	}

	/** The bytes the server serves at this address. */
	static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * The device's media store: the gallery answers the picked photo's file, and no other file is
	 * indexed; the scanner leaves a file where it is.
	 */
	public static class MediaStore extends ContentProvider {
		static String picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			if (uri.getPathSegments().contains("images")) {
				cursor.addRow(new Object[] { picked });
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
