package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * HorizontalLine is a <code>Flowable</code> that renders a horizontal rule
 * with configurable width, vertical gap, height, and color.
 */

 public class HorizontalLine implements Flowable {

	 /** The Constant pointsPerInch. */
	 private static final int pointsPerInch = 72;

	 /** The gap. */
	 private int gap = 0;

	 /** The height. */
	 private int height = 0;

	 /** The width. */
	 private int width = 0;

	 /** The color. */
	 private Color color = Color.lightGray;

	 /** The used width. */
	 private int usedWidth = 0;

	 /** The used height. */
	 private int usedHeight = 0;

	 /** The done width. */
	 private boolean doneWidth = false;

	 /** The done height. */
	 private boolean doneHeight = false;

	 /** The change support. */
	 private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	 /**
	  * Instantiates a new horizontal line.
	  */
	 public HorizontalLine() {
		 this(16, 4, -pointsPerInch, Color.lightGray);
	 }

	 /**
	  * Instantiates a new horizontal line.
	  *
	  * @param gap the gap in points above and below
	  * @param height the line thickness in points
	  * @param width the line width in points
	  */
	 public HorizontalLine(int gap, int height, int width) {
		 this(gap, height, width, Color.lightGray);
	 }

	 /**
	  * Instantiates a new horizontal line.
	  *
	  * @param gap the gap in points above and below
	  * @param height the line thickness in points
	  * @param width the line width in points
	  * @param color the line color
	  */
	 public HorizontalLine(int gap, int height, int width, Color color) {
		 setGap(gap);
		 setHeight(height);
		 setWidth(width);
		 setColor(color);
	 }

	 /* (non-Javadoc)
		 * @see com.pridarel.j2printerworks.Flowable#printFlowable(java.awt.Graphics, int, int, int, int)
		 */
	 public void printFlowable(Graphics g, int availableWidth, int availableHeight, int minWidth, int minHeight) {
		 int currentGap = getGap();
		 int currentHeight = getHeight();
		 int currentWidth = getWidth();
		 Color currentColor = getColor();
		 int totalHeight = currentGap + currentGap + currentHeight;
		 int imageWidth = currentWidth;
		 if (currentWidth == 0)
			 imageWidth = availableWidth;
		 if (currentWidth < 0)
			 imageWidth = availableWidth - -currentWidth - -currentWidth;
		 if (imageWidth < 0)
			 imageWidth = 0;
		 int imageHeight = currentGap + currentHeight;
		 double widthRatio = fitRatio(imageWidth, availableWidth);
		 double heightRatio = fitRatio(imageHeight, availableHeight);
		 double ratio = Math.min(widthRatio, heightRatio);
		 double minWidthRatio = fitRatio(imageWidth, minWidth);
		 double minHeightRatio = fitRatio(imageHeight, minHeight);
		 double minRatio = Math.min(minWidthRatio, minHeightRatio);
		 if (ratio < minRatio) {
			 usedWidth = 0;
			 usedHeight = 0;
			 doneWidth = false;
			 doneHeight = false;
			 return;
		 }
		 if (g != null) {
			 Graphics2D g2 = (Graphics2D) g;
			 Color oldColor = g2.getColor();
			 g2.setColor(currentColor);
			 g2.setClip(0, 0, availableWidth, availableHeight);
			 g2.scale(ratio, ratio);
			 int left = (availableWidth - imageWidth) / 2;
			 g2.fillRect(left, currentGap, imageWidth, currentHeight);
			 g2.scale(1.0D / ratio, 1.0D / ratio);
			 g2.setColor(oldColor);
		 }
		 usedWidth = (int) (ratio * (double) availableWidth);
		 usedHeight = (int) (ratio * (double) Math.min(totalHeight, availableHeight));
		 doneWidth = true;
		 doneHeight = true;
	 }

	 /* (non-Javadoc)
		 * @see com.pridarel.j2printerworks.Flowable#usedX()
		 */
	 public int usedX() {
		 return usedWidth;
	 }

	 /* (non-Javadoc)
		 * @see com.pridarel.j2printerworks.Flowable#usedY()
		 */
	 public int usedY() {
		 return usedHeight;
	 }

	 /* (non-Javadoc)
		 * @see com.pridarel.j2printerworks.Flowable#doneX()
		 */
	 public boolean doneX() {
		 return doneWidth;
	 }

	 /* (non-Javadoc)
		 * @see com.pridarel.j2printerworks.Flowable#doneY()
		 */
	 public boolean doneY() {
		 return doneHeight;
	 }

	 /* (non-Javadoc)
		 * @see com.pridarel.j2printerworks.Flowable#resetFlowable()
		 */
	 public void resetFlowable() {
		 doneHeight = false;
		 doneWidth = false;
		 usedHeight = 0;
		 usedWidth = 0;
	 }

	 /**
	  * Computes the factor needed to fit a size into the available space.
	  *
	  * @param size the size
	  * @param available the available space
	  * @return 1.0 if the size fits, otherwise the shrinking factor
	  */
	 private double fitRatio(int size, int available) {
		 if (size < available)
			 return 1.0D;
		 return (double) available / (double) size;
	 }

	 /**
	  * Sets the vertical gap in points above and below the line.
	  *
	  * @param gap the gap in points
	  */
	 public void setGap(int gap) {
		 this.gap = gap;
		 firePropertyChanged(xorDecode(""));
	 }

	 /**
	  * Gets the vertical gap in points.
	  *
	  * @return the gap
	  */
	 public synchronized int getGap() {
		 return gap;
	 }

	 /**
	  * Sets the line thickness in points.
	  *
	  * @param height the height in points
	  */
	 public void setHeight(int height) {
		 this.height = Math.max(0, height);
		 firePropertyChanged(xorDecode(""));
	 }

	 /**
	  * Gets the line thickness in points.
	  *
	  * @return the height
	  */
	 public synchronized int getHeight() {
		 return height;
	 }

	 /**
	  * Sets the line width in points.
	  * A value of zero uses the full available width and negative values inset it.
	  *
	  * @param width the width in points
	  */
	 public void setWidth(int width) {
		 this.width = width;
		 firePropertyChanged(xorDecode(""));
	 }

	 /**
	  * Gets the line width in points.
	  *
	  * @return the width
	  */
	 public synchronized int getWidth() {
		 return width;
	 }

	 /**
	  * Sets the line color.
	  *
	  * @param c the color
	  */
	 public void setColor(Color c) {
		 color = c;
		 firePropertyChanged(xorDecode(""));
	 }

	 /**
	  * Gets the line color.
	  *
	  * @return the color
	  */
	 public synchronized Color getColor() {
		 return color;
	 }

	 /**
	  * Adds a property change listener for gap, width, height, and color updates.
	  *
	  * @param pcl the listener
	  */
	 public void addPropertyChangeListener(PropertyChangeListener pcl) {
		 changeSupport.addPropertyChangeListener(pcl);
	 }

	 /**
	  * Removes a property change listener.
	  *
	  * @param pcl the listener
	  */
	 public void removePropertyChangeListener(PropertyChangeListener pcl) {
		 changeSupport.removePropertyChangeListener(pcl);
	 }

	 /**
	  * Fires a generic property change for this flowable.
	  *
	  * @param fieldName the property name
	  */
	 private void firePropertyChanged(String fieldName) {
		 changeSupport.firePropertyChange(fieldName, (Object)null, (Object)null);
	 }

	 /**
	  * xorDecode implements a quick tool for hiding fixed strings.
	  *
	  * @param input the encoded input
	  * @return the decoded string
	  */
	 private static String xorDecode(String input) {
		 char[] data = input.toCharArray();
		 char[] key = {0x53, 0x19, 0x4e, 0x78, 0x40};
		 for (int i = 0; i < data.length; i++)
			 data[i] = (char) (data[i] ^ key[i % key.length]);
		 return new String(data);
	 }
 }
