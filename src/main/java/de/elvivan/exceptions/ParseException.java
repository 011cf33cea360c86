package de.elvivan.exceptions;

/**
 * The Parse Exception should be hrown if there is an error parsing a given string
 *
 */
@SuppressWarnings("serial")
public class ParseException extends Throwable {
	
	/**
	 * This is a different class from java.text.ParseException, so check imports where both are in
	 * scope.
	 */
	public ParseException(String msg) {
		super(msg);
	}
	

}
