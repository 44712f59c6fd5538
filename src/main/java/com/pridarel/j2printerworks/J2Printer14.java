package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

public class J2Printer14 extends J2Printer 
{
	private PrintRequestAttributeSet printRequestAttributes;
	private boolean crossPlatformDialogs;
	private PrintService allPrintServices[] = null;
	static Class printableAreaClass;
	static Class orientationClass;
	static Class mediaClass;
	
	/**
	 *  Create a new default J2Printer.
	 */
	public J2Printer14() 
	{
		this("", null, new Book());
	}
	
	/**
	 * Construct a new J2Printer with the specified pageable.
	 * @param pageable 	A pageable object containing the layout 
	 * 				of the page in terms of pageformats.
	 * @see 		Pageable
	 */
	public J2Printer14(Pageable pageable) 
	{
		this("", null, pageable);
	}
	
	/**
	 * Construct a new J2Printer with the specified printer job.
	 * @param job	A PrinterJob that can be used for printing.
	 */
	public J2Printer14(PrinterJob job) 
	{
		this("", job, new Book());
	}	

	/**
	 * Construct a new J2Printer with the specified printer job 
 	 * and pageable object.
	 * @param job	A PrinterJob that can be used for printing.
	 * @param pageable 	A pageable object containing the layout 
	 * 				of the page in terms of pageformats.
	 * @see 		Pageable
	 */
	public J2Printer14(PrinterJob job, Pageable pageable) 
	{
		this("", job, pageable);
	}
	
	/**
	 *  Create a new default J2Printer.
	 */
	public J2Printer14(String tag) 
	{
		this(tag, null, new Book());
	}
	
	/**
	 * Construct a new J2Printer with the specified pageable.
	 * @param pageable 	A pageable object containing the layout 
	 * 				of the page in terms of pageformats.
	 * @see 		Pageable
	 */
	public J2Printer14(String tag, Pageable pageable) 
	{
		this(tag, null, pageable);
	}
	
	/**
	 * Construct a new J2Printer with the specified printer job.
	 * @param job	A PrinterJob that can be used for printing.
	 */
	public J2Printer14(String tag, PrinterJob job) 
	{
		this(tag, job, new Book());
	}	

	/**
	 * Construct a new J2Printer with the specified printer job 
 	 * and pageable object.
	 * @param job	A PrinterJob that can be used for printing.
	 * @param pageable 	A pageable object containing the layout 
	 * 				of the page in terms of pageformats.
	 * @see 		Pageable
	 */
	public J2Printer14(String tag, PrinterJob job, Pageable pageable) 
	{
		super(tag, job);
		this.printRequestAttributes = new HashPrintRequestAttributeSet();
		setPageable(pageable);
		setCrossPlatformDialogs(true);
		PageFormat pf = super.getPageFormat();
		if(pageable instanceof J2Pageable)
		{
			pf = ((J2Pageable) pageable).getPageFormat();
		}
		applyPageFormat(printRequestAttributes, pf);
	}
	
	/**
	 * Specify a PrintRequestAttributeSet for four purposes: 
	 * As input for the printing job and printer dialogs, 
	 * as a place to store changes made by the user in the printer and page 
	 * dialogs, as a base for other auto-configuration of the dialogs, and 
	 * as output containing the user instructions captured by the dialogs.
	 * @param	printRequestAttributes	the attributes to copy, or null for an empty set
	 */
	public void setPrintRequestAttributeSet(PrintRequestAttributeSet printRequestAttributes)
	{
		if(printRequestAttributes == null)
		{			
			this.printRequestAttributes = new HashPrintRequestAttributeSet();
		}
		else
		{
			this.printRequestAttributes = new HashPrintRequestAttributeSet(printRequestAttributes);		
			setPageFormat( toPageFormat(this.printRequestAttributes));
			fire(decodeString2(""));
		}
	}

	/**
	 * Get a PrintRequestAttributeSet for use in
	 * four purposes: 
	 * As input for the printing job and printer dialogs, 
	 * as a place to store changes made by the user in the printer and page 
	 * dialogs, as a base for other auto-configuration of the dialogs, and 
	 * as output containing the user instructions captured by the dialogs.
	 */
	public PrintRequestAttributeSet getPrintRequestAttributeSet()
	{
		return printRequestAttributes;
	}
	
