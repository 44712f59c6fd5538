/*
 * Keeps the dialog given at construction and, on every action event, passes it to the static
 * doApplyZoomField, ignoring the event's details.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls PrintPreviewDialog.doApplyZoomField for the dialog's button or field.
 */
class ZoomFieldSubListener implements ActionListener {
	private final PrintPreviewDialog dialog;

	ZoomFieldSubListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PrintPreviewDialog.doApplyZoomField(dialog);
	}
}
