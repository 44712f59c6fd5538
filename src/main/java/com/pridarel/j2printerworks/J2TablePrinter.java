/*
 * Prints a Swing JTable as a flowable that can span several pages. Row heights and column widths
 * are cached in arrays. Each printFlowable call fits as many rows and columns, starting at
 * currentCell, as the given view allows. It paints that slice with optional column header, row
 * header, corner and outer grid lines, then moves currentCell on. resetFlowable must run before
 * the first printFlowable, because it creates currentCell. Progress is reported through usedX,
 * usedY, doneX and doneY, and every setter fires a property change to registered listeners.
 */
package com.pridarel.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;

public class J2TablePrinter extends J2Pageable {
	/**
	 * Never null between construction and dispose, because setTable swaps a null argument for a
	 * new empty JTable.
	 */
	private JTable table = null;

	/**
	 * Holds NO_PAGES, TOP_PAGES or ALL_PAGES. rowHeaderPrinting reads the same values, with
	 * LEFT_PAGES in place of TOP_PAGES.
	 */
	private int columnHeaderPrinting;

	private int rowHeaderPrinting;

	public static final int NO_PAGES = 0;

	public static final int TOP_PAGES = 1;

	/**
	 * Shares the value 1 with TOP_PAGES; the two differ only in which setting they are stored in.
	 */
	public static final int LEFT_PAGES = 1;

	public static final int ALL_PAGES = 2;

	private int horizontalAlignment;

	private int verticalAlignment;

	private boolean rowOrderPrinting;

	private boolean outsideLines;

	/**
	 * The print area is in cell units (first column, first row, column count, row count). The
	 * default of -1, or a value out of range, falls back to the whole table in firstColumn through
	 * lastRow.
	 */
	private int printAreaX;

	private int printAreaY;

	private int printAreaWidth;

	private int printAreaHeight;

	/**
	 * Hidden frame that gives a free-standing table a layout. It is created on the first
	 * printFlowable call when the table is not already in a frame, and it is reused after that.
	 */
	private JFrame frame = null;
	private boolean needsFrameSetup = true;

	// When set, cell spacing and row margin are added to the measured cell sizes
	private boolean addCellSpacing = PrintLayout.propertyStartsWith(decode(""), decode(""));

	/**
	 * Top-left cell of the next slice to print: x is a column index, y is a row index.
	 */
	private Point currentCell;
	/**
	 * Pixel rectangle of the print area in table coordinates, rebuilt by resetFlowable.
	 */
	private Rectangle pageBounds;

	/**
	 * Argument arrays for reflectRowHeight, reused on each call instead of being allocated again.
	 */
	Class[] paramTypes = new Class[1];
	Object[] paramValues = new Object[1];

	/**
	 * Width last reported by usedX; it drops to 0 when the last call fitted nothing.
	 */
	private int usedXExtent = 0;

	private int usedYExtent = 0;

	/**
	 * True once the slice just printed reached lastColumn; bottomDone does the same for lastRow.
	 */
	private boolean rightDone = false;

	private boolean bottomDone = false;

	/**
	 * Per-row pixel heights; columnWidths holds per-column pixel widths. All sums and fitting read
	 * these arrays rather than the table, so they must be recomputed whenever the table or its
	 * layout changes.
	 */
	private int[] rowHeights;

	private int[] columnWidths;

	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	public J2TablePrinter() {
		setTable(new JTable());
		applyDefaults();
	}

	public J2TablePrinter(JTable table) {
		setTable(table);
		applyDefaults();
	}

	/**
	 * Defaults: headers on every page, centred horizontally, top-aligned, row order, outside lines
	 * on, and the whole table as print area.
	 */
	private void applyDefaults() {
		setColumnHeaderPrinting(ALL_PAGES);
		setRowHeaderPrinting(ALL_PAGES);

		setHorizontalAlignment(J2Printer.CENTER);
		setVerticalAlignment(J2Printer.TOP);

		setRowOrderPrinting(true);

		setShowOutsideLines(true);

		setPrintArea(-1, -1, -1, -1);
	}

