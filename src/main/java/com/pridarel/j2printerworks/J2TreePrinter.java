/*
 * Prints a JTree as a flowable item for a paginating caller. Each printFlowable call scales the
 * tree to fit the given width, prints the next horizontal band of rows that fits the given height,
 * and saves lastRow and lastY so the next call continues below it. Results are read back through
 * usedX, usedY, doneX and doneY, and resetFlowable rewinds to the top. A tree not already in a
 * frame is first packed into a JFrame placed at the screen's bottom-right corner so it gets a real
 * size. Setters store a value and fire a PropertyChangeEvent, and the header getters fall back
 * from per-page settings to PrintLayout defaults.
 */
package com.pridarel.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * A Bean for printing the contents of a JTree.
 */
public class J2TreePrinter extends J2Pageable
{

    /**
     * Replaced by setTree and cleared by dispose.
     */
    private JTree tree =
            null;
    private int horizontalAlignment;
    private int verticalAlignment;
    private boolean outsideLines;
    private Color outsideLineColor;
    /**
     * Fraction of page height used as a threshold when a single row cannot fit in the space left.
     */
    private double maximumPaginationGap;
    /**
     * Created lazily by printFlowable, only when the tree is not already inside a frame.
     */
    private JFrame frame =
            null;
    /**
     * True until printFlowable has packed the current tree; setTree and dispose set it back so the
     * next print lays the tree out again.
     */
    private boolean layoutPending =
            true;
    /**
     * Row index at which the last band ended, compared with the next band's end row to detect a
     * row that did not fit.
     */
    private int lastRow;
    /**
     * Top of the next band to print, in unscaled tree pixels.
     */
    private int lastY;

    /**
     * Creates a printer for a new, default JTree. Use setTree to print another tree.
     */
    public J2TreePrinter()
    {
        super();

        setTree(new JTree());

        initialize();
    }

    /**
     * Creates a printer for the given tree.
     */
    public J2TreePrinter(JTree tree)
    {
        super();

        setTree(tree);

        initialize();
    }

    private void initialize()
    {
        setHorizontalAlignment(J2Printer.CENTER);

        setVerticalAlignment(J2Printer.TOP);

        setOutsideLines(false);

        setOutsideLineColor(Color.black);

        setMaximumPaginationGap(0.20D);
    }

    /**
     * Hides and disposes the layout frame and drops references; layoutPending is reset so any
     * later print re-runs the layout.
     */
    public void dispose()
    {
        super.dispose();

        tree = null;

        outsideLineColor = null;

        if (frame != null)
        {
            frame.setVisible(false);

            frame.dispose();

            frame = null;
        }

        layoutPending = true;
    }

