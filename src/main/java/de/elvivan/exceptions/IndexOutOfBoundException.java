package de.elvivan.exceptions;

/**
 * The Indexe Out of Bound Exception should be thrown, if a given index in an object is out of bound
 *
 */
@SuppressWarnings("serial")
public class IndexOutOfBoundException extends Throwable {
	/**
	 * The message always starts with MESSAGE. Extending Throwable directly makes this a checked
	 * type.
	 */
	private static final String MESSAGE = "Index out of bound: ";
	
	public IndexOutOfBoundException(String msg) {
		super(MESSAGE + msg);
	}
	

}