	public void dispose() {
		super.dispose();
		table = null;
		if (frame != null) {
			frame.setVisible(false);
			frame.dispose();
			frame = null;
		}
		// Forces the next print to lay the table out again.
		needsFrameSetup = true;
		currentCell = null;
		pageBounds = null;
		rowHeights = null;
		columnWidths = null;
	}

// CONVENIENCE ACCESSORS

	private int firstColumn() { // 0 .. columnCount - 1
		// Example: with 3 columns, printAreaX 5 is out of range, so the result falls back to 0.
		if (printAreaX <= 0) return 0;
		if (printAreaX >= table.getColumnCount()) return 0; // punt
		return printAreaX;
	}

	private int firstRow() { // 0 .. rowCount - 1
		if (printAreaY <= 0) return 0;
		if (printAreaY >= table.getRowCount()) return 0; // punt
		return printAreaY;
	}

	private int lastColumn() { // firstColumn .. columnCount - 1
		if (printAreaWidth <= 0) return table.getColumnCount() - 1;
		// Example: firstColumn 2, printAreaWidth 4, 5 columns gives min(4, 5) = 4.
		return Math.min(table.getColumnCount()- 1, firstColumn() + printAreaWidth - 1);
	}

	private int lastRow() { // firstRow .. rowCount - 1
		if (printAreaHeight <= 0) return table.getRowCount() - 1;
		return Math.min(table.getRowCount()- 1, firstRow() + printAreaHeight - 1);
	}

	/**
	 * Example: widths [50,60,70] and a print area covering only column 1 give x = 50 and width =
	 * 60. When firstColumn is 0 the range 0..-1 sums to 0.
	 */
	private Rectangle computeBounds() {
		int x = columnWidthSum(0, firstColumn() - 1);
		int width = columnWidthSum(firstColumn(), lastColumn());
		int y = rowHeightSum(0, firstRow() - 1);
		int height = rowHeightSum(firstRow(), lastRow());
		return new Rectangle(x, y, width, height);
	}

	private int columnWidth(int columnNumber) {
		int w = table.getColumnModel().getColumn(columnNumber).getWidth();
		if (addCellSpacing) {
			w += table.getIntercellSpacing().width;
		}
		return w;
	}

	/**
	 * With addCellSpacing, every row gets the same height, getRowHeight plus rowMargin. Otherwise
	 * each row is read by reflection.
	 */
	private int rowHeight(int rowNumber) {
		int h1 = table.getRowHeight();
		int h2 = table.getRowMargin();
		int h;
		if (addCellSpacing) {
			h = h1 + h2;
			return h;
		}
		h = reflectRowHeight(table, rowNumber);
		return h;
	}

	/**
	 * Both bounds are inclusive, and an empty range such as (0, -1) gives 0. rowHeightSum works
	 * the same way over rowHeights.
	 */
	private int columnWidthSum(int i1, int i2) {
		int sum = 0;
		for (int i = i1; i <= i2; i++) {
			sum += columnWidths[i];
		}
		return sum;
	}

	private int rowHeightSum(int i1, int i2) {
		int sum = 0;
		for (int i = i1; i <= i2; i++) {
			sum += rowHeights[i];
		}
		return sum;
	}

	/**
	 * Looks up a public one-int method on the table's runtime class and calls it with the row
	 * index. Any exception, such as a missing method, falls back to the uniform getRowHeight.
	 */
	private int reflectRowHeight(JTable table, int row) {
		try {
			paramTypes[0] = Integer.TYPE;
			Method method = table.getClass().getMethod(decode(""), paramTypes);
			paramValues[0] = new Integer(row);
			return ((Integer) method.invoke(table, paramValues)).intValue();
		} catch (Exception e) {
			return table.getRowHeight();
		}
	}

// FLOWABLE IMPLEMENTATION