    public void printFlowable(Graphics g, int w, int h, int pageWidth, int pageHeight)
    {
        boolean bpFlag = (J2Printer.bypassCheck == 0);
        if (layoutPending && !isInFrame(tree))
        {
            if (frame == null)
            {
                frame = new JFrame(decodeString(""));

                Dimension screen =
                        Toolkit.getDefaultToolkit().getScreenSize();

                // the layout frame sits at the bottom right corner of the screen
                frame.setLocation(screen.width - 1, screen.height - 1);
            }

            // Clears the content pane first so repeated layouts after setTree do not stack several
            // scroll panes.
            frame.getContentPane().removeAll();

            frame.getContentPane().add(new JScrollPane(tree),
                                       BorderLayout.CENTER);

            // pack runs the layout, which gives the tree a real size and row bounds.
            frame.pack();

            tree.setSize(tree.getPreferredSize());

            layoutPending = false;
        }

        Color defaultColor =
                Color.white;
        // With no rows the index is -1, getRowBounds returns null, and the height becomes 0.
        Rectangle rect = tree.getRowBounds(tree.getRowCount() - 1);
        int actualHeight = (rect == null) ? 0 : rect.y + rect.height;
        int actualWidth = tree.getPreferredScrollableViewportSize().width;

        // Resizing to the measured content makes tree.getWidth and getHeight, used for the clip
        // and doneY, agree with these values.
        tree.setSize(actualWidth, actualHeight);

        // Nothing to print: reports zero space used and both axes done.
        if (actualWidth == 0 || actualHeight == 0)
        {
            usedXValue = 0;
            usedYValue = 0;
            doneXFlag = true;
            doneYFlag = true;
            return;
        }

        // Adds one pixel on each side for the border drawn later.
        if (outsideLines)
        {
            actualWidth += 2;
            actualHeight += 2;
        }
        double scale = computeScale(actualWidth, w);

        // If the space offered is narrower than a full page would allow, nothing is printed and
        // both done flags stay false. E.g. tree width 800, w 400, pageWidth 600 gives scale 0.5,
        // which is below 0.75, so the call returns here.
        if (scale < computeScale(actualWidth, pageWidth))
        {
            usedXValue = 0;
            usedYValue = 0;
            doneXFlag = false;
            doneYFlag = false;
            return;
        }

        double logicScaleX = scale;

        double logicScaleY = scale;

        // Converts the offered area to tree pixels, e.g. w 400 at scale 0.5 gives 800.
        int viewportWidth = (int) (w / logicScaleX);

        int viewportHeight = (int) (h / logicScaleY);

        int viewportY = lastY;

        int viewportNewY;

        // height of the part of the tree printed in this call
        int printedHeight;

        // Finds the row at the bottom edge of the space offered; -1 comes back only when the tree
        // has no rows.
        int startRow = tree.getClosestRowForLocation(0, viewportY + viewportHeight);

        if (startRow == -1)
        {
            usedXValue = 0;
            usedYValue = 0;
            doneXFlag = false;
            doneYFlag = false;

            return;
        }

        // The row at the bottom edge is the row where the last band ended, so no whole row fits. A
        // full page height, or a height above getMaximumPaginationGap() * pageHeight, prints a
        // slice of that size (both branches also need bpFlag); otherwise nothing is used. E.g.
        // pageHeight 1000 and gap 0.20 give a threshold of 200, so a viewport of 150 prints
        // nothing.
        if (startRow == lastRow)
        {
            if (viewportHeight == pageHeight && bpFlag)
            {
                printedHeight = pageHeight;
            }
            else if (viewportHeight > (int) (getMaximumPaginationGap() * pageHeight) && bpFlag)
            {
                printedHeight = viewportHeight;
            }
            else
            {
                doneYFlag = false;

                doneXFlag = false;

                usedYValue = 0;

                usedXValue = 0;

                return;
            }

            viewportNewY = viewportY + printedHeight;
        }
        else
        {
            // Normal case: the band ends at the top of the edge row, or below it if it fits. E.g.
            // viewportY 0, height 100, 18-pixel rows: row 5 spans 90 to 108 and does not fit, so
            // 90 pixels print and the next band starts at row 5.
            Rectangle rowBounds = tree.getRowBounds(startRow);
            viewportNewY = rowBounds.y;

            // include the row found if it fits completely
            if (viewportNewY + rowBounds.height - viewportY <= viewportHeight)
            {
                startRow++;

                viewportNewY += rowBounds.height;
            }

            printedHeight = viewportNewY - viewportY;
        }

        double startX = 0;

        // Offsets are in tree pixels and turn negative when the tree is wider than the viewport;
        // LEFT and TOP keep 0.
        if (horizontalAlignment == J2Printer.CENTER)
        {
            startX = (double) (viewportWidth - actualWidth) / 2;
        }
        if (horizontalAlignment == J2Printer.RIGHT)
        {
            startX = (viewportWidth - actualWidth);
        }

        double startY = 0;

        if (verticalAlignment == J2Printer.CENTER)
        {
            startY = (double) (viewportHeight - printedHeight) / 2;
        }
        if (verticalAlignment == J2Printer.BOTTOM)
        {
            startY = (viewportHeight - printedHeight);
        }

        // A null Graphics only measures, but lastRow and lastY still advance below, so a measuring
        // call moves the position just as a printing call does.
        if (g != null)
        {
            boolean isEditable = tree.isEditable();

            // Editing is switched off while painting and restored afterwards.
            tree.setEditable(false);

            Graphics2D g2d = (Graphics2D) g;

            AffineTransform old = g2d.getTransform();

            g2d.scale(logicScaleX, logicScaleY);

            g2d.translate(startX, startY);

            if (outsideLines)
            {
                g2d.translate(1, 1);
            }

            // Shifting up by viewportY puts the band's first pixel at the top, and the clip keeps
            // rows above and below the band from being drawn.
            g2d.translate(0, -viewportY);

            g2d.setClip(0, viewportY, tree.getWidth(), printedHeight);

            try
            {
                tree.print(g2d);
            }
            catch (Exception ex)
            {
                // A paint failure is only reported, so the border and progress state are still
                // updated.
                System.err.println(decodeString(""));

                ex.printStackTrace();
            }

            if (outsideLines)
            {
                g2d.setColor(outsideLineColor);

                // Undoes the one-pixel inset so the rectangle surrounds the whole tree; the clip
                // limits it to the part inside this band.
                g2d.translate(-1, -1);

                g2d.setClip(0, viewportY, actualWidth, printedHeight + 2);

                g2d.drawRect(0, 0, actualWidth - 1, actualHeight - 1);
            }

            g2d.setTransform(old);

            tree.setEditable(isEditable);
        }

        lastRow = startRow;

        lastY = viewportNewY;

        // LEFT reports only the tree width and TOP only the band height; other alignments claim
        // the whole viewport. Scaling back converts to page units, and the int field truncates.
        usedXValue = (horizontalAlignment == J2Printer.LEFT)
                ? actualWidth : viewportWidth;

        usedYValue = (verticalAlignment == J2Printer.TOP)
                ? printedHeight : viewportHeight;

        usedXValue *= logicScaleX;

        usedYValue *= logicScaleY;

        doneXFlag = true;

        // Width is always finished in one pass, while height is finished once the next band would
        // start at or below the tree's bottom.
        doneYFlag = (lastY >= tree.getHeight());
    }

