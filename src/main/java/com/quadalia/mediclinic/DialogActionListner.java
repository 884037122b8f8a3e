/*
 * Callbacks a dialog uses to report a result, opening and finishing.
 */
package com.quadalia.mediclinic;

public interface DialogActionListner {
	public void onDoalogEvent(int iResult);

	public void onDoalogOpened();

	public void onDoalogFinished();
}
