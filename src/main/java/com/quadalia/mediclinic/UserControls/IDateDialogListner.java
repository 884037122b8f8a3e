package com.quadalia.mediclinic.UserControls;

/**
 * Receives the picked date as epoch milliseconds, with the time of day taken from when it was
 * picked.
 */
public interface IDateDialogListner {
    void onDateSet(long timeSet);
}
