package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doPrint for the dialog's button or field.
 */
class PrintListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	PrintListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doPrint(dialog);
	}
}
