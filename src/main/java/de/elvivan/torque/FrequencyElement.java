package de.elvivan.torque;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * The generic element to use in the global data vector.
 * 
 * 
 */
public class FrequencyElement implements Serializable {

	/**
	 * Unique identifier to serialize and deserialize the frequency element
	 */
	private static final long serialVersionUID = 399541236694054730L;

	/**
	 * RevolutionData.calculateAvg uses one element per whole degree, with angle 0..359.
	 */
	private float angle;
	private float value;

	/**
	 * Default constructor.
	 */
	public FrequencyElement() {

		angle = 0;
		value = 0;
	}

	/**
	 * Constructor that sets the frequency value.
	 * 
	 * @param value
	 */
	public FrequencyElement(float value) {

		angle = 0;
		this.value = value;
	}

	/**
	 * Constructor that copies the configuration of another element.
	 * 
	 * @param fe
	 *            the other frequency element.
	 */
	public FrequencyElement(FrequencyElement fe) {

		angle = fe.getAngle();
		value = fe.getValue();
	}

	/**
	 * Constructor that sets this element configuration.
	 * 
	 * @param angle
	 *            element angle.
	 * @param value
	 *            element value.
	 */
	public FrequencyElement(float angle, float value) {

		this.angle = angle;
		this.value = value;
	}

	/**
	 * Method that gets this element point.
	 * 
	 * @return a point containing this element information.
	 */
	public Point2D.Double getPoint() {

		// x is the angle and y is the value.
		return new Point2D.Double(getAngle(), getValue());
	}

	/**
	 * Method that check if this element has the same value of the input
	 * element.
	 * 
	 * @param freqElem
	 *            the input frequency element.
	 * @return true if this element has the same value of the input one, false
	 *         otherwise.
	 */
	public boolean isEqual(FrequencyElement freqElem) {

		// Exact float comparison, so values that differ only in the last bits are not equal.
		if ((getAngle() == freqElem.getAngle())
				&& (getValue() == freqElem.getValue()))
			return true;
		return false;
	}

	public float getAngle() {

		return angle;
	}

	public void setAngle(float angle) {

		this.angle = angle;
	}

	public float getValue() {

		return value;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public FrequencyElement setValue(float value) {

		this.value = value;
		return this;
	}

	/**
	 * Method that converts this element into a string.
	 */
	@Override
	public String toString() {

		// At most two fraction digits and no trailing zeros: angle 12.5 and value 3.456 give
		// "12.5/3.46".
		DecimalFormat df = new DecimalFormat("##.##");
		String tmp = new String();
		tmp += df.format(getAngle()) + "/" + df.format(getValue());
		return tmp;
	}
}
