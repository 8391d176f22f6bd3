/*
 * Shows a progress message whose trailing dots are redrawn by two java.util.Timer threads working
 * with a Handler. A DotsTask on a one-second period posts the dot index to TimerHandler, which
 * rewrites messageView on the handler's thread, and a one-shot TimeoutTask calls cancel. show and
 * updateMessage each restart the timeout. cancel stops both timers, clears running and empties
 * text, and either of the last two also makes TimerHandler stop the dots timer. super.show builds
 * the views through onCreate before the dots task is scheduled, so messageView exists by the first
 * tick.
 */
package com.taldania.student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldania.student.R;
import com.taldania.student.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Progress dialog whose message gains 1 to 3 dots each second. It cancels itself 30 s after the
 * last show or updateMessage, unless it is cancelled before.
 */
public final class CountdownDialog extends Dialog {

	TextView messageView;
	private ProgressBar progressBar;
	Timer dotsTimer;
	String text = null;
	int dotIndex = 1;
	private Timer timeoutTimer = null;
	/**
	 * Delay for the one-shot TimeoutTask: 30 * 1000 ms = 30 s.
	 */
	private long timeoutMillis = 30 * 1000;
	private TimerTask timeoutTask = null;
	private boolean cancellable = false;
	boolean running = true;
	Handler handler = new TimerHandler(this);
	private Activity activity;

	public CountdownDialog(Activity activity) {
		super(activity, R.style.MDialog);
		this.activity = activity;
	}

	/**
	 * Drops any pending timeout and its Timer thread before scheduling a fresh one, so only the
	 * window started by the latest call can cancel the dialog.
	 */
	private void restartTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.purge();
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		timeoutTimer = new Timer();
		timeoutTask = new TimeoutTask(this);
		timeoutTimer.schedule(timeoutTask, timeoutMillis);
	}

	/**
	 * Stores text even before onCreate so onCreate can show it; once the views exist it sets the
	 * plain text, and the next dot tick appends dots to it.
	 */
	public final void updateMessage(String text) {
		restartTimeout();
		this.text = text;
		if (this.messageView != null)
			messageView.setText(this.text);
	}

	@Override
	public final void cancel() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (dotsTimer != null) {
			dotsTimer.cancel();
			dotsTimer.purge();
			dotsTimer = null;
		}
		// With running false, a dot message still queued skips its redraw and stops the dots
		// timer; the finally block empties text even if super.cancel throws.
		running = false;
		try {
			super.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.text = "";
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		// Back is handled in onKeyDown rather than by the Dialog's own cancel path.
		setCancelable(false);
		messageView = (TextView) findViewById(R.id.progress_message);
		if (!StringUtils.isEmpty(text))
			messageView.setText(text);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		dotsTimer = new Timer();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				// When cancellable is false, a first Back press is consumed by returning true and
				// the dialog stays open; repeated key events fall through to super.
				if (cancellable) {
					cancel();
				} else {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void show() {
		// Showing again while visible first cancels, which stops both timers before new ones
		// start.
		if (isShowing())
			cancel();
		restartTimeout();
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// onCreate makes dotsTimer only on the first build; after cancel has nulled it, a new
		// Timer is made here.
		if (dotsTimer == null)
			dotsTimer = new Timer();
		// The first tick runs at once, then every 1000 ms.
		dotsTimer.schedule(new DotsTask(this), 0, 1000);
	}
}
