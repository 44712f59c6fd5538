/*
 * Keeps the dialog given at construction and, on every action event, hands it to the static
 * doNextPage, ignoring the event itself.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doNextPage for the dialog's button or field.
 */
class NextPageListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	NextPageListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doNextPage(dialog);
	}
}
