package com.pridarel.j2printerworks;

/**
 * This thread is where the actual sending of the Pageable to the printer gets
 * done asynchronous to the UI.
 */
class PrintJobThread extends java.lang.Thread {

	java.awt.print.PrinterJob printerJob;
	java.awt.print.Pageable pageable;
	private final J2Printer printer;

	/**
	 * Constructs a PrintJobThread from an existing java.awt.print.PrinterJob and
	 * java.awt.print.Pageable objects.  When <CODE>run()</CODE> is called
	 * the pageableToPrint is sent to the printer.
	 *
	 * @param printerDevice The J2Printer object instantiating the Thread.
	 * @param printRequestor The java.awt.print.PrinterJob object that will issue
	 * the print command.
	 * @param pageableToPrint The Pageable object representing the pages
	 * to be printed.
	 */
	PrintJobThread(J2Printer printerDevice, java.awt.print.PrinterJob printRequestor, java.awt.print.Pageable pageableToPrint) {
		this.printer = printerDevice;
		this.printerJob = printRequestor;
		this.pageable = pageableToPrint;
	}

	/**
	 * Shows the print dialog if requested, prints if the user confirmed,
	 * and finally resets the printer's printing state.
	 */
	public void run() {
		try {
			boolean b = true; // return value from the PrinterJob's printDialog method.

			// No need to bother printing if the number of copies is zero or less
			// or there are no pages.
			if (this.printer.getNumberOfCopies() > 0 && this.pageable.getNumberOfPages() > 0) {
				try {
					if (this.printer.isPrintDialogUsed()) {
						synchronized(PrintLayout.lock) {
							PrintLayout.configureFromJob(this.printerJob);
							b = this.printerJob.printDialog();
						}
						this.printer.setPrintDialogResponse(b);
						Thread.currentThread();
						Thread.yield();
					}

					if (b) {
						synchronized(PrintLayout.lock) {
							PrintLayout.configureFromJob(this.printerJob);
							this.printerJob.print();
						}
					}
				} catch (java.awt.print.PrinterException ex) {
					throw new java.lang.RuntimeException(new StringBuffer().append(xorDecode("")).append(ex.getMessage()).append(xorDecode("")).toString());
				}
			}
		} finally {
			this.printer.setPrinting(false);
			this.printer.setPageBeingPrinted(0);
		}
	}

	private static String xorDecode(final String a) {
		char[] b = a.toCharArray();
		for (int c = 0, d = b.length; c < d; c += 1) {
			int k;
			switch(c % 5) {
			case 0:
				k = 65;
				break;
			case 1:
				k = 63;
				break;
			case 2:
				k = 14;
				break;
			case 3:
				k = 104;
				break;
			default:
				k = 44;
				break;
            }
            b[c] ^= k;
        }
		return new String(b);
    }

}
