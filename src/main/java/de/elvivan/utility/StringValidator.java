/*
 * Accepts a string only if all of it is one or more word characters followed by any word
 * characters or whitespace, so empty input and input that starts with a space fail.
 */
package de.elvivan.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidator {
	
	private static final String ALPHANUMERIC_PATTERN = "[\\w]{1,}+[\\s\\w]*";
	private Pattern pattern = Pattern.compile(ALPHANUMERIC_PATTERN);
	private Matcher matcher;     

	public boolean validate(String str) {         
		matcher = pattern.matcher(str);         
		return matcher.matches();     
	}    

}
