/*
 * Checks that a port lies in the inclusive range from Network.MIN_PORT_VALUE to
 * Network.MAX_PORT_VALUE.
 */
package de.elvivan.utility;

import de.elvivan.settings.Network;

public class PortValidator {

	public boolean validate(int port) {
		if((port >= Network.MIN_PORT_VALUE) && (port <= Network.MAX_PORT_VALUE)) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
