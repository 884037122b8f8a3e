/*
 * An EditText that draws as its base class does and can store and return an array of Border
 * values. Its setTypeface override keeps the requested typeface for inflated views and loads a
 * bundled bold or regular font for views built in code.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextNoBordered extends EditText {

    /**
     * Each constant is a single bit (1, 2, 4, 8), so sides combine with bitwise OR. For example,
     * BORDER_TOP | BORDER_LEFT is 9.
     */
    public static final int BORDER_TOP = 1;
    public static final int BORDER_RIGHT = BORDER_TOP << 1;
    public static final int BORDER_BOTTOM = BORDER_RIGHT << 1;
    public static final int BORDER_LEFT = BORDER_BOTTOM << 1;
    private Paint paint = new Paint();
    private Border[] borders;

    public EditTextNoBordered(Context context) {
        super(context);
    }

    AttributeSet mClassAttribs;

    public EditTextNoBordered(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClassAttribs = attrs;
    }

    public EditTextNoBordered(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClassAttribs = attrs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        borders = null;
        if (borders == null) {

        }

    }

    public Border[] getBorders() {
        return borders;
    }

    public void setBorders(Border[] borders) {
        this.borders = borders;
    }

    /**
     * With inflation attributes, tf is kept and the style comes from getStyleAttribute instead of
     * the style argument. Without them, tf is ignored and only style picks the asset file.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        Typeface tfmy;
        if (mClassAttribs != null) {
            super.setTypeface(tf, mClassAttribs.getStyleAttribute());
        } else {

            if (style == Typeface.BOLD) {
                tfmy = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/texgyreheros_bold.ttf");
            } else
                tfmy = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/texgyreheros_regular.ttf");
            setTypeface(tfmy);
        }

    }

}
