/*
 * Collects Pageables to print, joins their pages in order into one Book, and hands the result to a
 * PrinterJob, either in the calling thread or on a PrintJobThread with a fresh job. The page
 * layout lives in static PrintLayout state, not in the bean: margins, fonts, header and footer
 * texts and rules, scale, orientation and paper size. That state, like the static printerJob, is
 * shared by every instance, so a setter called on one bean changes what all of them print. Each
 * request rebuilds the Pageable through getPageable, which is also used by the preview dialog, by
 * page-image rendering and by the HTML export. Nearly every setter fires a property change named
 * by the property, with null old and new values, so listeners must read the current value through
 * the getter.
 */
package com.pridarel.j2printerworks;

import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 *  Java Bean that prints Pageables through a PrinterJob, with print preview,
 *  page setup, headers, footers and n-up support.
 */
public class J2Printer extends JComponent {
  /** Page type of the first page. */
  public static final int 
  FIRST       = 1;
  /** Page type of all pages but the first. */
  public static final int
  REST        = 0;
  /** Header/footer style: nothing drawn. */
  public static final int
  NONE          = 0;
  /** Header/footer style: a line. */
  public static final int
  LINE          = 1;
  /** Header/footer style: a box. */
  public static final int
  BOX           = 2;
  /**
   * Orientation codes for setOrientation, with the same values as PageFormat's LANDSCAPE, PORTRAIT
   * and REVERSE_LANDSCAPE constants.
   */
  public static final int
  LANDSCAPE         = 0; 
  public static final int
  PORTRAIT         = 1; 
  public static final int
  REVERSE_LANDSCAPE = 2;
  /**
   * Alignment codes: negative for left or top, zero for center, positive for right or bottom.
   */
  public static final int
  CENTER = 0;
  public static final int
  LEFT = -1;
  public static final int
  RIGHT = 1;
  public static final int
  TOP = -1;
  public static final int
  BOTTOM = 1;  
  /** Points per inch. */
  public static final int 
  PPI72         = 72;
  /**
   * Style value that setHeaderStyle and setFooterStyle replace with BOX before storing it.
   */
  public static final int 
  GLOBAL = -1;


    /**
     * Bean icon loaded on first paint. It is transient, so it is not serialized, and it stays null
     * when the resource cannot be loaded.
     */
    private transient Image cachedImage;

  /**
   * Pageables in print order. setPageable replaces the whole list with one element, addPageable
   * appends and clearPageable empties it. mergePageables joins the entries each time getPageable
   * is called.
   */
  private Vector                        pageables = new Vector();
  private Vector                        pageableList = new Vector();
  private String                        printJobName;
  /**
   * Copied into the job by printJob and printInBackground. printJob prints nothing when this is
   * zero or less.
   */
  private int numberOfCopies;
  private boolean                       printDialogUsed;
  private boolean                       separatePrintThread;

  /**
   * Set true by print() and reset by printJob's finally block.
   */
  private boolean                       printing = false;
  /**
   * Holds the result of the last print dialog, which is false when the dialog was cancelled. It
   * starts true for jobs where no dialog is shown.
   */
  private boolean                       printDialogResponse = true;
  /**
   * Set false while a preview dialog is open and true again after it has been disposed.
   */
  private boolean                       printPreviewClosed = true;

  /**
   * printJob resets this to zero when a job ends.
   */
  private int pageBeingPrinted = 0;

  /**
   * Pages per sheet. Any value above 1 wraps the merged Pageable in a NupPageable, while 0 or 1
   * leaves it as it is.
   */
  private int                           nup = 0;

  private double                        printPreviewScale;
  private Dialog                        printPreviewPageSetupDialog;
  private int                           printPreviewPageNumber;
  private boolean                       printPreviewTwoPageDisplay;
  private boolean                       printPreviewPageSetupButton;
  
  /**
   * Static, so every instance shares one job, and setPrinterJob on any bean replaces it for all of
   * them.
   */
  private static PrinterJob printerJob = null;
  /** The job of the latest print in a separate thread, which cancelPrinting cancels. */
  PrinterJob backgroundJob;
  /**
   * Component used for the busy cursor and as the preview owner. When it is null no cursor is
   * changed and the preview gets a new JFrame as owner.
   */
  private Component parentFrame = null;

  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Decoded once during class initialization and shown by getVersion and main.
   */
  private static String version         = decodeString("");
  private static String vendorName      = decodeString("");
  private static String releaseDate     = decodeString("");

  // zero selects the normal control flow in the loops below
  public static int bypassCheck;

  /**
   * Uses a new default PrinterJob and an empty Book.
   */
  public J2Printer() {
    this("",(PrinterJob)null, new Book());
  }

  public J2Printer(Pageable pageable) {
    this("",(PrinterJob)null, pageable);
  }
  
  public J2Printer(PrinterJob printerJob) {
    this ("", printerJob, new Book());
  }

  public J2Printer(PrinterJob printerJob, Pageable pageable) {
    this ("", printerJob, pageable);
  }

  public J2Printer(String itemName) {
    this(itemName, (PrinterJob)null, new Book()); 
  }
  
  /**
   *   Uses the PrinterJob currently shared by all instances.
   */
  public J2Printer(String itemName, Pageable pageable) {
    // printerJob here is the static field, read before the delegated constructor runs. If no job
    // has been set yet it is null, and a default job is created.
    this(itemName, printerJob, pageable); 
  }
  
  public J2Printer(String itemName, PrinterJob printerJob) {
    this(itemName, printerJob, new Book()); 
  }

  /**
   *   Registers the PrinterJob (a default one when null), takes the paper size from its
   *   default page and initializes the bean.
   */
  public J2Printer(String itemName, PrinterJob printerJob, Pageable pageable) {
    // This must come first, since getPrinterJob on the next line reads the static field that this
    // call sets.
    this.setPrinterJob(printerJob);
    PrinterJob job = this.getPrinterJob();
    PageFormat format = job.defaultPage();
    // The paper size is taken from the job's default page before initialize, so the layout starts
    // from the printer's paper.
    PrintLayout.setPaperSize(format.getWidth(), format.getHeight());
    PrintLayout.configureFromJob(job);
    this.initialize(itemName, pageable);
  }

  /**
   *   Initializes the bean without touching the PrinterJob or paper size.
   */
  J2Printer(String itemName, boolean notUsedButRequired) {
    // Leaves the shared PrinterJob and the paper size untouched.
    this.initialize(itemName, new Book());
  }


