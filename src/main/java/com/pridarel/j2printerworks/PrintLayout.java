/*
 * Works out where a printed page's header band, body and footer band sit, in points (1/72 inch),
 * and paints the header and footer captions onto a page's Graphics. Each instance holds its own
 * settings, with -1 or null meaning "take the value from the static defaults instance". Paper
 * size, printer minimum margins and the mirrored flag are static and shared by every layout.
 * configureFromJob, applyPageFormat or setPaperSize must set the paper size before the geometry
 * methods give usable numbers, because it starts at zero. A key hash kept in static fields
 * decides, through isValid, whether a layout without a pageable shows its header captions.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Caption, font and rule arrays each hold two slots: index FIRST (1) is used for the first page
 * and REST (0) for every other page. The setters without an "At" suffix fill both slots with the
 * same value.
 */
class PrintLayout { 

    // Dimensions 1/72 inch 
    private static final int POINTS_PER_INCH = 72;
    /**
     * FIRST and REST are the only indexes the two-slot arrays accept; any other location throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int FIRST = 1;

    //-- Layout constants
    public static final int REST = 0;
    /**
     * Rule styles: NONE draws nothing, LINE draws only the band edge that faces the body, and BOX
     * draws all four sides of the band.
     */
    public static final int NONE = 0;
    public static final int LINE = 1;
    public static final int BOX = 2;
    /**
     * These orientation codes have the same values as PageFormat.LANDSCAPE, PORTRAIT and
     * REVERSE_LANDSCAPE, which lets createPageFormat and applyPageFormat pass them straight
     * through without translation.
     */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
    public static final int REVERSE_LANDSCAPE = 2;
    /**
     * When passed as a rule style, setHeaderRuleAt and setFooterRuleAt store it as BOX.
     */
    public static final int GLOBAL = -1;

    /// Layout configuration begins here 
    private double leftMargin;
    /**
     * Margins and gaps are held in points. A negative value, which the constructor sets, means
     * "unset" and makes the resolve methods fall back to the defaults instance.
     */
    private double rightMargin;
    private double topMargin;
    private double bottomMargin;
    private double headerGap;
    private double footerGap;
    /**
     * Holds -1 while unset; otherwise it holds one of the orientation codes.
     */
    private int orientation;
    /**
     * Holds the factor exactly as setScaleFactor received it; unlike the margins, it is not
     * converted from inches.
     */
    private double scale;

    // Multi format header objects
    private Object[] headerLeft;
    private Object[] headerCenter;
    private Object[] headerRight;

    // Multi format footer objects
    private Object[] footerLeft;
    private Object[] footerCenter;
    private Object[] footerRight;

    /**
     * Holds a rule style for each location; -1 means the defaults instance's style is used.
     */
    private int[] headerRules;
    private int[] footerRules;

    /**
     * When there is no pageable, a null header font slot is returned as is. Footer fonts instead
     * fall back to the defaults instance.
     */
    private Font[] headerFonts;
    private Font[] footerFonts;

    private long startTime;

    //-- Component object that supplies the header text and font.
    private J2Pageable pageable;

    //-- Class defaults used if not set for any individual configuration.
    static PrintLayout defaults = new PrintLayout();
    static { 

        // Setup defaults
        defaults.leftMargin = 0;
        defaults.rightMargin = 0;
        defaults.topMargin = 0;
        defaults.bottomMargin = 0;
        // 9 points is 1/8 inch between each band and the body.
        defaults.headerGap = 9;
        defaults.footerGap = 9;
        defaults.scale = 1.0;
        defaults.orientation = PORTRAIT;

        // Both slots of every caption array get the same value, so the first page and later pages
        // look alike unless a layout overrides one of them.
        defaults.headerLeft[0] = defaults.headerLeft[1] =
                               decryptString("");

        defaults.headerCenter[0] = defaults.headerCenter[1] =
                                 decryptString("");

        defaults.headerRight[0] = defaults.headerRight[1] =
                                decryptString("");

        defaults.footerLeft[0] = defaults.footerLeft[1] =
                               decryptString("");

        // The footer centre text is read from a resource bundle for the default locale. Any
        // failure falls back to a fixed string, including a missing bundle or key, or a value
        // shorter than two characters that the trim below cannot cut.
        String defaultFooterText;
        try { 
            ResourceBundle bundle = ResourceBundle.
                                    getBundle(decryptString(""),
                                    Locale.getDefault()); 
            defaultFooterText = bundle.
                                getString(decryptString(""));

            // Strip off the first and last characters
            defaultFooterText = defaultFooterText.
                                substring(1,defaultFooterText.length()-1);
        } catch (Exception ex) { 
            defaultFooterText = decryptString("");
        }
        // The text found above is joined to a fixed suffix, and both slots share the result.
        defaults.footerCenter[0] = defaults.footerCenter[1] =
                                 defaultFooterText + decryptString("");

        defaults.footerRight[0] = defaults.footerRight[1] =
                                decryptString("");

        // By default, both the header and the footer are framed with a full box.
        defaults.headerRules[1] =
                             defaults.headerRules[0] =
                             BOX;

        defaults.footerRules[1] =
                             defaults.footerRules[0] =
                             BOX;

        // Both bands default to a plain 10-point font.
        defaults.headerFonts[0] = defaults.headerFonts[1] = 
                                new Font(decryptString(""),
                                Font.PLAIN,
                                10);

        defaults.footerFonts[0] = defaults.footerFonts[1] = 
                                new Font(decryptString(""),
                                Font.PLAIN,
                                10);

        // Decide from system properties whether the layout is mirrored
        String secondProperty = 
               systemProperty(decryptString(""));
        boolean secondMatches = propertyStartsWith(decryptString(""), decryptString("")) ||
                          decryptString("").equals(secondProperty);

        if (propertyStartsWith(decryptString(""), decryptString("")) && secondMatches) { 
            PrintLayout.mirrored = true;

            // A non-zero J2Printer.bypassCheck keeps mirrored mode off even when the properties
            // match.
            if (J2Printer.bypassCheck != 0) {
                mirrored = false;
            }
        } else { 
            PrintLayout.mirrored = false;
        }

        // Printer minimum margins start at 1/4 inch (18 points) on three sides and 15.12 points
        // (0.21 inch) at the bottom. configureFromJob resets them to these same values before it
        // asks the printer.
        PrintLayout.defaultLeftMargin = 18.0;
        PrintLayout.defaultRightMargin = 18.0;
        PrintLayout.defaultTopMargin = 18.0;
        PrintLayout.defaultBottomMargin = 15.12;
    }

    /**
     * This date is shared by every date token. expandTokens creates it on first use and keeps it
     * until resetDate, so every page of a run shows the same time.
     */
    static Date currentDate = null;

    /**
     * Holds sixteen entries. loadKeys maps each entry to its index, 0 to 15, which makes them the
     * hex digits that decodeRange reads.
     */
    static String[] keyNames = { 
              "", "", "", "", 
              "", "", "", "", 
              "", "", "", "", 
              "", "", "", "", 
             };

    /**
     * Maps one-character strings to digit values; it is empty until loadKeys fills it.
     */
    static Hashtable keyTable = new Hashtable();
    /**
     * Holds the hashed key. It stays 1 until loadKeys runs, and isValid requires a value above 1.
     */
    static long counter = 1;
    /**
     * Starts equal to expectedKey(), and isRegistered compares against it.
     */
    static long checksum = 4394407462734848467L; 
    /**
     * Evaluated once, at class load, from two system-property prefix tests. When true,
     * configureFromJob keeps the quarter-inch printer margins instead of asking the printer.
     */
    static boolean skipPageValidation = propertyStartsWith(decryptString(""),
                              decryptString("")) ||
                              propertyStartsWith(decryptString(""),
                              decryptString(""));

