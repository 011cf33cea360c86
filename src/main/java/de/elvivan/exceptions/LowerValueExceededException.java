package de.elvivan.exceptions;

/**
 * The Lower Value Exceeded Exception should be thrown if a given value is lower than the limit of the given object
 *
 */
@SuppressWarnings("serial")
public class LowerValueExceededException extends Throwable {
	private static final String MESSAGE = "Limited exceeded: ";
	
	/**
	 * The prefix is the same as in UpperValueExceededException, so the text alone doesn't show
	 * which limit failed.
	 */
	public LowerValueExceededException(String msg) {
		super(MESSAGE + msg);
	}
	

}
