package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * J2Label is a <code>JLabel</code> with set defaults.
 * <p>Default font style=<code>plain</code>.</p>
 * <p>Default font size=10 points.</p>
 * <p>Default foreground color=<code>Color.black</code></p>
 * <p>Default background color=<code>Color.white</code></p>
 * <p>Opaque = true</p>
 * <p>If these don't work for you, override them as outlined in the JLabel documentation.</p>
 */
 public class J2Label extends JLabel {
	 
	 /** True if text prefix rewriting should be disabled. */
	 private static boolean prefixRewriteDisabled;

	 static {
		 prefixRewriteDisabled = PrintLayout.propertyStartsWith(xorDecode(""), xorDecode(""));
	 }

	 /**
	  * Instantiates a new j2 label.
	  *
	  * @param text the text
	  * @param icon the icon
	  * @param horizontalAlignment the horizontal alignment
	  */
	 public J2Label(String text, Icon icon, int horizontalAlignment) {
		 setFont(new Font(xorDecode(""), 0, 10));
		 setForeground(Color.black);
		 setBackground(Color.white);
		 setOpaque(true); // the background is only painted when the label is opaque
		 String text1 = text;
		 if (!prefixRewriteDisabled && text1 != null && 
			 (PrintLayout.startsWithWord(text1, xorDecode("")) || PrintLayout.startsWithWord(text1, xorDecode(""))))
			 text1 = xorDecode("") + text1.substring(6, text1.length() - 6) + xorDecode(""); 
		 setText(text1);
		 setIcon(icon);
         setHorizontalAlignment(horizontalAlignment);
	 }

	 /**
	  * Instantiates a new j2 label.
	  *
	  * @param text the text
	  * @param horizontalAlignment the horizontal alignment
	  */
	 public J2Label(String text, int horizontalAlignment) {
		 this(text, (Icon)null, horizontalAlignment);
	 }

	 /**
	  * Instantiates a new j2 label.
	  *
	  * @param text the text
	  */
	 public J2Label(String text) {
		 this(text, (Icon)null, 10);
	 }

	 /**
	  * Instantiates a new j2 label.
	  *
	  * @param image the image
	  * @param horizontalAlignment the horizontal alignment
	  */
	 public J2Label(Icon image, int horizontalAlignment) {
		 this("", image, horizontalAlignment);
	 }

	 /**
	  * Instantiates a new j2 label.
	  *
	  * @param image the image
	  */
	 public J2Label(Icon image) {
		 this("", image, 0);
	 }

	 /**
	  * Instantiates a new j2 label.
	  */
	 public J2Label() {
		 this("", (Icon)null, 10);
	 }

	 /**
 	  * xorDecode implements a quick tool for hiding fixed strings.
 	  *
 	  * @param input the encoded input
 	  * @return the decoded string
 	  */
 	 private static String xorDecode(String input) {
		 char[] data = input.toCharArray();
		 char[] key = {0x26, 0x25, 0x3f, 0x43, 0x13};
		 for (int i = 0; i < data.length; i++)
			 data[i] = (char) (data[i] ^ key[i % key.length]);
		 return new String(data);
	 }
 }
