/*
 * Holds a boolean state and an integer value for saving data, defaulting to false and 0. The copy
 * constructor copies both fields, and isEqual compares both.
 */
package de.elvivan.types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SaveDataInfo {
  private static Log log = LogFactory.getLog(SaveDataInfo.class);

  public final static boolean DEFAULT_STATE = false;
  public final static int DEFAULT_VALUE = 0;

  private boolean state;
  private int value;

  public SaveDataInfo() {
    this.setValue(DEFAULT_VALUE);
    this.setState(DEFAULT_STATE);
  }

  public SaveDataInfo(final boolean state, final int value) {
    this.setState(state);
    this.setValue(value);
  }

  public SaveDataInfo(final SaveDataInfo sdi) {
    this.setState(sdi.isState());
    this.setValue(sdi.getValue());
  }

  /**
   * Returns false for null; otherwise both state and value must match.
   */
  public boolean isEqual(final SaveDataInfo sdi) {
    if (sdi != null && this.isState() == sdi.isState() && this.getValue() == sdi.getValue()) {
      return true;
    }
    return false;
  }

  public void setState(final boolean state) {
    this.state = state;
  }

  public boolean isState() {
    return state;
  }

  public int getValue() {
    return value;
  }

  public void setValue(final int value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // The default instance prints as "false - 0".
    return String.format("%b - %d", this.isState(), this.getValue());
  }

}
