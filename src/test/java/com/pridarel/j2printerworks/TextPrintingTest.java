/*
 * Builds a JTextArea of numbered lines wrapped in J2TextPrinter, then checks through J2Printer
 * both the rendered page images and a print run with no print dialog.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class TextPrintingTest {
	static J2TextPrinter numberedLines(int count) {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			text.append("Line number ").append(i).append('\n');
		}
		return new J2TextPrinter(new JTextArea(text.toString()));
	}

	@Test
	void textPagesPlusSplashPageShowEveryLineAndTheFooter() {
		J2TextPrinter text = numberedLines(150);
		J2Printer printer = new J2Printer();
		printer.setPageable(text);
		printer.setLeftFooter("Footer");
		try {
			int textPages = text.getNumberOfPages();
			assertTrue(textPages >= 2);
			// The printer's pageable holds one page beyond the text pages, so only the first
			// textPages page images are read below.
			assertEquals(textPages + 1, printer.getPageable().getNumberOfPages());
			int lines = 0;
			for (int page = 1; page <= textPages; page++) {
				BufferedImage img = printer.getPageImage(page);
				int h = img.getHeight();
				assertTrue(PageImages.ink(img, 10, h - 18, 60, h - 4) > 0, "footer on page " + page);
				lines += PageImages.lines(img, 3, 2, 200, h - 20);
			}
			// Summing the lines over every text page checks that all 150 lines appear once the
			// text is split across pages.
			assertEquals(150, lines);
		} finally {
			// Clearing the footer in finally keeps a failed assertion from leaving it set on the
			// printer.
			printer.setLeftFooter("");
		}
	}

	@Test
	void printsOnTheStandInPrinter() throws Exception {
		J2Printer printer = new J2Printer();
		printer.setPageable(numberedLines(150));
		printer.setPrintDialogUsed(false);
		int pages = printer.getPageable().getNumberOfPages();
		// Resetting the count first means printedPages reflects only the pages of this print job.
		StandInPrinter.clear();
		printer.print();
		while (printer.isPrinting()) {
			Thread.sleep(100);
		}
		assertEquals(pages, StandInPrinter.printedPages());
	}
}