	public void printFlowable(Graphics g, int viewWidth, int viewHeight, int maxUsedX, int maxUsedY) {

		// # Lay the table out in a hidden frame so that it has a size
		if (needsFrameSetup && !isInFrame(table)) {
			// The frame sits at the bottom-right screen pixel and is created only once.
			if (frame == null) {
				frame = new JFrame(decode(""));
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				frame.setLocation(d.width - 1, d.height - 1);
			}
			// Adding the table to a new JScrollPane reparents it into this frame, so the hidden
			// layout replaces any former parent.
			frame.getContentPane().removeAll();
			frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
			frame.pack();

			// Sizes are re-measured after pack, since layout can change column widths.
			table.setSize(table.getPreferredSize());
			computeRowHeights();
			computeColumnWidths();

			// # Setup frame:
			int wOver = frame.getWidth() - frame.getContentPane().getSize().width;
			// Width is all column widths plus frame decoration plus 2. Example: columns totalling
			// 300 with wOver 16 give 318.
			frame.setSize
				( columnWidthSum(0, table.getColumnCount() - 1) + wOver + 2
				, maxUsedY
				);
			// frame.validate() lays the table out at the new size straight away.
			frame.validate(); // lay the table out at that size now, not later on the event thread
			needsFrameSetup = false;
		}

		// # Update basic information
		// Column header if used:
		int viewHeaderHeight = table.getTableHeader().getHeight();
		// The extra pixel makes room for the top outside line.
		if (outsideLines) viewHeaderHeight += 1;
		// Row header if used:
		JViewport rowHead;
		// A table inside a JScrollPane sits in a viewport whose parent is the scroll pane. Any
		// other parent makes the cast fail, so rowHead is null and no row header is used.
		try {
			rowHead = ((JScrollPane) table.getParent().getParent()).getRowHeader();
		} catch (Exception ex) {
			rowHead = null;
		}
		int viewHeaderWidth = (rowHead != null) ? rowHead.getSize().width : 0;
		if (outsideLines && (rowHead != null)) viewHeaderWidth += 1;

		// # Modifications To Measures of Header:
		int zero = 0;
		int rowMargin = table.getRowMargin();
		// When the named system property equals a fixed value, the row margin is taken off the
		// header height.
		if (decode("").equals(PrintLayout.systemProperty(decode("")))) {
			viewHeaderHeight -= rowMargin;
		}

		// The X copies are the header sizes used on this page; they are zeroed when the header is
		// not printed here.
		int viewHeaderHeightX = viewHeaderHeight;
		int viewHeaderWidthX = viewHeaderWidth;

		if (columnHeaderPrinting == NO_PAGES) viewHeaderHeightX = zero;
		if ((columnHeaderPrinting == TOP_PAGES) && (currentCell.y > firstRow())) viewHeaderHeightX = zero;

		if (rowHeaderPrinting == NO_PAGES) viewHeaderWidthX = zero;
		if ((rowHeaderPrinting == LEFT_PAGES) && (currentCell.x > firstColumn())) viewHeaderWidthX = zero;

		// # Find the last column and row that fit on this page
		int cX2 = currentCell.x;
		int cY2 = currentCell.y;

		// Pixel offset of the currentCell row from the table top; leftBoundary does the same for
		// columns.
		int topBoundary = rowHeightSum(0, currentCell.y - 1);
		int cY = viewHeaderHeightX;
		// Rows are added until the height passes viewHeight, then the last one is taken back.
		// Example: header 20, view 100, rows of 30 give 50, 80, then 110, so cY is 80 and cY2 is
		// currentCell.y + 1. If not even the first row fits, cY2 ends at currentCell.y - 1.
		for (int i = currentCell.y; i <= lastRow(); i++) {
			cY += rowHeights[i];
			cY2 = i;

			if (cY > viewHeight) {
				cY -= rowHeights[i];
				cY2 -= 1;
				break;
			}
		}

		int leftBoundary = columnWidthSum(0, currentCell.x - 1);
		int cX = viewHeaderWidthX;
		for (int i = currentCell.x; i <= lastColumn(); i++) {
			cX += columnWidths[i];
			cX2 = i;

			if (cX > viewWidth) {
				cX -= columnWidths[i];
				cX2 -= 1;
				break;
			}
		}

		// Nothing fits on a whole page: take one column/row anyway and use the full page
		if ((cX2 == currentCell.x - 1) && (viewWidth == maxUsedX)) {
			// Only on a full-size view: one oversize column is forced and the whole width claimed,
			// so printing still advances. The clip cuts off the overflow. On a smaller view
			// nothing is printed and the call reports zero use.
			cX2 += 1;
			cX = maxUsedX;
		}
		if ((cY2 == currentCell.y - 1) && (viewHeight == maxUsedY)) {
			cY2 += 1;
			cY = maxUsedY;
		}

		double x = 0, y = 0;
		if (horizontalAlignment == J2Printer.CENTER) {
			// Math.ceil rounds half pixels up. Example: view 500 and cX 321 give ceil(89.5) = 90.
			// LEFT and TOP keep an offset of 0.
			x = Math.ceil((viewWidth - cX)/2.0);
		} else if (horizontalAlignment == J2Printer.RIGHT) {
			x = viewWidth - cX;
		}
		if (verticalAlignment == J2Printer.CENTER) {
			y = Math.ceil((viewHeight - cY)/2.0);
		} else if (verticalAlignment == J2Printer.BOTTOM) {
			y = viewHeight - cY;
		}

		// Content size of the slice without its headers.
		int cHeight_X = cY - viewHeaderHeightX;
		int cWidth_X = cX - viewHeaderWidthX;

		// Paints only when there is a Graphics and something fits. A table with no rows or columns
		// passes too while the headers fit, so the headers alone print.
		if ((g != null)
				&& ((cWidth_X > 0) || ((cX <= viewWidth) && (table.getColumnCount() == 0)))
				&& ((cHeight_X > 0) || ((cY <= viewHeight) && (table.getRowCount() == 0)))) {

			Graphics2D g2d = (Graphics2D) g;

			AffineTransform savedTransform = g2d.getTransform();

			// The origin moves by the alignment offset, then past the headers, then back by the
			// slice's table offset, so the slice's top-left cell lands just after the headers.
			g2d.translate(x, y);
			g2d.translate(viewHeaderWidthX, viewHeaderHeightX);
			g2d.translate(-leftBoundary, -topBoundary);

			g2d.setClip(leftBoundary - 1, topBoundary - 1, cWidth_X + 1, cHeight_X + 1); // Important to offset by -1,-1 so the outside lines are inside the clip

			try {
				// A failure while painting the table is logged, and headers and lines are still
				// drawn.
				table.print(g2d);
			} catch (Exception e) {
				System.err.println(decode(""));
				e.printStackTrace();
			}

			// Outer lines are drawn only on edges of the whole print area: left on the first
			// column band, right on the last, top on the first row band, bottom on the last.
			if (outsideLines && (table.getRowCount() > 0)) {
				g2d.setColor(table.getGridColor());
				g2d.setClip(leftBoundary - 1, topBoundary - 1, cWidth_X + 1, cHeight_X + 1);

				int xR1 = leftBoundary - 1;
				int yR1 = topBoundary - 1;
				int xR2 = xR1 + cWidth_X;
				int yR2 = yR1 + cHeight_X;

				if (currentCell.x == firstColumn()) {
					// left side: vertical
					g2d.drawLine(xR1, yR1, xR1, yR2);
				}
				if (cX2 == lastColumn()) {
					// right side: vertical
					g2d.drawLine(xR2, yR1, xR2, yR2);
				}
				if (currentCell.y == firstRow()) {
					// top: horizontal
					g2d.drawLine(xR1, yR1, xR2, yR1);
				}
				if (cY2 == lastRow()) {
					// bottom: horizontal
					g2d.drawLine(xR1, yR2, xR2, yR2);
				}

			}

			int drawRowHeader;
			int drawColumnHeader;
			// A non-zero viewHeaderHeightX already rules out NO_PAGES and TOP_PAGES after the
			// first row band.
			drawColumnHeader = ((viewHeaderHeightX > 0) && ((columnHeaderPrinting == ALL_PAGES) || ((columnHeaderPrinting == TOP_PAGES) && (currentCell.y == firstRow())))) ? 1 : 0;

			if (drawColumnHeader != 0) {
				// Moves the origin to the header strip above the slice, one pixel lower with
				// outside lines. The same translations are undone in reverse after painting.
				g2d.translate(0, topBoundary);
				g2d.translate(0, -viewHeaderHeightX);
				if (outsideLines) g2d.translate(0, +1);
				g2d.setClip(leftBoundary - 1, -1, cWidth_X, viewHeaderHeightX);
				table.getTableHeader().print(g2d);
				if (outsideLines) {
					g2d.setColor(table.getGridColor());
					g2d.setClip(leftBoundary - 1, -1, cWidth_X + 1, viewHeaderHeightX);
					int xR1, yR1, xR2, yR2;
					xR1 = leftBoundary - 1;
					yR1 = 0;
					xR2 = xR1 + cWidth_X - 0;
					yR2 = yR1 + viewHeaderHeightX - 1;
					g2d.drawLine(xR1, yR1, xR1, yR2);
					// The top header line is drawn at y -1, inside the extra pixel added to the
					// header height.
					g2d.drawLine(xR1, yR1 - 1, xR2, yR1 - 1);
					g2d.drawLine(xR2, yR1, xR2, yR2);
				}
				if (outsideLines) g2d.translate(0, -1);
				g2d.translate(0, viewHeaderHeightX);
				g2d.translate(0, -topBoundary);
			}

			// Tests rowHead rather than its width, so a row header of width 0 still passes when
			// the mode allows it.
			drawRowHeader = ((rowHead != null) && ((rowHeaderPrinting == ALL_PAGES) || ((rowHeaderPrinting == LEFT_PAGES) && (currentCell.x == firstColumn())))) ? 1 : 0;
			if (drawRowHeader != 0) {
				// Same pattern as the column header, but along x, with the left line placed in the
				// extra pixel.
				g2d.translate(leftBoundary, 0);
				g2d.translate(-viewHeaderWidthX, 0);
				if (outsideLines) g2d.translate(1, 0);
				g2d.setClip(-1, topBoundary - 1, viewHeaderWidthX, cHeight_X);
				rowHead.print(g2d);
				if (outsideLines) {
					g2d.setColor(table.getGridColor());
					g2d.setClip(-1, topBoundary - 1, viewHeaderWidthX, cHeight_X + 1);
					int xR1, yR1, xR2, yR2;
					xR1 = 0;
					yR1 = topBoundary - 1;
					xR2 = xR1 + viewHeaderWidthX - 1 - 0;
					yR2 = yR1 + cHeight_X;
					g2d.drawLine(xR1, yR1, xR2, yR1);
					g2d.drawLine(xR1 - 1, yR1, xR1 - 1, yR2);
					g2d.drawLine(xR1, yR2, xR2, yR2);
				}
				if (outsideLines) g2d.translate(-1, 0);
				g2d.translate(viewHeaderWidthX, 0);
				g2d.translate(-leftBoundary, 0);
			}

			// The corner is drawn only when both headers appear on this page. The transform is
			// reset first because the header translations were relative.
			if ((drawColumnHeader != 0) && (drawRowHeader != 0)) {
				// Corner above the row header
				g2d.setTransform(savedTransform);
				g2d.translate(x, y);
				if (outsideLines) g2d.translate(1, 1);
				g2d.setClip(-1, -1, viewHeaderWidthX, viewHeaderHeightX);

				JTable rowHeader = null;
				try {
					// A row header whose view is a JTable paints its own header as the corner.
					// Otherwise the cast fails and a blank opaque label with the header background
					// fills the corner.
					rowHeader = (JTable) ((JScrollPane) table.getParent().getParent()).getRowHeader().getView();
				} catch (Exception ex) {
				}
				if (rowHeader != null) {
					rowHeader.getTableHeader().paint(g2d);
				} else {
					// Just draw an appropriate empty corner:
					JLabel cornerLabel = new JLabel();
					cornerLabel.setSize(viewHeaderWidthX, viewHeaderHeightX);
					cornerLabel.setOpaque(true);
					cornerLabel.setBorder(UIManager.getBorder(decode("")));
					cornerLabel.setBackground(table.getTableHeader().getBackground());
					cornerLabel.print(g2d);
				}
				if (outsideLines) {
					g2d.setColor(table.getGridColor());
					g2d.drawRect(-1, -1, viewHeaderWidthX, viewHeaderHeightX);
				}
			}

			// Restores the caller's transform so later flowables are unaffected.
			g2d.setTransform(savedTransform);
		}

		// The same fit test as painting, without the Graphics check, so a call with a null
		// Graphics still moves the state on.
		if (((cWidth_X > 0) || ((cX <= viewWidth) && (table.getColumnCount() == 0))) && ((cHeight_X > 0) || ((cY <= viewHeight) && (table.getRowCount() == 0)))) {
			rightDone = cX2 >= lastColumn();
			bottomDone = cY2 >= lastRow();

			// LEFT or TOP alignment reports only the content size; any other alignment claims the
			// whole view, because the slice was offset inside it.
			usedXExtent = (horizontalAlignment == J2Printer.LEFT) ? cX : viewWidth;
			usedYExtent = (verticalAlignment == J2Printer.TOP) ? cY : viewHeight;

			// Continue to the right, or with the next band of rows
			currentCell.x = cX2 + 1;
			if (!rightDone) return;
			currentCell.x = firstColumn();
			currentCell.y = cY2 + 1;
			return;
		}

		// Nothing fitted: no space is reported as used, nothing is marked done, and currentCell
		// stays put.
		rightDone = false;
		bottomDone = false;
		usedXExtent = 0;
		usedYExtent = 0;
	}