	/**
	 * Returns a copy of the attributes without the printable area attribute.
	 */
	private PrintRequestAttributeSet attributesWithoutPrintableArea()
	{
		PrintRequestAttributeSet  modifiedSetOfAttributes = new HashPrintRequestAttributeSet(printRequestAttributes);
		if(printableAreaClass == null)
		{
			printableAreaClass = MediaPrintableArea.class;
		}
		modifiedSetOfAttributes.remove(printableAreaClass);
		return modifiedSetOfAttributes;
	}

	/**
	 * Get a list of short names for printers that can accept 
	 * 2D pageable objects.
	 * If you capture this in a String array, you can pass one element
	 * (a printer short name) to setPrinter 
	 * to initialize the printer by name.
	 * @return 		a list of printer names.
	 * @see			setPrinter
	 */
	public String[] getPrinterNames()
	{
		String[] names;
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
		PrintRequestAttributeSet attributes = attributesWithoutPrintableArea();
		PrintService[] printservices = PrintServiceLookup.lookupPrintServices(flavor, attributes);
		names = new String[printservices.length];
		for (int i = 0; i < printservices.length; i++)
		{
			if(bypassCheck != 0) break;
			names[i] = printservices[i].getName();
		}
		return names;
	}
		
	/**
	 * Get a list of short names for all printers known to this computer.
	 * @return 		a list of printer names.
	 * @see			setPrinter
	 */
	public String[] getAllPrinterNames()
	{
		String[] names;
		if(allPrintServices == null)
		{
			allPrintServices = PrinterJob.lookupPrintServices();
		}
		names = new String[allPrintServices.length];
		for (int i = 0; i < allPrintServices.length; i++)
		{
			if(bypassCheck != 0) break;
			names[i] = allPrintServices[i].getName();
		}
		return names;
	}
		
	/**
	 * Get the short name of the default printer for 2D pageable objects.
	 * If you capture this in a String array, you can pass one element
	 * (a printer short name) to setPrinter 
	 * to initialize the printer by name.
	 * @return		the name, or null when this computer has no default printer.
	 * @see			setPrinter
	 */
	public String getDefaultPrinterName()
	{
		PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
		return ps == null ? null : ps.getName();
	}
		
	/**
	 * Specify a printer using its short name. 
	 * You can use a name returned in the the list from getAllPrinterNames.
	 * If the specified printer is not in the list, the 
	 * default printer will be selected. 
	 * @param	name	the short name of the printer to use.
	 * @return 		true if the named printer was configured successfully, 
	 *				otherwise false.
	 * @see			getAllPrinterNames
	 */
	public boolean setPrinter(String name)
	{
		PrinterJob printerjob = getPrinterJob();
		if(allPrintServices == null)
		{
			allPrintServices = PrinterJob.lookupPrintServices();
		}
		boolean matches;
		for (int i = 0; i < allPrintServices.length; i++)
		{	
			matches = name.equals(allPrintServices[i].getName());
			if(bypassCheck != 0) return matches;
			
			if(matches)
			{
				applyPrintService(printerjob, allPrintServices[i]);
				PrintLayout.configureFromJob(printerjob);
				return true;
			}
			if(bypassCheck != 0) break;
		}
		applyPrintService(printerjob, PrintServiceLookup.lookupDefaultPrintService());
		PrintLayout.configureFromJob(printerjob);
		fire(decodeString2(""));
		return false;		
	}

	private void applyPrintService(PrinterJob pj, PrintService ps)
	{
		try
		{
			pj.setPrintService(ps);
		}
		catch(PrinterException pe)
		{
			throw new RuntimeException( decodeString2("") + pe.getMessage() + decodeString2(""));
		}
	}
	