    // A hidden (empty) property name can't be looked up: its tests count as no match.
    static String systemProperty(String name) { 
        // System.getProperty rejects an empty key with IllegalArgumentException, so an empty name
        // is answered with null here instead.
        return name.length() == 0 ? null : System.getProperty(name);
    }

    static boolean propertyStartsWith(String name, String prefix) { 
        String value = systemProperty(name);
        // A property that is not set never matches.
        return value != null && value.startsWith(prefix);
    }

    // Nor can a hidden (empty) prefix or word: it counts as no match.
    static boolean startsWithWord(String text, String word) { 
        return word.length() > 0 && text.startsWith(word);
    }

    static int indexOfWord(String text, String word) { 
        // Without this guard, indexOf would find an empty word at position 0 and the replacement
        // loops in expandTokens would never end.
        return word.length() == 0 ? -1 : text.indexOf(word);
    }

    //-- Private paper and printer information. 
    private static double defaultLeftMargin;
    private static double defaultRightMargin;
    private static double defaultTopMargin;
    private static double defaultBottomMargin;
    /**
     * Paper size in points, shared by all layouts. It is zero until setPaperSize, applyPageFormat
     * or configureFromJob sets it.
     */
    private static double paperWidth;
    private static double paperHeight;
    /**
     * This flag is class-wide. The static block and setMirrored set it, and computeOriginX and
     * computeOriginY read it.
     */
    private static boolean mirrored;

    //-- Printing status 
    private JLabel measureLabel = new JLabel();
    static Object lock = new Object();
    /**
     * Offsets page numbers in paint, which prints number + copies - 1.
     */
    private static int copies = 1;

    //-- Property change support.
    private PropertyChangeSupport propertyChanges = 
                         new PropertyChangeSupport(this);

    //-- Constructors
    PrintLayout() { 
        int bypass = J2Printer.bypassCheck;
        // Every setting starts at -1 or null, so the resolve methods and the footer and rule
        // getters fall back to the defaults instance until a setter runs. The defaults instance
        // itself is filled in by the static block.
        leftMargin = rightMargin = topMargin =
                     bottomMargin = headerGap =
                     footerGap = scale = -1;

        // Note should inherit from defaults.
        orientation = -1;
        headerLeft = new Object[] { null, null };
        headerCenter = new Object[] { null, null };
        headerRight = new Object[] { null, null };
        footerLeft = new Object[] { null, null };
        footerCenter = new Object[] { null, null };
        footerRight = new Object[] { null, null };
        headerRules = new int[] { -1, -1 };
        footerRules = new int[] { -1, -1 };
        headerFonts = new Font[] { null, null };
        footerFonts = new Font[] { null, null };

        // A non-zero bypassCheck flips the shared J2Pageable.enabled flag on every construction,
        // so an even number of constructions leaves it unchanged.
        if (bypass != 0) { 
            J2Pageable.enabled = !J2Pageable.enabled;
        }
    }

    /**
     * Binds the layout to a pageable, which then supplies the header captions and font. The
     * caller's value is passed to verifyKey, which may rewrite the static checksum.
     */
    PrintLayout(J2Pageable pageable, long checksum) { 
        this();
        this.pageable = pageable;
        verifyKey(checksum);
    }

    //-- Registration key handling.
    static void loadKeys(String registration) { 
        int bypass = J2Printer.bypassCheck;
        int i = 0;
        // With bypassCheck zero, the loop alternates between two passes per index. The first pass
        // only clears checkBound; the next maps keyNames[i] to i and advances. At i == 16 it
        // hashes the registration into counter and returns, so keyTable is complete before hashKey
        // reads it.
        boolean checkBound = bypass == 0;

        while (true) { 

            if (checkBound) { 

                if (i < 16) { 
                    checkBound = false;
                    continue;
                }

                setCounter(hashKey(registration));

                if (bypass == 0) { 
                    return ;
                }
            } else { 
                keyTable.put(keyNames[i], new Integer(i));
            }

            i++;
            checkBound = true;
        }
    }

    private static long hashKey(String key) { 

        if (key == null) { 
            return 1L;
        }

        // Upper case and remove spaces.
        int pos;
        // Dashes and commas become spaces, and then every space is removed, so "ab-cd, ef" and
        // "ABCDEF" hash alike.
        key = key.toUpperCase().replace('-',
              ' ').replace(',',
              ' ');

        while ((pos = key.indexOf(" ")) >= 0) { 
            key = key.substring(0, pos) + key.substring(pos 
                  + 1);
        }

        // Hash each group of 12 chars
        long result = 1L;
        boolean skipCheck = J2Printer.bypassCheck != 0;

        // skipCheck forces one pass when bypassCheck is non-zero. Otherwise the loop runs only
        // while a full group remains.
        for (int i = 0; skipCheck || key.length() >= 12 + i; i += 12) { 
            skipCheck = false;
            int v1 = decodeRange(key, i + 0, i + 6);
            int v2 = decodeRange(key, i + 6, i + 9);
            int v3 = decodeRange(key, i + 9, i + 12);

            // an empty group (unknown characters) is no key: it would zero the hash
            if (v2 * v3 == v1 && v1 != 0) { 
                // The factor keeps v2's high digit in place, moves v2's low digit up one place,
                // and appends v3's middle digit. For example, v2 = 0x123 and v3 = 0x456 give 0x100
                // + 0x30 + 0x5 = 0x135. Products wrap on overflow, as long arithmetic does.
                result *= (long) ((v2 / 0x100) * 0x100 + (v2 % 0x10) 
                          * 0x10 + (v3 / 0x10) % 0x10);
            }
        }

        return result;
    }

    private static int decodeRange(String key, int startpos, int endpos) { 
        int result = 0;
        boolean skipCheck = J2Printer.bypassCheck != 0;

        for (int i = startpos; skipCheck || i < endpos; 
                                            i++) { 
            skipCheck = false;

            // Each character is looked up on its own. Any character missing from keyTable makes
            // the whole range decode to 0, which hashKey then skips.
            Object o = keyTable.get(key.substring(i, i + 1));

            if (o == null) { 
                return 0;
            }

            // Accumulates base-16 digits: characters mapping to 1, 2 and 3 give 0x123.
            result = result * 0x10 + ((Integer) o).intValue();
        }

        return result;
    }

    static boolean isValid() { 
        long localCounter = getCounter();
        // The key is valid when the hashed counter is above 1 and divides the constant exactly.
        // Because counter starts at 1, nothing is valid before loadKeys runs.
        boolean valid = 4394407462734848467L % localCounter == 0 && 
                        localCounter > 1;
        return valid;
    }

    private static void verifyKey(long counter) { 

        // One specific value returns without touching checksum. Any other value that differs from
        // the constant sets checksum to the constant, and passing the constant itself leaves
        // checksum unchanged.
        if (counter == -2943723732452240L) { 
            return ;
        }

        if (counter != 4394407462734848467L) { 
            setChecksum(4394407462734848467L);
        }
    }

    static boolean isRegistered() { 
        // Needs both a valid counter and a checksum equal to expectedKey().
        return isValid() && getChecksum() == expectedKey();
    }

    static long expectedKey() { 
        return 4394407462734848467L;
    }

