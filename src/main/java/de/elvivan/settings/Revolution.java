package de.elvivan.settings;

import java.awt.Color;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Links a revolution index to an RGB colour. The component setters enforce 0 to 255, but the
 * constructors do not.
 */
public class Revolution {
  
  public static final int MIN_COMPONENT_VALUE = 0;
  public static final int MAX_COMPONENT_VALUE = 255;
  
  /**
   * Field ids accepted by getValue.
   */
  public static final int IDX_INDEX = 0;
  public static final int IDX_COLOR = 1;

  private static Log log = LogFactory.getLog(Revolution.class);
  
  // components of the RGB model
  private int component_r;
  private int component_g;
  private int component_b;
  
  int index;

  /**
   * Instantiates a new revolution with default parameters.
   */
  public Revolution () {
    this.component_r = 0x00;
    this.component_g = 0x00;
    this.component_b = 0x00;
    // An index of -1 marks an unset revolution, and isValid reports false until a non-negative
    // index is set.
    this.index = -1;
  }

  /**
   * Instantiates a new revolution with specific parameters.
   *
   * @param index the index of the revolution
   * @param component_r the red component
   * @param component_g the green component
   * @param component_b the blue component
   */
  public Revolution (int index, int component_r, int component_g, int component_b) {

    // Components are stored unchecked. A value outside 0 to 255 is kept, and getColor then throws
    // IllegalArgumentException from java.awt.Color.
    this.component_r = component_r;
    this.component_g = component_g;
    this.component_b = component_b;    
    this.index = index;
  }    
  
  /**
   * Instantiates a revolution with values of another revolution.
   * 
   * @param revolution the revolution to copy
   */
  public Revolution (Revolution revolution) {

    this.component_r = revolution.getComponent_r();
    this.component_g = revolution.getComponent_g();
    this.component_b = revolution.getComponent_b();
    this.index = revolution.getIndex();
  }    
  
  /**
   * Gets the value of a revolution field.
   * 
   * @param field the field index
   * @return the field value, or null for an unmanaged field
   */
  public Object getValue (int field) {

    // Returns a boxed Integer for the index or a Color. Any other id is logged and yields null, so
    // callers must handle null.
    switch (field) {
      case IDX_INDEX:
        return getIndex();
      case IDX_COLOR:
        return getColor();
      default:
        log.error("Revolution::getValue() - Unmanaged field " + field);
        return null;
    }

  }
  
  /**
   * Verifies the revolution object.
   * @return true, if the index is not negative
   */
  public boolean isValid () {
          
    if (getIndex() < 0) {
      return false;
    }
    
    return true;
  }  
  
  /**
   * Gets the revolution color red component.
   *
   * @return the component_ r
   */
  public int getComponent_r() {
    return component_r;
  }

  /**
   * Gets the revolution color green component.
   *
   * @return the component_ g
   */
  public int getComponent_g() {
    return component_g;
  }

  /**
   * Gets the revolution color blue component.
   *
   * @return the component_ b
   */
  public int getComponent_b() {
    return component_b;
  }

  /**
   * Gets the revolution index.
   *
   * @return the index
   */
  public int getIndex () {
    return index;
  }
  
  /**
   * Gets the revolution color.
   *
   * @return the color built from the RGB components
   */
  public Color getColor() {
    
    // Builds a new Color on every call. Changing the returned object does not affect this
    // revolution.
    return new Color (getComponent_r(), getComponent_g(), getComponent_b());
  }
  
  /**
   * Sets the color for the revolution.
   *
   * @param color the new color
   * @return true
   */
  public boolean setColor (Color color) {
    
    // Color components always lie in 0 to 255, so these setters always accept them. A null colour
    // throws before any component changes.
    setComponent_r(color.getRed());
    setComponent_g(color.getGreen());
    setComponent_b(color.getBlue());
    
    return true;
  }
  
  /**
   * Sets the revolution red component in a new color.
   *
   * @param component_r the new component_ r
   * @return true, if successful
   */
  public boolean setComponent_r(int component_r) {
    
    // The range is inclusive, and a rejected value keeps the previous component.
    if ((component_r < MIN_COMPONENT_VALUE) || (component_r > MAX_COMPONENT_VALUE)) {
      return false;
    }
    
    this.component_r = component_r;
    
    return true;
  }

  /**
   * Sets the revolution green component in a new color.
   *
   * @param component_g the new component_ g
   * @return true, if successful
   */
  public boolean setComponent_g(int component_g) {
    
    if ((component_g < MIN_COMPONENT_VALUE) || (component_g > MAX_COMPONENT_VALUE)) {
      return false;
    }
    
    this.component_g = component_g;
    
    return true;
  }

  /**
   * Sets the revolution blue component in a new color.
   *
   * @param component_b the new component_ b
   * @return true, if successful
   */
  public boolean setComponent_b(int component_b) {
    
    if ((component_b < MIN_COMPONENT_VALUE) || (component_b > MAX_COMPONENT_VALUE)) {
      return false;
    }
    
    this.component_b = component_b;
    
    return true;
  }
  
  /**
   * Sets the revolution index.
   *
   * @param index the new index
   */
  public void setIndex(int index) {
    // No range check. A negative index makes isValid return false.
    this.index = index;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString () {

    return
    new StringBuilder()
      .append("Revolution ("
          + "index=").append(getIndex())
          .append(" component_r: ").append(getComponent_r())
          .append(" component_g: ").append(getComponent_g())
          .append(" component_b: ").append(getComponent_b())
          .append(")").toString();
  }
  
  
}
