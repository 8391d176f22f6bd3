package com.taldania.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: brings up the backend stand-in, then runs the app in its host, Robolectric, as the
 * manifest declares it (the Application, then the launcher activity), and prints the texts that
 * each screen shows. Commands on standard input: "tap <text or view id>", "type <view id> <text>",
 * "tab <0..3>" (on the main screen), "back", "quit".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) throws Exception {
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
		System.setProperty("iask.server", server.baseUrl());
		System.out.println("backend stand-in at " + server.baseUrl());
		boolean ok = JUnitCore.runClasses(StartApp.class).wasSuccessful();
		server.stop();
		System.exit(ok ? 0 : 1);
	}

	private final Deque<Activity> screens = new ArrayDeque<>();
	private CharSequence lastToast;
	private Activity tab;

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] words = line.trim().split(" ", 3);
			Activity screen = screens.peek() instanceof IaskMainActivity && tab != null ? tab : screens.peek();
			if (words[0].equals("tab") && words.length > 1 && screens.peek() instanceof IaskMainActivity) {
				tab = AppTest.tab((IaskMainActivity) screens.peek(), Integer.parseInt(words[1]));
			} else if (words[0].equals("tap") && words.length > 1) {
				tap(root(screen), line.trim().substring(4));
			} else if (words[0].equals("type") && words.length > 2) {
				View field = find(root(screen), words[1]);
				if (field instanceof EditText) {
					((EditText) field).setText(words[2]);
				}
			} else if (words[0].equals("back")) {
				screen.onBackPressed();
			}
			settle();
		}
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		screens.push(Robolectric.buildActivity(type, intent).setup().get());
		if (screens.peek() instanceof IaskMainActivity) {
			tab = AppTest.tab((IaskMainActivity) screens.peek(), 0);
		}
		settle();
	}

	/** Lets replies arrive, follows the screens the app starts and closes, and shows the top one. */
	private void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (Activity screen : new ArrayList<>(screens)) {
			Intent started = shadowOf(screen).getNextStartedActivity();
			if (started != null && started.getComponent() != null
					&& started.getComponent().getPackageName().equals(screen.getPackageName())) {
				screens.removeIf(Activity::isFinishing);
				open(started);
				return;
			}
		}
		screens.removeIf(Activity::isFinishing);
		if (screens.isEmpty()) {
			System.out.println("(the app has no screen left)");
			System.exit(0);
		}
		show();
	}

	private View root(Activity screen) {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
	}

	/** The dialog on top, if the screen on top showed it. */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		Context owner = dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return owner == screens.peek() || owner == tab ? dialog : null;
	}

	private void show() {
		Activity screen = screens.peek();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		if (screen instanceof IaskMainActivity && tab != null) {
			texts.add("-- tab " + tab.getClass().getSimpleName() + " --");
			collect(tab.getWindow().getDecorView(), texts);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			texts.add("-- dialog --");
			collect(dialog.getWindow().getDecorView(), texts);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != lastToast) {
			texts.add("toast: " + toast);
			lastToast = toast;
		}
		System.out.println(String.join("\n", texts));
		System.out.flush();
	}

	private void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			if (view instanceof EditText) {
				texts.add("[" + id + "] " + (text.length() > 0 ? text.getText() : text.getHint() != null ? "(" + text.getHint() + ")" : ""));
			} else if (text.length() > 0) {
				texts.add((view.isClickable() ? "(" + text.getText() + ")" : text.getText().toString()));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private View find(View view, String target) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(target)
				|| view instanceof TextView && ((TextView) view).getText().toString().equals(target)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), target);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view, or the list row that holds it. */
	private void tap(View root, String target) {
		View view = find(root, target);
		for (View row = view; row != null && row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		if (view != null) {
			view.performClick();
		}
	}
}
