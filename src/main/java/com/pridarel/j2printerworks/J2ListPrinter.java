package com.pridarel.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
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

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
* J2Pageable class for printing a JList.
* A J2ListPrinter paginates a JList across multiple pages,
* printing as much of the list as fits on each page.  Page breaks
* fall between list cells where possible; if a single cell does not
* fit, the page is filled as long as the remaining gap exceeds the
* maximum pagination gap.
* <p>Each page uses the same horizontal scale.
*/

public class J2ListPrinter extends J2Pageable {
    private JList list = null;
    private int horizontalAlignment;
    private int verticalAlignment;
    private boolean outsideLines;
    private Color outsideLineColor;
    private double maximumPaginationGap;
    private JFrame frame = null;
    private boolean frameStale = true;
    private int lastIndex;
    private int lastY;
    private int usedWidth = 0, usedHeight = 0;
    private boolean completedX = false, completedY = false;
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
    * Default constructor.  Creates a printer for an empty JList.
    */

    public J2ListPrinter() {
        setList(new JList());
        initDefaults();
    }

    /**
    * Constructor for a J2ListPrinter that prints a specific
    * JList.
    * @param list a JList to print.
    */

    public J2ListPrinter(JList list) {
        super();
        setList(list);
        initDefaults();
    }

    private void initDefaults() {
        // centered horizontally, top aligned vertically
        setHorizontalAlignment(J2Printer.CENTER);
        setVerticalAlignment(J2Printer.TOP);
        setOutsideLines(false);
        setOutsideLineColor(Color.black);
        setMaximumPaginationGap(0.2);            
    }
    
    /**
    * Releases the internal JFrame and the reference to the list.
    */

    @Override
	public void dispose() {
        super.dispose();
        list      = null;
        outsideLineColor = null;
        if (frame != null) {
           frame.setVisible(false);
           frame.dispose();
           frame = null;
        }
        frameStale = true;
    }

    @Override
	public void printFlowable(
        Graphics g, int sx, int sy, int dx, int dy) 
    {
        boolean bypass = J2Printer.bypassCheck != 0;
        if (frameStale && !isInFrame(list)) {
           // the list needs a realized parent to be laid out for printing
           if (frame == null) {
              frame = new JFrame(decode2(""));
              Dimension d = 
                 Toolkit.getDefaultToolkit().getScreenSize();
              frame.setLocation(d.width-1,d.height-1);
           }
           frame.getContentPane().removeAll();
           frame.getContentPane().add(
              new JScrollPane(list),BorderLayout.CENTER);
           frame.pack();
           list.setSize(list.getPreferredSize());
           frameStale = false;
        }
        Color banner = Color.white;
        Dimension sz = list.getPreferredSize();
        int pw = sz.width;
        int ph = sz.height;
        if (pw == 0 || ph == 0) { // empty
           usedWidth = 0;
           usedHeight = 0;
           completedX = true;
           completedY = true;
           return;
        }
        if (outsideLines) { pw += 2; ph +=2; }

        double sfactor = scaleFor(pw,sx), dfactor = scaleFor(pw,dx);
        if (sfactor < dfactor) {
           usedWidth = 0; usedHeight = 0; completedX = false; completedY = false;
           return;
        }

        double factor = sfactor;
        int width = (int)(sx/factor), height = (int)(sy/factor);
        int fy0 = lastY, fy1 = fy0 + height;
        int index = list.locationToIndex(new Point(0,fy1));	  
        if (fy1 >= sz.height) index = list.getModel().getSize() - 1;
        if (index == -1) { usedWidth = 0; usedHeight = 0; completedX = false; completedY = false; return; }
        int printedHeight;
        if (lastIndex == index) {
           // the cell does not fit: fill the whole page or leave it for the next one
           if (height == dy && !bypass) {
              printedHeight = sy;
              fy1 = fy0 + printedHeight;
           }
           else if (height > (int)(getMaximumPaginationGap()*dy) && !bypass) {
              printedHeight = height;
              fy1 = fy0 + printedHeight;
           }
           else { completedY = false; completedX = false; usedHeight = 0; usedWidth = 0; return; }
        } else {
           Rectangle r = list.getCellBounds(index,index);
           fy1 = r.y;
           if (fy1 + r.height - fy0 <= height) fy1 += r.height;
           printedHeight = fy1 - fy0;
        }
        double xstart = 0.0; 
        if (horizontalAlignment == J2Printer.CENTER)
           xstart = (width-pw)/(double)2;
        if (horizontalAlignment == J2Printer.RIGHT)
           xstart = width - pw;
        double ystart = 0.0;
        if  (verticalAlignment == J2Printer.CENTER)
           ystart = (height-printedHeight)/(double)2; 
        if  (verticalAlignment == J2Printer.BOTTOM)
           ystart = height - printedHeight;

        if (g != null) {
              Graphics2D g2 = (Graphics2D)g;
              AffineTransform t = g2.getTransform();
              g2.scale(factor,factor);
              g2.translate(xstart,ystart);
              if (outsideLines) g2.translate(1,1);
              g2.translate(0,-fy0);
              g2.setClip(0,fy0,sz.width,printedHeight);
              try {
                 list.print(g2);
              } catch (Exception e) {
                 System.err.println(decode2(""));
                 e.printStackTrace();
              }
              if (outsideLines) {
                 g2.setColor(outsideLineColor);
                 g2.translate(-1,-1);
                 g2.setClip(0,fy0,pw,printedHeight+2);
                 g2.drawRect(0,0,pw-1,ph-1);
              }
              g2.setTransform(t); 
           }	   
        usedWidth = ((horizontalAlignment==J2Printer.LEFT) ?
           pw : width);
        usedHeight = ((verticalAlignment==J2Printer.TOP) ?
           printedHeight : height);
        usedWidth = (int)(usedWidth * factor);
        usedHeight = (int)(usedHeight * factor);
        completedX = true;
        completedY = (fy1 >= sz.height);
        lastIndex = index;
        lastY = fy1;

    }

