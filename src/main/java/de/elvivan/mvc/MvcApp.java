package de.elvivan.mvc;

import de.elvivan.configuration.Constants;
import de.elvivan.controllers.AboutController;
import de.elvivan.controllers.LoadController;
import de.elvivan.controllers.MainController;
import de.elvivan.controllers.SaveController;
import de.elvivan.controllers.SettingsController;
import de.elvivan.controllers.SimulatorController;
import de.elvivan.controllers.TestController;
import de.elvivan.dialogs.AboutDialog;
import de.elvivan.dialogs.LoadDialog;
import de.elvivan.dialogs.SaveDialog;
import de.elvivan.exceptions.ItemValueNotPresent;
import de.elvivan.exceptions.ParseException;
import de.elvivan.help.TorqueHelp;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.listener.ListenerThread;
import de.elvivan.models.MainModel;
import de.elvivan.models.SettingsModel;
import de.elvivan.models.SimulatorModel;
import de.elvivan.models.SuperModel;
import de.elvivan.models.TestModel;
import de.elvivan.torque.RevolutionBuilder;
import de.elvivan.types.Types;
import de.elvivan.views.MainView;
import de.elvivan.views.SettingsView;
import de.elvivan.views.SimulatorView;
import de.elvivan.views.TestView;

import java.awt.Dimension;
import java.io.File;
import java.util.Properties;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

/**
 * Static application holder. createWindows must run before the getters, setMainFrame,
 * centerMainFrame, showMainFrame, enebleEvents, getSettings or startApplication, since they all
 * use what it builds.
 */
public class MvcApp
{
	private static Log log = LogFactory.getLog(MvcApp.class);
	
	// Store the singleton object here
	private static MvcApp theApp = null;
	
	
	// The Main Model
	protected static SuperModel superModel = null;
	
	// The main frame
	private static JFrame mainFrame = null;
	
	// The Main View
	private static MainView mainView = null;
	private static SettingsView settingsView = null;
	private static SimulatorView simulatorView = null;
	
	//dialogs
	private static SaveDialog saveDialog = null;
	private static LoadDialog loadDialog = null;
	private static AboutDialog aboutDialog = null; 
	
	private static TestView testView = null;

	//Torque help
	private static TorqueHelp torqueHelp = null;
	
	
	// The listener thread
	private static Thread thread;
	
	
	public static SuperModel getSuperModel() {
		return superModel;
	}
	
	
	public static void createHelp()
	{
		torqueHelp = new TorqueHelp("helpset.hs");
	}
	
	/**
	 * Requires createHelp first; otherwise torqueHelp is null and this throws
	 * NullPointerException.
	 */
	public static HelpBroker getTorqueHelp()
	{
		return torqueHelp.getHelpBroker();
	}
	

	/**
	 * Must run after mainView is created. Any exception from getFrame ends the process with status
	 * 1.
	 */
	public static void setMainFrame()
	{
		try
		{
			mainFrame = mainView.getFrame();
		}
		catch (Exception ex)
		{
			log.error("MvcApp::setMainFrame()" + ex.getMessage());
			System.exit(1);
		}
	}

	public static JFrame getMainFrame()
	{
		return mainFrame;
	}
	public static void setMainFrame(JFrame mainFrame) {
		MvcApp.mainFrame = mainFrame;
	}	
	
	public static void setTestView(TestView testView) {
		MvcApp.testView = testView;
	}
	public static TestView getTestView()
	{
		return testView;
	}

	public static void setSaveDialog(SaveDialog saveDialog) {
		MvcApp.saveDialog = saveDialog;
	}
	public static SaveDialog getSaveDialog()
	{
		return saveDialog;
	}

	public static void setLoadDialog(LoadDialog loadDialog) {
		MvcApp.loadDialog = loadDialog;
	}	
	public static LoadDialog getLoadDialog()
	{
		return loadDialog;
	}
	
	public static void setAboutDialog(AboutDialog aboutDialog) {
		MvcApp.aboutDialog = aboutDialog;
	}
	public static AboutDialog getAboutDialog()
	{
		return aboutDialog;
	}
	
	public static MainView getMainView() {
		return mainView;
	}

	public static SettingsView getSettingsView() {
		return settingsView;
	}
	
	public static SimulatorView getSimulatorView() {
		return simulatorView;
	}
	
	
	