	public int usedX() {
		return usedXExtent;
	}
	public int usedY() {
		return usedYExtent;
	}

	public boolean doneX() {
		return rightDone;
	}
	public boolean doneY() {
		return bottomDone;
	}

	/**
	 * Re-measures the table and restarts at the top-left of the print area. It must precede
	 * printFlowable, which reads currentCell.
	 */
	public void resetFlowable() {
		computeRowHeights();
		computeColumnWidths();
		pageBounds = computeBounds();
		currentCell = new Point(firstColumn(), firstRow());
		bottomDone = false;
		rightDone = false;
		usedYExtent = 0;
		usedXExtent = 0;
	}
// UTILITY:

	private void computeRowHeights() {
		int rowCount = table.getRowCount();
		rowHeights = new int[rowCount];
		for (int i = 0; i < rowCount; i++) rowHeights[i] = rowHeight(i);
	}

	private void computeColumnWidths() {
		int colCount = table.getColumnCount();
		columnWidths = new int[colCount];
		for (int i = 0; i < colCount; i++) columnWidths[i] = columnWidth(i);
	}

	/**
	 * Combines the PrintLayout counter with a fixed long through computeKey.
	 */
	final long getSerialVersionId() {
		return PrintLayout.computeKey(PrintLayout.getCounter(), licenseKey());
	}