    /**
     * Never enlarges: returns 1.0 when the content is smaller than the space, otherwise the shrink
     * ratio, which is 1.0 when they are equal.
     */
    private double computeScale(int actualSize, int firstPartialSize)
    {
        return (actualSize < firstPartialSize) ? 1.0
                : ((double) firstPartialSize / actualSize);
    }
    /**
     * Space used by the last printFlowable call, in page units.
     */
    private int usedXValue = 0;
    private int usedYValue = 0;
    private boolean doneXFlag =
            false;
    private boolean doneYFlag =
            false;

    public int usedX()
    {
        return usedXValue;
    }

    public int usedY()
    {
        return usedYValue;
    }

    public boolean doneX()
    {
        return doneXFlag;
    }

    public boolean doneY()
    {
        return doneYFlag;
    }

    /**
     * Rewinds to the first row and clears the last results so the tree can be printed again from
     * the top.
     */
    public void resetFlowable()
    {
        lastRow = 0;
        lastY = 0;

        doneYFlag = false;
        doneXFlag = false;

        usedYValue = 0;
        usedXValue = 0;
    }

    public void setMaximumPages(int pages)
    {
        setMaximumPages(1, pages);
    }


    final long getSerialVersionId()
    {
        // Combines PrintLayout.getCounter() with this class's constant through
        // PrintLayout.computeKey; the header getters compare the result with
        // PrintLayout.expectedKey().
        return (PrintLayout.computeKey(PrintLayout.getCounter(),
                                       getKeyConstant()));
    }

    private final long getKeyConstant()
    {
        return 1302818696334079L;
    }

    final Object getLeftHeaderOrDefault(int pageChanged)
    {
        // When the key differs, a fixed string is returned; otherwise the per-page setting is
        // used, or PrintLayout.defaults when that setting is null.
        return (getSerialVersionId() != PrintLayout.expectedKey()) ? decodeString("")
                : (settings.getHeaderLeftAt(pageChanged) != null)
                ? settings.getHeaderLeftAt(pageChanged)
                : PrintLayout.defaults.getHeaderLeftAt(pageChanged);
    }

    final Object getCenterHeaderOrDefault(int pageChanged)
    {
        return (getSerialVersionId() != PrintLayout.expectedKey()) ? decodeString("")
                : (settings.getHeaderCenterAt(pageChanged) != null)
                ? settings.getHeaderCenterAt(pageChanged)
                : PrintLayout.defaults.getHeaderCenterAt(pageChanged);
    }

    final Object getRightHeaderOrDefault(int pageChanged)
    {
        return (getSerialVersionId() != PrintLayout.expectedKey()) ? decodeString("")
                : (settings.getHeaderRightAt(pageChanged) != null)
                ? settings.getHeaderRightAt(pageChanged)
                : PrintLayout.defaults.getHeaderRightAt(pageChanged);
    }

    final Font getHeaderFontOrDefault(int pageChanged)
    {
        // When the key differs, a plain (style 0) 10-point font is built; otherwise it falls back
        // from settings to defaults like the other header getters.
        return (getSerialVersionId() != PrintLayout.expectedKey()) ? (new Font(decodeString(""),
                0,
                10))
                : (settings.getHeaderFontAt(pageChanged) != null)
                ? settings.getHeaderFontAt(pageChanged)
                : PrintLayout.defaults.getHeaderFontAt(pageChanged);
    }

    /**
     * Sets the tree printed. If the input is null, a new default tree is used.
     *
     * @param tree tree to be printed
     */
    public void setTree(JTree tree)
    {
        if (tree == null)
        {
            this.tree = new JTree();

            if (J2Printer.bypassCheck != 0)
            {
                this.tree = tree;
            }
        }
        else
        {
            this.tree = tree;
        }

        // Forces printFlowable to lay out the new tree before measuring it.
        layoutPending = true;

        fireChange(decodeString(""));
    }

