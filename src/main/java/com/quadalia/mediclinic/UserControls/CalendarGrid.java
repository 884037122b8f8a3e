/*
 * A GridView subclass whose three constructors pass their arguments straight to GridView, so it
 * can be inflated from layout XML or built in code like a plain grid.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

public class CalendarGrid extends GridView {

    public CalendarGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    Paint mPaint;

    public CalendarGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CalendarGrid(Context context) {
        super(context);

    }

}
