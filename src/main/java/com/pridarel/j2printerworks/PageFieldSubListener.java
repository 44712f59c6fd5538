/*
 * Keeps the dialog given at construction and, on every action event, passes it to the static
 * doGoToEnteredPage, ignoring the event's details.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doGoToEnteredPage for the dialog's button or field.
 */
class PageFieldSubListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	PageFieldSubListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doGoToEnteredPage(dialog);
	}
}
