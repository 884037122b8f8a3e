/*
 * Builds a one-button alert from string resources; the fragment holds no state and is recreated
 * from its class.
 */
package com.quadalia.mediclinic.WebService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.quadalia.mediclinic.R;

/**
 * Tells the user the server refused or failed the request; OK closes it.
 */
public class AuthenticationErrorDialogMessage extends DialogFragment {

    /**
     * DialogFragment needs a public no-argument constructor to recreate the fragment after a
     * configuration change.
     */
    public AuthenticationErrorDialogMessage() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null button listener means OK simply dismisses the dialog.
        builder.setTitle(R.string.authentication_error_title)
                .setMessage(R.string.authentication_error_message)
                .setPositiveButton(R.string.dialog_ok, null);
        return builder.create();
    }
}
