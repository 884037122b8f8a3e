/*
 * A title-less dialog with a message, an optional underlined header, and either a left and right
 * button pair or a single middle button. Callers store captions, listeners and text through the
 * setters, and onCreate copies them into the views when the dialog is first created. The setters
 * therefore have to be called before the dialog is shown; values set later do not reach the views.
 */
package com.quadalia.mediclinic.UserControls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalia.mediclinic.R;

public class MediclinicCustomDialog extends Dialog {
    String mLeftText, mMiddleText, mRightText;
    Button mLeftButton;
    Button mRightButton;
    Button mMiddleButton;
    View.OnClickListener mLeftListner, mRightListner, mMiddleListner;
    String mMessage;
    String mHeaderMessage;
    TextView mHeaderTextView;
    TextView mMessageView;
    View middleBorder;

    public MediclinicCustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.custom_alert_dialog_view);
        mLeftButton = (Button) findViewById(R.id.left_button);
        mMiddleButton = (Button) findViewById(R.id.middle_button);
        mRightButton = (Button) findViewById(R.id.right_button);
        mMessageView = (TextView) findViewById(R.id.message_text);
        mHeaderTextView = (TextView) findViewById(R.id.header_text);
        mMessageView.setText(mMessage);
        mRightButton.setOnClickListener(mRightListner);
        mRightButton.setText(mRightText);
        // Left and right are set up unconditionally and their row is made visible. A middle
        // listener below hides that row again.
        mRightButton.setVisibility(View.VISIBLE);

        mLeftButton.setOnClickListener(mLeftListner);
        mLeftButton.setText(mLeftText);
        mLeftButton.setVisibility(View.VISIBLE);
        mMiddleButton.setVisibility(View.GONE);
        LinearLayout mlayout = (LinearLayout) this
                .findViewById(R.id.two_button_layout);
        mlayout.setVisibility(View.VISIBLE);
        middleBorder = this.findViewById(R.id.middle_border);
        middleBorder.setVisibility(View.VISIBLE);
        // A non-null middle listener switches to single-button mode: the middle button appears,
        // and the two-button row and its divider are hidden. The left and right settings are still
        // applied but cannot be seen.
        if (mMiddleListner != null) {

            mMiddleButton.setOnClickListener(mMiddleListner);
            mMiddleButton.setText(mMiddleText);
            mMiddleButton.setVisibility(View.VISIBLE);
            LinearLayout mlayout1 = (LinearLayout) this
                    .findViewById(R.id.two_button_layout);
            mlayout1.setVisibility(View.GONE);
            middleBorder.setVisibility(View.GONE);
        }


        // The header is changed only for a non-empty string. The plain setText is then replaced by
        // a copy underlined over its whole length.
        if (mHeaderMessage != null && mHeaderMessage.length() > 0) {
            mHeaderTextView.setText(mHeaderMessage);
            mHeaderTextView.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString(mHeaderMessage);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mHeaderTextView.setText(content);
        }
    }

    /**
     * Setter values are read only in onCreate, and a null listener leaves the button with no click
     * handler.
     */
    public void setLeftButton(String caption, View.OnClickListener mlistner) {
        mLeftListner = mlistner;
        mLeftText = caption;

    }

    public void setRightButton(String caption, View.OnClickListener mlistner) {
        mRightListner = mlistner;
        mRightText = caption;

    }

    public void setMiddleButton(String caption, View.OnClickListener mlistner) {
        mMiddleListner = mlistner;
        mMiddleText = caption;

    }

    public void setMessage(String message) {
        mMessage = message;

    }

    public void setHeaderMessage(String message) {
        mHeaderMessage = message;

    }
}