	//-------------------------------------------------
	// Look and feel
	//-------------------------------------------------
	
	
	public static void setLookAndFeel()
	{
    	// Failures are only logged, and Swing keeps its default look and feel. Call this before
    	// createWindows, because components already built keep the look and feel they were created
    	// with.
    	try
    	{
    		String currentLAF = UIManager.getSystemLookAndFeelClassName();
        	UIManager.setLookAndFeel(currentLAF);
        	log.debug("Current LAF class: " + currentLAF);
    	}
    	catch (ClassNotFoundException e)
    	{
    		log.warn("Problem setting <look and feel> of UI: " + e.getMessage());
    	}
    	catch (InstantiationException e)
    	{
    		log.warn("Problem setting <look and feel> of UI: " + e.getMessage());
    	}
    	catch (IllegalAccessException e)
    	{
    		log.warn("Problem setting <look and feel> of UI: " + e.getMessage());
    	}
    	catch (UnsupportedLookAndFeelException e)
    	{
    		log.warn("Problem setting <look and feel> of UI: " + e.getMessage());
    	}
	}
	
	
   /**
    * Center the main frame wrt main screen
    */
	public static void centerMainFrame()
	{
		// Centres from the current sizes. For example, a 1920x1080 screen and an 800x600 frame
		// give left 560 and top 240.
		Dimension screenSize = mainView.getToolkit().getScreenSize();
	       
		// All Code related to Frame width and height
	    int left = (screenSize.width / 2) - (mainView.getWidth() / 2);
	    int top =  (screenSize.height / 2) - (mainView.getHeight() / 2);
	    
	    // Side effect: Maximize the frame
	    if (mainView.getWidth() > screenSize.width)
	    {
	    	mainView.setSize(screenSize.width, screenSize.height);
	    	left = 0;
        	top = 0;
	    }
	    
	    // Center the main frame of the program
	    mainView.setLocation(left, top);
	}
	
	/**
	 * Order matters here. mainView must exist before setMainFrame, centerMainFrame and
	 * SettingsView, and each model is registered before anything looks it up by key.
	 */
	public static void createWindows()
	{
		// Create Main model & view with controller
		MainModel mm = new MainModel();
		MainController mc = new MainController(mm);
		mainView = new MainView(mc);

		//add Main Model
		SuperModel.addModel(SuperModel.HASHKEY_MAIN_MODEL, mm);
		
		// Connect with the main window
		setMainFrame();
		centerMainFrame();
		
		// Create Save model & view with controller
		SaveController svc = new SaveController(mm);
		saveDialog = new SaveDialog(svc);
		
		// Create Load model & view with controller
		LoadController ldc = new LoadController(mm);
		loadDialog = new LoadDialog(ldc);
		
		// Create About model & view with controller
		AboutController ac = new AboutController(mm);
		aboutDialog = new AboutDialog(ac);
		
		// Create Setting model & view
		SettingsModel sm = new SettingsModel();
		SettingsController sc = new SettingsController(sm);
		// SettingsView receives mainView, so the main view has to be built first.
		settingsView = new SettingsView(sc, mainView);
		
		//add Setting Model
		SuperModel.addModel(SuperModel.HASHKEY_SETTING_MODEL, sm);
		
		// Create Client model & view
		SimulatorModel cm = new SimulatorModel();
		SimulatorController cc = new SimulatorController(cm);
		simulatorView = new SimulatorView(cc);
		
		//add Client Model
		SuperModel.addModel(SuperModel.HASHKEY_CLIENT_MODEL, cm);
		
		
		// Create Test model & view
		TestModel tm = new TestModel();
		TestController tc = new TestController(tm);
		testView = new TestView(tc);
		
		//add Test Model
		SuperModel.addModel(SuperModel.HASHKEY_TEST_MODEL, tm);
		
		//------------------------------
		//Default values
		//------------------------------
		
		//Revolution defaults values
		mm.setRecordingValue(Constants.DEFAULT_RECORDING_TYPE);
		mm.setRecordingValue(Constants.DEFAULT_RECORDING_VALUE);

		//Check box model
		mm.initializeCheckBoxModel(Constants.EXPORT_WHAT);
		
		//Export type
		mm.setExportType(Types.ExportType.CSV);
		
		//------------------------------------------
    	// Prepare listening & revolution builder
    	//------------------------------------------
		
    	//Views listen for changes of the settings model
    	sm.addListener(simulatorView);
    	sm.addListener(mainView);
    	// Registered by name, so saveDialog hears only "default_user" changes, while simulatorView
    	// and mainView hear every settings change.
    	sm.addListener("default_user", saveDialog);
    	
    	//the listener thread follows the 'default network'
    	ListenerThread listenerThread = new ListenerThread(mainView.getController().getModel());
    	// The thread is only created here; startApplication starts it.
    	thread = new Thread(listenerThread);
    	thread.setPriority(Thread.MAX_PRIORITY);
	    // The listener thread is told of "default_network" changes only.
	    sm.addListener("default_network", listenerThread);
        
		//the revolution builder follows the 'default device' and 'default user'
		RevolutionBuilder revBuilder = new RevolutionBuilder(mm);
	    // Two named registrations: revBuilder hears device and user changes and nothing else.
	    sm.addListener("default_device", revBuilder);
	    sm.addListener("default_user", revBuilder);
	    mm.setRevolutionBuilder(revBuilder);
	}
	
	
	
