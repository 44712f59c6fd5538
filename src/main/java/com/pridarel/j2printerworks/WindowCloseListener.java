package com.pridarel.j2printerworks;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the print preview dialog from the window's close box.
 */
class WindowCloseListener extends WindowAdapter {
	private final PrintPreviewDialog dialog;

	WindowCloseListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		PrintPreviewDialog.doClose(dialog);
	}
}
