/*
 * Collects the revolutions recorded during one recording and keeps the index, within a
 * RevolutionData, of the one with the highest maximum torque. update appends a revolution and
 * compares its torque with the revolution currently stored at that index in RevolutionData, not
 * with the local list. reset clears the list and sets the index to -1. Before the first reset the
 * index is the Java default 0, so the first update then compares against the revolution at index 0
 * instead of taking the new one unconditionally.
 */
package de.elvivan.types;

import de.elvivan.torque.RevolutionData;
import de.elvivan.torque.RevolutionInfo;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RecordedValues {
  private static Log log = LogFactory.getLog(RecordedValues.class);

  /**
   * Index value meaning no maximum has been found yet.
   */
  private final static int UNDEFINED = -1;

  private ArrayList<RevolutionInfo> m_recordedRevs;
  // Index of revolution with highest torque
  private int m_indexMaxTorque;
  // Revolution data the index refers to
  private RevolutionData m_revData;

  public RecordedValues(final RevolutionData revData) {
    m_revData = revData;
    m_recordedRevs = new ArrayList<RevolutionInfo>();
  }

  /**
   * Only the revolution data (by equals) and the index are compared; the recorded list is not.
   */
  public boolean isEqual(final RecordedValues rv) {
    if (this != null && rv != null) {
      if (this.getRevData().equals(rv.getRevData())
          && this.getIndexMaxTorque() == rv.getIndexMaxTorque()) {

        return true;
      }
    }
    return false;
  }

  public int getIndexMaxTorque() {
    return m_indexMaxTorque;
  }

  /**
   * If the lookup throws ArrayIndexOutOfBoundsException, null is returned instead.
   */
  public RevolutionInfo getMaxTorque() {
    try {
      return this.getRevData().getRevolutionInfo(this.getIndexMaxTorque());
    } catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }
  }

  public void setIndexMaxTorque(final int value) {
    m_indexMaxTorque = value;
  }

  public RevolutionData getRevData() {
    return m_revData;
  }

  public void setRevData(final RevolutionData value) {
    m_revData = value;
  }

  public void update(final RevolutionInfo revInfo) {
    float newValue;

    m_recordedRevs.add(revInfo);

    newValue = revInfo.getMaxTorque().getValue();

    // The >= comparison moves the index on a tie, e.g. a stored maximum of 12.0 and a new 12.0
    // make the newer revolution the maximum.
    if (this.getIndexMaxTorque() == UNDEFINED
        || (newValue >= m_revData.getRevolutionInfo(this.getIndexMaxTorque()).getMaxTorque().getValue())) {
      this.setIndexMaxTorque(revInfo.getIndex());
    }
  }

  public void reset() {
    m_recordedRevs.clear();
    this.setIndexMaxTorque(UNDEFINED);
  }
}
