/*
 * Tracks a revolution counter and elapsed milliseconds while recording and, through isExpired,
 * decides against a RecordingInfo whether the recording has reached its limit. update replaces
 * both values at once, and reset returns both to 0. The counter check comes first and reuses the
 * 1000 factor as a fixed cap; only below it does the recording type choose between a time limit
 * and a revolution limit.
 */
package de.elvivan.types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RecordedRevolution {
  private static Log log = LogFactory.getLog(RecordedRevolution.class);

  private final static int DEFAULT = 0;
  private final static int MSEC_MUL_FACTOR = 1000;

  private int counter;
  private int msecs;

  /**
   * Only the counter is set here; msecs starts at 0 as the Java default for int.
   */
  public RecordedRevolution() {
    this.setCounter(DEFAULT);
  }

  public RecordedRevolution(final RecordedRevolution rr) {
    this.setCounter(rr.getCounter());
    this.setMsecs(rr.getMsecs());
  }

  public void reset() {
    this.setCounter(DEFAULT);
    this.setMsecs(DEFAULT);
  }

  public void update(final int counter, final int msecs) {
    this.setCounter(counter);
    this.setMsecs(msecs);
  }

  public int getCounter() {
    return counter;
  }

  public int getMsecs() {
    return msecs;
  }

  public void setCounter(final int counter) {
    this.counter = counter;
  }

  public void setMsecs(final int msecs) {
    this.msecs = msecs;
  }

  public boolean isExpired(final RecordingInfo rc) {
    boolean expired = false;

    // A count of 1000 or more revolutions always counts as expired
    if (this.getCounter() >= MSEC_MUL_FACTOR) {
      expired = true;
    } else {
      // Check if selected condition is met
      switch (rc.getType()) {
      case TIME:
        // The limit is given in seconds, so a TIME value of 5 expires once msecs reaches 5000.
        if (this.getMsecs() >= (rc.getValue() * MSEC_MUL_FACTOR)) {
          expired = true;
        }
        break;
      case REVOLUTION:
        // A REVOLUTION value of 20 expires once the counter reaches 20; UNDEFINED and NONE fall to
        // default and never expire below 1000.
        if (this.getCounter() >= rc.getValue()) {
          expired = true;
        }
        break;
      default:
        break;
      }
    }
    return expired;
  }

  @Override
  public String toString() {
    return new String("counter: " + getCounter() + " MSECS: " + getMsecs());
  }

  /**
   * Returns false when rr is null; otherwise both counter and msecs must match.
   */
  public boolean isEqual(final RecordedRevolution rr) {
    if (this != null && rr != null) {
      if (this.getCounter() == rr.getCounter() && this.getMsecs() == rr.getMsecs()) {
        return true;
      }
    }
    return false;
  }
}
