package de.elvivan.worker;

import de.elvivan.configuration.Constants;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.torque.FrequencyElement;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.types.ExportWhat;
import de.elvivan.utility.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes every added revolution to the file as CSV. Each revolution gets one line of settings,
 * then one angle,value line per raw data element.
 */
public class CsvProgressWriter extends SwingWorker<Void, Void> {
    /**
     * Fired when the worker is exporting data.<br>
     * To get which state please use propertyChange listen in this way:
     * 
     * CsvProgressWriter csvProgressWriter = new CsvProgressWriter(file, exportWhat);<br>
     * csvProgressWriter.addPropertyChangeListener(new PropertyChangeListener() {<br>
     * .... public void propertyChange(PropertyChangeEvent evt) {<br>
     * ...... boolean selected = (Boolean) evt.getNewValue();<br>
     * ...}<br>
     * });<br>
     */
    public static final String PROPERTY_EXPORTING_PROCESS = "exporting_process";

    /** Log instance. */
    private static Log log = LogFactory.getLog(CsvProgressWriter.class);

    private boolean exporting_process = false;
    private File file;
    private Vector<RevolutionInfo> vectRevInfo;
    private ExportWhat exportWhat;

    /**
     * Default constructor.
     * 
     * @param file - File used to write the CSV data.
     */
    public CsvProgressWriter(File file, ExportWhat exportWhat) {
        super();

        this.file = file;
        vectRevInfo = new Vector<RevolutionInfo>();
        this.exportWhat = exportWhat;
    }

    /**
     * Add a RevolutionInfo object which be exported in csv
     * file.
     * 
     * @param revInfo - RevolutionInfo to be added.
     */
    public void addRevInfo(RevolutionInfo revInfo) {
        vectRevInfo.add( revInfo );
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

        // FileWriter replaces any existing content of the file and uses the platform default
        // charset. The writer is closed also when a revolution fails.
        try ( BufferedWriter out = new BufferedWriter( new FileWriter( file.getAbsoluteFile() ) ) ) {
            log.debug( file.getAbsoluteFile() );

            Vector<FrequencyElement> data = null;
            for ( RevolutionInfo revInfo : vectRevInfo ) {
                data = revInfo.getRevValues().getRawData();

                // EXPORT format is:
                // index,cadence,power,torque,slope,zero,delay,crank length,weight
                // followed by one angle,value line per raw data element
                out.write( Integer.toString( revInfo.getIndex() ) );
                out.write( Constants.CSV_VALUE_SEPARATOR );
                out.write( Float.toString( revInfo.getCadence() ) );
                out.write( Constants.CSV_VALUE_SEPARATOR );
                out.write( Float.toString( revInfo.getPower() ) );
                out.write( Constants.CSV_VALUE_SEPARATOR );
                out.write( Float.toString( revInfo.getTorque() ) );
                out.write( Constants.CSV_VALUE_SEPARATOR );
                // Slope, crank length and weight go through Utility with the pattern "##.#".
                // Cadence, power, torque, zero and delay are written with Float.toString instead.
                out.write( Utility.formatDoubleToString( Double.valueOf( revInfo.getDevice().getSlope() ), "##.#" ) );
                out.write( Constants.CSV_VALUE_SEPARATOR );
                out.write( Float.toString( revInfo.getDevice().getZero() ) );
                out.write( Constants.CSV_VALUE_SEPARATOR );
                out.write( Float.toString( revInfo.getDevice().getDelay() ) );
                out.write( Constants.CSV_VALUE_SEPARATOR );
                out.write( Utility.formatDoubleToString( Double.valueOf( revInfo.getUser().getCrankLength() ), "##.#" ) );
                out.write( Constants.CSV_VALUE_SEPARATOR );
                out.write( Utility.formatDoubleToString( Double.valueOf( revInfo.getUser().getWeight() ), "##.#" ) );
                // Lines end with '\n' on every platform, not with the system line separator.
                out.write( Constants.CSV_LINE_SEPARATOR );
                // Uses the raw data, not the normalized data, so the number of lines per
                // revolution follows that revolution's raw data size.
                for ( int i = 0; i < data.size(); i++ ) {
                    float angle = data.elementAt( i ).getAngle();
                    double value = data.elementAt( i ).getValue();

                    out.write( Float.toString( angle ) );
                    out.write( Constants.CSV_VALUE_SEPARATOR );
                    out.write( Double.toString( value ) );
                    out.write( Constants.CSV_LINE_SEPARATOR );
                }
            }
            // Close the output stream
            out.close();

            SrmGlobal.showInfoMessage( new StringBuilder( "File '" ).
                    append( file.getAbsolutePath() ).
                    append( "' successfully exported." ).toString() );
        } catch (Exception e) {
            log.warn( e.getMessage() );

            SrmGlobal.showInfoMessage( new StringBuilder( "Error exporting file '" ).
                    append( file.getAbsolutePath() ).
                    append( "'" ).toString() );
        }

        return null;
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
