/*
 * Page counts and formats pass straight through to the wrapped Pageable. Only getPrintable adds a
 * wrapper, which updates the printer's current page before delegating.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Passes the pages of a Pageable to a PrinterJob and tells the J2Printer
 * which page is being printed.
 */
class PrintablePageable implements Pageable {
	private final J2Printer printer;
	private final Pageable pageable;

	PrintablePageable(J2Printer printer, Pageable pageable) {
		this.printer = printer;
		this.pageable = pageable;
	}

	public int getNumberOfPages() {
		return pageable.getNumberOfPages();
	}

	public PageFormat getPageFormat(int pageIndex) {
		return pageable.getPageFormat(pageIndex);
	}

	public Printable getPrintable(final int pageIndex) {
		// The inner Printable is fetched once, when the job asks for this page, and not on each
		// print call.
		final Printable printable = pageable.getPrintable(pageIndex);
		return new Printable() {
			public int print(Graphics g, PageFormat pf, int index) throws PrinterException {
				// Adds one to the job's zero-based index, so the first page reports 1.
				printer.setPageBeingPrinted(index + 1);
				return printable.print(g, pf, index);
			}
		};
	}
}
