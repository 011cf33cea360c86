/*
 * Counts consecutive values that stay within delta of a base value and reports success once stop
 * values are counted. A value outside the band becomes the new base and restarts the run. From the
 * maxRestart-th restart on, every out-of-band value reports failure.
 */
package de.elvivan.utility;

public class ZeroOffsetCounter {
	
	public static enum CounterStatus {
		ITEM_ADDED,
		COUNTER_RESTARTED,
		COUNTER_SUCCESSED,
		COUNTER_FAILED
	}
	
	private int base;
	private int delta;
	private int counter = 0;
	private int stop;	
	private int curRestart = 0;
	private int maxRestart;
	
	public ZeroOffsetCounter(int baseValue, int delta, int stopValue, int maxRestart) {
		this.base = baseValue;
		this.delta = delta;
		this.stop = stopValue;
		this.maxRestart = maxRestart;
	}
	
	public CounterStatus addItem(int value) {
		
		if (Math.abs(value - this.base) > this.delta) {
			this.base = value;
			// The out-of-band value itself is the first item of the new run.
			this.counter = 1;					
			
			this.curRestart++;
			
			if(this.curRestart >= this.maxRestart) {				
				return CounterStatus.COUNTER_FAILED;
			}
			return CounterStatus.COUNTER_RESTARTED;
		} else {
			
			if (this.counter < this.stop) {
				this.counter++;
				return CounterStatus.ITEM_ADDED;
			}
			
			return CounterStatus.COUNTER_SUCCESSED;
		}
		
	}

}