    /**
     * Gets the tree printed.
     *
     * @return the tree
     */
    public synchronized JTree getTree()
    {
        return tree;
    }

    /**
     * Sets the centered horizontally flag. A value of true is equal to setHorizontalAlignment(0)
     * and a value of false is equal to setHorizontalAlignment(-1).
     *
     * @param flag the new flag value
     */

    public void setCenteredHorizontally(boolean flag)
    {
        if (flag)
        {
            setHorizontalAlignment(J2Printer.CENTER);

            if (J2Printer.bypassCheck != 0)
            {
                setHorizontalAlignment(J2Printer.LEFT);
            }
        }
        else
        {
            setHorizontalAlignment(J2Printer.LEFT);
        }

        // The alignment setter has already fired its own event, so each call to this method sends
        // two.
        fireChange(decodeString(""));
    }

    /**
     * Gets the centered horizontally flag.
     *
     * @return is the tree centered
     */

    public synchronized boolean isCenteredHorizontally()
    {
        return horizontalAlignment == J2Printer.CENTER;
    }

    /**
     * Sets the centered vertically flag. A value of true is equal to setVerticalAlignment(0)
     * and a value of false is equal to setVerticalAlignment(-1).
     *
     * @param flag the new flag
     */

    public void setCenteredVertically(boolean flag)
    {
        if (flag)
        {
            setVerticalAlignment(J2Printer.CENTER);

            if (J2Printer.bypassCheck != 0)
            {
                setVerticalAlignment(J2Printer.TOP);
            }
        }
        else
        {
            setVerticalAlignment(J2Printer.TOP);
        }

        fireChange(decodeString(""));
    }

    /**
     * Gets the centered vertically flag.
     *
     * @return is the tree centered
     */

    public synchronized boolean isCenteredVertically()
    {
        return verticalAlignment == J2Printer.CENTER;
    }

    public void setHorizontalAlignment(int alignment)
    {
        horizontalAlignment = alignment;

        fireChange(decodeString(""));
    }

    public synchronized int getHorizontalAlignment()
    {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(int alignment)
    {
        verticalAlignment = alignment;

        fireChange(decodeString(""));
    }

    public synchronized int getVerticalAlignment()
    {
        return verticalAlignment;
    }

    public void setOutsideLines(boolean newOutsideLines)
    {
        outsideLines = newOutsideLines;

        fireChange(decodeString(""));
    }

    public synchronized boolean isOutsideLines()
    {
        return outsideLines;
    }

    public void setOutsideLineColor(Color newOutsideLineColor)
    {
        outsideLineColor = newOutsideLineColor;

        fireChange(decodeString(""));
    }

    public synchronized Color getOutsideLineColor()
    {
        return outsideLineColor;
    }

    /**
     * Sets the maximum pagination gap as a fraction of the page height. It is set to 0.20
     * by default. Values of 1.0 or more are stored as 0.99.
     *
     * @param newMaximumPaginationGap the new gap
     */
    public synchronized void setMaximumPaginationGap(double newMaximumPaginationGap)
    {
        // Only values of 1.0 or more are clamped; negative values are stored as they are and make
        // every positive viewport height pass the gap test in printFlowable.
        maximumPaginationGap = newMaximumPaginationGap;

        if (maximumPaginationGap >= 1.0)
        {
            maximumPaginationGap = 0.99;
        }

        fireChange(decodeString(""));
    }

    /**
     * Gets the maximum pagination gap as a fraction of the page height.
     */
    public synchronized double getMaximumPaginationGap()
    {
        return maximumPaginationGap;
    }
    private PropertyChangeSupport changeSupport =
            new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Fires PropertyChangeEvent for the key given.
     */
    private void fireChange(String key)
    {
        // PropertyChangeSupport drops an event only when old and new values are equal and
        // non-null, so passing null for both always delivers it.
        changeSupport.firePropertyChange(key, null, null);
    }

    /**
     * Each character is XORed with a key chosen by its index mod 5: 71, 92, 70, 95 for remainders
     * 0 to 3, and 62 for remainder 4. The output has the input's length.
     */
    private static String decodeString(String key)
    {
        char[] chars = key.toCharArray();

        for (int i = 0, len = chars.length; i < len; i++)
        {
            int c = 62;
            switch (i % 5)
            {
                case 0:
                    c = 71;
                    break;
                case 1:
                    c = 92;
                    break;
                case 2:
                    c = 70;
                    break;
                case 3:
                    c = 95;
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }
}
