/*
 * Displays one bitmap scaled to fit and centred, with HighlightView crop rectangles drawn over it.
 * fitBitmap builds a base matrix whenever a bitmap is set or layout runs, and copies it into every
 * rectangle so their bitmap-pixel rectangles line up on screen. onDraw paints the image and then
 * each rectangle. A touch-down picks one rectangle, and later moves feed it step-by-step screen
 * deltas until up or cancel.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a bitmap fitted into the view and the crop rectangles added to it. A touch on a
 * rectangle's edge resizes it, a touch inside moves it.
 */
public class CropImageView extends ImageView {

	/**
	 * Kept so fitBitmap can read the bitmap's size on every layout pass.
	 */
	private Bitmap mBitmap;
	private final Matrix mBaseMatrix = new Matrix();
	private final ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
	/**
	 * The rectangle and hit edge chosen on ACTION_DOWN; while this is null, moves are ignored.
	 */
	private HighlightView mMotionHighlightView;
	private int mMotionEdge;
	private float mLastX, mLastY;

	public CropImageView(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap fitted and centred in the view. This view has no zoom, so there is no
	 * user matrix for resetSupp to reset.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		// Before the first layout getWidth() is 0, so the matrix stays identity here, and onLayout
		// refits once the size is known.
		fitBitmap();
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	/**
	 * Fits the bitmap once the view has a size, and hands the new matrix to the rectangles, whose
	 * crop rectangles stay in bitmap pixels.
	 */
	private void fitBitmap() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		mBaseMatrix.reset();
		if (mBitmap != null && viewWidth > 0 && viewHeight > 0) {
			// Uniform scale by the tighter axis: a 1000x500 bitmap in a 400x400 view gets min(0.4,
			// 0.8) = 0.4, is drawn 400x200 and is shifted down by (400 - 200) / 2 = 100.
			float scale = Math.min((float) viewWidth / mBitmap.getWidth(), (float) viewHeight / mBitmap.getHeight());
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - mBitmap.getWidth() * scale) / 2F,
					(viewHeight - mBitmap.getHeight() * scale) / 2F);
		}
		setImageMatrix(mBaseMatrix);
		for (HighlightView hv : mHighlightViews) {
			// set copies the values, so each rectangle keeps its own matrix and its mapped
			// rectangle is refreshed by invalidate.
			hv.mMatrix.set(mBaseMatrix);
			hv.invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : mHighlightViews) {
			hv.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Rectangles are tested in the order they were added, and the first one hit wins.
				for (HighlightView hv : mHighlightViews) {
					int edge = hv.getHit(event.getX(), event.getY());
					if (edge != HighlightView.GROW_NONE) {
						mMotionEdge = edge;
						mMotionHighlightView = hv;
						mLastX = event.getX();
						mLastY = event.getY();
						break;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMotionHighlightView != null) {
					// The delta since the last event, not since the touch-down, because mLastX and
					// mLastY advance on every move.
					mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
					mLastX = event.getX();
					mLastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mMotionHighlightView = null;
				break;
		}
		// Always consuming the event keeps ACTION_MOVE and ACTION_UP coming to this view.
		return true;
	}
}
