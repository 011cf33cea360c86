package de.elvivan.utility;

public class PortValidator {

	public boolean validate(int port) {
		if((port >= 1024) && (port <= 65535)) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
