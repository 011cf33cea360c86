package de.elvivan.exceptions;

/**
 * The FileIOException should be thrown if there is an error in a file - io operation
 *
 */
@SuppressWarnings("serial")
public class FileIOException extends Throwable {
	/**
	 * The message always starts with MESSAGE. Extending Throwable directly makes this a checked
	 * type.
	 */
	private static final String MESSAGE = "File IO problem: ";
	
	public FileIOException(String msg) {
		super(MESSAGE + msg);
	}
	

}
