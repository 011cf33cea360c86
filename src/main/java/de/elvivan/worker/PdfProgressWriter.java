package de.elvivan.worker;

import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.awt.PdfPrinterGraphics2D;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import de.elvivan.configuration.Constants;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.models.MainModel;
import de.elvivan.types.Types;
import de.elvivan.views.MainView;

import java.awt.geom.Rectangle2D;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.JFreeChart;

/**
 * Renders the selected charts into a PDF, one 2900 by 2100 page per chart. The order of the charts
 * depends on the analysis chart type.
 */
public class PdfProgressWriter extends SwingWorker<Void, Void> {
    /**
     * Fired when the worker is exporting data.<br>
     * To get which state please use propertyChange listen in this way:
     * 
     * PdfProgressWriter pdfProgressWriter = new PdfProgressWriter(file, view, model);<br>
     * pdfProgressWriter.addPropertyChangeListener(new PropertyChangeListener() {<br>
     * .... public void propertyChange(PropertyChangeEvent evt) {<br>
     * ...... boolean selected = (Boolean) evt.getNewValue();<br>
     * ...}<br>
     * });<br>
     */
    public static final String PROPERTY_EXPORTING_PROCESS = "exporting_process";

    /** Export width. */
    public static final int EXPORT_PDF_WIDTH = 2900;
    /**
     * Used both as the page size and as the template and drawing area, so each chart fills the
     * whole page.
     */
    public static final int EXPORT_PDF_HEIGHT = 2100;
    /**
     * Passed to view.switchGraph for charts drawn as they are. Only 0 and 1 are passed for the
     * graph drawn last.
     */
    private static final int NO_SWITCH_GRAPH = -1;

    /** Log instance. */
    private static Log log = LogFactory.getLog(PdfProgressWriter.class);

    private boolean exporting_process = false;

    private File file;
    private MainView view;
    private MainModel model;

    /**
     * Default constructor.
     * 
     * @param file - File used to write the PDF file.
     */
    public PdfProgressWriter(File file, MainView view, MainModel mainModel) {
        super();

        this.file = file;
        this.view = view;
        this.model = mainModel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Void doInBackground() throws Exception {
        boolean oldValue = exporting_process;
        exporting_process = true;
        // NOTIFY ...
        // that given export is in progress
        firePropertyChange( PROPERTY_EXPORTING_PROCESS, oldValue, exporting_process );

        setProgress( 0 );
        try {
            Rectangle pagesize = new Rectangle( EXPORT_PDF_WIDTH, EXPORT_PDF_HEIGHT );
            Document document = new Document( pagesize );
            try {
                // open file
                OutputStream out = new BufferedOutputStream( new FileOutputStream( file ) );
                PdfWriter writer = PdfWriter.getInstance( document, out );

                document.addAuthor( "JFreeChart" );
                document.addSubject( "Demonstration" );
                document.open();

                PdfContentByte cb = writer.getDirectContent();

                // Main graph
                if ( model.getExportWhat().isMain() ) {
                    createTemplate( cb, view.getPreviewChart().getChart(), NO_SWITCH_GRAPH );
                    document.newPage();
                }
                // In overlap mode the overlapped graph is drawn as shown, then the rounded one
                // after switching to it. Otherwise the rounded graph comes first, then the
                // overlapped one.
                if ( view.getAnalysisChart().getType() == Types.ChartType.TYPE_CHART_OVERLAP ) {
                    // 2nd graph
                    if ( model.getExportWhat().isOverlapped() ) {
                        createTemplate( cb, view.getAnalysisChart().getChart(), NO_SWITCH_GRAPH );
                        document.newPage();
                    }
                    // 3rd graph
                    if ( model.getExportWhat().isRounded() ) {
                        createTemplate( cb, view.getAnalysisChart().getChart(), Constants.CHOOSE_ROUNDED );
                    }
                } else {
                    // 2nd graph
                    if ( model.getExportWhat().isRounded() ) {
                        createTemplate( cb, view.getAnalysisChart().getChart(), NO_SWITCH_GRAPH );
                        document.newPage();
                    }
                    // 3rd graph
                    if ( model.getExportWhat().isOverlapped() ) {
                        createTemplate( cb, view.getAnalysisChart().getChart(), Constants.CHOOSE_OVERLAPPED );
                    }
                }
            } catch (DocumentException de1) {
                System.err.println( de1.getMessage() );
                throw de1;
            } finally {
                // Closing the document writes the PDF to the file and closes it, also after a
                // failure, which the error dialog below then shows.
                document.close();
            }

            SrmGlobal.showInfoMessage( new StringBuilder( "File '" ).
                    append( file.getAbsolutePath() ).
                    append( "' successfully exported." ).toString() );
        } catch (Exception e) {
            SrmGlobal.showInfoMessage( new StringBuilder( "Error exporting file '" ).
                    append( file.getAbsolutePath() ).
                    append( "'" ).toString() );
        }
        return null;
    }

    /**
     * Switches the graph, draws the chart into a full-page template and places it at the page
     * origin. All of this runs on the Event Dispatch Thread, and the worker waits for it, so the
     * view is not changed while Swing paints. Each page is therefore complete before the next
     * newPage.
     */
    private void createTemplate(final PdfContentByte cb, final JFreeChart chart, final int whatGraph) {
        // run the graph switch and the drawing on the Event Dispatch Thread
        Runnable updateWorker = new Runnable() {
            @Override
            public void run() {
                // switch overlap-rounded graph
                view.switchGraph( whatGraph );
                // create a template
                PdfTemplate tp = cb.createTemplate( EXPORT_PDF_WIDTH, EXPORT_PDF_HEIGHT );
                PdfPrinterGraphics2D g2 = new PdfPrinterGraphics2D( tp, EXPORT_PDF_WIDTH, EXPORT_PDF_HEIGHT,
                        new DefaultFontMapper(), PrinterJob.getPrinterJob() );
                Rectangle2D r2D = new Rectangle2D.Double( 0, 0, EXPORT_PDF_WIDTH, EXPORT_PDF_HEIGHT );
                chart.draw( g2, r2D );
                // Disposing completes the drawing into the template before it is placed on the
                // page.
                g2.dispose();
                // add the template
                cb.addTemplate( tp, 0.0f, 0.0f );
            }
        };
        try {
            // A failure in the drawing ends the export with the error dialog.
            SwingUtilities.invokeAndWait( updateWorker );
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new IllegalStateException( e.getCause() );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    public void done() {
        setProgress( 0 );
        boolean oldValue = exporting_process;
        exporting_process = false;

        // NOTIFY ...
        // that the export is stopped
        firePropertyChange( PROPERTY_EXPORTING_PROCESS, oldValue, exporting_process );
    }
}