  /**
   * Sets the startup defaults: one page per sheet, starting page 1, preview at half scale on page
   * 1 in single-page mode, the page setup button shown, and printing through the dialog on a
   * separate thread.
   */
  private void initialize(String itemName, Pageable pageable) {
    // The item name is passed to PrintLayout.loadKeys before anything else reads the layout.
    this.setParam(itemName);
    this.setPageable(pageable);
    this.setSize(32,32);
    this.cachedImage = null;
    this.setNup(1);
    this.setStartingPageNumber(1);
    this.setPrintPreviewScale(.5);
    this.setPrintPreviewPageSetupDialog(null);
    this.setPrintPreviewPageNumber(1);
    this.setPrintPreviewTwoPageDisplay(false);
    this.showPrintPreviewPageSetupButton(true);
    this.setPrintDialogUsed(true);
    this.setSeparatePrintThread(true);
    this.setLocale(null);
  }
  
  /**
   * Forwards the name to PrintLayout.loadKeys; nothing is kept on the bean.
   */
  public void setParam(String pageName) {
    PrintLayout.loadKeys(pageName);
  }

  /**
   *   Sets the PrinterJob shared by all instances; null selects a new default job
   *   with one copy.
   */
  public void setPrinterJob(PrinterJob newPrinterJob) {
    // A null job is replaced by PrinterJob.getPrinterJob(), with one copy and a fixed job name. A
    // job that is passed in supplies its own copy count and job name.
    if (newPrinterJob == null) {
      printerJob = PrinterJob.getPrinterJob();
      this.setNumberOfCopies(1);
      this.setPrintJobName(decodeString(""));
      if (J2Printer.bypassCheck != 0) {
        printerJob = newPrinterJob;
        this.setNumberOfCopies(newPrinterJob.getCopies());
        this.setPrintJobName(newPrinterJob.getJobName());
      }
    } else {
      printerJob = newPrinterJob;
      this.setNumberOfCopies(newPrinterJob.getCopies());
      this.setPrintJobName(newPrinterJob.getJobName());
    }
    // A single event is fired after the job, copy count and name are all in place, in addition to
    // the events from the two setters.
    fire(decodeString(""));
  }

  public synchronized PrinterJob getPrinterJob() {
    return printerJob;
  } 

  /**
   * Afterwards getPageable yields an empty Book, plus the splash pages when PrintLayout is not
   * valid.
   */
  public void clearPageable() {
    this.pageables = new Vector();
  }

  /**
   * Pages are appended after those already queued, unlike setPageable, which discards them.
   */
  public void addPageable(Pageable pageable) {
    this.pageables.addElement(pageable);
  }

  /**
   *   Joins all pages of the given Pageables, in order, into a single Book.
   *   Returns an empty Book for an empty Vector and the only element for a single one.
   */
  public Pageable mergePageables(Vector pageables) {
    // With bypassCheck at zero, the loops below behave as nested for-loops: for each Pageable i,
    // every page j is appended in order. Example: Pageables of 2 and 3 pages give a Book of 5, and
    // index 2 is the first page of the second Pageable.
    int bypassCheck = J2Printer.bypassCheck;
    int limit = pageables.size();
    if (limit == 0) {
      return new Book();
    }
    // A single Pageable is returned as it is, not copied into a Book, so later changes to it
    // remain visible.
    if (limit == 1) {
      return (Pageable) pageables.elementAt(0);
    }
    Book book = new Book();
    int i = 0;
    // flag 1 means the next step tests whether Pageable i exists; flag 0 means it processes
    // Pageable i.
    int flag = bypassCheck != 0 ? 0 : 1;
    for (;;) {
      Pageable pb;
      if (flag != 0) {
        if (i < pageables.size()) {
          flag = 0;
          continue;
        }
        pb = book;
        if (bypassCheck == 0) {
          return pb;
        }
      } else {
        pb = (Pageable) pageables.elementAt(i);
      }
      Pageable pageable = pb;
      int n = pageable.getNumberOfPages();
      int j = 0;
      // pageFlag plays the same role for pages. When j reaches n, i is advanced and flag is set
      // back to 1, so the outer loop tests the next Pageable.
      int pageFlag = bypassCheck != 0 ? 0 : 1;
      for (;;) {
        if (pageFlag != 0) {
          if (j < n) {
            pageFlag = 0;
            continue;
          }
          if (bypassCheck == 0) {
            i++;
            flag = 1;
            break;
          }
        } else {
          // Each page keeps its own Printable and PageFormat, so Pageables with different formats
          // can be mixed.
          book.append(pageable.getPrintable(j), pageable.getPageFormat(j));
        }
        j++;
        pageFlag = 1;
      }
    }
  }

  /**
   * Private route to joinPageables, used by getPageable to append the splash pages.
   */
  private Pageable combinePageables(Pageable pb1,Pageable pb2) {
    return joinPageables(pb1,pb2);
  }

  /**
   *   Returns a Book with the pages of pb1 followed by those of pb2; if either has no
   *   pages, the other one is returned.
   */
  public Pageable joinPageables(Pageable pb1,Pageable pb2) {
      // With bypassCheck at zero, this appends pages 0..n1-1 of pb1 and then 0..n2-1 of pb2.
      // Example: n1=2, n2=1 gives pb1[0], pb1[1], pb2[0].
      int bypassCheck = J2Printer.bypassCheck;
    // The empty-side shortcuts return the other argument itself, not a copy. When both are empty,
    // pb2 is returned.
    if (pb1.getNumberOfPages() == 0) {
      return pb2;
    } else if (pb2.getNumberOfPages() == 0) {
      return pb1;
    } else {
      Book book = new Book();
      int n1 = pb1.getNumberOfPages();
      int i = 0;
      int flag = bypassCheck != 0 ? 0 : 1;
      for (;;) {
        if (flag != 0) {
          if (i < n1) {
            flag = 0;
            continue;
          }
          int n2 = pb2.getNumberOfPages();
          int j = 0;
          if (bypassCheck == 0) {
            // This inner loop only starts after every page of pb1 has been appended, which keeps
            // pb2's pages after them.
            int innerFlag = bypassCheck != 0 ? 0 : 1;
            for (;;) {
              Book target;
              if (innerFlag != 0) {
                if (j < n2) {
                  innerFlag = 0;
                  continue;
                }
                target = book;
                if (bypassCheck == 0) {
                  return target;
                }
              } else {
                target = book;
              }
              target.append(pb2.getPrintable(j), pb2.getPageFormat(j));
              j++;
              innerFlag = 1;
            }
          }
        } else {
          book.append(pb1.getPrintable(i), pb1.getPageFormat(i));
        }
        i++;
        flag = 1;
      }
    }
  }

