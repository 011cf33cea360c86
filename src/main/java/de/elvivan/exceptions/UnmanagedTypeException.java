package de.elvivan.exceptions;

/**
 * The Unmanaged Type Exception should be thrown if a type is encountered that is not handled
 *
 */
@SuppressWarnings("serial")
public class UnmanagedTypeException extends Throwable {
	/**
	 * The prefix text is shared with UnmanagedAnswerException, so messages from the two look
	 * alike.
	 */
	private static final String MESSAGE = "Unmanaged answer: ";
	
	public UnmanagedTypeException(String msg) {
		super(MESSAGE + msg);
	}
	

}
