package com.pridarel.j2printerworks;

/**
 *  A single-page Pageable whose page is rendered by a SplashPrintable.
 */
class SplashPageable implements java.awt.print.Pageable {

	// Fonts for the page's text
	static java.awt.Font titleFont = new java.awt.Font(xorDecode(""),java.awt.Font.ITALIC, 16);
	static java.awt.Font bodyFont = new java.awt.Font(xorDecode(""),java.awt.Font.PLAIN, 14);

	/**
	 * @return The number of pages in the Pageable.
	 */
	public int getNumberOfPages() {
		return 1;
	}

	/**
	 * @param pageIndex The index of a page.  Ignored.
	 * @return The default PageFormat.
	 */
	public java.awt.print.PageFormat getPageFormat(final int pageIndex) {
		return PrintLayout.defaults.createPageFormat();
	}

	/**
	 * @param pageIndex The index of the page whose Printable object is to be returned.
	 * @return A Printable object for the specified page.
	 */
	public java.awt.print.Printable getPrintable(final int pageIndex) {
		return new SplashPrintable(this, pageIndex);
	}

	/**
	 * Loads an image resource into a Image.
	 * @param path The path to the image resource.
	 * @return The Image loaded, or null if loading fails.
	 */
	private java.awt.Image loadImage(String path) {
        try {
            java.net.URL imageURL = getClass().getResource(path);
            javax.swing.ImageIcon iconLoader = new javax.swing.ImageIcon(imageURL);
            return iconLoader.getImage();
        }
        catch (Exception err) {
            return null;
        }
    }

	/**
	 * This method is provided to help SplashPrintable to be able to access the loadImage method.
	 *
	 * @param pageable The SplashPageable object from which the loadImage() method will be called.
	 * @param path The path to the image resource.
	 * @return The Image loaded.
	 */
	static java.awt.Image loadImageFor(SplashPageable pageable, String path) {
		return pageable.loadImage(path);
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(final String a) {
		char[] b = a.toCharArray();
		for (int c = 0, d = b.length; c < d; c += 1) {
            int k;
			switch(c % 5) {
			case 0:
				k = '\n';
				break;
			case 1:
				k = '\\';
				break;
			case 2:
				k = 'w';
				break;
			case 3:
				k = 't';
				break;
			default:
				k = '1';
				break;
            }
            b[c] ^= k;
        }
		return new String(b);
    }

}
