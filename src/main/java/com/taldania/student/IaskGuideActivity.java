/*
 * Full-screen guide whose three pages, all inflated from the same layout, sit in a ViewFlipper.
 * Touches on the flipper go to a GestureDetector, whose fling callback turns one page per long
 * enough horizontal fling, keeps pageIndex in step and recolours the indicator of the page now
 * shown.
 */
package com.taldania.student;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

/**
 * 引导页
 *
 */
public class IaskGuideActivity extends Activity implements OnGestureListener, OnClickListener,OnTouchListener {
	private GestureDetector gestureDetector;
	private ViewFlipper flipper;
	private View firstPage, secondPage, thirdPage, currentPage;
	private ImageView indicator;
	private Button enterButton;
	/**
	 * Rises on each left swipe and falls on each right swipe, never below zero; only its parity
	 * and whether it is zero are read.
	 */
	private int pageIndex = 0;
	/**
	 * Minimum horizontal travel in pixels between the down and up events for a fling to turn the
	 * page.
	 */
	private int swipeThreshold = 100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		firstPage = LinearLayout.inflate(this, R.layout.fist_page, null);
		flipper.addView(firstPage);
		secondPage = LinearLayout.inflate(this, R.layout.fist_page, null);
		flipper.addView(secondPage);
		thirdPage = LinearLayout.inflate(this, R.layout.fist_page, null);
		flipper.addView(thirdPage);
		
		updateCurrentPage();

		flipper.setOnTouchListener(this);
	}
	
	/**
	 * Every page has its own copy of the indicator and enter button, so they are looked up again
	 * in whichever page the flipper now shows.
	 */
	private void updateCurrentPage() {
		currentPage = flipper.getCurrentView();
		indicator = (ImageView) currentPage.findViewById(R.id.pager_indicator);
		enterButton = (Button) currentPage.findViewById(R.id.enter_idask);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX,
			float velocityY) {
		// Example: down at x=400 and up at x=250 give 150, at least 100, so the next page is
		// shown; a difference of 60 either way turns no page but still recolours the indicator.
		if (downEvent.getX() - moveEvent.getX() >= swipeThreshold) {
			pageIndex++;
			Animation leftInAnim = AnimationUtils.loadAnimation(this,
					R.drawable.push_left_in);
			// 向左滑动左侧退出的View动画效果设置
			Animation leftOutAnim = AnimationUtils.loadAnimation(this,
					R.drawable.push_left_out);
			flipper.setInAnimation(leftInAnim);
			flipper.setOutAnimation(leftOutAnim);
			flipper.showNext();
		} else if (downEvent.getX() - moveEvent.getX() <= -swipeThreshold) {
			// On the first page a right swipe is ignored and returns before the indicator is
			// touched.
			if (pageIndex == 0)
				return false;
			pageIndex--;
			Animation rightInAnim = AnimationUtils.loadAnimation(this,
					R.drawable.push_right_in);
			// 向右滑动左侧退出的View动画效果设置
			Animation rightOutAnim = AnimationUtils.loadAnimation(this,
					R.drawable.push_right_out);
			flipper.setInAnimation(rightInAnim);
			flipper.setOutAnimation(rightOutAnim);
			flipper.showPrevious();
		}

		updateCurrentPage();

		// Even index paints the indicator red and odd blue, both at alpha 30.
		if (pageIndex % 2 == 0) {
			indicator.setBackgroundColor(Color.RED);
		} else {
			indicator.setBackgroundColor(Color.BLUE);
		}
		indicator.setAlpha(30);
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector is fed inside the log message, so this statement both logs and drives the
		// swipes; removing it stops paging.
		Log.v("IaskGuideActivity", "Event="+event.getAction()+",Down=" + MotionEvent.ACTION_DOWN
		        + ",UP=" + MotionEvent.ACTION_UP + ",Move=" + MotionEvent.ACTION_MOVE
		        + ",ViewId=" + (v.getId() == R.id.flipper)
		        + ",Touch=" + gestureDetector.onTouchEvent(event));
		
		// Consuming every event, the down included, keeps the rest of the gesture coming to this
		// listener.
		return true;
	}
	@Override
	public void onClick(View v) {
		
	}

}
