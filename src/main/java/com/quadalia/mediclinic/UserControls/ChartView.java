/*
 * Renders an AFreeChart into an off-screen bitmap and shows that bitmap as this ImageView's image.
 * Each constructor sizes the bitmap and the chart's drawing rectangle once, using the screen width
 * and a fixed height of 350 dp. drawChart then paints a given chart into that bitmap and passes it
 * to setImageBitmap, so the shown size comes from construction, not from layout.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import org.afree.chart.AFreeChart;
import org.afree.graphics.geom.RectShape;

public class ChartView extends ImageView {

    private Canvas mCanvas;
    private Context mContext;
    private RectShape mRectArea;
    private Bitmap mBitmap;
    private AFreeChart mChart;
    Resources mResources;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mResources = mContext.getResources();
        intChart();
    }

    /**
     * Like the layout constructor, this calls intChart, which builds the bitmap and drawing area that
     * drawChart draws into.
     */
    public ChartView(Context context) {
        super(context);
        mContext = context;
        mResources = mContext.getResources();
        intChart();
    }

    /**
     * Both orientation branches produce the same size: the screen width by 350 dp in pixels. For
     * example, at density 2.0 on a 1080-pixel-wide display the bitmap is 1080 by 700, and the int
     * casts drop any fraction.
     */
    private void intChart() {
        int dp = 350;
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                mResources.getDisplayMetrics()
        );
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display screen = wm.getDefaultDisplay();

        float w = screen.getWidth();

        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            mBitmap = Bitmap.createBitmap((int) w, (int) px, Bitmap.Config.ARGB_8888);
            mRectArea = new RectShape(0.0f, 0.0f, w, px);
        } else {
            mBitmap = Bitmap.createBitmap((int) w, (int) px, Bitmap.Config.ARGB_8888);
            mRectArea = new RectShape(0.0, 0.0, w, px);
        }
    }

    public void drawChart(AFreeChart chart) {
        // Every call wraps the same construction-sized bitmap in a new Canvas, and the chart draws
        // into the fixed rectangle rather than the view's current bounds.
        mCanvas = new Canvas(mBitmap);
        mChart = chart;
        mChart.draw(mCanvas, mRectArea);
        this.setImageBitmap(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
