/*
 * Stores the samples of one revolution and turns them into angle-based data. After
 * addFrequencyValue collects raw values, calculate sets the cadence and spreads the samples evenly
 * over 360 degrees. normalize and getTime rely on those ascending angles, and normalize resamples
 * the curve to one point per whole degree up to 359.
 */
package de.elvivan.torque;

import de.elvivan.configuration.Constants;
import de.elvivan.utility.Utility;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RevolutionValues implements Serializable {
	private static final long serialVersionUID = -957326512550833170L;
	private static Log log = LogFactory.getLog(RevolutionValues.class);
	private float cadence;
	private Vector<FrequencyElement> rawData;
	private Vector<FrequencyElement> normalizedData;

	public RevolutionValues(float cadence) {
		setCadence(cadence);
		rawData = new Vector<FrequencyElement>();
	}

	public RevolutionValues() {
		rawData = new Vector<FrequencyElement>();
	}
	
	public void setNormalizedData(Vector<FrequencyElement> arr) {
		normalizedData = arr;
	}
	
	/**
	 * Keeps the given vector itself, not a copy.
	 */
	public RevolutionValues(Vector<FrequencyElement> data, float cadence) {
		rawData = data;
		this.cadence = cadence;
	}

	/**
	 * The new Vector holds the same FrequencyElement objects, and normalizedData is not carried
	 * over.
	 */
	public RevolutionValues(RevolutionValues revValues) {
		setCadence(revValues.getCadence());
		rawData = new Vector<FrequencyElement>(revValues.getRawData());
	}
	
	/**
	 * The seed is Float.MIN_VALUE, the smallest positive float, so only samples at least that
	 * large replace it; >= makes ties pick the later sample, and an empty list returns the seed.
	 */
	public FrequencyElement getMaxTorque() {
		FrequencyElement tmp = new FrequencyElement(Float.MIN_VALUE, Float.MIN_VALUE);
		for (FrequencyElement fe: rawData)
			if (fe.getValue() >= tmp.getValue() ) {
				tmp.setAngle(fe.getAngle());
				tmp.setValue(fe.getValue());
			}
		return tmp;
	}

	public boolean isEqual(RevolutionValues revValues) {
		if (getRawData().size() == revValues.getRawData().size() &&
				getCadence() == revValues.getCadence() ) {
			for (int i=0; i<rawData.size(); i++)
				if (getRawData().get(i).isEqual( revValues.getRawData().get(i) ) == false)
					return false;
			return true;
		}
		return false;
	}
	
	public void addFrequencyValue(int value) {
		getRawData().add(new FrequencyElement(value));		
	}

	public void calculate() {
		int size = getRawData().size();
		
		float cadence = Utility.getCadence(size, Constants.MSECS_SAMPLING_TIME);
		setCadence(cadence);
		
		// Even spacing: 72 samples give a 5-degree step and angles 0, 5, ..., 355.
		float step = 360f / size;
		for (int i=0; i<size; i++) {
			float angle = step * i;
			( getRawData().elementAt(i) ).setAngle(angle);
		}
	} 
	
	/**
	 * Needs calculate to have run and at least one raw sample, since firstElement throws on an
	 * empty vector.
	 */
	public void normalize() {
		normalizedData = new Vector<FrequencyElement>();
		
		int size = getRawData().size();
		float xmin = getRawData().firstElement().getAngle();
		float ymin = getRawData().firstElement().getValue();
		float y = 0;
		FrequencyElement fe = null;
		int x = 0;
		
		for (int i=1; i<size; i++) {
			fe = getRawData().elementAt(i);
			// Each whole degree from the ceiling of the previous angle up to, but not including,
			// the ceiling of this one is interpolated: angles 4.5 and 7.2 yield degrees 5, 6 and
			// 7.
			int min = (int)Math.ceil(xmin);
			int max = (int)Math.ceil(fe.getAngle());
			
			// When both angles round up to the same degree, the raw element is added as it is.
			if (min != max) {
				for (x=min; x<max; x++) {
					y = (float)Utility.linearInterpolation(x, new Point2D.Double(xmin, ymin), new Point2D.Double(fe.getAngle(), fe.getValue()));
					normalizedData.add(new FrequencyElement(x, y));
				}
			} else
				normalizedData.add(fe);
			
			xmin = fe.getAngle();
			ymin = fe.getValue();
		}
		
		// x continues from the degree after the last one interpolated, extrapolating from the two
		// newest points until 359; this needs at least two normalized entries.
		for (; x<=359; x++) {
			size = normalizedData.size();
			
			FrequencyElement p1 = normalizedData.elementAt(size-1);
			FrequencyElement p2 = normalizedData.elementAt(size-2);
						
			y = (float)Utility.linearInterpolation(x, p1.getPoint(), p2.getPoint());
			normalizedData.add(new FrequencyElement(x, y));
		}
	}
	
	private void setCadence(float cadence) {		this.cadence = cadence;	}
	public float getCadence() {		return cadence;	}
	@Override
	public String toString() {
		int size = getRawData().size();
		
		String tmp = new String();
		tmp += "Cadence: " + getCadence() + " ";
		tmp += "Angles: " + size + " ";
	
		tmp += getRawData().toString();
	    return tmp;
	}
	public Vector<FrequencyElement> getRawData() {	return rawData;	}
	public Vector<FrequencyElement> getNormalizedData() {	return normalizedData;	}

	// Binary search for the angle; if it is not found exactly, the time is
	// interpolated between the two neighbouring samples (5 units per sample).
	public double getTime(double angle) {
		// The search needs the angles in ascending order.
		int first = 0; 
 		int last  = rawData.size() - 1; 
		while( first <= last ) { 
			int medium = (first + last ) / 2; 
			if (rawData.elementAt(medium).getAngle() == angle)
				return medium * Constants.MSECS_SAMPLING_TIME;
			if (rawData.elementAt(medium).getAngle() < angle)
				first = medium + 1;
			else
				last = medium - 1; 
		}
		
		// Without an exact hit, last is first - 1, so the line through the two neighbours is
		// evaluated; angles 0, 5, 10 and angle 7 give x1 = 10, x2 = 5 and y = 1.4 samples' time.
		// The angle must lie inside the sampled range.
		double x = angle;
		double x1 = rawData.elementAt(first).getAngle();
		double x2 = rawData.elementAt(last).getAngle();
		double y1 = first * Constants.MSECS_SAMPLING_TIME;
		double y2 = last * Constants.MSECS_SAMPLING_TIME;
		double y = ( x*(y2 - y1) + (x2*y1 - x1*y2) ) / (x2 - x1);
		
		return y;
	}
}
