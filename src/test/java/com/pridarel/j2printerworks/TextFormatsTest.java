/*
 * Tests how J2TextPrinter lays out text of different kinds: HTML, styled runs, form feeds, a
 * maximum body width with and without cloning, wrapped text areas, edits made after printing,
 * alignment, outside lines and a label footer. Each case sets the pageable on one J2Printer,
 * renders a page image and measures it with PageImages, counting text lines, dark or red pixels,
 * or the span of painted columns.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class TextFormatsTest {
	J2Printer printer = new J2Printer();

	/**
	 * Every render goes through the same printer, so a footer set on it applies to later pages
	 * too.
	 */
	BufferedImage page(J2Pageable pageable, int page) {
		printer.setPageable(pageable);
		return printer.getPageImage(page);
	}

	/**
	 * Counts text lines over the whole page, leaving out a 3-pixel border at the sides and bottom.
	 */
	static int lines(BufferedImage img) {
		return PageImages.lines(img, 3, 2, img.getWidth() - 3, img.getHeight() - 3);
	}

	/**
	 * Counts reddish pixels: red above 180 and green below 90, with blue ignored.
	 */
	static int red(BufferedImage img) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int rgb = img.getRGB(x, y);
				n += (rgb >> 16 & 255) > 180 && (rgb >> 8 & 255) < 90 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void htmlPrintsFormattedNotAsTags() {
		// A string starting with <html> is rendered as HTML, so three paragraphs give three lines
		// rather than a line of tags.
		assertEquals(3, lines(page(new J2TextPrinter("<html><body><p>one</p><p>two</p><p>three</p></body></html>"), 1)));
		assertEquals(2, lines(page(new J2TextPrinter(J2TextPrinter.makeHTMLPane("<p>one</p><p>two</p>")), 1)));
		assertEquals(2, lines(page(new J2TextPrinter(new JEditorPane("text/html", "<p>one</p><p>two</p>")), 1)));
	}

	@Test
	void styledRunsKeepFaceSizeAlignmentAndColourAndHiddenStyleWordsSetNoStyle() {
		SimpleAttributeSet big = J2TextPrinter.makeSimpleAttributeSet("Serif", "bold italic underline", 24, StyleConstants.ALIGN_CENTER, Color.red);
		// The style words in the second argument leave bold, italic and underline all unset.
		assertFalse(StyleConstants.isBold(big) || StyleConstants.isItalic(big) || StyleConstants.isUnderline(big));
		JTextPane pane = new JTextPane();
		J2TextPrinter.appendStyledText(pane, "Centered\n", big);
		J2TextPrinter.appendStyledText(pane, "small", J2TextPrinter.makeSimpleAttributeSet("SansSerif", "", 10, StyleConstants.ALIGN_LEFT, Color.black));
		BufferedImage img = page(new J2TextPrinter(pane), 1);
		assertTrue(red(img) > 100);
		int[] span = PageImages.paintedSpanX(img);
		// The small left-aligned run starts within 20 pixels of the left edge.
		assertTrue(span[0] < 20);
		int w = img.getWidth();
		int[] redRows = {-1, -1};
		// The large red centred line lies in the top 80 rows; this collects the leftmost and
		// rightmost red columns there.
		for (int y = 3; y < 80; y++) {
			for (int x = 3; x < w - 3; x++) {
				int rgb = img.getRGB(x, y);
				if ((rgb >> 16 & 255) > 180 && (rgb >> 8 & 255) < 90) {
					redRows[0] = redRows[0] < 0 ? x : Math.min(redRows[0], x);
					redRows[1] = Math.max(redRows[1], x);
				}
			}
		}
		// The midpoint of the red span must lie within 6 pixels of the page's middle column, which
		// shows the centring.
		assertEquals(w / 2, (redRows[0] + redRows[1]) / 2, 6);
		assertTrue(redRows[1] - redRows[0] > 80);
	}

	@Test
	void formFeedStartsANewPage() {
		J2TextPrinter text = new J2TextPrinter(new JTextArea("page one\n\f\npage two\nmore\n\f\npage three\n"));
		// Two form feeds on their own lines give three pages, and page two holds "page two" and
		// "more".
		assertEquals(3, text.getNumberOfPages());
		assertEquals(2, lines(page(text, 2)));
	}

	@Test
	void maximumBodyWidthWrapsTheTextInANarrowBodyWithClonesOrWithout() {
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			words.append("word").append(i).append(' ');
		}
		JTextPane pane = new JTextPane();
		pane.setText(words.toString());
		J2TextPrinter text = new J2TextPrinter(pane);
		// A 200-pixel maximum body width forces the 40 words to wrap into at least eight lines.
		text.setMaximumBodyWidth(200);
		text.setHorizontalAlignment(J2Pageable.LEFT);
		BufferedImage cloned = page(text, 1);
		int[] span = PageImages.paintedSpanX(cloned);
		assertTrue(span[1] - span[0] <= 200, "span " + span[0] + ".." + span[1]);
		assertTrue(lines(cloned) >= 8);
		text.setCloningUsed(false);
		BufferedImage shared = page(text, 1);
		// Turning cloning off must give a page identical in every pixel of the 614 by 794 region.
		assertArrayEquals(cloned.getRGB(0, 0, 614, 794, null, 0, 614), shared.getRGB(0, 0, 614, 794, null, 0, 614));

		int[] areaLines = new int[2];
		for (int size : new int[] {12, 24}) {
			JTextArea area = new JTextArea(words.toString());
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			area.setFont(new Font("SansSerif", Font.PLAIN, size));
			J2TextPrinter wrapped = new J2TextPrinter(area);
			wrapped.setMaximumBodyWidth(200);
			// size / 24 puts the 12-point count at index 0 and the 24-point count at index 1.
			areaLines[size / 24] = lines(page(wrapped, 1));
		}
		// Doubling the font must more than 1.5 times the number of wrapped lines.
		assertTrue(areaLines[0] >= 8 && areaLines[1] > areaLines[0] * 3 / 2, areaLines[0] + " " + areaLines[1]);
	}

	@Test
	void anEditAfterAPrintIsPrinted() {
		JTextArea area = new JTextArea("one\n");
		J2TextPrinter text = new J2TextPrinter(area);
		assertEquals(1, lines(page(text, 1)));
		area.append("two\n");
		// The appended line shows on the next render, so the printer does not print from an
		// earlier copy of the text.
		assertEquals(2, lines(page(text, 1)));
	}

	@Test
	void alignmentAndOutsideLines() {
		J2TextPrinter text = new J2TextPrinter(new JTextArea("short"));
		text.setMaximumBodyWidth(200);
		text.setHorizontalAlignment(J2Pageable.RIGHT);
		BufferedImage right = page(text, 1);
		int w = right.getWidth();
		// Right alignment within the 200-pixel body puts the first painted column past the page's
		// middle.
		assertTrue(PageImages.paintedSpanX(right)[0] > w / 2);
		text.setHorizontalAlignment(J2Pageable.LEFT);
		text.setOutsideLines(true);
		BufferedImage boxed = page(text, 1);
		int[] span = PageImages.paintedSpanX(boxed);
		// With outside lines the painted span is the box, 200 pixels wide give or take 3.
		assertEquals(200, span[1] - span[0], 3);
		int ruled = 0;
		for (int y = 1; y < 40; y++) {
			// A row with at least 190 dark pixels is taken as a horizontal edge of the box; the
			// short word is far narrower.
			ruled += PageImages.ink(boxed, 1, y, w - 1, y + 1) >= 190 ? 1 : 0;
		}
		assertEquals(2, ruled, "top and bottom of the box");
	}

	@Test
	void aLabelFooterPrintsItsText() {
		J2Label label = new J2Label("Label footer", SwingConstants.CENTER);
		assertEquals("Label footer", label.getText());
		J2TextPrinter text = new J2TextPrinter(new JTextArea("x"));
		BufferedImage plain = page(text, 1);
		int h = plain.getHeight();
		int w = plain.getWidth();
		printer.setCenterFooter(label);
		try {
			BufferedImage footed = page(text, 1);
			// The 60 by 27 area at the bottom centre is blank without a footer and holds more than
			// 20 dark pixels with one.
			assertEquals(0, PageImages.ink(plain, w / 2 - 30, h - 30, w / 2 + 30, h - 3));
			assertTrue(PageImages.ink(footed, w / 2 - 30, h - 30, w / 2 + 30, h - 3) > 20);
		} finally {
			// Runs even on failure, clearing the footer on this printer.
			printer.setCenterFooter("");
		}
	}
}
