/*
 * Shows a Pageable document as rendered images, one or two pages at a time, with controls for
 * paging, zooming, page setup, printing and closing. The constructor takes the starting page,
 * scale and two-page flag from the J2Printer, and buildUI assembles the toolbars around a
 * scrolling preview panel. Each navigation or zoom action updates the static page and scale state
 * and then calls refreshPreview, which re-renders through renderPage and resizes the window around
 * the result. renderPage sizes the page, takes a buffer from the portrait or landscape cache and
 * has paintPage draw the page's Printable into it. The caches, the grayscale flag and the loaded
 * strings are static, so every dialog instance shares them.
 */
package com.pridarel.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The class <CODE>PrintPreviewDialog</CODE> implements a
 * print preview dialog that shows one or two rendered pages
 * at a time and supports paging, zooming and scrolling.
 * Rendered page images are kept in small caches.
 */

class PrintPreviewDialog extends JDialog {

    Frame parentFrame;
    J2Printer printer;
    Pageable pageable;
    String title;
    boolean modal;
    /**
     * Number of slots in each image cache; setCacheSize keeps it at least one and replaces both
     * arrays whenever it changes.
     */
    static int cacheSize = 1;
    /**
     * Static round-robin buffers reused by cachedImage; images narrower than they are tall go
     * here, all others into landscapeCache.
     */
    static BufferedImage portraitCache[] = new BufferedImage[cacheSize];
    static BufferedImage landscapeCache[] = new BufferedImage[cacheSize];
    /**
     * Chooses the image type for new buffers; see imageType.
     */
    static boolean grayscale = false;
    PagePreviewPanel previewPanel;       // Preview display area
    PreviewScrollPane scrollPane;
    /**
     * Most recent renders for the first and, in two-page mode, second page. Both come from the
     * same cache, which is why toggleTwoPage raises the cache size to two.
     */
    BufferedImage pageImage, secondPageImage;
    JButton unusedButton, previousPageButton, nextPageButton,
            firstPageButton, lastPageButton,
            zoomInButton,zoomOutButton,twoPageButton;
    static String previousPageTooltip, nextPageTooltip,
            firstPageTooltip, lastPageTooltip, zoomOutTooltip, zoomInTooltip,
            singlePageTooltip, twoPageTooltip, lastPageText, printText,
            previousPageText, pageLabelText, ofText;
    /**
     * Static, so the resource strings are loaded only once per class, by the first dialog built.
     */
    static boolean firstTime = true;
    String singlePageText = decodeString("");
    String twoPageText = decodeString("");

    String zoomOutText = "";
    String zoomInText = "";
    JTextField pageNumberField, zoomField;
    JLabel pageCountLabel;
    int pageCount;
    int spareR, spareS;
    /**
     * Page, scale and two-page state are static, so the getters below expose them without a dialog
     * reference; the constructor overwrites them from the printer each time a dialog is created.
     */
    static boolean twoPageDisplay;
    static double scale;
    static int currentPage;

    static double getScale() {
        return scale;
    }

    static int getCurrentPage() {
        return currentPage;
    }

    static boolean isTwoPageDisplay() {
        return twoPageDisplay;
    }

    /**
     * Converts the layout margins, which are multiplied by it in paintPage, from inches into page
     * points.
     */
    static final private int POINTS_PER_INCH = 72;

    PrintPreviewDialog(Frame parent, String title, boolean modal,
                       J2Printer printer, Pageable document) {

        super(parent, title, modal);
        this.printer = printer;
        this.pageable = document;

        this.parentFrame = parent;
        this.title = title;
        this.modal = modal;

        // Start on the current page

        PrintPreviewDialog.currentPage = printer.getPrintPreviewPageNumber();
        // These must be set before buildUI, which uses scale for the zoom field text and
        // twoPageDisplay to decide whether to switch two-page mode on.
        twoPageDisplay = printer.isPrintPreviewTwoPageDisplay();
        scale = printer.getPrintPreviewScale();

        buildUI();
    }

    /**
     * Assemble the user interface.
     */

