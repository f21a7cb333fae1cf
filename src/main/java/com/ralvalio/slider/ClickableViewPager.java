/*
 * Turns single taps on a ViewPager into item-click callbacks that carry the current page index,
 * and leaves swipes to the pager. Both constructors attach a touch listener that feeds every event
 * to a GestureDetector. Its TapListener passes each confirmed single tap to the
 * OnItemClickListener set through setOnItemClickListener.
 */
package com.ralvalio.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ClickableViewPager extends ViewPager {

	public ClickableViewPager(Context context) {
		super(context);
		initTapDetector();
	}

	public ClickableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTapDetector();
	}

	private void initTapDetector() {
		final GestureDetector gestureDetector = new GestureDetector(getContext(), new TapListener());
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning false leaves the event unconsumed, so the pager's own touch handling
				// still runs and swiping keeps working.
				return false;
			}
		});
	}

	private OnItemClickListener itemClickListener;

	public void setOnItemClickListener(final OnItemClickListener it) {
		this.itemClickListener = it;
	}

	private class TapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// onSingleTapConfirmed fires only after the detector has ruled out a double tap. With
			// no listener set, the tap is consumed and nothing is reported.
			if (itemClickListener != null)
				itemClickListener.onItemClick(getCurrentItem());
			return true;
		}
	}

	public static interface OnItemClickListener {
		void onItemClick(int position);
	}
}