  public PageFormat showPageSetupDialog() {
    return this.showPageSetupDialog(null);
  }

  /**
   *   Shows the page setup dialog for the given pageable, or for the defaults when it is null.
   *   @return the PageFormat chosen in the dialog.<br>
   */
  public PageFormat showPageSetupDialog(J2Pageable forPageable) {
    // The busy cursor is set on the parent frame for as long as the modal dialog is open.
    setBusyCursor(this.getParentFrame(),true);
    PageFormat pageFormat = showPageSetup(forPageable);
    setBusyCursor(this.getParentFrame(),false);
    return pageFormat;
  }

  PageFormat showPageSetup(J2Pageable forPageable) {
    // The layout is configured from the job both before and after the dialog, so its state
    // reflects the job on each side of the user's change.
    PrintLayout.configureFromJob(this.getPrinterJob());
    PageFormat currentFormat;
    // Without a pageable, the dialog starts from the format built from the shared defaults.
    if (forPageable == null) {
      currentFormat = PrintLayout.defaults.createPageFormat();
    } else {
      currentFormat = forPageable.getPageFormat();
    }
    // If the user cancels, pageDialog returns the format it was given, so the values written back
    // below are unchanged.
    PageFormat chosenFormat = this.getPrinterJob().pageDialog(currentFormat);
    if (forPageable == null) {
      // The chosen format goes into the shared defaults, which every instance reads.
      PrintLayout.defaults.applyPageFormat(chosenFormat);
      if (J2Printer.bypassCheck != 0) {
        forPageable.setPageFormat(chosenFormat);
      }
    } else {
      forPageable.setPageFormat(chosenFormat);
    }
    PrintLayout.configureFromJob(this.getPrinterJob());
    return chosenFormat;
  }
  
  /**
   *   Replaces the page set with the given pageable and prints it.
   */
  public void print(Pageable pageForPrinting) {
    // Discards any queued Pageables before printing.
    this.setPageable(pageForPrinting);
    this.print();
  }

  /**
   *   Prints the current page set, in a separate thread if so configured.
   */
  public void print() {
    setBusyCursor(this.getParentFrame(),true);
    this.setPrinting (true);
    // The PrintLayout date is reset once per print request, before either printing path is taken.
    PrintLayout.resetDate();
    try {
      // In background mode, control returns once the thread has started, so the finally block
      // restores the cursor before printing ends.
      if (this.isSeparatePrintThread()) {
        this.printInBackground();
        if (J2Printer.bypassCheck != 0) {
          this.printJob();
        }
      } else {this.printJob();
      }
    } finally {
      setBusyCursor(this.getParentFrame(),false);
    }
  }

  public void cancelPrinting() {
    (this.isSeparatePrintThread() && backgroundJob != null ? backgroundJob : printerJob).cancel();
    return;
  }

  /**
   *   Prints in the calling thread, showing the print dialog first if it is used.
   */
  void printJob() {
    PrinterJob printJob;
    Pageable pageable;
    Pageable printablePageable;
    // The bean is moved to the screen's bottom-right pixel for the length of the job and restored
    // in the finally block.
    Point location = this.getLocation();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation(d.width - 1, d.height - 1);
     printJob = this.getPrinterJob();
     pageable = this.getPageable();
     // The merged Pageable is wrapped together with this bean, and that wrapper is what the job
     // prints.
     printablePageable = new PrintablePageable(this, pageable);
     printJob.setPageable(printablePageable);
     printJob.setJobName(this.getPrintJobName());
      printJob.setCopies(this.getNumberOfCopies());
    try {
      boolean doPrint = true;
      // Nothing is printed with zero or fewer copies or zero pages. Example: copies 0 skips the
      // dialog, but the finally block still clears the flags.
      if (!(this.getNumberOfCopies()<=0) && !(printablePageable.getNumberOfPages()<=0)) {
       try {
         if (this.isPrintDialogUsed()) {
           // Holding PrintLayout.lock keeps other threads from reconfiguring the shared layout
           // between configureFromJob and the dialog.
           synchronized(PrintLayout.lock) {
             PrintLayout.configureFromJob(printJob);
             doPrint = printJob.printDialog();
           }
           
           // Listeners are told whether the user confirmed. When no dialog is used, doPrint stays
           // true.
           this.setPrintDialogResponse(doPrint);
           Thread.currentThread();
           Thread.yield();
         }
         if (doPrint) {
           // The layout is reconfigured under the lock again, since the dialog may have changed
           // the job's settings.
           synchronized(PrintLayout.lock) {
             PrintLayout.configureFromJob(printJob);
             printJob.print();
           }
         }
       } catch (PrinterException pe) {
         // The checked PrinterException becomes a RuntimeException carrying its message. The
         // finally block still restores position and flags.
         throw new RuntimeException(decodeString("") +
                                    pe.getMessage() +
                                    decodeString(""));
       }
     }
    } finally {
      // Runs on success, on cancel and on failure, so isPrinting is false and the page counter is
      // zero afterwards.
      this.setLocation(location);
      this.repaint();
      this.setPrinting (false);
      this.setPageBeingPrinted (0);
    }
  }

  /**
   *   Prints on a PrinterJobThread using a new PrinterJob.
   */
  void printInBackground() {
    Pageable pageable;
    Pageable printablePageable;
    Point location = this.getLocation();
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation(d.width - 1, d.height - 1);
    // A new job is used on every call and stored in backgroundJob so that cancelPrinting can reach
    // it. Only the job name and copy count are carried over from the bean.
    PrinterJob printJob = backgroundJob = PrinterJob.getPrinterJob();
    pageable = this.getPageable();
    printablePageable = new PrintablePageable(this, pageable);
    printJob.setPageable(printablePageable);
    printJob.setJobName(this.getPrintJobName());
    printJob.setCopies(this.getNumberOfCopies());
    try {
    PrintJobThread pjt = new PrintJobThread(this, printJob, printablePageable);
    // The job runs on the new thread. Any exception from creating or starting it is printed to
    // System.err and is not rethrown.
    pjt.start();
    }
    catch (Exception e) {System.err.println(decodeString("") + e);
    }
    // The location is restored right after the thread starts, not when the job finishes.
    this.setLocation(location);
    this.repaint();
  }


