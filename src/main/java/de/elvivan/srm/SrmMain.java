/*
 * Starts the application. On macOS it sets the screen menu bar, the application menu name and the
 * dock icon. It then configures logging, logs the runtime, forces the US locale and runs the
 * inherited setup steps from model creation to application start. Any exception stops the sequence
 * and is only logged.
 */
package de.elvivan.srm;

import com.apple.eawt.Application;

import de.elvivan.models.SuperModel;
import de.elvivan.mvc.MvcApp;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SrmMain extends MvcApp {

	private static Log log = LogFactory.getLog(SrmMain.class);

	@Override
	protected void finalize() throws Throwable {

		super.finalize();

	}

	/**
	 * Here start the application execution.
	 * 
	 * @param args
	 * @throws Throwable
	 */
	public static void main(String[] args) throws Throwable {

		try {

			String os = System.getProperty("os.name").toLowerCase();
			// Matches any OS name that contains mac, ignoring case.
			if (os.indexOf("mac") >= 0) {

				System.setProperty(
						"com.apple.mrj.application.apple.menu.about.name",
						"SRM Torque Analysis");
				System.setProperty("apple.laf.useScreenMenuBar", "true");

				String path = "/de/elvivan/images/appImage.png";
				// The path is absolute, so it is resolved from the classpath root.
				Image image = Toolkit.getDefaultToolkit().getImage(
						SrmMain.class.getResource(path));

				Application.getApplication().setDockIconImage(image);
			}
			loggerConfiguration();
			Properties p = System.getProperties();

			log.info("Java VM Version:" + p.get("java.vm.version"));
			log.info("Java home:" + p.get("java.home"));
			log.info("Java Version:" + p.get("java.version"));
			log.info("User's home folder:" + p.get("user.home"));
			// Set before the model and windows are built, so later default-locale formatting uses
			// US conventions.
			Locale.setDefault(Locale.US);
			log.info("Locale:" + Locale.getDefault());

			setLookAndFeel();

			superModel = new SuperModel();
			createHelp();
			createWindows();
			getSettings();
			getMainView().configure();
			showMainFrame();
			enebleEvents();
			startApplication();

		} catch (Exception ex) {

			// Logs the exception with its stack trace; main then returns normally.
			log.error(ex.toString(), ex);
		}

	}
}
