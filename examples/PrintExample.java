/*
 * Builds one flow of printable pieces (60 text lines, a rule, a 40-row table, a gap, a 50-item
 * list, a gap, a fully expanded tree, a rule and a panel of six buttons) and wraps it in a
 * J2Printer14 with a centred footer. It then runs one output action chosen by the first argument.
 * The second argument is the base name for output files, and every path ends in System.exit.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;

import com.pridarel.j2printerworks.HorizontalLine;
import com.pridarel.j2printerworks.J2FlowPrinter;
import com.pridarel.j2printerworks.J2ListPrinter;
import com.pridarel.j2printerworks.J2PanelPrinter;
import com.pridarel.j2printerworks.J2Printer14;
import com.pridarel.j2printerworks.J2TablePrinter;
import com.pridarel.j2printerworks.J2TextPrinter;
import com.pridarel.j2printerworks.J2TreePrinter;
import com.pridarel.j2printerworks.VerticalGap;

/**
 * Puts a text, a table, a list, a tree and a panel into a J2Printer14 and, by its argument,
 * shows the print preview, prints, writes a PostScript, PDF or HTML file, or saves page 1 as a JPEG.
 */
public class PrintExample {
	public static void main(String[] args) {
		// With no arguments the preview dialog opens, and any unknown action name also falls to
		// the preview in the default branch.
		String what = args.length > 0 ? args[0] : "preview";
		String file = args.length > 1 ? args[1] : "example";

		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			text.append("Line ").append(i).append(" of the example text.\n");
		}
		Object[][] rows = new Object[40][3];
		for (int r = 0; r < rows.length; r++) {
			rows[r] = new Object[] {"Row " + (r + 1), r * r, r % 2 == 0 ? "even" : "odd"};
		}
		String[] items = new String[50];
		for (int i = 0; i < items.length; i++) {
			items[i] = "List item " + (i + 1);
		}
		JTree tree = new JTree();
		// The bound is read again on each pass, so rows that appear when a node expands are
		// expanded in turn, which opens the whole tree.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel("A panel with buttons"), BorderLayout.NORTH);
		JPanel buttons = new JPanel(new GridLayout(2, 3));
		for (int i = 1; i <= 6; i++) {
			buttons.add(new JButton("Button " + i));
		}
		panel.add(buttons, BorderLayout.CENTER);

		// Pieces are printed down the pages in the order they are added here.
		Vector<Object> flow = new Vector<>();
		flow.add(new J2TextPrinter(new JTextArea(text.toString())));
		flow.add(new HorizontalLine());
		flow.add(new J2TablePrinter(new JTable(rows, new Object[] {"Name", "Square", "Parity"})));
		flow.add(new VerticalGap());
		flow.add(new J2ListPrinter(new JList<>(items)));
		flow.add(new VerticalGap());
		flow.add(new J2TreePrinter(tree));
		flow.add(new HorizontalLine());
		flow.add(new J2PanelPrinter(panel));

		J2Printer14 printer = new J2Printer14(new J2FlowPrinter(flow));
		printer.setCenterFooter("j2printerworks example");
		switch (what) {
			case "print":
				// Printing in the calling thread makes print return only when the job is done,
				// before System.exit below ends the VM.
				printer.setSeparatePrintThread(false);
				printer.print();
				break;
			case "ps":
				printer.printToPS(file + ".ps");
				break;
			case "pdf":
				printer.printToPDF(file + ".pdf");
				break;
			case "html":
				// Writes into the folder named by file, with index.html as the page's name, and
				// the last argument scales the page images.
				printer.printToHTML(file, "index.html", 0.75);
				break;
			case "jpeg":
				// Page numbers start at 1, so this saves the first page.
				printer.saveImageToJPEG(printer.getPageImage(1), file + ".jpg");
				break;
			default:
				printer.showPrintPreviewDialog();
				// the preview's Print button prints on a thread of its own: let it finish
				while (printer.isPrinting()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				}
		}
		// Ends the VM even while AWT threads started by the components or the dialog are still
		// alive.
		System.exit(0);
	}
}