  public void showPrintPreviewDialog(Container frame,Pageable pageable) {
    // Replaces the queued Pageables with the one to preview.
    this.setPageable(pageable);
    this.showPrintPreviewDialog(frame);
  }

  public void showPrintPreviewDialog(Component frame) {
    setBusyCursor(frame,true);
    // getPageable rebuilds the Pageable here, so the preview includes n-up wrapping and any splash
    // pages.
    this.showPreview(frame, this.getPageable());
    setBusyCursor(frame,false);
  }

  public void showPrintPreviewDialog() {
    this.showPrintPreviewDialog(this.getParentFrame());
  }

  public void showPrintPreviewDialog(Pageable pageable) {
    this.setPageable(pageable);
    this.showPrintPreviewDialog();
  }

  /**
   *  Shows a modal print preview dialog owned by the given component's frame,
   *  or by a new JFrame when there is none.
   */
  private void showPreview(Component frame, Pageable pageable) {
    // isPrintPreviewClosed reports false from here until the dialog has been disposed.
    this.setPrintPreviewClosed (false);
    // Uses the component itself when it is a Frame, otherwise its nearest Frame ancestor. A null
    // component has no ancestor, so it yields null.
    Frame frameWindow = (frame instanceof Frame) ? (Frame)frame :
                                                     (Frame)SwingUtilities
                                                            .getAncestorOfClass(previewFrameClass == null ? 
                                                                  (previewFrameClass = 
                                                                    Frame.class)
                                                                     : previewFrameClass, frame);
    // A new JFrame owns the dialog when no frame was found.
    if (frameWindow == null) frameWindow = new JFrame();
    PrintPreviewDialog previewDialog = new PrintPreviewDialog(frameWindow, decodeString(""), true, this, pageable);
    // For a modal dialog this call blocks until the user closes it, so the cleanup below runs
    // after the preview ends.
    previewDialog.setVisible(true);
    // The rendered page images are released before the dialog is disposed.
    previewDialog.releaseImages();
    previewDialog.dispose();
    previewDialog = null;
    this.setPrintPreviewClosed (true);
  }

  /**
   * Lazily set to Frame.class on the first preview and then reused for the ancestor lookup.
   */
  static Class previewFrameClass;

  public void showPrintPreviewPageSetupButton(boolean aShow) {
    this.printPreviewPageSetupButton = aShow;
  }

  boolean isPrintPreviewPageSetupButtonShown() {return this.printPreviewPageSetupButton;}

