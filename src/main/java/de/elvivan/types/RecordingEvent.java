/*
 * Pairs a boolean recording state with a RecordedValues object. The copy constructor shares the
 * same RecordedValues rather than copying it, so changes made through either event are visible in
 * both. isEqual delegates the values check to RecordedValues.isEqual.
 */
package de.elvivan.types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Recording state together with the values recorded so far.
 */
public class RecordingEvent {
  private static Log log = LogFactory.getLog(RecordingEvent.class);

  private boolean state;
  private RecordedValues value;

  public RecordingEvent(final boolean state, final RecordedValues value) {
    this.state = state;
    this.value = value;
  }

  public RecordingEvent(final RecordingEvent re) {
    this.setState(re.isState());
    this.setValue(re.getValue());
  }

  /**
   * Returns false for a null event; this event's value must not be null, since its isEqual is
   * called on it.
   */
  public boolean isEqual(final RecordingEvent re) {
    if (this != null && re != null) {
      if (this.getValue().isEqual(re.getValue()) && this.isState() == re.isState()) {
        return true;
      }
    }
    return false;
  }

  public boolean isState() {
    return state;
  }

  public RecordedValues getValue() {
    return value;
  }

  public void setState(final boolean state) {
    this.state = state;
  }

  public void setValue(final RecordedValues value) {
    this.value = value;
  }
}
