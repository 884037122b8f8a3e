/*
 * An EditText that follows the package's font rule. Inflated fields keep the requested typeface
 * with the attribute style, while fields built in code load a bundled bold or regular font.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class MediclinicEditText extends EditText {
    Context mcontext;

    public MediclinicEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mClassAttribs = attrs;
        mcontext = context;
    }

    AttributeSet mClassAttribs;

    public MediclinicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClassAttribs = attrs;
        mcontext = context;
    }

    public MediclinicEditText(Context context) {
        super(context);
        mcontext = context;
    }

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
            // The one-argument setTypeface is not overridden here, so this call goes to the base
            // class and does not re-enter this method.
            setTypeface(tfmy);
        }

    }

}
