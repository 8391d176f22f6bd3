/*
 * Runs the app interactively under Robolectric as a single JUnit test launched from main. run
 * starts the backend server, prepares storage, contacts and media, opens the launcher activity,
 * then reads commands from standard input, calling settle after each one. The class keeps its own
 * back stack and drives each activity's lifecycle through its ActivityController: open builds or
 * reuses a screen, close destroys one and delivers its result, and showTab switches tabs. settle
 * advances time, follows started and finished screens until nothing changes, then show prints the
 * top screen, tab, dialog and any new toasts, broadcasts and notifications.
 */
package com.taldania.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.Toast;

import backend.BackendServer;

import com.taldania.student.setting.activity.ContactsProvider;
import com.taldania.student.util.IaskStudentApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: brings up the backend stand-in, then runs the app in its host, Robolectric, as the
 * manifest declares it (the Application, then the launcher activity), on a device set up as the
 * tests set it up, and prints the texts that each screen shows. It reads the commands that the
 * README lists from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * The tutor id that every tutor command answers with.
	 */
	private static final String TUTOR = "20001";

	public static void main(String[] args) throws Exception {
		// Robolectric writes a line for every broadcast to standard error; the start leaves it out.
		System.setErr(new PrintStream(System.err, true) {
			@Override
			public PrintStream format(String format, Object... values) {
				// Only the lines starting with "Intent = " are dropped. Returning this keeps
				// chained calls working.
				return format.startsWith("Intent = ") ? this : super.format(format, values);
			}
		});
		// The first argument, if any, is the port. run reads it back from this property because
		// JUnitCore creates the instance itself.
		System.setProperty("iask.server", "http://127.0.0.1:" + (args.length > 0 ? args[0] : "8090") + "/");
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code reports whether run passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final Context app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	/**
	 * The back stack with the top screen first: push adds at the head and peek reads it.
	 */
	private final Deque<Activity> screens = new ArrayDeque<>();
	/** The screens that asked for a result, by the screen that they started. */
	private final Map<Activity, Activity> requesters = new HashMap<>();
	/**
	 * Tab activities of the main screen, by tab index. Each is created the first time its tab
	 * shows and closed together with the main screen.
	 */
	private final Map<Integer, Activity> tabs = new HashMap<>();
	/**
	 * The activities this class has paused. pause and resume consult it so that each lifecycle
	 * call happens only once per change.
	 */
	private final Set<Activity> paused = new HashSet<>();
	/**
	 * Holds the last post time plus text per notification id, so show prints a notification only
	 * when it is new or has changed.
	 */
	private final Map<Integer, String> notifications = new HashMap<>();
	/**
	 * toasts and broadcasts count how many of each have been printed already. latestNotification
	 * is the id that tapNotification taps, and stays -1 until a notification shows.
	 */
	private int tab, toasts, broadcasts, latestNotification = -1;
	/** The camera or gallery that the app opened, and the screen that waits for its answer. */
	private Intent outside;
	private Activity outsideFor;

	@Test
	public void run() throws Exception {
		server = new BackendServer(URI.create(System.getProperty("iask.server")).getPort()).start();
		System.out.println("backend stand-in at " + server.baseUrl());
		QuestionSteps.sdCard();
		// A new device: the app's folder on the SD card holds no file of an earlier start.
		File[] folders = new File("/sdcard/iaskquestion").listFiles();
		// listFiles returns null when the folder is missing. Only the files are deleted;
		// subfolders themselves stay.
		for (File folder : folders == null ? new File[0] : folders) {
			for (File file : folder.isDirectory() ? folder.listFiles() : new File[] { folder }) {
				file.delete();
			}
		}
		// Registers the media store provider from QuestionSteps under the system authority; pick's
		// gallery answer is resolved through it.
		Robolectric.setupContentProvider(QuestionSteps.MediaStore.class, MediaStore.AUTHORITY);
		ContactsProvider.fill("张三", "13800000001", "李四", "13800000002", "王五", "13800000003");
		// Every media source played reports a duration of 3000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Reading stops at end of input or at a line "quit". Each line splits into a command word
		// and the rest.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] words = line.trim().split(" ", 2);
			command(words[0], words.length > 1 ? words[1] : "");
			settle();
		}
		server.stop();
	}

	private void command(String command, String rest) throws Exception {
		Activity screen = shown();
		View root = root(screen);
		String[] words = rest.split(" ", 2);
		String more = words.length > 1 ? words[1] : "";
		boolean onView = command.matches("tap|hold|type|speak|drag");
		// tap and hold take the whole rest as the target, so texts with spaces can be found. The
		// other view commands take the first word as the target and the remainder as the value.
		String target = command.equals("tap") || command.equals("hold") ? rest : words[0];
		View view = onView ? find(root, target) : null;
		// When a tab is shown with no dialog on top and nothing matched, the search is repeated on
		// the main screen's window, which holds the tab bar.
		if (onView && view == null && root == screen.getWindow().getDecorView() && screen != screens.peek()) {
			view = find(screens.peek().getWindow().getDecorView(), target); // the main screen around its tab
		}
		if (onView && view == null) {
			System.out.println("(nothing here is " + rest + ")");
		} else if (command.equals("tab") && screens.peek() instanceof IaskMainActivity && rest.matches("[0-3]")) {
			((IaskMainActivity) screens.peek()).getTabHost().setCurrentTab(Integer.parseInt(rest));
		} else if (command.equals("tap")) {
			tap(view);
		} else if (command.equals("hold")) {
			hold(view);
		} else if (command.equals("type") && view instanceof RatingBar) {
			((RatingBar) view).setRating(Float.parseFloat(more));
		} else if (command.equals("type") && view instanceof EditText) {
			((EditText) view).setText(more);
		} else if (command.equals("speak")) {
			speak(view, new File(more));
		} else if (command.equals("pick")) {
			pick(new File(rest));
		} else if (command.equals("swipe") && rest.matches("left|right")) {
			int width = screen.getWindow().getDecorView().getWidth();
			// A left swipe moves from 80% to 20% of the width, and a right swipe the reverse. For
			// example, a width of 1000 gives 800 to 200.
			GuideTest.swipe(screen.getWindow().getDecorView(), rest.equals("left") ? width * 0.8f : width * 0.2f,
					rest.equals("left") ? width * 0.2f : width * 0.8f);
		} else if (command.equals("drag") && view instanceof ListView && more.equals("up")) {
			QuestionSteps.dragUp((ListView) view);
		} else if (command.equals("drag")) {
			QuestionSteps.pullDown(view);
		} else if (command.equals("push")) {
			// Fields are separated by "|". The limit -1 keeps trailing empty fields, which push
			// turns into null.
			push(rest.split("\\|", -1));
		} else if (command.equals("broadcast")) {
			// The first word is the action. Every later word of the form key=value becomes a
			// string extra; words without "=" are skipped.
			Intent intent = new Intent(words[0]);
			for (String extra : more.split(" ")) {
				if (extra.contains("=")) {
					intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
				}
			}
			app.sendBroadcast(intent);
		} else if (command.equals("notification")) {
			tapNotification();
		} else if (command.equals("network")) {
			QuestionSteps.online(rest.equals("on"));
		} else if (command.equals("open")) {
			openDeclared(rest);
		} else if (command.equals("tutor") || command.equals("release")) {
			backend(command, words[0], more);
		} else if (command.equals("back")) {
			back(screen);
		} else if (!command.isEmpty()) {
			System.out.println("(no command " + command + ")");
		}
	}

	// ---- the screens, as the system runs them ----

	private static ActivityController<?> controller(Activity activity) {
		// Robolectric keeps the activity's controller in a private field of its shadow, and every
		// lifecycle step here goes through it.
		return ReflectionHelpers.getField(shadowOf(activity), "controller");
	}

	private void pause(Activity activity) {
		// paused.add returns false for an activity that is already paused, so a second pause is
		// skipped.
		if (activity != null && paused.add(activity)) {
			controller(activity).pause();
		}
	}

	private boolean resume(Activity activity) {
		// Returns true only when a paused activity was actually resumed, which tells settle that
		// something changed.
		if (activity != null && paused.remove(activity)) {
			controller(activity).resume();
			return true;
		}
		return false;
	}

	/** The activity that shows: the top screen, or the tab that the main screen shows. */
	private Activity shown() {
		return screens.peek() instanceof IaskMainActivity && tabs.containsKey(tab) ? tabs.get(tab) : screens.peek();
	}

	/** Starts the screen as the system does: a singleTask or singleTop one that runs gets the intent. */
	private void open(Intent intent, Activity requester) throws Exception {
		// The manifest entry gives the launch mode.
		ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		Activity running = null;
		for (Activity screen : screens) {
			// A singleTask match anywhere in the stack, or a singleTop match on the top only, is
			// reused. The loop keeps the last match, which is the lowest one because iteration
			// starts at the top.
			if (screen.getClass().getName().equals(info.name) && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
					|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && screen == screens.peek())) {
				running = screen;
			}
		}
		if (running != null) {
			// Every screen above the reused one finishes and closes first.
			while (screens.peek() != running) {
				screens.peek().finish();
				close(screens.peek());
			}
			// The reused screen is left paused after newIntent; the resume in settle brings the
			// top screen back.
			pause(shown());
			pause(running);
			controller(running).newIntent(intent);
			return;
		}
		// setup takes the new screen through create, start and resume before it is pushed.
		pause(shown());
		pause(screens.peek());
		Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
		screens.push(screen);
		// Recording the requester lets close deliver the result to it later.
		if (requester != null) {
			requesters.put(screen, requester);
		}
	}

	/** A finished screen is destroyed, with the tabs that it holds; a result goes to the screen that asked for it. */
	private void close(Activity screen) {
		screens.remove(screen);
		paused.remove(screen);
		// The tabs live outside screens, so they are closed separately when their main screen
		// closes.
		controller(screen).close();
		if (screen instanceof IaskMainActivity) {
			tabs.values().forEach(tab -> controller(tab).close());
			tabs.clear();
		}
		Activity requester = requesters.remove(screen);
		if (requester != null) {
			// The requester gets the screen's original intent together with whatever result code
			// and data that screen set before finishing.
			shadowOf(requester).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
	}

	/** The tab that the main screen selected runs, as the TabHost runs it; the one it leaves pauses. */
	private boolean showTab(IaskMainActivity main) {
		int index = main.getTabHost().getCurrentTab();
		// When the tab has changed or has not been built yet, the old tab pauses. A newly built
		// tab returns true so that settle runs again; otherwise the current tab is resumed.
		if (index != tab || !tabs.containsKey(index)) {
			pause(tabs.get(tab));
			tab = index;
			if (!tabs.containsKey(index)) {
				tabs.put(index, AppTest.tab(main, index));
				return true;
			}
		}
		return resume(tabs.get(tab));
	}

	/**
	 * Lets a second and a half pass, in which replies arrive, follows the screens the app starts
	 * and closes, and shows the top one.
	 */
	private void settle() throws Exception {
		// Thirty rounds of 50 ms advance looper time by 1.5 s and let real time pass as well,
		// giving background replies time to arrive.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		Activity requester = shown();
		List<IntentForResult> started = new ArrayList<>();
		// Drains every start made by the shown activity. getNextStartedActivity removes the same
		// start from the plain queue, so it is not seen twice.
		for (IntentForResult next; (next = shadowOf(requester).getNextStartedActivityForResult()) != null;) {
			shadowOf(requester).getNextStartedActivity();
			started.add(next);
		}
		boolean changed = !started.isEmpty();
		for (Activity tab : tabs.values()) {
			if (tab.isFinishing()) {
				tab.getParent().finish(); // a tab that finishes ends the main screen, as its TabActivity does
			}
		}
		// Iterates over a copy because close removes from screens.
		for (Activity screen : new ArrayList<>(screens)) {
			if (screen.isFinishing()) {
				close(screen);
				changed = true;
			}
		}
		for (IntentForResult next : started) {
			// Screens of this app open inside the session. A requestCode of -1 marks a start
			// without a result, so no requester is recorded.
			if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
				open(next.intent, next.requestCode >= 0 ? requester : null);
			} else {
				// Starts aimed at other apps are printed. Those that expect a result are kept in
				// outside and outsideFor for pick.
				System.out.println("-> another app: " + describe(next.intent));
				outside = next.requestCode >= 0 ? next.intent : outside;
				outsideFor = next.requestCode >= 0 ? requester : outsideFor;
			}
		}
		if (screens.isEmpty()) {
			System.out.println("(the app has no screen left)");
			System.exit(0);
		}
		// Each round that changed something calls settle again, until the stack and tabs are
		// stable.
		changed |= resume(screens.peek());
		if (screens.peek() instanceof IaskMainActivity) {
			changed |= showTab((IaskMainActivity) screens.peek());
		}
		if (changed) {
			settle();
			return;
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
		// Unwraps theme and other context wrappers down to the Activity that owns the dialog.
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		// A dialog shown by a lower screen is ignored.
		return owner == screens.peek() || owner == shown() ? dialog : null;
	}

	private void show() {
		Activity screen = screens.peek();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		if (shown() != screen) {
			texts.add("-- tab " + shown().getClass().getSimpleName() + " --");
			collect(shown().getWindow().getDecorView(), texts);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			texts.add("-- dialog --");
			collect(dialog.getWindow().getDecorView(), texts);
		}
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			texts.add("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
		}
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			String action = sent.get(broadcasts).getAction();
			// Skips the app's own broadcasts and JPush's, and prints the others with their
			// shortcut name extra.
			if (!action.startsWith(app.getPackageName()) && !action.startsWith("cn.jpush.")) {
				texts.add("-> another app: broadcast " + action + " " + sent.get(broadcasts).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			}
		}
		for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			List<String> lines = new ArrayList<>();
			if (posted.getNotification().contentView != null) {
				// The custom content view is inflated into a throwaway FrameLayout so that its
				// texts can be collected.
				collect(posted.getNotification().contentView.apply(app, new FrameLayout(app)), lines);
			}
			String text = String.join(" / ", lines);
			// Map.put returns the old value, and an equal value means nothing has changed. A
			// notification reposted with the same text has a new post time and prints again.
			if (!(posted.getPostTime() + text).equals(notifications.put(posted.getId(), posted.getPostTime() + text))) {
				texts.add("notification: " + text);
				latestNotification = posted.getId();
			}
		}
		System.out.println(String.join("\n", texts));
		System.out.flush();
	}

	private static String describe(Intent intent) {
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
				+ (intent.getType() != null ? " (" + intent.getType() + ")" : "") + (output != null ? " into " + output : "");
	}

	/** The view's resource name, or "" for an id set in code. */
	private static String name(View view) {
		// Resource ids carry a nonzero top byte, while ids set in code, such as a plain 7, do not
		// and have no entry name.
		return view.getId() > 0 && view.getId() >>> 24 != 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
	}

	private void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (view instanceof EditText) {
				// An EditText prints its resource name and its text. When empty it shows the hint
				// in parentheses, or nothing if there is no hint.
				texts.add("[" + name(view) + "] " + (text.length() > 0 ? text.getText() : text.getHint() != null ? "(" + text.getHint() + ")" : ""));
			} else if (view instanceof CompoundButton) {
				texts.add((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + (text.length() > 0 ? text.getText() : name(view)));
			} else if (text.length() > 0) {
				// Clickable text is shown in parentheses, marking something that tap can hit.
				texts.add((view.isClickable() ? "(" + text.getText() + ")" : text.getText().toString()));
			}
		} else if (view instanceof ImageView && view.hasOnClickListeners() && ((ImageView) view).getDrawable() != null) {
			int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			texts.add("(" + name(view) + ": " + (image > 0 ? view.getResources().getResourceEntryName(image) : "image") + ")");
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter rows = ((AdapterView<?>) view).getAdapter();
			// A header-wrapped adapter is counted without its headers and footers.
			texts.add("[" + name(view) + "] " + (rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter() : rows).getCount() + " rows");
		} else if (view instanceof ViewAnimator) {
			texts.add("page " + (((ViewAnimator) view).getDisplayedChild() + 1) + " of " + ((ViewAnimator) view).getChildCount());
		} else if (view instanceof RatingBar) {
			texts.add("[" + name(view) + "] " + ((RatingBar) view).getRating() + " stars");
		}
		// Children are still visited after a group has added its own line, so a list's visible
		// rows print after its row count.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The shown view with this text or id; "target#n" is the n-th of them. */
	private View find(View root, String target) {
		List<View> found = new ArrayList<>();
		find(root, target.replaceAll("#\\d+$", ""), found);
		// For example, "OK#2" searches "OK" and takes index 1, while no suffix takes index 0. An
		// index past the matches gives null.
		int index = target.matches(".*#\\d+") ? Integer.parseInt(target.substring(target.lastIndexOf('#') + 1)) - 1 : 0;
		return index < found.size() ? found.get(index) : null;
	}

	private void find(View view, String target, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view matches by resource name or by exact text. Invisible subtrees are skipped
		// entirely.
		if (name(view).equals(target) || view instanceof TextView && ((TextView) view).getText().toString().equals(target)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i), target, found);
			}
		}
	}

	/** The list row that holds the view, or null. */
	private static View row(View view) {
		// Walks up the parents; the view whose parent is an AdapterView is the row.
		for (View row = view; row != null && row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				return row;
			}
		}
		return null;
	}

	// ---- what a user does ----

	/** A tap, as a finger taps: the view takes it when it is clickable, else the list row that holds it. */
	private void tap(View view) {
		View row = row(view);
		// A clickable view inside a row takes the tap itself; otherwise the list gets an item
		// click for the row's position.
		if (row != null && !view.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
	}

	/** A finger held on the view for a second; on a list row, the list sees it. */
	private void hold(View view) {
		View row = row(view);
		if (row == null) {
			view.performLongClick();
		} else {
			// A held row goes to QuestionSteps.longPress with the list and the row's child index.
			QuestionSteps.longPress((ViewGroup) row.getParent(), ((ViewGroup) row.getParent()).indexOfChild(row));
		}
	}

	/** Holds the voice button while the microphone records the file, for two seconds, then lets go. */
	private void speak(View button, File audio) throws Exception {
		QuestionSteps.touch(button, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1);
		// The recorder is read from the application's voiceRecorder. The given file is copied over
		// its output path, so the app finds that file as the recording.
		MediaRecorder recorder = ReflectionHelpers.getField(IaskStudentApplication.voiceRecorder, "recorder");
		if (recorder != null) {
			Files.copy(audio.toPath(), new File(shadowOf(recorder).getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Half a second of real time, then two seconds of looper time, pass before the finger
		// lifts.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		QuestionSteps.touch(button, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1);
	}

	/** The camera or gallery that the app opened answers with this picture. */
	private void pick(File picture) throws Exception {
		if (outside == null) {
			System.out.println("(no camera or gallery is open)");
			return;
		}
		Intent answer = null;
		// A camera answer writes the picture to the EXTRA_OUTPUT path and returns no data. A
		// gallery answer points the media provider at the file and returns a content uri.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(outside.getAction())) {
			Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else {
			QuestionSteps.MediaStore.picked = picture.getAbsolutePath();
			answer = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		}
		shadowOf(outsideFor).receiveResult(outside, Activity.RESULT_OK, answer);
		// Clearing outside means a second pick has nothing to answer.
		outside = null;
	}

	/** The device's back key, to the dialog on top or to the activity that shows. */
	private void back(Activity screen) {
		Dialog dialog = dialog();
		// Down then up, as a real key press sends them; a showing dialog takes the key instead of
		// the screen.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null) {
				dialog.dispatchKeyEvent(key);
			} else {
				screen.dispatchKeyEvent(key);
			}
		}
	}

	/** The push service delivers a message as the JPush client's broadcast, unless push is stopped. */
	private void push(String[] parts) {
		// Stays silent while the jpush preferences mark push as stopped.
		if (app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", false)) {
			System.out.println("(push is stopped)");
			return;
		}
		String[] values = new String[4];
		// Missing parts stay null, empty ones become null, and parts beyond the fourth are
		// ignored.
		for (int i = 0; i < values.length && i < parts.length; i++) {
			values[i] = parts[i].isEmpty() ? null : parts[i];
		}
		AnswerScreenTest.push(values[0], values[1], values[2], values[3]);
	}

	private void tapNotification() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : manager.getActiveNotifications()) {
			if (posted.getId() == latestNotification) {
				// Auto-cancel notifications are removed before their contentIntent is sent.
				if ((posted.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
					manager.cancel(posted.getId());
				}
				posted.getNotification().contentIntent.send();
				return;
			}
		}
		// Also printed when the latest notification printed by show has since gone.
		System.out.println("(no notification)");
	}

	/** Starts a screen that the manifest declares, by its class name, as the system does. */
	private void openDeclared(String name) throws Exception {
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			// Matches the full class name or a suffix after a dot; the first match is opened.
			if (info.name.equals(name) || info.name.endsWith("." + name)) {
				// NEW_TASK is set because the start does not come from an activity. No requester
				// is kept.
				open(new Intent().setClassName(app.getPackageName(), info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null);
				return;
			}
		}
		System.out.println("(the manifest declares no " + name + ")");
	}

	/** What the tutor app and the release desk would hand to the backend. */
	private void backend(String command, String first, String rest) throws Exception {
		String[] words = rest.split(" ", 2);
		try {
			if (command.equals("release")) {
				// "release VERSION DESCRIPTION FILE": the description is a single word, and the
				// rest of the line is the file path.
				server.setUpdate(Integer.parseInt(first), words[0], Files.readAllBytes(new File(words[1]).toPath()));
			} else if (words[0].equals("text")) {
				// "tutor QUESTIONID text MESSAGE": the message may contain spaces.
				server.answer(Integer.parseInt(first), TUTOR, words[1]);
			} else if (words[0].equals("image")) {
				server.answerImage(Integer.parseInt(first), TUTOR, Files.readAllBytes(new File(words[1]).toPath()));
			} else if (words[0].equals("voice")) {
				server.answerVoice(Integer.parseInt(first), TUTOR, Files.readAllBytes(new File(words[1]).toPath()));
			} else if (words[0].equals("end")) {
				server.tutorEnds(Integer.parseInt(first));
			} else {
				System.out.println("(a tutor answers with text, image or voice, or ends the question)");
			}
		} catch (IOException | RuntimeException e) {
			System.out.println("(the backend refuses: " + e.getMessage() + ")");
		}
	}
}