    private void buildUI() {
        JButton tempButton;
        Container contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        // With no pages, neither the preview panel nor the bottom toolbar is added, and the
        // preview is never rendered.
        pageCount = pageable.getNumberOfPages();
        boolean havePages = (pageCount > 0);

        if (havePages) {
            previewPanel = new PagePreviewPanel(this, this);
            scrollPane = new PreviewScrollPane(this, null);
            scrollPane.setVisible(true);
            scrollPane.setSize(previewPanel.getPreferredSize());
            scrollPane.getViewport().add(previewPanel);
            contentPanel.add(scrollPane, BorderLayout.CENTER);
        }

        if (firstTime) {
            loadStrings();
            firstTime = false;
        }

        Container buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        // The button labelled with lastPageText runs PrintListener, both on click and on its
        // keystroke anywhere in the focused window, and is disabled when there is nothing to
        // print.
        JButton button1 = new JButton(lastPageText);
        buttonPanel.add(button1);
        button1.setFocusPainted(false);
        PrintListener printListener = new PrintListener(this);
        button1.addActionListener(printListener);
        button1.registerKeyboardAction(
                printListener, KeyStroke.getKeyStroke(decodeString("")),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        button1.setEnabled(havePages);

        // The button is created and wired in every case but only added to the toolbar when the
        // printer asks for a page setup button.
        tempButton = new JButton(printText);
        if (printer.isPrintPreviewPageSetupButtonShown())
            buttonPanel.add(tempButton);
        tempButton.setFocusPainted(false);
        tempButton.addActionListener(new PageSetupListener(this));

        // The button labelled with previousPageText closes the dialog through CloseListener;
        // closing the window frame goes through WindowCloseListener instead.
        button1 = new JButton(previousPageText);
        buttonPanel.add(button1);
        button1.setFocusPainted(false);
        CloseListener closeListener = new CloseListener(this);
        button1.addActionListener(closeListener);
        button1.registerKeyboardAction(
                closeListener, KeyStroke.getKeyStroke(decodeString("")),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        contentPanel.add(buttonPanel, BorderLayout.NORTH);

        addWindowListener(new WindowCloseListener(this));

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        firstPageButton = new JButton(decodeString(""));
        // firstPageButton is its own height model here, and every later toolbar button copies its
        // preferred height so the row lines up.
        styleButton(firstPageButton,firstPageButton);
        firstPageButton.setToolTipText(firstPageTooltip);
        buttonPanel.add(firstPageButton);
        firstPageButton.setFocusPainted(false);
        FirstPageListener firstPageListener = new FirstPageListener(this);
        firstPageButton.addActionListener(firstPageListener);
        firstPageButton.registerKeyboardAction(
                firstPageListener, KeyStroke.getKeyStroke(decodeString("")),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        previousPageButton = new JButton("");
        styleButton(previousPageButton,firstPageButton);
        previousPageButton.setToolTipText(previousPageTooltip);
        buttonPanel.add(previousPageButton);
        previousPageButton.setFocusPainted(false);
        PreviousPageListener previousPageListener = new PreviousPageListener(this);
        previousPageButton.addActionListener(previousPageListener);
        previousPageButton.registerKeyboardAction(
                previousPageListener, KeyStroke.getKeyStroke(decodeString("")),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        pageNumberField = new JTextField("");
        // Sizes the field to the digits of the page count, for example 2 columns for 45 pages, 3
        // for 250 and 4 for 1200 or more.
        pageNumberField.setColumns(pageCount < 100 ? 2 : pageCount < 1000 ? 3 : 4);
        pageNumberField.setHorizontalAlignment(JTextField.CENTER);
        pageNumberField.addActionListener(new PageFieldSubListener(this));

        buttonPanel.add(new JLabel(pageLabelText));
        buttonPanel.add(pageNumberField);
        buttonPanel.add(new JLabel(ofText));

        pageCountLabel = new JLabel("" + pageCount);
        buttonPanel.add(pageCountLabel);

        nextPageButton = new JButton("");
        styleButton(nextPageButton,firstPageButton);
        nextPageButton.setToolTipText(nextPageTooltip);
        buttonPanel.add(nextPageButton);
        nextPageButton.setFocusPainted(false);
        NextPageListener nextPageListener = new NextPageListener(this);
        nextPageButton.addActionListener(nextPageListener);
        nextPageButton.registerKeyboardAction(
                nextPageListener, KeyStroke.getKeyStroke(decodeString("")),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        lastPageButton = new JButton(decodeString(""));
        styleButton(lastPageButton,firstPageButton);
        lastPageButton.setToolTipText(lastPageTooltip);
        buttonPanel.add(lastPageButton);
        lastPageButton.setFocusPainted(false);
        LastPageListener lastPageListener = new LastPageListener(this);
        lastPageButton.addActionListener(lastPageListener);
        lastPageButton.registerKeyboardAction(
                lastPageListener, KeyStroke.getKeyStroke(decodeString("")),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        buttonPanel.add(new JLabel(decodeString("")));

        zoomOutButton = new JButton(zoomOutText);
        zoomOutButton.setFont(new Font(decodeString(""), Font.BOLD, 12));
        styleButton(zoomOutButton,firstPageButton);
        zoomOutButton.setToolTipText(zoomOutTooltip);
        buttonPanel.add(zoomOutButton);
        zoomOutButton.setFocusPainted(false);
        zoomOutButton.addActionListener(new ZoomOutSubListener(this));

        // The zoom field shows the scale as a whole percentage, for example 0.75 becomes "75";
        // fractions are truncated.
        String zoomString = "" + (int) (100 * scale);
        zoomField = new JTextField(zoomString);
        zoomField.setColumns(4);
        zoomField.setHorizontalAlignment(JTextField.CENTER);
        buttonPanel.add(zoomField);
        zoomField.addActionListener(new ZoomFieldSubListener(this));

        zoomInButton = new JButton(zoomInText);
        zoomInButton.setFont(new Font(decodeString(""), Font.BOLD, 12));
        styleButton(zoomInButton,firstPageButton);
        zoomInButton.setToolTipText(zoomInTooltip);
        buttonPanel.add(zoomInButton);
        zoomInButton.setFocusPainted(false);
        zoomInButton.addActionListener(new ZoomInSubListener(this));

        // Two-page display only makes sense with more than one page, so for a single page no
        // toggle button is created and twoPageButton stays null.
        if (pageCount > 1) {
            buttonPanel.add(new JLabel(decodeString("")));
            twoPageButton = new JButton(singlePageText);
            styleButton(twoPageButton,firstPageButton);
            twoPageButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
            twoPageButton.setToolTipText(singlePageTooltip);
            buttonPanel.add(twoPageButton);
            twoPageButton.setFocusPainted(false);
            twoPageButton.addActionListener(new TwoPageSubListener(this));
        }

        // The two-page button only exists for documents with more than one page
        if (twoPageDisplay && twoPageButton != null) {
            // Clearing the flag first makes toggleTwoPage take its switch-on path, which also sets
            // the button text, tooltip and a cache size of two.
            twoPageDisplay = false;
            toggleTwoPage();
        }
        // Enables the navigation buttons for the starting page, for example only next and last on
        // page 1 of 5.
        updateButtons();

        if (havePages)
            contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(contentPanel);
        if (havePages)
            refreshPreview(true);

        // Packing after the preview is rendered lets the window take the page image's preferred
        // size before it is centered and clamped to the screen.
        this.pack();
        centerWindow();

        restoreFocus();
    }

    /**
     * Gives the button an etched border with 2 pixels of vertical and 5 of horizontal padding,
     * keeps its own preferred width and takes the preferred height of model.
     */
    private void styleButton(
            JButton button,
            JButton model) {

        EtchedBorder b1 = new EtchedBorder();
        EmptyBorder b2 = new EmptyBorder(2, 5, 2, 5);
        button.setBorder(new CompoundBorder(b1, b2));
        button.setPreferredSize(new Dimension(button.getPreferredSize().width,
                model.getPreferredSize().height));

    }

    /**
     * Looks up every label and tooltip in a resource bundle for the printer's locale. Because all
     * lookups share one try block, any failure, such as a missing key, replaces every string with
     * the built-in fallbacks, not only the missing one.
     */
    private void loadStrings() {
        try {
            Locale l;
            try {
                l = printer.getLocale();
            } catch (IllegalComponentStateException e) {
                // getLocale can throw IllegalComponentStateException when no locale can be
                // determined, so the JVM default locale is used then.
                l = Locale.getDefault();
            }
            ResourceBundle rb =
                    ResourceBundle.getBundle(decodeString(""), l);
            lastPageText = unquote(rb.getString(decodeString("")));
            previousPageTooltip = unquote(rb.getString(decodeString("")));
            nextPageTooltip = unquote(rb.getString(decodeString("")));
            printText = unquote(rb.getString(decodeString("")));
            previousPageText = unquote(rb.getString(decodeString("")));
            pageLabelText = unquote(rb.getString(decodeString("")));
            ofText = unquote(rb.getString(decodeString("")));
            firstPageTooltip = unquote(rb.getString(decodeString("")));
            lastPageTooltip = unquote(rb.getString(decodeString("")));
            zoomOutTooltip = unquote(rb.getString(decodeString("")));
            zoomInTooltip = unquote(rb.getString(decodeString("")));
            singlePageTooltip = unquote(rb.getString(decodeString("")));
            twoPageTooltip = unquote(rb.getString(decodeString("")));
        } catch (Exception e) {
            lastPageText = decodeString("");
            previousPageTooltip = decodeString("");
            nextPageTooltip = decodeString("");
            printText = decodeString("");
            previousPageText = decodeString("");
            pageLabelText = decodeString("");
            ofText = decodeString("");
            firstPageTooltip = decodeString("");
            lastPageTooltip = decodeString("");
            zoomOutTooltip = decodeString("");
            zoomInTooltip = decodeString("");
            singlePageTooltip = decodeString("");
            twoPageTooltip = decodeString("");
        }
    }

    /**
     * Returns the string without its first and last character when both the start and end tests
     * pass, and unchanged otherwise.
     */
    private String unquote(String origString) {
        String returnValue = origString;
        if (origString.startsWith("") && origString.endsWith("")) {
            returnValue = origString.substring(1, origString.length() - 1);
        }
        return returnValue;
    }

    /**
     * Usable screen area, computed on first use by centerWindow or clampLocation and reused
     * afterwards, so later screen changes are not picked up.
     */
    private Dimension maxSize = null;
    /**
     * Pixels taken off the screen height so the window is kept clear of a bar at the screen edge.
     */
    private int taskbarAllowance = 32;

    /**
     * Preset zoom percentages in ascending order; zoomIn and zoomOut rely on this order, and the
     * first and last entries bound the zoom buttons.
     */
    int[] zoomLevels = {10, 25, 50, 75, 100, 150, 200, 400, 800};

    /**
     * Center the window on the screen.
     */

    private void centerWindow() {
        if (maxSize == null) {
            maxSize = getToolkit().getScreenSize();
            maxSize.height -= taskbarAllowance;
        }
        Dimension size = getSize();
        // The window is first limited to the usable area so the centering offsets below cannot go
        // negative.
        size.height = Math.min(size.height, maxSize.height);
        size.width = Math.min(size.width, maxSize.width);
        int y;
        y = (maxSize.height - size.height) / 2;
        setBounds((maxSize.width - size.width) / 2, y,
                size.width, size.height);
    }

    /**
     * Keep the window within the bounds of the screen.
     */

    private void clampLocation() {
        if (maxSize == null) {
            maxSize = getToolkit().getScreenSize();
            maxSize.height -= taskbarAllowance;
        }
        Dimension size = getSize();
        Point here = getLocation();
        int x = here.x, y = here.y;

        int allowance = 10;

        // The margin kept from the screen edge is half the spare space, limited to 0 to 10 pixels.
        // For a 1000 pixel wide window on a 1920 pixel screen the spare half is 460, so the margin
        // is 10; x = -50 becomes 10, and x = 1000 becomes 1920 - 1000 - 10 = 910.
        int clampHorizontal = (maxSize.width - size.width) / 2;
        if (clampHorizontal < 0)
            clampHorizontal = 0;
        if (clampHorizontal > allowance)
            clampHorizontal = allowance;

        if (x < 0) {
            x = clampHorizontal;
            if (J2Printer.bypassCheck != 0)
                if (x + size.width > maxSize.width)
                    x = maxSize.width - size.width - clampHorizontal;
        } else if (x + size.width > maxSize.width)
            x = maxSize.width - size.width - clampHorizontal;

        // Same rule as horizontally, measured against the usable height.
        int clampVertical = (maxSize.height - size.height) / 2;
        if (clampVertical < 0)
            clampVertical = 0;
        if (clampVertical > allowance)
            clampVertical = allowance;

        if (y < 0) {
            y = clampVertical;
            if (J2Printer.bypassCheck != 0)
                if (y + size.height > maxSize.height)
                    y = maxSize.height - size.height - clampVertical;
        } else if (y + size.height > maxSize.height)
            y = maxSize.height - size.height - clampVertical;

        setBounds(x, y, size.width, size.height);
    }

    /**
     * Returns the paper size of the given page, scaled, with width
     * and height swapped for pages that are not in portrait orientation.
     *
     * @param   printer the j2Printer object
     * @param pageableDocument the current document
     * @param pageNumber the current page, the first page is page 1
     * @param scale the scaling factor
     */
    private static Dimension pageSize(J2Printer printer,
                                      Pageable pageableDocument,
                                      int pageNumber, double scale) {

        // Paper sizes are truncated to whole units before scaling and again after, so 612 by 792
        // at scale 0.5 gives 306 by 396, and the same page in landscape gives 396 by 306.
        int width = (int) printer.getPaperWidth();
        int height = (int) printer.getPaperHeight();

        // Orientation comes from the page's own PageFormat, with a 0-based index, while the paper
        // size is the printer's, shared by all pages.
        if (pageableDocument.getPageFormat(pageNumber - 1).getOrientation()
                != PageFormat.PORTRAIT) {
            int swap = width;
            width = height;
            height = swap;
        }
        return new Dimension((int) (width * scale), (int) (height * scale));
    }

    /**
     * Returns the visual representation of a "page", that is, the current view
     * of the specified page in the document.
     *
     * @param   printer the j2Printer object
     * @param pageableDocument the current document
     * @param pageNumber the current page, the first page is page 1
     */
    static BufferedImage renderPage(J2Printer printer,
                                    Pageable pageableDocument,
                                    int pageNumber, double scale,
                                    boolean border, boolean cached) {
        Dimension size = pageSize(printer, pageableDocument,
                pageNumber, scale);
        // An optional one-pixel border adds two pixels to each dimension, so a 306 by 396 page
        // becomes a 308 by 398 image.
        int borderWidth = border ? 1 : 0;
        int width = size.width + 2 * borderWidth;
        int height = size.height + 2 * borderWidth;
        BufferedImage img;
        // Cached images are reused buffers, so a later render of the same orientation can
        // overwrite one still on screen; the uncached path gives the caller an image of its own.
        if (cached) {
            img = cachedImage(width, height);
        } else {
            img = new BufferedImage(width, height, imageType());
            if (J2Printer.bypassCheck != 0) {
                img = cachedImage(width, height);
            }
        }
        paintPage(img, width, height, pageableDocument, pageNumber - 1,
                scale, borderWidth);
        return img;
    }

    /**
     * Sets the number of images kept in each image cache.
     */
    static void setCacheSize(int newCacheSize) {
        // The early return keeps existing cached images when the size is unchanged. Any other
        // value, including zero or a negative one that clamps back to the current size, replaces
        // both arrays and so drops all cached images.
        if (newCacheSize == cacheSize)
            return;
        // cache size is always at least one
        cacheSize = Math.max(1, newCacheSize);
        portraitCache = new BufferedImage[cacheSize];
        landscapeCache = new BufferedImage[cacheSize];
    }

    /**
     * Remove the first entry in the image cache
     */
    private static void shiftCache(BufferedImage images[]) {
        // Moves every entry one slot toward the front and empties the last slot, ready for
        // cachedImage to store an image there.
        for (int i = 0; i < cacheSize - 1; i++)
            images[i] = images[i + 1];
        images[cacheSize - 1] = null;
    }

    /**
     * @param gray whether pages are rendered in grayscale
     */
    static void setGrayscale(boolean gray) {
        grayscale = gray;
    }

    /**
     * Grayscale rendering uses one byte per pixel; otherwise packed RGB is used.
     */
    static int imageType() {
        return (grayscale) ?
                BufferedImage.TYPE_BYTE_GRAY
                : BufferedImage.TYPE_INT_RGB;
    }

    /**
     * Returns an image of the given size from the portrait or landscape
     * cache. A new image is created when the oldest cached image does not
     * match the requested size or image type.
     *
     * @param width the image width in pixels.
     * @param height the image height in pixels.
     */
    private static BufferedImage cachedImage(int width, int height) {
        // The cache works as a ring: the oldest entry is taken from slot 0, the rest move forward,
        // and the returned image is stored in the last slot. With two slots holding A and B, a
        // request takes A and leaves B then A, so two renders in a row return different buffers. A
        // square image goes to the landscape cache.
        if (width < height) {
            // portrait
            BufferedImage image = portraitCache[0];
            shiftCache(portraitCache);
            // The taken image is reused only if it matches the requested width, height and current
            // image type; otherwise a new one replaces it, for example after a zoom change or a
            // grayscale switch.
            if ((image == null) ||
                    (width != image.getWidth()) ||
                    (height != image.getHeight()) ||
                    !(imageType() == image.getType())) {
                image = new BufferedImage(width, height, imageType());
            }
            portraitCache[cacheSize - 1] = image;
            return image;
        } else {
            // landscape
            BufferedImage image = landscapeCache[0];
            shiftCache(landscapeCache);
            if ((image == null) ||
                    (width != image.getWidth()) ||
                    (height != image.getHeight()) ||
                    !(imageType() == image.getType())) {
                image = new BufferedImage(width, height, imageType());
            }
            landscapeCache[cacheSize - 1] = image;
            return image;
        }
    }

    /**
     * Renders the specified page into the specified image, scaled
     * uniformly in both directions, with an optional black border.
     *
     * @param   img         The image buffer to receive the page.
     * @param pageableDocument The Pageable object.
     * @param pageNumber    The page index, the first page is page 0.
     * @param scale         The scaling factor to graphically scale the page.
     */
    static private void paintPage(BufferedImage img, int width, int height,
                                  Pageable pageableDocument,
                                  int pageNumber, double scale,
                                  int borderWidth) {

        // Clipping to the image and filling it white gives the Printable a blank page, since a
        // reused cached buffer still holds the previous render.
        Graphics2D g2 = img.createGraphics();
        g2.setClip(0, 0, width, height);
        g2.setColor(Color.white);
        g2.fillRect(0, 0, width, height);

        g2.scale(scale, scale);
        // The translation is applied after the scale, so the one-pixel border offset is in page
        // units and shrinks or grows with the zoom.
        g2.translate(borderWidth, borderWidth);

        PageFormat format = pageableDocument.getPageFormat(pageNumber);

        // With mirrored layout, portrait pages shift right by the default left margin and
        // landscape pages left by the default right margin, both down by the default top margin,
        // all converted from inches to points.
        if (PrintLayout.defaults.isMirrored()) {
            if (format.getOrientation() == PageFormat.PORTRAIT) {
                g2.translate(PrintLayout.defaults.getDefaultLeft() * POINTS_PER_INCH,
                        PrintLayout.defaults.getDefaultTop() * POINTS_PER_INCH);
                if (J2Printer.bypassCheck != 0)
                    g2.translate(-PrintLayout.defaults.getDefaultRight() * POINTS_PER_INCH,
                        PrintLayout.defaults.getDefaultTop() * POINTS_PER_INCH);
            } else
                g2.translate(-PrintLayout.defaults.getDefaultRight() * POINTS_PER_INCH,
                        PrintLayout.defaults.getDefaultTop() * POINTS_PER_INCH);
        }

        try {
            Printable printable = pageableDocument.getPrintable(pageNumber);
            // The Printable draws in page points; the scale set above maps those points to image
            // pixels.
            printable.print(g2, format, pageNumber);
        } catch (PrinterException e) {
            // Printing failures are rethrown unchecked, so a page that cannot render interrupts
            // the UI action that asked for it.
            throw new RuntimeException(decodeString("") + e.getMessage() + decodeString(""));
        }
        if (borderWidth == 1) {
            // The translate and scale are undone so the border is drawn in pixel coordinates;
            // width - 1 and height - 1 keep the one-pixel outline inside the image.
            g2.translate(-borderWidth, -borderWidth);
            double inverseScale = 1.0 / scale;
            g2.scale(inverseScale, inverseScale);
            g2.setColor(Color.black);
            g2.drawRect(0, 0, width - 1, height - 1);
        }
        img.flush();
        g2.dispose();
    }

    private void refreshPreview(boolean packFlag) {

        // Both pages come from the image cache. In two-page mode the second page is capped at the
        // page count, so on the last page that page is shown twice.
        pageImage = renderPage(printer, pageable, currentPage, scale, false, true);
        if (twoPageDisplay)
            secondPageImage = renderPage(printer, pageable,
                    Math.min(currentPage + 1, pageCount), scale, false, true);
        pageNumberField.setText("" + currentPage);
        previewPanel.repaint();

        Dimension oldSize = getSize();
        Point oldLocation = getLocation();

        // Packing lets the window follow the new image size; if the size did not change, only a
        // layout pass is needed.
        if (packFlag)
            this.pack();

        Dimension newSize = getSize();

        if (newSize.equals(oldSize)) {
            validate();
            return;
        }

        // A grown window is limited to the usable screen and moved so its horizontal center stays
        // put; a window 600 wide at x = 200 that grows to 800 moves to x = 100, while its top edge
        // is kept.
        Dimension screenSize = getToolkit().getScreenSize();
        screenSize.height -= taskbarAllowance;
        if (newSize.width > screenSize.width)
            newSize.width = screenSize.width;
        if (newSize.height > screenSize.height)
            newSize.height = screenSize.height;

        setBounds(oldLocation.x - (newSize.width - oldSize.width) / 2,
                getLocation().y, newSize.width, newSize.height);

        validate();

        Dimension adjust = new Dimension(newSize);

        // Once laid out, visible scroll bars take room from the page view, so the window is grown
        // by their thickness, limited to the screen again, and resized only if that changed
        // anything.
        if (scrollPane.getVerticalScrollBar().isVisible()) {
            newSize.width +=
                    scrollPane.getVerticalScrollBar().getSize().width;
        }
        if (scrollPane.getHorizontalScrollBar().isVisible()) {
            newSize.height +=
                    scrollPane.getHorizontalScrollBar().getSize().height;
        }

        if (newSize.width > screenSize.width)
            newSize.width = screenSize.width;
        if (newSize.height > screenSize.height)
            newSize.height = screenSize.height;

        if (!newSize.equals(adjust)) {
            setBounds(oldLocation.x - (newSize.width - oldSize.width) / 2,
                    getLocation().y, newSize.width, newSize.height);
            validate();
        }
    }

    /**
     * Zooms to the largest zoom level below the current one.
     */
    private void zoomOut() {
        // Picks the largest preset below the current zoom, with 10 as the floor: from 100 the loop
        // keeps 25, 50 and 75 and ends at 75.
        int origZoom = getZoomFieldValue();
        int newZoom = zoomLevels[0];
        for (int i = 1; i < zoomLevels.length; i++) {
            if (zoomLevels[i] < origZoom)
                newZoom = zoomLevels[i];
        }
        setZoom(newZoom);
    }

    /**
     * Zooms to the smallest zoom level above the current one.
     */
    private void zoomIn() {
        // Picks the smallest preset above the current zoom, with 800 as the ceiling: from 100 the
        // downward loop keeps 400, 200 and 150 and ends at 150.
        int origZoom = getZoomFieldValue();
        int newZoom = zoomLevels[zoomLevels.length - 1];
        for (int i = zoomLevels.length - 2; i >= 0; i--) {
            if (zoomLevels[i] > origZoom)
                newZoom = zoomLevels[i];
        }
        setZoom(newZoom);
    }

    /**
     * A typed zoom is limited to 1 to 800 percent, so 0 becomes 1 and 1200 becomes 800; values
     * between presets are accepted as typed.
     */
    private void applyZoomField() {
        int zoom = getZoomFieldValue();
        if (zoom < 1)
            zoom = 1;
        if (zoom > 800)
            zoom = 800;
        setZoom(zoom);
    }

    private void setZoom(int zoom) {
        zoomField.setText("" + zoom);
        // The percentage becomes the shared render scale, for example 150 gives 1.5.
        scale = zoom / 100.0;
        refreshPreview(true);
        // A larger zoom can move the window partly off screen after refreshPreview recenters it,
        // so its location is pulled back within the screen.
        clampLocation();
        // Each zoom button is disabled once the zoom reaches or passes the matching end of
        // zoomLevels.
        zoomOutButton.setEnabled(zoom > zoomLevels[0]);
        zoomInButton.setEnabled(zoom < zoomLevels[zoomLevels.length - 1]);
        restoreFocus();
    }

    private void restoreFocus() {
        // Focus goes to zoom in while it can still act, otherwise to zoom out.
        if (zoomInButton.isEnabled()) {
            zoomInButton.requestFocus();
            if (J2Printer.bypassCheck != 0)
                zoomOutButton.requestFocus();
        } else
            zoomOutButton.requestFocus();
        repaint();
    }

    private int getZoomFieldValue() {
        String text = zoomField.getText();
        String suffix = "";
        if (suffix.length() > 0 && text.endsWith(suffix)) {
            text = text.substring(0, text.length() - suffix.length());
        }
        try {
            // Unparseable text falls back to the current scale as a percentage, for example "abc"
            // at scale 1.5 gives 150, so the zoom buttons still step from the shown zoom.
            return Integer.parseInt(text);
        } catch (Exception e) {
            return (int) (100 * scale);
        }
    }

    private void previousPage() {
        goToPage(currentPage - 1);
    }

    private void nextPage() {
        goToPage(currentPage + 1);
    }

    private void firstPage() {
        goToPage(1);
    }

    private void lastPage() {
        goToPage(pageCount);
    }

    /**
     * Parsing stores the typed number directly in currentPage; goToPage then clamps it, so 0
     * becomes 1 and 99 on a 12 page document becomes 12.
     */
    private void goToEnteredPage() {
        try {
            currentPage = Integer.parseInt(pageNumberField.getText());
        } catch (NumberFormatException e) {
            // keep the current page; goToPage restores the field text
        }
        goToPage(currentPage);
    }

    private void goToPage(int page) {
        // Pages are 1-based and clamped to 1 through pageCount before rendering, which keeps the
        // 0-based index passed to the Pageable in range.
        currentPage = page;
        if (currentPage < 1)
            currentPage = 1;
        if (currentPage > pageCount)
            currentPage = pageCount;
        refreshPreview(true);
        updateButtons();
        pageNumberField.setText("" + currentPage);
        restoreFocus();
    }

    private void updateButtons() {
        // Everything is disabled first and then enabled by position, so a single-page document
        // leaves all four buttons off.
        previousPageButton.setEnabled(false);
        nextPageButton.setEnabled(false);
        firstPageButton.setEnabled(false);
        lastPageButton.setEnabled(false);
        if (currentPage > 1) {
            previousPageButton.setEnabled(true);
            firstPageButton.setEnabled(true);
        }
        if (currentPage < pageCount) {
            nextPageButton.setEnabled(true);
            lastPageButton.setEnabled(true);
        }
    }

    private void toggleTwoPage() {
        // the button texts are hidden and alike: the display state tells which way to go
        if (!twoPageDisplay) {
            twoPageButton.setText(twoPageText);
            twoPageButton.setToolTipText(twoPageTooltip);
            twoPageDisplay = true;
            // Two buffers per cache are needed so the second page render does not reuse the first
            // page's image.
            setCacheSize(2);
            refreshPreview(true);
            updateButtons();
            if (J2Printer.bypassCheck == 0)
                return;
        }
        // Switching back to single pages keeps the cache size of two.
        twoPageButton.setText(singlePageText);
        twoPageButton.setToolTipText(singlePageTooltip);
        twoPageDisplay = false;
        refreshPreview(true);
        updateButtons();
    }

    private void print() {
        // Busy cursors are set on the dialog and its parent before the preview is hidden and
        // printing starts through the printer.
        J2Printer.setBusyCursor(this, true);
        J2Printer.setBusyCursor(parentFrame, true);
        setVisible(false);
        printer.print();
    }

    private void pageSetup() {
        // A page setup dialog supplied to the printer takes priority over the printer's own page
        // setup dialog.
        if (printer.getPrintPreviewPageSetupDialog() != null) {
            printer.getPrintPreviewPageSetupDialog().setVisible(true);
            if (J2Printer.bypassCheck != 0)
                printer.showPageSetupDialog();
        } else
            printer.showPageSetupDialog();
        // Page setup can change the layout, so the document and page count are reloaded and the
        // current page is limited to the new count; page 9 with 7 pages left becomes page 7.
        pageable = printer.getPageable();
        pageCount = pageable.getNumberOfPages();
        currentPage = Math.min(currentPage, pageCount);
        pageCountLabel.setText("" + pageCount);
        refreshPreview(true);
        updateButtons();
        pageNumberField.setText("" + currentPage);
    }

    private void close() {
        // Images are released before hiding so the shared caches give up their buffers even if the
        // dialog object stays referenced.
        releaseImages();
        setVisible(false);
    }

    /**
     * Flushes and drops the page images and the image caches.
     */
    void releaseImages() {
        if (pageImage != null) {
            pageImage.flush();
            pageImage = null;
        }
        if (secondPageImage != null) {
            secondPageImage.flush();
            secondPageImage = null;
        }
        for (int i = 0; i < portraitCache.length; i++) {
            if (portraitCache[i] != null) {
                portraitCache[i].flush();
                portraitCache[i] = null;
            }
        }
        for (int i = 0; i < landscapeCache.length; i++) {
            if (landscapeCache[i] != null) {
                landscapeCache[i].flush();
                landscapeCache[i] = null;
            }
        }
        previewPanel = null;
        scrollPane = null;
    }

    /**
     * These static methods give code holding a dialog reference, such as its listeners, a way to
     * run the private actions.
     */
    static void doPrint(PrintPreviewDialog dialog) {
        dialog.print();
    }

    static void doPageSetup(PrintPreviewDialog dialog) {
        dialog.pageSetup();
    }

    static void doClose(PrintPreviewDialog dialog) {
        dialog.close();
    }

    static void doFirstPage(PrintPreviewDialog dialog) {
        dialog.firstPage();
    }

    static void doPreviousPage(PrintPreviewDialog dialog) {
        dialog.previousPage();
    }

    static void doGoToEnteredPage(PrintPreviewDialog dialog) {
        dialog.goToEnteredPage();
    }

    static void doNextPage(PrintPreviewDialog dialog) {
        dialog.nextPage();
    }

    static void doLastPage(PrintPreviewDialog dialog) {
        dialog.lastPage();
    }

    static void doZoomOut(PrintPreviewDialog dialog) {
        dialog.zoomOut();
    }

    static void doApplyZoomField(PrintPreviewDialog dialog) {
        dialog.applyZoomField();
    }

    static void doZoomIn(PrintPreviewDialog dialog) {
        dialog.zoomIn();
    }

    static void doToggleTwoPage(PrintPreviewDialog dialog) {
        dialog.toggleTwoPage();
    }

    /**
     * Package-visible access to pageSize with the same 1-based page number and scale.
     */
    static Dimension getPageSize(J2Printer printer,
                                 Pageable pageableDocument,
                                 int pageNumber, double scale) {
        return pageSize(printer, pageableDocument, pageNumber, scale);
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so the length is
     * unchanged and applying it twice returns the input.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
