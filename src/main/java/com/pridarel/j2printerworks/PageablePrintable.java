/*
 * Binds one page number at construction and prints that page alone, as a one-page range through
 * J2Pageable.printPagesFor, whatever index or PageFormat the print call brings. It returns that
 * method's result.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * The Printable of one page of a J2Pageable.
 */
class PageablePrintable implements Printable {
	private final J2Pageable pageable;
	private final int pageIndex;

	PageablePrintable(J2Pageable pageable, int pageIndex) {
		this.pageable = pageable;
		this.pageIndex = pageIndex;
	}

	public int print(Graphics g, PageFormat pf, int index) {
		return J2Pageable.printPagesFor(pageable, (Graphics2D) g, pageIndex, pageIndex);
	}
}
