package de.elvivan.worker;

import de.elvivan.models.MainModel;
import de.elvivan.settings.Device;
import de.elvivan.settings.User;
import de.elvivan.torque.FrequencyElement;
import de.elvivan.torque.RevolutionInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Averages the added revolutions angle by angle in the background and hands the result to the
 * model in done().
 */
public class AvgCalculator extends SwingWorker<Void, Void> {
    /**
     * Fired when the worker is calculating data for the avg.<br>
     * To get which state please use propertyChange listen in this way:
     * 
     * AvgCalculator avgCalculator = new AvgCalculator(model);<br>
     * avgCalculator.addPropertyChangeListener(new PropertyChangeListener() {<br>
     * .... public void propertyChange(PropertyChangeEvent evt) {<br>
     * ...... boolean selected = (Boolean) evt.getNewValue();<br>
     * ...}<br>
     * });<br>
     */
    public static final String PROPERTY_AVG_CALCULATED = "avg_calculartor";

    /** Log instance. */
    private static Log log = LogFactory.getLog(AvgCalculator.class);

    private boolean calculation_process = false;
    private MainModel model;
    private Vector<RevolutionInfo> vectRevInfo;
    private RevolutionInfo avg;

    /**
     * Default constructor.
     */
    public AvgCalculator( MainModel model ) {
        super();

        this.model = model;
        vectRevInfo = new Vector<RevolutionInfo>();
        avg = new RevolutionInfo( RevolutionInfo.Type.AVG );
    }

    /**
     * Add a RevolutionInfo object to be included in the average.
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
        // The property is fired with true here and with false in done(), so listeners see start
        // and end.
        boolean oldValue = calculation_process;
        calculation_process = true;
        // NOTIFY ...
        // that the calculation is in progress
        firePropertyChange( PROPERTY_AVG_CALCULATED, oldValue, calculation_process );

        //------------------------------------------------------------------
        int counter = vectRevInfo.size();
        float cadence = 0.0f;
        Device device = null;
        User user = null;
        Vector<FrequencyElement> fe = new Vector<FrequencyElement>( 360 );

        // Walks the 360 angle positions 0 to 359, so every revolution needs at least 360
        // normalized elements. Each angle's value is the plain mean: 2.0 and 4.0 at angle 10 give
        // 3.0.
        for ( int i = 0; i <= 359; i++ ) {
            float tmpValue = 0.0f;
            for ( RevolutionInfo revInfo : vectRevInfo ) {
                // Cadence is summed only on the first angle pass, so each revolution counts once.
                if ( i == 0 ) {
                    cadence += revInfo.getCadence();
                }

                // let's check if device & user are the same for every revolution
                // Device Check...
                if ( device == null ) {
                    device = new Device( revInfo.getDevice() );
                } else if ( !device.isEqual( revInfo.getDevice() ) ) {
                    avg.setNote( "Devices not compatible" );
                    return null;
                }
                // User Check...
                if ( user == null ) {
                    user = new User( revInfo.getUser() );
                } else if ( !user.isEqual( revInfo.getUser() ) ) {
                    avg.setNote( "Users not compatible" );
                    return null;
                }

                tmpValue += revInfo.getRevValues().getNormalizedData().elementAt( i ).getValue();
            }
            fe.add( new FrequencyElement() );
            fe.lastElement().setAngle( i );
            fe.lastElement().setValue( tmpValue / counter );
        }

        // Mean cadence over all revolutions, e.g. 80 and 90 give 85.
        cadence = cadence / counter;

        avg.setDevice( device );
        avg.setUser( user );
        avg.setNote( new StringBuilder( "AVG of " ).append( counter ).append( " revolution[s]." ).toString() );
        avg.setRevolutionStatTime( new Date() );
        avg.setRevValues( fe, cadence );
        // set commons values
        avg.setToBeSaved( false );
        avg.setValid( true );
        //------------------------------------------------------------------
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
        boolean oldValue = calculation_process;
        calculation_process = false;
        try {
            get();
        } catch ( Exception e ) {
            // A failed calculation leaves the average invalid; its note says why.
            log.error( "AvgCalculator::done() - " + e, e );
            avg.setNote( "AVG calculation failed: " + (e.getCause() != null ? e.getCause() : e) );
        }

        // send results to model
        model.addAVGRevolution( avg );

        // NOTIFY ...
        // that the calculation is stopped
        firePropertyChange( PROPERTY_AVG_CALCULATED, oldValue, calculation_process );
    }
}
