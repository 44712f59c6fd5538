package com.pridarel.j2printerworks;

import java.awt.Graphics;

/**
 * A Flowable is content that is laid out down the pages piece by piece.
 * Each call of printFlowable prints the next piece into the space given;
 * usedX and usedY tell how much of it was used, doneX and doneY whether
 * the content is finished across and down. A null Graphics only measures.
 */
public interface Flowable {
	void printFlowable(Graphics g, int width, int height, int totalWidth, int totalHeight);

	int usedX();

	int usedY();

	boolean doneX();

	boolean doneY();

	void resetFlowable();
}
