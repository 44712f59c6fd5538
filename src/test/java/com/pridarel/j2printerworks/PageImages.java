package com.pridarel.j2printerworks;

import java.awt.image.BufferedImage;

/** Reads page images: dark pixels and text lines in a region. */
final class PageImages {
	static boolean dark(BufferedImage img, int x, int y) {
		int rgb = img.getRGB(x, y);
		return ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) < 384;
	}

	/** The number of dark pixels in [x0, x1) x [y0, y1). */
	static int ink(BufferedImage img, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int y = Math.max(0, y0); y < Math.min(y1, img.getHeight()); y++) {
			for (int x = Math.max(0, x0); x < Math.min(x1, img.getWidth()); x++) {
				if (dark(img, x, y)) {
					n++;
				}
			}
		}
		return n;
	}

	/** The number of bands of rows with ink in [x0, x1) between y0 and y1: lines of text. */
	static int lines(BufferedImage img, int x0, int y0, int x1, int y1) {
		int n = 0;
		boolean inLine = false;
		for (int y = y0; y < y1; y++) {
			boolean ink = ink(img, x0, y, x1, y + 1) > 0;
			if (ink && !inLine) {
				n++;
			}
			inLine = ink;
		}
		return n;
	}

	/** The first and last column, inside the page's border, that is not white. */
	static int[] paintedSpanX(BufferedImage img) {
		int first = -1;
		int last = -1;
		for (int x = 3; x < img.getWidth() - 3; x++) {
			for (int y = 3; y < img.getHeight() - 3; y++) {
				if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) {
					last = x;
					first = first < 0 ? x : first;
					break;
				}
			}
		}
		return new int[] {first, last};
	}
}
