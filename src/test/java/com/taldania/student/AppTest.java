package com.taldania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import backend.BackendServer;

import com.taldania.student.util.IaskStudentApplication;
import com.taldania.student.util.PrefsUtil;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the app runs in Robolectric against the backend stand-in, which the
 * build starts on the port of the system property iask.server, as the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static BackendServer server;

	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

	/**
	 * Each test is a new start of the app: the backend stand-in is up and no screen of an earlier
	 * test is showing. The crash handler is taken off, as it would end the test process.
	 */
	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new BackendServer(URI.create(System.getProperty("iask.server")).getPort()).start();
		}
		IaskStudentApplication.currentActivity = null;
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** A phone number no test used before. */
	public static String newPhone() {
		return "139" + String.format("%08d", phones.incrementAndGet() % 100000000);
	}

	/** Runs the main looper until the condition holds: replies arrive on the app's own threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A registered student (grade 3, password "123456") logged in as the app does on its own: the
	 * welcome screen finds the saved phone and password, logs in and opens the main tabs.
	 */
	public static IaskMainActivity loggedIn(String phone) {
		server.addAccount(phone, "123456", "3");
		PrefsUtil.saveString("phone", phone, RuntimeEnvironment.getApplication());
		PrefsUtil.saveString("password", "123456", RuntimeEnvironment.getApplication());
		IaskActivity welcome = Robolectric.buildActivity(IaskActivity.class).setup().get();
		waitFor(welcome::isFinishing);
		return next(welcome, IaskMainActivity.class);
	}

	/**
	 * Selects a tab of the main screen and starts its activity inside it, as the TabHost does on a
	 * device (Robolectric's TabHost keeps the tabs but starts no activity).
	 */
	public static Activity tab(IaskMainActivity main, int index) {
		TabHost host = main.getTabHost();
		host.setCurrentTab(index);
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		try {
			ActivityController<? extends Activity> tab = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			shadowOf(tab.get()).setParent(main);
			return tab.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the activity that the given one asked for, as Android would; a screen that finished is
	 * destroyed, so that its receivers hear no more.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (from.isFinishing()) {
			ActivityController<?> finished = ReflectionHelpers.getField(shadowOf(from), "controller");
			finished.pause().stop().destroy();
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
