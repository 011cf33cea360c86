package de.elvivan.torque;

import de.elvivan.configuration.Constants;
import de.elvivan.models.MainModel;
import de.elvivan.settings.Device;
import de.elvivan.settings.User;
import de.elvivan.utility.Utility;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Buffers frequency samples. After each cadence message and a device-dependent number of further
 * samples, it turns the last revolution's worth of samples into a RevolutionInfo for the model.
 * Device and user must be set through propertyChange before the first cadence.
 */
public class RevolutionBuilder implements Serializable, PropertyChangeListener {

	private static Log log = LogFactory.getLog(RevolutionBuilder.class);

	/**
	 * Unique identifier for the revolution builder class to serialize and
	 * deserialize the object.
	 */
	private static final long serialVersionUID = -5849833135894063161L;

	private MainModel model;
	private RevolutionInfo tmpRevInfo;

	/**
	 * A counter to maintain the new revolution id.
	 */
	private int revolutionCounter;

	private int delayCounter;
	private boolean cadenceEnabled;
	private float lastCadence;
	private int lastCadenceIndex;
	private Device device;
	private User user;

	private Vector<Integer> frequencies;

	/**
	 * This class is able to construct the main data elements, the
	 * RevolutionInfo structures.
	 * 
	 * @param model
	 */
	public RevolutionBuilder(MainModel model) {

		this.model = model;
		initialize();
	}

	/**
	 * Initialize the Revolution Builder elements.
	 */
	public void initialize() {

		setRevolutionCounter(1);
		delayCounter = 0;
		cadenceEnabled = false;
		tmpRevInfo = new RevolutionInfo(RevolutionInfo.Type.REGULAR);
		frequencies = new Vector<Integer>();
	}

	/**
	 * Gets the revolution counter.
	 * 
	 * @return the revolution counter.
	 */
	synchronized public int getRevolutionCounter() {

		return revolutionCounter;
	}

	/**
	 * Sets the revolution counter.
	 * 
	 * @param revolutionCounter
	 */
	synchronized public void setRevolutionCounter(int revolutionCounter) {

		this.revolutionCounter = revolutionCounter;
	}

	/**
	 * Update the revolution counter.
	 * 
	 * @return the current revolution counter.
	 */
	synchronized public int updRevolutionCounter() {

		// Returns the value before the increment, so after initialize() the first revolution gets
		// id 1.
		return revolutionCounter++;
	}

	/**
	 * Updates the last cadence value and index.
	 * 
	 * @param cadence
	 *            the new cadence value.
	 */
	public void newCadence(float cadence) {

		lastCadence = cadence;
		// Position of the last sample received before the cadence, or -1 if the buffer is empty.
		lastCadenceIndex = frequencies.size() - 1;
		cadenceEnabled = true;
		delayCounter = 0;
	}

	public void newFrequency(int frequency) {

		// A new cadence is arrived
		if (cadenceEnabled) {
			// The window is the last quanti samples at the moment the delay is reached, so it ends
			// that many samples after the cadence message.
			if (delayCounter >= Utility.getDelay(device.getDelay(),
					lastCadence, Constants.MSECS_SAMPLING_TIME)) {
				int lastIndex = frequencies.size() - 1;
				int quanti = Utility.getNumberOfSamples(lastCadence, Constants.MSECS_SAMPLING_TIME);
				// With lastIndex 149 and 120 samples per revolution, start is 30. If fewer samples
				// are buffered, start is negative, elementAt throws, and initialize() drops the
				// buffer and restarts ids at 1.
				int start = lastIndex - quanti + 1;
				tmpRevInfo.setIndex(updRevolutionCounter());
				tmpRevInfo.setUser(new User(user));
				tmpRevInfo.setDevice(new Device(device));

				try {
					for (int i = start; i <= lastIndex; i++) {
						tmpRevInfo.addFrequencyValue(frequencies.elementAt(i));
					}
					tmpRevInfo.getRevValues().calculate();
					tmpRevInfo.setValid(true);
					tmpRevInfo.setToBeSaved(true);
					model.addRevolution(tmpRevInfo);
					tmpRevInfo = new RevolutionInfo(RevolutionInfo.Type.REGULAR);

					// Clears the frequencies received up to the last cadence
					for (int i = 0; i <= lastCadenceIndex; i++)
						frequencies.remove(0);
					cadenceEnabled = false;
				} catch (IndexOutOfBoundsException ex) {
					initialize();
				}

			}

		}

		frequencies.add(frequency);
		delayCounter++;
	}

	@Override
	public void propertyChange(PropertyChangeEvent property) {

		// Only these two property names are handled. Other events are ignored.
		if (property.getPropertyName() == "default_device") {
			device = (Device) property.getNewValue();
		} else if (property.getPropertyName() == "default_user") {
			user = (User) property.getNewValue();
		}

	}
}
