package com.pridarel.j2printerworks;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;

/**
 * J2FlowPrinter is a <code>J2Pageable</code> which contains <code>Flowable</code>s.
 * <p>The children are printed one after another; a child that is itself a
 * <code>J2Pageable</code> with a positive scale is printed at that scale.</p>
 */

 public class J2FlowPrinter extends J2Pageable {

	 /** The child flowables, printed in order. */
	 private Vector flowables = new Vector();

	 /** The current index of flowables being printed. Used to process flowables on the 2nd+ pages. */
	 private int currentIndex = 0;

	 /** Whether all child flowables still have to be reset before printing. */
	 private boolean pendingReset = true;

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
	  * Sets the children Flowable objects.
	  *
	  * @param f a <code>Vector</code> containing all the <code>Flowable</code>s.
	  * 
	  * @see Flowable
	  */
	 public void setFlowables(Vector f) {
		 flowables = f;
		 firePropertyChanged(xorDecode(""));
	 }

	 /**
	  * Gets the flowable children of this printer.
	  *
	  * @return the flowables
	  * 
	  * @see Flowable
	  */
	 public synchronized Vector getFlowables() {
		 return flowables;
	 }

	 /**
	  * Clears the children of this printer.
	  * <p>New children can be added after this via addFlowable and setFlowable.</p>
	  * 
	  * @see Flowable
	  */
	 public void clearFlowables() {
		 setFlowables(new Vector());
	 }

	 /**
	  * Adds a child flowable if it is not already present.
	  *
	  * @param f the flowable.
	  * @return the vector
	  * 
	  * @see Flowable
	  */
	 public synchronized Vector addFlowable(Flowable f) {
		 if (flowables.contains(f)) {
			 System.err.println(xorDecode(""));
			 return flowables;
		 }
		 flowables.addElement(f);
		 setFlowables(flowables);
		 return flowables;
	 }

	 /**
	  * Sets a single flowable child by clearing all others.
	  *
	  * @param f the flowable.
	  * @return a <code>Vector</code> containing that one <code>Flowable</code>.
	  * 
	  * @see Flowable
	  */
	 public synchronized Vector setFlowable(Flowable f) {
		 Vector v = new Vector();
		 v.addElement(f);
		 setFlowables(v);
		 return v;
	 }

	 /**
	  * Instantiates a new J2FlowPrinter by accepting a <code>Vector</code> of <code>Flowable</code>s from the user.
	  *
	  * @param flowables the flowables to be print-enabled.
	  * 
	  * @see Flowable
	  */
	 public J2FlowPrinter(Vector flowables) {
		 this();
		 setFlowables(flowables);
	 }

	 /**
	  * attaches a single <code>Flowable</code> to the J2FlowPrinter.
	  *
	  * @param flowable the flowable to be print-enabled
	  */
	 public J2FlowPrinter(Flowable flowable) {
		 this();
		 setFlowable(flowable);
	 }

	 /**
	  * Instantiates a new J2FlowPrinter.
	  */
	 public J2FlowPrinter() {
		 clearFlowables();
	 }

	 /* (non-Javadoc)
		 * @see com.pridarel.j2printerworks.J2Pageable#dispose()
		 */
	 public void dispose() {
		 super.dispose();
		 flowables = null;
	 }

	 /* (non-Javadoc)
		 * @see com.pridarel.j2printerworks.Flowable#printFlowable(java.awt.Graphics, int, int, int, int)
		 */
	 public void printFlowable(Graphics g, int availableWidth, int availableHeight, int minWidth, int minHeight) {
		 int i = J2Printer.bypassCheck;
		 if (pendingReset) {
			 // reset every child once before the first page is printed
			 Enumeration e = flowables.elements();
			 boolean checkNext = (i == 0);
			 while (true) {
				 Flowable f;
				 if (checkNext) {
					 if (e.hasMoreElements()) {
						 checkNext = false;
						 continue;
					 }
					 f = this;
					 if (i == 0) {
						 pendingReset = false;
						 break;
					 }
				 } else {
					 f = (Flowable) e.nextElement();
				 }
				 f.resetFlowable();
				 checkNext = true;
			 }
		 } 
		 if (currentIndex >= flowables.size()) {
			 usedHeight = 0;
			 usedWidth = 0;
			 doneHeight = true;
			 doneWidth = true;
			 return;
		 } 
		 Flowable f1 = (Flowable) flowables.elementAt(currentIndex);
		 double d = -1.0D;
		 if (f1 instanceof J2Pageable)
			 d = ((J2Pageable) f1).getScale();
		 if (d > 0.0D) {
			 Shape shape;
			 Graphics2D g2 = (Graphics2D) g;
			 AffineTransform affineTransform = saveTransform(g2);
			 shape = saveClip(g2);
			 applyScale(g2, d, d);
			 availableWidth = (int) ((double) availableWidth / d);
			 availableHeight = (int) ((double) availableHeight / d);
			 minWidth = (int) ((double) minWidth / d);
			 minHeight = (int) ((double) minHeight / d);
			 f1.printFlowable(g2, availableWidth, availableHeight, minWidth, minHeight);
			 usedWidth = f1.usedX();
			 usedHeight = f1.usedY();
			 doneWidth = f1.doneX();
			 doneHeight = f1.doneY();
			 usedWidth = (int) Math.ceil(usedWidth * d);
			 usedHeight = (int) Math.ceil(usedHeight * d);
			 restoreTransform(g2, affineTransform);
			 restoreClip(g2, shape);
		 }
		 if (!(d > 0.0D) || i != 0) {
			 f1.printFlowable(g, availableWidth, availableHeight, minWidth, minHeight);
			 usedWidth = f1.usedX();
			 usedHeight = f1.usedY();
			 doneWidth = f1.doneX();
			 doneHeight = f1.doneY();
		 } 
		 if (doneWidth && doneHeight)
			 currentIndex++; 
		 if (currentIndex < flowables.size())
			 doneHeight = false; 
	 }

	 /**
	  * Applies the scaling for a nested pageable if present.
	  *
	  * @param g2 the graphics context
	  * @param scaleX the x scale
	  * @param scaleY the y scale
	  */
	 private void applyScale(Graphics2D g2, double scaleX, double scaleY) {
		 if (g2 != null)
			 g2.scale(scaleX, scaleY); 
	 }

	 /**
	  * Restores the saved transform.
	  *
	  * @param g2 the graphics context
	  * @param transform the transform
	  */
	 private void restoreTransform(Graphics2D g2, AffineTransform transform) {
		 if (g2 != null)
			 g2.setTransform(transform); 
	 }

	 /**
	  * Saves the current transform.
	  *
	  * @param g2 the graphics context
	  * @return the affine transform
	  */
	 private AffineTransform saveTransform(Graphics2D g2) {
		 if (g2 != null)
			 return g2.getTransform(); 
		 return null;
	 }

	 /**
	  * Restores the saved clip.
	  *
	  * @param g2 the graphics context
	  * @param clip the clip
	  */
	 private void restoreClip(Graphics2D g2, Shape clip) {
		 if (g2 != null)
			 g2.setClip(clip); 
	 }

	 /**
	  * Saves the current clip.
	  *
	  * @param g2 the graphics context
	  * @return the shape
	  */
	 private Shape saveClip(Graphics2D g2) {
		 if (g2 != null)
			 return g2.getClip(); 
		 return null;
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
		 currentIndex = 0;
		 pendingReset = true;
	 }

	 /**
	  * Gets the internal serial version identifier.
	  *
	  * @return the serial version identifier
	  */
	 final long getSerialVersionId() {
		 return -2943723732452240L;
	 }

	 /**
	  * Gets the printer left header value.
	  *
	  * @param pageNum the page number
	  * @return the value
	  */
	 final Object getLeftHeaderOrDefault(int pageNum) {
		 if (!PrintLayout.isRegistered())
			 return xorDecode(""); 
		 return (settings.getHeaderLeftAt(pageNum) != null) ? settings.getHeaderLeftAt(pageNum) : PrintLayout.defaults.getHeaderLeftAt(pageNum);
	 }

	 /**
	  * Gets the printer center header.
	  *
	  * @param pageNum the page number
	  * @return the value
	  */
	 final Object getCenterHeaderOrDefault(int pageNum) {
		 if (!PrintLayout.isRegistered())
			 return xorDecode(""); 
		 return (settings.getHeaderCenterAt(pageNum) != null) ? settings.getHeaderCenterAt(pageNum) : PrintLayout.defaults.getHeaderCenterAt(pageNum);
	 }

	 /**
	  * Gets the printer right header value.
	  *
	  * @param pageNum the page number
	  * @return the value
	  */
	 final Object getRightHeaderOrDefault(int pageNum) {
		 if (!PrintLayout.isRegistered())
			 return xorDecode(""); 
		 return (settings.getHeaderRightAt(pageNum) != null) ? settings.getHeaderRightAt(pageNum) : PrintLayout.defaults.getHeaderRightAt(pageNum);
	 }

	 /**
	  * Gets the printer header font.
	  *
	  * @param pageNum the page number
	  * @return the header font
	  */
	 final Font getHeaderFontOrDefault(int pageNum) {
		 if (!PrintLayout.isRegistered())
			 return new Font(xorDecode(""), 0, 10); 
		 return (settings.getHeaderFontAt(pageNum) != null) ? settings.getHeaderFontAt(pageNum) : PrintLayout.defaults.getHeaderFontAt(pageNum);
	 }

	 /**
	  * Adds a property change listener for flowable updates.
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
		 char[] key = {0x07, 0x67, 0x75, 0x1c, 0x76};
		 for (int i = 0; i < data.length; i++)
			 data[i] = (char) (data[i] ^ key[i % key.length]);
		 return new String(data);
	 }
 }