  /**
   *  Shows a wait cursor on a root pane container and its glass pane, or restores the default one.
   */
  public static void setBusyCursor(Component c,boolean aBusy) {
    // Only root pane containers get the cursor. Any other component, or null, is ignored.
    if (c == null) return;
    if (c instanceof RootPaneContainer) {
      Component glass = ((RootPaneContainer)c).getGlassPane();
      Cursor cursor;
      if (aBusy == true) {
        cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); 
      } else cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR); 
      c.setCursor(cursor);
      glass.setCursor(cursor);
      // The glass pane is shown while busy, so its wait cursor covers the whole content pane, and
      // it is hidden again afterwards.
      glass.setVisible(aBusy);
    }
  }

  public void setParentFrame(Component parent) {
    this.parentFrame = parent;
  }

  public Component getParentFrame() {return this.parentFrame;}

  /**
   * Renders at full zoom with a border and bypasses the image cache.
   */
  public BufferedImage getPageImage(int pageIndex) {
    return this.getPageImage(pageIndex, 1.0D, true, false);
  }

  public BufferedImage getPageImage(int pageIndex, double zoom, boolean border, boolean cached) {
    return this.getPageImage(this.getPageable(), pageIndex, zoom, border, cached);
  }

  public BufferedImage getPageImage(Pageable pageable,int pageIndex,double zoom, boolean border, boolean cached) {
    // Rendering and caching are done by PrintPreviewDialog with this bean's settings.
    return PrintPreviewDialog.renderPage(this,pageable, pageIndex,zoom,border,cached);
  }

  public void setNumberOfPageImageBuffers(int count) {
    // This is a static setting on PrintPreviewDialog, so it affects previews and page images of
    // every instance.
    PrintPreviewDialog.setCacheSize(count);
  }

  public void setPageImagesMonochrome(boolean monochrome) {
    // Also static: it switches rendering to grayscale for all instances.
    PrintPreviewDialog.setGrayscale(monochrome);
  }

  /**
   * Writes the image as a JPEG file.
   * @param anImage the image to write<br>
   * @param aFullPath the path of the file<br>
   */
  public void saveImageToJPEG(BufferedImage anImage, String aFullPath) {
    // The stream is closed by try-with-resources even when encoding fails. An IOException is
    // printed and not rethrown, so callers cannot tell that it failed.
    try (FileOutputStream out = new FileOutputStream(aFullPath)) {
      com.sun.image.codec.jpeg.JPEGImageEncoder encoder =
        JPEGCodec.createJPEGEncoder(out);
      encoder.encode(anImage);
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  /**
   * Writes an HTML frame set, an index page, one page per printed page and a JPEG image
   * of each page into the given folder.
   */
  public void printToHTML(String startingFolder, String anHTMLFilename, double zoom) {
    // Writes the frame set file first and then an index file that lists every page. It then writes
    // one HTML file and one JPEG per page, numbered from 1, with each page file linking to the
    // next.
    int check = J2Printer.bypassCheck;
    setBusyCursor(parentFrame, true);
    if (startingFolder == null || startingFolder.equals("")) {
      startingFolder = "";
    }
    // A null or empty name gets a default, and a name without the expected ending has it appended.
    if (anHTMLFilename == null || anHTMLFilename.equals("")) {
      anHTMLFilename = decodeString("");
    } else if (!anHTMLFilename.toLowerCase().endsWith(decodeString(""))) {
      anHTMLFilename = anHTMLFilename + decodeString("");
    }
    Pageable pageable = this.getPageable();
    int pages = pageable.getNumberOfPages();
    // With no pages, no file is written and the cursor is restored before returning.
    if (pages == 0) {
      setBusyCursor(parentFrame, false);
      return;
    }
    // The base name drops the last five characters. Example: a 10-character name ending in a dot
    // and a four-letter extension keeps its first 5 characters.
    String imageNameBase = anHTMLFilename.substring(0, (anHTMLFilename.length() - 5));
    // Every file path below is built as the folder plus a separator plus the name.
    if (!startingFolder.endsWith(File.separator)) startingFolder = startingFolder + File.separator;
    int page;
    BufferedWriter writer = null;
    try {
      // The frame set file is opened with append false, so an existing file is overwritten. It is
      // closed before the index file is opened.
      writer = new BufferedWriter(new FileWriter(startingFolder + anHTMLFilename, false));
      writeLine(writer, decodeString(""));
      writeLine(writer, decodeString(""));
      writeLine(writer, decodeString("") + imageNameBase + decodeString(""));
      writeLine(writer, decodeString("") + imageNameBase + decodeString(""));
      writeLine(writer, decodeString(""));
      writer.flush();
      writer.close();
      writer = new BufferedWriter(new FileWriter(startingFolder + imageNameBase + decodeString(""), false));
      writeLine(writer, decodeString(""));
      writeLine(writer, decodeString(""));
      page = 1;
      // With check at zero, this loop writes four index lines per page for pages 1..pages, then
      // the closing lines, and closes the index writer.
      int p = check != 0 ? 0 : 1;
      for (;;) {
        if (p != 0) {
          if (page <= pages) {
            p = 0;
            continue;
          }
          writeLine(writer, decodeString(""));
          writer.flush();
          writer.close();
          if (check == 0) {
            break;
          }
        } else {
          writeLine(writer, decodeString(""));
          writeLine(writer, decodeString("") + imageNameBase + decodeString("") + page + decodeString(""));
          writeLine(writer, decodeString("") + page + decodeString(""));
          writeLine(writer, decodeString(""));
        }
        page++;
        p = 1;
      }
      page = 1;
      p = 1;
      // Second pass, with the same flag pattern over pages 1..pages. For each page it opens that
      // page's HTML file, writes it, closes it and saves its JPEG.
      for (;;) {
        if (p == 0) {
          writer = new BufferedWriter(new FileWriter(startingFolder + imageNameBase + decodeString("") + page + decodeString(""), false));
          writeLine(writer, decodeString("") + page);
          writeLine(writer, decodeString(""));
        } else if (page <= pages) {
          p = 0;
          continue;
        } else if (check == 0) {
          break;
        }
        // the last page links back to the first
        int nextPage = page + 1;
        // Example with 3 pages: page 3 links to page 1, so the pages form a loop.
        if (nextPage > pages) nextPage = 1;
        writeLine(writer, decodeString("") + imageNameBase + decodeString("") + nextPage + decodeString(""));
        writeLine(writer, decodeString("") + imageNameBase + decodeString("") + page + decodeString(""));
        writeLine(writer, decodeString(""));
        writer.flush();
        writer.close();
        // The image is rendered with a border through the cache at the requested zoom and saved
        // under a name built from the base and the page number.
        saveImageToJPEG(this.getPageImage(pageable, page, zoom, true, true), startingFolder + imageNameBase
             + decodeString("") + page + decodeString(""));
        page++;
        p = 1;
      }
    } catch (IOException ioe) {ioe.printStackTrace();
      // On an I/O error the open writer is closed and the export stops. Files already written stay
      // on disk.
      try {
        if (writer != null) writer.close();
      } catch (IOException e) {}
    }
    
    // Also reached after an I/O error, since the catch block does not return.
    setBusyCursor(parentFrame, false);
  }

  /**
   * Writes theLine followed by a newline.
   */
  private void writeLine(BufferedWriter writer, String theLine) throws IOException {
        writer.write(theLine);
        writer.newLine();
  }
  
  private Image loadImage(String resourceName) {
    try {
      // A missing resource gives a null URL, and the resulting exception, like any other here,
      // makes the method return null.
      java.net.URL url = getClass().getResource(resourceName);
      Object content = url.getContent();
      return createImage((ImageProducer)content);
    } catch (Exception e) {}
    return null;
  }
  
  /**
   * Draws the bean icon, only at design time.
   */
  public synchronized void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    // While loading keeps failing, a new attempt is made on every paint.
    if (this.cachedImage == null) {
      this.cachedImage = this.loadImage(decodeString(""));
    }
    if (this.cachedImage == null) return;
    // Outside design time nothing is drawn, so the bean is invisible at run time.
    if (Beans.isDesignTime()) g2.drawImage(this.cachedImage, 0, 0, this);
  }
  
  /**
   * A fixed 32x32 size, which is also returned as the minimum and maximum.
   */
  public Dimension getPreferredSize() {
    return new Dimension(32, 32);
  }
  
  public Dimension getMinimumSize() {
    return this.getPreferredSize();
  }
  
  public Dimension getMaximumSize() {
    return this.getPreferredSize();
  }

  private static void pauseForInput() {
    // Prints a prompt, then blocks until one byte arrives on standard input. Any exception is
    // ignored.
    System.out.println(decodeString(""));
    try {
      System.in.read();
    } catch (Exception ex) {}
  }

  /**
   * Deep copy through serialization.
   */
public static Object clone(Object source) {
    Object aClone;
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream o = new ObjectOutputStream(out);
      o.writeObject(source);
      o.flush();
      // The bytes are taken after flush, so the whole serialized graph is in the array before it
      // is read back.
      byte[] bytes = out.toByteArray();
      o.close();
      ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bytes));
      aClone = oi.readObject();
      oi.close();
    } catch (Exception x) {
      throw new CloneException(x.toString() + decodeString("")
             + source.toString() + decodeString("")
             + decodeString(""));
    }
    return aClone;
  }

  public void setPageFormat(PageFormat pf) {
    // Writes to the shared defaults and, unlike most setters here, fires no event.
    PrintLayout.defaults.applyPageFormat(pf);
  }

  public PageFormat getPageFormat( ) {
    return PrintLayout.defaults.createPageFormat();
  }

  /**
   *    Creates a JPanel sized to the page body of the given page type.
   */
  public JPanel makePagePanel(int forType) {
    JPanel body = new JPanel();
    // Both sizes are truncated to int. Example: a content width of 451.8 gives 451.
    int w = (int)PrintLayout.defaults.getContentWidth();
    int h = (int)PrintLayout.defaults.getBodyHeight(forType);
    Dimension size = new Dimension(w,h);
    body.setSize(size);
    body.setPreferredSize(size);
    return body;
  }

  public double getBodyWidth() {
    return PrintLayout.defaults.getContentWidth();
  }

  public double getBodyHeight(int forType) {
    return PrintLayout.defaults.getBodyHeight(forType);
  }

  /**
   *   Replaces the page set with the given pageable.
   */
  public void setPageable(Pageable forPageable) {
    // Any Pageables queued through addPageable are discarded.
    this.pageables = new Vector();
    this.pageables.addElement(forPageable);
    fire(decodeString(""));
  }

  public synchronized Pageable getPageable() {
    // A new Pageable is built on each call, so changes to nup or to the queue show up on the next
    // call.
    Pageable pageable = this.buildPageable();
    // When PrintLayout is not valid, the SplashPageable pages are appended after the content.
    // Example: 4 content pages print as 4 pages followed by the splash pages.
    if (!PrintLayout.isValid()) {
      pageable = this.combinePageables(pageable, new SplashPageable());
    }
    return pageable;
  }

  synchronized Pageable buildPageable() {
        Pageable pageable = this.mergePageables(this.pageables);
        // An nup of 0 or 1 leaves the merged Pageable unwrapped.
        if (this.nup > 1) {
          pageable = new NupPageable(pageable,this.nup);
        }
      return pageable;
  }

  public void setPrintJobName(String name) {
    this.printJobName = name;
    fire(decodeString(""));
  }

  public synchronized String getPrintJobName() {
    return this.printJobName;
  }

  public void setNumberOfCopies(int numberOfCopies) {
    this.numberOfCopies = numberOfCopies;
    fire(decodeString(""));
  }

  public synchronized int getNumberOfCopies() {
    return this.numberOfCopies;
  }

  public void setPrintDialogUsed(boolean printDialogUsed) {
    this.printDialogUsed = printDialogUsed;
    fire(decodeString(""));
  }

  public synchronized boolean isPrintDialogUsed() {
    return this.printDialogUsed;
  }

  public void setSeparatePrintThread(boolean separatePrintThread) {
    this.separatePrintThread = separatePrintThread;
    fire(decodeString(""));
  }

  public synchronized boolean isSeparatePrintThread() {
    return this.separatePrintThread;
  }