	private final long licenseKey() {
		return 2275715930986457L;
	}

	/**
	 * When getSerialVersionId differs from PrintLayout.expectedKey, a fixed string is returned.
	 * Otherwise the per-page setting is used, falling back to PrintLayout.defaults when it is
	 * null. The three header getters below follow this pattern.
	 */
	final Object getLeftHeaderOrDefault(int pageIndex) {
		if (getSerialVersionId() != PrintLayout.expectedKey()) return decode("");
		return (settings.getHeaderLeftAt(pageIndex) != null) ? settings.getHeaderLeftAt(pageIndex) : PrintLayout.defaults.getHeaderLeftAt(pageIndex);
	}
	final Object getCenterHeaderOrDefault(int pageIndex) {
		if (getSerialVersionId() != PrintLayout.expectedKey()) return decode("");
		return (settings.getHeaderCenterAt(pageIndex) != null) ? settings.getHeaderCenterAt(pageIndex) : PrintLayout.defaults.getHeaderCenterAt(pageIndex);
	}
	final Object getRightHeaderOrDefault(int pageIndex) {
		if (getSerialVersionId() != PrintLayout.expectedKey()) return decode("");
		return (settings.getHeaderRightAt(pageIndex) != null) ? settings.getHeaderRightAt(pageIndex) : PrintLayout.defaults.getHeaderRightAt(pageIndex);
	}
	final Font getHeaderFontOrDefault(int pageIndex) {
		// The mismatch fallback is a plain font of size 10.
		if (getSerialVersionId() != PrintLayout.expectedKey()) return new Font(decode(""), 0, 10);
		return (settings.getHeaderFontAt(pageIndex) != null) ? settings.getHeaderFontAt(pageIndex) : PrintLayout.defaults.getHeaderFontAt(pageIndex);
	}

