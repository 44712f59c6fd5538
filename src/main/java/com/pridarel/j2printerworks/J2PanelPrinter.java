package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Handles a {@code Component} (typically a {@code JPanel}) as a printable flowable.
 * 
 * <P>How the component is fitted into the available area is controlled by the page rule:
 * it can be shrunk to fit, shrunk to the width, tiled, or tiled with breaks placed
 * between child components.
 * 
 * <P>Components are printed using the {@code print(Graphics)} method.
 * A component that is not yet inside a frame is placed into a hidden
 * {@code JFrame} and sized to its preferred size before printing.
 *
 *@see J2Pageable
 *@see J2Printer
 */
public class J2PanelPrinter extends J2Pageable {

  private int pageRule;
  // -- page rule constants --
  /**
   * Page rule that scales the component down to fit the available area.
   * If the component would have to be shrunk further than it would on a
   * whole page, nothing is printed in the area.
   */
  public static final int SHRINK_TO_FIT = 0;

  /**
   * Page rule that will divide up the printing into tiles.
   * Tiles will always be no larger than the available area.  Tiling will
   * be performed in the horizontal dimension first; when a row is finished,
   * printing continues at the beginning of the next row.
   */
  public static final int TILE = 1;

  /**
   * Page rule that tiles like {@link #TILE}, but moves each break so that
   * child components do not span it where possible.  If no clean break is
   * found, the break is forced at the edge of the available area.
   * If the available area is smaller than the maximum pagination gap
   * of the page, nothing is printed in the area.
   */
  public static final int BREAK_ON_COMPONENTS = 2;

  /**
   * Page rule that scales the component so that its width fits the available
   * area; the height is then printed in sections.
   */
  public static final int SHRINK_TO_WIDTH = 3;

  private Component component = null;
  private boolean whiteBackground = true;
  private int horizontalAlignment;
  private int verticalAlignment;
  private boolean outsideLines;
  private Color outsideLineColor;
  private double maximumPaginationGap;
  private JFrame scrollFrame = null;
  private boolean layoutPending = true;
  private java.awt.Point offset;
  private int usedWidth = 0;
  private int usedHeight = 0;
  private boolean xDone = false;
  private boolean yDone = false;
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Default constructor creates an empty {@code JPanel} to print.
   */
  public J2PanelPrinter() {
    setComponent(new JPanel());
    applyDefaults();
  }

  /**
   *Constructor for {@code J2PanelPrinter}, to print a
   *{@code Component}.
   *
   *@param component the component to print
   */
  public J2PanelPrinter(Component component) {
    setComponent(component);
    applyDefaults();
  }

  /**
   *Constructor to print an {@code Image}.  Images
   *are wrapped in {@code ImagePanel}s.
   *
   *@param image the image to print
   */
  public J2PanelPrinter(java.awt.Image image) {
    this.setComponent(new ImagePanel(image));
    applyDefaults();
  }

  private void applyDefaults() {
    setWhiteBackground(true);
    setHorizontalAlignment(J2Printer.CENTER);
    setVerticalAlignment(J2Printer.TOP);
    setOutsideLines(false);
    setOutsideLineColor(java.awt.Color.black);
    setMaximumPaginationGap(0.2d);
    setPageRule(SHRINK_TO_FIT);
  }

  /**
   * Overridden method to dispose of the {@code JFrame} when finished.
   */
  @Override
  public void dispose() {
    super.dispose();
    component = null;
    outsideLineColor = null;
    if (scrollFrame != null) {
      scrollFrame.setVisible(false);
      scrollFrame.dispose();
      scrollFrame = null;
    }
    layoutPending = true;
    offset = null;
  }