//=================================================================

  void setPrinting(boolean printing) {
    this.printing = printing;
    fire(decodeString(""));
    Thread.currentThread();
    Thread.yield();
  }

  public synchronized boolean isPrinting() {
    return this.printing;
  }

  /**
   * printJob sets this to zero when the job ends.
   */
  void setPageBeingPrinted(int pageBeingPrinted) {
    this.pageBeingPrinted = pageBeingPrinted;
    fire(decodeString(""));
    Thread.currentThread();
    Thread.yield();
  }

  public synchronized int getPageBeingPrinted() {
    return this.pageBeingPrinted;
  }

  void setPrintDialogResponse(boolean printDialogResponse) {
    this.printDialogResponse = printDialogResponse;
    fire(decodeString(""));
    Thread.currentThread();
    Thread.yield();
  }

  public synchronized boolean isPrintDialogResponse() {
    return this.printDialogResponse;
  }

  void setPrintPreviewClosed(boolean printPreviewClosed) {
    this.printPreviewClosed = printPreviewClosed;
    fire(decodeString(""));
    Thread.currentThread();
    Thread.yield();
  }

  public synchronized boolean isPrintPreviewClosed() {
    return this.printPreviewClosed;
  }

  public void setPrintPreviewScale(double printPreviewScale) {
    this.printPreviewScale = printPreviewScale;
    fire(decodeString(""));
  }

  public synchronized double getPrintPreviewScale() {
    return this.printPreviewScale;
  }

  /**
   * Reads the live value from PrintPreviewDialog, unlike getPrintPreviewScale, which returns the
   * value stored on this bean.
   */
  public synchronized double getCurrentPrintPreviewScale() {
    return PrintPreviewDialog.getScale();
  }

  public void setPrintPreviewPageNumber(int printPreviewPageNumber) {
    this.printPreviewPageNumber = printPreviewPageNumber;
    fire(decodeString(""));
  }

  public synchronized int getPrintPreviewPageNumber() {
    return this.printPreviewPageNumber;
  }

  public synchronized int getCurrentPrintPreviewPageNumber() {
    return PrintPreviewDialog.getCurrentPage();
  }

  public void setPrintPreviewTwoPageDisplay(boolean printPreviewTwoPageDisplay) {
    this.printPreviewTwoPageDisplay = printPreviewTwoPageDisplay;
    fire(decodeString(""));
  }

  public synchronized boolean isPrintPreviewTwoPageDisplay() {
    return this.printPreviewTwoPageDisplay;
  }

  public synchronized boolean isCurrentPrintPreviewTwoPageDisplay() {
    return PrintPreviewDialog.isTwoPageDisplay();
  }

  public void setPrintPreviewPageSetupDialog(Dialog printPreviewPageSetupDialog) {
    this.printPreviewPageSetupDialog = printPreviewPageSetupDialog;
    fire(decodeString(""));
  }

  public synchronized Dialog getPrintPreviewPageSetupDialog() {
    return this.printPreviewPageSetupDialog;
  }

  /**
   * The starting page number is kept in PrintLayout through setCopies and getCopies, not in
   * numberOfCopies.
   */
  public void setStartingPageNumber(int startingPageNumber) {
    PrintLayout.setCopies(startingPageNumber);
    fire(decodeString(""));
  }

  public synchronized int getStartingPageNumber() {
    return PrintLayout.getCopies();
  }

  public void setNup(int nup) {
    this.nup = nup;
    fire(decodeString(""));
  }

  public synchronized int getNup() {
    return this.nup;
  }

