/*
 * Checks that the guide's view flipper turns its pages by horizontal swipes. swipe sends one down
 * event, four moves and one up event along a straight line, and the test checks the shown page
 * after each stroke.
 */
package com.taldania.student;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTest {

	/** A finger's quick stroke across the view, from x0 to x1, as the touch screen reports it. */
	static void swipe(View view, float x0, float x1) {
		long down = SystemClock.uptimeMillis();
		int steps = 5;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, 200, 0));
		for (int i = 1; i <= steps; i++) {
			// With steps 5, a stroke from 100 to 400 passes through 160, 220, 280 and 340 and ends
			// at 400, so the up event lands exactly on x1.
			float x = x0 + (x1 - x0) * i / steps;
			int action = i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, x, 200, 0));
		}
	}

	@Test
	public void theGuideSwipesBetweenItsThreePages() {
		IaskGuideActivity guide = Robolectric.buildActivity(IaskGuideActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.flipper);
		assertEquals(3, flipper.getChildCount());
		assertEquals(0, flipper.getDisplayedChild());
		swipe(flipper, 100, 400); // back from the first page: nothing before it
		assertEquals(0, flipper.getDisplayedChild());
		swipe(flipper, 400, 100);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(flipper, 400, 100);
		assertEquals(2, flipper.getDisplayedChild());
		swipe(flipper, 100, 400);
		assertEquals(1, flipper.getDisplayedChild());
	}
}