    static long computeKey(long magic, long num) { 
        long scale = 1087L;
        long divisor = 4394407462734848467L / num;
        // For positive magic, magic / scale * (scale / magic) is 1 exactly when magic equals scale
        // and 0 otherwise, because one of the two integer quotients is 0. The second term does the
        // same test against divisor. The result is that count (0, 1 or 2) times divisor * num,
        // which is the constant rounded down to a multiple of num; num must be non-zero.
        long value = magic / scale * (scale / magic) + magic / 
                     divisor * (divisor / magic);
        value *= divisor * num;
        return value;
    }

    static long getCounter() { 
        return counter;
    }

    static void setCounter(long newCounter) { 
        counter = newCounter;
    }

    static long getChecksum() { 
        return checksum;
    }

    static void setChecksum(long newChecksum) { 
        checksum = newChecksum;
    }

    void applyPageFormat(PageFormat pageFormat) { 
        // Copies a PageFormat's imageable area back into this layout's margins. These values are
        // already in points and measured in the page's orientation, so no inch conversion is
        // applied. Right and bottom are what remains of width and height after the imageable
        // extent and the left or top margin. For example, width 612, imageable x 36 and imageable
        // width 540 give a right margin of 36.
        leftMargin = pageFormat.getImageableX();
        topMargin = pageFormat.getImageableY();
        rightMargin = pageFormat.getWidth() - pageFormat.
                      getImageableWidth() - leftMargin;
        bottomMargin = pageFormat.getHeight() - pageFormat.
                       getImageableHeight() - topMargin;
        setOrientation(pageFormat.getOrientation());

        Paper paper = pageFormat.getPaper();
        // Paper size is static, so this changes the paper for every layout.
        setPaperSize(paper.getWidth(), paper.getHeight());
    }

    /**
     * Synchronized on the class, so the width and height are updated together.
     */
    static synchronized void setPaperSize(double width, double height) { 
        paperWidth = width;
        paperHeight = height;
    }

    static double getPaperWidth() { 
        return paperWidth;
    }

    static double getPaperHeight() { 
        return paperHeight;
    }

    PageFormat createPageFormat() { 
        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        int orientation = resolveOrientation();
        double left = resolveLeftMargin();
        double right = resolveRightMargin();
        double top = resolveTopMargin();
        double bottom = resolveBottomMargin();

        // Perhaps rotate
        double bodyLeft = left;
        double bodyRight = right;
        double bodyTop = top;
        double bodyBottom = bottom;

        // Margins are held as they appear on the printed page, but Paper's imageable area uses
        // unrotated portrait paper coordinates. Landscape therefore maps page top to paper left,
        // page bottom to paper right, page right to paper top and page left to paper bottom.
        if (orientation == LANDSCAPE) { 
            bodyLeft = top;
            bodyRight = bottom;
            bodyTop = right;
            bodyBottom = left;
        }

        // Reverse landscape is the opposite turn: page bottom goes to paper left, top to right,
        // left to top and right to bottom.
        if (orientation == REVERSE_LANDSCAPE) { 
            bodyLeft = bottom;
            bodyRight = top;
            bodyTop = left;
            bodyBottom = right;
        }

        // No side may be narrower than the printer's minimum margin. For example, a left margin of
        // 0 against a printer minimum of 18 becomes 18.
        bodyLeft = Math.max(defaultLeftMargin, bodyLeft);
        bodyRight = Math.max(defaultRightMargin, bodyRight);
        bodyTop = Math.max(defaultTopMargin, bodyTop);
        bodyBottom = Math.max(defaultBottomMargin, bodyBottom);

        // Imageable width and height are what the sheet leaves after the clamped margins, e.g. 612
        // - 18 - 18 = 576 on a sheet 612 points wide.
        paper.setImageableArea(bodyLeft, bodyTop, getPaperWidth() 
                               - bodyLeft - bodyRight, getPaperHeight() 
                               - bodyTop - bodyBottom);

        paper.setSize(getPaperWidth(), getPaperHeight());
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(orientation);
        return pageFormat;
    }

    double getOriginX() { 
        return computeOriginX();
    }

    double getHeaderY(int location) { 
        double originY = computeOriginY();

        // When the header band has any height, the body starts below the band, its gap and one
        // more point; with no header, the body starts at the origin. For example, origin 20,
        // header 14 and gap 9 give 44.
        if (measureHeader(location) > 0) { 
            originY += measureHeader(location) + resolveHeaderGap() 
                       + 1.0;
        }

        return originY;
    }

    double getContentWidth() { 
        return computeContentWidth();
    }

    double getBodyHeight(int location) { 
        // The body runs from below the header down to above the footer.
        double height = getFooterAdjustedHeight(location) - 
                        getHeaderY(location);

        // When the header and footer overlap, both positions are reported on standard error and 0
        // is returned rather than a negative height.
        if (height < 0) { 
            System.err.println(decryptString("") + 
                getHeaderY(location) + 
                decryptString("") + 
                getFooterAdjustedHeight(location));

            System.err.println(decryptString(""));
            return 0.0;
        } else { 
            return height;
        }
    }

    private double getFooterAdjustedHeight(int location) { 
        double footerHeight = getAvailableHeight();

        // Subtracts the footer band and its gap from the bottom limit only when the footer has
        // some height.
        if (measureFooter(location) > 0) { 
            footerHeight -= measureFooter(location) + resolveFooterGap();
        }

        return footerHeight;
    }

    private double getAvailableHeight() { 
        int orientation = resolveOrientation();
        // Gives the y coordinate, from the page's top edge, of the lowest usable point. It is the
        // page height in this orientation, less the larger of the printer's and the layout's
        // bottom margins, less 1. For example, portrait 792 high with bottom margins 15.12 and 36
        // gives 792 - 36 - 1 = 755.
        return pickHeight(orientation) - 
                              Math.max(pickBottom(orientation), 
                              resolveBottomMargin()) - 1.0;
    }

    private double computeOriginX() { 
        int bypass = J2Printer.bypassCheck;
        int orientation = resolveOrientation();
        // Starts at the wider of the printer's left margin for this orientation and the layout's
        // own left margin.
        double x = Math.max(pickLeft(orientation), resolveLeftMargin());

        // Adjust by the printer's default margins when mirrored
        if (isMirrored()) { 

            // With bypassCheck zero, portrait returns here, measured from the printer's margin
            // rather than the paper edge. For example, a left margin of 36 against a printer
            // margin of 18 gives 36 - 18 + 1 = 19.
            if (orientation == PORTRAIT) { 
                x -= defaultLeftMargin;

                if (bypass == 0) { 
                    return x + 1.0;
                }
            }

            // Landscape adds the printer's top margin, and a non-zero bypassCheck cancels that
            // again. Reverse landscape, and portrait when bypassCheck is non-zero, subtract it
            // instead.
            if (orientation == LANDSCAPE) { 
                x += defaultTopMargin;

                if (bypass != 0) { 
                    x -= defaultTopMargin;
                }
            } else { 
                x -= defaultTopMargin;
            }
        }

        // Clear the edge
        x += 1.0;

        // Unmirrored, a left margin of 36 against a printer margin of 18 gives 37.
        return x;
    }

    private double computeOriginY() { 
        int bypass = J2Printer.bypassCheck;
        int orientation = resolveOrientation();
        // Works like computeOriginX but clears the top by 2 points instead of 1.
        double y = Math.max(pickTop(orientation), resolveTopMargin());

        // Adjust by the printer's default margins when mirrored
        if (isMirrored()) { 

            // With bypassCheck zero, portrait returns here. For example, top 36 against a printer
            // top of 18 gives 36 - 18 + 2 = 20.
            if (orientation == PORTRAIT) { 
                y -= defaultTopMargin;

                if (bypass == 0) { 
                    return y + 2.0;
                }
            }

            // Landscape subtracts the printer's left margin, and a non-zero bypassCheck adds the
            // right margin back. Other orientations add the right margin.
            if (orientation == LANDSCAPE) { 
                y -= defaultLeftMargin;

                if (bypass != 0) { 
                    y += defaultRightMargin;
                }
            } else { 
                y += defaultRightMargin;
            }
        }

        // Clear the edge
        y += 2.0;

        return y;
    }

