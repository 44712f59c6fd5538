/*
 * Tests J2PanelPrinter's page rules (the default one-page fit, tiling, breaking between
 * components, shrinking to width) and J2FlowPrinter's chaining of several flowables. Page counts
 * are compared with values worked out from the body width and height, and printed pages are
 * checked through pixel colours in page images. Some tests drive printFlowable directly, after
 * resetFlowable, with a null Graphics and read usedY and doneY to see how much of the panel each
 * area took.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class PanelAndFlowPrintersTest {
	J2Printer printer = new J2Printer();

	/**
	 * An empty panel whose preferred size alone sets how large it prints.
	 */
	static JPanel panel(int width, int height) {
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(width, height));
		return panel;
	}

	/**
	 * Counts pixels matching an exact RGB value; the mask drops the alpha byte.
	 */
	static int count(BufferedImage img, int rgb) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				n += (img.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void shrinkToFitAndTile() {
		J2PanelPrinter panelPrinter = new J2PanelPrinter(panel(1500, 3000));
		// Under the default rule the 1500 by 3000 panel is fitted onto a single page.
		assertEquals(1, panelPrinter.getNumberOfPages());
		panelPrinter.setPageRule(J2PanelPrinter.TILE);
		int wide = panelPrinter.getNumberOfPagesWide();
		int high = panelPrinter.getNumberOfPagesHigh();
		// Tiling keeps the panel at full size, so the grid is the panel size divided by the body
		// size and rounded up, one page per cell.
		assertEquals((int) Math.ceil(1500 / panelPrinter.getBodyWidth()), wide);
		assertEquals((int) Math.ceil(3000 / panelPrinter.getBodyHeight(J2Pageable.REST)), high);
		assertEquals(wide * high, panelPrinter.getNumberOfPages());
	}

	@Test
	void breakOnComponentsBreaksBetweenButtonsAndForcesABreakInATallOne() {
		// A one-column GridLayout gives all 60 buttons the same height, so every break between
		// buttons falls on a multiple of that height.
		JPanel column = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < 60; i++) {
			column.add(new JButton("Button " + i));
		}
		J2PanelPrinter panelPrinter = new J2PanelPrinter(column);
		panelPrinter.setPageRule(J2PanelPrinter.BREAK_ON_COMPONENTS);
		int pages = panelPrinter.getNumberOfPages();
		// The button height is read only after the page count has been taken.
		int buttonHeight = column.getComponent(0).getHeight();
		panelPrinter.resetFlowable();
		// resetFlowable starts again from the top of the panel before one area 700 high is filled.
		panelPrinter.printFlowable(null, 600, 700, 600, 700);
		assertEquals(0, panelPrinter.usedY() % buttonHeight);
		// Worked case: with 26-pixel buttons, 700 / 26 * 26 = 676, so 26 whole buttons fit and
		// usedY is 676 rather than 700.
		assertEquals(700 / buttonHeight * buttonHeight, panelPrinter.usedY());
		// The expected count is sixty button heights over the body height, rounded up, and may
		// differ from the actual count by one.
		assertEquals((int) Math.ceil(60.0 * buttonHeight / panelPrinter.getBodyHeight(J2Pageable.REST) + 0.1), pages, 1);

		JPanel tall = new JPanel(null);
		JButton button = new JButton("tall");
		// A single 2000-pixel button starting at y=1 has no break point between components, so the
		// rule must cut through it.
		button.setBounds(0, 1, 100, 2000);
		tall.add(button);
		tall.setPreferredSize(new Dimension(100, 2001));
		J2PanelPrinter tallPrinter = new J2PanelPrinter(tall);
		tallPrinter.setPageRule(J2PanelPrinter.BREAK_ON_COMPONENTS);
		// With no component boundary to use, the forced breaks give the same count as plain
		// vertical tiling of 2001 rows.
		assertEquals((int) Math.ceil(2001 / tallPrinter.getBodyHeight(J2Pageable.REST)), tallPrinter.getNumberOfPages());
	}

	@Test
	void shrinkToWidthGoesOnOverPagesAndWhatFollowsComesRightAfter() {
		J2PanelPrinter panelPrinter = new J2PanelPrinter(panel(1500, 3000));
		panelPrinter.setPageRule(J2PanelPrinter.SHRINK_TO_WIDTH);
		// Shrinking 1500 wide to the body width scales the height by the same factor: 3000 *
		// bodyWidth / 1500, which is twice the body width.
		double scaledHeight = 3000 * panelPrinter.getBodyWidth() / 1500;
		int pages = (int) Math.ceil(scaledHeight / panelPrinter.getBodyHeight(J2Pageable.REST));
		assertEquals(pages, panelPrinter.getNumberOfPages());
		Vector<Flowable> flow = new Vector<>();
		flow.add(panelPrinter);
		flow.add(new J2TextPrinter(new JTextArea("after")));
		// The short text after the panel fits in the space left on the panel's last page, so the
		// flow needs no extra page.
		assertEquals(pages, new J2FlowPrinter(flow).getNumberOfPages());

		J2PanelPrinter tail = new J2PanelPrinter(panel(600, 850));
		tail.setPageRule(J2PanelPrinter.SHRINK_TO_WIDTH);
		tail.resetFlowable();
		// With a 600-wide area the 600 by 850 panel keeps its height, so the first 800-high area
		// leaves 50 rows undone.
		tail.printFlowable(null, 600, 800, 600, 800);
		assertTrue(tail.usedY() > 0 && !tail.doneY());
		// The 50 remaining rows fit in a 100-high area, so this call takes them and doneY becomes
		// true.
		tail.printFlowable(null, 600, 100, 600, 800);
		assertTrue(tail.usedY() > 0 && tail.doneY(), "the last 50 fit in a small area");
	}

	@Test
	void anImagePrintsAtItsSize() {
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 200, 100);
		g.dispose();
		printer.setPageable(new J2PanelPrinter(image));
		// A 200 by 100 blue image printed at its own size gives about 20000 pure blue pixels, give
		// or take 200.
		assertEquals(200 * 100, count(printer.getPageImage(1), 0x0000ff), 200);
	}

	@Test
	void aFlowPrintsItsPartsInOrderAndContinuesOnTheNextPage() {
		Vector<Flowable> flow = new Vector<>();
		flow.add(TextPrintingTest.numberedLines(80));
		flow.add(new HorizontalLine());
		flow.add(new VerticalGap(0.5));
		flow.add(new J2TablePrinter(ComponentPrintersTest.table(30, "T")));
		// Eighty text lines, a rule, a gap and a 30-row table fill three pages, so the text breaks
		// onto page two and the table continues onto page three.
		J2FlowPrinter flowPrinter = new J2FlowPrinter(flow);
		printer.setPageable(flowPrinter);
		assertEquals(3, flowPrinter.getNumberOfPages());
		BufferedImage second = printer.getPageImage(2);
		int textEnd = 0;
		int rule = -1;
		int header = -1;
		// Scans page two inside a 3-pixel border for the last text row, the first 0xc0c0c0 row
		// (taken as the rule) and the first 0xff0000 row (taken as the table header).
		for (int y = 3; y < second.getHeight() - 3; y++) {
			for (int x = 3; x < second.getWidth() - 3; x++) {
				int rgb = second.getRGB(x, y) & 0xffffff;
				// Dark pixels in the left 100 columns count as text only until the rule is found.
				if (rule < 0 && x < 100 && PageImages.dark(second, x, y)) {
					textEnd = y;
				}
				rule = rule < 0 && rgb == 0xc0c0c0 ? y : rule;
				header = header < 0 && rgb == 0xff0000 ? y : header;
			}
		}
		BufferedImage first = printer.getPageImage(1);
		// Text lines on page one plus those above the rule on page two must total 80, so no line
		// is lost or printed twice at the break.
		assertEquals(80, PageImages.lines(first, 3, 2, 100, first.getHeight() - 3) + PageImages.lines(second, 3, 2, 100, rule));
		// The text ends above the rule, and the header lies more than 30 pixels below it because
		// of the vertical gap.
		assertTrue(textEnd < rule && rule + 30 < header, textEnd + " " + rule + " " + header);
		assertTrue(ComponentPrintersTest.red(printer.getPageImage(3)) > 0, "the table goes on");
	}
}
