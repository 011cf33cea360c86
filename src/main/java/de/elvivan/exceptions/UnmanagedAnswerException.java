package de.elvivan.exceptions;

/**
 * The Unmanaged Answer Exception should be thrown if an answer is returned that is not handled
 *
 */
@SuppressWarnings("serial")
public class UnmanagedAnswerException extends Throwable {
	private static final String MESSAGE = "Unmanaged answer: ";
	
	/**
	 * The message always starts with MESSAGE. Extending Throwable directly makes this a checked
	 * type.
	 */
	public UnmanagedAnswerException(String msg) {
		super(MESSAGE + msg);
	}
	

}
