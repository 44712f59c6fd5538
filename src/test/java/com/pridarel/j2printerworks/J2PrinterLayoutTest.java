/*
 * Tests how J2Printer settings shape rendered page images: margins, the gap above the footer,
 * orientation, scale, paper size, and footer style and font. It also covers n-up sheets, merged
 * and joined pageables, image zoom, gray images, HTML and JPEG files, and page panel sizes. Checks
 * measure ink, lines and the first inked row or column with PageImages. At scale 1 one inch is 72
 * pixels, so a 1-inch margin shows as a 72-pixel shift.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.Pageable;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class J2PrinterLayoutTest {
	J2Printer printer = new J2Printer();

	/**
	 * Puts back every setting the tests change, including the 0.125 gap above the footer and the
	 * BOX footer style.
	 */
	@AfterEach
	void resetDefaults() {
		printer.setLeftMargin(0);
		printer.setTopMargin(0);
		printer.setBottomMargin(0);
		printer.setGapAboveFooter(0.125);
		printer.setOrientation(J2Printer.PORTRAIT);
		printer.setScale(1);
		printer.setPaperSize(612, 792);
		printer.setLeftFooter("");
		printer.setFooterStyle(J2Printer.BOX);
		printer.setFooterFont(new Font("SansSerif", Font.PLAIN, 10));
		printer.setNup(1);
		printer.setPageImagesMonochrome(false);
	}

	static int firstInkX(BufferedImage img) {
		// Starts at x 3 and looks at rows 3 to 300, returning the first column with ink, or -1 for
		// a blank page.
		for (int x = 3; x < img.getWidth(); x++) {
			if (PageImages.ink(img, x, 3, x + 1, 300) > 0) {
				return x;
			}
		}
		return -1;
	}

	static int firstInkY(BufferedImage img) {
		// The same scan by rows, over columns 3 to 300.
		for (int y = 3; y < img.getHeight(); y++) {
			if (PageImages.ink(img, 3, y, 300, y + 1) > 0) {
				return y;
			}
		}
		return -1;
	}

	int linesOnFirstPage(J2Pageable pageable) {
		printer.setPageable(pageable);
		BufferedImage img = printer.getPageImage(1);
		// Counts lines in the left 200 columns, stopping 25 pixels above the bottom edge of the
		// page.
		return PageImages.lines(img, 3, 2, 200, img.getHeight() - 25);
	}

	/** Rows near the bottom that are dark across nearly the whole body: footer rules. */
	static int footerRules(BufferedImage img) {
		int rules = 0;
		int w = img.getWidth();
		for (int y = img.getHeight() - 40; y < img.getHeight() - 1; y++) {
			// A row counts when over nine tenths of the inset width is inked. For a 614-pixel
			// image that means more than 608 × 9 / 10 = 547 pixels.
			if (PageImages.ink(img, 3, y, w - 3, y + 1) > (w - 6) * 9 / 10) {
				rules++;
			}
		}
		return rules;
	}

	@Test
	void marginsMoveTheBodyThroughThePrinterAndThePageable() {
		J2TextPrinter text = TextPrintingTest.numberedLines(150);
		printer.setPageable(text);
		BufferedImage plain = printer.getPageImage(1);
		int lines = linesOnFirstPage(text);
		// The left margin is set on the printer and the top margin on the pageable. Each inch
		// moves the first ink 72 pixels, within 2.
		printer.setLeftMargin(1);
		assertEquals(firstInkX(plain) + 72, firstInkX(printer.getPageImage(1)), 2);
		printer.setLeftMargin(0);
		text.setTopMargin(1);
		assertEquals(firstInkY(plain) + 72, firstInkY(printer.getPageImage(1)), 2);
		text.setTopMargin(-1);
		// An inch of bottom margin must cost at least 4 lines on page 1.
		printer.setBottomMargin(1);
		assertTrue(linesOnFirstPage(text) <= lines - 4);
	}

	@Test
	void gapAboveFooterLeavesRoomAboveTheFooter() {
		J2TextPrinter text = TextPrintingTest.numberedLines(150);
		printer.setLeftFooter("Footer");
		int lines = linesOnFirstPage(text);
		// A 1-inch gap above the footer must cost at least 4 lines, as the bottom margin does.
		printer.setGapAboveFooter(1);
		assertTrue(linesOnFirstPage(text) <= lines - 4);
	}

	@Test
	void orientationScalePaperSizeAndMaximumPages() {
		J2TextPrinter text = TextPrintingTest.numberedLines(300);
		printer.setPageable(text);
		int pages = text.getNumberOfPages();
		printer.setOrientation(J2Printer.LANDSCAPE);
		BufferedImage landscape = printer.getPageImage(1);
		assertTrue(landscape.getWidth() > landscape.getHeight());
		printer.setOrientation(J2Printer.PORTRAIT);
		printer.setScale(0.5);
		// Half scale fits about twice the lines per page, so the page count halves, to within 1.
		assertEquals((pages + 1) / 2, text.getNumberOfPages(), 1);
		printer.setScale(1);
		printer.setPaperSize(595, 842);
		BufferedImage a4 = printer.getPageImage(1);
		// The test expects the image to be two pixels wider and taller than the 595 by 842 point
		// paper.
		assertEquals(597, a4.getWidth());
		assertEquals(844, a4.getHeight());
		// With both limits at 1, the pageable has a single page.
		text.setMaximumPages(1, 1);
		assertEquals(1, text.getNumberOfPages());
	}

	@Test
	void footerStylesAndFonts() {
		printer.setPageable(TextPrintingTest.numberedLines(5));
		printer.setLeftFooter("Footer");
		// NONE draws no full-width rule, LINE draws one and BOX two.
		printer.setFooterStyle(J2Printer.NONE);
		assertEquals(0, footerRules(printer.getPageImage(1)));
		printer.setFooterStyle(J2Printer.LINE);
		assertEquals(1, footerRules(printer.getPageImage(1)));
		printer.setFooterStyle(J2Printer.BOX);
		assertEquals(2, footerRules(printer.getPageImage(1)));
		printer.setFooterStyle(J2Printer.NONE);
		BufferedImage small = printer.getPageImage(1);
		printer.setFooterFont(new Font("Serif", Font.BOLD, 24));
		BufferedImage large = printer.getPageImage(1);
		int h = small.getHeight();
		assertTrue(PageImages.lines(large, 3, h - 60, 100, h - 1) > 0);
		// 24-point bold must put more than twice the ink of the 10-point plain font into the
		// bottom 60 rows.
		assertTrue(PageImages.ink(large, 3, h - 60, 100, h - 2) > 2 * PageImages.ink(small, 3, h - 60, 100, h - 2));
	}

	@Test
	void nupPutsPagesSideBySideOnSheets() {
		J2TextPrinter text = TextPrintingTest.numberedLines(250);
		int pages = text.getNumberOfPages();
		printer.setPageable(text);
		for (int n : new int[] {2, 4}) {
			printer.setNup(n);
			// The expected sheet count is the pages divided by n, rounded up, plus one. For 5
			// pages and n 2 that is 3 + 1 = 4.
			assertEquals((pages + n - 1) / n + 1, printer.getPageable().getNumberOfPages());
		}
		printer.setNup(2);
		BufferedImage sheet = printer.getPageImage(1);
		int w = sheet.getWidth();
		// At 2-up the right half holds ink, and the upper part of the left half has over 40 lines.
		assertTrue(PageImages.ink(sheet, w / 2 + 3, 3, w / 2 + 100, 300) > 0);
		assertTrue(PageImages.lines(sheet, 3, 2, 100, sheet.getHeight() / 2) > 40);
	}

	@Test
	void mergedAndJoinedPageablesKeepEveryPageInOrder() {
		J2TextPrinter one = TextPrintingTest.numberedLines(5);
		J2TextPrinter three = TextPrintingTest.numberedLines(150);
		Vector<Pageable> all = new Vector<>();
		all.add(one);
		all.add(new Book());
		all.add(three);
		Pageable merged = printer.mergePageables(all);
		// One page, an empty Book with none and three pages make 4, and the first image is the
		// 5-line page.
		assertEquals(4, merged.getNumberOfPages());
		printer.setPageable(merged);
		assertEquals(5, PageImages.lines(printer.getPageImage(1), 3, 2, 200, 700));
		assertEquals(4, printer.joinPageables(one, three).getNumberOfPages());
		// Joining with an empty Book, on either side, returns the other pageable itself.
		assertEquals(one, printer.joinPageables(new Book(), one));
		assertEquals(one, printer.joinPageables(one, new Book()));
		printer.clearPageable();
		printer.addPageable(three);
		printer.addPageable(one);
		// addPageable appends, so 3 + 1 = 5 pages, with the 5-line text on page 4.
		assertEquals(5, printer.getPageable().getNumberOfPages());
		assertEquals(5, PageImages.lines(printer.getPageImage(4), 3, 2, 200, 700));
	}

	@Test
	void pageImagesZoomGrayAndBuffers() {
		printer.setPageable(TextPrintingTest.numberedLines(150));
		BufferedImage full = printer.getPageImage(1, 1, false, false);
		BufferedImage half = printer.getPageImage(1, 0.5, false, false);
		// Zoom 0.5 halves each side, rounding down.
		assertEquals(full.getWidth() / 2, half.getWidth());
		assertEquals(full.getHeight() / 2, half.getHeight());
		printer.setPageImagesMonochrome(true);
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, printer.getPageImage(1).getType());
		printer.setPageImagesMonochrome(false);
		// With two image buffers, rendering every page in turn through the buffered call must
		// still give full-width images.
		printer.setNumberOfPageImageBuffers(2);
		Pageable pageable = printer.getPageable();
		for (int page = 1; page <= pageable.getNumberOfPages(); page++) {
			assertEquals(full.getWidth(), printer.getPageImage(pageable, page, 1, false, true).getWidth());
		}
		printer.setNumberOfPageImageBuffers(1);
	}

	@Test
	void jpegAndHtmlFiles(@TempDir Path dir) throws Exception {
		printer.setPageable(TextPrintingTest.numberedLines(150));
		BufferedImage page = printer.getPageImage(1);
		File jpeg = dir.resolve("page.jpg").toFile();
		printer.saveImageToJPEG(page, jpeg.getPath());
		BufferedImage read = ImageIO.read(jpeg);
		assertEquals(page.getWidth(), read.getWidth());
		assertEquals(page.getHeight(), read.getHeight());
		int pages = printer.getPageable().getNumberOfPages();
		// Writes doc.html and one half-width image per page, named doc1, doc2 and so on without an
		// extension. ImageIO.read identifies each image by its content.
		printer.printToHTML(dir.toString(), "doc.html", 0.5);
		assertTrue(new File(dir.toFile(), "doc.html").exists());
		for (int i = 1; i <= pages; i++) {
			BufferedImage image = ImageIO.read(new File(dir.toFile(), "doc" + i));
			assertNotNull(image, "page image " + i);
			assertEquals(page.getWidth() / 2, image.getWidth(), 2);
		}
	}

	@Test
	void pagePanelsHaveTheBodySize() {
		printer.setLeftFooter("Footer");
		int width = (int) printer.getBodyWidth();
		for (int type : new int[] {J2Printer.FIRST, J2Printer.REST}) {
			JPanel panel = printer.makePagePanel(type);
			// Each panel's preferred size and its actual size must equal the body width by the
			// body height for that page type.
			assertEquals(new Dimension(width, (int) printer.getBodyHeight(type)), panel.getPreferredSize());
			assertEquals(panel.getPreferredSize(), panel.getSize());
		}
		// With Letter paper and zero margins, the body is over 500 wide and the first page's body
		// over 700 high.
		assertTrue(width > 500);
		assertTrue(printer.getBodyHeight(J2Printer.FIRST) > 700);
	}
}
