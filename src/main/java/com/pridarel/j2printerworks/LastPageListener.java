/*
 * Keeps the dialog given at construction and, on every action event, hands it to the static
 * doLastPage, ignoring the event itself.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doLastPage for the dialog's button or field.
 */
class LastPageListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	LastPageListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doLastPage(dialog);
	}
}
