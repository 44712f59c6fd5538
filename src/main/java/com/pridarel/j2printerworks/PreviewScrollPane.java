package com.pridarel.j2printerworks;

import javax.swing.JScrollPane;

class PreviewScrollPane extends JScrollPane {
	private final PrintPreviewDialog model;
	java.awt.Dimension cachedSize;

	private PreviewScrollPane(PrintPreviewDialog model) {
		this.model = model;
		cachedSize = null;
	}

	/**
	 * Returns the preferred size of the preview panel plus a margin on each side.
	 * If the preview panel's preferred size has not changed since the last call,
	 * the current size of the scroll pane is returned instead.
	 *
	 * @return The preferred size of the scroll pane.
	 */
	public java.awt.Dimension getPreferredSize() {

		boolean firstCall = this.cachedSize == null;
		if (firstCall) {
			this.cachedSize = this.model.previewPanel.getPreferredSize();
		}
		if (!firstCall || J2Printer.bypassCheck != 0) {
			java.awt.Dimension current = this.model.previewPanel.getPreferredSize();
			if (this.cachedSize.equals(current)) {
				return getSize();
			}
			this.cachedSize = current;
		}

		final int BONUS = this.model.previewPanel.margin;
		return new java.awt.Dimension(this.cachedSize.width + 2*BONUS, this.cachedSize.height + 2*BONUS);
	}

	PreviewScrollPane(PrintPreviewDialog model, PrintPreviewAccess access) {
		this(model);
	}

}
