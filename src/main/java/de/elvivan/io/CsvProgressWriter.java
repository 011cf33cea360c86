package de.elvivan.io;

import de.elvivan.configuration.Constants;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.torque.FrequencyElement;
import de.elvivan.torque.RevolutionInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The CsvProgressWriter class is responsible for writing a CSV file and set the properties according to a SwingWorker object  
 *
 */
public class CsvProgressWriter extends SwingWorker<Void, Void> {
	
	// ----- Log object
    private static Log log = LogFactory.getLog(CsvProgressWriter.class);
    
	//----- Fired property
	public static final String PROPERTY_EXPORTING_PROCESS = "exporting_process";
	
	//----- Worker variables	
	private boolean exporting_process = false;
	
	//----- Workload
	private Vector<RevolutionInfo>	vectRevInfo;
	private File file;
	
	/**
	 * Standard constructor for class CsvProgressWriter
	 * @param file
	 * --------------------------------------- */
	public CsvProgressWriter(File file) {
		//----- Set member
		this.file = file;
		//----- Create a vector for RevolutionInfo objects
		vectRevInfo = new Vector<RevolutionInfo>();
	}
	
	/**
	 * Method for adding a RevolutionInfo object to the vecture
	 * @param revInfo
	 * --------------------------------------- */
	public void addRevInfo(RevolutionInfo revInfo) {
		// Add all entries before execute(), because doInBackground iterates this vector on the
		// worker thread.
		vectRevInfo.add(revInfo);
	}
	
	
	@Override
	protected Void doInBackground() throws Exception {
		//----- Set worker to active
		boolean oldValue = exporting_process;
		exporting_process = true;
		// Fires false to true so listeners can react to the start; done() fires the reverse
		// change.
		firePropertyChange(PROPERTY_EXPORTING_PROCESS, oldValue, exporting_process);
		
		//----- Try to...
		// Create file; it is closed also when a row fails
		try (BufferedWriter out = new BufferedWriter(new FileWriter(file.getAbsoluteFile()))) {
			log.debug(file.getAbsoluteFile());
			
			// Each row is index,cadence,angle,value with no header. The angle is (raw angle +
			// delay) % 360: 350 + 20 gives 10.0, but a negative sum stays negative. The value is
			// (raw - zero) / slope: raw 120, zero 100, slope 4 gives 5.0.
			Vector<FrequencyElement> data = null;
			
			//----- Iterate over the RevolutionInfo vector
			for (RevolutionInfo revInfo: vectRevInfo) {
				//----- Get a reference to the data vector
				data = revInfo.getRevValues().getRawData();
				//----- Iterate over the data
				for (int i=0; i<data.size(); i++) {
					//----- Create sum of measured angle and a given sensor delay
					float angle = (data.elementAt(i).getAngle() + revInfo.getDevice().getDelay()) % 360.0f;
					//----- Convert the raw value using the device zero and slope
					double value = (data.elementAt(i).getValue() - revInfo.getDevice().getZero()) / revInfo.getDevice().getSlope();
					
					// Write data to file
					out.write(Integer.toString(revInfo.getIndex()));
					out.write(Constants.CSV_VALUE_SEPARATOR);
					out.write(Float.toString(revInfo.getCadence()));
					out.write(Constants.CSV_VALUE_SEPARATOR);
					out.write(Float.toString(angle));
					out.write(Constants.CSV_VALUE_SEPARATOR);
					out.write(Double.toString(value));
					// The line ending is always '\n', whatever the platform.
					out.write(Constants.CSV_LINE_SEPARATOR);
				}
			}
			
			//----- Close the output stream
			out.close();
			
			//----- Informing user
			SrmGlobal.showInfoMessage("File '" + file.getAbsolutePath() + "' successfully exported.");
		
		} catch (Exception e) {
			// Any failure, including while writing a row, is logged and shown, and doInBackground
			// still returns normally.
			log.warn(e.getMessage());
			SrmGlobal.showInfoMessage("Error exporting file '" + file.getAbsolutePath() + "'");
		}
		
		return null;
	}

	
	@Override
    public void done() {
		// Set progress bar to zero
		setProgress(0);
		// Set worker to deactivated
		boolean oldValue = exporting_process;
		exporting_process = false;
        // done() runs on the event dispatch thread after doInBackground, so listeners always see
        // the true to false change.
        firePropertyChange(PROPERTY_EXPORTING_PROCESS, oldValue, exporting_process);
	}
}