  /**
   *Convenience method to determine the height which will be created
   *for a fixed width assuming the proper width of the flowed component
   *is not available.
   *
   *@param width the width to set
   *@param component the component to measure for height
   */
  public static Dimension getPreferredSizeForWidth(int width, JComponent component) {
    Dimension size = component.getPreferredSize();
    Dimension secondPreferredSize = component.getSize();
    Container parent = component.getParent();
    int index = parent == null ? -1 : parent.getComponentZOrder(component);
    component.setPreferredSize(new Dimension(width, Integer.MAX_VALUE));
    JFrame f = new JFrame();
    f.getContentPane().add(component);
    f.pack();
    int max = -1;
    for (Component c : component.getComponents()) {
      Rectangle b = c.getBounds();
      if (b.y + b.height > max) {
        max = b.y + b.height;
      }
    }
    component.setPreferredSize(size);
    component.setSize(secondPreferredSize);
    f.dispose();
    if (parent != null) {
      parent.add(component, index); // back where it was
    }
    f = null;
    component = null;
    return new Dimension(width, max);
  }

  /**
   *Determines the bounding rectangle of all components in the given container,
   *and resizes the container to it.  It will also set the preferred size of
   *the container, if the container is a descendant of {@code JComponent}.
   *
   *@param c the container to resize
   *@param includeCurrentBounds indicates whether the container's current bounds
   *are included in the bounding rectangle
   */
  public void setSizeToFit(Container c, boolean includeCurrentBounds) {
    Rectangle totalRect = c.getBounds();
    if (!includeCurrentBounds) {
      totalRect = new Rectangle(0, 0, 0, 0);
    }
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component comp = c.getComponent(i);
      totalRect = totalRect.union(comp.getBounds());
    }
    Dimension size = new Dimension(totalRect.width, totalRect.height);
    c.setSize(size);
    if (c instanceof JComponent) {
      ((JComponent) c).setPreferredSize(size);
    }
  }

  /**
   * Overridden method to create a page-sized panel with respect to margins.
   */
  public JPanel makePagePanel(int page) {
    JPanel p = new JPanel();
    Dimension d = new Dimension((int) this.getBodyWidth(), (int) this.getBodyHeight(page));
    p.setSize(d);
    p.setPreferredSize(d);
    return p;
  }

  /**
   * Prints the next portion of the component into the available area
   * ({@code dx} by {@code dy}), according to the page rule and the alignments.
   * {@code pageWidth} and {@code pageHeight} give the size of a whole page.
   */
  @Override
  public void printFlowable(Graphics g, int dx, int dy, int pageWidth, int pageHeight) {
    if (layoutPending && !isInFrame(component) && !(component instanceof Frame)) {
      if (scrollFrame == null) {
        scrollFrame = new javax.swing.JFrame(xorDecode(""));
        java.awt.Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        scrollFrame.setLocation(d.width - 1, d.height - 1);
      }
      scrollFrame.getContentPane().removeAll();
      JScrollPane scrollPane = new javax.swing.JScrollPane(component);
      scrollFrame.getContentPane().add(scrollPane);
      scrollFrame.pack();
      component.setSize(component.getPreferredSize());
      layoutPending = false;
    }
    Graphics2D g2 = null;
    Color oldBg = Color.white;
    if (this.pageRule == SHRINK_TO_FIT || this.pageRule == SHRINK_TO_WIDTH) { //do fit to page
      int myWidth = component.getSize().width;
      int myHeight = component.getSize().height;
      if (myWidth == 0 || myHeight == 0) {
        usedWidth = usedHeight = 0; //nothing to flow
        xDone = yDone = true;
        return;
      }
      if (outsideLines) {
        myWidth += 2;
        myHeight += 2;
      }
      double scale = 1d;
      int useWidth = myWidth;
      int useHeight = myHeight;
      if (this.pageRule == SHRINK_TO_FIT) {
        double xScale = scaleRatio(myWidth, dx); //find out what the scale must be for this width
        double yScale = scaleRatio(myHeight, dy);
        scale = Math.min(xScale, yScale);
        double pXScale = scaleRatio(useWidth, pageWidth); //find out what the scale must be for a whole page
        double pYScale = scaleRatio(useHeight, pageHeight);
        if (scale < Math.min(pXScale, pYScale)) {
          //if this needs more shrinking than on a whole page, it is not printed in this area
          usedWidth = usedHeight = 0; //nothing to flow
          xDone = yDone = false;
          return;
        }
        dx /= scale;
        dy /= scale;
      } else if (this.pageRule == SHRINK_TO_WIDTH) {
        double xScale = scaleRatio(myWidth, dx);
        if (useHeight - offset.y > (int) (dy / xScale)) {
          if (dy < (int) (pageHeight * getMaximumPaginationGap())) {
            yDone = false;
            xDone = false;
            usedWidth = usedHeight = 0;
            return;
          }
        }
        scale = xScale;
        dx /= scale;
        dy /= scale;
        useWidth = dx;
        useHeight = Math.min(useHeight - offset.y, dy);
      }
      double dxoffset = 0;
      if (this.horizontalAlignment == J2Printer.CENTER) { // centered
        dxoffset = (dx - useWidth) / 2d;
      } else if (this.horizontalAlignment == J2Printer.RIGHT) { // right aligned
        dxoffset = dx - useWidth;
      }
      double dyoffset = 0;
      if (this.verticalAlignment == J2Printer.CENTER) { // centered
        dyoffset = (dy - useHeight) / 2d;
      } else if (this.verticalAlignment == J2Printer.BOTTOM) { // bottom aligned
        dyoffset = dy - useHeight;
      }
      if (g != null) {
        g2 = (java.awt.Graphics2D) g;
        java.awt.geom.AffineTransform saveT = g2.getTransform();
        g2.scale(scale, scale);
        g2.translate(dxoffset, dyoffset);
        if (outsideLines) {
          g2.translate(1, 1);
        }
        g2.translate(-offset.x, -offset.y);
        g2.setClip(offset.x, offset.y, useWidth, useHeight);
        if (whiteBackground) {
          oldBg = component.getBackground();
          component.setBackground(Color.white);
        }
        try {
          component.print(g2);
        } catch (Exception e) {
          System.err.println(xorDecode(""));
          e.printStackTrace();
        }
        if (whiteBackground) {
          component.setBackground(oldBg);
        }
        if (outsideLines) {
          g2.setColor(outsideLineColor);
          g2.translate(-1, -1);
          g2.setClip(offset.x - 1, offset.y - 1, useWidth + 1, useHeight + 1);
          g2.drawRect(0, 0, myWidth - 1, myHeight - 1);
        }
        g2.setTransform(saveT);
      }
      xDone = offset.x + useWidth >= myWidth;
      yDone = offset.y + useHeight >= myHeight;
      usedWidth = horizontalAlignment == J2Printer.LEFT ? useWidth : dx;
      usedHeight = verticalAlignment == J2Printer.TOP ? useHeight : dy;
      offset.y += useHeight;
      usedWidth *= scale;
      usedHeight *= scale;
    }
    if (this.pageRule == TILE || this.pageRule == BREAK_ON_COMPONENTS) { //do tiling
      int myWidth = component.getSize().width;
      int myHeight = component.getSize().height;
      if (myWidth == 0 || myHeight == 0) {
        usedWidth = usedHeight = 0; //nothing to flow
        xDone = yDone = true;
        return;
      }
      if (outsideLines) {
        myWidth += 2;
        myHeight += 2;
      }
      int subWidth = myWidth;
      int subHeight = myHeight;
      subHeight -= offset.y;
      subWidth -= offset.x;
      if (pageRule == TILE) { //clip the tile to the available area
        if (subHeight > dy) {
          if (dy < (int) (pageHeight * getMaximumPaginationGap())) {
            yDone = false;
            xDone = false;
            usedWidth = usedHeight = 0;
            return;
          }
          subHeight = dy;
        }
        if (subWidth > dx) {
          if (dx < (int) (pageWidth * getMaximumPaginationGap())) {
            yDone = false;
            xDone = false;
            usedWidth = usedHeight = 0;
            return;
          }
          subWidth = dx;
        }
      } else if (pageRule == BREAK_ON_COMPONENTS) { //graceful fallback to TILE for objects too big to fit
        if (subHeight > dy) {
          if (dy < (int) (pageHeight * getMaximumPaginationGap())) {
            yDone = false;
            xDone = false;
            usedWidth = usedHeight = 0;
            return;
          }
          subHeight = dy;
          if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int idx = 0; idx < children.length; idx++) {
              Rectangle b = children[idx].getBounds();
              b.y -= offset.y;
              int compStart = b.y;
              if (subHeight > compStart && subHeight < compStart + b.height) {
                //picture intersects bottom of page so shrink to prevent picture breaking
                subHeight = compStart;
                idx = -1; // rescan all components against the new break
              }
            }
          }
          if (subHeight <= 0) { //still couldn't find which to break at cleanly, so force as before
            subHeight = dy;
          }
        }
        if (subWidth > dx) {
          if (dx < (int) (pageWidth * getMaximumPaginationGap())) {
            yDone = false;
            xDone = false;
            usedWidth = usedHeight = 0;
            return;
          }
          subWidth = dx;
          if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int idx = 0; idx < children.length; idx++) {
              Rectangle b = children[idx].getBounds();
              b.x -= offset.x;
              int compStart = b.x;
              if (subWidth > compStart && subWidth < compStart + b.width) {
                subWidth = compStart;
                idx = -1; // rescan all components against the new break
              }
            }
          }
          if (subWidth <= 0) { //still couldn't find which to break at cleanly, so force as before
            subWidth = dx;
          }
        }
      }
      double dxoffset = 0;
      if (this.horizontalAlignment == J2Printer.CENTER) { // centered
        dxoffset = (dx - subWidth) / 2d;
      } else if (this.horizontalAlignment == J2Printer.RIGHT) { // right aligned
        dxoffset = dx - subWidth;
      }
      double dyoffset = 0;
      if (this.verticalAlignment == J2Printer.CENTER) { // centered
        dyoffset = (dy - subHeight) / 2d;
      } else if (this.verticalAlignment == J2Printer.BOTTOM) { // bottom aligned
        dyoffset = dy - subHeight;
      }
      if (g != null) {
        g2 = (java.awt.Graphics2D) g;
        java.awt.geom.AffineTransform saveT = g2.getTransform();
        g2.translate(dxoffset, dyoffset);
        if (outsideLines) {
          g2.translate(1, 1);
        }
        g2.translate(-offset.x, -offset.y);
        g2.setClip(offset.x, offset.y, subWidth, subHeight);
        if (whiteBackground) {
          oldBg = component.getBackground();
          component.setBackground(Color.white);
        }
        try {
          component.print(g2);
        } catch (Exception e) {
          System.err.println(xorDecode(""));
          e.printStackTrace();
        }
        if (whiteBackground) {
          component.setBackground(oldBg);
        }
        if (outsideLines) {
          g2.setColor(outsideLineColor);
          g2.translate(-1, -1);
          g2.setClip(offset.x - 1, offset.y - 1, subWidth + 1, subHeight + 1);
          g2.drawRect(0, 0, myWidth - 1, myHeight - 1);
        }
        g2.setTransform(saveT);
      }
      if (subWidth > 0 && subHeight > 0) {
        xDone = offset.x + subWidth >= myWidth;
        yDone = offset.y + subHeight >= myHeight;
        usedWidth = horizontalAlignment == J2Printer.LEFT ? subWidth : dx;
        usedHeight = verticalAlignment == J2Printer.TOP ? subHeight : dy;
        offset.x += subWidth;
        if (offset.x < myWidth) { //more of this row remains
          return;
        }
        offset.x = 0;
        offset.y += subHeight;
        return;
      }
      xDone = yDone = false; //can't print any more
      usedWidth = usedHeight = 0;
    }
  }

  private double scaleRatio(int size, int area) {
    if (size < area) {
      return 1.0d;
    } else {
      return (double) area / (double) size;
    }
  }

  /**
   * Accesses horizontal size of last printed area.
   *
   * @return horizontal size of last printed area
   */
  @Override
  public int usedX() {
    return usedWidth;
  }

  /**
   * Accesses vertical size of last printed area.
   *
   * @return vertical size of last printed area
   */
  @Override
  public int usedY() {
    return usedHeight;
  }

  /**
   * Indicates whether the last print reached the right edge of the component.
   *
   * @return true if the horizontal extent has been printed
   */
  @Override
  public boolean doneX() {
    return xDone;
  }

  /**
   * Indicates whether the last print reached the bottom edge of the component.
   *
   * @return true if the printable instance has completed printing.
   */
  @Override
  public boolean doneY() {
    return yDone;
  }

  /**
   *Rewinds the object to start over printing from the beginning.
   */
  @Override
  public void resetFlowable() {
    offset = new java.awt.Point(0, 0);
    yDone = xDone = false;
    usedWidth = usedHeight = 0;
  }

  /**
   * Returns the fixed identifier of this class.
   */
  @Override
  final long getSerialVersionId() {
    return -2943723732452240L;
  }

  /**
   * Returns this printer's value for the given page, or the shared default if it has none.
   *
   * @param pageNumber the page to look up
   * @return the left-aligned header which will be used
   */
  final Object getLeftHeaderOrDefault(int pageNumber) {
    if (!PrintLayout.isValid()) {
      return xorDecode("");
    }
    return settings.getHeaderLeftAt(pageNumber) != null ? settings.getHeaderLeftAt(pageNumber) : PrintLayout.defaults.getHeaderLeftAt(pageNumber);
  }

  /**
   * Returns this printer's value for the given page, or the shared default if it has none.
   *
   *@param pageNumber the page to look up
   *@return the centered header which will be used
   */
  final Object getCenterHeaderOrDefault(int pageNumber) {
    if (!PrintLayout.isValid()) {
      return xorDecode("");
    }
    return settings.getHeaderCenterAt(pageNumber) != null ? settings.getHeaderCenterAt(pageNumber) : PrintLayout.defaults.getHeaderCenterAt(pageNumber);
  }

  /**
   * Returns this printer's value for the given page, or the shared default if it has none.
   *
   *@param pageNumber the page to look up
   *@return the right-aligned header which will be used
   */
  final Object getRightHeaderOrDefault(int pageNumber) {
    if (!PrintLayout.isValid()) {
      return xorDecode("");
    }
    return settings.getHeaderRightAt(pageNumber) != null ? settings.getHeaderRightAt(pageNumber) : PrintLayout.defaults.getHeaderRightAt(pageNumber);
  }

  /**
   * Returns this printer's value for the given page, or the shared default if it has none.
   *
   *@param pageNumber the page to look up
   *@return the header font which will be used
   */
  final Font getHeaderFontOrDefault(int pageNumber) {
    if (!PrintLayout.isValid()) {
      return new Font(xorDecode(""), Font.PLAIN, 10);
    }
    return settings.getHeaderFontAt(pageNumber) != null ? settings.getHeaderFontAt(pageNumber) : PrintLayout.defaults.getHeaderFontAt(pageNumber);
  }

  /**
   *Changes the component being printed.
   *If no component is supplied, an empty {@code JPanel}
   *is set as the component.
   *
   *@param c the component to print
   */
  public void setComponent(Component c) {
    if (c == null) {
      this.component = new JPanel();
    } else {
      this.component = c;
    }
    layoutPending = true;
    notifyChange(xorDecode(""));

  }

  /**
   *Accesses current component.
   */
  public synchronized Component getComponent() {
    return component;
  }

  public void setPanel(JPanel p) {
    setComponent(p);
  }

  /**
   *Makes an image printable by placing it into a component, and then
   *changing the component being printed according to that.
   *
   *@param i the {@code Image} to print
   */
  public void setImage(java.awt.Image i) {
    setComponent(new ImagePanel(i));
  }

  /**
   *Indicates whether the segment should be centered horizontally within the
   *segment area when printed.
   *
   *@param centered {@code true} indicates to center horizontally, {@code false} indicates not to center
   */
  public void setCenteredHorizontally(boolean centered) {
    if (centered) {
      setHorizontalAlignment(J2Printer.CENTER);
    } else {
      setHorizontalAlignment(J2Printer.LEFT);
    }
    notifyChange(xorDecode(""));
  }

  /**
   *Determines whether horizontal center is requested.
   *
   *@return {@code true} if the object is to be centered horizontally
   */
  public synchronized boolean isCenteredHorizontally() {
    return horizontalAlignment == J2Printer.CENTER;
  }

  /**
   *Indicates whether the segment should be centered vertically within the
   *segment area when printed.
   *
   *@param centered {@code true} indicates to center vertically, {@code false} indicates not to center
   */
  public void setCenteredVertically(boolean centered) {
    if (centered) {
      setVerticalAlignment(J2Printer.CENTER);
    } else {
      setVerticalAlignment(J2Printer.TOP);
    }
    notifyChange(xorDecode(""));
  }

  /**
   *Determines whether vertical center is requested.
   *
   *@return {@code true} if the object is to be centered vertically
   */
  public synchronized boolean isCenteredVertically() {
    return verticalAlignment == J2Printer.CENTER;
  }

  /**
   *Specifies the horizontal alignment of the printed object.
   *With -1 the used width is the width of the printed part;
   *other alignments always use the entire area.
   *
   *@param align alignment value:
   *<UL>
   *<LI>{@code -1}: not aligned, placed at the left
   *<LI>{@code 0}: centered
   *<LI>{@code 1}: right aligned
   *</UL>
   */
  public void setHorizontalAlignment(int align) {
    this.horizontalAlignment = align;
    notifyChange(xorDecode(""));
  }

  /**
   *Accesses horizontal alignment.
   *
   *@return alignment value, -1, 0 (centered) or 1 (right aligned)
   */
  public synchronized int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  /**
   *Specifies the vertical alignment of the printed object.
   *With -1 the used height is the height of the printed part;
   *other alignments always use the entire area.
   *
   *@param align alignment value:
   *<UL>
   *<LI>{@code -1}: not aligned, placed at the top
   *<LI>{@code 0}: centered
   *<LI>{@code 1}: bottom aligned
   *</UL>
   */
  public void setVerticalAlignment(int align) {
    this.verticalAlignment = align;
    notifyChange(xorDecode(""));
  }

  /**
   *Accesses vertical alignment.
   *
   *@return alignment value, -1, 0 (centered) or 1 (bottom aligned)
   */
  public synchronized int getVerticalAlignment() {
    return verticalAlignment;
  }

  /**
   *Sets the page rule used to fit the component into the available area.
   *
   *@param pRule the page rule, which may be one of:
   *<UL>
   *<LI>{@code SHRINK_TO_FIT}: will scale the component to fit the area
   *<LI>{@code TILE}: will tile the component across successive areas
   *<LI>{@code BREAK_ON_COMPONENTS}: will tile, but avoid breaking within a child component
   *<LI>{@code SHRINK_TO_WIDTH}: will scale the component to fit the width of the area
   *</UL>
   *
   *@see #setMaximumPaginationGap(double)
   */
  public void setPageRule(int pRule) {
    this.pageRule = pRule;
    notifyChange(xorDecode(""));
  }

  /**
   *Gets the page rule used to fit the component into the available area.
   *
   *@return the page rule, which may be one of:
   *<UL>
   *<LI>{@code SHRINK_TO_FIT}: will scale the component to fit the area
   *<LI>{@code TILE}: will tile the component across successive areas
   *<LI>{@code BREAK_ON_COMPONENTS}: will tile, but avoid breaking within a child component
   *<LI>{@code SHRINK_TO_WIDTH}: will scale the component to fit the width of the area
   *</UL>
   *
   *@see #setMaximumPaginationGap(double)
   */
  public synchronized int getPageRule() {
    return pageRule;
  }

  /**
   *Specifies a printed {@code Component} should be rendered on a
   *white background.  If not, the component's own background
   *color is used.
   *
   *@param whiteBackground {@code true} forces a white background
   */
  public void setWhiteBackground(boolean whiteBackground) {
    this.whiteBackground = whiteBackground;
    notifyChange(xorDecode(""));
  }

  /**
   *Determines whether printed components will render on a
   *white background regardless of the component's background property.
   *
   *@return boolean whether the background is forced white
   */
  public synchronized boolean isWhiteBackground() {
    return this.whiteBackground;
  }

  /**
   *Specifies a printed {@code Component} is to be surrounded by lines.
   *
   *@param outsideLines {@code true} specifies to draw a rectangle around the component
   *@see #setOutsideLineColor(Color)
   */
  public void setOutsideLines(boolean outsideLines) {
    this.outsideLines = outsideLines;
    notifyChange(xorDecode(""));
  }

  /**
   *Indicates whether printed components will be surrounded by a rectangle.
   *
   *@return {@code true} indicates printed components will be surrounded by lines.
   */
  public synchronized boolean isOutsideLines() {
    return this.outsideLines;
  }

  /**
   *Indicates the color to be used for the outside rectangle of a printed component if it was
   *specified to appear.
   *The default is black.
   *
   *@param color the color of the lines
   */
  public void setOutsideLineColor(Color color) {
    this.outsideLineColor = color;
    notifyChange(xorDecode(""));
  }

  /**
   *Accesses the color of the outside lines drawn around the printed component.
   *
   *@return color to surround printed components
   */
  public synchronized Color getOutsideLineColor() {
    return outsideLineColor;
  }

  /**
   *The fraction of a page below which a leftover area is not used
   *for printing a piece of the component that has to be broken.
   *Values of 1.0 or more are limited to 0.99.
   *
   *@param maximumGap the fraction of a page
   *
   *@see #setPageRule(int)
   */

  public synchronized void setMaximumPaginationGap(double maximumGap) {
    this.maximumPaginationGap = maximumGap;
    if (this.maximumPaginationGap >= 1.0d) {
      this.maximumPaginationGap = .99d;
    }
    notifyChange(xorDecode(""));
  }

  /**
   *Accesses maximum pagination gap as a fraction of one page length.
   *
   *@see #setMaximumPaginationGap(double)
   */
  public synchronized double getMaximumPaginationGap() {
    return this.maximumPaginationGap;
  }

  // methods to handle listeners
  /**
   *Adds a property change listener, so actions can be performed
   *upon changes in property values.
   *
   *@param listener the property change listener
   */
  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   *Removes a property change listener.
   *
   *@param listener the property change listener
   */
  public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  private void notifyChange(String property) {
    changeSupport.firePropertyChange(property, null, null);
  }

  private static String xorDecode(String encoded) {

    char[] cryptChars = encoded.toCharArray();
    int len = cryptChars.length;
    for (int x = 0; x < len; x++) {
      int key = x % 5;
      switch (key) {
        case 0:
          key = 'w';
          break;
        case 1:
          key = 'n';
          break;
        case 2:
          key = '\\';
          break;
        case 3:
          key = 'X';
          break;
        default:
          key = '8';
          break;
      }
      cryptChars[x] ^= key;
    }
    return new String(cryptChars);
  }
}
