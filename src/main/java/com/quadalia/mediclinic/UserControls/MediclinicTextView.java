/*
 * A TextView whose setTypeface override picks fonts. With inflation attributes it keeps the given
 * typeface; without them it loads a bundled bold or regular font from assets.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MediclinicTextView extends TextView {

    public MediclinicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mClassAttribs = attrs;
    }

    /**
     * Assigned only after super returns in the attribute constructors and never by the
     * Context-only one. A view built in code therefore always takes the asset branch.
     */
    AttributeSet mClassAttribs;

    public MediclinicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mClassAttribs = attrs;

    }

    public MediclinicTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        Typeface tfmy;
        if (mClassAttribs != null) {
            super.setTypeface(tf, mClassAttribs.getStyleAttribute());
        } else {

            // All other styles fall back to the regular font file.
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
