/*
 * Tests J2Printer14 on the platform print services: printer names, printing in its own thread and
 * in the caller's, and failure and cancel handling. It also covers the print request attribute set
 * kept in step with the setters, PostScript and PDF output checked with pdfinfo and pdftotext, and
 * the page setup dialog driven from another thread. Several tests run the same checks on a plain
 * J2Printer too. A child JVM with its own environment covers the case with no default printer.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class J2Printer14Test {
	/**
	 * The shared base pageable is 150 numbered lines from TextPrintingTest.
	 */
	J2Printer14 printer = new J2Printer14(TextPrintingTest.numberedLines(150));

	/**
	 * Puts back the attributes, orientation, Letter paper of 612 by 792 points (8.5 by 11 inches
	 * at 72 points per inch) and zero margins after each test.
	 */
	@AfterEach
	void resetDefaults() {
		printer.setPrintRequestAttributeSet(null);
		printer.setOrientation(J2Printer.PORTRAIT);
		printer.setPaperSize(612, 792);
		printer.setLeftMargin(0);
		printer.setTopMargin(0);
	}

	/**
	 * Counts successive, non-overlapping matches of regex in text.
	 */
	static int count(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	@Test
	void listsAndChoosesTheStandInPrinter() {
		// Only a printer named StandIn is expected, and as the default. An unknown name returns
		// false and leaves the job's service unchanged.
		assertArrayEquals(new String[] {"StandIn"}, printer.getPrinterNames());
		assertArrayEquals(new String[] {"StandIn"}, printer.getAllPrinterNames());
		assertEquals("StandIn", printer.getDefaultPrinterName());
		assertFalse(printer.setPrinter("NoSuchPrinter"));
		assertEquals("StandIn", printer.getPrinterJob().getPrintService().getName());
		assertTrue(printer.setPrinter("StandIn"));
	}

	@Test
	void printsEveryPageInItsOwnThreadAndInTheCallersThread() throws Exception {
		printer.setPrintDialogUsed(false);
		int pages = printer.getPageable().getNumberOfPages();
		for (boolean separate : new boolean[] {true, false}) {
			printer.setSeparatePrintThread(separate);
			// Clears the page counter before each run, so the two modes are counted apart.
			StandInPrinter.clear();
			printer.print();
			// In the separate-thread case print returns at once, so this waits for isPrinting to
			// drop.
			while (printer.isPrinting()) {
				Thread.sleep(100);
			}
			assertEquals(pages, StandInPrinter.printedPages(), "separate thread " + separate);
		}
	}

	static void awaitPrinted(J2Printer printer) throws InterruptedException {
		// Returns after at most 30 seconds even if printing has not ended, leaving the caller's
		// checks to catch it.
		long end = System.currentTimeMillis() + 30000;
		while (printer.isPrinting() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	@Test
	void aFailingPageEndsThePrintingStateInEitherThread() throws Exception {
		for (J2Printer failing : new J2Printer[] {printer, new J2Printer()}) {
			Book book = new Book();
			// Page 1 prints and page 2 throws, so the job fails part way.
			book.append((g, pf, i) -> Printable.PAGE_EXISTS, new PageFormat());
			book.append((g, pf, i) -> {
				throw new PrinterException("printer went away");
			}, new PageFormat());
			failing.setPageable(book);
			failing.setPrintDialogUsed(false);
			failing.setLocation(5, 5);
			failing.setSeparatePrintThread(false);
			// In the caller's thread the failure reaches print as a RuntimeException. Afterwards
			// the printing flag must be off, the page number back to 0 and the location set
			// earlier unchanged.
			assertThrows(RuntimeException.class, failing::print);
			assertFalse(failing.isPrinting());
			assertEquals(0, failing.getPageBeingPrinted());
			assertEquals(new Point(5, 5), failing.getLocation());
			failing.setSeparatePrintThread(true);
			// In its own thread the failure does not reach the caller, so only the printing state
			// is checked.
			failing.print();
			awaitPrinted(failing);
			assertFalse(failing.isPrinting(), "separate thread");
		}
	}

	@Test
	void cancelStopsThePrintInItsOwnThread() throws Exception {
		for (J2Printer cancelled : new J2Printer[] {printer, new J2Printer()}) {
			CompletableFuture<Void> started = new CompletableFuture<>();
			CompletableFuture<Void> cancel = new CompletableFuture<>();
			AtomicInteger laterPages = new AtomicInteger();
			Book book = new Book();
			// Page 1 signals that it has started, then blocks until cancel completes.
			book.append((g, pf, i) -> {
				started.complete(null);
				cancel.join();
				return Printable.PAGE_EXISTS;
			}, new PageFormat());
			book.append((g, pf, i) -> {
				laterPages.incrementAndGet();
				return Printable.PAGE_EXISTS;
			}, new PageFormat());
			cancelled.setPageable(book);
			cancelled.setPrintDialogUsed(false);
			cancelled.print();
			started.get(30, TimeUnit.SECONDS);
			// Cancelling while page 1 is still blocked, and only then releasing it, means page 2
			// must never print.
			cancelled.cancelPrinting();
			cancel.complete(null);
			awaitPrinted(cancelled);
			assertEquals(0, laterPages.get());
		}
	}

	@Test
	void noDefaultPrinterGivesNoName(@TempDir Path dir) throws Exception {
		Path source = dir.resolve("DefaultName.java");
		Files.writeString(source, "public class DefaultName { public static void main(String[] a) {"
				+ " System.out.print(new com.pridarel.j2printerworks.J2Printer14().getDefaultPrinterName()); } }");
		// Runs the source file directly, with the same Java home and class path as this test.
		ProcessBuilder java = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), source.toString());
		// Points CUPS printer lookup at a local address the test expects to have no print server,
		// so the child finds no default printer.
		java.environment().put("CUPS_SERVER", "localhost:1");
		Process run = java.start();
		String out = new String(run.getInputStream().readAllBytes());
		// Expects exit code 0 and shows stderr if not. A null name prints as the text null.
		assertEquals(0, run.waitFor(), new String(run.getErrorStream().readAllBytes()));
		assertEquals("null", out);
	}

	@Test
	void settersKeepTheAttributesInStep() {
		// Fetched once, because the setters below are expected to change this same set.
		PrintRequestAttributeSet attributes = printer.getPrintRequestAttributeSet();
		printer.setOrientation(J2Printer.LANDSCAPE);
		assertEquals(OrientationRequested.LANDSCAPE, attributes.get(OrientationRequested.class));
		printer.setOrientation(J2Printer.PORTRAIT);
		// 595.3 by 841.9 points is A4, so Media should become ISO_A4.
		printer.setPaperSize(595.3, 841.9);
		assertEquals(MediaSizeName.ISO_A4, attributes.get(javax.print.attribute.standard.Media.class));
		printer.setPaperSize(612, 792);
		printer.setLeftMargin(1);
		printer.setTopMargin(0.5);
		MediaPrintableArea area = (MediaPrintableArea) attributes.get(MediaPrintableArea.class);
		assertEquals(1, area.getX(MediaPrintableArea.INCH), 0.01);
		assertEquals(0.5, area.getY(MediaPrintableArea.INCH), 0.01);
		// 7.5 inches is the 8.5-inch Letter width less the 1-inch left margin.
		assertEquals(7.5, area.getWidth(MediaPrintableArea.INCH), 0.01);

		HashPrintRequestAttributeSet a4Landscape = new HashPrintRequestAttributeSet();
		a4Landscape.add(MediaSizeName.ISO_A4);
		a4Landscape.add(OrientationRequested.LANDSCAPE);
		// In the other direction, a set naming A4 landscape must drive the paper size, to within
		// half a point, and the orientation.
		printer.setPrintRequestAttributeSet(a4Landscape);
		MediaSize a4 = MediaSize.ISO.A4;
		assertEquals(a4.getX(MediaSize.INCH) * 72, printer.getPaperWidth(), 0.5);
		assertEquals(a4.getY(MediaSize.INCH) * 72, printer.getPaperHeight(), 0.5);
		assertEquals(J2Printer.LANDSCAPE, printer.getOrientation());
		assertTrue(printer.getPageImage(1).getWidth() > printer.getPageImage(1).getHeight());
	}

	@Test
	void writesPostScriptAndPdfFiles(@TempDir Path dir) throws Exception {
		int pages = printer.getPageable().getNumberOfPages();
		File ps = dir.resolve("out.ps").toFile();
		printer.printToPS(ps.getPath());
		// Each page of a PostScript file starts with a %%Page: comment line. ISO-8859-1 decodes
		// any byte, so binary data cannot break the read.
		assertEquals(pages, count(Files.readString(ps.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1), "(?m)^%%Page: "));
		File pdf = dir.resolve("out.pdf").toFile();
		printer.printToPDF(pdf.getPath());
		// pdfinfo reports a Pages: line, whose count must equal the pageable's.
		Process info = new ProcessBuilder("pdfinfo", pdf.getPath()).start();
		String text = new String(info.getInputStream().readAllBytes());
		assertEquals(0, info.waitFor(), text);
		assertTrue(text.matches("(?s).*Pages:\\s+" + pages + "\\b.*"), text);
		// The text of page 3 alone must hold the last line, so the 150 lines end on page 3.
		Process toText = new ProcessBuilder("pdftotext", "-f", "3", "-l", "3", pdf.getPath(), "-").start();
		assertTrue(new String(toText.getInputStream().readAllBytes()).contains("Line number 150"));
	}

	/** Opens the page setup dialog from another thread, picks landscape, and presses OK or Cancel. */
	static void pageSetup(J2Printer printer, J2Pageable pageable, String button) throws Exception {
		// showPageSetupDialog blocks until the dialog closes, so it runs on its own thread while
		// this one finds and presses the buttons.
		Thread opener = new Thread(() -> printer.showPageSetupDialog(pageable));
		opener.start();
		JDialog dialog = null;
		long end = System.currentTimeMillis() + 20000;
		// Polls every 100 ms, for up to 20 seconds, for any showing JDialog.
		while (dialog == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog = (JDialog) w;
				}
			}
		}
		// A copy the lambda can capture, since dialog is reassigned in the loop.
		JDialog shown = dialog;
		// Both clicks run on the event thread, and invokeAndWait returns only after both.
		SwingUtilities.invokeAndWait(() -> {
			find(shown, "Landscape").doClick();
			find(shown, button).doClick();
		});
		// Pressing OK or Cancel must close the dialog and end the opener within 20 seconds.
		opener.join(20000);
		assertFalse(opener.isAlive());
	}

	/**
	 * Searches the component tree depth-first for the first AbstractButton with exactly this text,
	 * and returns null when none matches.
	 */
	static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = find((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void pageSetupDialogOkMakesThePageableLandscapeAndCancelLeavesIt() throws Exception {
		for (J2Printer setup : new J2Printer[] {printer, new J2Printer()}) {
			J2TextPrinter text = TextPrintingTest.numberedLines(10);
			// Cancel keeps portrait even though Landscape was clicked, while OK applies it to the
			// pageable's own format.
			pageSetup(setup, text, "Cancel");
			assertEquals(J2Printer.PORTRAIT, text.getPageFormat().getOrientation());
			pageSetup(setup, text, "OK");
			assertEquals(J2Printer.LANDSCAPE, text.getPageFormat().getOrientation());
		}
	}
}
