/*
 * Keeps the dialog given at construction and, on every action event, passes it to the static
 * doFirstPage, ignoring the event's details.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doFirstPage for the dialog's button or field.
 */
class FirstPageListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	FirstPageListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doFirstPage(dialog);
	}
}
