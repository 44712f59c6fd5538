/*
 * Stand-in for the JPEG codec that older JDKs shipped and Java 17 lacks:
 * only what J2Printer.saveImageToJPEG calls, writing through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
