/*
 * Holds one named device profile with a slope, a zero and a delay. The constructors assign all
 * four fields with no range check, while setSlope, setZero and setDelay test the value against
 * inclusive bounds from Constants. When a value is out of range they return false and leave the
 * old value in place. setName always accepts its argument. isEqual compares two profiles field by
 * field and allows a small tolerance for the slope.
 */
package de.elvivan.settings;

import de.elvivan.configuration.Constants;

import java.io.Serializable;

public class Device implements Serializable {

  private static final long serialVersionUID = -2859357158613671107L;
  
  private String name; 
  private double slope;
  private int zero;
  private int delay;

  
  /**
   * Default constructor of the Device class
   * 
   */
  public Device () {
  }
  
  public Device (String name, double slope, int zero, int delay) {
    
    this.name = name;
    this.slope = slope;
    this.zero = zero;
    this.delay = delay;
  }    

  /**
   * Copies each field through the getters; device must not be null or this throws a
   * NullPointerException.
   */
  public Device (Device device) {
    
    this.name = device.getName();
    this.slope = device.getSlope();
    this.zero = device.getZero();
    this.delay = device.getDelay();

  }
  
  public boolean isEqual (Device device) {
    
    // Slopes within 0.001 count as equal, so 1.0 and 1.0005 match. A null name on this object
    // throws, while a null name only on the argument gives false.
    if ((device != null)
        && (getName().equals(device.getName())) 
        && (Math.abs(getSlope() - device.getSlope()) < 0.001f)
        && (getZero() == device.getZero())
        && (getDelay() == device.getDelay())
        ){
      return true;
    }
    
    return false;
  }
  
  public String getName () {
    return this.name;
  }
  
  public boolean setName (final String name) {
    
    this.name = name;
    
    return true;
  }
  
  public double getSlope () {
    return this.slope;
  }
  
  public boolean setSlope (final double slope) {
    
    // NaN fails both comparisons, so it is rejected like any out-of-range slope.
    if (!((slope >= Constants.MIN_SLOPE_VALUE) && (slope <= Constants.MAX_SLOPE_VALUE))) {
      return false;
    }
    
    this.slope = slope;
    
    return true;
  }
  
  public int getZero(){
    return this.zero;
  }
  
  public boolean setZero(final int zero) {
    
    if ((zero < Constants.MIN_ZERO_VALUE) || (zero > Constants.MAX_ZERO_VALUE)) {
      return false;
    }
    
    this.zero = zero;
    
    return true;
  }
  
  public int getDelay(){
    return this.delay;
  }
  
  public boolean setDelay(final int delay) {
    
    if ((delay < Constants.MIN_DELAY_VALUE) || (delay > Constants.MAX_DELAY_VALUE)) {
      return false;
    }
    
    this.delay = delay;
    
    return true;
  }
 
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString () {

    // The slope is rounded to one decimal half-up in the default locale, e.g. 1.25 prints as
    // "1.3".
    return 
      String.format("Device (name: %s, slope: %s, zero: %d, delay: %d)", getName(), String.format("%3.1f", getSlope()), getZero(), getDelay());
  }  
  
}
