package de.elvivan.torque;

import de.elvivan.settings.Device;
import de.elvivan.settings.User;
import de.elvivan.types.RecordedValues;

import java.util.Date;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class manages the revolution data. It maintain a vector of the data and
 * a counter of the revolution to save, that correspond to the modified
 * revolution from the last saving point.
 * 
 */
public class RevolutionData {

	private static Log log = LogFactory.getLog(RevolutionInfo.class);

	/**
	 * The newest revolution is at index 0 because addRevolution inserts at the front, so ids
	 * decrease with position.
	 */
	private Vector<RevolutionInfo> vectRevInfo = new Vector<RevolutionInfo>();
	private int revolutionToSaveCounter;
	private RecordedValues recValues = new RecordedValues(this);

	/**
	 * The default constructor of the class.
	 */
	public RevolutionData() {

		initialize();

	}

	/**
	 * Constructor that creates empty revolution data; the given data is not
	 * copied.
	 * 
	 * @param revData
	 */
	public RevolutionData(RevolutionData revData) {
	}

	synchronized public void initialize() {

		vectRevInfo.removeAllElements();
		setRevolutionToSaveCounter(0);
		reset();
	}

	public int getRevolutionToSaveCounter() {

		return revolutionToSaveCounter;
	}

	public int setRevolutionToSaveCounter(int value) {

		revolutionToSaveCounter = value;
		return value;
	}

	synchronized public int getSize() {

		return vectRevInfo.size();
	}

	public RecordedValues getRecValues() {

		return recValues;
	}

	public void reset() {

		recValues.reset();
	}

	public void update(RevolutionInfo revInfo) {

		recValues.update(revInfo);
	}

	public RevolutionInfo calculateAvg(int start, int counter) {

		RevolutionInfo revInfo = new RevolutionInfo(RevolutionInfo.Type.AVG);
		// A non-positive count returns an empty AVG info that is not marked valid.
		if (counter <= 0)
			return revInfo;
		// One bucket per whole degree, 0..359.
		Vector<FrequencyElement> avg = new Vector<FrequencyElement>(360);
		float cadence = 0.0f;
		Device device = null;
		User user = null;
		RevolutionInfo tmpRevInfo = null;

		for (int j = 0; j < 360; j++) {
			avg.add(new FrequencyElement());
			avg.lastElement().setAngle(j);
			cadence = 0.0f;
			for (int i = 0; i < counter; i++) {
				try {
					tmpRevInfo = getRevolutionInfo(start + i);

					// Only revolutions from a single device and user are averaged. On the first
					// mismatch the empty AVG info is returned.
					if (device == null)
						device = tmpRevInfo.getDevice();
					else if (!device.isEqual(tmpRevInfo.getDevice()))
						return revInfo;

					if (user == null)
						user = tmpRevInfo.getUser();
					else if (!user.isEqual(tmpRevInfo.getUser()))
						return revInfo;

					cadence += tmpRevInfo.getCadence();
					float tmpValue = avg.elementAt(j).getValue();
					tmpValue += tmpRevInfo.getRevValues().getNormalizedData()
							.elementAt(j).getValue();
					avg.elementAt(j).setValue(tmpValue);
				} catch (Exception e) {
					// A revolution that cannot be read, such as a missing id, leaves the AVG info
					// invalid like a mismatch does.
					return revInfo;
				}
			}
			// Every one of the counter revolutions was added, so the sums are divided by counter.
			float tmpValue = avg.elementAt(j).getValue() / counter;
			// Cadence restarts for each degree. Every degree sees the same revolutions, so the
			// value left after degree 359 is the mean cadence.
			cadence /= counter;
			avg.elementAt(j).setValue(tmpValue);
		}
		revInfo.setDevice(device);
		revInfo.setUser(user);
		revInfo.setNote("AVG of " + counter + " revolution[s].");
		revInfo.setRevolutionStatTime(new Date());
		revInfo.setRevValues(avg, cadence);
		revInfo.setToBeSaved(false);
		revInfo.setValid(true);
		return revInfo;
	}

	synchronized public RevolutionInfo getDataElementAt(int index) {

		return vectRevInfo.elementAt(index);
	}

	public boolean setValue(RevolutionInfo revInfo, int field, Object value) {

		switch (field) {

		// Fields 6..10 are device zero, slope, delay, user crank length and save flag. The value
		// must be the matching boxed type, or the cast throws ClassCastException.
		case RevolutionInfo.IDX_ZERO:
			// Updates the device zero only if it changed

			if (revInfo.getDevice().getZero() != (Integer) value) {

				return revInfo.getDevice().setZero((Integer) value);
			} else
				return false;
		case RevolutionInfo.IDX_SLOPE:
			// Updates the device slope only if it changed
			if (revInfo.getDevice().getSlope() != (Double) value) {

				return revInfo.getDevice().setSlope((Double) value);
			} else
				return false;

		case RevolutionInfo.IDX_DELAY:
			// Updates the device delay only if it changed
			if (revInfo.getDevice().getDelay() != (Integer) value) {

				return revInfo.getDevice().setDelay((Integer) value);
			} else
				return false;

		case RevolutionInfo.IDX_CRANKS:
			// Updates the user crank length only if it changed
			if (revInfo.getUser().getCrankLength() != (Double) value) {
				return revInfo.getUser().setCrankLength((Double) value);
			} else
				return false;
		case RevolutionInfo.IDX_TO_SAVE:
			// Updates the save flag and the counter of revolutions to save
			boolean save = (Boolean) value;
			// The counter changes only when the flag really flips and setToBeSaved accepts it.
			// This keeps the count equal to the number of flagged revolutions.
			if ((revInfo.isToBeSaved() == save)
					|| (!revInfo.setToBeSaved(save)))
				return false;
			setRevolutionToSaveCounter(getRevolutionToSaveCounter()
					+ (revInfo.isToBeSaved() ? 1 : -1));
			return true;
		default:
			log.error("RevolutionData::setValue() - Unmanaged field " + field);
			return false;
		}
	}

	synchronized public int updateSaveCounter(RevolutionInfo revInfo) {

		// Adds one for a flagged revolution and never subtracts.
		return setRevolutionToSaveCounter(getRevolutionToSaveCounter()
				+ (revInfo.isToBeSaved() ? 1 : 0));
	}

	synchronized public int resetSaveCounter() {

		return setRevolutionToSaveCounter(0);
	}

	synchronized public RevolutionInfo getRevolutionInfo(int index)
			throws ArrayIndexOutOfBoundsException {

		int low = 0;
		int high = getSize();
		RevolutionInfo revInfo = null;

		// Binary search over ids stored in descending order, so low moves up when the middle id is
		// larger. Throws when the id is not found.
		while (low <= high) {

			int mid = (low + high) / 2;
			revInfo = getDataElementAt(mid);

			if (revInfo.getIndex() == index) {
				return revInfo;
			} else if (revInfo.getIndex() > index) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}

		throw new ArrayIndexOutOfBoundsException();
	}

	synchronized public RevolutionValues getRevolutionValues(int index) {

		return getDataElementAt(index).getRevValues();
	}

	synchronized public RevolutionInfo getLastInsertedRevolutionInfo() {

		return vectRevInfo.firstElement();
	}

	synchronized public void addRevolution(RevolutionInfo revInfo) {

		vectRevInfo.add(0, revInfo);
	}

	synchronized public ListIterator<RevolutionInfo> getListIterator() {

		// Starts past the end, so previous() walks from the oldest revolution to the newest.
		return vectRevInfo.listIterator(vectRevInfo.size());
	}
}
