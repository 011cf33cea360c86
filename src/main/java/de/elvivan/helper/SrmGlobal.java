package de.elvivan.helper;

import de.elvivan.exceptions.UnmanagedAnswerException;
import de.elvivan.srm.SrmMain;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.help.CSH;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SrmGlobal {
	
	//--- Log object
	private static Log log = LogFactory.getLog(SrmGlobal.class);
	
	
	public enum LinkType {WEB, MAIL}
	
	/**
	 * The help broker is taken from SrmMain.getTorqueHelp() at the moment this is called. Clicking
	 * then shows the topic registered under target.
	 */
	public static void linkHelp(AbstractButton componenet, String target) {
		// help tracker displaying the help for the source component
		ActionListener tracker = new CSH.DisplayHelpFromSource(SrmMain.getTorqueHelp());
        // add help link to the button
        CSH.setHelpIDString (componenet, target);        
        // add tracker
        componenet.addActionListener (tracker);

	}
	
	/**
	 * Method for opening a JComponent with a link
	 * For click listener the text must be declared as final
	 *  
	 * --------------------------------------- */
	public static void setComponentLink(JComponent component, final String text, final LinkType type) {
		// set event listener 
	    component.addMouseListener(new MouseAdapter() {
	    	@Override
	    	public void mouseClicked(MouseEvent evt) {
		    	SrmGlobal.openLink(text, type);
	    	}
	    });
	    
	    // set hover cursor and tool tip information      
	    component.addMouseMotionListener(new MouseMotionAdapter() {
	    	@Override
	    	public void mouseMoved(MouseEvent e) {
	    		// This uses the event source; it is the same component the listener was added to.
	    		JComponent component = (JComponent) e.getSource();
	    		// Cursor and tool tip are set on the first mouse move and set again on every later
	    		// move.
	    		component.setCursor(Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
		    	component.setToolTipText("Open link");
	    	}
	    });	    
	}

	
	/**
	 * Method to open a web site or mail address in standard browser
	 * @param text web site or mail address without scheme
	 * @param type kind of the link
	 */
	private static void openLink (String text, LinkType type) {		
		try {					
			Desktop desktop = Desktop.getDesktop();
			//----- Assemble URL
			URI uri = new URI (type == LinkType.WEB ? "http://" + text : "mailto:" + text);
			//----- Open link in standard browser
            desktop.browse(uri);
	    } catch (URISyntaxException use) {
	        // Link text that does not form a valid URI ends in an AssertionError, not in a dialog.
	        throw new AssertionError (use);
	    } catch (IOException ioe) {
	    	// I/O failures are printed and shown to the user, and never rethrown.
	    	ioe.printStackTrace();
			SrmGlobal.showInfoMessage("Sorry, a problem occurred while trying to open this link in your system's standard browser.");
	    }
	}
	
	/**
	 * Method for exiting the program
	 * @throws UnmanagedAnswerException 
	 * --------------------------------------- */
	public static Boolean closeProgram() throws UnmanagedAnswerException {
		// Returns true only on Yes. No or closing the window gives false, and any other code
		// throws.
		log.debug("SrmGlobal::closeProgram() - Exit program requested");
		//----- Ask for exit variable
		int ans = SrmGlobal.promptConfirm("Yes", "No", "Do you want to exit?", "Exit");
		switch (ans) {
			//----- Exit canceled (No || window closed)
			case  JOptionPane.CLOSED_OPTION:
			// CLOSED_OPTION falls through, so closing the window counts as No.
			case JOptionPane.NO_OPTION:
				log.debug("SrmGlobal::closeProgram() - Exit program not confirmed");
				return false;
			//----- Exit confirmed (Yes)
			case JOptionPane.YES_OPTION:
				log.debug("SrmGlobal::closeProgram() - Exit program confirmed");
				return true;
			//-----  Unmanaged answer
			default:
				// With the two options promptConfirm offers, JOptionPane returns only -1, 0 or 1,
				// so this branch is a guard.
				log.warn("SrmGlobal::closeProgram() - Unmanaged answer: " + ans);
				throw new UnmanagedAnswerException("Unmanaged answer: " + ans);
		}
	}


	/**
	 * Method for opening prompting a confirm dialog and returns the selected option value
	 * @param yes - Title of the confirm button
	 * @param no - Title of the disable button
	 * @param message - Message to display
	 * @param title - Title of the prompt dialog
	 * @return JOptionPane.CLOSED_OPTION - Window is closed
	 * 		   JOptionPane.NO_OPTION - No is pressed
	 * 		   JOptionPane.YES_OPTION - Yes buttion is pressed
	 * --------------------------------------- */
	public static int promptConfirm(String yes, String no, String message, String title) {
		// get icon
		String iconPath = "/de/elvivan/images/questionIcon.png";
		// The leading slash makes the path absolute from the classpath root.
		ImageIcon icon = new ImageIcon(SrmGlobal.class.getResource(iconPath));
		// prompt dialog
		Object[] options = {yes, no};
		// This returns the index of the chosen option: 0 for yes (YES_OPTION), 1 for no
		// (NO_OPTION), or -1 (CLOSED_OPTION). A fresh JFrame is the owner on every call.
		int ret = JOptionPane.showOptionDialog(new JFrame(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
		return ret;
	}


	/**
	 * Method for opening an info dialog
	 * @param message - Message to display
	 * --------------------------------------- */
	public static void showInfoMessage(String message) {
		// get icon
		String iconPath = "/de/elvivan/images/infoIcon.png";
		// The icon is resolved from the classpath root, as in promptConfirm.
		ImageIcon icon = new ImageIcon(SrmGlobal.class.getResource(iconPath));
		// prompt dialog
		JOptionPane.showMessageDialog(new JFrame(), message, "Message", JOptionPane.INFORMATION_MESSAGE, icon);
	}

	/**
	 * Method for opening an error dialog
	 * @param message - Message to display
	 * @param title - Title of the dialog
	 * --------------------------------------- */
	public static void showErrorMessage(String message, String title) {
		// get icon
		String iconPath = "/de/elvivan/images/errorIcon.png";
		// DEFAULT_OPTION gives a single OK button. The result is ignored, and there is no owner
		// frame.
		ImageIcon icon = new ImageIcon(SrmGlobal.class.getResource(iconPath));
		// prompt dialog
		JOptionPane.showConfirmDialog (null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, icon);
	}
}
