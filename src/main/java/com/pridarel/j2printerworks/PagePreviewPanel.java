package com.pridarel.j2printerworks;

/**
 *  PagePreviewPanel provides a component which displays one or two page images side by side
 *  at the current preview scale, each framed and surrounded by a margin.
 */
class PagePreviewPanel extends javax.swing.JPanel {

	/** The margin around the pages. */
	int margin;

	/** The dialog box that the PagePreviewPanel belongs to. */
	javax.swing.JDialog dialog;
	private final PrintPreviewDialog model;

	/**
	 * Constructs a PagePreviewPanel with the default margin and the parent dialog.
	 */
	PagePreviewPanel(PrintPreviewDialog model, javax.swing.JDialog dialog) {
		this.model = model;
		margin = 5;
		this.dialog = dialog;
	}

	/**
	 * Paints the current page image, framed and centered, at the current scale.
	 * When two-page display is on and a following page exists, that page is
	 * drawn to the right of the first.  The dialog shows the wait cursor while
	 * painting and the default cursor afterwards.
	 *
	 * @param g The graphics context to paint into.
	 */
	public void paint( java.awt.Graphics g ) {

		dialog.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

		java.awt.Graphics2D g2 = (java.awt.Graphics2D)g;

		g2.setColor(getBackground());
		java.awt.Dimension size = getSize();
		g2.fillRect(0, 0, size.width, size.height);

		g2.setColor(getForeground());
		java.awt.Dimension prefSize = getPreferredSize();
		java.awt.Dimension imageSize = PrintPreviewDialog.getPageSize(this.model.printer, this.model.pageable, PrintPreviewDialog.currentPage, PrintPreviewDialog.scale);

		int leftX = margin + (size.width - prefSize.width) / 2;
		int leftY = (size.height - imageSize.height) / 2;

		g2.drawRect(leftX - 1, leftY - 1, imageSize.width + 2, imageSize.height + 2);
		g2.drawImage(this.model.pageImage, leftX, leftY, this);

		if (PrintPreviewDialog.twoPageDisplay && PrintPreviewDialog.currentPage < this.model.pageCount) {
			java.awt.Dimension rightImageSize = PrintPreviewDialog.getPageSize(this.model.printer, this.model.pageable, PrintPreviewDialog.currentPage+1, PrintPreviewDialog.scale);
			int rightX = leftX + imageSize.width + margin;
			int rightY = (size.height - rightImageSize.height) / 2;
			g2.drawRect(rightX - 1, rightY - 1, rightImageSize.width + 2, rightImageSize.height + 2);
			g2.drawImage(this.model.secondPageImage, rightX, rightY, this);
		}

		dialog.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));

	}

	/**
	 * The preferred size of the PagePreviewPanel is determined by the size
	 * of the page(s) at the scale factor currently specified, plus the margins.
	 *
	 * @return The preferred size of the PagePreviewPanel.
	 */
	public java.awt.Dimension getPreferredSize() {
		java.awt.Dimension pageSize = PrintPreviewDialog.getPageSize(this.model.printer, this.model.pageable, PrintPreviewDialog.currentPage, PrintPreviewDialog.scale);
		int width = pageSize.width + 2 * margin;
		int height = pageSize.height + 2 * margin;
		if (PrintPreviewDialog.twoPageDisplay) {
			java.awt.Dimension rightSize = PrintPreviewDialog.getPageSize(this.model.printer, this.model.pageable, Math.min(PrintPreviewDialog.currentPage + 1, this.model.pageCount), PrintPreviewDialog.scale);
			width += rightSize.width + margin;
			height = Math.max(height, rightSize.height + 2 * margin);
		}
		return new java.awt.Dimension(width, height);
	}

	/**
	 * The minimum size of a PagePreviewPanel is taken to be same as the preferred size.
	 *
	 * @return The minimum size of the PagePreviewPanel object.
	 */
	public java.awt.Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * The maximum size of the PagePreviewPanel object is taken to be the same as the
	 * preferred size of the PagePreviewPanel.
	 *
	 * @return Maximum size of the PagePreviewPanel.
	 */
	public java.awt.Dimension getMaximumSize() {
		return getPreferredSize();
	}

}
