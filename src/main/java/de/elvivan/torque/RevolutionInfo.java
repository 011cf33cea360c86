/*
 * Holds one crank revolution: the raw frequency samples in revValues, together with the device
 * calibration and user settings in force when they were taken. Torque is derived from each sample
 * as (value - zero) / slope, averaged over the revolution, and combined with cadence into power.
 * Samples arrive through addFrequencyValue, whose first call restamps the start time. getValue
 * exposes derived and settings values by the IDX_ constants for column-style access.
 */
package de.elvivan.torque;

import de.elvivan.settings.Device;
import de.elvivan.settings.User;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RevolutionInfo implements Serializable {
	public enum Type {UNDEFINED, REGULAR, LOADED, AVG};
	private static Log log = LogFactory.getLog(RevolutionInfo.class);
	private static final long serialVersionUID = 101576810215893073L;
	/**
	 * Field indices accepted by getValue; note and validity have no index.
	 */
	public static final int IDX_REVOLUTION_NUMBER 	= 0;
	public static final int IDX_START_TIME 			= 1;
	public static final int IDX_CADENCE 			= 2;
	public static final int IDX_POWER 				= 3;
	public static final int IDX_TORQUE 				= 4;
	public static final int IDX_TIME 				= 5;
	public static final int IDX_ZERO 				= 6;
	public static final int IDX_SLOPE 				= 7;
	public static final int IDX_DELAY 				= 8;
	public static final int IDX_CRANKS  			= 9;
	public static final int IDX_TO_SAVE  			= 10;
	public static final int IDX_TYPE 				= 11;

	private boolean valid;
	private int index;
	private RevolutionValues revValues;
	private Date revolutionStatTime;
	private Device device;
	private User user;
	private boolean toBeSaved;
	private String note;
	private Type type;
	
	/**
	 * The start time is set to the construction time here, and the first addFrequencyValue call
	 * replaces it.
	 */
	public RevolutionInfo(boolean valid, int number, RevolutionValues revValue, Device device, User user, boolean toBeSaved, String note, Type type) {
		setValid(valid);
		setIndex(number);
		this.revValues = revValue;
		setRevolutionStatTime(new Date());
		this.device = device;
		this.user = user;
		setToBeSaved(toBeSaved);
		setNote(note);
		setType(type);
	}

	/**
	 * Builds new RevolutionValues, Device and User objects from the source's, while the start time
	 * Date instance is shared with the source.
	 */
	public RevolutionInfo(RevolutionInfo revInfo) {
		setValid(revInfo.isValid());
		setIndex(revInfo.getIndex());
		this.revValues = new RevolutionValues(revInfo.getRevValues());
		this.revolutionStatTime = revInfo.getRevolutionStatTime();
		this.device = new Device(revInfo.getDevice());
		this.user = new User(revInfo.getUser());
		setToBeSaved(revInfo.isToBeSaved());
		setNote(revInfo.getNote());
		setType(revInfo.getType());
	}
	
	/**
	 * Leaves device, user, start time and note null and index 0, so setDevice must be called
	 * before torque or power is derived from samples.
	 */
	public RevolutionInfo(Type type) {
		setValid(false);
		setRevolutionValues(new RevolutionValues());
		setType(type);
	}

	/**
	 * Works on a copy of the highest raw sample so the stored data keeps its raw value, then
	 * converts the copy to torque with the device calibration.
	 */
	public FrequencyElement getMaxTorque() {
		FrequencyElement fe = new FrequencyElement(getRevValues().getMaxTorque());
		fe.setValue( ( fe.getValue() - getDevice().getZero() ) / (float)getDevice().getSlope() );		
		return fe;
	}
	
	/**
	 * An empty revolution means this is its first sample, so the start time is set to now.
	 */
	public void addFrequencyValue(int frequency) {
		if (getNumAngles() == 0)
			setRevolutionStatTime(new Date());
		getRevValues().addFrequencyValue(frequency);
		return;
	}

	public Object getValue(int field) {
		switch(field) {
		case RevolutionInfo.IDX_REVOLUTION_NUMBER:
			return getIndex();
		case RevolutionInfo.IDX_START_TIME: 
			return getRevolutionStatTime();
		case RevolutionInfo.IDX_CADENCE:
			return getCadence();
		case RevolutionInfo.IDX_TIME:
			return getRevolutionTime();
		case RevolutionInfo.IDX_POWER:
			return getPower();
		case RevolutionInfo.IDX_TORQUE:
			return getTorque();
		case RevolutionInfo.IDX_ZERO:
			return getDevice().getZero();
		case RevolutionInfo.IDX_SLOPE:
			return getDevice().getSlope();
		case RevolutionInfo.IDX_DELAY:
			return getDevice().getDelay();
		case RevolutionInfo.IDX_CRANKS:
			return getUser().getCrankLength();
		case RevolutionInfo.IDX_TO_SAVE:
			return isToBeSaved();
		case RevolutionInfo.IDX_TYPE:
			return getType();
		}
		// Reached only for an index outside the IDX_ constants; the caller then gets null.
		log.error("RevolutionInfo::getValue() - Unmanaged field " + field);
		return null;
	}

	/**
	 * Field-by-field comparison rather than equals; it calls equals on this object's start time,
	 * note and type, so these must be non-null here.
	 */
	public boolean isEqual(RevolutionInfo revInfo) {
		if (	isValid() == revInfo.isValid()&&
				getIndex() == revInfo.getIndex() &&
				getRevValues().isEqual(revInfo.getRevValues())  &&
				getRevolutionStatTime().equals(revInfo.getRevolutionStatTime()) &&
				getDevice().isEqual(revInfo.getDevice()) &&
				getUser().isEqual(revInfo.getUser()) &&
				isToBeSaved() == revInfo.isToBeSaved() &&
				getNote().equals(revInfo.getNote()) &&
				getType().equals(revInfo.getType()) ) { 
			return true;
		} else 
			return false;
	}
	
	public void setRevolutionStatTime(Date revolutionStatTime) {		this.revolutionStatTime = revolutionStatTime;	}
	public String getNote() {	return note;}
	public void setNote(String note) {	this.note = note;}
	public Type getType() {	return type;}
	public void setType(Type type) { this.type = type;}
	public boolean isValid() {	return valid;}
	public void setValid(boolean valid) {	this.valid = valid;}
	public boolean isToBeSaved() {		return toBeSaved;	}
	/**
	 * Always returns true.
	 */
	public boolean setToBeSaved(boolean toBeSaved) {
		this.toBeSaved = toBeSaved;
		return true;
	}
	public int getIndex() {		return index;	}
	public float getCadence() { return revValues.getCadence(); }
	public RevolutionValues getRevValues() {		return revValues;	}
	public void setRevValues(Vector<FrequencyElement> data, float cadence) {
		this.revValues = new RevolutionValues(data, cadence);
	}
	public Date getRevolutionStatTime() { return revolutionStatTime;}
	public Device getDevice() {	return device;	}
	public User getUser() {	return user;	}
	public void setDevice(Device device) { this.device = device; }
	public void setUser(User user) { this.user = user; }
	public void setIndex(int index) {	this.index = index; }
	public void setRevolutionValues(RevolutionValues revValues) {this.revValues = revValues;	}

	/**
	 * Mean calibrated torque over all raw samples; with no samples the float division 0/0 yields
	 * NaN.
	 */
	private float getAvgTorque() {
		float torque = 0;
		for (int i=0; i<revValues.getRawData().size(); i++)
			torque += (revValues.getRawData().get(i).getValue() - getDevice().getZero()) / getDevice().getSlope();
		torque /= (float)revValues.getRawData().size();
		return torque;
	}

	public int getPower() {
		// Torque times angular speed in rad/s (2π · cadence / 60); e.g. torque 20 at cadence 90
		// gives 20 · 9.4248 = 188.5, truncated to 188.
		return (int) ( getAvgTorque() * (2.0 * Math.PI * getCadence()) / 60.0); 
	}
	
	public float getTorque() {
		return getAvgTorque();
	}
	
	/**
	 * Milliseconds per revolution: cadence 90 gives 666.67, and cadence 0 gives Infinity.
	 */
	public float getRevolutionTime() {
		return 60000.0f / getCadence();
	}
	
	public int getNumAngles() {
		return getRevValues().getRawData().size();
	}
	
	@Override
	public String toString() {
		// %S prints the user in upper case.
		return String.format("RevolutionInfo: Index=%d, date=%s, Device=%s, User=%S, Cadence=%f, Power=%d, toBeSaved=%b, valid=%b, note='%s', type='%s'",
		getIndex(), getRevolutionStatTime(), getDevice(), getUser(), getCadence(), getPower(), isToBeSaved(), isValid(), getNote(), getType() );
	}
}
