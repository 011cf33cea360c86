/*
 * Holds three export choices (main, overlapped, rounded) plus a validity flag; callers toggle a
 * choice by position through update and then ask whether any are chosen or how many. Each setter
 * reports whether the stored flag actually changed, and update passes that result on, so a caller
 * can skip work when a toggle had no effect. The no-argument constructor gives an invalid,
 * all-false selection, while the three-flag constructor always marks the selection valid.
 */
package de.elvivan.types;

public class ExportWhat {
  /**
   * Positions accepted by update: 0 selects main, 1 overlapped and 2 rounded.
   */
  public final static int IDX_MAIN = 0;
  public final static int IDX_OVERLAPPED = 1;
  public final static int IDX_ROUNDED = 2;

  private boolean isValid;
  private boolean isMain;
  private boolean isOverlapped;
  private boolean isRounded;

  public ExportWhat() {
    this.setValid(false);
  }

  public ExportWhat(final boolean isMain, final boolean isOverlapped, final boolean isRounded) {
    this.setValid(true);
    this.isMain = isMain;
    this.isOverlapped = isOverlapped;
    this.isRounded = isRounded;
  }

  public ExportWhat(final ExportWhat exportWhat) {
    this.setValid(exportWhat.isValid());
    this.setMain(exportWhat.isMain());
    this.setOverlapped(exportWhat.isOverlapped());
    this.setRounded(exportWhat.isRounded());
  }

  /**
   * All four flags are compared, validity included, so an invalid all-false instance is not equal
   * to a valid all-false one; ew must not be null.
   */
  public boolean isEqual(final ExportWhat ew) {
    if (this.isValid == ew.isValid() &&
        this.isMain() == ew.isMain() &&
        this.isOverlapped() == ew.isOverlapped() &&
        this.isRounded() == ew.isRounded()) {
      return true;
    }
    return false;
  }

  private boolean isValid() {
    return isValid;
  }

  /**
   * Returns true only when the flag flips, e.g. setValid(true) on a false flag returns true and
   * repeating the call returns false; the other setters follow the same rule.
   */
  public boolean setValid(final boolean isValid) {
    final boolean tmp = isValid();
    this.isValid = isValid;
    return (isValid() != tmp);
  }

  public boolean isMain() {
    return isMain;
  }

  public boolean setMain(final boolean isMain) {
    final boolean tmp = isMain();
    this.isMain = isMain;
    return (isMain() != tmp);
  }

  public boolean isOverlapped() {
    return isOverlapped;
  }

  public boolean setOverlapped(final boolean isOverlapped) {
    final boolean tmp = isOverlapped();
    this.isOverlapped = isOverlapped;
    return (isOverlapped() != tmp);
  }

  public boolean isRounded() {
    return isRounded;
  }

  public boolean setRounded(final boolean isRounded) {
    final boolean tmp = isRounded();
    this.isRounded = isRounded;
    return (isRounded() != tmp);
  }

  public boolean update(final int position, final boolean checked) {
    boolean changed = false;

    switch (position) {
    case IDX_MAIN:
      changed = setMain(checked);
      break;
    case IDX_OVERLAPPED:
      changed = setOverlapped(checked);
      break;
    case IDX_ROUNDED:
      changed = setRounded(checked);
      break;
    // Any position outside 0..2 changes nothing and reports false.
    default:
      break;
    }
    return changed;
  }

  public boolean anythingSelected() {
    if (isMain() || isOverlapped() || isRounded()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Result ranges from 0 to 3, e.g. main and rounded set gives 2; validity is not counted.
   */
  public int countSelected() {
    int cnt = 0;

    if (isMain()) {
      cnt = cnt + 1;
    }
    if (isOverlapped()) {
      cnt = cnt + 1;
    }
    if (isRounded()) {
      cnt = cnt + 1;
    }
    return cnt;
  }
}
