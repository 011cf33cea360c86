/*
 * Describes the stop condition of a recording: a type, an integer value and a note. The value's
 * meaning depends on the type; RecordedRevolution.isExpired reads it as seconds for TIME and as a
 * revolution count for REVOLUTION. The defaults are UNDEFINED type, value -1 and an empty note.
 * The three update overloads each set one field, picked by the argument's type.
 */
package de.elvivan.types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RecordingInfo {
  public enum RecordingType {
    UNDEFINED, NONE, TIME, REVOLUTION
  };

  private static Log log = LogFactory.getLog(RecordingInfo.class);

  /**
   * Value used when no limit has been set.
   */
  public final static int UNDEFINED = -1;

  private RecordingType type;
  private int value;
  private String note;

  public RecordingInfo() {
    this.setType(RecordingType.UNDEFINED);
    this.setValue(UNDEFINED);
    this.setNote("");
  }

  /**
   * Type and value come from rc, while the note is taken from extra and not from rc.
   */
  public RecordingInfo(final RecordingInfo rc, final String extra) {
    this.setType(rc.getType());
    this.setValue(rc.getValue());
    this.setNote(extra);
  }

  /**
   * The note is not copied and stays null, so toString shows "Note: null".
   */
  public RecordingInfo(final RecordingInfo rc) {
    this.setType(rc.getType());
    this.setValue(rc.getValue());
  }

  public void update(final RecordingType type) {
    this.setType(type);
  }

  public void update(final int value) {
    this.setValue(value);
  }

  public void update(final String note) {
    this.setNote(note);
  }

  public String getNote() {
    return note;
  }

  public void setNote(final String note) {
    this.note = note;
  }

  public RecordingType getType() {
    return type;
  }

  public int getValue() {
    return value;
  }

  public void setType(final RecordingType type) {
    this.type = type;
  }

  public void setValue(final int value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return new String("TYPE: " + type + " VALUE: " + value + " Note: " + note);
  }

}
