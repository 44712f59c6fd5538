/*
 * Keeps the dialog given at construction and, on every action event, hands it to the static
 * doZoomIn, ignoring the event itself.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doZoomIn for the dialog's button or field.
 */
class ZoomInSubListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	ZoomInSubListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doZoomIn(dialog);
	}
}
