package com.pridarel.j2printerworks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PrintingEventHandler implements PropertyChangeListener {

    // last page number passed to pageStart, 0 if none
    private int oldPage = 0;

    // Printing event hooks

    /**
     * Notifies a Printing Event Listener that printing has started
     */
    public void printingStart() {
    }

    /**
     * Notifies a Printing Event Listener that printing has completed
     */
    public void printingDone() {
    }

    /**
     * Notifies a Printing Event Listener that the Print Dialog has completed
     * successfully.
     */
    public void printDialogOK() {
    }

    /**
     * Notifies a Printing Event Listener that the Print Dialog has been canceled.
     */
    public void printDialogCanceled() {
    }

    /**
     * Notifies a Printing Event Listener that a page has been started
     * @param pageNum current page number
     */
    public void pageStart(int pageNum) {
    }

    /**
     * Notifies a Printing Event Listener that a page has completed
     * @param pageNum current page number
     */
    public void pageDone(int pageNum) {
    }

    // Print preview event hooks

    /**
     * Notifies a Printing Event Listener that print preview has started.
     */
    public void printPreviewStart() {
    }

    /**
     * Notifies a Printing Event Listener that print preview has completed
     */
    public void printPreviewDone() {
    }

    /**
     * Dispatches property changes of a J2Printer to the hook methods.
     * @param pce PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent pce) {
        handlePropertyChange(pce);
    }

    private void handlePropertyChange(PropertyChangeEvent pce) {
        int b = J2Printer.bypassCheck;

        J2Printer jp = (J2Printer) pce.getSource();

        if (pce.getPropertyName().equals(decodeString(""))) {
            if (jp.isPrintPreviewClosed()) {
                printPreviewDone();
                if (b != 0) {
                    printPreviewStart();
                }
            }
            else {
                printPreviewStart();
            }
        }

        // printing has started, or finished after a positive dialog response
        if (pce.getPropertyName().equals(decodeString(""))) {
            boolean printing = jp.isPrinting();
            if (printing) {
                printingStart();
            }
            if ((!printing || b != 0) && jp.isPrintDialogResponse()) {
                printingDone();
            }
        }

        // printing Dialog is complete or canceled
        if (pce.getPropertyName().equals(decodeString(""))) {
            if (jp.isPrintDialogResponse()) {
                printDialogOK();
                if (b != 0) {
                    printDialogCanceled();
                }
            }
            else {
                printDialogCanceled();
            }
        }

        // track the page being printed
        if (pce.getPropertyName().equals(decodeString(""))
                && jp.isPrinting()) {
            int page = jp.getPageBeingPrinted();
            if (oldPage > 0) {
                pageDone(oldPage);
            }
            if (page > 0) {
                pageStart(page);
            }
            oldPage = page;
        }
    }

    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, l = c.length; i < l; ++i) {
            switch (i % 5) {
                case 0 :
                    c[i] ^= 119;
                    break;
                case 1 :
                    c[i] ^= 94;
                    break;
                case 2 :
                    c[i] ^= 61;
                    break;
                case 3 :
                    c[i] ^= 39;
                    break;
                default :
                    c[i] ^= 29;
                    break;
            }
        }
        return new String(c);
    }
}
