package de.elvivan.exceptions;

/**
 * The UpperValueExceededException should be hrown if a given value is greater than the limit of the defined object
 *
 */
@SuppressWarnings("serial")
public class UpperValueExceededException extends Throwable {
	private static final String MESSAGE = "Limited exceeded: ";
	
	/**
	 * The prefix is the same as in LowerValueExceededException, so the text alone doesn't show
	 * which limit failed.
	 */
	public UpperValueExceededException(String msg) {
		super(MESSAGE + msg);
	}
	

}
