/*
 * Keeps the dialog given at construction and, on every action event, passes it to the static
 * doToggleTwoPage, ignoring the event's details.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doToggleTwoPage for the dialog's button or field.
 */
class TwoPageSubListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	TwoPageSubListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doToggleTwoPage(dialog);
	}
}
