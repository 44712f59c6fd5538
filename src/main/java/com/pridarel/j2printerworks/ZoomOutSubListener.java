/*
 * Keeps the dialog given at construction and, on every action event, passes it to the static
 * doZoomOut, ignoring the event's details.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doZoomOut for the dialog's button or field.
 */
class ZoomOutSubListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	ZoomOutSubListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doZoomOut(dialog);
	}
}
