/*
 * Builds a one-button alert from string resources; OK only dismisses it.
 */
package com.quadalia.mediclinic.WebService;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.quadalia.mediclinic.R;

/**
 * Tells the user the server could not be reached; OK closes it.
 */
public class NoConnectionDialogMessage extends DialogFragment {

    /**
     * DialogFragment needs a public no-argument constructor to recreate the fragment after a
     * configuration change.
     */
    public NoConnectionDialogMessage() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null listener on the button means pressing it just dismisses the dialog.
        builder.setTitle(R.string.no_connection_title)
                .setMessage(R.string.no_connection_message)
                .setPositiveButton(R.string.dialog_ok, null);
        return builder.create();
    }
}
