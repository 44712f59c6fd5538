package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doClose for the dialog's button or field.
 */
class CloseListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	CloseListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doClose(dialog);
	}
}
