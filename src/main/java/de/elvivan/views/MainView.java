/*
 * Builds and runs the main window of a torque recording and analysis tool: a menu bar, four tabs
 * (live chart, revolution table with preview and analysis charts, statistics charts, log) and a
 * recording side panel. The constructor creates the widgets, then the controller hands back
 * listener vectors that the add methods attach by the fixed index constants, so both sides must
 * agree on slot order. Model changes arrive through propertyChange, which dispatches on the
 * property name to update charts, table, buttons, menu items, log and status bar. Chart mouse
 * events are mapped to data coordinates for the readouts and for markers. configure must run
 * before any event that reads the settings model.
 */
package de.elvivan.views;

import de.elvivan.chart.AnalysisChart;
import de.elvivan.chart.MainChart;
import de.elvivan.chart.PreviewChart;
import de.elvivan.chart.RelationChart;
import de.elvivan.chart.StatisticsChart;
import de.elvivan.configuration.Constants;
import de.elvivan.controllers.MainController;
import de.elvivan.controls.RevolutionTable;
import de.elvivan.controls.renderer.CheckBoxHeaderRenderer;
import de.elvivan.exceptions.ItemValueNotPresent;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.models.SettingsModel;
import de.elvivan.models.SuperModel;
import de.elvivan.mvc.MvcController;
import de.elvivan.mvc.MvcView;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.torque.RevolutionValues;
import de.elvivan.torque.StatisticElement;
import de.elvivan.types.ExportWhat;
import de.elvivan.types.LoadedDataInfo;
import de.elvivan.types.RecordedRevolution;
import de.elvivan.types.RecordingEvent;
import de.elvivan.types.RecordingInfo;
import de.elvivan.types.SaveDataInfo;
import de.elvivan.types.Types;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The view is itself the frame, since getFrame returns this and it installs its own menu bar and
 * content pane. As a ChartMouseListener it is registered on the main, preview and analysis chart
 * panels, so mouse moves and clicks on any of them reach chartMouseMoved and chartMouseClicked,
 * which then work out which panel and tab the event belongs to.
 */
public class MainView extends MvcView implements ChartMouseListener
{
  /**
   * These values match the order in which initComponents adds the tabs: Main 0, Analysis 1,
   * Statistics 2, Log 3. setCurrentView, plotCoordinates, plotMarker and both chart mouse handlers
   * switch on them, so adding or reordering a tab means updating these numbers too.
   */
  public static final int TP_MAIN_MAIN_CHART_INDEX        = 0;
  public static final int TP_MAIN_ANALYSIS_CHART_INDEX    = 1;
  public static final int TP_MAIN_STATISTICS_CHART_INDEX  = 2;
  public static final int TP_MAIN_LOG_INDEX               = 3;

  public static final int WINDOW_CLOSING_WINDOW_ADAPTER_INDEX  = 0;
  
  /**
   * Slots in the ActionListener vector given to addActionListener; the controller must fill its
   * vector in this order. One entry at AL_RBTN_EXPORT_DATA_INDEX serves all three export radio
   * buttons, and one at AL_CHECKBOX_EXPORTWHAT_INDEX serves all three chart check boxes. The
   * analysis combo box is wired straight to analysisChart in addActionListener rather than to an
   * entry of this vector.
   */
  public static final int AL_BTN_RECORDING_INDEX            = 0;
  public static final int AL_BTN_SETTINGS_INDEX             = 1;
  public static final int AL_BTN_RESET_REV_COUNTER_INDEX    = 2;
  public static final int AL_BTN_DELETE_MARKERS_INDEX       = 3;
  public static final int AL_BTN_DATA_SAVE_INDEX            = 4;
  public static final int AL_BTN_DATA_EXPORT_INDEX          = 5;
  public static final int AL_RBTN_EXPORT_DATA_INDEX         = 6;
  public static final int AL_CBOX_CHART_TYPE_INDEX          = 7;
  public static final int AL_BTN_DATA_LOAD                  = 8;
  public static final int AL_BTN_AVG_CALCULATION            = 9;
  public static final int AL_CHECKBOX_EXPORTWHAT_INDEX      = 10;
  public static final int AL_CBOX_ANALYSISCHART_TYPE_INDEX  = 11;
  
  /**
   * Slot in the mouse listener vector whose listener goes on the marker colour swatch panel.
   */
  public static final int ML_PNL_MARKER_COLOR_INDEX         = 0; 

  /**
   * Slot in the key adapter vector whose adapter is attached to the recording notes text area.
   */
  public static final int KA_TXTA_UPDATE_REC_NOTE_INDEX     = 0;
  
  /**
   * Slots in the mixed EventListener vector read by addEventListeners: 0 is the action listener
   * for the three automatic stop radio buttons, 1 the spinner's change listener, 2 the table model
   * listener, 3 the table selection listener. Each entry is cast to the type its slot expects, so
   * a vector filled in a different order fails with a ClassCastException during registration.
   */
  public static final int AL_RBTN_RECORDING_TYPE_INDEX      = 0;
  
  public static final int CL_REC_REVOLUTION_VALUE_SPN_INDEX = 1;
  public static final int TML_REVOLUTION_TABLE_MODEL_INDEX  = 2;
  public static final int LSL_REVOLUTION_TABLE_SELECION_INDEX = 3;
  
  /**
   * Slot in the change listener vector whose listener is attached to the tab pane.
   */
  public static final int CL_VISUALIZATIONTPNL_CHANGED      = 0;

  public static final int IL_TRACKING_CHECKBOX_INDEX        = 0;
  
  /**
   * Action commands set on buttons so a shared listener can tell its sources apart by string.
   * AC_BTN_SETTINGS and MENU_SETTINGS_ACTION_COMMAND hold the same text, so a handler that
   * branches on the command treats the Settings button and the Settings menu item as the same
   * request.
   */
  public static final String AC_BTN_RECORDING_                = "ac_start_stopRecording";
  public static final String AC_BTN_SETTINGS                  = "ac_settings";
  public static final String AC_BTN_RESET_REV_COUNTER         = "ac_resetRevolutionsCounter";
  public static final String AC_BTN_PRE_DELETE_MARKERS        = "ac_preDeleteMarkers";
  public static final String AC_BTN_PRE_MARKERS_COLOR         = "ac_preMarkerColor";
  public static final String AC_BTN_PRE_DATA_EXPORT           = "ac_preDataExport";
  public static final String AC_BTN_PRE_AVG_CALCULATION       = "ac_avgCalculation";
  
  public static final String AC_RBTN_SAVE_DATA                = "ac_saveData";
  public static final String AC_RBTN_EXPORT_DATA_CSV          = "ac_exportDataCSV";
  public static final String AC_RBTN_EXPORT_DATA_PNG          = "ac_exportDataPNG";
  public static final String AC_RBTN_EXPORT_DATA_PDF          = "ac_exportDataPDF";
  public static final String AC_RBTN_RECTYPE_NONE             = "ac_type_none";
  public static final String AC_RBTN_RECTYPE_TIME             = "ac_type_time";
  public static final String AC_RBTN_RECTYPE_REVOLUTION       = "ac_type_revolution";
  /**
   * File names resolved under /de/elvivan/images/. The record button and the Record menu item swap
   * between the ON and OFF images as recording starts and stops, the connection label shows one of
   * the three LED images, and the bell label shows one of the two beep images.
   */
  private static final String IMG_LABEL_RECORDING                 = "recording.gif";
  private static final String IMG_BTN_RECORD_ON                   = "recordOn.png";
  private static final String IMG_BTN_RECORD_OFF                  = "recordOff.png";
  private static final String IMG_MENU_RECORD_ON                  = "menuStart.png";
  private static final String IMG_MENU_RECORD_OFF                 = "menuStop.png";
  private static final String IMG_LAB_CADENDE_LED_ON              = "led_green.png";
  private static final String IMG_LAB_CADENDE_LED_OFF             = "led_red.png";
  private static final String IMG_LAB_CONNECTION_DANGER           = "led_danger.png";
  private static final String IMG_LAB_CADENDE_BEEP_ON             = "buzzEnable.png";
  private static final String IMG_LAB_CADENDE_BEEP_OFF            = "buzzDisable.png";
  
  private static final String TOOLTIP_TEXT_BTN_RECORDING                = "Recording";
  private static final String TOOLTIP_TEXT_BTN_SETTINGS                 = "Settings";
  private static final String TOOLTIP_TEXT_BTN_RESET_REV_COUNTER        = "Reset revolutions counter";
  private static final String TOOLTIP_TEXT_BTN_PRE_DELETE_MARKERS       = "Delete all markers";
  private static final String TOOLTIP_TEXT_BTN_PRE_DATA_EXPORT          = "Data export";
  private static final String TOOLTIP_TEXT_BTN_PRE_AVG_CALCULATION      = "AVG calculation";
  
  public static final String RS_CHART_TYPE_TORQUE_NM             = "Torque [Nm]";
  public static final Color RS_CHART_TYPE_TORQUE_NM_COLOR        = Color.BLACK;
  public static final int RS_CHART_TYPE_TORQUE_NM_INDEX          = 0;
  
  public static final String RS_CHART_TYPE_TORQUE_KGM                    = "Torque [Kgm]";
  public static final Color RS_CHART_TYPE_TORQUE_KGM_COLOR               = Color.YELLOW;
  public static final int RS_CHART_TYPE_TORQUE_KGM_INDEX                 = 1;
  
  public static final String RS_CHART_TYPE_TORQUE_WEIGHT             = "Torque/Weight [Nm/Kg]";
  public static final Color RS_CHART_TYPE_TORQUE_WEIGHT_COLOR        = Color.MAGENTA;
  public static final int RS_CHART_TYPE_TORQUE_WEIGHT_INDEX          = 2;
  
  public static final String RS_CHART_TYPE_OVERLAP_TORQUE_NM             = "Overlapped Torque [Nm]";
  
  /**
   * Menu titles in the order initMenu adds them, which fixes their menu bar indices: File 0,
   * Commands 1, Options 2, Views 3, Utilities 4 and "?" 5.
   */
  private static final String MENU_MENU1_TEXT        = "File";
  private static final String MENU_MENU2_TEXT        = "Commands";
  private static final String MENU_MENU3_TEXT        = "Options";
  private static final String MENU_MENU4_TEXT        = "Views";
  private static final String MENU_MENU5_TEXT        = "Utilities";
  private static final String MENU_MENU6_TEXT        = "?";
  
  /**
   * These pairs reach items by position through getMenu(menu).getMenuComponent(item), so they
   * depend on initMenu's insertion order: menu 4 item 1 is the cadence bell check box after
   * Simulator, menu 1 item 0 is the Record/Stop item, and menu 0 items 1 and 2 are Save Data and
   * Export Data after Load Data. A separator also counts as a menu component, so inserting one
   * shifts every later index.
   */
  public static final int MENU_CADENCE_BELL_MENU_INDEX  = 4;
  public static final int MENU_CADENCE_BELL_SUB_MENU_INDEX  = 1;
  public static final int MENU_START_RECORDING_MENU_INDEX       = 1;
  public static final int MENU_START_RECORDING_SUB_MENU_INDEX   = 0;
  public static final int MENU_EXPORT_DATA_MENU_INDEX   = 0;
  public static final int MENU_EXPORT_DATA_SUB_MENU_INDEX   = 2;
  public static final int MENU_SAVE_DATA_SUB_MENU_INDEX   = 1;
  
  private static final String MENU_SETTINGS_TEXT           = "Settings";
  private static final String MENU_EXIT_TEXT               = "Exit";
  private static final String MENU_SIMULATOR_TEXT          = "Simulator";
  private static final String MENU_ABOUT_TEXT              = "About";
  private static final String MENU_HELP_TEXT               = "Help";
  private static final String MENU_ENABLE_CADENCE_BELL_TEXT = "Enable Cadence Bell";
  private static final String MENU_DISABLE_CADENCE_BELL_TEXT = "Disable Cadence Bell";
  private static final String MENU_RESET_REV_COUNTER_TEXT   = "Reset";
  private static final String MENU_EXPORT_DATA_TEXT          = "Export Data";
  private static final String MENU_SAVE_DATA_TEXT            = "Save Data";
  private static final String MENU_LOAD_DATA_TEXT            = "Load Data";
  private static final String MENU_VIEW_MAIN_TEXT            = "Main";
  private static final String MENU_VIEW_ANALYSIS_TEXT        = "Analysis";
  private static final String MENU_VIEW_STATISTICS_TEXT      = "Statistics";
  private static final String MENU_VIEW_LOG_TEXT             = "Log";

  /**
   * Commands given to the menu items; addMenuListener routes them all to one listener, which tells
   * items apart by these strings. The Record item keeps MENU_START_LISTENING_ACTION_COMMAND while
   * its text switches between Record and Stop, so the handler must decide from the current
   * recording state which action is meant.
   */
  public static final String MENU_START_LISTENING_ACTION_COMMAND   = "ac_start_listening";
  public static final String MENU_STOP_LISTENING_ACTION_COMMAND    = "ac_stop_listening";
  public static final String MENU_SETTINGS_ACTION_COMMAND          = "ac_settings";
  public static final String MENU_VIEW_MAIN_ACTION_COMMAND         = "ac_viewMain";
  public static final String MENU_VIEW_ANALYSIS_ACTION_COMMAND     = "ac_viewAnalysis";
  public static final String MENU_VIEW_STATISTICS_ACTION_COMMAND   = "ac_viewStatistics";
  public static final String MENU_VIEW_LOG_ACTION_COMMAND          = "ac_viewLog";
  public static final String MENU_EXIT_ACTION_COMMAND              = "ac_exit";
  public static final String MENU_SIMULATOR_ACTION_COMMAND         = "ac_simulator";
  public static final String MENU_ABOUT_ACTION_COMMAND             = "ac_about";
  public static final String MENU_HELP_ACTION_COMMAND              = "ac_help";
  public static final String MENU_CADENCE_BELL_ACTION_COMMAND      = "ac_cadenceBell";
  public static final String MENU_RESET_REV_COUNTER_ACTION_COMMAND   = "ac_resetRevCounter";
  public static final String MENU_EXPORT_DATA_ACTION_COMMAND         = "ac_exportData";
  public static final String MENU_SAVE_DATA_ACTION_COMMAND           = "ac_saveData";
  public static final String MENU_LOAD_DATA_ACTION_COMMAND           = "ac_loadData";

