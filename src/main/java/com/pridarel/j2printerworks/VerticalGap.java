package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class VerticalGap implements Flowable {

    /**
     * Constant for converting points to inches
     */
    public static final int PPI72 = 72;        // 72 points per inch
    private double gapPoints = 0.0;
    private int usedWidth = 0;
    private int usedHeight = 0;
    private boolean xDone = false;
    private boolean yDone = false;

    private java.beans.PropertyChangeSupport changeSupport =
            new java.beans.PropertyChangeSupport(this);

    /**
     * Creates a VerticalGap of a quarter inch
     */
    public VerticalGap() {
        this(0.25);
    }

    /**
     * Creates VerticalGap of a given size in inches
     * @param newGap a vertical space
     */
    public VerticalGap(double newGap) {
        setGap(newGap);
    }

    /**
     * Uses the whole available width and at most the gap in height.
     * @param g Graphics
     * @param x available width
     * @param y available height
     * @param width width
     * @param height height
     */
    public void printFlowable(Graphics g, int x, int y, int width, int height) {
        usedWidth = x;
        usedHeight = Math.min((int) gapPoints, y);
        xDone = true;
        yDone = true;
    }

    public int usedX() {
        return usedWidth;
    }

    public int usedY() {
        return usedHeight;
    }

    public boolean doneX() {
        return xDone;
    }

    public boolean doneY() {
        return yDone;
    }

    public void resetFlowable() {
        yDone = false;
        xDone = false;
        usedHeight = 0;
        usedWidth = 0;
    }

    /**
     * Sets the gap size, kept internally in points (72 per inch).
     * Negative sizes are treated as zero.
     * @param newPointSize a gap size in inches
     */
    public void setGap(double newPointSize) {
        gapPoints = Math.max(0.0, newPointSize * PPI72);
        fireChange(decodeString(""));
    }

    /**
     * Returns the gap size in vertical inches
     * @return the gap in inches
     */
    public synchronized double getGap() {
        return gapPoints / PPI72;
    }

    /**
     * Adds a property change listener
     * @param l PropertyChangeListener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    /**
     * Removes a property change listener
     * @param l PropertyChangeListener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    private void fireChange(String property) {
        changeSupport.firePropertyChange(property, null, null);
    }

    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, l = c.length; i < l; ++i) {
            switch (i % 5) {
                case 0 :
                    c[i] ^= 6;
                    break;
                case 1 :
                    c[i] ^= 56;
                    break;
                case 2 :
                    c[i] ^= 33;
                    break;
                case 3 :
                    c[i] ^= 98;
                    break;
                default :
                    c[i] ^= 78;
                    break;
            }
        }
        return new String(c);
    }
}
