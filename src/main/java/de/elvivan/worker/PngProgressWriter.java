package de.elvivan.worker;

import de.elvivan.configuration.Constants;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.types.ExportWhat;
import de.elvivan.types.Types;
import de.elvivan.views.MainView;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartUtilities;

/**
 * Stacks the selected charts vertically into one PNG, 1024 px wide and 768 px high per chart. Each
 * chart is first saved to its own temporary file and then read back.
 */
public class PngProgressWriter extends SwingWorker<Void, Void> {

	/**
	 * Fired when the worker is exporting data.<br>
	 * To get which state please use propertyChange listen in this way:
	 * 
	 * PngProgressWriter pngProgressWriter = new PngProgressWriter(files, view, exportWhat);<br>
	 * pngProgressWriter.addPropertyChangeListener(new PropertyChangeListener() {<br>
	 * .... public void propertyChange(PropertyChangeEvent evt) {<br>
	 * ...... boolean selected = (Boolean) evt.getNewValue();<br>
	 * ...}<br>
	 * });<br>
	 */
	public static final String PROPERTY_EXPORTING_PROCESS = "exporting_process";

	/** Export width. */
	public static final int EXPORT_IMAGE_WIDTH = 1024;
	public static final int EXPORT_IMAGE_HEIGHT = 768;
	private static final int NO_SWITCH_GRAPH = -1;

	/** Log instance. */
	private static Log log = LogFactory.getLog( PngProgressWriter.class );

	private boolean exporting_process;

	private Vector<File> files;
	private MainView view;
	private ExportWhat exportWhat;

	/**
	 * Default constructor.
	 * 
	 * @param files
	 *            - Files used to write the PNG image; index 0 is the result,
	 *              1 to 3 are temporary files.
	 */
	public PngProgressWriter( Vector<File> files, MainView view, ExportWhat exportWhat ) {
		// files must hold at least four entries. Index 0 is the result, 1 is the main chart, 2 the
		// overlapped one and 3 the rounded one.
		super();

		exporting_process = false;
		this.files = files;
		this.view = view;
		this.exportWhat = exportWhat;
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
			// create an image in memory and draw selected graph/-s
			drawInSinglePNGFile();

			// delete temporary files
			files.get( Constants.SAVE_PNG_TEMP_FILE_PREVIEW ).delete();
			files.get( Constants.SAVE_PNG_TEMP_FILE_OVERLAPPED ).delete();
			files.get( Constants.SAVE_PNG_TEMP_FILE_ROUNDED ).delete();

			// set to end
			setProgress( 100 );

			SrmGlobal.showInfoMessage( new StringBuilder( "File '" ).
					append( files.get(Constants.SAVE_PNG_FILE).getAbsolutePath() ).
					append( "' successfully exported." ).toString() );
		} catch (Exception e) {
			SrmGlobal.showInfoMessage( new StringBuilder( "Error exporting file '" ).
					append( files.get(Constants.SAVE_PNG_FILE).getAbsolutePath() ).
					append( "'" ).toString() );
		}

		return null;
	}

	private void drawInSinglePNGFile() throws IOException {
		// create an image in memory
		if (numberOfImageToDraw() == 0) {
			log.error( "PngProgressWriter::drawInSinglePNGFile() - Unreacheable code (Err.1)" );
			return;
		}

		// The height grows with the number of selected charts, e.g. three charts give 1024 by
		// 2304. countSelected must agree with the isMain, isOverlapped and isRounded checks below.
		BufferedImage result = new BufferedImage( EXPORT_IMAGE_WIDTH,
				EXPORT_IMAGE_HEIGHT * numberOfImageToDraw(), BufferedImage.TYPE_INT_RGB );

		Graphics g = result.getGraphics();

		int y = 0;
		int x = 0;
		BufferedImage bi = null;

		// Main graph
		if ( exportWhat.isMain() ) {
			ChartUtilities.saveChartAsPNG( files.get(Constants.SAVE_PNG_TEMP_FILE_PREVIEW), view.getPreviewChart().getChart(),
					EXPORT_IMAGE_WIDTH, EXPORT_IMAGE_HEIGHT );
			bi = ImageIO.read( files.get(Constants.SAVE_PNG_TEMP_FILE_PREVIEW) );
			g.drawImage( bi, x, y, null );
			// The next chart is drawn directly below the main one.
			y = bi.getHeight();
		}
		if ( view.getAnalysisChart().getType() == Types.ChartType.TYPE_CHART_OVERLAP ) {
			// 2nd graph
			if ( exportWhat.isOverlapped() ) {
				y = plotChartIntoFile( y, bi, g, x, files.get(Constants.SAVE_PNG_TEMP_FILE_OVERLAPPED), NO_SWITCH_GRAPH );
			}
			// 3rd graph
			if ( exportWhat.isRounded() ) {
				// Last chart, so the returned position is not needed.
				plotChartIntoFile( y, bi, g, x, files.get(Constants.SAVE_PNG_TEMP_FILE_ROUNDED), Constants.CHOOSE_ROUNDED );
			}
		} else {
			// 2nd graph
			if ( exportWhat.isRounded() ) {
				y = plotChartIntoFile( y, bi, g, x, files.get(Constants.SAVE_PNG_TEMP_FILE_ROUNDED), NO_SWITCH_GRAPH );
			}
			// 3rd graph
			if ( exportWhat.isOverlapped() ) {
				plotChartIntoFile( y, bi, g, x, files.get(Constants.SAVE_PNG_TEMP_FILE_OVERLAPPED), Constants.CHOOSE_OVERLAPPED );
			}
		}

		ImageIO.write( result, "png", files.get(Constants.SAVE_PNG_FILE) );
	}

	/**
	 * Read chart and draw to the image file.
	 * 
	 * @param y - pointer to draw position
	 * @param bi - image holder for the read chart
	 * @param g - graphics of the result image
	 * @param x - pointer to draw position
	 * @param f - file to read the image
	 * @param whatGraph - optional parameter definie if swtich graphs
	 * @return - new position of pointer y
	 */
	private int plotChartIntoFile(int y, BufferedImage bi, Graphics g, int x, final File f, final int whatGraph)
			throws IOException {
		// switch the graph and save the chart on the Event Dispatch Thread
		Runnable updateData = new Runnable() {
			// The graph switch and the save run on the Event Dispatch Thread. The file is read
			// back below only after invokeAndWait returns.
			@Override
			public void run() {
				try {
					view.switchGraph( whatGraph );
					ChartUtilities.saveChartAsPNG( f, view.getAnalysisChart().getChart(),
							EXPORT_IMAGE_WIDTH, EXPORT_IMAGE_HEIGHT );
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		try {
			SwingUtilities.invokeAndWait( updateData );
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		bi = ImageIO.read( f );
		g.drawImage( bi, x, y, null );
		// Moves the top edge down by the chart height, 768 per chart.
		y += bi.getHeight();

		return y;
	}

	private int numberOfImageToDraw() {
		return exportWhat.countSelected();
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
