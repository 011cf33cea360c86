/*
 * Describes one loaded data set: a number, a date, the source file, a version byte and a growing
 * list of revolution information. Revolutions are appended one by one through addRevolution. The
 * copy constructor clones the vector, so later additions to the copy do not reach the original's
 * list, but Vector.clone is shallow and both lists refer to the same RevolutionInfo objects.
 */
package de.elvivan.types;

import de.elvivan.torque.RevolutionInfo;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoadedDataInfo {
  private static Log log = LogFactory.getLog(LoadedDataInfo.class);


  private int number;

  private Date date;

  private File file;

  private byte version;

  private Vector<RevolutionInfo> revInfos; // Revolution information

  public LoadedDataInfo() {
    revInfos = new Vector<RevolutionInfo>();
  }

  public LoadedDataInfo(final LoadedDataInfo ldi) {
    this.setNumber(ldi.getNumber());
    this.setDate(ldi.getDate());
    this.setFile(ldi.getFile());
    this.setVersion(ldi.getVersion());
    // The unchecked cast is needed because Vector.clone returns Object.
    this.setRevInfos((Vector<RevolutionInfo>) ldi.getRevInfos().clone());
  }

  /**
   * Returns the list size after adding, so the first call returns 1.
   */
  public int addRevolution(RevolutionInfo revInfo) {
    revInfos.add(revInfo);
    return revInfos.size();

  }

  public int getNumber() {
    return number;
  }

  public Date getDate() {
    return date;
  }

  public File getFile() {
    return file;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public byte getVersion() {
    return version;
  }

  public void setVersion(byte version) {
    this.version = version;
  }

  public Vector<RevolutionInfo> getRevInfos() {
    return revInfos;
  }

  public void setRevInfos(Vector<RevolutionInfo> revInfos) {
    this.revInfos = revInfos;
  }

  /**
   * Returns false for null; the date is compared with equals and must be non-null on this
   * instance, the file is compared by reference, so two File objects with the same path differ,
   * the version is ignored, and the revolution lists match element by element through
   * Vector.equals.
   */
  public boolean isEqual(final LoadedDataInfo ldi) {
    if (ldi != null) {
      if (this.getDate().equals(ldi.getDate()) &&
          this.getFile() == ldi.getFile() &&
          this.getNumber() == ldi.getNumber() &&
          this.getRevInfos().equals(ldi.getRevInfos())) {
        return true;
      }

    }
    return false;
  }
}
