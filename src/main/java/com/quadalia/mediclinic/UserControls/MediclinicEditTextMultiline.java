/*
 * A multi-line EditText that uses the package's font rule and adjusts the editor info sent to the
 * soft keyboard. onCreateInputConnection edits what the base class produced before returning the
 * base connection unchanged.
 */
package com.quadalia.mediclinic.UserControls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class MediclinicEditTextMultiline extends EditText {
    Context mcontext;

    public MediclinicEditTextMultiline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mClassAttribs = attrs;
        mcontext = context;
    }

    AttributeSet mClassAttribs;

    public MediclinicEditTextMultiline(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClassAttribs = attrs;
        mcontext = context;
    }

    public MediclinicEditTextMultiline(Context context) {
        super(context);
        mcontext = context;
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        Typeface tfmy;
        // Inflated fields keep tf and take their style from the attribute set rather than from the
        // style argument.
        if (mClassAttribs != null) {
            super.setTypeface(tf, mClassAttribs.getStyleAttribute());
        } else {

            // Every other style, bold italic included, gets the regular font.
            if (style == Typeface.BOLD) {
                tfmy = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/texgyreheros_bold.ttf");
            } else
                tfmy = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/texgyreheros_regular.ttf");
            setTypeface(tfmy);
        }

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The base call fills outAttrs from the view's settings, including the no-enter-action
        // flag TextView sets for multi-line input. The flag has to be cleared after this call, or
        // the base value would stand.
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Let the IME show its action key instead of a plain enter key
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;

    }

}
