/*
 * A Button whose typeface requests are rerouted. Inflated buttons keep the requested face, and
 * buttons built in code get a bundled font file chosen by style.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MediclinicButton extends Button {
    /**
     * This is set only by the attribute-taking constructors, after super returns. So any
     * setTypeface call made from inside the superclass constructor still sees null and takes the
     * asset branch.
     */
    AttributeSet mClassAttribs;

    public MediclinicButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mClassAttribs = attrs;
    }

    public MediclinicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClassAttribs = attrs;
    }

    public MediclinicButton(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        Typeface tfmy;
        if (mClassAttribs != null) {
            super.setTypeface(tf, mClassAttribs.getStyleAttribute());
        } else {

            // Any other style value falls back to the regular font.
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
