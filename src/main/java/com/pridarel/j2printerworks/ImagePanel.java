package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that shows an image at its own size, for J2PanelPrinter.
 */
class ImagePanel extends JPanel {
	private final Image image;

	ImagePanel(Image image) {
		// ImageIcon waits until the image has loaded
		this.image = new ImageIcon(image).getImage();
		Dimension size = new Dimension(this.image.getWidth(null), this.image.getHeight(null));
		setSize(size);
		setPreferredSize(size);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
	}
}
