package com.pridarel.j2printerworks;

/**
 * A Printable that draws an image and four centered lines of text.
 */
class SplashPrintable implements java.awt.print.Printable {
	private final SplashPageable pageable;

	/**
	 * Constructs a SplashPrintable for a specified page.
	 * @param splashPageable The SplashPageable that will call this constructor.
	 * @param pageIndex The page for which the SplashPrintable will theoretically print.
	 * (The page index is ignored.)
	 */
	SplashPrintable(SplashPageable splashPageable, final int pageIndex) {
		this.pageable = splashPageable;
	}

	/**
	 * Prints the page.
	 *
	 * @param g The Graphics context for the printing operation.
	 * @param pf The PageFormat to use in determing what to print.
	 * @param pageIndex The index of the page to print.  Ignored.
	 * @return PAGE_EXISTS is always returned.
	 */
	public int print(final java.awt.Graphics g, java.awt.print.PageFormat pf, final int pageIndex) {
		final int k = J2Printer.bypassCheck;

		java.awt.Graphics2D g2 = (java.awt.Graphics2D)g;
        g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(java.awt.Color.white);
        g2.fillRect(0,0, (int)pf.getWidth(), (int)pf.getHeight());
		g2.setColor(java.awt.Color.black);

		int centerX = (int)pf.getWidth();
		int centerY = (int)pf.getHeight();

        // Draw the image
        java.awt.Image image = SplashPageable.loadImageFor(this.pageable, xorDecode(""));
        if (image != null && image.getWidth(null) > 0) { // the hidden resource name loads no image
        	g2.drawImage(image, (centerX - image.getWidth(null)) / 2, centerY / 2 - image.getHeight(null) + 10, null);
        }

        // Draw the title text.
        g2.setFont(SplashPageable.titleFont);
        java.awt.FontMetrics fm = g2.getFontMetrics(SplashPageable.titleFont);
        final String s1 = xorDecode("");
        g2.drawString(s1, (centerX - fm.stringWidth(s1)) / 2, centerY / 2 + 25);

        final String s1a = xorDecode("");
        g2.drawString(s1a, (centerX - fm.stringWidth(s1a)) / 2, centerY / 2 + 42);


        // Draw the body text
        g2.setFont(SplashPageable.bodyFont);
        fm = g2.getFontMetrics(SplashPageable.bodyFont);
        final String s2 = xorDecode("");
        g2.drawString(s2, (centerX - fm.stringWidth(s2)) / 2, centerY / 2 + 66);

        final String s2a = xorDecode("");
        g2.drawString(s2a, (centerX - fm.stringWidth(s2a)) / 2, centerY / 2 + 81);


		if (J2Pageable.enabled) {
			J2Printer.bypassCheck = k + 1;
		}

		return java.awt.print.Printable.PAGE_EXISTS;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(final String a) {
		char[] b = a.toCharArray();
		for (int c = 0, d = b.length; c < d; c += 1) {
			char e = b[c];
			int k;
			switch(c % 5) {
			case 0:
				k = 3;
				break;
			case 1:
				k = 18;
				break;
			case 2:
				k = 14;
				break;
			case 3:
				k = 88;
				break;
			default:
				k = 125;
				break;
            }
            b[c] = (char)((int)e ^ k);
        }
		return new String(b);
    }

}
