package de.elvivan.help;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * The TorqueHelp feeds the help broker with a given helpset file
 *
 */
public class TorqueHelp {
	
	private HelpBroker helpbroker;
	
	public TorqueHelp(String filename) {
		HelpSet helpset = null;
        //. Make HelpSet
        // URL of the HelpSet file via the class loader, used for the error message
        ClassLoader loader = this.getClass().getClassLoader();
        // This url only feeds the error message; the HelpSet itself is resolved with a null class
        // loader.
        URL url = HelpSet.findHelpSet (loader, filename);
        try {
            // get a URL to the HelpSet file without a specific class loader
            URL hsURL = HelpSet. findHelpSet(null, filename);
            helpset = new HelpSet (null, hsURL);
        } catch (Exception ee) {
            System.out.println("HelpSet " + url + " not found");
            // On failure helpbroker stays null, so getHelpBroker() then returns null.
            return;
        }
        //. Make Broker
        helpbroker = helpset.createHelpBroker();
    }
	
	public HelpBroker getHelpBroker() {
		return this.helpbroker;
	}
}
