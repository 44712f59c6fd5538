/*
 * Checks four behaviours of the printing library: the page count when a J2Printer is built with a
 * long name, the bean properties the Introspector reports for each printer class, the property
 * editors a builder tool would create, and the events a listener receives while a three-page text
 * prints. The print test turns off the dialog and the separate thread, empties StandInPrinter's
 * file, and then counts the pages written there.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class LicenceBeansEventsTest {
	@Test
	void aLongNameLeavesTheLibraryUnregistered() {
		// The name passed here is longer than twelve characters, which is the case this test
		// covers.
		J2Printer printer = new J2Printer("A company name far longer than twelve characters");
		try {
			J2TextPrinter text = TextPrintingTest.numberedLines(150);
			printer.setPageable(text);
			// With this name PrintLayout reports itself invalid, and the printer's pageable has
			// exactly one page more than the 150-line text on its own.
			assertFalse(PrintLayout.isValid());
			assertEquals(text.getNumberOfPages() + 1, printer.getPageable().getNumberOfPages());
		} finally {
			// Runs even when an assertion fails, putting the parameter back to an empty string for
			// the tests that follow.
			printer.setParam("");
		}
	}

	@Test
	void everyBeanIsDescribedWithItsOwnAndInheritedProperties() throws Exception {
		// Each row pairs a bean class with one property it declares itself; leftMargin is checked
		// on every row to show that inherited properties are reported as well.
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
			// On failure the message prints the class and the full sorted set of names that were
			// found.
			assertTrue(names.contains(bean[1]) && names.contains("leftMargin"), bean[0] + " " + names);
		}
	}

	@Test
	void aBuilderToolMakesEachEditorWhichShowsAndAnnouncesItsValue() throws Exception {
		String[] editors = {"J2PageableBeanInfo$HeaderStyle", "J2PageableBeanInfo$Orientation",
			"J2TextPrinterBeanInfo$HorizontalAlignment", "J2TextPrinterBeanInfo$VerticalAlignment",
			"J2TablePrinterBeanInfo$HorizontalAlignment", "J2TablePrinterBeanInfo$VerticalAlignment",
			"J2TablePrinterBeanInfo$ColumnStyle", "J2ListPrinterBeanInfo$HorizontalAlignment",
			"J2ListPrinterBeanInfo$VerticalAlignment", "J2TreePrinterBeanInfo$HorizontalAlignment",
			"J2TreePrinterBeanInfo$VerticalAlignment", "J2PanelPrinterBeanInfo$HorizontalAlignment",
			"J2PanelPrinterBeanInfo$VerticalAlignment"};
		PropertyDescriptor property = new PropertyDescriptor("horizontalAlignment", J2TextPrinter.class);
		for (String editor : editors) {
			// The editors are nested classes, so Class.forName needs the binary name with '$'; the
			// suffix PropertyEditor completes each name.
			property.setPropertyEditorClass(Class.forName("com.pridarel.j2printerworks." + editor + "PropertyEditor"));
			// The descriptor stays the J2TextPrinter horizontalAlignment one for every editor, and
			// a one-line text printer is passed as the bean.
			PropertyEditor made = property.createPropertyEditor(TextPrintingTest.numberedLines(1));
			assertNotNull(made, editor);
			// A one-element array lets the lambda count events, since a captured local must be
			// effectively final.
			int[] changes = {0};
			made.addPropertyChangeListener(e -> changes[0]++);
			made.setValue(J2Printer.RIGHT);
			// A single setValue must fire exactly one property change event.
			assertEquals(1, changes[0], editor);
			assertTrue(Arrays.asList(made.getTags()).contains(made.getAsText()), editor);
			// The Java initialization string must be the plain decimal value of J2Printer.RIGHT.
			assertEquals("" + J2Printer.RIGHT, made.getJavaInitializationString(), editor);
		}
	}

	@Test
	void anEventHandlerSeesPrintingStartEachPageAndPrintingDone() throws Exception {
		StringBuilder seen = new StringBuilder();
		Set<Integer> pages = new TreeSet<>();
		J2Printer printer = new J2Printer();
		// The form feed on its own line splits the text, so "one", the break and "two" give three
		// pages.
		printer.setPageable(new J2TextPrinter(new JTextArea("one\n\f\ntwo\n")));
		assertEquals(3, printer.getPageable().getNumberOfPages());
		// The dialog and the separate print thread are turned off so that the assertions after
		// print() see a job that has already run in this thread.
		printer.setPrintDialogUsed(false);
		printer.setSeparatePrintThread(false);
		// The handler is registered as a property change listener; only the three overridden
		// callbacks record anything.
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
		// Empties the output file so the page count that follows covers this job only.
		StandInPrinter.clear();
		printer.print();
		assertEquals(3, StandInPrinter.printedPages());
		assertEquals(Set.of(1, 2, 3), pages);
		// Only 'S' and 'D' are ever appended, so the check is that printing started first and
		// finished last.
		assertTrue(seen.toString().startsWith("S") && seen.toString().endsWith("D"), seen.toString());
	}
}