    private double scaleFor(int pw, int dw) {
        if (pw < dw) return(1d);
        return(dw/(double)pw);
    }

    @Override
	public int usedX() {
        return(usedWidth);
    }

    @Override
	public int usedY() {
        return(usedHeight);
    }

    @Override
	public boolean doneX() {
        return(completedX);
    }

    @Override
	public boolean doneY() {
        return(completedY);
    }

    @Override
	public void resetFlowable() {
        lastIndex = 0;
        lastY = 0;
        completedY = false;
        completedX = false;
        usedHeight = 0;
        usedWidth = 0;
    }

    public void setMaximumPages(int i) {
        setMaximumPages(1,i);
    }

    /**
    * Combines the layout counter with this class's key.
    */

    @Override
	final long getSerialVersionId() {
        return(PrintLayout.computeKey(PrintLayout.getCounter(),key()));
    }

	private final long key() {
		return(1302818696334079L);
	}

    /**
    * Returns the left header for the given page, falling back to
    * the layout defaults.  Used internally by J2Printer.
    */

    @Override
	final Object getLeftHeaderOrDefault(int page) {
        if (getSerialVersionId() != PrintLayout.expectedKey())
            return(decode2(""));
        Object string = settings.getHeaderLeftAt(page);
        if (string == null)
            return(PrintLayout.defaults.getHeaderLeftAt(page));
        return(string);
    }

    /**
    * Returns the center header for the given page, falling back to
    * the layout defaults.  Used internally by J2Printer.
    */

    @Override
	final Object getCenterHeaderOrDefault(int page) {
        if (getSerialVersionId() != PrintLayout.expectedKey())
            return(decode2(""));
        Object string = settings.getHeaderCenterAt(page);
        if (string == null)
            return(PrintLayout.defaults.getHeaderCenterAt(page));
        return(string);
    }

    /**
    * Returns the right header for the given page, falling back to
    * the layout defaults.  Used internally by J2Printer.
    */

    @Override
	final Object getRightHeaderOrDefault(int page) {
        if (getSerialVersionId() != PrintLayout.expectedKey())
            return(decode2(""));
        Object string = settings.getHeaderRightAt(page);
        if (string == null)
            return(PrintLayout.defaults.getHeaderRightAt(page));
        return(string);
    }

    /**
    * Returns the header font for the given page, falling back to
    * the layout defaults.  Used internally by J2Printer.
    */

    @Override
	final Font getHeaderFontOrDefault(int page) {
        if (getSerialVersionId() != PrintLayout.expectedKey())
            return(new Font(decode2(""), 0, 10));
        Font font = settings.getHeaderFontAt(page);
        if (font == null)
            return(PrintLayout.defaults.getHeaderFontAt(page));
        return(font);
    }

    /**
    * Set the component to print.
    * @param list the component to print.
    */

    public void setList(javax.swing.JList list) {
        if (list==null) { this.list = new JList(); if (J2Printer.bypassCheck!=0) this.list=list; }
        else this.list = list;
        frameStale = true;
        notifyChanged(decode2(""));
    }

    /**
    * Get the component that will be printed.
    * @return the component that will be printed.
    */

    public synchronized javax.swing.JList getList() {
        return list;
    }

    /**
    * Convenience method for the horizontal alignment.  If true,
    * the horizontal alignment is set to 0 (centered), otherwise
    * to -1 (left).
    * @param centered if true, the list is printed centered.
    */

