package de.elvivan.chart;

import de.elvivan.configuration.Constants;
import de.elvivan.torque.FrequencyElement;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.types.Types;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.data.xy.XYSeries;

/**
 * Class with information about a revolution and data
 * that will be displayed
 * <p>
 */
public class RevolutionSerie extends XYSeries {

    // Static information
    private static Log log = LogFactory.getLog(RevolutionSerie.class);
    private static final long serialVersionUID = -6857540311379884743L;
    // Serie title
    private static final String SERIE_FORMAT = "%d [%.1f/%dW]";
    // Revolution info
    private RevolutionInfo revInfo;

    public RevolutionInfo getRevInfo() {
        return this.revInfo;
    }

    /**
     * The series key is the formatted title, e.g. index 3, cadence 92.5 and power 250 give "3
     * [92.5/250W]".
     */
    public RevolutionSerie(RevolutionInfo revInfo, Types.ChartType typeChart) {
        super(String.format(SERIE_FORMAT, revInfo.getIndex(),
                revInfo.getCadence(), revInfo.getPower()));
        this.revInfo = revInfo;
    }

    /**
     * Calculate data depending of actual chart type to be displayed
     * 
     * @param typeChart
     *            chart type the values are normalized for
     * @param data
     *            angle/value elements of the revolution
     * @param complete
     *            whether the complete revolution is displayed
     */
    public void calculateNormalize(Types.ChartType typeChart,
            Vector<FrequencyElement> data, boolean complete) {
        // Clearing first lets this be called again for another chart type without appending to the
        // previous points.
        this.clear();
        // Number of angles of revolution
        int angles = data.size();
        // Calculated y value
        double value = 0;
        // X value read
        float angle = 0;
        for (int i = 0; i < angles; i++) {
            // Data read
            angle = data.elementAt(i).getAngle();
            value = data.elementAt(i).getValue();
            // Calculate relations (depending the chart)
            // Must correct value with zero settings and slope
            value = (value - this.revInfo.getDevice().getZero())
                    / this.revInfo.getDevice().getSlope();
            // Every chart type starts from the corrected torque: with zero 500 and slope 25, a raw
            // 750 becomes (750 - 500) / 25 = 10.
            switch (typeChart) {
            case TYPE_CHART_TORQUE_NM:
                // Do nothing
                break;
            // Crank length is taken in millimetres: 172.5 gives 0.1725 * 9.81, about 1.69, so 10
            // becomes about 5.9.
            case TYPE_CHART_TORQUE_KG:
                // Need to calculate weight in kg : Newton / distance * gravitat
                value = value
                        / (this.revInfo.getUser().getCrankLength() / 1000 * Constants.GRAVITATIONAL_FORCE);
                break;
            // With a weight of 70, a torque of 10 becomes about 0.14.
            case TYPE_CHART_TORQUE_WEIGHT_NMKG:
                // Need to calculate relative strength : Nm/Kg
                value = value / this.revInfo.getUser().getWeight();
                break;
            // Shifting by 180 lays angles 180..359 over 0..179.
            case TYPE_CHART_OVERLAP:
                // For first revolution serie 1 transposition
                if (!complete) {
                    angle -= Constants.SERIE_2_BEGIN;
                }
                break;
            // Mirroring maps angle 180 to 179 and 359 to 0, and the negated value draws this half
            // below the axis.
            case TYPE_CHART_ROUNDED:
                // For first revolution serie 1 transposition and symmetry
                // and negative value
                if (!complete) {
                    angle = Constants.SERIE_2_END - angle;
                    value = -value;
                }
                break;
            default:
                break;
            }

            // Add the point to serie
            this.add(angle, value);
        }
    }
}
