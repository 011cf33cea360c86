package de.elvivan.utility;

import java.util.regex.Pattern;

public class IPAddressValidator {

	private static final String IPADDRESS_PATTERN = "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
	private Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);

	public boolean validate(String ip) {
		// matches() needs the whole string to fit the pattern, so surrounding spaces also fail.
		return ip != null && pattern.matcher(ip).matches();
	}

}
