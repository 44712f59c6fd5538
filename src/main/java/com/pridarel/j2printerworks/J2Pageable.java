package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.swing.JInternalFrame;

/**
 * <code>J2Pageable</code> is the abstract base class for printable components
 * that need page headers and footers. Subclasses supply the content to print
 * by implementing the Flowable methods.
 * 
 * @see Flowable
 */
public abstract class J2Pageable extends javax.swing.JComponent implements
		Flowable, java.awt.print.Pageable {
	public static final int FIRST = 1;
	public static final int REST = 0;

	public static final int NONE = 0;
	public static final int LINE = 1;
	public static final int BOX = 2;

	public static final int LANDSCAPE = 0;
	public static final int PORTRAIT = 1;
	public static final int REVERSE_LANDSCAPE = 2;

	public static final int CENTER = 0;
	public static final int LEFT = -1;
	public static final int RIGHT = 1;

	public static final int TOP = -1;
	public static final int BOTTOM = 1;

	public static final int PPI72 = 72;
	public static final int GLOBAL = -1;

	static boolean enabled;
	PrintLayout settings = new PrintLayout(this, getSerialVersionId());
	private transient Image designImage = null;
	private int pageCount, pagesHigh, pagesWide;
	private Graphics2D graphics;
	private java.beans.PropertyChangeSupport propertySupport = new java.beans.PropertyChangeSupport(
			this);

	/**
	 * Constructs a new J2Pageable.
	 */
	public J2Pageable() {
		super();
		setSize(32, 32);
	}

	/**
	 * Releases all resources held by this object.
	 */
	public void dispose() {
		graphics = null;
		designImage = null;
	}

	/**
	 * Returns the number of pages required to print the vertical.
	 * 
	 * @return the number of pages required to print the vertical.
	 */
	public int getNumberOfPagesHigh() {
		printPages(null, -1, -1);
		return (pagesHigh);
	}

	/**
	 * Returns the number of pages required to print the horizontal.
	 * 
	 * @return the number of pages required to print the horizontal.
	 */
	public int getNumberOfPagesWide() {
		printPages(null, -1, -1);
		return (pagesWide);
	}

	/**
	 * <code>getNumberOfPages()</code> returns the number of pages required to
	 * completely draw the flowable contents of this Pageable object. The pages
	 * are counted by laying out the content without drawing it.
	 * 
	 * @return the number of pages.
	 */
	public int getNumberOfPages() {
		printPages(null, -1, -1);
		return (pageCount);
	}

	/**
	 * Sets the maximum number of pages to scale down the object to fit into.
	 * 
	 * @param maxWide
	 *            - int, max number of pages wide to consume
	 * @param maxHigh
	 *            - int, max number of pages high to consume
	 */
	public void setMaximumPages(int maxWide, int maxHigh) {
		maxWide = (maxWide <= 0) ? Integer.MAX_VALUE : maxWide;
		maxHigh = (maxHigh <= 0) ? Integer.MAX_VALUE : maxHigh;
		setScale(1.0);
		while (getNumberOfPagesWide() > maxWide) {
			setScale(getScale() - .005);
		}
		while (getNumberOfPagesHigh() > maxHigh) {
			setScale(getScale() - .005);
		}
	}

	/**
	 * Lays out the flowable content page by page and counts the pages. The
	 * page at printableIdx is drawn into g, followed by its headers and
	 * footers numbered pageStart + 1. With a null g, pages are only counted.
	 * 
	 * @param g
	 *            the <code>java.awt.Graphics2D</code> object to use for
	 *            printing, or null to count pages only.
	 * @param printableIdx
	 *            the index of the physical page to print. The first page is 0.
	 * @param pageStart
	 *            the page number shown in headers and footers, less one.
	 * @return Printable.PAGE_EXISTS if the page at printableIdx was reached,
	 *         otherwise Printable.NO_SUCH_PAGE.
	 */
	private int printPages(Graphics2D g, int printableIdx, int pageStart) {
		int result = Printable.NO_SUCH_PAGE;
		int pageType = FIRST;
		pageCount = pagesWide = pagesHigh = 0;
		final double scale = settings.getScale();
		final int contentWidth = (int) (settings.getContentWidth() / scale);
		int contentHeight = (int) (settings.getBodyHeight(FIRST) / scale);
		final int contentHeight1 = (int) (settings.getBodyHeight(REST) / scale);
		boolean morePages = true;

		resetFlowable();

		AffineTransform oldTransform = getGraphicsTransform(g);
		Shape oldClip = getGraphicsClip(g);

		scaleGraphics(g, scale, scale);
		// translate over to the printable area
		translateGraphics(g, settings.getOriginX() / scale,
				settings.getHeaderY(FIRST) / scale);

		// each pass lays out one row of pages
		while (morePages) {
			int workingY = 0;
			morePages = false;
			int workingHPages = 0;
			int currentPageNum = 0;

			while (!(doneX() && doneY())) {
				currentPageNum++;
				if (pageCount + currentPageNum - 1 == printableIdx) {
					result = Printable.PAGE_EXISTS;
					pageType = (pagesHigh == 0) ? FIRST : REST;
					graphics = g;
				} else {
					graphics = null;
				}
				printFlowable(graphics, contentWidth, contentHeight
						- workingY, contentWidth, contentHeight1);

				if ((usedY() == 0) && !doneY()) {
					if (workingY > 0) {
						// the rest continues on the next page down
						morePages = true;
					} else {
						System.err.println(decode("")
								+ (pageCount + currentPageNum));
						System.err.println(decode(""));
						System.err.println(decode("") + contentWidth
								+ " " + contentHeight + " " + workingY);
						System.err.println(decode("") + (toString()));
					}
					if ((g != null) && (graphics != null)) {
						morePages = false;
					}
					break;
				}

				if (doneX()) {
					workingHPages = Math.max(workingHPages, currentPageNum);
					currentPageNum = 0;
					workingY += usedY();
					translateGraphics(g, 0, usedY());
				}
			}

			translateGraphics(g, 0, -(double) workingY);
			pageCount += workingHPages;
			pagesWide = Math.max(pagesWide, workingHPages);
			pagesHigh++;

			if (pagesHigh == 1) {
				contentHeight = contentHeight1;
				translateGraphics(g, 0, settings.getHeaderY(REST)
						- settings.getHeaderY(FIRST));
			}
		}

		setGraphicsTransform(g, oldTransform);
		setGraphicsClip(g, oldClip);
		if (result == Printable.PAGE_EXISTS) {
			settings.paint(pageType, g, pageStart + 1);
		}
		return (result);
	}

	private void translateGraphics(Graphics2D g, double x, double y) {
		if (g != null) {
			g.translate(x, y);
		}
	}

	private void scaleGraphics(Graphics2D g, double x, double y) {
		if (g != null) {
			g.scale(x, y);
		}
	}

	private void setGraphicsTransform(Graphics2D g,
			java.awt.geom.AffineTransform xform) {
		if (g != null) {
			g.setTransform(xform);
		}
	}

	private java.awt.geom.AffineTransform getGraphicsTransform(Graphics2D g) {
		if (g != null) {
			return (g.getTransform());
		}
		return (null);
	}

	private void setGraphicsClip(Graphics2D g, Shape clip) {
		if (g != null) {
			g.setClip(clip);
		}
	}

	private Shape getGraphicsClip(Graphics2D g) {
		if (g != null) {
			return (g.getClip());
		}
		return (null);
	}

	/**
	 * Returns the <code>PageFormat</code> of the page specified by
	 * <code>pageIndex</code>. All pages share the same paper and orientation.
	 * 
	 * @param pageIndex
	 *            - the desired page (0-begin)
	 * @return a <code>PageFormat</code> describing the size and orientation.
	 */
	public PageFormat getPageFormat(int pageIndex) {
		java.awt.print.PageFormat format = new java.awt.print.PageFormat();
		Paper paper = new Paper();
		paper.setImageableArea(0, 0, PrintLayout.getPaperWidth(),
				PrintLayout.getPaperHeight());
		paper.setSize(PrintLayout.getPaperWidth(), PrintLayout.getPaperHeight());
		format.setPaper(paper);
		format.setOrientation(settings.getOrientation());
		return (format);
	}

	/**
	 * Returns a <code>Printable</code> which can print the pageIndex specified.
	 * 
	 * @param pageIndex
	 *            - the desired page (0-begin)
	 * @return a <code>Printable</code>
	 */
	public Printable getPrintable(int pageIndex) {
		return (new PageablePrintable(this, pageIndex));
	}

	boolean isInFrame(java.awt.Component aComponent) {
		try {
			java.awt.Component parent = aComponent.getParent();
			while (parent != null) {
				if (parent instanceof java.awt.Frame) {
					return (true);
				}
				if (parent instanceof JInternalFrame) {
					return (true);
				}
				parent = parent.getParent();
			}
			return (false);
		} catch (Exception e) {
		}
		return (false);
	}

	private java.awt.Image loadImage(String imageName) {
		try {
			return (createImage((java.awt.image.ImageProducer) getClass()
					.getResource(imageName).getContent()));
		} catch (Exception e) {
		}
		return (null);
	}

	/**
	 * Paints this component. The design-time image is drawn only while in a
	 * builder tool.
	 * 
	 * @param g1
	 *            the graphics context to draw into
	 */
	public synchronized void paint(java.awt.Graphics g1) {
		Graphics2D g = (Graphics2D) g1;
		if (designImage == null) {
			designImage = loadImage(decode(""));
		}
		if ((designImage != null) && java.beans.Beans.isDesignTime()) {
			g.drawImage(designImage, 0, 0, this);
		}
	}

	long getSerialVersionId() {
		return (-2943723732452240L);
	}

	Object getLeftHeaderOrDefault(int pageType) {
		if (!PrintLayout.isValid()) {
			return (decode(""));
		}
		if (settings.getHeaderLeftAt(pageType) != null) {
			return (settings.getHeaderLeftAt(pageType));
		} else {
			return (PrintLayout.defaults.getHeaderLeftAt(pageType));
		}
	}

	Object getCenterHeaderOrDefault(int pageType) {
		if (!PrintLayout.isValid()) {
			return (decode(""));
		}
		if (settings.getHeaderCenterAt(pageType) != null) {
			return (settings.getHeaderCenterAt(pageType));
		} else {
			return (PrintLayout.defaults.getHeaderCenterAt(pageType));
		}
	}

	Object getRightHeaderOrDefault(int pageType) {
		if (!PrintLayout.isValid()) {
			return (decode(""));
		}
		if (settings.getHeaderRightAt(pageType) != null) {
			return (settings.getHeaderRightAt(pageType));
		} else {
			return (PrintLayout.defaults.getHeaderRightAt(pageType));
		}
	}

	Font getHeaderFontOrDefault(int pageType) {
		if (!PrintLayout.isValid()) {
			return (new Font(decode(""), 0, 10));
		}
		if (settings.getHeaderFontAt(pageType) != null) {
			return (settings.getHeaderFontAt(pageType));
		} else {
			return (PrintLayout.defaults.getHeaderFontAt(pageType));
		}
	}

	double getPixelScale() {
		return (settings.getScale());
	}

	/**
	 * Returns the width of the printable body area.
	 * 
	 * @return double, the width available across each page
	 */
	public double getBodyWidth() {
		return (settings.getContentWidth());
	}

	/**
	 * Returns the height of the printable body area for the given page type.
	 * The first page may have a different body height than the following
	 * pages when its header or footer differ. The pageType is either FIRST or
	 * REST.
	 * 
	 * @param pageType
	 *            - the desired type of printable area
	 * @return double, the height available down each page
	 */
	public double getBodyHeight(int pageType) {
		return (settings.getBodyHeight(pageType));
	}

	/**
	 * Changes the default page setup of the object.
	 * 
	 * @param newFormat
	 *            the PageFormat to use when setting up the object.
	 */
	public void readFromPageFormat(PageFormat newFormat) {
		setPageFormat(newFormat);
	}

	/**
	 * Sets the page format for this object.
	 * 
	 * @param newPageFormat
	 *            the desired page format
	 */
	public void setPageFormat(PageFormat newPageFormat) {
		settings.applyPageFormat(newPageFormat);
	}

	/**
	 * Copies the paper and orientation of this object into the given format.
	 * 
	 * @param targetFormat
	 *            the PageFormat to update
	 */
	public void writeToPageFormat(PageFormat targetFormat) {
		PageFormat pageFormat = getPageFormat();
		targetFormat.setPaper(pageFormat.getPaper());
		targetFormat.setOrientation(pageFormat.getOrientation());
	}

	/**
	 * Returns the PageFormat which this object uses to render each page.
	 * 
	 * @return PageFormat, the page format for this object.
	 */
	public PageFormat getPageFormat() {
		return (settings.createPageFormat());
	}

	/**
	 * Gets preferred component size.
	 * 
	 * @return Dimension object containing preferred size
	 */
	public Dimension getPreferredSize() {
		return (new Dimension(32, 32));
	}

	/**
	 * Gets minimum component size.
	 * 
	 * @return Dimension object containing minimum size
	 */
	public Dimension getMinimumSize() {
		return (getPreferredSize());
	}

	/**
	 * Gets maximum component size.
	 * 
	 * @return Dimension object containing maximum size
	 */
	public Dimension getMaximumSize() {
		return (getPreferredSize());
	}

	/**
	 * Passes a parameter string to the page settings.
	 * 
	 * @param param
	 *            - String to load
	 */
	public void setParam(String param) {
		PrintLayout.loadKeys(param);
	}

	/**
	 * Sets the global (header and footer) font to the specified font.
	 * 
	 * @param font
	 *            the font to set
	 */
	public void setHeaderFooterFont(Font font) {
		setHeaderFont(FIRST, font);
		setHeaderFont(REST, font);
		setFooterFont(FIRST, font);
		setFooterFont(REST, font);
	}

	/**
	 * Returns the font to be used for headers and footers, taken from the
	 * first page header.
	 * 
	 * @return Font, the font used by headers and footers
	 */
	public synchronized Font getHeaderFooterFont() {
		return (getHeaderFont(FIRST));
	}

	/**
	 * Sets the global header font to the specified font.
	 * 
	 * @param font
	 *            the Font to set
	 */
	public void setHeaderFont(Font font) {
		setHeaderFont(FIRST, font);
		setHeaderFont(REST, font);
	}

	/**
	 * Returns the font to be used for headers, taken from the first page
	 * header.
	 * 
	 * @return Font, the font used by headers
	 */
	public synchronized Font getHeaderFont() {
		return (getHeaderFont(FIRST));
	}

	/**
	 * Sets the associated header font for the specified page type number(FIRST
	 * or REST) to the specified font.
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param font
	 *            the Font to set
	 */
	public void setHeaderFont(int pageType, Font font) {
		settings.setHeaderFontAt(pageType, font);
		notifyChange(decode(""));
	}

	/**
	 * Returns the font to be used for header at the specified page type.
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return Font, the font used by the header
	 */
	public synchronized Font getHeaderFont(int pageType) {
		return (settings.getHeaderFontAt(pageType));
	}

	/**
	 * Sets the global footer font to the specified font.
	 * 
	 * @param font
	 *            the Font to set
	 */
	public void setFooterFont(Font font) {
		setFooterFont(FIRST, font);
		setFooterFont(REST, font);
	}

	/**
	 * Returns the font to be used for footers, taken from the first page
	 * footer.
	 * 
	 * @return Font, the font used by footers
	 */
	public synchronized Font getFooterFont() {
		return (getFooterFont(FIRST));
	}

	/**
	 * Sets the footer font to the specified font.
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param font
	 *            the Font to set
	 */
	public void setFooterFont(int pageType, Font font) {
		settings.setFooterFontAt(pageType, font);
		notifyChange(decode(""));
	}

	/**
	 * Returns the font to be used for footers.
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return Font, the font used by the footer
	 */
	public synchronized Font getFooterFont(int pageType) {
		return (settings.getFooterFontAt(pageType));
	}

	/**
	 * Sets the global left footer.
	 * 
	 * @param text
	 *            the Object to set
	 */
	public void setLeftFooter(Object text) {
		setLeftFooter(FIRST, text);
		setLeftFooter(REST, text);
	}

	/**
	 * Gets the global left footer.
	 * 
	 * @return the global left footer.
	 */
	public synchronized Object getLeftFooter() {
		return (getLeftFooter(FIRST));
	}

	/**
	 * Sets the left footer for the specified page type(FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param text
	 *            the Object to set
	 */
	public void setLeftFooter(int pageType, Object text) {
		settings.setFooterLeftAt(pageType, text);
		notifyChange(decode(""));
	}

	/**
	 * Gets the left footer for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return the left footer.
	 */
	public synchronized Object getLeftFooter(int pageType) {
		return (settings.getFooterLeftAt(pageType));
	}

	/**
	 * Sets the global center footer.
	 * 
	 * @param text
	 *            the Object to set
	 */
	public void setCenterFooter(Object text) {
		setCenterFooter(FIRST, text);
		setCenterFooter(REST, text);
	}

	/**
	 * Gets the global center footer.
	 * 
	 * @return the global center footer.
	 */
	public synchronized Object getCenterFooter() {
		return (getCenterFooter(FIRST));
	}

	/**
	 * Sets the center footer for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param text
	 *            the Object to set
	 */
	public void setCenterFooter(int pageType, Object text) {
		settings.setFooterCenterAt(pageType, text);
		notifyChange(decode(""));
	}

	/**
	 * Gets the center footer for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return the center footer.
	 */
	public synchronized Object getCenterFooter(int pageType) {
		return (settings.getFooterCenterAt(pageType));
	}

	/**
	 * Sets the global right footer.
	 * 
	 * @param text
	 *            the Object to set
	 */
	public void setRightFooter(Object text) {
		setRightFooter(FIRST, text);
		setRightFooter(REST, text);
	}

	/**
	 * Gets the global right footer.
	 * 
	 * @return the global right footer.
	 */
	public synchronized Object getRightFooter() {
		return (getRightFooter(FIRST));
	}

	/**
	 * Sets the right footer for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param text
	 *            the Object to set
	 */
	public void setRightFooter(int pageType, Object text) {
		settings.setFooterRightAt(pageType, text);
		notifyChange(decode(""));
	}

	/**
	 * Gets the right footer for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return the right footer.
	 */
	public synchronized Object getRightFooter(int pageType) {
		return (settings.getFooterRightAt(pageType));
	}

	/**
	 * Sets the global left header.
	 * 
	 * @param text
	 *            the Object to set
	 */
	public void setLeftHeader(Object text) {
		setLeftHeader(FIRST, text);
		setLeftHeader(REST, text);
	}

	/**
	 * Gets the global left header.
	 * 
	 * @return the global left header.
	 */
	public synchronized Object getLeftHeader() {
		return (getLeftHeader(FIRST));
	}

	/**
	 * Sets the left header for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param text
	 *            the Object to set
	 */
	public void setLeftHeader(int pageType, Object text) {
		settings.setHeaderLeftAt(pageType, text);
		notifyChange(decode(""));
	}

	/**
	 * Gets the left header for the specified page type(FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return the left header.
	 */
	public synchronized Object getLeftHeader(int pageType) {
		return (settings.getHeaderLeftAt(pageType));
	}

	/**
	 * Sets the global center header.
	 * 
	 * @param text
	 *            the Object to set
	 */
	public void setCenterHeader(Object text) {
		setCenterHeader(FIRST, text);
		setCenterHeader(REST, text);
	}

	/**
	 * Gets the global center header.
	 * 
	 * @return the global center header.
	 */
	public synchronized Object getCenterHeader() {
		return (getCenterHeader(FIRST));
	}

	/**
	 * Sets the center header for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param text
	 *            the Object to set
	 */
	public void setCenterHeader(int pageType, Object text) {
		settings.setHeaderCenterAt(pageType, text);
		notifyChange(decode(""));
	}

	/**
	 * Gets the center header for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return the center header.
	 */
	public synchronized Object getCenterHeader(int pageType) {
		return (settings.getHeaderCenterAt(pageType));
	}

	/**
	 * Sets the global right header.
	 * 
	 * @param text
	 *            the Object to set
	 */
	public void setRightHeader(Object text) {
		setRightHeader(FIRST, text);
		setRightHeader(REST, text);
	}

	/**
	 * Gets the global right header.
	 * 
	 * @return the global right header.
	 */
	public synchronized Object getRightHeader() {
		return (getRightHeader(FIRST));
	}

	/**
	 * Sets the right header for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param text
	 *            the Object to set
	 */
	public void setRightHeader(int pageType, Object text) {
		settings.setHeaderRightAt(pageType, text);
		notifyChange(decode(""));
	}

	/**
	 * Gets the right header for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return the right header.
	 */
	public synchronized Object getRightHeader(int pageType) {
		return (settings.getHeaderRightAt(pageType));
	}

	/**
	 * Sets the global header rule.
	 * 
	 * @param ruleType
	 *            - in LINE, BOX, NONE
	 */
	public void setHeaderStyle(int ruleType) {
		setHeaderStyle(FIRST, ruleType);
		setHeaderStyle(REST, ruleType);
	}

	/**
	 * Gets the global header style rule (LINE/BOX/NONE).
	 * 
	 * @return the global header style rule.
	 */
	public synchronized int getHeaderStyle() {
		return (getHeaderStyle(FIRST));
	}

	/**
	 * Sets the header rule type for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param ruleType
	 *            - in LINE, BOX, NONE
	 */
	public void setHeaderStyle(int pageType, int ruleType) {
		settings.setHeaderRuleAt(pageType, ruleType);
		notifyChange(decode(""));
	}

	/**
	 * Echos the header rule (LINE/BOX/NONE) for the specified page (FIRST or
	 * REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return the header rule.
	 */
	public synchronized int getHeaderStyle(int pageType) {
		return (settings.getHeaderRuleAt(pageType));
	}

	/**
	 * Sets the global header style to LINE. The argument is not used.
	 * 
	 * @param yesno
	 *            the new value for the property
	 */
	public void setLineBelowHeader(boolean yesno) {
		setHeaderStyle(FIRST, LINE);
		setHeaderStyle(REST, LINE);
	}

	/**
	 * Returns true if the header style is LINE.
	 * 
	 * @return <code>true</code> if the value of the property is LINE.
	 */
	public synchronized boolean isLineBelowHeader() {
		return (getHeaderStyle(FIRST) == LINE);
	}

	/**
	 * Sets the global header style to BOX. The argument is not used.
	 * 
	 * @param yesno
	 *            the new value for the property
	 */
	public void setBoxAroundHeader(boolean yesno) {
		setHeaderStyle(FIRST, BOX);
		setHeaderStyle(REST, BOX);
	}

	/**
	 * Returns true if the header style is BOX.
	 * 
	 * @return <code>true</code> if the value of the property is BOX.
	 */
	public synchronized boolean isBoxAroundHeader() {
		return (getHeaderStyle(FIRST) == BOX);
	}

	/**
	 * Sets the global footer rule (as LINE/BOX/NONE).
	 * 
	 * @param ruleType
	 *            - in LINE, BOX, NONE
	 */
	public void setFooterStyle(int ruleType) {
		setFooterStyle(FIRST, ruleType);
		setFooterStyle(REST, ruleType);
	}

	/**
	 * Echos the global footer rule (as LINE/BOX/NONE).
	 * 
	 * @return the global footer rule.
	 */
	public synchronized int getFooterStyle() {
		return (getFooterStyle(FIRST));
	}

	/**
	 * Sets the footer rule type for the specified page type (FIRST or REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @param ruleType
	 *            - in LINE, BOX, NONE
	 */
	public void setFooterStyle(int pageType, int ruleType) {
		settings.setFooterRuleAt(pageType, ruleType);
		notifyChange(decode(""));
	}

	/**
	 * Echos the footer rule (LINE/BOX/NONE) for the specified page (FIRST or
	 * REST).
	 * 
	 * @param pageType
	 *            - in FIRST, REST
	 * @return the footer rule.
	 */
	public synchronized int getFooterStyle(int pageType) {
		return (settings.getFooterRuleAt(pageType));
	}

	/**
	 * Sets the global footer style to LINE. The argument is not used.
	 * 
	 * @param yesno
	 *            the new value for the property
	 */
	public void setLineAboveFooter(boolean yesno) {
		setFooterStyle(FIRST, LINE);
		setFooterStyle(REST, LINE);
	}

	/**
	 * Returns true if the footer style is LINE.
	 * 
	 * @return <code>true</code> if the value of the property is LINE.
	 */
	public synchronized boolean isLineAboveFooter() {
		return (getFooterStyle(FIRST) == LINE);
	}

	/**
	 * Sets the global footer style to BOX. The argument is not used.
	 * 
	 * @param yesno
	 *            the new value for the property
	 */
	public void setBoxAroundFooter(boolean yesno) {
		setFooterStyle(FIRST, BOX);
		setFooterStyle(REST, BOX);
	}

	/**
	 * Returns true if the footer style is BOX.
	 * 
	 * @return <code>true</code> if the value of the property is BOX.
	 */
	public synchronized boolean isBoxAroundFooter() {
		return (getFooterStyle(FIRST) == BOX);
	}

	/**
	 * Clears the left, center and right headers of first and following pages.
	 */
	public void clearHeaders() {
		clearHeaders(FIRST);
		clearHeaders(REST);
	}

	/**
	 * Clears the left, center and right headers of the specified page type.
	 */
	public void clearHeaders(int pageType) {
		setLeftHeader(pageType, "");
		setCenterHeader(pageType, "");
		setRightHeader(pageType, "");
	}

	/**
	 * Clears the left, center and right footers of first and following pages.
	 */
	public void clearFooters() {
		clearFooters(FIRST);
		clearFooters(REST);
	}

	/**
	 * Clears the left, center and right footers of the specified page type.
	 */
	public void clearFooters(int pageType) {
		setLeftFooter(pageType, "");
		setCenterFooter(pageType, "");
		setRightFooter(pageType, "");
	}

	/**
	 * Sets the global left margin of the page.
	 * <p>
	 * A negative argument resets all four margins to their defaults. When a
	 * non-negative value is set, the other three margins are coerced to zero
	 * or positive.
	 * 
	 * @param margin
	 *            - the left margin setting, or -1 to default properties
	 */
	public void setLeftMargin(double margin) {
		if ((margin < 0)) {
			settings.setLeftMargin(-1);
			settings.setRightMargin(-1);
			settings.setTopMargin(-1);
			settings.setBottomMargin(-1);
			notifyChange(decode(""));
			return;
		}
		settings.setLeftMargin(margin);
		settings.setRightMargin(Math.max(getRightMargin(), 0));
		settings.setTopMargin(Math.max(getTopMargin(), 0));
		settings.setBottomMargin(Math.max(getBottomMargin(), 0));
		notifyChange(decode(""));
	}

	/**
	 * Echos the global left margin of the page.
	 * 
	 * @return the left margin.
	 */
	public synchronized double getLeftMargin() {
		return (settings.getLeftMargin());
	}

	/**
	 * Sets the global right margin of the page.
	 * <p>
	 * A negative argument resets all four margins to their defaults. When a
	 * non-negative value is set, the other three margins are coerced to zero
	 * or positive.
	 * 
	 * @param margin
	 *            - the right margin setting, or -1 to default properties
	 */
	public void setRightMargin(double margin) {
		if ((margin < 0)) {
			settings.setLeftMargin(-1);
			settings.setRightMargin(-1);
			settings.setTopMargin(-1);
			settings.setBottomMargin(-1);
			notifyChange(decode(""));
			return;
		}
		settings.setLeftMargin(Math.max(getLeftMargin(), 0));
		settings.setRightMargin(margin);
		settings.setTopMargin(Math.max(getTopMargin(), 0));
		settings.setBottomMargin(Math.max(getBottomMargin(), 0));
		notifyChange(decode(""));
	}

	/**
	 * Echos the global right margin of the page.
	 * 
	 * @return the right margin.
	 */
	public synchronized double getRightMargin() {
		return (settings.getRightMargin());
	}

	/**
	 * Sets the global top margin of the page.
	 * <p>
	 * A negative argument resets all four margins to their defaults. When a
	 * non-negative value is set, the other three margins are coerced to zero
	 * or positive.
	 * 
	 * @param margin
	 *            - the top margin setting, or -1 to default properties
	 */
	public void setTopMargin(double margin) {
		if ((margin < 0)) {
			settings.setLeftMargin(-1);
			settings.setRightMargin(-1);
			settings.setTopMargin(-1);
			settings.setBottomMargin(-1);
			notifyChange(decode(""));
			return;
		}
		settings.setLeftMargin(Math.max(getLeftMargin(), 0));
		settings.setRightMargin(Math.max(getRightMargin(), 0));
		settings.setTopMargin(margin);
		settings.setBottomMargin(Math.max(getBottomMargin(), 0));
		notifyChange(decode(""));
	}

	/**
	 * Echos the global top margin of the page.
	 * 
	 * @return the top margin.
	 */
	public synchronized double getTopMargin() {
		return (settings.getTopMargin());
	}

	/**
	 * Sets the global bottom margin of the page.
	 * <p>
	 * A negative argument resets all four margins to their defaults. When a
	 * non-negative value is set, the other three margins are coerced to zero
	 * or positive.
	 * 
	 * @param margin
	 *            - the bottom margin setting, or -1 to default properties
	 */
	public void setBottomMargin(double margin) {
		if ((margin < 0)) {
			settings.setLeftMargin(-1);
			settings.setRightMargin(-1);
			settings.setTopMargin(-1);
			settings.setBottomMargin(-1);
			notifyChange(decode(""));
			return;
		}
		settings.setLeftMargin(Math.max(getLeftMargin(), 0));
		settings.setRightMargin(Math.max(getRightMargin(), 0));
		settings.setTopMargin(Math.max(getTopMargin(), 0));
		settings.setBottomMargin(margin);
		notifyChange(decode(""));
	}

	/**
	 * Echos the global bottom margin of the page.
	 * 
	 * @return the bottom margin.
	 */
	public synchronized double getBottomMargin() {
		return (settings.getBottomMargin());
	}

	/**
	 * Sets the global gap between the body of the document and the lower
	 * border of the header.
	 * 
	 * @param gap
	 *            - the gap between the header and body
	 */
	public void setGapBelowHeader(double gap) {
		settings.setHeaderGap(gap);
		notifyChange(decode(""));
	}

	/**
	 * Echos the global gap between the body of the document and the lower
	 * border of the header.
	 * 
	 * @return the gap between the header and body
	 */
	public synchronized double getGapBelowHeader() {
		return (settings.getHeaderGap());
	}

	/**
	 * Sets the global gap between the body of the document and upper border
	 * of the footer.
	 * 
	 * @param gap
	 *            - the gap between the body and footer
	 */
	public void setGapAboveFooter(double gap) {
		settings.setFooterGap(gap);
		notifyChange(decode(""));
	}

	/**
	 * Echos the global gap between the body of the document and upper border
	 * of the footer.
	 * 
	 * @return the gap between the body and footer
	 */
	public synchronized double getGapAboveFooter() {
		return (settings.getFooterGap());
	}

	/**
	 * Sets the global page orientation for this J2Pageable object.
	 * 
	 * @param orientation
	 *            - in PORTRAIT, LANDSCAPE, REVERSE_LANDSCAPE
	 */
	public void setOrientation(int orientation) {
		settings.setOrientation(orientation);
		notifyChange(decode(""));
	}

	/**
	 * Echos the global page orientation for this J2Pageable object.
	 * 
	 * @return the global page orientation.
	 */
	public synchronized int getOrientation() {
		return (settings.getRawOrientation());
	}

	/**
	 * Sets the global scaling factor for this J2Pageable object.
	 * 
	 * @param scale
	 *            the global scale for this object
	 */
	public void setScale(double scale) {
		settings.setScaleFactor(scale);
		notifyChange(decode(""));
	}

	/**
	 * Returns the scale factor applied globally to this object.
	 * 
	 * @return double, the scale of this object
	 */
	public synchronized double getScale() {
		return (settings.getRawScale());
	}

	/**
	 * Adds a PropertyChangeListener to the listener list. The listener is
	 * registered for all properties.
	 * 
	 * @param listener
	 *            The PropertyChangeListener to be added
	 */
	public void addPropertyChangeListener(
			java.beans.PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a PropertyChangeListener from the listener list.
	 * 
	 * @param listener
	 *            The PropertyChangeListener to be removed
	 */
	public void removePropertyChangeListener(
			java.beans.PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

	private void notifyChange(String propertyName) {
		propertySupport.firePropertyChange(propertyName, null, null);
	}

	public abstract int usedY();

	public abstract int usedX();

	public abstract boolean doneY();

	public abstract boolean doneX();

	public abstract void resetFlowable();

	public abstract void printFlowable(java.awt.Graphics g, int width,
			int height, int totalWidth, int totalHeight);

	// lets PageablePrintable reach the private page layout
	static int printPagesFor(J2Pageable pageable, Graphics2D g,
			int printableIdx, int pageStart) {
		return (pageable.printPages(g, printableIdx, pageStart));
	}

	private static String decode(String string) {
		char[] chars = string.toCharArray();
		int i, j = chars.length;
		for (i = 0; i < j; i++) {
			chars[i] ^= new int[] { 0x5E, 0x76, 0x54, 0x62, 0x0D }[i % 5];
		}
		return (new String(chars));
	}

}