  private static final String MENU_SETTINGS_IMG       = "menuSettings.png";
  private static final String MENU_RESET_IMG          = "menuReset.png";
  private static final String MENU_EXPORT_DATA_IMG     = "menuExport.png";
  private static final String MENU_SAVE_DATA_IMG      = "menuSave.png";
  private static final String MENU_LOAD_DATA_IMG      = "menuLoad.png";
  private static final String MENU_EXIT_IMG           = "menuExit.png";
  private static final String MENU_HELP_IMG           = "menuQuestion.png";
  private static final String MENU_ABOUT_IMG          = "menuSrm.png";
  
  /**
   * Animated label that recording swaps into the revolution table's scroll pane in place of the
   * table; the same instance is reused for every recording, and the table goes back in when
   * recording stops.
   */
  private final javax.swing.JLabel RECORDING_JLABEL = new javax.swing.JLabel(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/recording.gif")));
  private static final long serialVersionUID = -1673885859973111711L;
  private static final String RECORDING_BTN_START = "Record";
  private static final String RECORDING_BTN_STOP  = "Stop";
  /**
   * Placeholder shown by the angle and torque readouts while no chart point is tracked;
   * resetTrackingInfo writes it back.
   */
  private static final String DEFAULT_VALUE = "<value>";
  /**
   * Start value of the three large power, torque and cadence readouts, shown as "0" until
   * updateOnlineData writes real values.
   */
  private static final int ONLINE_DATA_DEFAULT_VALUE = 0;
  /**
   * Loaded once by initFonts from a TrueType resource at 64 points and handed to the three large
   * value labels. If loading fails it stays null, and those labels then fall back to the font
   * inherited from their container.
   */
  private Font digitalFont;
  private static final String FONT_DIGITAL_PATH = "de/elvivan/fonts/EHSMB.TTF";
  private static final int FONT_DIGITAL_SIZE = 64;
  
  public static final String PROPERTY_NEW_TRACKING_POINT    = "new tracking point";
  public static final String PROPERTY_NEW_SINGLE_CLICK      = "new single point";
  
  /**
   * Select the target chart in plotMarker and, written as "0" and "1", serve as the action
   * commands of the Main and Overlapped export check boxes; the Rounded box uses CHART_ANALYSIS +
   * 1, so its command is "2".
   */
  private static final int CHART_PREVIEW   = 0;
  private static final int CHART_ANALYSIS = 1;
  
  /**
   * Settings model, null until configure runs. Device names in the connection and recording
   * messages and the per revolution colours in getRevolutionColor come from it, so those paths
   * need configure to have run first.
   */
  private SettingsModel sm;
  

  /**
   * The order of calls matters. The controller receives the view before any widget exists; fonts
   * load before the labels that use them; the menu bar exists before initValues reaches into it
   * through setCadenceBellStatus; the status timer exists before initValues, whose setChartType
   * posts a status message and restarts it. Controller listeners attach only after initValues, so
   * its initial combo box selection reaches none of them. Last, the view is passed to the
   * controller to be registered with the model, which is where propertyChange events come from.
   */
  public MainView(MvcController controller)
  {
    super(controller);
    getController().setView(this);
    initFonts();
    initMenu();
    initComponents();
    initTimers();
    initValues();
    getController().addActionListeners();
    getController().addMouseListeners();
    getController().addChangeListeners();
    getController().addItemListeners();
    getController().addKeyAdapters();
    getController().addAdapters();
    getController().addMenuListener();
    getController().addListenerToModel(this);
    setTitle("SRM Torque Analysis");
    // Opens the frame maximised in both directions after pack has computed the preferred layout
    // sizes.
    setExtendedState(JFrame.MAXIMIZED_BOTH );
  }

  /**
   * Fetches the shared settings model from the model registry by its key; the lookup may throw
   * ItemValueNotPresent, which is passed to the caller. Also sets the window icon from a classpath
   * image.
   */
  public void configure() throws ItemValueNotPresent
  {
    sm = (SettingsModel)SuperModel.getModel(SuperModel.HASHKEY_SETTING_MODEL);
    setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(getClass().getResource("/de/elvivan/images/srm.png")));
  }

  /**
   * Controllers reach the revolution table and the preview and analysis charts through these
   * getters rather than through the private fields.
   */
  public RevolutionTable getRevolutionsTBL()
  {
    return revolutionsTBL;
  }

  public PreviewChart getPreviewChart()
  {
    return previewChart;
  }

  public AnalysisChart getAnalysisChart()
  {
    return analysisChart;
  }
  
  /**
   * The save counter is assigned directly rather than through setRevoltionToSave, so the Save
   * button, Save Data menu item and table header keep the state initComponents gave them. The
   * marker colour set here replaces the blue placeholder background of the swatch panel.
   */
  private void initValues()
  {
    revoltionToSave = 0;
    setChartType(Types.ChartType.TYPE_CHART_TORQUE_NM);
    setCadenceBellStatus(false);
    setMarkerColor(Constants.DEFAULT_MARKER_LINE_COLOR);
  }

