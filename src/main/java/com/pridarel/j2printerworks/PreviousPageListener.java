/*
 * Keeps the dialog given at construction and, on every action event, passes it to the static
 * doPreviousPage, ignoring the event's details.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doPreviousPage for the dialog's button or field.
 */
class PreviousPageListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	PreviousPageListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doPreviousPage(dialog);
	}
}
