/*
 * Holds an int maximum with the index it came from; reset returns both to sentinels so the next
 * real value replaces them.
 */
package de.elvivan.chart;

public class MaxValue {
   private final static int INVALID_INDEX = -1;
   /**
    * Integer.MIN_VALUE as the empty value means any real value compares at least as large.
    */
   private final static int LOWER_VALUE = Integer.MIN_VALUE;
   private int index;
   private int value;
   
   public MaxValue() {
      this.setIndex(INVALID_INDEX);
      this.setValue(LOWER_VALUE);
   }
   
   public MaxValue(int index, int value) {
      this.setIndex(index);
      this.setValue(value);
   }
   
   public void reset() {
      this.setIndex(INVALID_INDEX);
      this.setValue(LOWER_VALUE);
   }
   
   public int getIndex() {
      return this.index;
   }
   
   public int getValue() {
      return this.value;
   }
   
   public void setIndex(int index) {
      this.index = index;
   }
   
   public void setValue(int value) {
      this.value = value;
   }
   
   public void setValues(int index, int value) {
      this.setIndex(index);
      this.setValue(value);
   }
}