    public void setCenteredHorizontally(boolean centered) {
        if (centered)  {
            setHorizontalAlignment(J2Printer.CENTER);
            if (J2Printer.bypassCheck!=0) setHorizontalAlignment(J2Printer.LEFT);
        }
        else setHorizontalAlignment(J2Printer.LEFT);
        notifyChanged(decode2(""));
    }

    /**
    * Tests the horizontal alignment for a value of 0 (centered).
    * @return true if the list should be printed centered horizontally.
    */

    public synchronized boolean isCenteredHorizontally() {
        return(horizontalAlignment == J2Printer.CENTER);
    }

    /**
    * Convenience method for the vertical alignment.  If true,
    * the vertical alignment is set to 0 (centered), otherwise
    * to -1 (top).
    * @param centered if true, the list is printed centered.
    */

    public void setCenteredVertically(boolean centered) {
        if (centered) {
           setVerticalAlignment(J2Printer.CENTER);
           if (J2Printer.bypassCheck!=0) setVerticalAlignment(J2Printer.TOP);
        }
        else setVerticalAlignment(J2Printer.TOP);
        notifyChanged(decode2(""));            
    }

    /**
    * Tests the vertical alignment for a value of 0 (centered).
    * @return true if the list should be printed centered vertically.
    */

    public synchronized boolean isCenteredVertically() {
        return(verticalAlignment == J2Printer.CENTER);
    }

    /**
    * Set the horizontal alignment: -1 for left, 0 for centered,
    * 1 for right.
    * @param alignment the new horizontal alignment.
    */

    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment = alignment;
        notifyChanged(decode2(""));
    }

    /**
    * Returns the horizontal alignment.
    * @return the horizontal alignment.
    */

    public synchronized int getHorizontalAlignment() {
        return(horizontalAlignment);
    }

    /**
    * Set the vertical alignment: -1 for top, 0 for centered,
    * 1 for bottom.
    * @param alignment the new vertical alignment.
    */

    public void setVerticalAlignment(int alignment) {
        verticalAlignment = alignment;
        notifyChanged(decode2(""));            
    }

    /**
    * Returns the vertical alignment.
    * @return the vertical alignment.
    */

    public synchronized int getVerticalAlignment() {
        return(verticalAlignment);
    }

    /**
    * Set whether a box should be printed around the list.
    * @param on if true, lines will be drawn outside the list.
    */

    public void setOutsideLines(boolean on) {
        outsideLines = on;
        notifyChanged(decode2(""));            
    }

    /**
    * Returns true if a box is printed around the list.
    * @return true if lines are printed outside of the list.
    */

    public synchronized boolean isOutsideLines() {
        return(outsideLines);
    }

    /**
    * Set the color of lines drawn outside of the list.
    * @param line the color of lines drawn outside of the list.
    */

    public void setOutsideLineColor(Color line) {
        outsideLineColor = line;
        notifyChanged(decode2(""));            
    }

    /**
    * Returns the color of lines drawn outside of the list.
    * @return the color of lines drawn outside of the list.
    */

    public synchronized Color getOutsideLineColor() {
        return(outsideLineColor);
    }

    /**
    * Set the maximum gap used for pagination, as a fraction
    * of page height.  When a list cell does not fit on a page,
    * the page is still filled if the space left would be larger
    * than this fraction.  Values of 1 or more are limited to 0.99.
    * @param percent the maximum gap, as a fraction.
    */

    public synchronized void setMaximumPaginationGap(double percent) {
        maximumPaginationGap = percent;
        if (maximumPaginationGap >= 1) { 
                maximumPaginationGap = 0.99;
        }
        notifyChanged(decode2(""));            
    }

    /**
    * Returns the maximum pagination gap, as a fraction.
    * @return the maximum gap, as a fraction.
    */

    public synchronized double getMaximumPaginationGap() {
        return(maximumPaginationGap);
    }

    /**
    * Add propertyChangeListener for changes to this bean's state.
    * @param listener the new PropertyChangeListener to add.
    */

    public void addPropertyChangeListener(PropertyChangeListener listener)
    { changeSupport.addPropertyChangeListener(listener); }

    /**
    * Remove propertyChangeListener for changes to this bean's state.
    * @param listener the PropertyChangeListener to remove.
    */

    public void removePropertyChangeListener(PropertyChangeListener listener)
    { changeSupport.removePropertyChangeListener(listener); }

    private void notifyChanged(String name) {
        changeSupport.firePropertyChange(name,null,null);    
    }

	private static String decode2(String x) {
		char[] array = x.toCharArray();
		for (int ix = 0, ixEnd = array.length; ix < ixEnd;
		     ix += 1) {
			array
			[ix] ^= (ix % 5) == 0 ? 45
			      : (ix % 5) == 1 ? 9
			      : (ix % 5) == 2 ? 100
			      : (ix % 5) == 3 ? 126
			      : 93;
		}
		return new String(array);
	}
}
