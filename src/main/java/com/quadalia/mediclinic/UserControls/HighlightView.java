/*
 * Holds one crop rectangle in bitmap pixels, bounded by the image rectangle, and a matrix that
 * maps it to screen pixels; setup sets the matrix and CropImageView.fitBitmap later overwrites it.
 * getHit sorts a screen touch into edges, MOVE or GROW_NONE. handleMotion scales screen deltas to
 * bitmap pixels and then either moves the rectangle, pushed back inside the image, or resizes it,
 * rejecting any result that is too small or out of bounds. Each change calls invalidate, which
 * recomputes the cached screen rectangle that draw paints.
 */
package com.quadalia.mediclinic.UserControls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * One crop rectangle over a CropImageView. The rectangle is kept in bitmap pixels inside the
 * image rectangle; the matrix maps it to the screen for drawing and touches.
 */
public class HighlightView {

	/**
	 * Bit flags, so edges combine for corners: left plus top is 2 | 8 = 10. GROW_NONE (bit 0)
	 * marks a miss and is cleared whenever any other bit is set.
	 */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 1 << 1;
	static final int GROW_RIGHT_EDGE = 1 << 2;
	static final int GROW_TOP_EDGE = 1 << 3;
	static final int GROW_BOTTOM_EDGE = 1 << 4;
	static final int MOVE = 1 << 5;

	// Touch slop around an edge, in screen pixels.
	private static final float HYSTERESIS = 20F;
	// Smallest crop side, in bitmap pixels.
	private static final float MIN_SIZE = 25F;

	private final View mView;
	Matrix mMatrix = new Matrix();
	/**
	 * Screen-space copy of the crop rectangle, refreshed only by setup and invalidate.
	 */
	private Rect mDrawRect = new Rect();
	private RectF mImageRect;
	private RectF mCropRect;
	private boolean mCircle;
	private boolean mMaintainAspectRatio;
	private float mInitialAspectRatio;
	private boolean mIsFocused;
	private int mRectColor = Color.WHITE;
	private final Paint mOutlinePaint = new Paint();
	private final Paint mFocusPaint = new Paint();

	public HighlightView(View view) {
		mView = view;
	}

	public void setRectColor(int color) {
		mRectColor = color;
	}

	public void setFocus(boolean f) {
		mIsFocused = f;
		mView.invalidate();
	}

	/**
	 * imageRect bounds the crop rectangle, and cropRect is its start, both in bitmap pixels.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		mMatrix = new Matrix(m);
		mCropRect = new RectF(cropRect);
		mImageRect = new RectF(imageRect);
		mCircle = circle;
		// A circle is always resized with a fixed aspect ratio.
		mMaintainAspectRatio = circle || maintainAspectRatio;
		// Ratio taken from the starting rectangle and used for every aspect-locked resize, e.g.
		// 300x200 gives 1.5.
		mInitialAspectRatio = mCropRect.width() / mCropRect.height();
		mDrawRect = computeLayout();

		// An alpha of 125 out of 255 makes the dimming overlay about half transparent.
		mFocusPaint.setARGB(125, 50, 50, 50);
		mOutlinePaint.setStrokeWidth(3F);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setAntiAlias(true);
	}

	/**
	 * The crop rectangle in bitmap pixels.
	 */
	public Rect getCropRect() {
		// Casting truncates toward zero, so a left edge of 10.7 becomes 10.
		return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
	}

	void invalidate() {
		mDrawRect = computeLayout();
		mView.invalidate();
	}