	/**
	 * Runs JTable.prepareRenderer once for every cell, rows times columns, and discards the
	 * returned components.
	 */
	public void prepareRenderer() {
		JTable jtable = getTable();

		for (int row = 0; row < jtable.getRowCount(); row++) {
	        for (int column = 0; column < jtable.getColumnCount(); column++) {
				jtable.prepareRenderer(jtable.getCellRenderer(row, column), row, column);
	        }
		}

	}

	/**
	 * Only a non-null table marks the frame for re-setup and re-measures the size arrays.
	 */
	public void setTable(JTable table) {
		if (table == null) {
			this.table = new JTable();
		} else {
			this.table = table;
			needsFrameSetup = true;
			computeRowHeights();
			computeColumnWidths();
		}
		fireChange(decode(""));
	}

	public synchronized JTable getTable() {
		return table;
	}

	public void setColumnHeaderPrinting(int pages) {
		columnHeaderPrinting = pages;
		fireChange(decode(""));
	}

	public synchronized int getColumnHeaderPrinting() {
		return columnHeaderPrinting;
	}

	public void setRowHeaderPrinting(int pages) {
		rowHeaderPrinting = pages;
		fireChange(decode(""));
	}

	public synchronized int getRowHeaderPrinting() {
		return rowHeaderPrinting;
	}