	//-------------------------------------------------
	// Logging
	//-------------------------------------------------
	
	public static void loggerConfiguration()
	{
			// ##################
			// Dynamic logger configurations
			// ##################
			Properties log4jProps = new Properties();
			
			//All at debug
			log4jProps.setProperty("log4j.rootLogger", "DEBUG, stdout, file");
			
			// LOG to Standard out
			log4jProps.setProperty("log4j.appender.stdout", "org.apache.log4j.ConsoleAppender");
			log4jProps.setProperty("log4j.appender.stdout.layout", "org.apache.log4j.PatternLayout");
			// Prints time, thread name, level, source file and line, then the message.
			log4jProps.setProperty("log4j.appender.stdout.layout.ConversionPattern", "%d{HH:mm:ss} [TH:%t] %5p (%F:%L) - %m%n");
			
			
			// LOG to a file
			log4jProps.setProperty("log4j.appender.file.File", Constants.APP_LOG_FILE);
			// RollingFileAppender with MaxBackupIndex 0 keeps no backup files; once the log passes
			// 1MB it is truncated and restarted.
			log4jProps.setProperty("log4j.appender.file", "org.apache.log4j.RollingFileAppender");
			log4jProps.setProperty("log4j.appender.file.MaxFileSize", "1MB");
			log4jProps.setProperty("log4j.appender.file.MaxBackupIndex", "0");
			log4jProps.setProperty("log4j.appender.file.layout", "org.apache.log4j.PatternLayout");
			log4jProps.setProperty("log4j.appender.file.layout.ConversionPattern", "%d{ABSOLUTE} - %p %c - %m%n");
			
			
			
			// ##################
			// Configure logger
			// ##################
			
	
			// Reset logger setting from a possible (existent) properties file
			LogManager.resetConfiguration();
			// Configure logger from log4jProps instance variable
			PropertyConfigurator.configure(log4jProps);
	}
	
	public static void showMainFrame()
	{
		// Requires setMainFrame to have run; before that mainFrame is null.
		mainFrame.setVisible(true);
	}
	
	public static void enebleEvents()
	{
		// Event listeners are attached only through the main and settings views' controllers.
		mainView.getController().addEventListeners();
		settingsView.getController().addEventListeners();
	}
	
	
	
	public static void startApplication()
	{
		thread.start();        	
	}
	
	
	
	//-------------------------------------------------
	// settings (from file)
	//-------------------------------------------------
	
   /**
    * Parse the 'setting' file, if not present uses default values.
    */
	public static void getSettings() throws Exception, ItemValueNotPresent
	{
		// Throws ItemValueNotPresent if called before createWindows has registered the settings
		// model.
		File settingFile = new File(Constants.APP_SETTING_FILE);
		log.debug("MvcApp::parseSettings() - Parsing setting file " + settingFile.getAbsolutePath());
		SettingsModel model = (SettingsModel) SuperModel.getModel(SuperModel.HASHKEY_SETTING_MODEL);

		
		//1)File Do not exists, missing
		if (!settingFile.exists())
		{
			SrmGlobal.showInfoMessage("Setting file not found, switching to default values.\n" +
								"(Missing file: " + settingFile.getAbsolutePath() + ")");
			
			//Do  NOT Backup the settings because there is no settings to backup
			
			//1) Create the "SRM" main folder, for export file, ETC...
			File folder = new File(Constants.APP_DOCUMENT_ROOT_FOLDER);
			if(!folder.exists() )
			{
				// mkdirs also creates missing parent folders.
				boolean success = folder.mkdirs();
				// A failed folder creation is only reported; defaults are still loaded and
				// serialize is still called.
				if (!success)
				{
					SrmGlobal.showErrorMessage("Unable to write settings folder " + Constants.APP_DOCUMENT_ROOT_FOLDER + ")", "Error");
				}
			}
			//2a) Load Default setting (ethernet/user/device) into (runtime) settings
			model.loadDefaultSettings();
			//2) Practically CREATE the settings file
			model.serialize();
		}
		else
			try
			{
				// On a parse error the runtime settings fall back to defaults, and the existing
				// file goes to backupSetting instead of being serialized over.
				model.parse(settingFile);
			}
			catch (ParseException e)
			{
				SrmGlobal.showErrorMessage(e.getMessage(), "Error starting application");
				log.error(e.getMessage());
				
				//2a) Load Default setting (ethernet/user/device) into (runtime) settings
				model.loadDefaultSettings();
				
				//3a) The setting file exists, back up the old one
				if(settingFile.exists())
				{
					model.backupSetting(settingFile);
				}
				//3b) The setting file doesn't exists... create a new one at runtime settings
				else
				{
					// The file existed before parsing, so this branch runs only if it was removed
					// in the meantime.
					model.serialize();
				}
				
			}
	}
}