	private Rect computeLayout() {
		RectF r = new RectF(mCropRect);
		mMatrix.mapRect(r);
		// Rounded to whole pixels; getHit and handleMotion call this fresh rather than use the
		// cached mDrawRect.
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	void draw(Canvas canvas) {
		canvas.save();
		Path path = new Path();
		if (mIsFocused) {
			// Darkens everything outside the rectangle.
			Rect viewDrawingRect = new Rect();
			mView.getDrawingRect(viewDrawingRect);
			if (mCircle) {
				path.addOval(new RectF(mDrawRect), Path.Direction.CW);
			} else {
				path.addRect(new RectF(mDrawRect), Path.Direction.CW);
			}
			// DIFFERENCE clips away the rectangle's shape, so the grey fill covers only the rest
			// of the view.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(viewDrawingRect, mFocusPaint);
			canvas.restore();
		} else {
			canvas.restore();
		}
		// Both branches have restored the canvas, so the outline is drawn without the clip.
		mOutlinePaint.setColor(mRectColor);
		if (mCircle) {
			canvas.drawOval(new RectF(mDrawRect), mOutlinePaint);
		} else {
			canvas.drawRect(mDrawRect, mOutlinePaint);
		}
	}

	/**
	 * Which edges (or MOVE, or GROW_NONE) a touch at screen point x, y hits.
	 */
	int getHit(float x, float y) {
		Rect r = computeLayout();
		int retval = GROW_NONE;
		boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
		boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);

		if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) {
			retval |= GROW_LEFT_EDGE;
		}
		if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) {
			retval |= GROW_RIGHT_EDGE;
		}
		if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck) {
			retval |= GROW_TOP_EDGE;
		}
		if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck) {
			retval |= GROW_BOTTOM_EDGE;
		}
		// MOVE applies only when no edge was hit, so a touch within 20 screen pixels of an edge
		// resizes even when it is inside the rectangle.
		if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
			retval = MOVE;
		}
		if (retval != GROW_NONE) {
			// A touch at the top-left corner gives 1 | 2 | 8 = 11, which becomes 10 here.
			retval &= ~GROW_NONE;
		}
		return retval;
	}

	/**
	 * Moves or resizes by a screen-pixel delta dx, dy for the edge from getHit.
	 */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		// A zero-sized screen rectangle would make the scale factors below infinite or NaN.
		if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
			return;
		}
		// Converts screen pixels to bitmap pixels: a 200-pixel-wide crop drawn 80 pixels wide
		// turns dx 10 into xDelta 10 * 2.5 = 25.
		float xDelta = dx * (mCropRect.width() / r.width());
		float yDelta = dy * (mCropRect.height() / r.height());

		if (edge == MOVE) {
			moveBy(xDelta, yDelta);
		} else {
			RectF c = new RectF(mCropRect);
			if ((edge & GROW_LEFT_EDGE) != 0) c.left += xDelta;
			if ((edge & GROW_RIGHT_EDGE) != 0) c.right += xDelta;
			if ((edge & GROW_TOP_EDGE) != 0) c.top += yDelta;
			if ((edge & GROW_BOTTOM_EDGE) != 0) c.bottom += yDelta;
			if (mMaintainAspectRatio) {
				// The height follows the width, anchored at the top.
				if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) != 0) {
					// Width-driven change: width 300 at ratio 1.5 sets the height to 200 below the
					// unchanged top.
					c.bottom = c.top + c.width() / mInitialAspectRatio;
				} else {
					float w = c.height() * mInitialAspectRatio;
					// Height-driven change: the new width is centred on the old centre, so both
					// sides move.
					c.left = mCropRect.centerX() - w / 2F;
					c.right = c.left + w;
				}
			}
			// An invalid result is dropped whole rather than clamped, so the rectangle stops at
			// its limit until the drag turns back.
			if (c.width() < MIN_SIZE || c.height() < MIN_SIZE || !mImageRect.contains(c)) {
				return;
			}
			mCropRect.set(c);
			invalidate();
		}
	}

	private void moveBy(float dx, float dy) {
		mCropRect.offset(dx, dy);
		// Keeps the rectangle inside the image rectangle.
		mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
		// Overshoot is shifted back without changing the size: with the image's right edge at
		// 1000, a crop at 950 to 1050 is offset by -50 to 900 to 1000.
		mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));
		invalidate();
	}
}
