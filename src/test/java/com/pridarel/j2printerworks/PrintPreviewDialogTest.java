/*
 * Tests PrintPreviewDialog: paging, zooming, two-page display, printing, the page setup button and
 * closing. showPrintPreviewDialog blocks until the modal dialog closes, so open() calls it from a
 * separate thread and polls the window list for the shown dialog; waitClosed() then checks that
 * this thread has ended. Every Swing action goes through onEdt or click so it runs on the event
 * dispatch thread, and closeAll hides any dialog still showing so the blocked thread can end
 * before the next test.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PrintPreviewDialogTest {
	J2Printer printer = new J2Printer();
	/**
	 * The thread blocked in showPrintPreviewDialog; waitClosed and closeAll join it.
	 */
	Thread opener;

	/** Opens the modal preview of a 3-page text from another thread and waits for it. */
	PrintPreviewDialog open() throws Exception {
		printer.setPageable(TextPrintingTest.numberedLines(150));
		// The modal call does not return while the dialog is open, so it cannot run on the test
		// thread.
		opener = new Thread(() -> printer.showPrintPreviewDialog());
		opener.start();
		// Polls every 50 ms for up to 20 seconds until a PrintPreviewDialog is showing.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof PrintPreviewDialog && w.isShowing()) {
					return (PrintPreviewDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no preview dialog");
	}

	/**
	 * Runs the call on the event dispatch thread and waits for it; an exception thrown there is
	 * captured and rethrown on the calling thread so the test fails with it.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static void click(JButton button) throws Exception {
		onEdt(() -> {
			button.doClick();
			return null;
		});
	}

	/** The buttons of the top row: print, page setup (when shown), close. */
	static List<JButton> topButtons(PrintPreviewDialog dialog) {
		// Goes from the content pane's first child to the component in its BorderLayout NORTH
		// slot; every child there is cast to JButton.
		Container content = (Container) dialog.getContentPane().getComponent(0);
		Container row = (Container) ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.NORTH);
		List<JButton> buttons = new ArrayList<>();
		for (Component c : row.getComponents()) {
			buttons.add((JButton) c);
		}
		return buttons;
	}

	void waitClosed() throws Exception {
		// The opener thread ending within 20 seconds shows that the modal call returned, i.e. the
		// dialog closed.
		opener.join(20000);
		assertFalse(opener.isAlive());
		assertTrue(printer.isPrintPreviewClosed());
	}

	@AfterEach
	void closeAll() throws Exception {
		// Restores the preview settings that tests change, so the next test starts with one-page
		// display and the page setup button shown.
		printer.setPrintPreviewTwoPageDisplay(false);
		printer.setPrintPreviewPageSetupDialog(null);
		printer.showPrintPreviewPageSetupButton(true);
		for (Window w : Window.getWindows()) {
			// Hiding any dialog still showing lets a blocked opener return; the join then waits
			// for it.
			if (w instanceof JDialog && w.isShowing()) {
				onEdt(() -> {
					w.setVisible(false);
					return null;
				});
			}
		}
		// The opener is null when a test failed before calling open().
		if (opener != null) {
			opener.join(20000);
		}
	}

	@Test
	void pagesThroughTheDocument() throws Exception {
		PrintPreviewDialog dialog = open();
		assertEquals(4, dialog.pageCount);
		assertEquals(1, printer.getCurrentPrintPreviewPageNumber());
		// On page one the previous and first buttons are disabled.
		assertFalse(dialog.previousPageButton.isEnabled() || dialog.firstPageButton.isEnabled());
		click(dialog.nextPageButton);
		assertEquals(2, printer.getCurrentPrintPreviewPageNumber());
		assertEquals("2", dialog.pageNumberField.getText());
		click(dialog.lastPageButton);
		assertEquals(4, printer.getCurrentPrintPreviewPageNumber());
		// On the last page the next and last buttons are disabled.
		assertFalse(dialog.nextPageButton.isEnabled() || dialog.lastPageButton.isEnabled());
		click(dialog.previousPageButton);
		assertEquals(3, printer.getCurrentPrintPreviewPageNumber());
		click(dialog.firstPageButton);
		assertEquals(1, printer.getCurrentPrintPreviewPageNumber());
		onEdt(() -> {
			dialog.pageNumberField.setText("3");
			dialog.pageNumberField.postActionEvent();
			return null;
		});
		assertEquals(3, printer.getCurrentPrintPreviewPageNumber());
		onEdt(() -> {
			// A page number beyond the end is clamped: 99 becomes 4, and the field is rewritten to
			// show it.
			dialog.pageNumberField.setText("99");
			dialog.pageNumberField.postActionEvent();
			return null;
		});
		assertEquals(4, printer.getCurrentPrintPreviewPageNumber());
		assertEquals("4", dialog.pageNumberField.getText());
	}

	@Test
	void zoomsInOutAndToATypedValue() throws Exception {
		PrintPreviewDialog dialog = open();
		// The preview starts at 0.5; each zoom button click adds or removes 0.25, so one in and
		// two out gives 0.75 and then 0.25.
		assertEquals(0.5, printer.getCurrentPrintPreviewScale());
		click(dialog.zoomInButton);
		assertEquals(0.75, printer.getCurrentPrintPreviewScale());
		click(dialog.zoomOutButton);
		click(dialog.zoomOutButton);
		assertEquals(0.25, printer.getCurrentPrintPreviewScale());
		onEdt(() -> {
			// The zoom field is read as a percentage, so 150 sets a scale of 1.5.
			dialog.zoomField.setText("150");
			dialog.zoomField.postActionEvent();
			return null;
		});
		assertEquals(1.5, printer.getCurrentPrintPreviewScale());
		// The page image width is the paper width times the scale, truncated to an int.
		assertEquals((int) (printer.getPaperWidth() * 1.5), dialog.pageImage.getWidth());
	}

	@Test
	void twoPageDisplayShowsTheNextPageBeside() throws Exception {
		PrintPreviewDialog dialog = open();
		int single = dialog.previewPanel.getPreferredSize().width;
		click(dialog.twoPageButton);
		assertTrue(printer.isCurrentPrintPreviewTwoPageDisplay());
		// With the second page beside the first, the preview panel is more than one and a half
		// times its single-page width.
		assertTrue(dialog.previewPanel.getPreferredSize().width > single * 3 / 2);
		assertTrue(dialog.secondPageImage != null);
		click(dialog.twoPageButton);
		assertFalse(printer.isCurrentPrintPreviewTwoPageDisplay());
		// Index 2 is the close button while the page setup button is shown.
		click(topButtons(dialog).get(2));
		waitClosed();
		// Set before opening, so the next dialog starts in two-page mode.
		printer.setPrintPreviewTwoPageDisplay(true);
		dialog = open();
		assertTrue(printer.isCurrentPrintPreviewTwoPageDisplay());
	}

	@Test
	void printHidesTheDialogAndPrints() throws Exception {
		// Set before open so that the print button prints without showing a print dialog.
		printer.setPrintDialogUsed(false);
		PrintPreviewDialog dialog = open();
		StandInPrinter.clear();
		click(topButtons(dialog).get(0));
		waitClosed();
		// The dialog has closed but the job may still be running, so this waits until printing
		// ends before counting pages.
		while (printer.isPrinting()) {
			Thread.sleep(100);
		}
		assertEquals(4, StandInPrinter.printedPages());
	}

	@Test
	void pageSetupShowsItsDialogAndTheButtonCanBeHidden() throws Exception {
		// A modal setup dialog; showing it blocks the event thread's call until it is hidden.
		JDialog setup = new JDialog((java.awt.Frame) null, "Setup", true);
		setup.getContentPane().add(new JPanel());
		printer.setPrintPreviewPageSetupDialog(setup);
		PrintPreviewDialog dialog = open();
		assertEquals(3, topButtons(dialog).size());
		click(dialog.lastPageButton);
		J2TextPrinter longer = TextPrintingTest.numberedLines(300);
		// invokeLater is used because the click opens the modal setup dialog and would not return
		// while it is showing.
		SwingUtilities.invokeLater(() -> topButtons(dialog).get(1).doClick());
		long end = System.currentTimeMillis() + 20000;
		while (!setup.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(setup.isShowing());
		// The pageable is swapped while the setup dialog is open, so the preview must pick up the
		// longer text once setup closes.
		printer.setPageable(longer);
		SwingUtilities.invokeAndWait(() -> setup.setVisible(false));
		// An empty task on the event thread waits until events queued earlier, including the
		// dialog's update after setup, have run.
		onEdt(() -> null);
		int pages = printer.getPageable().getNumberOfPages();
		assertTrue(pages > 4);
		assertEquals(pages, dialog.pageCount);
		assertEquals("" + pages, dialog.pageCountLabel.getText());
		// The current page was the last of four; with more pages now, next and last are enabled
		// again.
		assertTrue(dialog.nextPageButton.isEnabled() && dialog.lastPageButton.isEnabled());
		click(topButtons(dialog).get(2));
		waitClosed();
		printer.showPrintPreviewPageSetupButton(false);
		// With the setup button hidden only print and close remain.
		assertEquals(2, topButtons(open()).size());
	}

	@Test
	void closeAndTheCloseBoxCloseIt() throws Exception {
		PrintPreviewDialog dialog = open();
		assertFalse(printer.isPrintPreviewClosed());
		click(topButtons(dialog).get(2));
		waitClosed();
		PrintPreviewDialog again = open();
		onEdt(() -> {
			// The close box sends WINDOW_CLOSING, which must end the modal call just as the close
			// button does.
			again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitClosed();
	}
}
