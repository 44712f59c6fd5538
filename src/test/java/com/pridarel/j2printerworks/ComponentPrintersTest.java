/*
 * Tests the table, list and tree printers by rendering page images with a J2Printer and counting
 * pixels. Pure-red headers or backgrounds show what was printed, and text-line counts from
 * PageImages show that no row is lost or repeated across page breaks. Some tests drive a Flowable
 * directly with a null Graphics to measure how much of a given space it uses. Each test sets the
 * pageable on the shared printer before reading images, and page numbers run from 1.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class ComponentPrintersTest {
	/**
	 * JUnit makes a fresh instance, and so a fresh printer, for each test method.
	 */
	J2Printer printer = new J2Printer();

	/**
	 * Cells read prefix, row, C, column, such as R3C1, and the red header is the only pure red on
	 * a page, so red pixels mean a header was printed.
	 */
	static JTable table(int rows, String prefix) {
		Object[][] data = new Object[rows][4];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < 4; c++) {
				data[r][c] = prefix + r + "C" + c;
			}
		}
		JTable table = new JTable(data, new Object[] {"A", "B", "C", "D"});
		table.getTableHeader().setBackground(Color.RED);
		return table;
	}

	static int red(BufferedImage img) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// The mask drops alpha, and only exact 0xff0000 counts, so blended edge pixels do
				// not.
				if ((img.getRGB(x, y) & 0xffffff) == 0xff0000) {
					n++;
				}
			}
		}
		return n;
	}

	/** Text lines over all pages of a pageable. */
	int lines(J2Pageable pageable) {
		printer.setPageable(pageable);
		int lines = 0;
		// Totals the line counts of every page, with pages numbered from 1.
		for (int page = 1; page <= pageable.getNumberOfPages(); page++) {
			BufferedImage img = printer.getPageImage(page);
			lines += PageImages.lines(img, 3, 2, img.getWidth() - 3, img.getHeight() - 2);
		}
		return lines;
	}

	@Test
	void tableHeadersOnAllTopOrNoPages() {
		J2TablePrinter tablePrinter = new J2TablePrinter(table(120, "R"));
		printer.setPageable(tablePrinter);
		int pages = tablePrinter.getNumberOfPages();
		assertTrue(pages >= 2);
		// Switching the mode needs no new setPageable, because each image is rendered after the
		// change. ALL_PAGES expects red on every page, TOP_PAGES on page 1 only, and NO_PAGES on
		// none.
		for (int mode : new int[] {J2TablePrinter.ALL_PAGES, J2TablePrinter.TOP_PAGES, J2TablePrinter.NO_PAGES}) {
			tablePrinter.setColumnHeaderPrinting(mode);
			for (int page = 1; page <= pages; page++) {
				boolean header = mode == J2TablePrinter.ALL_PAGES || mode == J2TablePrinter.TOP_PAGES && page == 1;
				assertEquals(header, red(printer.getPageImage(page)) > 0, "mode " + mode + " page " + page);
			}
		}
	}

	@Test
	void printAreaPrintsOnlyItsRowsAndColumns() {
		J2TablePrinter tablePrinter = new J2TablePrinter(table(120, "R"));
		tablePrinter.setColumnHeaderPrinting(J2TablePrinter.NO_PAGES);
		printer.setPageable(tablePrinter);
		BufferedImage whole = printer.getPageImage(1);
		// Once the area is set, the table fits one page with 5 text lines and about half the
		// painted width, within 4 pixels.
		tablePrinter.setPrintArea(1, 10, 2, 5);
		assertEquals(1, tablePrinter.getNumberOfPages());
		BufferedImage area = printer.getPageImage(1);
		assertEquals(5, PageImages.lines(area, 3, 2, area.getWidth() - 3, area.getHeight() - 2));
		int[] wholeSpan = PageImages.paintedSpanX(whole);
		int[] areaSpan = PageImages.paintedSpanX(area);
		assertEquals((wholeSpan[1] - wholeSpan[0]) / 2, areaSpan[1] - areaSpan[0], 4);
	}

	@Test
	void aTablePrintsTheSameWhileTheEventThreadIsBusy() throws Exception {
		J2TablePrinter tablePrinter = new J2TablePrinter(table(120, "R"));
		printer.setPageable(tablePrinter);
		// Blocks the event thread for a second while the page image below is made. The empty
		// invokeAndWait returns only after that sleep, so the second image is made with the event
		// thread free.
		SwingUtilities.invokeLater(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		});
		int[] busy = PageImages.paintedSpanX(printer.getPageImage(1));
		SwingUtilities.invokeAndWait(() -> { });
		assertArrayEquals(PageImages.paintedSpanX(printer.getPageImage(1)), busy);
	}

	@Test
	void rowHeadersInAScrollPanePrint() {
		JTable table = table(20, "R");
		// The white header leaves the red row-header list as the only red source.
		table.getTableHeader().setBackground(Color.WHITE);
		JList<String> rowHeader = new JList<>(new String[] {"1", "2", "3"});
		rowHeader.setBackground(Color.RED);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setRowHeaderView(rowHeader);
		JFrame frame = new JFrame();
		frame.getContentPane().add(scroll);
		// Packing lays out the scroll pane, its row header included, before the table is printed.
		frame.pack();
		J2TablePrinter tablePrinter = new J2TablePrinter(table);
		printer.setPageable(tablePrinter);
		assertTrue(red(printer.getPageImage(1)) > 0);
		tablePrinter.setRowHeaderPrinting(J2TablePrinter.NO_PAGES);
		assertEquals(0, red(printer.getPageImage(1)));
		frame.dispose();
	}

	@Test
	void aSecondTablePrints() {
		J2TablePrinter tablePrinter = new J2TablePrinter(table(120, "R"));
		tablePrinter.setColumnHeaderPrinting(J2TablePrinter.NO_PAGES);
		assertEquals(120, lines(tablePrinter));
		// The same printer takes a new table, and its page count and line total follow the 7-row
		// table, not the old 120.
		tablePrinter.setTable(table(7, "S"));
		assertEquals(1, tablePrinter.getNumberOfPages());
		assertEquals(7, lines(tablePrinter));
	}

	/** Pixel rows with pure red over the pageable's own pages, and the widest red span. */
	int[] redRowsAndWidth(J2Pageable pageable) {
		printer.setPageable(pageable);
		int rows = 0;
		int width = 0;
		for (int page = 1; page <= pageable.getNumberOfPages(); page++) {
			BufferedImage img = printer.getPageImage(page);
			for (int y = 0; y < img.getHeight(); y++) {
				int first = -1;
				for (int x = 0; x < img.getWidth(); x++) {
					if ((img.getRGB(x, y) & 0xffffff) == 0xff0000) {
						// first keeps the leftmost red x of this row, so for red from x 10 to 19
						// the width becomes 19 - 10 + 1 = 10.
						first = first < 0 ? x : first;
						width = Math.max(width, x - first + 1);
					}
				}
				rows += first < 0 ? 0 : 1;
			}
		}
		return new int[] {rows, width};
	}

	@Test
	void listAndTreeSlicesLeaveNoPixelRowOrColumnOut() {
		String[] items = new String[300];
		java.util.Arrays.fill(items, "Item");
		JList<String> list = new JList<>(items);
		list.setBackground(Color.RED);
		J2ListPrinter listPrinter = new J2ListPrinter(list);
		assertTrue(listPrinter.getNumberOfPages() > 3);
		// Red rows over all pages must equal the list's height, and the widest red span its width,
		// so slicing drops or doubles no pixel row or column.
		assertArrayEquals(new int[] {list.getHeight(), list.getWidth()}, redRowsAndWidth(listPrinter));

		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		for (int i = 0; i < 150; i++) {
			root.add(new DefaultMutableTreeNode("Node " + i));
		}
		JTree tree = new JTree(root);
		tree.setBackground(Color.RED);
		J2TreePrinter treePrinter = new J2TreePrinter(tree);
		assertTrue(treePrinter.getNumberOfPages() > 2);
		assertEquals(tree.getHeight(), redRowsAndWidth(treePrinter)[0]);
	}

	@Test
	void listItemsAreWholeNoneLostOrRepeated() {
		String[] items = new String[300];
		for (int i = 0; i < items.length; i++) {
			items[i] = "Item " + (i + 1);
		}
		J2ListPrinter listPrinter = new J2ListPrinter(new JList<>(items));
		assertTrue(listPrinter.getNumberOfPages() > 3);
		assertEquals(300, lines(listPrinter));
	}

	@Test
	void listCellThatDoesNotFitWaitsForTheNextPageAndOutsideLinesEndWithTheList() {
		J2ListPrinter listPrinter = new J2ListPrinter(new JList<>(new String[] {"one", "two", "three"}));
		listPrinter.resetFlowable();
		// A null Graphics only measures. 10 pixels is too little for a cell, so nothing is used
		// and the cell waits for more room.
		listPrinter.printFlowable(null, 500, 10, 500, 700);
		assertEquals(0, listPrinter.usedY());
		// 700 pixels hold all three cells, so the list finishes.
		listPrinter.printFlowable(null, 500, 700, 500, 700);
		assertTrue(listPrinter.usedY() > 40);
		assertTrue(listPrinter.doneY());
		// With outside lines on, the list still ends in one pass of the same height.
		listPrinter.setOutsideLines(true);
		listPrinter.resetFlowable();
		listPrinter.printFlowable(null, 500, 700, 500, 700);
		assertTrue(listPrinter.doneY());
	}

	@Test
	void treePrintsEveryRowIncludingOneAcrossThePageBreak() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		for (int i = 0; i < 20; i++) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode("Node " + i);
			root.add(node);
			for (int j = 0; j < 5; j++) {
				node.add(new DefaultMutableTreeNode("Leaf " + i + "." + j));
			}
		}
		JTree tree = new JTree(root);
		// With lineStyle None, the Metal look draws no connecting lines between rows.
		tree.putClientProperty("JTree.lineStyle", "None");
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		// The root plus 20 nodes with 5 leaves each gives 1 + 20 × 6 = 121 rows, all visible after
		// the expand loop.
		assertEquals(121, tree.getRowCount());
		assertEquals(121, lines(new J2TreePrinter(tree)));
	}
}