	/**
	 * Display a page setup dialog to allow the user to select and 
	 * modify page formats.
	 * @param	pageable		A Pageable instance (a J2Pageable) 
	 * 							that configures the pageFormat 
	 * 							and provides it to the caller.
	 * @return 					the chosen PageFormat
	 */
	PageFormat showPageSetup(J2Pageable pageable)
	{
		PrinterJob printerJob = getPrinterJob();
		PrintLayout.configureFromJob(printerJob);
		   
		PageFormat pageformat = 
			(pageable == null) ? 
					PrintLayout.defaults.createPageFormat() : pageable.getPageFormat(); 
		PageFormat chosenFormat;
		if(isCrossPlatformDialogs())
		{
			HashPrintRequestAttributeSet tempPrintRequestAttributes =
					new HashPrintRequestAttributeSet(printRequestAttributes);
			applyPageFormat(tempPrintRequestAttributes, pageformat);
			chosenFormat = printerJob.pageDialog(tempPrintRequestAttributes);
			if(chosenFormat == null)
			{
				return pageformat;
			}
			printRequestAttributes = tempPrintRequestAttributes;
			if(bypassCheck != 0)
			{
				chosenFormat = printerJob.pageDialog(pageformat);
				applyPrintService(printerJob, printerJob.getPrintService());
				applyPageFormat(printRequestAttributes, chosenFormat);
			}
		}
		else
		{
			chosenFormat = printerJob.pageDialog(pageformat);
			applyPrintService(printerJob, printerJob.getPrintService());
			applyPageFormat(printRequestAttributes, chosenFormat);
		}
		
		if(pageable == null)
		{
			PrintLayout.defaults.applyPageFormat(chosenFormat);
			if(bypassCheck != 0) pageable.setPageFormat(chosenFormat);
		}
		else
		{
			pageable.setPageFormat(chosenFormat);
		}
		PrintLayout.configureFromJob(printerJob);
		return chosenFormat;
	}

	/**
	 * Print using the chosen pageable.
	 * @see			#setPrintDialogUsed
	 * @see			#setLocation
	 * @see			java.awt.print.PrinterJob
	 * @see			javax.print.attribute.PrintRequestAttributeSet
	 */
	void printJob()
	{
		Point location = getLocation();
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(size.width - 1, size.height - 1);
		
		PrinterJob printerJob = getPrinterJob();
		

		Pageable pageable = getPageable();

		PrintablePageable printablePageable = new PrintablePageable(this, pageable);
		printerJob.setPageable(printablePageable);
		printerJob.setJobName(getPrintJobName());
		printerJob.setCopies(getNumberOfCopies());
		
		try
		{
			boolean dialogOK = true;
			if(getNumberOfCopies() > 0 && printablePageable.getNumberOfPages() > 0)
			try
			{
				if(isPrintDialogUsed())
				{
					synchronized (PrintLayout.lock)
					{
						PrintLayout.configureFromJob(printerJob);
						if(isCrossPlatformDialogs())
						{
							dialogOK = printerJob.printDialog(printRequestAttributes);
							if(dialogOK)
							{
								setPrintRequestAttributeSet(printRequestAttributes);
								PrintLayout.configureFromJob(printerJob);
								printerJob.setPageable(new PrintablePageable(this, getPageable()));
								if(bypassCheck != 0) dialogOK = printerJob.printDialog();
							}
						}
						else
						{
							dialogOK = printerJob.printDialog();
						}
					}
					setPrintDialogResponse(dialogOK);
					Thread.currentThread().yield();
				}
			
				if(dialogOK)
				{
					synchronized (PrintLayout.lock)
					{
						PrintLayout.configureFromJob(printerJob);
						if(isCrossPlatformDialogs())
						{
							printerJob.print(printRequestAttributes);
							if(bypassCheck != 0) printerJob.print();
						}
						else
						{
							printerJob.print();
						}
					}
				}
			}
			catch(PrinterException pe)
			{
				throw new RuntimeException( decodeString2("") + pe.getMessage() + decodeString2(""));
			}
		}
		finally
		{
			setLocation(location);
			repaint();
			setPrinting(false);
			setPageBeingPrinted(0);
		}
	}
	/**
	 * Print on a separate thread.
	 * @see			#setPrintDialogUsed
	 * @see			#setLocation
	 * @see			java.awt.print.PrinterJob
	 * @see			javax.print.attribute.PrintRequestAttributeSet
	 */
	void printInBackground()
	{
		Point location = getLocation();
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(size.width - 1, size.height - 1);
		PrinterJob printerJob = backgroundJob = PrinterJob.getPrinterJob();

		Pageable pageable = getPageable();
		PrintablePageable printablePageable = new PrintablePageable(this, pageable);
		printerJob.setPageable(printablePageable);
		printerJob.setJobName(getPrintJobName());
		printerJob.setCopies(getNumberOfCopies());
		
		try
		{
			new CrossPlatformPrintThread(
					this, this, printerJob, printablePageable, printRequestAttributes).start();
		}
		catch (Exception e)
		{
			System.err.println( decodeString2("") + e);
		}
		setLocation(location);
		repaint();
	}