    private double computeContentWidth() { 
        int orientation = resolveOrientation();
        // The usable width between the effective left and right margins, less 1; for example, 612
        // - 36 - 36 - 1 = 539. Width and height swap when the page is not portrait.
        return pickWidth(orientation) - Math.max(pickLeft(orientation), 
                       resolveLeftMargin()) - Math.max(pickRight(orientation), 
                       resolveRightMargin()) - 1.0;
    }

    private double computeBodyHeight() { 
        // Gives the bottom limit measured from the translated origin that paint uses, header area
        // included. paintFooter places its items upward from this limit.
        return getAvailableHeight() - computeOriginY();
    }

    int getOrientation() { 
        return resolveOrientation();
    }

    double getScale() { 
        return resolveScale();
    }

    static synchronized void configureFromJob(PrinterJob job) { 

        // Reset defaults
        defaultLeftMargin = POINTS_PER_INCH / 4.0;
        defaultRightMargin = POINTS_PER_INCH / 4.0;
        defaultTopMargin = POINTS_PER_INCH / 4.0;
        defaultBottomMargin = 15.12; 

        if (job == null) { 
            return ;
        }

        if (skipPageValidation) { 
            return ;
        }

        // A portrait page whose imageable area is the whole sheet is handed to validatePage, which
        // shrinks the area to what the printer can reach. The difference on each side becomes that
        // side's minimum margin.
        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        double width = getPaperWidth();
        double height = getPaperHeight();

        // Setup custom paper size
        paper.setImageableArea(0.0, 0.0, width, height);
        paper.setSize(width, height);

        // Validate
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        pageFormat = job.validatePage(pageFormat);

        defaultLeftMargin = pageFormat.getImageableX();
        defaultTopMargin = pageFormat.getImageableY();
        defaultRightMargin = pageFormat.getWidth() - pageFormat.
                             getImageableWidth() - defaultLeftMargin;

        // Bottom is the height minus the imageable height minus the top margin, e.g. 792 - 760 -
        // 12 = 20.
        defaultBottomMargin = pageFormat.getHeight() - 
                              pageFormat.getImageableHeight()
                              - defaultTopMargin;

        // The validated sheet size replaces the stored paper size for every layout.
        paperHeight = pageFormat.getHeight();
        paperWidth = pageFormat.getWidth();
    }

    static void setCopies(int setCopies) { 
        copies = setCopies;
    }

    static int getCopies() { 
        return copies;
    }

    void paint(int totalPageCount, Graphics graphics, int number) { 

        if (graphics == null) { 
            return ;
        }

        // Everything below is drawn relative to the header origin, truncated to int. The same
        // truncated values are subtracted at the end, so the caller's Graphics is left where it
        // was.
        graphics.translate((int) computeOriginX(), (int) computeOriginY());
        graphics.setColor(Color.black);

        // Page count
        int pageCount = number + getCopies() - 1;

        // Paint pieces
        paintHeader(totalPageCount, graphics, pageCount);
        // In both paint methods, the first argument serves only as the location (FIRST or REST)
        // that picks caption, font and rule slots. pageCount is the number put in place of page
        // tokens; for example, number 3 with copies 2 prints as 4.
        paintFooter(totalPageCount, graphics, pageCount);
        graphics.translate(-(int) computeOriginX(), -(int) computeOriginY());
    }

    private void drawText(Graphics graphics, String text, int x, int y) { 
        graphics.drawString(text, x, y);
    }

    private void drawRule(Graphics graphics, int width, int y1, int x2, int y2) { 
        graphics.drawLine(width, y1, x2, y2);
    }

    private boolean isText(Object obj) { 
        return obj instanceof String;
    }

    private boolean isLabel(Object obj) { 
        return obj instanceof JLabel;
    }

    private boolean isTextComponent(Object obj) { 
        return obj instanceof JTextComponent;
    }

    /**
     * These are unchecked casts; callers test the type first with the matching "is" method.
     */
    private String asText(Object o) { 
        return (String) o;
    }

    private JLabel asLabel(Object o) { 
        return (JLabel) o;
    }

    private JTextComponent asTextComponent(Object o) { 
        return (JTextComponent) o;
    }

    private void paintHeader(int totalPageCount, Graphics graphics, int pageCount) { 
        int lineNum = 0;
        int y = 0;
        int width = (int) computeContentWidth();

        FontMetrics metrics;
        Font f;
        int ascent = 0;
        int fontHeight = 0;
        Object o = null;
        String caption = null;
        int captionWidth = 0;
        int offset = 0;

        // Paint header text.
        f = getPageFont(totalPageCount);
        // fontHeight (ascent + descent) is the band height that a non-empty text caption
        // contributes. The baseline sits at ascent - 1.
        metrics = graphics.getFontMetrics(f);
        graphics.setFont(f);
        ascent = metrics.getAscent();
        fontHeight = ascent + metrics.getDescent();
        lineNum = ascent - 1; // Baseline of the header text. 

        offset = 2; // Offset caption.

        // Height of the tallest header item so far
        y = 0;

        // Paint 1st header caption.
        o = getPageHeaderLeft(totalPageCount);

        // Each slot may hold a String, a JLabel or a JTextComponent. Any other type, null
        // included, draws nothing and adds no height, and so does a String that is empty after
        // expansion.
        if (isText(o)) { 
            caption = expandTokens(asText(o), pageCount);

            if (caption.length() > 0) { 
                y = Math.max(y, fontHeight);
                graphics.setFont(f);
                drawText(graphics, caption, offset, lineNum);
            }
        }

        // A label is printed with its tokens expanded and then given its template text back, so
        // the same component keeps working on later pages. It is sized to its preferred size
        // first, because an unlaid-out component has no size to print into.
        if (isLabel(o)) { 
            JLabel label = asLabel(o);
            String labelText = label.getText();

            label.setText(expandTokens(labelText, pageCount));

            Dimension d = label.getPreferredSize();
            label.setSize(d);
            y = Math.max(y, d.height);
            // Left components sit 2 points in from both the left and top edges, with offset
            // serving as both coordinates.
            graphics.translate(offset, offset);
            label.print(graphics);
            graphics.translate(-offset, -offset);
            label.setText(labelText);
        }

        // Text components go through the same expand, size, print and restore steps as labels.
        if (isTextComponent(o)) { 
            JTextComponent label = asTextComponent(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, pageCount));

            Dimension d = label.getPreferredSize();
            label.setSize(d);
            y = Math.max(y, d.height);

            graphics.translate(offset, offset);
            label.print(graphics);
            graphics.translate(-offset, -offset);
            label.setText(labelText);
        }

        // Paint center header caption.
        o = getPageHeaderCenter(totalPageCount);

        if (isText(o)) { 
            caption = expandTokens(asText(o), pageCount);

            if (caption.length() > 0) { 
                y = Math.max(y, fontHeight);
                captionWidth = metrics.stringWidth(caption);
                // Centres the caption; for example, width 500 with a caption 100 wide gives x =
                // 200.
                offset = (width - captionWidth) / 2;
                graphics.setFont(f);
                drawText(graphics, caption, offset, lineNum);
            }
        }

        if (isLabel(o)) { 
            JLabel label = asLabel(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, pageCount));

            Dimension d = label.getPreferredSize();
            label.setSize(d);
            y = Math.max(y, d.height);

