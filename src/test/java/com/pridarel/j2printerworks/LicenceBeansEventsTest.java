package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class LicenceBeansEventsTest {
	@Test
	void aLongNameLeavesTheLibraryUnregistered() {
		J2Printer printer = new J2Printer("A company name far longer than twelve characters");
		try {
			J2TextPrinter text = TextPrintingTest.numberedLines(150);
			printer.setPageable(text);
			assertFalse(PrintLayout.isValid());
			assertEquals(text.getNumberOfPages() + 1, printer.getPageable().getNumberOfPages());
		} finally {
			printer.setParam("");
		}
	}

	@Test
	void everyBeanIsDescribedWithItsOwnAndInheritedProperties() throws Exception {
		Object[][] beans = {
			{J2Pageable.class, "leftMargin"},
			{J2TextPrinter.class, "horizontalAlignment"},
			{J2TablePrinter.class, "columnHeaderPrinting"},
			{J2ListPrinter.class, "horizontalAlignment"},
			{J2TreePrinter.class, "horizontalAlignment"},
			{J2PanelPrinter.class, "pageRule"},
			{J2FlowPrinter.class, "flowables"},
		};
		for (Object[] bean : beans) {
			Set<String> names = new TreeSet<>();
			for (PropertyDescriptor pd : Introspector.getBeanInfo((Class<?>) bean[0]).getPropertyDescriptors()) {
				names.add(pd.getName());
			}
			assertTrue(names.contains(bean[1]) && names.contains("leftMargin"), bean[0] + " " + names);
		}
	}

	@Test
	void anEventHandlerSeesPrintingStartEachPageAndPrintingDone() throws Exception {
		StringBuilder seen = new StringBuilder();
		Set<Integer> pages = new TreeSet<>();
		J2Printer printer = new J2Printer();
		printer.setPageable(new J2TextPrinter(new JTextArea("one\n\f\ntwo\n")));
		assertEquals(3, printer.getPageable().getNumberOfPages());
		printer.setPrintDialogUsed(false);
		printer.setSeparatePrintThread(false);
		printer.addPropertyChangeListener(new PrintingEventHandler() {
			public void printingStart() {
				seen.append('S');
			}

			public void pageStart(int page) {
				pages.add(page);
			}

			public void printingDone() {
				seen.append('D');
			}
		});
		StandInPrinter.clear();
		printer.print();
		assertEquals(3, StandInPrinter.printedPages());
		assertEquals(Set.of(1, 2, 3), pages);
		assertTrue(seen.toString().startsWith("S") && seen.toString().endsWith("D"), seen.toString());
	}
}
