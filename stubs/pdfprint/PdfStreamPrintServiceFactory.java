/*
 * Stand-in for a PDF stream print service, which the JDK lacks: a javax.print
 * StreamPrintServiceFactory for application/pdf that J2Printer14.printToPDF finds through
 * META-INF/services. Its print job writes a real PDF through OpenPDF, one page per page of
 * the Pageable, of that page's size, drawn by that page's Printable. Only the members on
 * that print path do real work.
 */
package pdfprint;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Accepts only a Pageable flavor and reports PDF output; its job casts the Doc's print data to
 * Pageable, sets each page's size before opening the document or starting a new page, and wraps
 * any IO, printer or runtime failure in a PrintException.
 */
public class PdfStreamPrintServiceFactory extends StreamPrintServiceFactory {
	static final String PDF = DocFlavor.BYTE_ARRAY.PDF.getMimeType();
	static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE};

	public String getOutputFormat() {
		return PDF;
	}

	public DocFlavor[] getSupportedDocFlavors() {
		return FLAVORS.clone();
	}

	public StreamPrintService getPrintService(OutputStream out) {
		return new PdfPrintService(out);
	}

	static class PdfPrintService extends StreamPrintService {
		PdfPrintService(OutputStream out) {
			super(out);
		}

		public String getOutputFormat() {
			return PDF;
		}

		public String getName() {
			return "PDF";
		}

		public DocPrintJob createPrintJob() {
			return new PdfPrintJob(this);
		}

		public DocFlavor[] getSupportedDocFlavors() {
			return FLAVORS.clone();
		}

		public boolean isDocFlavorSupported(DocFlavor flavor) {
			return FLAVORS[0].equals(flavor);
		}

		public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		}

		public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		}

		public PrintServiceAttributeSet getAttributes() {
			return new HashPrintServiceAttributeSet();
		}

		public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
			return null;
		}

		public Class<?>[] getSupportedAttributeCategories() {
			return new Class<?>[0];
		}

		public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
			return false;
		}

		public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
			return null;
		}

		public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
			return null;
		}

		public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
			return false;
		}

		public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
			return null;
		}

		public ServiceUIFactory getServiceUIFactory() {
			return null;
		}
	}

	static class PdfPrintJob implements DocPrintJob {
		private final PdfPrintService service;

		PdfPrintJob(PdfPrintService service) {
			this.service = service;
		}

		public PdfPrintService getPrintService() {
			return service;
		}

		public PrintJobAttributeSet getAttributes() {
			return new HashPrintJobAttributeSet();
		}

		/**
		 * Listeners are dropped here, so unlike a javax.print job, which reports job events to its
		 * PrintJobListeners, this job never tells any listener that printing finished or failed.
		 */
		public void addPrintJobListener(PrintJobListener listener) {
		}

		public void removePrintJobListener(PrintJobListener listener) {
		}

		public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
		}

		public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
		}

		/** Writes each page of the Pageable as one PDF page of its own size. */
		public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
			try {
				Pageable pageable = (Pageable) doc.getPrintData();
				Document document = new Document();
				PdfWriter writer = PdfWriter.getInstance(document, service.getOutputStream());
				for (int i = 0; i < pageable.getNumberOfPages(); i++) {
					PageFormat format = pageable.getPageFormat(i);
					float width = (float) format.getWidth();
					float height = (float) format.getHeight();
					document.setPageSize(new Rectangle(width, height));
					if (i == 0) {
						document.open();
					} else {
						document.newPage();
					}
					Graphics2D g = writer.getDirectContent().createGraphics(width, height);
					pageable.getPrintable(i).print(g, format, i);
					g.dispose();
				}
				document.close();
			} catch (java.io.IOException | PrinterException | RuntimeException e) {
				throw new PrintException(e);
			}
		}
	}
}