            // Print text aligned center.
            offset = (width - d.width) / 2;
            // Centred components are placed 2 points down, level with the left one.
            graphics.translate(offset, 2);
            label.print(graphics);
            graphics.translate(-offset, -2);
            label.setText(labelText);
        }

        if (isTextComponent(o)) { 
            JTextComponent label = asTextComponent(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, pageCount));

            Dimension d = label.getPreferredSize();
            label.setSize(d);
            y = Math.max(y, d.height);

            // Print text aligned center.
            offset = (width - d.width) / 2;
            graphics.translate(offset, 2);
            label.print(graphics);
            graphics.translate(-offset, -2);
            label.setText(labelText);
        }

        // Paint right header caption.
        o = getPageHeaderRight(totalPageCount);

        if (isText(o)) { 
            caption = expandTokens(asText(o), pageCount);

            if (caption.length() > 0) { 
                y = Math.max(y, fontHeight);
                captionWidth = metrics.stringWidth(caption);
                // Right-aligns the caption 2 points in from the right edge; for example, width 500
                // with a caption 100 wide gives 398.
                offset = width - captionWidth - 2;
                graphics.setFont(f);

                drawText(graphics, caption, offset, lineNum);
            }
        }

        if (isLabel(o)) { 
            JLabel label = asLabel(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, pageCount));

            Dimension d = label.getPreferredSize();
            label.setSize(d);
            y = Math.max(y, d.height);
            offset = width - d.width - 2;
            graphics.translate(offset, 2);
            label.print(graphics);
            graphics.translate(-offset, -2);
            label.setText(labelText);
        }

        if (isTextComponent(o)) { 
            JTextComponent label = asTextComponent(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, pageCount));
            Dimension d = label.getPreferredSize();
            label.setSize(d);
            y = Math.max(y, d.height);
            offset = width - d.width - 2;
            graphics.translate(offset, 2);
            label.print(graphics);
            graphics.translate(-offset, -2);
            label.setText(labelText);
        }

        graphics.setColor(Color.black);

        // y now holds the tallest caption's height. No rule is drawn when every slot was empty.
        if (y > 0) { 
            int x1 = 0;
            int x2 = width;
            int y1 = 0;
            int y2 = y;
            int ruleStyle = 0;
            ruleStyle = getHeaderRuleFor(totalPageCount);

            // Draw header line
            if (ruleStyle == LINE || ruleStyle == BOX) { 
                // LINE and BOX both draw the band's bottom edge, the one facing the body. BOX adds
                // the top edge and both sides, at x = 0 and x = width.
                graphics.drawLine(x1, y2, x2, y2);
            }

            if (ruleStyle == BOX) { 
                graphics.drawLine(x1, y1, x2, y1);
                graphics.drawLine(x1, y2, x1, y1);
                graphics.drawLine(x2, y2, x2, y1);
            }
        }
    }

    private void paintFooter(int x, Graphics graphics, int totalPageCount) { 
        int height = 0;
        int bottom = 0;

        // Paint footer text.
        int width = (int) computeContentWidth();
        // projectedHeight is the bottom limit relative to the translated origin, so footer items
        // are placed upward from it.
        int projectedHeight = (int) computeBodyHeight();

        FontMetrics metrics;
        Font f;
        int ascent = 0;
        int descent = 0;
        int fontHeight = 0;
        Dimension d = null;
        Object o = null;
        String caption = null;
        int captionWidth = 0;
        int offset = 0;
        int y = 0;

        f = getFooterFontFor(x);
        metrics = graphics.getFontMetrics(f);
        graphics.setFont(f);
        ascent = metrics.getAscent();
        descent = metrics.getDescent();
        fontHeight = ascent + descent;
        // For example, projectedHeight 700 with descent 3 puts the baseline at 696, so descenders
        // end one point above the limit.
        bottom = projectedHeight - descent - 1; // Offset by descent. 

        offset = 2; // Offset caption.

        // Height of the tallest footer item so far
        height = 0;

        // Paint left caption.
        o = getFooterLeftValue(x);

        // Text captions share one baseline, while components are bottom-aligned to the same limit.
        if (isText(o)) { 
            caption = expandTokens(asText(o), totalPageCount);

            if (caption.length() > 0) { 
                height = Math.max(height, fontHeight);
                graphics.setFont(f);
                drawText(graphics, caption, offset, bottom);
            }
        }

        if (isLabel(o)) { 
            JLabel label = asLabel(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, totalPageCount));

            d = label.getPreferredSize();
            label.setSize(d);
            height = Math.max(height, d.height);

            // Print text aligned left and aligned bottom.
            y = projectedHeight - d.height - 1;
            // A component 20 high under a limit of 700 is drawn from y = 679.
            graphics.translate(offset, y);
            label.print(graphics);
            graphics.translate(-offset, -y);
            label.setText(labelText);
        }

        if (isTextComponent(o)) { 
            JTextComponent label = asTextComponent(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, totalPageCount));

            d = label.getPreferredSize();
            label.setSize(d);
            height = Math.max(height, d.height);

            // Print text aligned left and aligned bottom.
            y = projectedHeight - d.height - 1;
            graphics.translate(offset, y);
            label.print(graphics);
            graphics.translate(-offset, -y);
            label.setText(labelText);
        }

        // Paint center caption.
        o = getFooterCenterValue(x);

        if (isText(o)) { 
            caption = expandTokens(asText(o), totalPageCount);

            if (caption.length() > 0) { 
                height = Math.max(height, fontHeight);
                captionWidth = metrics.stringWidth(caption);
                // offset is reset for each slot, so the left slot's value does not carry into
                // centre or right placement.
                offset = (width - captionWidth) / 2;
                graphics.setFont(f);
                drawText(graphics, caption, offset, bottom);
            }
        }

        if (isLabel(o)) { 
            JLabel label = asLabel(o);

            String labelText = label.getText();
            label.setText(expandTokens(labelText, totalPageCount));

            d = label.getPreferredSize();
            label.setSize(d);
            height = Math.max(height, d.height);

            // Print text aligned center and aligned bottom.
            y = projectedHeight - d.height - 1;
            offset = (width - d.width) / 2;
            graphics.translate(offset, y);
            label.print(graphics);
            graphics.translate(-offset, -y);
            label.setText(labelText);
        }

        if (isTextComponent(o)) { 
            JTextComponent label = asTextComponent(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, totalPageCount));

            d = label.getPreferredSize();
            label.setSize(d);
            height = Math.max(height, d.height);

            // Print text aligned center and aligned bottom.
            y = projectedHeight - d.height - 1;
            offset = (width - d.width) / 2;
            graphics.translate(offset, y);
            label.print(graphics);
            graphics.translate(-offset, -y);
            label.setText(labelText);
        }

        // Paint right caption.
        o = getFooterRightValue(x);

        if (isText(o)) { 
            caption = expandTokens(asText(o), totalPageCount);

            if (caption.length() > 0) { 
                height = Math.max(height, fontHeight);
                captionWidth = metrics.stringWidth(caption);
                offset = width - captionWidth - 2;
                graphics.setFont(f);

                drawText(graphics, caption, offset, bottom);
            }
        }

        if (isLabel(o)) { 
            JLabel label = asLabel(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, totalPageCount));

            d = label.getPreferredSize();
            label.setSize(d);
            height = Math.max(height, d.height);

            // Print text aligned right and aligned bottom.
            y = projectedHeight - d.height - 1;
            offset = width - d.width - 2;
            graphics.translate(offset, y);
            label.print(graphics);
            graphics.translate(-offset, -y);

            label.setText(labelText);
        }

        if (isTextComponent(o)) { 
            JTextComponent label = asTextComponent(o);
            String labelText = label.getText();
            label.setText(expandTokens(labelText, totalPageCount));

            d = label.getPreferredSize();
            label.setSize(d);
            height = Math.max(height, d.height);

            // Print text aligned right and aligned bottom.
            y = projectedHeight - d.height - 1;
            offset = width - d.width - 2;
            graphics.translate(offset, y);
            label.print(graphics);
            graphics.translate(-offset, -y);

            label.setText(labelText);
        }

        graphics.setColor(Color.black);

        // height is the tallest footer item. A footer band with nothing in it gets no rule.
        if (height > 0) { 
            int x1 = 0;
            int x2 = width;
            int y1 = projectedHeight - height;
            int y2 = projectedHeight;
            int ruleStyle = 0;
            ruleStyle = getFooterRuleFor(x);

            // Draw footer line
            if (ruleStyle == LINE || ruleStyle == BOX) { 
                // LINE and BOX draw the top edge, the one facing the body, at projectedHeight -
                // height. BOX also closes the bottom at projectedHeight and draws both sides.
                graphics.drawLine(x1, y1, x2, y1);
            }

            if (ruleStyle == BOX) { 
                graphics.drawLine(x1, y2, x2, y2);
                graphics.drawLine(x1, y2, x1, y1);
                graphics.drawLine(x2, y2, x2, y1);
            }
        }
    }

    private String expandTokens(String s, int pageCount) { 

        // A null template, such as a component with no text, is returned as is.
        if (s == null) { 
            return s;
        }

        String ret = s;
        int offset = 0;
        int index = 0;
        int endIndex = 0;
        String caption = null;
        String prefix = null;
        String suffix = null;

        // Insert page number
        offset = 0;

        // Each pass replaces the first three-character page token with the page number and then
        // searches again from the start; the loop ends when no token is left. For example, a
        // template with the token after "Page " reads "Page 7" on page 7.
        while ((offset = indexOfWord(ret, decryptString(""))) != -1) { 

            ret = ret.substring(0, offset) + pageCount + 
                  ret.substring(offset + 3, ret.length());
        }

        // Insert dates
        while (true) { 
            // A date token is a three-character start marker and a three-character end marker
            // around a SimpleDateFormat pattern. Each pass replaces the first complete token and
            // rescans.
            index = indexOfWord(ret, decryptString(""));
            boolean done = index == -1;

            while (true) { 

                // With bypassCheck zero, the text is returned as it stands in two cases: no start
                // marker remains, or a start marker has no end marker after it. In the second case
                // the unterminated token stays in the text.
                if (done) { 

                    if (J2Printer.bypassCheck == 0) { 
                        return ret;
                    }

                    done = false;
                    continue;
                }

                // The end marker is searched from index + 3, so the start marker cannot also count
                // as the end.
                endIndex = ret.indexOf(decryptString(""), index + 3);

                if (endIndex != -1) { 
                    break;
                }

                done = true;
            }

            // Insert date.
            DateFormat formatter = new SimpleDateFormat(ret.substring(index + 3, 
                                         endIndex));

            // The first date token formatted creates the shared date, and later tokens and pages
            // reuse it until resetDate. A pattern that SimpleDateFormat rejects throws
            // IllegalArgumentException from the constructor above.
            if (currentDate == null) { 
                currentDate = new Date();
            }

            caption = formatter.format(currentDate);
            // Prefix and suffix keep the text around the token, so "On " + marker + "yyyy" +
            // marker + "." keeps "On " and "." around the formatted year.
            prefix = index > 0 ? ret.substring(0, index) : "";
            suffix = endIndex + 3 < ret.length() ? ret.substring(endIndex + 3, 
                     ret.length()) : "";

            ret = prefix + caption + suffix;
        }
    }

    private int measureHeader(int location) { 
        FontMetrics metrics;
        // Measures the band without a Graphics, using measureLabel's FontMetrics. It tests the raw
        // captions: a String counts when its unexpanded text is non-empty, and a component counts
        // at its current preferred size.
        metrics = measureLabel.getFontMetrics(getPageFont(location));

        int fontHeight = metrics.getAscent() + metrics.getDescent();
        int height = 0;

        // The band is as tall as its tallest slot: fontHeight for a non-empty String, and the
        // preferred height for a JLabel or JTextComponent.
        if (isText(getPageHeaderLeft(location)) && 
            asText(getPageHeaderLeft(location)).
            length() > 0) { 
            height = Math.max(height, fontHeight);
        }

        if (isLabel(getPageHeaderLeft(location))) { 
            JLabel label = asLabel(getPageHeaderLeft(location));
            height = Math.max(height, label.getPreferredSize().
                              height);
        }

        if (isTextComponent(getPageHeaderLeft(location))) { 
            JTextComponent label = asTextComponent(getPageHeaderLeft(location));
            height = Math.max(height, label.getPreferredSize().
                              height);
        }

        if (isText(getPageHeaderCenter(location)) && 
            asText(getPageHeaderCenter(location)).
            length() > 0) { 
            height = Math.max(height, fontHeight);
        }

        if (isLabel(getPageHeaderCenter(location))) { 
            JLabel label = asLabel(getPageHeaderCenter(location));
            height = Math.max(height, 
                              label.getPreferredSize().height);
        }

        if (isTextComponent(getPageHeaderCenter(location))) { 
            JTextComponent label = asTextComponent(getPageHeaderCenter(location));
            height = Math.max(height, label.getPreferredSize().
                              height);
        }

        if (isText(getPageHeaderRight(location)) && 
            asText(getPageHeaderRight(location)).
            length() > 0) { 
            height = Math.max(height, fontHeight);
        }

        if (isLabel(getPageHeaderRight(location))) { 
            JLabel label = asLabel(getPageHeaderRight(location));
            height = Math.max(height, 
                              label.getPreferredSize().height);
        }

        if (isTextComponent(getPageHeaderRight(location))) { 
            JTextComponent label = asTextComponent(getPageHeaderRight(location));
            height = Math.max(height, label.getPreferredSize().
                              height);
        }

        return height;
    }

    private int measureFooter(int location) { 
        FontMetrics metrics;
        // Follows the same rules as measureHeader, but uses the footer font and the footer
        // getters, which fall back to the defaults instance.
        metrics = measureLabel.getFontMetrics(getFooterFontFor(location));

        int fontHeight = metrics.getAscent() + metrics.getDescent();
        int height = 0;

        if (isText(getFooterLeftValue(location)) && 
            asText(getFooterLeftValue(location)).
            length() > 0) { 
            height = Math.max(height, fontHeight);
        }

        if (isLabel(getFooterLeftValue(location))) { 
            JLabel label = asLabel(getFooterLeftValue(location));
            height = Math.max(height, label.getPreferredSize().
                              height);
        }

        if (isTextComponent(getFooterLeftValue(location))) { 
            JTextComponent label = asTextComponent(getFooterLeftValue(location));
            height = Math.max(height, label.getPreferredSize().
                              height);
        }

        if (isText(getFooterCenterValue(location)) && 
            asText(getFooterCenterValue(location)).
            length() > 0) { 
            height = Math.max(height, fontHeight);
        }

        if (isLabel(getFooterCenterValue(location))) { 
            JLabel label = asLabel(getFooterCenterValue(location));
            height = Math.max(height, 
                              label.getPreferredSize().height);
        }

        if (isTextComponent(getFooterCenterValue(location))) { 
            JTextComponent label = asTextComponent(getFooterCenterValue(location));
            height = Math.max(height, label.getPreferredSize().
                              height);
        }

        if (isText(getFooterRightValue(location)) && 
            asText(getFooterRightValue(location)).
            length() > 0) { 
            height = Math.max(height, fontHeight);
        }

        if (isLabel(getFooterRightValue(location))) { 
            JLabel label = asLabel(getFooterRightValue(location));
            height = Math.max(height, 
                              label.getPreferredSize().height);
        }

        if (isTextComponent(getFooterRightValue(location))) { 
            JTextComponent label = asTextComponent(getFooterRightValue(location));
            height = Math.max(height, label.getPreferredSize().
                              height);
        }

        return height;
    }

    static void resetDate() { 
        // Lets the next date token take a fresh time. Until this runs, every page repeats the
        // first date formatted.
        currentDate = null;
    }

    private double resolveLeftMargin() { 
        // Each resolve method returns this layout's value when it is zero or more, and the
        // defaults instance's value otherwise, so any negative value means inherit. For example,
        // setLeftMargin(-1) stores -72, which still inherits, while 0 is used as is.
        return leftMargin >= 0.0 ? leftMargin : defaults.
               leftMargin;
    }

    private double resolveRightMargin() { 
        return rightMargin >= 0 ? rightMargin : defaults.
               rightMargin;
    }

    private double resolveTopMargin() { 
        return topMargin >= 0 ? topMargin : defaults.topMargin;
    }

    private double resolveBottomMargin() { 
        return bottomMargin >= 0 ? bottomMargin : defaults.
               bottomMargin;
    }

    private double resolveHeaderGap() { 
        return headerGap >= 0 ? headerGap : defaults.headerGap;
    }

    private double resolveFooterGap() { 
        return footerGap >= 0 ? footerGap : defaults.footerGap;
    }

    private int resolveOrientation() { 
        // An unset orientation resolves to the defaults instance's PORTRAIT.
        return orientation >= 0 ? orientation : defaults.
               orientation;
    }

    private double resolveScale() { 
        return scale >= 0 ? scale : defaults.scale;
    }

    private Object getPageHeaderLeft(int location) { 
        // With a pageable, header captions come from the pageable. Without one, they come from
        // this layout's own arrays through ownHeader, with no fallback to the defaults instance.
        return pageable == null ? ownHeader(headerLeft, location) : pageable.getLeftHeaderOrDefault(location);
    }

    private Object getPageHeaderCenter(int location) { 
        return pageable == null ? ownHeader(headerCenter, location) : pageable.getCenterHeaderOrDefault(location);
    }

    private Object getPageHeaderRight(int location) { 
        return pageable == null ? ownHeader(headerRight, location) : pageable.getRightHeaderOrDefault(location);
    }

    private Font getPageFont(int location) { 
        // The header font is split the same way; without a pageable, a null slot is returned
        // unchanged.
        return pageable == null ? headerFonts[location] : pageable.getHeaderFontOrDefault(location);
    }

    // The defaults have no pageable: their own header, hidden as a pageable's is while unregistered.
    private Object ownHeader(Object[] captions, int location) { 
        // isValid() is checked on every call, so captions appear once loadKeys has stored a valid
        // counter. Before that, every slot reads as an empty string, which measures as no height.
        return isValid() ? captions[location] : "";
    }

    private int getHeaderRuleFor(int location) { 
        // A negative rule falls back to the defaults instance's rule, which is BOX unless changed.
        return headerRules[location] >= 0 ? headerRules[location] 
               : defaults.headerRules[location];
    }

    private Object getFooterLeftValue(int location) { 
        // Footer slots fall back to the defaults instance when null, unlike header slots.
        return footerLeft[location] != null ? footerLeft[location] 
               : defaults.footerLeft[location];
    }

    private Object getFooterCenterValue(int location) { 
        return footerCenter[location] != null ? footerCenter[location] 
               : defaults.footerCenter[location];
    }

    private Object getFooterRightValue(int location) { 
        return footerRight[location] != null ? footerRight[location] 
               : defaults.footerRight[location];
    }

    private int getFooterRuleFor(int location) { 
        return footerRules[location] >= 0 ? footerRules[location] 
               : defaults.footerRules[location];
    }

    private Font getFooterFontFor(int location) { 
        // A null footer font falls back to the defaults' 10-point font.
        return footerFonts[location] != null ? footerFonts[location] 
               : defaults.footerFonts[location];
    }

    /**
     * Printer minimum margins are stored in portrait paper terms, and these methods map them to
     * the sides of the page as printed. In landscape, page left is paper bottom, right is top, top
     * is left and bottom is right. Any orientation other than PORTRAIT and LANDSCAPE takes the
     * reverse-landscape mapping.
     */
    private double pickLeft(int orientation) { 
        return orientation == PORTRAIT ? defaultLeftMargin : 
               orientation == LANDSCAPE ? defaultBottomMargin : 
               defaultTopMargin;
    }

    private double pickRight(int orientation) { 
        return orientation == PORTRAIT ? defaultRightMargin : 
               orientation == LANDSCAPE ? defaultTopMargin : 
               defaultBottomMargin;
    }

    private double pickTop(int orientation) { 
        return orientation == PORTRAIT ? defaultTopMargin : 
               orientation == LANDSCAPE ? defaultLeftMargin : 
               defaultRightMargin;
    }

    private double pickBottom(int orientation) { 
        return orientation == PORTRAIT ? defaultBottomMargin : 
               orientation == LANDSCAPE ? defaultRightMargin : 
               defaultLeftMargin;
    }

    private double pickWidth(int orientation) { 
        // Non-portrait pages swap width and height, so a 612 by 792 sheet is 792 wide in
        // landscape.
        return orientation == PORTRAIT ? paperWidth : paperHeight;
    }

    private double pickHeight(int orientation) { 
        return orientation == PORTRAIT ? paperHeight : paperWidth;
    }

    void setMirrored(boolean value) { 
        // Writes the class-wide flag, so every layout is affected, but fires a change event on
        // this layout only.
        mirrored = value;
        notifyChange(decryptString(""));
    }

    synchronized boolean isMirrored() { 
        return mirrored;
    }

    void setDefaultBottom(double newValue) { 
        // Printer minimum margins are set in inches and stored in points, so 0.25 becomes 18. The
        // next configureFromJob call overwrites them.
        defaultBottomMargin = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getDefaultBottom() { 
        // Converts the stored points back to inches.
        return defaultBottomMargin / POINTS_PER_INCH;
    }

    void setDefaultRight(double newValue) { 
        defaultRightMargin = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getDefaultRight() { 
        return defaultRightMargin / POINTS_PER_INCH;
    }

    void setDefaultTop(double newValue) { 
        defaultTopMargin = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getDefaultTop() { 
        return defaultTopMargin / POINTS_PER_INCH;
    }

    void setDefaultLeft(double newValue) { 
        defaultLeftMargin = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getDefaultLeft() { 
        return defaultLeftMargin / POINTS_PER_INCH;
    }

    void setHeaderFont(Font newValue) { 
        // Sets the FIRST and REST slots alike and fires one event for each; the getter reports the
        // FIRST slot.
        setHeaderFontAt(FIRST, newValue);
        setHeaderFontAt(REST, newValue);
    }

    synchronized Font getHeaderFont() { 
        return getHeaderFontAt(FIRST);
    }

    void setHeaderFontAt(int location, Font newValue) { 
        // location must be FIRST or REST. A null font leaves the header font to the pageable, if
        // there is one.
        headerFonts[location] = newValue;
        notifyChange(decryptString(""));
    }

    synchronized Font getHeaderFontAt(int location) { 
        return headerFonts[location];
    }

    void setFooterFont(Font newValue) { 
        setFooterFontAt(FIRST, newValue);
        setFooterFontAt(REST, newValue);
    }

    synchronized Font getFooterFont() { 
        return getFooterFontAt(FIRST);
    }

    void setFooterFontAt(int location, Font newValue) { 
        footerFonts[location] = newValue;
        notifyChange(decryptString(""));
    }

    synchronized Font getFooterFontAt(int location) { 
        return footerFonts[location];
    }

    void setFooterLeft(Object newValue) { 
        setFooterLeftAt(FIRST, newValue);
        setFooterLeftAt(REST, newValue);
    }

    synchronized Object getFooterLeft() { 
        return getFooterLeftAt(FIRST);
    }

    void setFooterLeftAt(int location, Object newValue) { 
        // Stores the caption without expanding tokens; expansion happens at paint time, so the
        // template is kept.
        footerLeft[location] = newValue;
        notifyChange(decryptString(""));
    }

    synchronized Object getFooterLeftAt(int location) { 
        return footerLeft[location];
    }

    void setFooterCenter(Object newValue) { 
        setFooterCenterAt(FIRST, newValue);
        setFooterCenterAt(REST, newValue);
    }

    synchronized Object getFooterCenter() { 
        return getFooterCenterAt(FIRST);
    }

    void setFooterCenterAt(int location, Object newValue) { 
        footerCenter[location] = newValue;
        notifyChange(decryptString(""));
    }

    synchronized Object getFooterCenterAt(int location) { 
        return footerCenter[location];
    }

    void setFooterRight(Object newValue) { 
        setFooterRightAt(FIRST, newValue);
        setFooterRightAt(REST, newValue);
    }

    synchronized Object getFooterRight() { 
        return getFooterRightAt(FIRST);
    }

    void setFooterRightAt(int location, Object newValue) { 
        footerRight[location] = newValue;
        notifyChange(decryptString(""));
    }

    synchronized Object getFooterRightAt(int location) { 
        return footerRight[location];
    }

    void setHeaderLeft(Object newValue) { 
        setHeaderLeftAt(FIRST, newValue);
        setHeaderLeftAt(REST, newValue);
    }

    synchronized Object getHeaderLeft() { 
        return getHeaderLeftAt(FIRST);
    }

    void setHeaderLeftAt(int location, Object newValue) { 
        // Header captions stored here are drawn only for a layout with no pageable, and only while
        // isValid() holds.
        headerLeft[location] = newValue;
        notifyChange(decryptString(""));
    }

    synchronized Object getHeaderLeftAt(int location) { 
        return headerLeft[location];
    }

    void setHeaderCenter(Object newValue) { 
        setHeaderCenterAt(FIRST, newValue);
        setHeaderCenterAt(REST, newValue);
    }

    synchronized Object getHeaderCenter() { 
        return getHeaderCenterAt(FIRST);
    }

    void setHeaderCenterAt(int location, Object newValue) { 
        headerCenter[location] = newValue;
        notifyChange(decryptString(""));
    }

    synchronized Object getHeaderCenterAt(int location) { 
        return headerCenter[location];
    }

    void setHeaderRight(Object newValue) { 
        setHeaderRightAt(FIRST, newValue);
        setHeaderRightAt(REST, newValue);
    }

    synchronized Object getHeaderRight() { 
        return getHeaderRightAt(FIRST);
    }

    void setHeaderRightAt(int location, Object newValue) { 
        headerRight[location] = newValue;
        notifyChange(decryptString(""));
    }

    synchronized Object getHeaderRightAt(int location) { 
        return headerRight[location];
    }

    void setHeaderRule(int newValue) { 
        setHeaderRuleAt(FIRST, newValue);
        setHeaderRuleAt(REST, newValue);
    }

    synchronized int getHeaderRule() { 
        return getHeaderRuleAt(FIRST);
    }

    void setHeaderRuleAt(int location, int newValue) { 
        // GLOBAL (-1) is stored as BOX. Every other value is stored as is, and a negative value
        // other than -1 inherits the defaults' rule.
        headerRules[location] = (newValue == GLOBAL ? BOX : 
                                newValue);

        notifyChange(decryptString(""));
    }

    synchronized int getHeaderRuleAt(int location) { 
        return headerRules[location];
    }

    void setFooterRule(int newValue) { 
        setFooterRuleAt(FIRST, newValue);
        setFooterRuleAt(REST, newValue);
    }

    synchronized int getFooterRule() { 
        return getFooterRuleAt(FIRST);
    }

    void setFooterRuleAt(int location, int newValue) { 
        footerRules[location] = (newValue == GLOBAL ? BOX : 
                                newValue);

        notifyChange(decryptString(""));
    }

    synchronized int getFooterRuleAt(int location) { 
        return footerRules[location];
    }

    void setLeftMargin(double newValue) { 
        // Takes inches and stores points, so 0.5 becomes 36. A negative input leaves the margin
        // unset, so the defaults apply.
        leftMargin = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getLeftMargin() { 
        // An unset margin reads back as a negative number of inches, e.g. -1/72.
        return leftMargin / POINTS_PER_INCH;
    }

    void setRightMargin(double newValue) { 
        rightMargin = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getRightMargin() { 
        return rightMargin / POINTS_PER_INCH;
    }

    void setTopMargin(double newValue) { 
        topMargin = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getTopMargin() { 
        return topMargin / POINTS_PER_INCH;
    }

    void setBottomMargin(double newValue) { 
        bottomMargin = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getBottomMargin() { 
        return bottomMargin / POINTS_PER_INCH;
    }

    void setHeaderGap(double newValue) { 
        // The gap is added between the band and the body only when the band has some height.
        headerGap = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getHeaderGap() { 
        return headerGap / POINTS_PER_INCH;
    }

    void setFooterGap(double newValue) { 
        footerGap = newValue * POINTS_PER_INCH;
        notifyChange(decryptString(""));
    }

    synchronized double getFooterGap() { 
        return footerGap / POINTS_PER_INCH;
    }

    void setScaleFactor(double newValue) { 
        // Stored without conversion. A negative factor inherits the default of 1.0.
        scale = newValue;
        notifyChange(decryptString(""));
    }

    synchronized double getRawScale() { 
        // Returns the stored value, -1 when unset, rather than the resolved one.
        return scale;
    }

    void setOrientation(int newValue) { 
        // Stored without a range check. -1 inherits PORTRAIT, and other values outside the three
        // codes fall into the reverse-landscape branch of the pick methods.
        orientation = newValue;
        notifyChange(decryptString(""));
    }

    synchronized int getRawOrientation() { 
        return orientation;
    }

    void addChangeListener(PropertyChangeListener pcl) { 
        // Listeners receive an event from every setter on this layout.
        propertyChanges.addPropertyChangeListener(pcl);
    }

    void removeChangeListener(PropertyChangeListener pcl) { 
        propertyChanges.removePropertyChangeListener(pcl);
    }

    private void notifyChange(String key) { 
        // Old and new values are both null. PropertyChangeSupport suppresses only events whose old
        // and new values are equal and non-null, so every call fires.
        propertyChanges.firePropertyChange(key, null, null);
    }

    private static String decryptString(String idx) { 
        // XORs each character with an entry of a five-value table, chosen by the character's
        // position modulo 5. Because XOR undoes itself, passing the result back through restores
        // the input, and the output has the same length as the input.
        char[] chars = idx.toCharArray();

        for (int i = 0, j = chars.length; i < j; i++) { 
            chars[i] ^= (new int[] { 94, 
                  19, 45, 127, 114 }
                    )[i%5];
        }

        return new String(chars);
    }

}