	/**
	 * Print the pageable as PostScript to a file with an optional filename.
	 * If you don't supply a name, a default filename is used.
	 */
	public void printToPS(String fileName)
	{
		printToFile(fileName, false);
	}
	
	/**
	 * Print the pageable as PDF to a file with an optional filename.
	 * If you don't supply a name, a default filename is used.
	 */
	public void printToPDF(String fileName)
	{
		printToFile(fileName, true);
	}



	private void printToFile(String fileName, boolean pdf)
	{
		setBusyCursor(getParentFrame(), true);
		String suffix = pdf ? decodeString2("") : decodeString2("");
		if(fileName == null || fileName.equals(""))
		{
			fileName	= "" + File.separator + decodeString2("") + suffix;
			if(bypassCheck != 0)
			{
				if(! fileName.toLowerCase().endsWith(suffix))
				{
					fileName = fileName + suffix;
				}
			}
		}
		else if(! fileName.toLowerCase().endsWith(suffix))
		{
			fileName = fileName + suffix;
		}
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
		StreamPrintServiceFactory[] factories =
			StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, pdf ? DocFlavor.BYTE_ARRAY.PDF.getMimeType() : DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
		if (factories.length == 0)
		{
			setBusyCursor(getParentFrame(), false);
			throw new RuntimeException(decodeString2("") + (pdf ? decodeString2("") : decodeString2("")) + decodeString2(""));
		}
		try (FileOutputStream out = new FileOutputStream(fileName))
		{
			factories[0].getPrintService(out).createPrintJob().print(
					new SimpleDoc(getPageable(), flavor, null), printRequestAttributes);
		}
		catch(PrintException pe)
		{
			throw new RuntimeException( decodeString2("") + pe.getMessage() + decodeString2("") + (pdf ? decodeString2("") : decodeString2("")) + decodeString2(""));
		}
		catch(IOException ioe)
		{
			throw new RuntimeException( decodeString2("") + ioe.getMessage() + decodeString2("") + (pdf ? decodeString2("") : decodeString2("")) + decodeString2(""));
		}
		finally
		{
			setBusyCursor(getParentFrame(), false);
		}
	}
	
	/*
	 * Converts attributes that describe a page format to a PageFormat.
	 */
	private PageFormat toPageFormat(PrintRequestAttributeSet printAttributes)
	{
		int orientationCode = orientationCode(printAttributes);
		if(orientationCode < 0)
		{
			orientationCode = getOrientation();
		}
		
		double paperWidthPoints = paperWidthPoints(printAttributes);
		double paperHeightPoints = paperHeightPoints(printAttributes);
		if(paperWidthPoints < 0 || paperHeightPoints < 0)
		{
			paperWidthPoints = getPaperWidth();
			paperHeightPoints = getPaperHeight();
		}
		
		double printableAreaLeft = printableX(printAttributes);
		double printableAreaTop = printableY(printAttributes);
		double printableAreaWidth = printableWidth(printAttributes);
		double printableAreaHeight = printableHeight(printAttributes);
		if(printableAreaLeft < 0 || printableAreaTop < 0 || printableAreaWidth < 0 || printableAreaHeight < 0)
		{
			PageFormat pf = getPageFormat();
			double imageableX = pf.getImageableX();
			double imageableY = pf.getImageableY();
			double rightMargin = pf.getWidth() - pf.getImageableWidth() - imageableX;
			double bottomMargin = pf.getHeight() - pf.getImageableHeight() - imageableY;
			printableAreaLeft = imageableX;
			printableAreaTop = imageableY;
			printableAreaWidth = 
				paperWidthPoints - printableAreaLeft - rightMargin;
			printableAreaHeight = 
				paperHeightPoints - printableAreaTop - bottomMargin;
			if(orientationCode == PageFormat.LANDSCAPE)
			{
				printableAreaLeft = imageableY;
				printableAreaTop = rightMargin;
				printableAreaWidth = 
					paperWidthPoints - printableAreaLeft - bottomMargin;
				printableAreaHeight = 
					paperHeightPoints - printableAreaTop - imageableX;
			}
			if(orientationCode == PageFormat.REVERSE_LANDSCAPE)
			{
				printableAreaLeft = bottomMargin;
				printableAreaTop = imageableX;
				printableAreaWidth = 
					paperWidthPoints - printableAreaLeft - imageableY;
				printableAreaHeight = 
					paperHeightPoints - printableAreaTop - rightMargin;
			}
		}
		
		PageFormat newPageFormat = new PageFormat();
		Paper paper = new Paper();
		paper.setImageableArea(printableAreaLeft, printableAreaTop, printableAreaWidth, printableAreaHeight);
		paper.setSize(paperWidthPoints, paperHeightPoints);
		newPageFormat.setPaper(paper);
		newPageFormat.setOrientation(orientationCode);

		return newPageFormat;
	}
	
