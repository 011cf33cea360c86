package de.elvivan.io;

import de.elvivan.helper.SrmGlobal;

import java.io.File;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * The PngProgressWriter class is responsible for exporting a chart to a PNG file and set the properties according to a SwingWorker object  
 *
 */
public class PngProgressWriter extends SwingWorker<Void, Void> {
	
	//----- Export default graphic dimension
	public static final int EXPORT_IMAGE_WIDTH = 1024;
	/**
	 * This is the PNG size in pixels, independent of the chart's size on screen.
	 */
	public static final int EXPORT_IMAGE_HEIGHT = 768;

	//----- Log object
    private static Log log = LogFactory.getLog(PngProgressWriter.class);
    
	//----- Fired property
	public static final String PROPERTY_EXPORTING_PROCESS = "exporting_process";
	
	//----- Worker variables	
	private boolean exporting_process = false;
	
	//----- Workload
	private File file;
	private JFreeChart chart;
	
	/**
	 * Standard constructor for class PngProgressWriter
	 * @param file
	 * @param chart
	 * --------------------------------------- */
	public PngProgressWriter(File file, JFreeChart chart) {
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
		    //----- Save chart to file
			ChartUtilities.saveChartAsPNG(file, chart, EXPORT_IMAGE_WIDTH, EXPORT_IMAGE_HEIGHT);
			
			// The progress only jumps from 0 to 100 on success, and done() sets it back to 0.
			setProgress(100);
			
			//----- Informing user
			SrmGlobal.showInfoMessage("File '" + file.getAbsolutePath() + "' successfully exported.");
		
		} catch (Exception e) {
			// Failures are shown but not logged, and the worker still completes normally.
			SrmGlobal.showInfoMessage("Error exporting file '" + file.getAbsolutePath() + "'");
		}
		
		return null;
	}
	
	
	
	@Override
    public void done() {
		setProgress(0);
		// Set worker to deactivated
		boolean oldValue = exporting_process;
		exporting_process = false;
        // done() runs on the event dispatch thread after doInBackground, so listeners always see
        // the true to false change.
        firePropertyChange(PROPERTY_EXPORTING_PROCESS, oldValue, exporting_process);
	}
}