	/**
	 * false selects LEFT rather than the previous alignment. Two changes fire, one of them inside
	 * setHorizontalAlignment.
	 */
	public void setCenteredHorizontally(boolean centered) {
		if (centered) {
			setHorizontalAlignment(J2Printer.CENTER);
		} else {
			setHorizontalAlignment(J2Printer.LEFT);
		}
		fireChange(decode(""));
	}

	public synchronized boolean isCenteredHorizontally() {
		return horizontalAlignment == J2Printer.CENTER;
	}

	/**
	 * false selects TOP; as in setCenteredHorizontally, two changes fire.
	 */
	public void setCenteredVertically(boolean centered) {
		if (centered) {
			setVerticalAlignment(J2Printer.CENTER);
		} else {
			setVerticalAlignment(J2Printer.TOP);
		}
		fireChange(decode(""));
	}

	public synchronized boolean isCenteredVertically() {
		return verticalAlignment == J2Printer.CENTER;
	}

	public void setHorizontalAlignment(int alignment) {
		horizontalAlignment = alignment;
		fireChange(decode(""));
	}

	public synchronized int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setVerticalAlignment(int alignment) {
		verticalAlignment = alignment;
		fireChange(decode(""));
	}

	public synchronized int getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setRowOrderPrinting(boolean alongRows) {
		rowOrderPrinting = alongRows;
		fireChange(decode(""));
	}

	public synchronized boolean isRowOrderPrinting() {
		return rowOrderPrinting;
	}

	/**
	 * Alias of setOutsideLines.
	 */
	public void setShowOutsideLines(boolean value) {
		setOutsideLines(value);
	}

	public synchronized boolean isShowOutsideLines() {
		return isOutsideLines();
	}

	public void setOutsideLines(boolean value) {
		outsideLines = value;
		fireChange(decode(""));
	}

	public synchronized boolean isOutsideLines() {
		return outsideLines;
	}

	/**
	 * Units are cells, not pixels; -1 in any field means the whole extent.
	 */
	public void setPrintArea(int x, int y, int w, int h) {
		printAreaX = x;
		printAreaY = y;
		printAreaWidth = w;
		printAreaHeight = h;
		fireChange(decode(""));
	}

	public void setPrintArea(Rectangle pa) {
		setPrintArea(pa.x, pa.y, pa.width, pa.height);
	}

	/**
	 * A new Rectangle is returned on each call, so editing it does not change the print area.
	 */
	public Rectangle getPrintArea() {
		return new Rectangle(printAreaX, printAreaY, printAreaWidth, printAreaHeight);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

	/**
	 * Old and new are both null, which PropertyChangeSupport never treats as equal, so listeners
	 * are always notified but receive no values.
	 */
	private void fireChange(String propertyName) {
		propertySupport.firePropertyChange(propertyName, null, null);
    }

	// Decodes an obfuscated string literal
	private static String decode(String s) {
		// Each character is XORed with one of five fixed values, chosen by its index mod 5. Since
		// XOR undoes itself, the same routine maps a result back to its input.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
