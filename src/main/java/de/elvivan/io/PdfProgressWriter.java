package de.elvivan.io;

import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.awt.PdfPrinterGraphics2D;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import de.elvivan.helper.SrmGlobal;

import java.awt.geom.Rectangle2D;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.JFreeChart;

/**
 * The PdfProgressWriter class is responsible for exporting a chart to a PDF file and set the properties according to a SwingWorker object  
 *
 */
public class PdfProgressWriter extends SwingWorker<Void, Void> {
	
	//----- Export default graphic dimension
	public static final int EXPORT_PDF_WIDTH = 2900; 
	/**
	 * These sizes are used as the PDF page size in points and as the drawing area, so the chart
	 * fills the page 1:1. 2900 points is about 40 inches.
	 */
	public static final int EXPORT_PDF_HEIGHT = 2100;


	// ----- Log object
    private static Log log = LogFactory.getLog(PdfProgressWriter.class);
    
	//----- Fired property
	public static final String PROPERTY_EXPORTING_PROCESS = "exporting_process";
	
	//----- Worker variables	
	private boolean exporting_process = false;
	
	//----- Workload
	private File file;
	private JFreeChart chart;
	
	/**
	 * Standard constructor for class PdfProgressWriter
	 * @param file
	 * @param chart
	 * --------------------------------------- */
	public PdfProgressWriter(File file, JFreeChart chart) {
		//----- Set member
		this.file = file;
		this.chart = chart;
	}

	
	@Override
	protected Void doInBackground() throws Exception {
		//----- Set worker to active
		boolean oldValue = exporting_process;
		exporting_process = true;
		// Fires false to true so listeners can react to the start; done() fires the reverse
		// change.
		firePropertyChange(PROPERTY_EXPORTING_PROCESS, oldValue, exporting_process);
		
		// Set progress bar to zero
		setProgress(0);
			
		//----- Try to...
		try{
	    	//----- Create the page size for the PDF document. 
			Rectangle pagesize = new Rectangle(EXPORT_PDF_WIDTH, EXPORT_PDF_HEIGHT);
		    Document document = new Document(pagesize);
		    
		    try {				
		    	//----- Set the writer for the endoced file		    	
		       OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		       PdfWriter writer = PdfWriter.getInstance(document, out);
		      
		       //----- Set document information          
		       document.addAuthor("JFreeChart");
		       // Metadata is added before open(), since iText writes document information when the
		       // document is opened.
		       document.addSubject("Demonstration");
		       document.open();
		            
		       //----- Set content of PDF file
		       PdfContentByte cb = writer.getDirectContent();
		       PdfTemplate tp = cb.createTemplate(EXPORT_PDF_WIDTH, EXPORT_PDF_HEIGHT);
		       // The Graphics2D is sized like the page, so r2d below covers the whole page in PDF
		       // points.
		       PdfPrinterGraphics2D g2d = new PdfPrinterGraphics2D(cb, EXPORT_PDF_WIDTH,
					EXPORT_PDF_HEIGHT, new DefaultFontMapper(), PrinterJob
							.getPrinterJob());
		       Rectangle2D r2d = new Rectangle2D.Double(0, 0, EXPORT_PDF_WIDTH,
		       		EXPORT_PDF_HEIGHT);
		       
		       chart.draw(g2d, r2d);
		       // dispose() has to run before document.close() so the drawn content is written out.
		       g2d.dispose();
		       cb.addTemplate(tp, 0, 0);
		    }         
		    catch(DocumentException de) {
		    	// A DocumentException is printed and then shown by the error dialog below.
		    	System.err.println(de.getMessage());
		    	throw de;
		    }
		    finally {
		    	//----- Close the PDF document, which also closes the file
		    	document.close();
		    }
			
		    //----- Informing user
			SrmGlobal.showInfoMessage("File '" + file.getAbsolutePath() + "' successfully exported.");
		
		} catch (Exception e) {
			// Any failure, for example from opening the file, shows the error dialog.
			SrmGlobal.showInfoMessage("Error exporting file '" + file.getAbsolutePath() + "'");
		}
		
		return null;
	}

	
	@Override
    public void done() {
		// The progress goes back to 0 after each export.
		setProgress(0);
		// Set worker to deactivated
		boolean oldValue = exporting_process;
		exporting_process = false;
        // done() runs on the event dispatch thread after doInBackground, so listeners always see
        // the true to false change.
        firePropertyChange(PROPERTY_EXPORTING_PROCESS, oldValue, exporting_process);
	}
}
