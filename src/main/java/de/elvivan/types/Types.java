/*
 * Groups the enums for chart types, the on/off state and export formats.
 */
package de.elvivan.types;

public class Types {

  public enum ChartType {
    TYPE_CHART_TORQUE_NM("Torque [Nm]"),
    TYPE_CHART_TORQUE_KG("Torque [Kgm]"),
    TYPE_CHART_TORQUE_WEIGHT_NMKG("Torque/Weight [Nm/Kg]"),
    TYPE_CHART_OVERLAP("Overlapped Torque [Nm]"),
    TYPE_CHART_ROUNDED("Rounded Torque [Nm]");

    private String text;

    private ChartType(final String text) {
      this.text = text;
    }

    /**
     * Returns the display label instead of the constant name, e.g. TYPE_CHART_TORQUE_NM prints as
     * "Torque [Nm]".
     */
    @Override
    public String toString() {
      return this.text;
    }
  }

  /**
   * On/off state.
   */

  public enum State {
    UNDEFINED, ON, OFF
  }

  /**
   * Export formats.
   */
  public enum ExportType {
    CSV, PNG, PDF
  }

}
