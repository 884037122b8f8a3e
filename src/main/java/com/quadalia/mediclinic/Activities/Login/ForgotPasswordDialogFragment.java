/*
 * Builds a two-button confirmation dialog and forwards each press, with this fragment as the
 * argument, to the activity it is attached to. onAttach must run before any click, because both
 * click handlers call through mListener, which onAttach sets.
 */
package com.quadalia.mediclinic.Activities.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks the user to confirm the password reset. The host activity must implement
 * NoticeDialogListener; OK and CANCEL are passed on to it.
 */
public class ForgotPasswordDialogFragment extends DialogFragment {

    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    NoticeDialogListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement NoticeDialogListener, so a wrong host fails at once rather than on the first
        // click.
        mListener = (NoticeDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your password will be reset and a new password sent to your e-mail address. Continue?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogPositiveClick(ForgotPasswordDialogFragment.this);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onDialogNegativeClick(ForgotPasswordDialogFragment.this);
                    }
                });
        // An AlertDialog dismisses itself after either button, so the listener only decides what
        // follows.
        return builder.create();
    }
}