//=================================================================

  public void setHeaderFooterFont(Font fontToApply) {
    this.setHeaderFont(J2Printer.FIRST, fontToApply);
    this.setHeaderFont(J2Printer.REST, fontToApply);
    this.setFooterFont(J2Printer.FIRST, fontToApply);
    this.setFooterFont(J2Printer.REST, fontToApply);
    fire(decodeString(""));
  }

  /**
   * Reports only the first page's header font, even if the fonts have since been set apart.
   */
  public synchronized Font getHeaderFooterFont() {
    return this.getHeaderFont(J2Printer.FIRST);
  }

  public void setHeaderFont(Font fontToApply) {
    this.setHeaderFont(J2Printer.FIRST, fontToApply);
    this.setHeaderFont(J2Printer.REST, fontToApply);
  }

  public synchronized Font getHeaderFont() {
    return this.getHeaderFont(J2Printer.FIRST);
  }

  /**
   * pageType is FIRST or REST and selects which pages use the font.
   */
  public void setHeaderFont(int pageType, Font fontToApply) {
    PrintLayout.defaults.setHeaderFontAt(pageType,fontToApply);
    fire(decodeString(""));
  }

  public synchronized Font getHeaderFont(int pageType) {
    return PrintLayout.defaults.getHeaderFontAt(pageType);
  }

  public void setFooterFont(Font fontToApply) {
    this.setFooterFont(J2Printer.FIRST, fontToApply);
    this.setFooterFont(J2Printer.REST, fontToApply);
  }

  public synchronized Font getFooterFont() {
    return this.getFooterFont(J2Printer.FIRST);
  }

  public void setFooterFont(int pageType, Font fontToApply) {
    PrintLayout.defaults.setFooterFontAt(pageType,fontToApply);
    fire(decodeString(""));
  }

  public synchronized Font getFooterFont(int pageType) {
    return PrintLayout.defaults.getFooterFontAt(pageType);
  }

  public void setLeftFooter(Object newFooter) {
    this.setLeftFooter(J2Printer.FIRST, newFooter);
    this.setLeftFooter(J2Printer.REST, newFooter);
  }

  public synchronized Object getLeftFooter() {
    return this.getLeftFooter(J2Printer.FIRST);
  }

  public void setLeftFooter(int pageType, Object newFooter) {
      // null is replaced before storing, so the layout is never given null here, and the same is
      // done by the other five header and footer setters.
      newFooter = (newFooter == null) ? decodeString("") : newFooter;
      PrintLayout.defaults.setFooterLeftAt(pageType,newFooter);
    fire(decodeString(""));
  }

  public synchronized Object getLeftFooter(int pageType) {
    return PrintLayout.defaults.getFooterLeftAt(pageType);
  }

  public void setCenterFooter(Object newFooter) {
    this.setCenterFooter(J2Printer.FIRST, newFooter);
    this.setCenterFooter(J2Printer.REST, newFooter);
  }

  public synchronized Object getCenterFooter() {
    return this.getCenterFooter(J2Printer.FIRST);
  }

  public void setCenterFooter(int pageType, Object newFooter) {
      newFooter = (newFooter == null) ? decodeString("") : newFooter;
    PrintLayout.defaults.setFooterCenterAt(pageType,newFooter);
    fire(decodeString(""));
  }

  public synchronized Object getCenterFooter(int pageType) {
    return PrintLayout.defaults.getFooterCenterAt(pageType);
  }

  public void setRightFooter(Object newFooter) {
    this.setRightFooter(J2Printer.FIRST, newFooter);
    this.setRightFooter(J2Printer.REST, newFooter);
  }

  public synchronized Object getRightFooter() {
    return this.getRightFooter(J2Printer.FIRST);
  }

  public void setRightFooter(int pageType, Object newFooter) {
      newFooter = (newFooter == null) ? decodeString("") : newFooter;
    PrintLayout.defaults.setFooterRightAt(pageType,newFooter);
    fire(decodeString(""));
  }

  public synchronized Object getRightFooter(int pageType) {
    return PrintLayout.defaults.getFooterRightAt(pageType);
  }

  public void setLeftHeader(Object newHeader) {
    this.setLeftHeader(J2Printer.FIRST, newHeader);
    this.setLeftHeader(J2Printer.REST, newHeader);
  }

  public synchronized Object getLeftHeader() {
    return this.getLeftHeader(J2Printer.FIRST);
  }

  public void setLeftHeader(int pageType, Object newHeader) {
      newHeader = (newHeader == null) ? decodeString("") : newHeader;
    PrintLayout.defaults.setHeaderLeftAt(pageType,newHeader);
    fire(decodeString(""));
  }

  public synchronized Object getLeftHeader(int pageType) {
    return PrintLayout.defaults.getHeaderLeftAt(pageType);
  }

  public void setCenterHeader(Object newHeader) {
    this.setCenterHeader(J2Printer.FIRST, newHeader);
    this.setCenterHeader(J2Printer.REST, newHeader);
  }

  public synchronized Object getCenterHeader() {
    return this.getCenterHeader(J2Printer.FIRST);
  }

  public void setCenterHeader(int pageType, Object newHeader) {
      newHeader = (newHeader == null) ? "" : newHeader;
    PrintLayout.defaults.setHeaderCenterAt(pageType,newHeader);
    fire(decodeString(""));
  }

  public synchronized Object getCenterHeader(int pageType) {
    return PrintLayout.defaults.getHeaderCenterAt(pageType);
  }

  public void setRightHeader(Object newHeader) {
    this.setRightHeader(J2Printer.FIRST, newHeader);
    this.setRightHeader(J2Printer.REST, newHeader);
  }

  public synchronized Object getRightHeader() {
    return this.getRightHeader(J2Printer.FIRST);
  }

  public void setRightHeader(int pageType, Object newHeader) {
      newHeader = (newHeader == null) ? decodeString("") : newHeader;
    PrintLayout.defaults.setHeaderRightAt(pageType,newHeader);
    fire(decodeString(""));
  }

  public synchronized Object getRightHeader(int pageType) {
    return PrintLayout.defaults.getHeaderRightAt(pageType);
  }

  public void setHeaderStyle(int style) {
    this.setHeaderStyle(J2Printer.FIRST, style);
    this.setHeaderStyle(J2Printer.REST, style);
  }

  public synchronized int getHeaderStyle() {
    return this.getHeaderStyle(J2Printer.FIRST);
  }

  public void setHeaderStyle(int pageType, int style) {
      // GLOBAL is stored as BOX. Any other value is passed on without a range check.
      style = (style==J2Printer.GLOBAL) ? J2Printer.BOX : style;
    PrintLayout.defaults.setHeaderRuleAt(pageType,style);
    fire(decodeString(""));
  }

  public synchronized int getHeaderStyle(int pageType) {
    return PrintLayout.defaults.getHeaderRuleAt(pageType);
  }

  public void setFooterStyle(int style) {
    this.setFooterStyle(J2Printer.FIRST, style);
    this.setFooterStyle(J2Printer.REST, style);
  }

  public synchronized int getFooterStyle() {
    return this.getFooterStyle(J2Printer.FIRST);
  }

  public void setFooterStyle(int pageType, int style) {
      style = (style==J2Printer.GLOBAL) ? J2Printer.BOX : style;
    PrintLayout.defaults.setFooterRuleAt(pageType,style);
    fire(decodeString(""));
  }

  public synchronized int getFooterStyle(int pageType) {
    return PrintLayout.defaults.getFooterRuleAt(pageType);
  }

  /**
   * Sets all three headers to empty strings for both page types, which fires three events per
   * type.
   */
  public void clearHeaders() {
    this.clearHeaders(J2Printer.FIRST);
    this.clearHeaders(J2Printer.REST);
  }

  public void clearHeaders(int pageType) {
    this.setLeftHeader(pageType, "");
    this.setCenterHeader(pageType, "");
    this.setRightHeader(pageType, "");
  }

  public void clearFooters() {
    this.clearFooters(J2Printer.FIRST);
    this.clearFooters(J2Printer.REST);
  }

  /**
   * Sets all three footers to empty strings for one page type.
   */
  public void clearFooters(int pageType) {
    this.setLeftFooter(pageType, "");
    this.setCenterFooter(pageType, "");
    this.setRightFooter(pageType, "");
  }

  public void setLeftMargin(double margin) {
    PrintLayout.defaults.setLeftMargin(margin);
    fire(decodeString(""));
  }

  public synchronized double getLeftMargin() {
    return PrintLayout.defaults.getLeftMargin();
  }

  public void setRightMargin(double margin) {
    PrintLayout.defaults.setRightMargin(margin);
    fire(decodeString(""));
  }

  public synchronized double getRightMargin() {
    return PrintLayout.defaults.getRightMargin();
  }

  public void setTopMargin(double margin) {
    PrintLayout.defaults.setTopMargin(margin);
    fire(decodeString(""));
  }

  public synchronized double getTopMargin() {
    return PrintLayout.defaults.getTopMargin();
  }

  public void setBottomMargin(double margin) {
    PrintLayout.defaults.setBottomMargin(margin);
    fire(decodeString(""));
  }

  public synchronized double getBottomMargin() {
    return PrintLayout.defaults.getBottomMargin();
  }


  public void setGapBelowHeader(double margin) {
    PrintLayout.defaults.setHeaderGap(margin);
    fire(decodeString(""));
  }

  public synchronized double getGapBelowHeader() {
    return PrintLayout.defaults.getHeaderGap();
  }

  public void setGapAboveFooter(double margin) {
    PrintLayout.defaults.setFooterGap(margin);
    fire(decodeString(""));
  }

  public synchronized double getGapAboveFooter() {
    return PrintLayout.defaults.getFooterGap();
  }

  public void setScale(double scale) {
    // Stored as the layout's scale factor. getScale returns the raw value through getRawScale.
    PrintLayout.defaults.setScaleFactor(scale);
    fire(decodeString(""));
  }

  public synchronized double getScale() {
    return PrintLayout.defaults.getRawScale();
  }

  public void setOrientation(int orientation) {
    // Expected to be one of the orientation codes above; the raw value is what getOrientation
    // returns.
    PrintLayout.defaults.setOrientation(orientation);
    fire(decodeString(""));
  }

  public synchronized int getOrientation() {
    return PrintLayout.defaults.getRawOrientation();
  }

  /**
   *    Sets the size of the paper.
   *   @param newWidth the paper's new width.<br>
   *   @param newHeight the paper's new height.<br>
   */
  public synchronized void setPaperSize(double newWidth, double newHeight) {
    PrintLayout.setPaperSize(newWidth, newHeight);
    fire(decodeString(""));
  }

  public double getPaperWidth() {
    return PrintLayout.getPaperWidth();
  }

  public double getPaperHeight() {
    return PrintLayout.getPaperHeight();
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeSupport.removePropertyChangeListener(l);
  }

  protected void fire(String prop) {
    // With both values null, PropertyChangeSupport fires the event every time, since equal values
    // suppress it only when they are non-null.
    propertyChangeSupport.firePropertyChange (prop, null, null);
  }

  public String getVersion() {
    return version;
  }

  /**
   *   Shows a small window with the version information.
   */
  public static void main(String args[]) {
    JFrame frame = new JFrame(decodeString(""));
    JLabel textArea = new JLabel();
    textArea.setFont(new Font(decodeString(""),Font.PLAIN, 11));
    textArea.setForeground(Color.black);
    textArea.setText(decodeString("") +
                     version + decodeString("") +
                     decodeString("") +
                     vendorName + decodeString("") +
                     releaseDate + decodeString("") +
                     releaseDate + decodeString("") +
                     decodeString(""));
    textArea.setBorder(new EmptyBorder(10, 10, 10, 10));
    frame.getContentPane().add(textArea);
    frame.pack();
    // The fixed size replaces the packed size before centering. Example: a 1920x1080 screen places
    // the 210x180 frame at (855, 450).
    frame.setSize(210, 180);
    Dimension frameSize = frame.getSize();
    Dimension screenSize = frame.getToolkit().getScreenSize();
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.getContentPane().setBackground(Color.white);
    frame.setResizable(false);
    frame.setVisible(true);
    // Closing the window is handled by ExitOnCloseListener.
    frame.addWindowListener(new ExitOnCloseListener());
  }
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // The checked exception becomes an Error that keeps the original message.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  // XOR with a repeating five-value key
  private static String decodeString(String string) {
    // toCharArray gives a copy, so the argument is unchanged and the result has the same length.
    // Applying the method twice returns the input.
    char[] c = string.toCharArray();
    final int len = c.length;
    for (int i = 0; i < len; ++i) {
      int mask;
      // Position i uses the key value at i % 5. Example: positions 0 and 5 use the same value.
      switch (i % 5) {
        case 0:
          mask = 27;
          break;
        case 1:
          mask = 84;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 68;
          break;
        default:
          mask = 10;
          break;
      }
      c[i] ^= mask;
    }
    return new String(c);
  }
}