	/*
	 * Translate the orientation attribute to the 0,1,2 format used in PageFormat,
	 * or -1 if it is not available.
	 * @see			java.awt.print.PageFormat
	 */
	private int orientationCode(PrintRequestAttributeSet pra)
	{
		int attributeValue = OrientationRequested.PORTRAIT.getValue();
		int orientationCode;
		
		// retrieve the current orientation attribute
		try
		{
			if(orientationClass == null)
			{
				orientationClass = OrientationRequested.class;
			}
			OrientationRequested orientation =
				(OrientationRequested) pra.get(orientationClass);
			attributeValue = orientation.getValue();
		}
		catch (Exception e)
		{
			return -1;
		}
		
		// map the attribute value to an integer:
		// 		0 for landscape,
		// 		1 for portrait,
		// 		2 for reverse landscape		
		if (attributeValue ==
				OrientationRequested.PORTRAIT.getValue())
			orientationCode = PageFormat.PORTRAIT;
		else if (attributeValue ==
				OrientationRequested.LANDSCAPE.getValue())
			orientationCode = PageFormat.LANDSCAPE;
		else if (attributeValue ==
				OrientationRequested.REVERSE_LANDSCAPE.getValue())
			orientationCode = PageFormat.REVERSE_LANDSCAPE;
		else
			orientationCode = PageFormat.PORTRAIT;

		return orientationCode;
	}
	
	private double paperWidthPoints(PrintRequestAttributeSet pra)
	{
		MediaSize size = getMediaSize(pra);
		try
		{
			return PPI72 * size.getX(MediaSize.INCH);
		}
		catch(Exception e)
		{
			return -1;
		}
	}
	
	private double paperHeightPoints(PrintRequestAttributeSet pra)
	{
		MediaSize size = getMediaSize(pra);
		try
		{
			return PPI72 * size.getY(MediaSize.INCH);
		}
		catch(Exception e)
		{
			return -1;
		}
	}
	
	private MediaSize getMediaSize(PrintRequestAttributeSet pra)
	{
		MediaSize size = null;
		try
		{
			if(mediaClass == null)
			{
				mediaClass = Media.class;
			}
			Media media = (Media) pra.get(mediaClass);
			if (media != null)
			{
				size = MediaSize.getMediaSizeForName((MediaSizeName) media);
			}
		}
		catch (Exception e)
		{
			// no media size available
		}
		return size;
	}
	
	/*
	 * Retrieves the MediaPrintableArea attribute,
	 * and converts inches to points; -1 if it is not available.
	 */
	private double printableX(PrintRequestAttributeSet pra)
	{
		try
		{
			if(printableAreaClass == null)
			{
				printableAreaClass = MediaPrintableArea.class;
			}
			MediaPrintableArea ma =
				(MediaPrintableArea) pra.get(printableAreaClass);				
			return ma.getX(MediaPrintableArea.INCH) * PPI72;
		}
		catch (Exception e)
		{
			return -1;
		}

	}

