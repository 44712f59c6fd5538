/*
 * Wraps another Pageable so that each sheet shows nup of its pages: sheet k takes the pages from k
 * times nup up to the next multiple, each scaled to fit one grid cell. The grid and the sheet
 * count are fixed at construction. Each sheet's Printable draws its pages in turn, restoring the
 * transform and clip between them.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Prints n pages of a Pageable on each sheet, scaled down in a grid
 * of columns and rows, in reading order.
 */
class NupPageable implements Pageable {
	private final Pageable pageable;
	private final int nup;
	private final int columns;
	private final int rows;

	NupPageable(Pageable pageable, int nup) {
		this.pageable = pageable;
		this.nup = nup;
		// For nup 2 there are 2 columns and (2+1)/2 = 1 row, nup 4 gives 2 by 2, and nup 3 gives 2
		// columns and 2 rows with one cell left empty.
		columns = (int) Math.ceil(Math.sqrt(nup));
		rows = (nup + columns - 1) / columns;
	}

	public int getNumberOfPages() {
		// Rounds up, so 7 pages at nup 4 give 2 sheets, the last holding pages 4 to 6.
		return (pageable.getNumberOfPages() + nup - 1) / nup;
	}

	public PageFormat getPageFormat(int sheetIndex) {
		// A sheet uses the format of its first page.
		return pageable.getPageFormat(sheetIndex * nup);
	}

	public Printable getPrintable(final int sheetIndex) {
		return new Printable() {
			public int print(Graphics g, PageFormat sheet, int index) throws PrinterException {
				Graphics2D g2 = (Graphics2D) g;
				double cellWidth = sheet.getWidth() / columns;
				double cellHeight = sheet.getHeight() / rows;
				int first = sheetIndex * nup;
				int last = Math.min(first + nup, pageable.getNumberOfPages());
				for (int page = first; page < last; page++) {
					PageFormat format = pageable.getPageFormat(page);
					// Taking the smaller ratio keeps the page's proportions and fits it whole
					// inside its cell.
					double scale = Math.min(cellWidth / format.getWidth(), cellHeight / format.getHeight());
					int cell = page - first;
					AffineTransform transform = g2.getTransform();
					java.awt.Shape clip = g2.getClip();
					g2.translate((cell % columns) * cellWidth, (cell / columns) * cellHeight);
					g2.scale(scale, scale);
					g2.clipRect(0, 0, (int) format.getWidth(), (int) format.getHeight());
					pageable.getPrintable(page).print(g2, format, page);
					// Restoring both keeps the next page's offset, scale and clip from stacking on
					// this page's.
					g2.setTransform(transform);
					g2.setClip(clip);
				}
				return PAGE_EXISTS;
			}
		};
	}
}
