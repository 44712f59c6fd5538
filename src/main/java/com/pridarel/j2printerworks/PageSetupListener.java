/*
 * Keeps the dialog given at construction and, on every action event, passes it to the static
 * doPageSetup, ignoring the event's details.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doPageSetup for the dialog's button or field.
 */
class PageSetupListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	PageSetupListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doPageSetup(dialog);
	}
}
