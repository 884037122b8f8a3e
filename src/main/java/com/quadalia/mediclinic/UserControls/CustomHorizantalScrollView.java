/*
 * Debounces scroll changes. Every onScrollChanged records the left offset in pixels and re-arms a
 * check 100 ms later. Touch tracking stops that check from ending a scroll while a finger is still
 * down, and ACTION_UP re-arms it so the end is reported only after release and a quiet period.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that keeps its horizontal offset in mPixelsScrolled and tells a listener
 * once scrolling (drag, fling or scrollBy) has come to rest.
 */
public class CustomHorizantalScrollView extends HorizontalScrollView {

	/** Delay without a scroll change after which scrolling counts as ended. */
	private static final int END_SCROLL_DELAY = 100;

	/**
	 * Left scroll offset in pixels, updated on every scroll change.
	 */
	public int mPixelsScrolled = 0;
	private boolean mIsTouching = false;
	private boolean mIsScrolling = false;
	private OnEndScrollListener mOnEndScrollListener;

	public interface OnEndScrollListener {
		void onEndScroll();
	}

	private final Runnable mEndScrollCheck = new Runnable() {
		@Override
		public void run() {
			// While the finger is down, mIsScrolling stays true, so the ACTION_UP branch reposts
			// this check.
			if (mIsTouching) {
				return;
			}
			mIsScrolling = false;
			if (mOnEndScrollListener != null) {
				mOnEndScrollListener.onEndScroll();
			}
		}
	};

	public CustomHorizantalScrollView(Context context) {
		super(context);
	}

	public CustomHorizantalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEndScrollListener(OnEndScrollListener listener) {
		mOnEndScrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsTouching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsTouching = false;
			if (mIsScrolling) {
				// Removing first keeps only one check pending at a time.
				removeCallbacks(mEndScrollCheck);
				postDelayed(mEndScrollCheck, END_SCROLL_DELAY);
			}
			break;
		}
		// Calling super keeps normal dragging and flinging working.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mPixelsScrolled = l;
		mIsScrolling = true;
		// A fling fires this every frame and pushes the check back each time, so it runs only
		// after 100 ms with no change.
		removeCallbacks(mEndScrollCheck);
		postDelayed(mEndScrollCheck, END_SCROLL_DELAY);
	}
}