	private double printableY(PrintRequestAttributeSet pra)
	{
		try
		{
			if(printableAreaClass == null)
			{
				printableAreaClass = MediaPrintableArea.class;
			}
			MediaPrintableArea ma =
				(MediaPrintableArea) pra.get(printableAreaClass);				
			return ma.getY(MediaPrintableArea.INCH) * PPI72;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	private double printableWidth(PrintRequestAttributeSet pra)
	{
		try
		{
			if(printableAreaClass == null)
			{
				printableAreaClass = MediaPrintableArea.class;
			}
			MediaPrintableArea ma =
				(MediaPrintableArea) pra.get(printableAreaClass);				
			return ma.getWidth(MediaPrintableArea.INCH) * PPI72;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	private double printableHeight(PrintRequestAttributeSet pra)
	{
		try
		{
			if(printableAreaClass == null)
			{
				printableAreaClass = MediaPrintableArea.class;
			}
			MediaPrintableArea ma =
				(MediaPrintableArea) pra.get(printableAreaClass);				
			return ma.getHeight(MediaPrintableArea.INCH) * PPI72;
		}
		catch (Exception e)
		{
			return -1;
		}
	}
	
	public void setOrientation(int orientation)
	{
	   super.setOrientation(orientation);
	   applyOrientation(printRequestAttributes, orientation);
	}
	
	public void setPaperSize(double width, double height)
	{
		super.setPaperSize(width, height);
		applyPaperSize(printRequestAttributes, width, height);
	}

	
	public void setLeftMargin(double margin)
	{
	   super.setLeftMargin(margin);
	   applyMargins(printRequestAttributes, margin, getRightMargin(), getTopMargin(), getBottomMargin());
	}
	
	public void setRightMargin(double margin)
	{
	   super.setRightMargin(margin);
	   applyMargins(printRequestAttributes, getLeftMargin(), margin, getTopMargin(), getBottomMargin());
	}
	
	public void setTopMargin(double margin)
	{
	   super.setTopMargin(margin);
	   applyMargins(printRequestAttributes, getLeftMargin(), getRightMargin(), margin,  getBottomMargin());
	}
	
	public void setBottomMargin(double margin)
	{
	   super.setBottomMargin(margin);
	   applyMargins(printRequestAttributes, getLeftMargin(), getRightMargin(), getTopMargin(), margin);
	}
	
	public void setPageFormat(PageFormat pf)
	{
		super.setPageFormat(pf);
		applyPageFormat(printRequestAttributes, pf);
	}

	private void applyPageFormat(PrintRequestAttributeSet pra, PageFormat pageFormat)
	{
		applyOrientation(pra, pageFormat.getOrientation());
		Paper paper = pageFormat.getPaper();
		applyPaperSize(pra, paper.getWidth(), paper.getHeight());
		double left = pageFormat.getImageableX();
		double top = pageFormat.getImageableY();
		double right = pageFormat.getWidth() - pageFormat.getImageableWidth() - left;
		double bottom = pageFormat.getHeight() - pageFormat.getImageableHeight() - top;
		applyMargins(pra, left / PPI72, right / PPI72, top / PPI72, bottom / PPI72);
	}
	
	private void applyOrientation(PrintRequestAttributeSet pra, int orientationCode)
	{
		if(orientationCode == PageFormat.LANDSCAPE)
		{
			pra.add(OrientationRequested.LANDSCAPE);
			if(bypassCheck == 0) return;
		}
		if(orientationCode == PageFormat.REVERSE_LANDSCAPE)
		{
			pra.add(OrientationRequested.REVERSE_LANDSCAPE);
			if(bypassCheck == 0) return;
		}
		pra.add(OrientationRequested.PORTRAIT);
	}
	
	private void applyPaperSize(PrintRequestAttributeSet pra, double widthPoints, double heightPoints)
	{
		// these are defined in 1/72 of an inch, but the Print API uses inches
		double paperWidthPoints = paperWidthPoints(pra);
		double paperHeightPoints = paperHeightPoints(pra);
		
		pra.add(MediaSize.findMedia((float) (widthPoints / PPI72), (float) (heightPoints / PPI72), MediaSize.INCH));
		double xOffPointsDouble 					= printableX(pra);
		if(xOffPointsDouble < 0) return;
		double yOffPointsDouble 					= printableY(pra);
		if(yOffPointsDouble < 0) return;
		double printableWidthPointsDouble 		= printableWidth(pra);
		if(printableWidthPointsDouble < 0) return;
		double printableHeightPointsDouble 	= printableHeight(pra); 
		if(printableHeightPointsDouble < 0) return;
		
		boolean paperSizeUnknown = paperWidthPoints < 0 || paperHeightPoints < 0;
		if(paperSizeUnknown)
		{
			printableWidthPointsDouble = 
				Math.min(printableWidthPointsDouble, widthPoints - xOffPointsDouble);
			printableHeightPointsDouble = 
				Math.min(printableHeightPointsDouble, heightPoints - yOffPointsDouble);
		}
		if(!paperSizeUnknown || bypassCheck != 0)
		{
			// keep the previous right and bottom margins on the new paper size
			double rightOffPoints = paperWidthPoints - printableWidthPointsDouble - xOffPointsDouble;
			double bottomOffPoints = paperHeightPoints - printableHeightPointsDouble - yOffPointsDouble;
			printableWidthPointsDouble = widthPoints - xOffPointsDouble - rightOffPoints;
			printableHeightPointsDouble = heightPoints - yOffPointsDouble - bottomOffPoints;
		}

		pra.add(new MediaPrintableArea(
				(float)(xOffPointsDouble / PPI72), (float)(yOffPointsDouble / PPI72), 
				(float)(printableWidthPointsDouble / PPI72), (float)(printableHeightPointsDouble / PPI72), 
				MediaPrintableArea.INCH));
	}
	
	private void applyMargins(PrintRequestAttributeSet pra, double left, double right, double top, double bottom)
	{
		double paperWidthPoints = paperWidthPoints(pra);
		double paperHeightPoints = paperHeightPoints(pra);
		if(paperWidthPoints < 0)
		{
			paperWidthPoints = getPaperWidth();
			paperHeightPoints = getPaperHeight();
		}
		
		// margins are given in inches; convert them to points
		double xOffPointsDouble 				= PPI72 * left;
		double yOffPointsDouble 				= PPI72 * top;
		double rightOffPointsDouble 			= PPI72 * right;
		double bottomOffPointsDouble 		= PPI72 * bottom;
		double printableWidthPointsDouble 	= paperWidthPoints - xOffPointsDouble - rightOffPointsDouble;
		double printableHeightPointsDouble 	= paperHeightPoints - yOffPointsDouble - bottomOffPointsDouble; 
		int orientationCode = orientationCode(pra);
		if(orientationCode < 0)
		{
			orientationCode = getOrientation();
		}
		if(orientationCode == PageFormat.LANDSCAPE)
		{
			xOffPointsDouble 				= PPI72 * top;
			yOffPointsDouble 				= PPI72 * right;
			rightOffPointsDouble 			= PPI72 * bottom;
			bottomOffPointsDouble 			= PPI72 * left;
			printableWidthPointsDouble 		= paperWidthPoints - xOffPointsDouble - rightOffPointsDouble;
			printableHeightPointsDouble 	= paperHeightPoints - yOffPointsDouble - bottomOffPointsDouble;
		}
		if(orientationCode == PageFormat.REVERSE_LANDSCAPE)
		{
			xOffPointsDouble 				= PPI72 * bottom;
			yOffPointsDouble 				= PPI72 * left;
			rightOffPointsDouble 			= PPI72 * top;
			bottomOffPointsDouble 			= PPI72 * right;
			printableWidthPointsDouble 		= paperWidthPoints - xOffPointsDouble - rightOffPointsDouble;
			printableHeightPointsDouble 	= paperHeightPoints - yOffPointsDouble - bottomOffPointsDouble;
		}

		pra.add(new MediaPrintableArea(
				(float)(xOffPointsDouble / PPI72), (float)(yOffPointsDouble / PPI72), 
				(float)(printableWidthPointsDouble / PPI72), (float)(printableHeightPointsDouble / PPI72), 
				MediaPrintableArea.INCH));
	}

	/**
	 * Determine whether to use crossplatform dialogs for page setup 
	 * and printing.
	 * @param	crossPlatformEnabled		If true, use crossplatform dialogs.
	 */
	public void setCrossPlatformDialogs(boolean crossPlatformEnabled)
	{
		this.crossPlatformDialogs = crossPlatformEnabled;
		fire(decodeString2(""));
	}
	
	/**
	 * Determine whether crossplatform dialogs are used for page setup 
	 * and printing.
	 * @return 		if true, use crossplatform dialogs.
	 */
	public synchronized boolean isCrossPlatformDialogs()
	{
		return crossPlatformDialogs;
	}

	static Class classForName2(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static void applyPrintServiceOn(J2Printer14 j2p, PrinterJob pj, PrintService ps)
	{
		j2p.applyPrintService(pj, ps);
	}
	
	private static String decodeString2(String encoded) 
	{
	    char[] chars = encoded.toCharArray();
	    for (int n = 0, len = chars.length; n < len; n++) 
	    {
	      int key;
	      switch (n % 5) 
	      {
	      case 0:
	        key = 52;
	        break;
	      case 1:
	        key = 49;
	        break;
	      case 2:
	        key = 114;
	        break;
	      case 3:
	        key = 1;
	        break;
	      default:
	        key = 47;
	        break;
	      }
	      chars[n] ^= key;
	    }
	    return new String(chars);
	  }
}
