package de.elvivan.exceptions;

/**
 * The ItemValueNotPresent exception should be thrown if a requested item value is not present
 *
 */
@SuppressWarnings("serial")
public class ItemValueNotPresent extends Throwable {
	
	/**
	 * The message is passed on unchanged, with no prefix. This is a checked type.
	 */
	public ItemValueNotPresent(String msg) {
		super(msg);
	}
	

}
