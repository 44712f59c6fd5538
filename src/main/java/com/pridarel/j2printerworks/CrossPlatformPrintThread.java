package com.pridarel.j2printerworks;

import java.awt.print.Pageable;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;

/**
 * This thread is where the actual sending of the Pageable to the printer gets
 * done asynchronous to the UI.
 */
class CrossPlatformPrintThread extends Thread {

	J2Printer14 printer;
	PrinterJob printerJob;
	PrintRequestAttributeSet attributes;
	Pageable pageable;
	private final J2Printer14 owner;

	/**
	 * Constructs a CrossPlatformPrintThread from an existing PrinterJob and
	 * Pageable objects.  When <CODE>run()</CODE> is called the pageableToPrint
	 * is sent to the printer.
	 *
	 * @param from The J2Printer14 object instantiating the Thread.
	 * @param printerDevice The J2Printer14 object used to build the Pageable
	 * set on the PrinterJob after the cross-platform dialog.
	 * @param printRequestor The PrinterJob object that will issue the print command.
	 * @param pageableToPrint The Pageable object representing the pages
	 * to be printed.
	 * @param attributeSet The PrintRequestAttributeSet used by the
	 * cross-platform print dialog and print call.
	 */
	CrossPlatformPrintThread(J2Printer14 from, J2Printer14 printerDevice, PrinterJob printRequestor, Pageable pageableToPrint, PrintRequestAttributeSet attributeSet) {
	    this.owner = from;
		printer = printerDevice;
		printerJob = printRequestor;
		pageable = pageableToPrint;
		attributes = attributeSet;
	}

	/**
	 * Applies the owner's print service to the job, shows the print dialog if
	 * requested, prints if the user confirmed, and finally resets the owner's
	 * printing state.
	 */
	public void run() {
		final int k = J2Printer.bypassCheck;

		try {
			J2Printer14.applyPrintServiceOn(this.owner, this.printerJob, this.owner.getPrinterJob().getPrintService());

			boolean b = true; // return value from the PrinterJob's printDialog method

			// No need to bother printing if the number of copies is zero or less
			// or there are no pages
			if (this.owner.getNumberOfCopies() > 0 && this.pageable.getNumberOfPages() > 0) {
				try {
					if (this.owner.isPrintDialogUsed()) {
						synchronized(PrintLayout.lock) {
							PrintLayout.configureFromJob(this.printerJob);
							if (this.owner.isCrossPlatformDialogs()) {
								b = this.printerJob.printDialog(this.attributes);
								if (b) {
									this.owner.setPrintRequestAttributeSet(attributes);
									PrintLayout.configureFromJob(this.printerJob);
									this.printerJob.setPageable(new PrintablePageable(this.printer, this.owner.getPageable()));
									if (k != 0) {
										b = this.printerJob.printDialog();
									}
								}
							} else {
								b = this.printerJob.printDialog();
							}
						}
						this.owner.setPrintDialogResponse(b);
						Thread.currentThread();
						Thread.yield();
					}

					if (b) {
						synchronized(PrintLayout.lock) {
							PrintLayout.configureFromJob(this.printerJob);
							if (this.owner.isCrossPlatformDialogs()) {
								this.printerJob.print(this.attributes);
								if (k != 0) {
									this.printerJob.print();
								}
							} else {
								this.printerJob.print();
							}
						}
					}
				} catch (java.awt.print.PrinterException ex) {
					throw new java.lang.RuntimeException(new StringBuffer().append(xorDecode("")).append(ex.getMessage()).append(xorDecode("")).toString());
				}
			}
		} finally {
			this.owner.setPrinting(false);
			this.owner.setPageBeingPrinted(0);
		}
	}

	private static String xorDecode(final String a) {
		char[] b = a.toCharArray();
		for (int c = 0, d = b.length; c < d; c += 1) {
			int k;
			switch(c % 5) {
			case 0:
				k = 18;
				break;
			case 1:
				k = 33;
				break;
			case 2:
				k = 105;
				break;
			case 3:
				k = 92;
				break;
			default:
				k = 116;
				break;
            }
            b[c] ^= k;
        }
		return new String(b);
	}


}
