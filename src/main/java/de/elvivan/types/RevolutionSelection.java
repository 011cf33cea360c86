/*
 * Pairs a RevolutionInfo with an arbitrary info object. setRevInfo stores a new RevolutionInfo
 * built by its copy constructor, so both constructors keep their own revolution copy, while info
 * is shared by reference.
 */
package de.elvivan.types;

import de.elvivan.torque.RevolutionInfo;

public class RevolutionSelection {
  /**
   * Package-private; assigning this field directly skips the copy that setRevInfo makes.
   */
  RevolutionInfo revInfo;
  Object info;

  public RevolutionSelection(final RevolutionInfo revInfo, final Object info) {
    this.setRevInfo(revInfo);
    this.setInfo(info);
  }

  public RevolutionSelection(final RevolutionSelection revSel) {
    this.setRevInfo(revSel.getRevInfo());
    this.setInfo(revSel.getInfo());
  }

  public RevolutionInfo getRevInfo() {
    return revInfo;
  }

  public Object getInfo() {
    return info;
  }

  public void setRevInfo(final RevolutionInfo revInfo) {
    this.revInfo = new RevolutionInfo(revInfo);
  }

  public void setInfo(final Object info) {
    this.info = info;
  }

  @Override
  public String toString() {
    return String.format("%s, %s", getRevInfo(), getInfo());
  }
}