  /**
   * try-with-resources closes the font stream whether or not the font parses. Format and I/O
   * errors are only printed, leaving digitalFont null.
   */
  private void initFonts()
  {
   try (java.io.InputStream font = this.getClass().getClassLoader().getResourceAsStream(FONT_DIGITAL_PATH)) {
      digitalFont = Font.createFont(Font.TRUETYPE_FONT, font).deriveFont(Font.PLAIN, FONT_DIGITAL_SIZE);
    } catch (final FontFormatException e) {
      e.printStackTrace();
    } catch (final IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the six menus with text, icon, mnemonic and action command only; listeners come later
   * from addMenuListener. Save Data, Export Data and Record start disabled and are enabled later
   * by setRevoltionToSave, by the export button's change listener and by the "listener_reading"
   * event respectively.
   */
  private void initMenu()
  {
    JMenuBar menuBar = new JMenuBar();
    JMenu menu;
    JMenuItem jMenuItem;
    JCheckBoxMenuItem jBoxMenuItem;
    
    //File    
    menu = new JMenu(MENU_MENU1_TEXT);
    menu.setMnemonic(KeyEvent.VK_F);
      jMenuItem = new JMenuItem(MENU_LOAD_DATA_TEXT);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + MENU_LOAD_DATA_IMG)));
      jMenuItem.setActionCommand(MENU_LOAD_DATA_ACTION_COMMAND);
      menu.add(jMenuItem);
      jMenuItem = new JMenuItem(MENU_SAVE_DATA_TEXT);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + MENU_SAVE_DATA_IMG)));
      jMenuItem.setActionCommand(MENU_SAVE_DATA_ACTION_COMMAND);
      // Enabled again only by setRevoltionToSave when at least one revolution is marked for
      // saving, and disabled by the recording ON event.
      jMenuItem.setEnabled(false);
      menu.add(jMenuItem);
      jMenuItem = new JMenuItem(MENU_EXPORT_DATA_TEXT);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + MENU_EXPORT_DATA_IMG)));
      jMenuItem.setActionCommand(MENU_EXPORT_DATA_ACTION_COMMAND);
      // Follows the Export button's enabled state through exportDataBTNStateChanged, so it never
      // needs to be toggled on its own.
      jMenuItem.setEnabled(false);
      menu.add(jMenuItem);
      // The separator occupies component index 3 of the File menu, which puts Exit at index 4.
      menu.addSeparator();
      jMenuItem = new JMenuItem(MENU_EXIT_TEXT);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + MENU_EXIT_IMG)));
      jMenuItem.setMnemonic(KeyEvent.VK_X);
      jMenuItem.setActionCommand(MENU_EXIT_ACTION_COMMAND);
      menu.add(jMenuItem);
    menuBar.add(menu);
    //File - END
    
    //Commands
    menu = new JMenu(MENU_MENU2_TEXT);
      // Uses the Record text and start icon; the "recording" event later switches text and icon to
      // Stop and back, and "listener_reading" enables it only while the device is being read.
      jMenuItem = new JMenuItem(RECORDING_BTN_START);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + IMG_MENU_RECORD_ON)));
      jMenuItem.setEnabled(false);
      jMenuItem.setActionCommand(MENU_START_LISTENING_ACTION_COMMAND);
      menu.add(jMenuItem);
      jMenuItem = new JMenuItem(MENU_RESET_REV_COUNTER_TEXT);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + MENU_RESET_IMG)));
      jMenuItem.setActionCommand(MENU_RESET_REV_COUNTER_ACTION_COMMAND);
      menu.add(jMenuItem);
    menuBar.add(menu);
    //Commands - END
    
    //Options
    menu = new JMenu(MENU_MENU3_TEXT);
      jMenuItem = new JMenuItem(MENU_SETTINGS_TEXT);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + MENU_SETTINGS_IMG)));
      jMenuItem.setActionCommand(MENU_SETTINGS_ACTION_COMMAND);
      menu.add(jMenuItem);
    menuBar.add(menu);
    //Options - END
    
    //Views
    menu = new JMenu(MENU_MENU4_TEXT);
    menu.setMnemonic(KeyEvent.VK_V);
      jMenuItem = new JMenuItem(MENU_VIEW_MAIN_TEXT);
      jMenuItem.setActionCommand(MENU_VIEW_MAIN_ACTION_COMMAND);
      menu.add(jMenuItem);
      jMenuItem = new JMenuItem(MENU_VIEW_ANALYSIS_TEXT);
      jMenuItem.setActionCommand(MENU_VIEW_ANALYSIS_ACTION_COMMAND);
      menu.add(jMenuItem);
      jMenuItem = new JMenuItem(MENU_VIEW_STATISTICS_TEXT);
      jMenuItem.setActionCommand(MENU_VIEW_STATISTICS_ACTION_COMMAND);
      menu.add(jMenuItem);
      jMenuItem = new JMenuItem(MENU_VIEW_LOG_TEXT);
      jMenuItem.setActionCommand(MENU_VIEW_LOG_ACTION_COMMAND);
      menu.add(jMenuItem);
    menuBar.add(menu);
    //Views - END
    
    //Utils
    menu = new JMenu(MENU_MENU5_TEXT);
    menu.setMnemonic(KeyEvent.VK_U);
      jMenuItem = new JMenuItem(MENU_SIMULATOR_TEXT);
      jMenuItem.setActionCommand(MENU_SIMULATOR_ACTION_COMMAND);
      menu.add(jMenuItem);
      // A check box item whose text is rewritten by setCadenceBellStatus to name the next action
      // (enable or disable); nothing here sets its check mark.
      jBoxMenuItem = new JCheckBoxMenuItem(MENU_ENABLE_CADENCE_BELL_TEXT);
      jBoxMenuItem.setActionCommand(MENU_CADENCE_BELL_ACTION_COMMAND);
      menu.add(jBoxMenuItem);
    menuBar.add(menu);
    //Utils - END
    
    //?
    menu = new JMenu(MENU_MENU6_TEXT);
    menu.setMnemonic(KeyEvent.VK_H);
      jMenuItem = new JMenuItem(MENU_ABOUT_TEXT);
      jMenuItem.setActionCommand(MENU_ABOUT_ACTION_COMMAND);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + MENU_ABOUT_IMG)));
      menu.add(jMenuItem);
      jMenuItem = new JMenuItem(MENU_HELP_TEXT);
      jMenuItem.setActionCommand(MENU_HELP_ACTION_COMMAND);
      jMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + MENU_HELP_IMG)));
      menu.add(jMenuItem);
    menuBar.add(menu);
    //? - END

    menuBar.validate();
    // Installed here because setCadenceBellStatus, the export and save toggles and addMenuListener
    // all look items up through getJMenuBar, which would otherwise return no menu bar.
    setJMenuBar(menuBar);
  }
  
  
  /**
   * Creates the five chart panels and all widgets, lays them out with GroupLayout, adds the four
   * tabs and packs the frame. Charts start with no dataset and are filled later through plotTrace,
   * plotData and addRelationInfo. The only listeners attached here are the view itself on three
   * charts and two anonymous ones on the Export button and the connection label; the rest come
   * from the controller afterwards.
   */
  private void initComponents()
  {
    // createXYLineChart's flags are legend, tooltips and URLs, so the main chart shows a legend
    // without tooltips or URLs. null is passed as MainChart's second constructor argument.
    mainChart = new MainChart(ChartFactory.createXYLineChart(
                        "SRM Torque Analysis",
                        "Angle[Deg.]",
                        "Torque[Nm]",
                        null,
                        PlotOrientation.VERTICAL,
                        true,
                        false,
                        false), null);
    // Registering the view on the main, preview and analysis charts is what makes mouse moves
    // update the angle and torque readouts and clicks place markers.
    mainChart.addChartMouseListener(this);
    
    previewChart = new PreviewChart(ChartFactory.createXYLineChart(
                                        null,
                                        "Angle[Deg.]",
                                        "Torque [Nm]",
                                        null,
                                        PlotOrientation.VERTICAL,
                                        true ,
                                        false,
                                        false));
    previewChart.addChartMouseListener(this);
    
    // Same line chart setup as the preview but without a legend.
    analysisChart = new AnalysisChart(ChartFactory.createXYLineChart(
                                          null,
                                          "Angle[Deg.]",
                                          "Overlapped Torque [Nm]",
                                          null,
                                          PlotOrientation.VERTICAL,
                                          false,
                                          false,
                                          false));
    analysisChart.addChartMouseListener(this);
    
    // Shared value axis for the combined range plot: integer tick units, and auto range need not
    // include zero, so values between 80 and 95 fill the axis instead of being pressed to its top
    // edge.
    NumberAxis valueAxis = new NumberAxis("Value");
    valueAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    valueAxis.setAutoRangeIncludesZero(false);
    statisticsChart = new StatisticsChart(new JFreeChart("Cadence and Power Statistics", new CombinedRangeXYPlot(valueAxis)));
    
    // Scatter plot with legend off, tooltips on and URLs off; points arrive through
    // addRelationInfo on the "stats_new_relation" event.
    relationChart = new RelationChart(ChartFactory.createScatterPlot("Cadence/Power Relation",
                                                                     "Cadence",
                                                                     "Power",
                                                                     null,
                                                                     PlotOrientation.VERTICAL,
                                                                     false,
                                                                     true,
                                                                     false));
    
    //toolbar    
    recordingBTN = new JButton();
    recordingBTN.setText(RECORDING_BTN_START);
    recordingBTN.setActionCommand(AC_BTN_RECORDING_);
    recordingBTN.setToolTipText(TOOLTIP_TEXT_BTN_RECORDING);
    recordingBTN.setOpaque(false);
    recordingBTN.setBorderPainted(true);
    
    settings = new JButton();
    settings.setActionCommand(AC_BTN_SETTINGS);
    settings.setToolTipText(TOOLTIP_TEXT_BTN_SETTINGS);
    settings.setOpaque(false);
    settings.setBorderPainted(true);
    
    resetRevCounter = new JButton();
    resetRevCounter.setActionCommand(AC_BTN_RESET_REV_COUNTER);
    resetRevCounter.setToolTipText(TOOLTIP_TEXT_BTN_RESET_REV_COUNTER);
    resetRevCounter.setOpaque(false);
    resetRevCounter.setBorderPainted(true);
    //toolbar - END
    
    //Prewview Panel
    preDeleteMarkersBTN = new JButton();
    preDeleteMarkersBTN.setActionCommand(AC_BTN_PRE_DELETE_MARKERS);
    preDeleteMarkersBTN.setToolTipText(TOOLTIP_TEXT_BTN_PRE_DELETE_MARKERS);
    preDeleteMarkersBTN.setOpaque(false);
    preDeleteMarkersBTN.setBorderPainted(true);
    
    exportDataBTN = new JButton();
    exportDataBTN.setActionCommand(AC_BTN_PRE_DATA_EXPORT);
    exportDataBTN.setToolTipText(TOOLTIP_TEXT_BTN_PRE_DATA_EXPORT);
    exportDataBTN.setOpaque(false);
    exportDataBTN.setBorderPainted(true);
    
    avgCalculationBTN = new JButton();
    avgCalculationBTN.setActionCommand(AC_BTN_PRE_AVG_CALCULATION);
    avgCalculationBTN.setToolTipText(TOOLTIP_TEXT_BTN_PRE_AVG_CALCULATION);
    avgCalculationBTN.setOpaque(false);
    avgCalculationBTN.setBorderPainted(true);
    
    graphAutomaticStopPNL = new JPanel();
    
    recordingTypeBGRP = new ButtonGroup();
    recStopNoneRBTN = new JRadioButton();
    recStopTimeRBTN = new JRadioButton();
    recStopRevolutionRBTN = new JRadioButton();
    recStopValueSPN = new JSpinner();
    recNoteTXTA = new JTextArea();
    recNoteSPNL = new JScrollPane();
    recRevolutionNoteLBL = new JLabel();
    
    statusBarLBL = new JLabel();
    
    connectionStatusLBL = new JLabel();
    cadenceBellLBL = new JLabel();
    
    logSPNL = new JScrollPane();
    logTA = new JTextArea();
    
    visualizationTPNL = new javax.swing.JTabbedPane();
    mainChartPNL = new JPanel();
    mainChartCurrentValuesPNL = new JPanel();
    onlineDataPNL = new JPanel();
    
    currentPowerTextLBL = new JLabel();
    currentPowerValueLBL = new JLabel();
    
    currentTorqueTextLBL = new JLabel();
    currentTorqueValueLBL = new JLabel();
    
    currentCadenceTextLBL = new JLabel();
    currentCadenceValueLBL = new JLabel();
    
    recordingPNL = new JPanel();
    
    currentTimeTextLBL = new JLabel();
    currentTimeValueLBL = new JLabel();
    
    currentRevolutionTextLBL = new JLabel();
    currentRevolutionValueLBL = new JLabel();
    
    mainCurrentAngleLBL = new JLabel();
    mainCurrentAngleValueLBL = new JLabel();
    
    mainCurrentTorqueLBL = new JLabel();
    mainCurrentTorqueValueLBL = new JLabel();
    
    statisticsPNL = new JPanel();
    
    analysisTablePNL = new JPanel();
    revolutionTableScrollPane = new javax.swing.JScrollPane();
    // The table is built on the controller's model, so getModel must already return it while this
    // constructor runs.
    revolutionsTBL =new RevolutionTable(getController().getModel());
    exportDataPNL = new JPanel();
    dataOperationPNL = new JPanel();
    sdSaveBTN = new JButton();
    sdLoadBTN = new JButton();
    
    preMarkerPNL = new JPanel();
    preMarkerColorPNL = new JPanel();
    previewCurrentChart = new JPanel();
    preCurrentValuesPNL = new JPanel();
    
    preCurrentAngleLBL = new JLabel();
    preCurrentAngleValueLBL = new JLabel();
    
    preCurrentTorqueLBL = new JLabel();
    preCurrentTorqueValueLBL = new JLabel();
    
    rsGraphTypeLBL = new JLabel();
    rsGraphAnalysisLBL = new JLabel();
    
    rsGraphTypeCBOX = new javax.swing.JComboBox<Types.ChartType>();
    rsGraphAnalysisCBOX = new javax.swing.JComboBox<Types.ChartType>();
    
    exportDataBGRP = new ButtonGroup();
    dataExportCSV_RBTN = new JRadioButton();
    dataExportCSV_RBTN.setActionCommand(AC_RBTN_EXPORT_DATA_CSV);
    dataExportPNG_RBTN = new JRadioButton();
    dataExportPNG_RBTN.setActionCommand(AC_RBTN_EXPORT_DATA_PNG);
    dataExportPDF_RBTN = new JRadioButton();
    dataExportPDF_RBTN.setActionCommand(AC_RBTN_EXPORT_DATA_PDF);
    exportMainCHECKBOX = new JCheckBox();
    exportOverlappedCHECKBOX = new JCheckBox();
    exportRoundedCHECKBOX = new JCheckBox();
    logoLBL = new JLabel();
    
    recStopNoneRBTN.setActionCommand(AC_RBTN_RECTYPE_NONE);
    recStopTimeRBTN.setActionCommand(AC_RBTN_RECTYPE_TIME);
    recStopRevolutionRBTN.setActionCommand(AC_RBTN_RECTYPE_REVOLUTION);
    
    // Pressing the window's close box neither hides nor disposes the frame on its own; any
    // reaction comes from window listeners attached elsewhere.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    
    visualizationTPNL.setBackground(new java.awt.Color(255, 255, 255));
    visualizationTPNL.setName("visualizationTPNL");
    
    mainChartPNL.setBackground(new java.awt.Color(255, 255, 255));
    mainChartPNL.setName("mainChartPNL");
    
    mainChart.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
    mainChart.setName("mainChart");
    
    // Chart panels get an empty GroupLayout holding one flexible gap, which sets the panel's
    // preferred size (427 by 582 here) while letting it shrink to 0 or stretch to Short.MAX_VALUE;
    // the preview, analysis, statistics, relation and swatch panels use the same pattern with
    // their own sizes.
    javax.swing.GroupLayout mainChartLayout = new javax.swing.GroupLayout(mainChart);
    mainChart.setLayout(mainChartLayout);
    mainChartLayout.setHorizontalGroup(
      mainChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 427, Short.MAX_VALUE)
    );
    mainChartLayout.setVerticalGroup(
      mainChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 582, Short.MAX_VALUE)
    );
    
    mainChartCurrentValuesPNL.setBackground(new java.awt.Color(0, 0, 0));
    mainChartCurrentValuesPNL.setForeground(new java.awt.Color(255, 255, 255));
    mainChartCurrentValuesPNL.setName("mainChartCurrentValuesPNL");
    
    mainCurrentTorqueValueLBL.setForeground(new java.awt.Color(255, 255, 255));
    mainCurrentTorqueValueLBL.setText(DEFAULT_VALUE);
    mainCurrentTorqueValueLBL.setName("mainCurrentTorqueValueLBL");
    
    mainCurrentAngleLBL.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
    mainCurrentAngleLBL.setForeground(new java.awt.Color(255, 255, 255));
    mainCurrentAngleLBL.setText("Angle [\u00b0]: ");
    mainCurrentAngleLBL.setName("mainCurrentAngleLBL");
    
    mainCurrentTorqueLBL.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
    mainCurrentTorqueLBL.setForeground(new java.awt.Color(255, 255, 255));
    mainCurrentTorqueLBL.setText("Torque [Nm]: ");
    mainCurrentTorqueLBL.setName("mainCurrentTorqueLBL");
    
    mainCurrentAngleValueLBL.setForeground(new java.awt.Color(255, 255, 255));
    mainCurrentAngleValueLBL.setText(DEFAULT_VALUE);
    mainCurrentAngleValueLBL.setName("mainCurrentAngleValueLBL");
    
    // Single row of readouts: angle label and value, a fixed 53 pixel gap, then torque label and
    // value, with the trailing gap absorbing any extra width.
    javax.swing.GroupLayout mainChartCurrentValuesPNLLayout = new javax.swing.GroupLayout(mainChartCurrentValuesPNL);
    mainChartCurrentValuesPNL.setLayout(mainChartCurrentValuesPNLLayout);
    mainChartCurrentValuesPNLLayout.setHorizontalGroup(
      mainChartCurrentValuesPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(mainChartCurrentValuesPNLLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(mainCurrentAngleLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(mainCurrentAngleValueLBL)
        .addGap(53, 53, 53)
        .addComponent(mainCurrentTorqueLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(mainCurrentTorqueValueLBL)
        .addContainerGap(108, Short.MAX_VALUE))
    );
    mainChartCurrentValuesPNLLayout.setVerticalGroup(
      mainChartCurrentValuesPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(mainChartCurrentValuesPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
        .addComponent(mainCurrentAngleLBL)
        .addComponent(mainCurrentAngleValueLBL)
        .addComponent(mainCurrentTorqueLBL)
        .addComponent(mainCurrentTorqueValueLBL))
    );
    
    onlineDataPNL.setBackground(new java.awt.Color(33, 33, 33));
    onlineDataPNL.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
    onlineDataPNL.setName("onlineDataPNL");
    // The horizontal group further down fixes this panel at 190 pixels wide, so only the 636 pixel
    // preferred height carries through.
    onlineDataPNL.setPreferredSize(new java.awt.Dimension(200, 636));
    
    currentPowerValueLBL.setForeground(new java.awt.Color(51, 204, 0));
    // digitalFont may be null here if initFonts failed.
    currentPowerValueLBL.setFont(digitalFont);
    currentPowerValueLBL.setHorizontalAlignment(SwingConstants.RIGHT);
    currentPowerValueLBL.setText(Integer.toString(ONLINE_DATA_DEFAULT_VALUE));
    currentPowerValueLBL.setName("currentPowerValueLBL");
    
    currentTorqueValueLBL.setForeground(new java.awt.Color(255, 255, 255));
    currentTorqueValueLBL.setFont(digitalFont);
    currentTorqueValueLBL.setHorizontalAlignment(SwingConstants.RIGHT);
    currentTorqueValueLBL.setText(Integer.toString(ONLINE_DATA_DEFAULT_VALUE));
    currentTorqueValueLBL.setName("currentTorqueValueLBL");
    
    currentCadenceValueLBL.setForeground(new java.awt.Color(0, 98, 255));
    currentCadenceValueLBL.setFont(digitalFont);
    currentCadenceValueLBL.setHorizontalAlignment(SwingConstants.RIGHT);
    currentCadenceValueLBL.setText(Integer.toString(ONLINE_DATA_DEFAULT_VALUE));
    currentCadenceValueLBL.setName("currentCadenceValueLBL");
    
    currentPowerTextLBL.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    currentPowerTextLBL.setForeground(new java.awt.Color(51, 204, 0));
    currentPowerTextLBL.setHorizontalAlignment(SwingConstants.CENTER);
    currentPowerTextLBL.setText("Power [W]");
    currentPowerTextLBL.setName("currentPowerTextLBL");
    
    currentTorqueTextLBL.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    currentTorqueTextLBL.setForeground(new java.awt.Color(255, 255, 255));
    currentTorqueTextLBL.setHorizontalAlignment(SwingConstants.CENTER);
    currentTorqueTextLBL.setText("Torque [Nm]");
    currentTorqueTextLBL.setName("currentTorqueTextLBL");
    
    currentCadenceTextLBL.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    currentCadenceTextLBL.setForeground(new java.awt.Color(0, 98, 255));
    currentCadenceTextLBL.setHorizontalAlignment(SwingConstants.CENTER);
    currentCadenceTextLBL.setText("Cadence [bpm]");
    currentCadenceTextLBL.setName("currentCadenceTextLBL");
    
    logoLBL.setHorizontalAlignment(SwingConstants.CENTER);
    logoLBL.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/logo.png")));
    logoLBL.setName("logoLBL");
    
    // All seven components share one column in this 190 pixel panel. Vertically each value label
    // is fixed at 100 pixels and the flexible gap before the logo, at least 47 pixels, pushes the
    // logo to the bottom.
    javax.swing.GroupLayout onlineDataPNLLayout = new javax.swing.GroupLayout(onlineDataPNL);
    onlineDataPNL.setLayout(onlineDataPNLLayout);
    onlineDataPNLLayout.setHorizontalGroup(
      onlineDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, onlineDataPNLLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(onlineDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(logoLBL, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
          .addComponent(currentPowerValueLBL, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
          .addComponent(currentTorqueValueLBL, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
          .addComponent(currentCadenceValueLBL, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
          .addComponent(currentPowerTextLBL, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
          .addComponent(currentTorqueTextLBL, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
          .addComponent(currentCadenceTextLBL, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE))
        .addContainerGap())
    );
    onlineDataPNLLayout.setVerticalGroup(
      onlineDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(onlineDataPNLLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(currentPowerTextLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(currentPowerValueLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(currentTorqueTextLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(currentTorqueValueLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(currentCadenceTextLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(currentCadenceValueLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
        .addComponent(logoLBL)
        .addContainerGap())
    );
    
    // Main tab: the live data column stays at 190 pixels while the chart takes the rest of the
    // width; below the chart the readout strip keeps its preferred height and the chart takes any
    // extra height.
    javax.swing.GroupLayout mainChartPNLLayout = new javax.swing.GroupLayout(mainChartPNL);
    mainChartPNL.setLayout(mainChartPNLLayout);
    mainChartPNLLayout.setHorizontalGroup(
      mainChartPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(mainChartPNLLayout.createSequentialGroup()
        .addComponent(onlineDataPNL, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(mainChartPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(mainChartCurrentValuesPNL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(mainChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
    );
    mainChartPNLLayout.setVerticalGroup(
      mainChartPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainChartPNLLayout.createSequentialGroup()
        .addComponent(mainChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(mainChartCurrentValuesPNL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
      .addComponent(onlineDataPNL, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
    );
    
    // First tab added, index 0, matching TP_MAIN_MAIN_CHART_INDEX.
    visualizationTPNL.addTab(MENU_VIEW_MAIN_TEXT, mainChartPNL);
    
    analysisTablePNL.setBackground(new java.awt.Color(255, 255, 255));
    analysisTablePNL.setName("analysisTablePNL");
    
    revolutionTableScrollPane.setName("revolutionTableScrollPane");
    
    revolutionsTBL.setName("revolutionsTBL");
    revolutionsTBL.setSelectionBackground(new java.awt.Color(0, 204, 0));
    // updateRevolutionHeader fetches the save column through
    // getColumnModel().getColumn(RevolutionInfo.IDX_TO_SAVE), which counts columns in view order;
    // with reordering turned off the view order stays the same as the model order.
    revolutionsTBL.getTableHeader().setReorderingAllowed(false);
    // The scroll pane's viewport normally shows the table; the "recording" event swaps it for the
    // animated label and back.
    revolutionTableScrollPane.setViewportView(revolutionsTBL);
    
    previewCurrentChart.setBackground(new java.awt.Color(255, 255, 255));
    previewCurrentChart.setName("previewCurrentChart");
    
    previewChart.setBackground(new java.awt.Color(51, 51, 0));
    previewChart.setName("previewChart");
    
    javax.swing.GroupLayout previewChartLayout = new javax.swing.GroupLayout(previewChart);
    previewChart.setLayout(previewChartLayout);
    previewChartLayout.setHorizontalGroup(
      previewChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 301, Short.MAX_VALUE)
    );
    previewChartLayout.setVerticalGroup(
      previewChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 268, Short.MAX_VALUE)
    );
    
    rsGraphTypeLBL.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
    rsGraphTypeLBL.setHorizontalAlignment(SwingConstants.RIGHT);
    rsGraphTypeLBL.setText("Chart Type");
    rsGraphTypeLBL.setName("rsGraphTypeLBL");
    
    // Item order is OVERLAP then ROUNDED, so index 0 and index 1 are the positions switchGraph
    // selects.
    rsGraphAnalysisCBOX.setModel(new javax.swing.DefaultComboBoxModel<Types.ChartType>(new Types.ChartType[] {Types.ChartType.TYPE_CHART_OVERLAP,Types.ChartType.TYPE_CHART_ROUNDED}));
    rsGraphAnalysisCBOX.setName("rsGraphAnalysisCBOX");
    
    rsGraphAnalysisLBL.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
    rsGraphAnalysisLBL.setHorizontalAlignment(SwingConstants.RIGHT);
    // In the layout below, this "Chart Unit" label sits beside rsGraphTypeCBOX, whose items are
    // torque units, while the "Chart Type" label sits beside rsGraphAnalysisCBOX.
    rsGraphAnalysisLBL.setText("Chart Unit");
    rsGraphAnalysisLBL.setName("rsGraphAnalysisLBL");
    
    // Three unit choices for the preview chart; initValues selects TYPE_CHART_TORQUE_NM before any
    // listener is attached.
    rsGraphTypeCBOX.setModel(new javax.swing.DefaultComboBoxModel<Types.ChartType>(new Types.ChartType[] {Types.ChartType.TYPE_CHART_TORQUE_NM,Types.ChartType.TYPE_CHART_TORQUE_KG, Types.ChartType.TYPE_CHART_TORQUE_WEIGHT_NMKG}));
    rsGraphTypeCBOX.setName("rsGraphTypeCBOX");
    
    analysisChart.setBackground(new java.awt.Color(0, 153, 153));
    analysisChart.setMaximumSize(new java.awt.Dimension(100, 100));
    analysisChart.setName("analysisChart");
    
    javax.swing.GroupLayout analysisChartLayout = new javax.swing.GroupLayout(analysisChart);
    analysisChart.setLayout(analysisChartLayout);
    analysisChartLayout.setHorizontalGroup(
      analysisChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 298, Short.MAX_VALUE)
    );
    analysisChartLayout.setVerticalGroup(
      analysisChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 268, Short.MAX_VALUE)
    );
    
    // Top row: the preview chart at its preferred width, the analysis chart taking the remaining
    // width; both stretch vertically. Bottom row: the two labelled combo boxes, with a flexible
    // gap pushing the second pair to the right edge.
    javax.swing.GroupLayout previewCurrentChartLayout = new javax.swing.GroupLayout(previewCurrentChart);
    previewCurrentChart.setLayout(previewCurrentChartLayout);
    previewCurrentChartLayout.setHorizontalGroup(
      previewCurrentChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(previewCurrentChartLayout.createSequentialGroup()
        .addComponent(rsGraphAnalysisLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(rsGraphTypeCBOX, javax.swing.GroupLayout.PREFERRED_SIZE, 216, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(rsGraphTypeLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(rsGraphAnalysisCBOX, javax.swing.GroupLayout.PREFERRED_SIZE, 216, javax.swing.GroupLayout.PREFERRED_SIZE))
      .addGroup(previewCurrentChartLayout.createSequentialGroup()
        .addComponent(previewChart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(analysisChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    previewCurrentChartLayout.setVerticalGroup(
      previewCurrentChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, previewCurrentChartLayout.createSequentialGroup()
        .addGroup(previewCurrentChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(previewChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(analysisChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(previewCurrentChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, previewCurrentChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(rsGraphAnalysisLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(rsGraphTypeCBOX, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
          .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, previewCurrentChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(rsGraphAnalysisCBOX, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(rsGraphTypeLBL))))
    );
    
    preCurrentValuesPNL.setBackground(new java.awt.Color(0, 0, 0));
    preCurrentValuesPNL.setName("preCurrentValuesPNL");
    
    preCurrentAngleLBL.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
    preCurrentAngleLBL.setForeground(new java.awt.Color(255, 255, 255));
    preCurrentAngleLBL.setText("Angle [\u00b0]: ");
    preCurrentAngleLBL.setName("preCurrentAngleLBL");
    
    preCurrentAngleValueLBL.setForeground(new java.awt.Color(255, 255, 255));
    preCurrentAngleValueLBL.setText(DEFAULT_VALUE);
    preCurrentAngleValueLBL.setName("preCurrentAngleValueLBL");
    
    preCurrentTorqueLBL.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
    preCurrentTorqueLBL.setForeground(new java.awt.Color(255, 255, 255));
    preCurrentTorqueLBL.setText("Torque [Nm]: ");
    preCurrentTorqueLBL.setName("preCurrentTorqueLBL");
    
    preCurrentTorqueValueLBL.setForeground(new java.awt.Color(255, 255, 255));
    preCurrentTorqueValueLBL.setText(DEFAULT_VALUE);
    preCurrentTorqueValueLBL.setName("preCurrentTorqueValueLBL");
    
    // Same readout strip as on the Main tab but for the preview and analysis charts, with a 51
    // pixel gap and a wider trailing gap of at least 300.
    javax.swing.GroupLayout preCurrentValuesPNLLayout = new javax.swing.GroupLayout(preCurrentValuesPNL);
    preCurrentValuesPNL.setLayout(preCurrentValuesPNLLayout);
    preCurrentValuesPNLLayout.setHorizontalGroup(
      preCurrentValuesPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(preCurrentValuesPNLLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(preCurrentAngleLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(preCurrentAngleValueLBL)
        .addGap(51, 51, 51)
        .addComponent(preCurrentTorqueLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(preCurrentTorqueValueLBL)
        .addContainerGap(300, Short.MAX_VALUE))
    );
    preCurrentValuesPNLLayout.setVerticalGroup(
      preCurrentValuesPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(preCurrentValuesPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
        .addComponent(preCurrentAngleLBL)
        .addComponent(preCurrentAngleValueLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addComponent(preCurrentTorqueValueLBL)
        .addComponent(preCurrentTorqueLBL))
    );
    
    exportDataPNL.setBackground(new java.awt.Color(255, 255, 255));
    exportDataPNL.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Export - Save and Load", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11))); // NOI18N
    exportDataPNL.setName("exportDataPNL");
    
    dataExportCSV_RBTN.setBackground(new java.awt.Color(255, 255, 255));
    exportDataBGRP.add(dataExportCSV_RBTN);
    // CSV starts selected, so checkCSV and setExportButtonEnable begin by treating a selected
    // table row as enough for export.
    dataExportCSV_RBTN.setSelected(true);
    dataExportCSV_RBTN.setText("Export to CSV");
    dataExportCSV_RBTN.setName("dataExportCSV_RBTN");
    
    dataExportPDF_RBTN.setBackground(new java.awt.Color(255, 255, 255));
    exportDataBGRP.add(dataExportPDF_RBTN);
    dataExportPDF_RBTN.setText("Export to PDF");
    dataExportPDF_RBTN.setName("dataExportPDF_RBTN");
    
    dataExportPNG_RBTN.setBackground(new java.awt.Color(255, 255, 255));
    exportDataBGRP.add(dataExportPNG_RBTN);
    dataExportPNG_RBTN.setText("Export to PNG");
    dataExportPNG_RBTN.setName("dataExportPNG_RBTN");
    
    exportDataBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/export.png"))); // NOI18N
    exportDataBTN.setText("Export");
    exportDataBTN.setEnabled(false);
    exportDataBTN.setMaximumSize(new java.awt.Dimension(150, 55));
    exportDataBTN.setMinimumSize(new java.awt.Dimension(150, 55));
    exportDataBTN.setName("exportDataBTN");
    exportDataBTN.setPreferredSize(new java.awt.Dimension(150, 55));
    // A button's ChangeListener fires on every model change such as rollover, press or enable, and
    // each call copies the current enabled flag to File > Export Data, keeping the menu item in
    // step with the button however its state was set.
    exportDataBTN.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        exportDataBTNStateChanged(evt);
      }
    });
    
    exportMainCHECKBOX.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
    exportMainCHECKBOX.setText("Main");
    // Action command "0" (CHART_PREVIEW), letting the shared export check box listener tell the
    // three boxes apart.
    exportMainCHECKBOX.setActionCommand(Integer.toString(CHART_PREVIEW));
    exportMainCHECKBOX.setMargin(new Insets(1,0,0,0));
    exportMainCHECKBOX.setName("exportMainCHECKBOX");
    
    exportOverlappedCHECKBOX.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
    exportOverlappedCHECKBOX.setText("Overlapped");
    exportOverlappedCHECKBOX.setActionCommand(Integer.toString(CHART_ANALYSIS));
    exportOverlappedCHECKBOX.setMargin(new Insets(1,0,0,0));
    exportOverlappedCHECKBOX.setName("exportOverlappedCHECKBOX");
    
    exportRoundedCHECKBOX.setFont(new java.awt.Font("Lucida Grande", 0, 10)); // NOI18N
    exportRoundedCHECKBOX.setText("Rounded");
    // Action command "2", one past CHART_ANALYSIS.
    exportRoundedCHECKBOX.setActionCommand(Integer.toString(CHART_ANALYSIS+1));
    exportRoundedCHECKBOX.setMargin(new Insets(1,0,0,0));
    exportRoundedCHECKBOX.setName("exportRoundedCHECKBOX");
    
    sdSaveBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/save.png"))); // NOI18N
    sdSaveBTN.setText("Save");
    // Enabled later by setRevoltionToSave once the counter is above zero.
    sdSaveBTN.setEnabled(false);
    sdSaveBTN.setMaximumSize(new java.awt.Dimension(150, 55));
    sdSaveBTN.setMinimumSize(new java.awt.Dimension(150, 55));
    sdSaveBTN.setName("sdSaveBTN");
    sdSaveBTN.setPreferredSize(new java.awt.Dimension(150, 55));
    
    sdLoadBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/load.png"))); // NOI18N
    sdLoadBTN.setText("Load");
    sdLoadBTN.setName("sdLoadBTN");
    
    javax.swing.GroupLayout exportDataPNLLayout = new javax.swing.GroupLayout(exportDataPNL);
    exportDataPNL.setLayout(exportDataPNLLayout);
    exportDataPNLLayout.setHorizontalGroup(
      exportDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(exportDataPNLLayout.createSequentialGroup()
        .addGroup(exportDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(exportDataPNLLayout.createSequentialGroup()
            .addComponent(dataExportCSV_RBTN)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(dataExportPDF_RBTN)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(dataExportPNG_RBTN))
          .addGroup(exportDataPNLLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(exportDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, exportDataPNLLayout.createSequentialGroup()
                .addComponent(exportDataBTN, javax.swing.GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(exportDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                  .addComponent(exportMainCHECKBOX, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(exportRoundedCHECKBOX, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(exportOverlappedCHECKBOX, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
              .addGroup(exportDataPNLLayout.createSequentialGroup()
                .addComponent(sdSaveBTN, javax.swing.GroupLayout.PREFERRED_SIZE, 177, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sdLoadBTN, javax.swing.GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE)))))
        .addContainerGap())
    );
    exportDataPNLLayout.setVerticalGroup(
      exportDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(exportDataPNLLayout.createSequentialGroup()
        .addGroup(exportDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(dataExportCSV_RBTN)
          .addComponent(dataExportPDF_RBTN)
          .addComponent(dataExportPNG_RBTN))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(exportDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(exportDataPNLLayout.createSequentialGroup()
            .addComponent(exportMainCHECKBOX, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(exportOverlappedCHECKBOX, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(exportRoundedCHECKBOX, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE))
          .addComponent(exportDataBTN, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(exportDataPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(sdSaveBTN, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(sdLoadBTN, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)))
    );
    
    dataOperationPNL.setBackground(new java.awt.Color(255, 255, 255));
    dataOperationPNL.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Data Operation", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11))); // NOI18N
    dataOperationPNL.setName("dataOperationPNL");
    
    avgCalculationBTN.setBackground(new java.awt.Color(255, 255, 255));
    avgCalculationBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/avg.png"))); // NOI18N
    avgCalculationBTN.setText("Calculate Average");
    // Enabled by updateSelectedRevolutions once a valid revolution is shown and enough rows are
    // selected.
    avgCalculationBTN.setEnabled(false);
    avgCalculationBTN.setMaximumSize(new java.awt.Dimension(150, 55));
    avgCalculationBTN.setMinimumSize(new java.awt.Dimension(150, 55));
    avgCalculationBTN.setName("avgCalculationBTN");
    
    javax.swing.GroupLayout dataOperationPNLLayout = new javax.swing.GroupLayout(dataOperationPNL);
    dataOperationPNL.setLayout(dataOperationPNLLayout);
    dataOperationPNLLayout.setHorizontalGroup(
      dataOperationPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(dataOperationPNLLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(avgCalculationBTN, javax.swing.GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE))
    );
    dataOperationPNLLayout.setVerticalGroup(
      dataOperationPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(dataOperationPNLLayout.createSequentialGroup()
        .addComponent(avgCalculationBTN, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    
    preMarkerPNL.setBackground(new java.awt.Color(255, 255, 255));
    preMarkerPNL.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Marker Operation", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11))); // NOI18N
    preMarkerPNL.setName("preMarkerPNL");
    
    preDeleteMarkersBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/deleteMarkers.png"))); // NOI18N
    preDeleteMarkersBTN.setText("Delete");
    // Enabled by plotMarker when a chart holds at least one marker, and disabled again by
    // deleteMarkers.
    preDeleteMarkersBTN.setEnabled(false);
    preDeleteMarkersBTN.setName("preDeleteMarkersBTN");
    
    // Blue is only a placeholder; initValues replaces it with the default marker colour, and
    // getMarkerColor reads this background as the colour for new markers.
    preMarkerColorPNL.setBackground(java.awt.Color.blue);
    preMarkerColorPNL.setBorder(BorderFactory.createEtchedBorder(null, new java.awt.Color(153, 153, 153)));
    preMarkerColorPNL.setName("preMarkerColorPNL");
    
    javax.swing.GroupLayout preMarkerColorPNLLayout = new javax.swing.GroupLayout(preMarkerColorPNL);
    preMarkerColorPNL.setLayout(preMarkerColorPNLLayout);
    preMarkerColorPNLLayout.setHorizontalGroup(
      preMarkerColorPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 55, Short.MAX_VALUE)
    );
    preMarkerColorPNLLayout.setVerticalGroup(
      preMarkerColorPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 50, Short.MAX_VALUE)
    );
    
    javax.swing.GroupLayout preMarkerPNLLayout = new javax.swing.GroupLayout(preMarkerPNL);
    preMarkerPNL.setLayout(preMarkerPNLLayout);
    preMarkerPNLLayout.setHorizontalGroup(
      preMarkerPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(preMarkerPNLLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(preDeleteMarkersBTN, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(preMarkerColorPNL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    preMarkerPNLLayout.setVerticalGroup(
      preMarkerPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, preMarkerPNLLayout.createSequentialGroup()
        .addGroup(preMarkerPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(preMarkerColorPNL, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(preDeleteMarkersBTN, javax.swing.GroupLayout.PREFERRED_SIZE, 54, Short.MAX_VALUE))
        .addGap(20, 20, 20))
    );
    
    // Analysis tab: the table on the left (at least 195 pixels wide) beside a column of export,
    // data and marker panels; after a fixed 33 pixel gap the chart panel takes the remaining
    // height, and the readout strip sits at the bottom at its preferred height.
    javax.swing.GroupLayout analysisTablePNLLayout = new javax.swing.GroupLayout(analysisTablePNL);
    analysisTablePNL.setLayout(analysisTablePNLLayout);
    analysisTablePNLLayout.setHorizontalGroup(
      analysisTablePNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(analysisTablePNLLayout.createSequentialGroup()
        .addGroup(analysisTablePNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(previewCurrentChart, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(analysisTablePNLLayout.createSequentialGroup()
            .addComponent(revolutionTableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(analysisTablePNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
              .addGroup(analysisTablePNLLayout.createSequentialGroup()
                .addComponent(dataOperationPNL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(preMarkerPNL, javax.swing.GroupLayout.DEFAULT_SIZE, 194, Short.MAX_VALUE))
              .addComponent(exportDataPNL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
        .addContainerGap())
      .addComponent(preCurrentValuesPNL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    analysisTablePNLLayout.setVerticalGroup(
      analysisTablePNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(analysisTablePNLLayout.createSequentialGroup()
        .addGroup(analysisTablePNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
          .addGroup(analysisTablePNLLayout.createSequentialGroup()
            .addComponent(exportDataPNL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(analysisTablePNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
              .addComponent(preMarkerPNL, 0, 87, Short.MAX_VALUE)
              .addComponent(dataOperationPNL, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)))
          .addComponent(revolutionTableScrollPane, 0, 0, Short.MAX_VALUE))
        .addGap(33, 33, 33)
        .addComponent(previewCurrentChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(preCurrentValuesPNL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
    );
    
    // Second tab, index 1, matching TP_MAIN_ANALYSIS_CHART_INDEX.
    visualizationTPNL.addTab(MENU_VIEW_ANALYSIS_TEXT, analysisTablePNL);
    
    statisticsPNL.setName("statisticsPNL");
    
    statisticsChart.setName("statisticsChart");
    
    javax.swing.GroupLayout statisticsChartLayout = new javax.swing.GroupLayout(statisticsChart);
    statisticsChart.setLayout(statisticsChartLayout);
    statisticsChartLayout.setHorizontalGroup(
      statisticsChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 619, Short.MAX_VALUE)
    );
    statisticsChartLayout.setVerticalGroup(
      statisticsChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 224, Short.MAX_VALUE)
    );
    
    relationChart.setName("relationChart");
    
    javax.swing.GroupLayout relationChartLayout = new javax.swing.GroupLayout(relationChart);
    relationChart.setLayout(relationChartLayout);
    relationChartLayout.setHorizontalGroup(
      relationChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 619, Short.MAX_VALUE)
    );
    relationChartLayout.setVerticalGroup(
      relationChartLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 376, Short.MAX_VALUE)
    );
    
    // Statistics tab: the statistics chart keeps its preferred height and the relation chart below
    // it takes any extra height.
    javax.swing.GroupLayout statisticsPNLLayout = new javax.swing.GroupLayout(statisticsPNL);
    statisticsPNL.setLayout(statisticsPNLLayout);
    statisticsPNLLayout.setHorizontalGroup(
      statisticsPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(statisticsChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(relationChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    statisticsPNLLayout.setVerticalGroup(
      statisticsPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(statisticsPNLLayout.createSequentialGroup()
        .addComponent(statisticsChart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(relationChart, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    
    // Third tab, index 2; the Log tab added next becomes index 3.
    visualizationTPNL.addTab(MENU_VIEW_STATISTICS_TEXT, statisticsPNL);
    
    logSPNL.setName("logSPNL");
    
    // Columns and rows only set the text area's preferred size; addLogInfo appends a line per
    // message and the scroll pane shows the overflow.
    logTA.setColumns(20);
    logTA.setRows(5);
    logTA.setName("logTA");
    logSPNL.setViewportView(logTA);
    
    visualizationTPNL.addTab(MENU_VIEW_LOG_TEXT, logSPNL);
    
    recordingPNL.setBackground(new java.awt.Color(255, 255, 255));
    recordingPNL.setBorder(BorderFactory.createEtchedBorder());
    recordingPNL.setName("recordingPNL");
    
    currentTimeTextLBL.setHorizontalAlignment(SwingConstants.LEFT);
    currentTimeTextLBL.setText("Time [h:mm:ss.s]");
    currentTimeTextLBL.setName("currentTimeTextLBL");
    
    currentTimeValueLBL.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
    currentTimeValueLBL.setHorizontalAlignment(SwingConstants.RIGHT);
    // Same H:mm:ss.S shape that the "recorded revolution info changed" handler writes, so the
    // label width does not jump when recording starts.
    currentTimeValueLBL.setText("0:00:00.0");
    currentTimeValueLBL.setName("currentTimeValueLBL");
    
    currentRevolutionTextLBL.setHorizontalAlignment(SwingConstants.LEFT);
    currentRevolutionTextLBL.setText("Revolutions [unit]");
    currentRevolutionTextLBL.setName("currentRevolutionTextLBL");
    
    currentRevolutionValueLBL.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
    currentRevolutionValueLBL.setHorizontalAlignment(SwingConstants.RIGHT);
    currentRevolutionValueLBL.setText("0");
    currentRevolutionValueLBL.setName("currentRevolutionValueLBL");
    
    recordingBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/recordOn.png"))); // NOI18N
    recordingBTN.setText("Record");
    // Kept disabled until a "listener_reading" event with state ON arrives.
    recordingBTN.setEnabled(false);
    recordingBTN.setHorizontalTextPosition(SwingConstants.RIGHT);
    recordingBTN.setMaximumSize(new java.awt.Dimension(150, 55));
    recordingBTN.setMinimumSize(new java.awt.Dimension(150, 55));
    recordingBTN.setName("recordingBTN");
    recordingBTN.setPreferredSize(new java.awt.Dimension(150, 55));
    
    graphAutomaticStopPNL.setBackground(new java.awt.Color(255, 255, 255));
    graphAutomaticStopPNL.setBorder(javax.swing.BorderFactory.createTitledBorder("Automatic stop"));
    graphAutomaticStopPNL.setName("graphAutomaticStopPNL");
    
    recStopTimeRBTN.setBackground(new java.awt.Color(255, 255, 255));
    recordingTypeBGRP.add(recStopTimeRBTN);
    recStopTimeRBTN.setText("Time [sec]");
    recStopTimeRBTN.setName("recStopTimeRBTN");
    
    recStopNoneRBTN.setBackground(new java.awt.Color(255, 255, 255));
    recordingTypeBGRP.add(recStopNoneRBTN);
    recStopNoneRBTN.setText("None");
    recStopNoneRBTN.setName("recStopNoneRBTN");
    
    recStopRevolutionRBTN.setBackground(new java.awt.Color(255, 255, 255));
    recordingTypeBGRP.add(recStopRevolutionRBTN);
    recStopRevolutionRBTN.setText("Revolutions [u]");
    recStopRevolutionRBTN.setName("recStopRevolutionRBTN");
    
    // SpinnerNumberModel(value 10, minimum 1, maximum 9999, step 1); the "recording info changed"
    // handler writes the model's value into it.
    recStopValueSPN.setModel(new SpinnerNumberModel(10, 1, 9999, 1));
    recStopValueSPN.setName("recStopValueSPN");
    
    javax.swing.GroupLayout graphAutomaticStopPNLLayout = new javax.swing.GroupLayout(graphAutomaticStopPNL);
    graphAutomaticStopPNL.setLayout(graphAutomaticStopPNLLayout);
    graphAutomaticStopPNLLayout.setHorizontalGroup(
      graphAutomaticStopPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(graphAutomaticStopPNLLayout.createSequentialGroup()
        .addGroup(graphAutomaticStopPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(recStopValueSPN, javax.swing.GroupLayout.PREFERRED_SIZE, 121, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(recStopNoneRBTN, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
          .addComponent(recStopTimeRBTN, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
          .addComponent(recStopRevolutionRBTN, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    // Radio buttons stacked in the order None, Revolutions, Time, followed by the value spinner.
    graphAutomaticStopPNLLayout.setVerticalGroup(
      graphAutomaticStopPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(graphAutomaticStopPNLLayout.createSequentialGroup()
        .addComponent(recStopNoneRBTN)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(recStopRevolutionRBTN)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(recStopTimeRBTN)
        .addGap(11, 11, 11)
        .addComponent(recStopValueSPN, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
    );
    
    settings.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/settings.png"))); // NOI18N
    settings.setText("Settings");
    settings.setName("settings");
    
    resetRevCounter.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/reset.png"))); // NOI18N
    resetRevCounter.setText("Reset");
    resetRevCounter.setMaximumSize(new java.awt.Dimension(150, 55));
    resetRevCounter.setMinimumSize(new java.awt.Dimension(150, 55));
    resetRevCounter.setName("resetRevCounter");
    resetRevCounter.setPreferredSize(new java.awt.Dimension(150, 55));
    
    // Horizontal scrolling is off and the text area wraps lines, so long notes grow downwards
    // inside the scroll pane.
    recNoteSPNL.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    recNoteSPNL.setName("recNoteSPNL");
    
    recNoteTXTA.setColumns(20);
    recNoteTXTA.setLineWrap(true);
    recNoteTXTA.setRows(5);
    recNoteTXTA.setName("recNoteTXTA");
    recNoteSPNL.setViewportView(recNoteTXTA);
    
    recRevolutionNoteLBL.setHorizontalAlignment(SwingConstants.LEFT);
    recRevolutionNoteLBL.setText("Notes:");
    recRevolutionNoteLBL.setName("recRevolutionNoteLBL");
    
    // Recording side panel: one column of buttons, the automatic stop panel, time and revolution
    // readouts and the notes area, which takes any extra height, with Settings at the bottom.
    javax.swing.GroupLayout recordingPNLLayout = new javax.swing.GroupLayout(recordingPNL);
    recordingPNL.setLayout(recordingPNLLayout);
    recordingPNLLayout.setHorizontalGroup(
      recordingPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(recordingPNLLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(recordingPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(currentRevolutionTextLBL, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
          .addComponent(recRevolutionNoteLBL)
          .addComponent(currentTimeValueLBL, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
          .addComponent(recordingBTN, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
          .addComponent(resetRevCounter, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
          .addComponent(graphAutomaticStopPNL, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(currentTimeTextLBL, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
          .addComponent(currentRevolutionValueLBL, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
          .addComponent(settings, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
          .addComponent(recNoteSPNL, javax.swing.GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE))
        .addContainerGap())
    );
    recordingPNLLayout.setVerticalGroup(
      recordingPNLLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(recordingPNLLayout.createSequentialGroup()
        .addComponent(recordingBTN, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(resetRevCounter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(graphAutomaticStopPNL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(currentTimeTextLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(currentTimeValueLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(currentRevolutionTextLBL)
        .addGap(2, 2, 2)
        .addComponent(currentRevolutionValueLBL)
        .addGap(18, 18, 18)
        .addComponent(recRevolutionNoteLBL)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(recNoteSPNL, javax.swing.GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(settings))
    );
    
    statusBarLBL.setBackground(new java.awt.Color(153, 153, 153));
    // Placeholder text until the first updateStatusbar call; the timer then clears each message
    // after its timeout.
    statusBarLBL.setText("<Status Bar>");
    statusBarLBL.setToolTipText("Status Bar");
    statusBarLBL.setName("statusBarLBL");
    
    // Starts with the red LED until a "listener_connected" or "listener_reading" event sets the
    // icon.
    connectionStatusLBL.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/led_red.png"))); // NOI18N
    connectionStatusLBL.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
    connectionStatusLBL.setName("connectionStatusLBL");
    // Clicking the connection LED opens the Log tab, where connection messages are written.
    connectionStatusLBL.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        connectionStatusLBLMouseClicked(evt);
      }
    });
    
    // Root layout: on the left the tab pane above a status row (connection LED, bell icon, 451
    // pixel status text); on the right the recording panel, fixed at 188 pixels wide and spanning
    // the full height.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(12, 12, 12)
            .addComponent(connectionStatusLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(cadenceBellLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(statusBarLBL, javax.swing.GroupLayout.PREFERRED_SIZE, 451, javax.swing.GroupLayout.PREFERRED_SIZE))
          .addComponent(visualizationTPNL, javax.swing.GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(recordingPNL, javax.swing.GroupLayout.PREFERRED_SIZE, 188, javax.swing.GroupLayout.PREFERRED_SIZE))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addComponent(visualizationTPNL, javax.swing.GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(connectionStatusLBL)
          .addComponent(cadenceBellLBL)
          .addComponent(statusBarLBL)))
      .addComponent(recordingPNL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    
    // pack sizes the frame from the preferred sizes set above; the constructor maximises the
    // window afterwards.
    pack();
  }

  private javax.swing.JComboBox getRsGraphAnalysisCBOX() 
  {
    return rsGraphAnalysisCBOX;
  }
  /**
   * Goes through setCurrentView rather than selecting the tab directly, so the coordinate readouts
   * are reset as well.
   */
  private void connectionStatusLBLMouseClicked(MouseEvent evt) {
    setCurrentView(TP_MAIN_LOG_INDEX);
  }
  
  /**
   * The event source is the Export button, the only component this listener is attached to.
   */
  private void exportDataBTNStateChanged(javax.swing.event.ChangeEvent evt)
  {
    boolean status = ((JButton)evt.getSource()).isEnabled();
    getJMenuBar().getMenu(MENU_EXPORT_DATA_MENU_INDEX).getMenuComponent(MENU_EXPORT_DATA_SUB_MENU_INDEX).setEnabled(status);
  }

  /**
   * The status bar timer is one-shot: it clears the text STATUSBAR_DEFAULT_MS_TIMEOUT milliseconds
   * after it is started. updateStatusbar restarts it on every message, so with a timeout T,
   * messages at 0 s and 2 s leave the bar cleared at 2 s + T.
   */
  private void initTimers()
  {
    statusBarTimer = new javax.swing.Timer(Constants.STATUSBAR_DEFAULT_MS_TIMEOUT, new ActionListener(){
     public void actionPerformed(ActionEvent e) 
     {
       statusBarLBL.setText("");
       statusBarTimer.stop();
     }
    });
    statusBarTimer.setRepeats(false);
  }

  public JFrame getFrame() 
  {
    return this;
  }

  /**
   * The controller given to the constructor must be a MainController, because the constructor
   * already calls this cast for setView and the listener setup.
   */
  public MainController getController()
  {
    return (MainController)controller;
  }

  /**
   * Called back by the controller with the mixed vector described at AL_RBTN_RECORDING_TYPE_INDEX.
   * The three automatic stop radio buttons share the action listener in slot 0.
   */
  public void addEventListeners(Vector<EventListener> el)
  {
    recStopTimeRBTN.addActionListener((ActionListener) el.get(AL_RBTN_RECORDING_TYPE_INDEX));
    recStopNoneRBTN.addActionListener((ActionListener) el.get(AL_RBTN_RECORDING_TYPE_INDEX));
    recStopRevolutionRBTN.addActionListener((ActionListener) el.get(AL_RBTN_RECORDING_TYPE_INDEX));
    recStopValueSPN.addChangeListener((ChangeListener) el.get(CL_REC_REVOLUTION_VALUE_SPN_INDEX));
    revolutionsTBL.addModelListener((TableModelListener)el.get(TML_REVOLUTION_TABLE_MODEL_INDEX));
    // The selection listener is given the table before being registered, so the table reference is
    // in place by the time the first selection event arrives.
    MainController.RevolutionTable_ListSelectionListener revTableSelectionListener = 
    (MainController.RevolutionTable_ListSelectionListener)el.get(LSL_REVOLUTION_TABLE_SELECION_INDEX);
    revTableSelectionListener.setTable(revolutionsTBL);
    revolutionsTBL.addSelectionListener(revTableSelectionListener);

  }

  /**
   * Each button gets the listener in its slot. rsGraphTypeCBOX ends up with two action listeners,
   * the controller's entry and previewChart itself, so a unit change reaches both.
   */
  public void addActionListener(Vector<ActionListener> al)
  {
    recordingBTN.addActionListener(al.get(AL_BTN_RECORDING_INDEX));
    settings.addActionListener(al.get(AL_BTN_SETTINGS_INDEX));
    resetRevCounter.addActionListener(al.get(AL_BTN_RESET_REV_COUNTER_INDEX));
    preDeleteMarkersBTN.addActionListener(al.get(AL_BTN_DELETE_MARKERS_INDEX));
    sdSaveBTN.addActionListener(al.get(AL_BTN_DATA_SAVE_INDEX));
    exportDataBTN.addActionListener(al.get(AL_BTN_DATA_EXPORT_INDEX));
    dataExportCSV_RBTN.addActionListener(al.get(AL_RBTN_EXPORT_DATA_INDEX));
    dataExportPNG_RBTN.addActionListener(al.get(AL_RBTN_EXPORT_DATA_INDEX));
    dataExportPDF_RBTN.addActionListener(al.get(AL_RBTN_EXPORT_DATA_INDEX));
    
    rsGraphTypeCBOX.addActionListener(al.get(AL_CBOX_CHART_TYPE_INDEX));
    // The analysis combo box notifies analysisChart directly instead of a controller listener.
    rsGraphAnalysisCBOX.addActionListener(analysisChart);
    sdLoadBTN.addActionListener(al.get(AL_BTN_DATA_LOAD));
    exportMainCHECKBOX.addActionListener(al.get(AL_CHECKBOX_EXPORTWHAT_INDEX));
    exportOverlappedCHECKBOX.addActionListener(al.get(AL_CHECKBOX_EXPORTWHAT_INDEX));
    exportRoundedCHECKBOX.addActionListener(al.get(AL_CHECKBOX_EXPORTWHAT_INDEX));
    avgCalculationBTN.addActionListener(al.get(AL_BTN_AVG_CALCULATION));
    rsGraphTypeCBOX.addActionListener(previewChart);
  }

  /**
   * Only the marker colour swatch receives a mouse listener from the vector.
   */
  public void addMouseListener(Vector<MouseListener> ml) 
  {
    preMarkerColorPNL.addMouseListener(ml.get(ML_PNL_MARKER_COLOR_INDEX));
  }

  public void addChangeListener(Vector<ChangeListener> cl) 
  {
    // The tab pane's change listener hears every tab switch, including clicks on the tabs
    // themselves, which do not pass through setCurrentView.
    visualizationTPNL.addChangeListener(cl.get(CL_VISUALIZATIONTPNL_CHANGED));
  }

  public void addItemListener(Vector<ItemListener> il) 
  {
  }

  /**
   * The key adapter on the notes area receives the user's typing; the model's "recording text
   * changed" event writes text back through propertyChange.
   */
  public void addKeyAdapters(Vector<KeyAdapter> ka)
  {
    recNoteTXTA.addKeyListener(ka.get(KA_TXTA_UPDATE_REC_NOTE_INDEX));
  }

  /**
   * Attaches one listener to every menu and to every JMenuItem one level below it, which includes
   * the cadence bell JCheckBoxMenuItem; separators fail the instanceof test and are skipped. Items
   * nested inside a submenu would not be reached, since the loop goes only one level deep.
   */
  public void addMenuListener(ActionListener listener) 
  {
    int menuCount = getJMenuBar().getMenuCount();
    
    for(int i = 0; i < menuCount; i++)
    {
      // JMenuBar.getMenu returns null when the component at that position is not a JMenu; the else
      // branch then treats that bar component directly as a JMenuItem.
      if(getJMenuBar().getMenu(i) != null)
      {
        int componentCount = getJMenuBar().getMenu(i).getMenuComponentCount();
        // The menu object itself is given the listener as well as the items it contains.
        getJMenuBar().getMenu(i).addActionListener(listener);
        for(int j = 0; j < componentCount; j++)
        {
          JComponent comp = (JComponent)getJMenuBar().getMenu(i).getMenuComponent(j);
          if(comp instanceof JMenuItem)
          {
            ((JMenuItem)comp).addActionListener(listener);
          }
        }
      }
      else
      {
        ((JMenuItem)getJMenuBar().getComponent(i)).addActionListener(listener);
      }
    }
  }

  /**
   * Switching tabs through this method also puts the coordinate readouts back to the placeholder,
   * so values from the previous chart do not linger.
   */
  public void setCurrentView(int index)
  {
    visualizationTPNL.setSelectedIndex(index);
    resetTrackingInfo();
  }

  public int getCurrentView() 
  {
    return visualizationTPNL.getSelectedIndex();
  }

  /**
   * Only CHOOSE_OVERLAPPED and CHOOSE_ROUNDED are accepted. They select the first or second entry
   * of the analysis combo box, which is OVERLAP or ROUNDED. Any other value leaves the selection
   * untouched.
   */
  public void switchGraph(int type)
  {
    if((type == Constants.CHOOSE_OVERLAPPED) || (type == Constants.CHOOSE_ROUNDED))
    {
      getRsGraphAnalysisCBOX().setSelectedIndex(type);
    }
  }

  /**
   * Dispatches on the property name fired by the model; each branch casts getNewValue to the type
   * that event carries. The whole chain sits in one try, so an exception from any branch is logged
   * and printed here instead of propagating back to the code that fired the event.
   */
  public void propertyChange(PropertyChangeEvent property)
  {
    try
    {
      if(property.getPropertyName() == "listener_connected")
      {
        // With a device named D1, state OFF gives "Device D1 " followed by the connection timeout
        // text and a full stop, and any other state gives "Device D1 connected." The LED turns
        // green only for ON; otherwise it is red.
        Types.State state = (Types.State) property.getNewValue();
        String message = state == Types.State.OFF ?
                String.format("Device %s %s.",sm.getDeviceDefault().getName(), Constants.LISTENER_MESSAGE_DEVICE_CONNECTION_TIMEOUT) :
                String.format("Device %s %s.", sm.getDeviceDefault().getName(), "connected");
        String image = "/de/elvivan/images/" + (state == Types.State.ON ? IMG_LAB_CADENDE_LED_ON : IMG_LAB_CADENDE_LED_OFF);
        connectionStatusLBL.setIcon(new javax.swing.ImageIcon(getClass().getResource(image)));
        addLogInfo(message);
        updateStatusbar(message);
      }
      else if (property.getPropertyName() == "listener_reading")
      {
        // Reading state drives the Record button and the Record menu item together: both are
        // enabled only while the state is ON. When reading stops the LED switches to the danger
        // image rather than red, and a read timeout message is logged.
        Types.State state = (Types.State) property.getNewValue();
        recordingBTN.setEnabled(state == Types.State.ON);
        getJMenuBar().getMenu(MENU_START_RECORDING_MENU_INDEX).getMenuComponent(MENU_START_RECORDING_SUB_MENU_INDEX).setEnabled(state == Types.State.ON);
        String message = state == Types.State.OFF ?
                String.format("Device %s %s.",sm.getDeviceDefault().getName(), Constants.LISTENER_MESSAGE_DEVICE_READ_TIMEOUT) :
                String.format("Device %s %s.",sm.getDeviceDefault().getName(), "reading");

        connectionStatusLBL.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + (state == Types.State.ON ? IMG_LAB_CADENDE_LED_ON : IMG_LAB_CONNECTION_DANGER))));
        addLogInfo(message);
        updateStatusbar(message);
      }
      else if(property.getPropertyName() == "recording")
      {
        // The menu item is looked up by position (menu 1, item 0) so it can be switched in step
        // with the record button.
        RecordingEvent value = (RecordingEvent)property.getNewValue();
        JMenuItem recMenu = (JMenuItem)getJMenuBar().getMenu(MENU_START_RECORDING_MENU_INDEX).getMenuComponent(MENU_START_RECORDING_SUB_MENU_INDEX);
        String message;
        // Starting a recording resets the counters to zero, swaps the table for the animated
        // label, clears the table selection and all markers, and disables Save, Export and the
        // Save Data menu item until the recording ends.
        if(value.isState()) //Recording ON
        {
          recordingBTN.setText(RECORDING_BTN_STOP);
          recordingBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + IMG_BTN_RECORD_OFF)));
          currentRevolutionValueLBL.setText("0");
          currentTimeValueLBL.setText("0:00:00.0");
          recMenu.setText(RECORDING_BTN_STOP);
          recMenu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + IMG_MENU_RECORD_OFF)));
          message = String.format("Device %s %s.", sm.getDeviceDefault().getName(), "recording");
          revolutionTableScrollPane.setViewportView(RECORDING_JLABEL);
          revolutionsTBL.clearSelection();
          deleteMarkers();
          sdSaveBTN.setEnabled(false);
          exportDataBTN.setEnabled(false);
          // Menu 0 item 1 is Save Data; setRevoltionToSave is what enables it again.
          getJMenuBar().getMenu(MENU_EXPORT_DATA_MENU_INDEX).getMenuComponent(MENU_SAVE_DATA_SUB_MENU_INDEX).setEnabled(false);
        }
        else//Recording OFF
        {
          recordingBTN.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + IMG_BTN_RECORD_ON)));
          // On stop, the table content is refreshed before the table is put back into the scroll
          // pane; the argument false is passed to refreshContent.
          revolutionsTBL.refreshContent(false);
          recordingBTN.setText(RECORDING_BTN_START);
          recMenu.setText(RECORDING_BTN_START);
          recMenu.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + IMG_MENU_RECORD_ON)));
          
          try
          {
            // Errors while swapping the viewport back are only printed, so the stop message below
            // is still built and shown.
            revolutionTableScrollPane.setViewportView(revolutionsTBL);
          }catch(Exception e){e.printStackTrace();}
          
          // Built from the two labels that "recorded revolution info changed" keeps current, for
          // example "Recording stopped (12 revolutions[s] on 0:01:05.3)".
          message = String.format("Recording stopped (%s revolutions[s] on %s)",
                                        currentRevolutionValueLBL.getText(),
                                        currentTimeValueLBL.getText());
          // Appended only when getMaxTorque returns a revolution. With index 7, torque 45.678 and
          // angle 92.3 the suffix reads " - Max torque on revolution index 7 [45.68 Nm at 92.30
          // deg.]".
          RevolutionInfo revInfo = value.getValue().getMaxTorque();
          if(revInfo != null)
          {
             message += String.format(" - Max torque on revolution index %d [%.2f Nm at %.2f deg.]", 
                                      revInfo.getIndex(), revInfo.getMaxTorque().getValue(),
                                      revInfo.getMaxTorque().getAngle());
          }
        }
        addLogInfo(message);
        updateStatusbar(message);
      }
      else if(property.getPropertyName() == "recorded revolution info changed")
      {
        RecordedRevolution value = (RecordedRevolution)property.getNewValue();
        currentRevolutionValueLBL.setText(Integer.toString(value.getCounter()));
        // Elapsed milliseconds are formatted as a UTC instant, so no local time zone offset is
        // added. 65300 ms gives "0:01:05.3"; because H is the hour of day, 90,000,000 ms (25
        // hours) wraps round to "1:00:00.0".
        currentTimeValueLBL.setText(new DateTime(value.getMsecs(), DateTimeZone.UTC).toString("H:mm:ss.S"));
      }
      else if(property.getPropertyName() == "recording info changed")
      {
        RecordingInfo value = (RecordingInfo)property.getNewValue();
        // Selects the radio button matching the automatic stop type; the value spinner is editable
        // only for TIME and REVOLUTION. Any other type leaves both the radio buttons and the
        // spinner's enabled state untouched.
        switch (value.getType())
        {
          case NONE:
            recStopNoneRBTN.setSelected(true);
            recStopValueSPN.setEnabled(false);
            break;
          case TIME:
            recStopTimeRBTN.setSelected(true);
            recStopValueSPN.setEnabled(true);
            break;
          case REVOLUTION:
            recStopRevolutionRBTN.setSelected(true);
            recStopValueSPN.setEnabled(true);
            break;
          default:
            break;
        }
        // Set whatever the type; a value outside the spinner's 1 to 9999 range makes
        // SpinnerNumberModel throw IllegalArgumentException, which the outer catch logs.
        recStopValueSPN.setValue(value.getValue());
      }
      else if(property.getPropertyName() == "recording text changed")
      {
        String text = (String)property.getNewValue();
        // Replaces the whole notes text with the model's copy.
        recNoteTXTA.setText(text);
      }
      else if(property.getPropertyName() == "general_message")
      {
        // General and warning messages are handled the same way: appended to the log and shown on
        // the status bar.
        String message = (String)property.getNewValue();
        addLogInfo(message);
        updateStatusbar(message);
      }
      else if(property.getPropertyName() == "warning_message")
      {
        String message = (String)property.getNewValue();
        addLogInfo(message);
        updateStatusbar(message);
      }
      else if(property.getPropertyName() == "revolution_reset_counter")
      {
        // A counter reset empties the five charts and refreshes the table, with false passed to
        // refreshContent, then logs the reset; it writes nothing to the status bar.
        revolutionsTBL.refreshContent(false);
        mainChart.resetData();
        previewChart.resetData();
        analysisChart.resetData();
        statisticsChart.resetData();
        relationChart.resetData();
        addLogInfo("Revolution counter resetted.");
      }
      else if(property.getPropertyName() == "recorded_revolution_new_value")
      {
        // Live revolutions are drawn on the main chart and fed to the big readouts only when they
        // carry revolution values; an entry without values is ignored.
        RevolutionInfo revInfo = (RevolutionInfo)property.getNewValue();
        RevolutionValues revValue = revInfo.getRevValues();
        if(revValue != null)
        {
          mainChart.plotTrace(revInfo, false, getRevolutionColor(revInfo.getIndex()));
          updateOnlineData(revInfo);
        }
      }
      else if(property.getPropertyName() == "avg_revolution_new_value")
      {
        RevolutionInfo revInfo = (RevolutionInfo) property.getNewValue();
        // For a valid average the table is refreshed, with true passed to refreshContent, and its
        // first row is selected; otherwise the revolution's note is shown in an error dialog and
        // the selection is cleared.
        if(revInfo.isValid())
        {
          revolutionsTBL.refreshContent(true);
          revolutionsTBL.selectRow(0);
        }
        else
        {
          SrmGlobal.showErrorMessage(String.format("%s", revInfo.getNote()),"Error on AVG calculation");
          revolutionsTBL.clearSelection();
        }
      }
      else if(property.getPropertyName() == "free_revolution_new_value")
      {
        // Same handling as "recorded_revolution_new_value": plotted on the main chart and shown in
        // the readouts only when values are present.
        RevolutionInfo revInfo = (RevolutionInfo) property.getNewValue();
        RevolutionValues revValue = revInfo.getRevValues();
        if(revValue != null)
        {
          mainChart.plotTrace(revInfo, false, getRevolutionColor(revInfo.getIndex()));
          updateOnlineData(revInfo);
        }
      }
      else if(property.getPropertyName() == "revolution to save counter")
      {
        // Routed through the setter so the Save button, its caption, the Save Data menu item and
        // the table header checkbox are all updated.
        int value = ((Integer)property.getNewValue()).intValue();
        setRevoltionToSave(value);
      }
      else if(property.getPropertyName() == "save data dialog")
      {
        SaveDataInfo sri = (SaveDataInfo)property.getNewValue();
        // A message is shown only once the dialog state is false and a non-zero count is reported;
        // for example a count of 3 gives "Succesfully saved 3 revolutions". A count of 0 produces
        // no message.
        if(!sri.isState())
        {
          if(sri.getValue() != 0)//Some revolutions saved successfully
          {
            String message = String.format("Succesfully saved %d revolutions", sri.getValue());
            SrmGlobal.showInfoMessage(message);
            addLogInfo(message);
          }
        }
      }
      else if(property.getPropertyName() == "data loaded")
      {
        LoadedDataInfo ldi = (LoadedDataInfo)property.getNewValue();
        // %3$ reuses the third argument (the load date) for each date field: abbreviated weekday,
        // abbreviated month, two-digit day and the HH:MM:SS time, so five revolutions from a file
        // give "5 revolution[s] loaded from <absolute path> (<weekday> <month> <day> h:<time>)".
        String message = String.format("%d revolution[s] loaded from %s (%3$ta %3$tb %3$td h:%3$tT)", 
                                          ldi.getNumber(), ldi.getFile().getAbsoluteFile(), ldi.getDate());
        revolutionsTBL.refreshContent(false);
        // The header save checkbox is ticked when every loaded row is marked for saving, that is
        // when the row count equals the table's save counter.
        updateRevolutionHeader(getRevolutionsTBL().getRowCount() == getRevolutionsTBL().getRevolutionToSaveCounter());
        SrmGlobal.showInfoMessage(message);
        addLogInfo(message);
      }
      else if(property.getPropertyName() == "revolution info changed")
      {
        // Markers are cleared after the table refresh because the revolution data they were placed
        // against has changed.
        revolutionsTBL.refreshContent(true);
        deleteMarkers();
      }
      else if(property.getPropertyName() == "stats_new_entry")
      {
        StatisticElement elem = (StatisticElement)property.getNewValue();
        statisticsChart.plotData(elem);
      }
      else if(property.getPropertyName() == "stats_new_relation")
      {
        RevolutionInfo revInfo = (RevolutionInfo)property.getNewValue();
        // Cadence is cast to int, so 89.9 is plotted as 89; power is passed as is.
        relationChart.addRelationInfo((int)revInfo.getCadence(), revInfo.getPower());
      }
      else if(property.getPropertyName() == "export type")
      {
        // Selects the radio button for the export type. The chart check boxes are enabled only for
        // PNG and PDF, matching setExportButtonEnable, where CSV alone is enough to enable export.
        Types.ExportType value = (Types.ExportType)property.getNewValue();
        switch (value)
        {
          case CSV:
            dataExportCSV_RBTN.setSelected(true);
            break;
          case PNG:
            dataExportPNG_RBTN.setSelected(true);
            break;
          case PDF:
            dataExportPDF_RBTN.setSelected(true);
            break;
        }
        setExportButtonEnable(value);
        exportMainCHECKBOX.setEnabled(value != Types.ExportType.CSV);
        exportOverlappedCHECKBOX.setEnabled(value != Types.ExportType.CSV);
        exportRoundedCHECKBOX.setEnabled(value != Types.ExportType.CSV);
      }
      else if(property.getPropertyName() == "update export what")
      {
        ExportWhat tmp = (ExportWhat)property.getNewValue();
        // Export is enabled only when at least one chart is ticked and a table row is selected;
        // the three check boxes are then set to mirror the model's choice.
        if((tmp.anythingSelected()) && (revolutionsTBL.getSelectedRow() != RevolutionTable.NO_ROW_SELECTED))
        {
          exportDataBTN.setEnabled(true);
        }
        else
        {
          exportDataBTN.setEnabled(false);
        }
        exportMainCHECKBOX.setSelected(tmp.isMain());
        exportOverlappedCHECKBOX.setSelected(tmp.isOverlapped());
        exportRoundedCHECKBOX.setSelected(tmp.isRounded());
      }
      else if(property.getPropertyName() == "exporting_process")
      {
        boolean running = ((Boolean)property.getNewValue()).booleanValue();
        // Passing null to setCursor drops the frame's own cursor, so the wait cursor disappears
        // once the model reports the export has finished.
        setCursor(running ? java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR) : null);
      }
      else if(property.getPropertyName() == "avg_calculartor")
      {
        boolean running = ((Boolean)property.getNewValue()).booleanValue();
        // The header checkbox is resynchronised on every start and end of an average calculation,
        // alongside the wait cursor.
        updateRevolutionHeader(getRevolutionsTBL().getRowCount() == getRevolutionsTBL().getRevolutionToSaveCounter());
        setCursor(running ? java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR) : null);
      }
      else if(property.getPropertyName() == "torque_scale_value")
      {
        int value = ((Integer)property.getNewValue()).intValue();
        // Rescales the torque axis of the main chart only.
        mainChart.setTorqueScale(value);
      }
    }catch(Exception ex)
    {
      // Catches every exception raised by the branches above, so a bad value fails only the event
      // it came with.
      log.error("************************* EXCEPTION " + ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * Acts only when a table row is selected; with no selection the button keeps its current state.
   * For example with a row selected and PNG chosen but no chart ticked the button is disabled,
   * while CSV enables it whatever the check boxes show.
   */
  private void setExportButtonEnable(Types.ExportType value)
  {
    if(revolutionsTBL.getSelectedRow() != RevolutionTable.NO_ROW_SELECTED)
    {
      if(((value == Types.ExportType.CSV) || exportMainCHECKBOX.isSelected() || 
         exportOverlappedCHECKBOX.isSelected() || exportRoundedCHECKBOX.isSelected()))
      {
        exportDataBTN.setEnabled(true);
      }
      else
      {
        exportDataBTN.setEnabled(false);
      }
    }
  }

  /**
   * Power is printed as an integer; torque and cadence use %3.0f, which rounds to no decimals and
   * pads to three characters, so 85.6 becomes " 86". If the bell is on, the system beep sounds
   * once for every revolution shown.
   */
  private void updateOnlineData(RevolutionInfo revInfo)
  {
    currentPowerValueLBL.setText(Integer.toString(revInfo.getPower()));
    currentTorqueValueLBL.setText(String.format("%3.0f", revInfo.getTorque()));
    currentCadenceValueLBL.setText(String.format("%3.0f", revInfo.getCadence()));
    if(getCadenceBellStatus())
    {
      java.awt.Toolkit.getDefaultToolkit().beep();
    }
  }
  
  /**
   * Clears markers on both analysis charts together, since a single delete button serves them
   * both.
   */
  public void deleteMarkers()
  {
    preDeleteMarkersBTN.setEnabled(false);
    previewChart.clearMarkers();
    analysisChart.clearMarkers();
  }
  
  /**
   * Every status message restarts the one-shot timer, so the latest message stays for the full
   * timeout.
   */
  private void updateStatusbar(String message)
  {
    statusBarLBL.setText(message);
    statusBarTimer.restart();
  }

  public int getRevoltionToSave()
  {
    return revoltionToSave;
  }

  /**
   * Updates the counter and everything derived from it: with 3 revolutions marked, Save reads
   * "Save [3]" and is enabled along with the Save Data menu item; with 0 it reads "Save [0]" and
   * both are disabled. The header checkbox is ticked when the counter equals the table's row
   * count, for example 5 of 5.
   */
  public void setRevoltionToSave(int number)
  {
    revoltionToSave = number;
    sdSaveBTN.setEnabled(getRevoltionToSave() > 0);
    sdSaveBTN.setText(String.format("Save [%d]", getRevoltionToSave()));
    getJMenuBar().getMenu(MENU_EXPORT_DATA_MENU_INDEX).getMenuComponent(MENU_SAVE_DATA_SUB_MENU_INDEX).setEnabled(getRevoltionToSave() > 0);
    updateRevolutionHeader(number == getRevolutionsTBL().getRowCount());
  }

  /**
   * The header renderer of the save column must be a CheckBoxHeaderRenderer, or the cast throws
   * ClassCastException.
   */
  private void updateRevolutionHeader(boolean status)
  {
    //Column whose header holds the "save" check box
    TableColumn tc = getRevolutionsTBL().getColumnModel().getColumn(RevolutionInfo.IDX_TO_SAVE);
    ((CheckBoxHeaderRenderer)tc.getHeaderRenderer()).setSelected(status);
    // Changing the renderer's selection does not redraw the header by itself, so it is repainted
    // explicitly.
    getRevolutionsTBL().getTableHeader().repaint();
  }
  
  public boolean getCadenceBellStatus()
  {
    return cadenceBellStaus;
  }

  /**
   * The flag is read by updateOnlineData for each revolution. The menu text names the next action,
   * so with the bell on the item reads "Disable Cadence Bell", and the status icon switches
   * between the two beep images.
   */
  public void setCadenceBellStatus(boolean status)
  {
    cadenceBellStaus = status;
    JMenuItem menu = (JMenuItem)getJMenuBar().getMenu(MENU_CADENCE_BELL_MENU_INDEX).getMenuComponent(MENU_CADENCE_BELL_SUB_MENU_INDEX);
    menu.setText(status ? MENU_DISABLE_CADENCE_BELL_TEXT : MENU_ENABLE_CADENCE_BELL_TEXT);
    cadenceBellLBL.setIcon(status ? new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + IMG_LAB_CADENDE_BEEP_ON)) :
                                    new javax.swing.ImageIcon(getClass().getResource("/de/elvivan/images/" + IMG_LAB_CADENDE_BEEP_OFF)));
  }

  /**
   * The combo box holds Types.ChartType items only, so the cast holds for any selection.
   */
  public Types.ChartType getPreviewChartType()
  {
    return (Types.ChartType)rsGraphTypeCBOX.getSelectedItem();
  }

  public Types.ChartType getAnalysisChartType()
  {
    return (Types.ChartType)rsGraphAnalysisCBOX.getSelectedItem();
  }

  /**
   * Selecting a new preview unit clears all markers so none stay over a trace drawn in a different
   * unit, and posts a status message naming the selected type.
   */
  public void setChartType(Types.ChartType type) 
  {
    rsGraphTypeCBOX.setSelectedItem(type);
    deleteMarkers();
    updateStatusbar("Previex char set to " + getPreviewChartType());
  }

  /**
   * Same as setChartType but for the analysis combo box; markers on both charts are cleared.
   */
  public void setAnalysisChartType(Types.ChartType type)
  {
    rsGraphAnalysisCBOX.setSelectedItem(type);
    deleteMarkers();
    updateStatusbar("Previex char set to " + getAnalysisChartType());
  }

  /**
   * The swatch panel's background is the only place the marker colour is stored; setMarkerColor
   * writes it and plotMarker reads it.
   */
  public Color getMarkerColor()
  {
    return preMarkerColorPNL.getBackground();
  }

  public void setMarkerColor(Color color)
  {
    preMarkerColorPNL.setBackground(color);
  }
  
  /**
   * Average calculation is enabled only for a valid revolution with at least AVG_MIN_REVS_REQUIRED
   * table rows selected, and export only for a valid revolution that checkCSV accepts. A valid
   * revolution is drawn on both analysis charts in its configured colour; an invalid one empties
   * both charts and removes the markers.
   */
  public void updateSelectedRevolutions(RevolutionInfo revInfo, boolean single)
  {
    avgCalculationBTN.setEnabled((revInfo.isValid()) && (revolutionsTBL.getSelectedRowCount() >= Constants.AVG_MIN_REVS_REQUIRED));
    exportDataBTN.setEnabled((revInfo.isValid()) && checkCSV());
    if(revInfo.isValid())
    {
      previewChart.plotTrace(revInfo, single, getRevolutionColor(revInfo.getIndex()));
      analysisChart.plotTrace(revInfo, single, getRevolutionColor(revInfo.getIndex()));
    }
    else
    {
      previewChart.resetData();
      analysisChart.resetData();
      deleteMarkers();
    }
  }
  
  /**
   * With CSV selected, the answer depends only on whether a table row is selected. With PNG or PDF
   * it depends only on whether any chart box is ticked: Main ticked gives true, nothing ticked
   * gives false, and no row check is made in that case.
   */
  private boolean checkCSV()
  {
    if(dataExportCSV_RBTN.isSelected())
    {
      if(revolutionsTBL.getSelectedRow() != RevolutionTable.NO_ROW_SELECTED)
        return true;
      else
        return false;
    }
    
    if(!dataExportCSV_RBTN.isSelected() && 
      (exportMainCHECKBOX.isSelected() || 
       exportOverlappedCHECKBOX.isSelected() || 
       exportRoundedCHECKBOX.isSelected()))
    {
      return true;
    }
    return false;
  }
  
  private Color getRevolutionColor(int index)
  {
    // Colours cycle through the configured revolution entries starting from index 1. With 4
    // entries, index 1 uses entry 0, index 4 entry 3, index 5 entry 0 again and index 6 entry 1.
    // The index must be at least 1, since Java's remainder keeps the sign and index 0 would ask
    // for entry -1.
    return sm.getRevolutions().elementAt((index - 1)%sm.getRevolutionsSize()).getColor();
  }

  /**
   * Appends one timestamped line by rebuilding the whole log text. HH is the 24-hour field, so an
   * afternoon time such as 14:05:09 keeps its hour.
   */
  private void addLogInfo(String message)
  {
    java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    logTA.setText(logTA.getText() + dateFormat.format(new java.util.Date()) + " - " + message + "\n");
  }

  /**
   * Writes the tracked point into the readouts of the current tab with one decimal, so 123.456
   * shows as "123.5". A null point, meaning the mouse is outside the plotted area, leaves the
   * readouts unchanged, and on the Statistics and Log tabs nothing is written.
   */
  private void plotCoordinates(Point2D.Double point)
  {
    if(point == null)
      return;

    switch(visualizationTPNL.getSelectedIndex())
    {
      case TP_MAIN_MAIN_CHART_INDEX:
        mainCurrentAngleValueLBL.setText(String.format("%3.1f", point.x));
        mainCurrentTorqueValueLBL.setText(String.format("%3.1f", point.y));
        break;
      case TP_MAIN_ANALYSIS_CHART_INDEX:
        preCurrentAngleValueLBL.setText(String.format("%3.1f", point.x));
        preCurrentTorqueValueLBL.setText(String.format("%3.1f", point.y));
        break;
    }
  }
  
  /**
   * Resets the readouts of both the Main and Analysis tabs, not only the current one.
   */
  private void resetTrackingInfo()
  {
    mainCurrentAngleValueLBL.setText(DEFAULT_VALUE);
    mainCurrentTorqueValueLBL.setText(DEFAULT_VALUE);
    preCurrentAngleValueLBL.setText(DEFAULT_VALUE);
    preCurrentTorqueValueLBL.setText(DEFAULT_VALUE);
  }
  
  /**
   * CHART_PREVIEW goes to the preview chart and any other value to the analysis chart. Markers are
   * only placed while the Analysis tab is shown. The delete button is enabled whenever the
   * affected chart still holds at least one marker.
   */
  private void plotMarker(Point2D.Double point, int chartType)
  {
    // The Main tab returns at once. On the Analysis tab each successful branch returns after
    // updating the delete button, so the error log at the end is reached only for the other tabs
    // or after one of the exceptions below.
    switch (visualizationTPNL.getSelectedIndex())
    {
      case TP_MAIN_MAIN_CHART_INDEX:
        return;
      case TP_MAIN_ANALYSIS_CHART_INDEX:
        try
        {
          if(chartType == CHART_PREVIEW)
          {
            previewChart.plotMarker(point, getMarkerColor());
            preDeleteMarkersBTN.setEnabled(previewChart.getMarkers().count() > 0);
            return;
          }
          else
          {
            analysisChart.plotMarker(point, getMarkerColor());
            preDeleteMarkersBTN.setEnabled(analysisChart.getMarkers().count() > 0);
            return;
          }
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
          // ArrayIndexOutOfBoundsException has to be caught before IndexOutOfBoundsException
          // because it is a subclass, and Java rejects the reverse order. Here it shows a hint to
          // select a revolution first, while other index errors are only logged.
          SrmGlobal.showInfoMessage("Please select revolution from the table and than a point " +
                                           "over the revolution path.");
        }
        catch(IndexOutOfBoundsException ex)
        {
          log.error(ex.getClass());
        }
    }
    // Logs the tab index whenever no marker was placed, including after either exception above.
    log.error("MainView::plotMarker() - Unmanaged index: " + visualizationTPNL.getSelectedIndex());
  }
  
  /**
   * Clicks act only on the Analysis tab; the point is computed against the chart that was clicked,
   * and clicks outside the plotted area give null and are ignored.
   */
  public void chartMouseClicked(ChartMouseEvent event)
  {
    switch(getCurrentView())
    {
      case TP_MAIN_ANALYSIS_CHART_INDEX:
        // The component that received the mouse event is the chart panel itself, and comparing its
        // exact runtime class with PreviewChart's class tells the preview panel apart from the
        // analysis panel.
        if(event.getTrigger().getComponent().getClass() == previewChart.getClass())//Preview chart
        {
          Point2D.Double point = getPoint(event, previewChart);
          if(point != null)
            plotMarker(point, CHART_PREVIEW);
        }
        else
        {
          Point2D.Double point = getPoint(event, analysisChart);
          if(point != null)
            plotMarker(point, CHART_ANALYSIS);
        }
    }
  }
  
  /**
   * Picks the panel for the current tab: the main chart on Main, and on Analysis the preview or
   * analysis chart depending on the panel class, as in chartMouseClicked. On the other tabs no
   * panel is chosen and an error is logged.
   */
  public void chartMouseMoved(ChartMouseEvent event)
  {
    ChartPanel panel = null;
    switch(getCurrentView())
    {
      case TP_MAIN_MAIN_CHART_INDEX:
        panel = mainChart;
        break;
      case TP_MAIN_ANALYSIS_CHART_INDEX:
        if(event.getTrigger().getComponent().getClass() == previewChart.getClass())//Preview chart
        {
          panel = previewChart;
        }
        else
        {
          panel = analysisChart;
        }
        break;
      default:
        log.error("mainView::getPoint() - Unmanaged view: " + getCurrentView());
    }
    
    plotCoordinates(getPoint(event, panel));
  }
  
  /**
   * Maps the mouse position to data values using the data area from the panel's last rendering.
   * translateScreenToJava2D first undoes any panel scaling; java2DToValue then maps pixels to axis
   * values. For a linear domain axis from 0 to 360 over a data area starting at x = 50 and 300
   * pixels wide, a pointer at x = 200 gives (200 - 50) / 300 * 360 = 180 degrees.
   */
  private Point2D.Double getPoint(ChartMouseEvent event, ChartPanel panel)
  {
    // translate from screen coordinates to Java2D coordinates
    int x = event.getTrigger().getX();
    int y = event.getTrigger().getY();
    Point2D p = panel.translateScreenToJava2D(new java.awt.Point(x, y));
    
    // get the data coordinates
    XYPlot plot = (XYPlot) panel.getChart().getPlot();
    ChartRenderingInfo info = panel.getChartRenderingInfo();
    java.awt.geom.Rectangle2D dataArea = info.getPlotInfo().getDataArea();
    double xx = plot.getDomainAxis().java2DToValue(p.getX(),
      dataArea, plot.getDomainAxisEdge());
    double yy = plot.getRangeAxis().java2DToValue(p.getY(),
      dataArea, plot.getRangeAxisEdge());
    
    // Points outside the plotted area return null, which plotCoordinates and chartMouseClicked
    // treat as "no point".
    if(!dataArea.contains(p))
    {
      return null;
    }
    
    return new Point2D.Double(xx, yy);
  }
  
  /**
   * Exposes the Export button so the controller can read or change its state directly.
   */
  public JButton getExportButton()
  {
    return exportDataBTN;
  }
  
  // <editor-fold defaultstate="collapsed" desc="Component declaration">
  private JButton recordingBTN;
  private JRadioButton recStopNoneRBTN;
  private JRadioButton recStopRevolutionRBTN;
  private JRadioButton recStopTimeRBTN;
  private JButton resetRevCounter; 
  private JButton settings;
  /**
   * Declared without a type argument; getPreviewChartType and getAnalysisChartType cast the
   * selected item back to Types.ChartType.
   */
  private JComboBox rsGraphTypeCBOX;
  private JComboBox rsGraphAnalysisCBOX;
  private JCheckBox exportMainCHECKBOX;
  private JCheckBox exportOverlappedCHECKBOX;
  private JCheckBox exportRoundedCHECKBOX;
  private JLabel cadenceBellLBL;
  private JLabel connectionStatusLBL;
  private JLabel logoLBL;
  private JLabel currentCadenceTextLBL;
  private JLabel currentCadenceValueLBL;
  private JLabel currentPowerTextLBL;
  private JLabel currentPowerValueLBL;
  private JLabel currentRevolutionTextLBL;
  private JLabel currentRevolutionValueLBL;
  private JLabel currentTimeTextLBL;
  private JLabel currentTimeValueLBL;
  private JLabel currentTorqueTextLBL;
  private JLabel currentTorqueValueLBL;
  private JLabel mainCurrentAngleLBL;
  private JLabel mainCurrentAngleValueLBL;
  private JLabel mainCurrentTorqueLBL;
  private JLabel mainCurrentTorqueValueLBL;
  private JLabel preCurrentAngleLBL;
  private JLabel preCurrentAngleValueLBL;
  private JLabel preCurrentTorqueLBL;
  private JLabel preCurrentTorqueValueLBL;
  private JLabel recRevolutionNoteLBL;
  private JLabel rsGraphAnalysisLBL;
  private JLabel rsGraphTypeLBL;
  private JLabel statusBarLBL;
  private JPanel analysisTablePNL;
  private JPanel onlineDataPNL;
  private JPanel dataOperationPNL;
  private JPanel exportDataPNL;
  private JPanel graphAutomaticStopPNL;
  private JPanel mainChartCurrentValuesPNL;
  private JPanel mainChartPNL;
  private JPanel preCurrentValuesPNL;
  private JPanel preMarkerColorPNL;
  private JPanel preMarkerPNL;
  private JPanel previewCurrentChart;
  private JPanel recordingPNL;
  private JPanel statisticsPNL;
  private JRadioButton dataExportCSV_RBTN;
  private JRadioButton dataExportPDF_RBTN;
  private JRadioButton dataExportPNG_RBTN;
  private JScrollPane recNoteSPNL;
  private JScrollPane logSPNL;
  private JScrollPane revolutionTableScrollPane;
  private JSpinner recStopValueSPN;
  private JTabbedPane visualizationTPNL;
  private JTextArea recNoteTXTA;
  private RevolutionTable revolutionsTBL;
  private PreviewChart previewChart;
  private AnalysisChart analysisChart;
  private StatisticsChart statisticsChart;
  private RelationChart relationChart;
  private MainChart mainChart;
  private ButtonGroup exportDataBGRP;
  private ButtonGroup recordingTypeBGRP;
  private JTextArea logTA;
  private JButton exportDataBTN;
  private JButton sdSaveBTN;
  private JButton sdLoadBTN;
  private JButton preDeleteMarkersBTN;
  private JButton avgCalculationBTN;
  /**
   * Number of revolutions marked for saving, set from "revolution to save counter" events and
   * compared with the table's row count to tick the header checkbox.
   */
  private int revoltionToSave;
  /**
   * One-shot timer created in initTimers that clears the status bar text after each message.
   */
  private Timer statusBarTimer;
  /**
   * Whether a beep sounds for each live revolution; changed only through setCadenceBellStatus,
   * which also updates the menu text and the icon.
   */
  private boolean cadenceBellStaus;

  // End of variables declaration
// </editor-fold>
}
