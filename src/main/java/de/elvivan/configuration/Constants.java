package de.elvivan.configuration;

import de.elvivan.settings.Device;
import de.elvivan.settings.Network;
import de.elvivan.settings.User;
import de.elvivan.types.ExportWhat;
import de.elvivan.types.RecordingInfo;
import de.elvivan.types.Types;
import de.elvivan.utility.DocumentRootFolder;

import java.awt.Color;

/**
 * Class with application constants that do not change <i>a priori</i>
 * <p>
 */
public class Constants {

    // Program information
    public static final String PROGRAM_VERSION = "1.1.0";
    public static final String PROGRAM_BUILD = "201302191433";
    public static final String PROGRAM_TITLE = "SRM Torque Analysis";

    // *** S E T T I N G S *** //
    // XML code strings
    public static final String XML_SETTING_VERSION = "1.0";
    public static final String XML_SETTING_ENCODING = "ISO-8859-1";

    // *** I M A G E S ** ///
    // Images
    public static final String IMG_IMAGE_PATH = "/de/elvivan/images/";
    public static final String IMG_MAIN_FRAME_LOGO = "srm.png";
    public static final String IMG_APP_IMAGE = "appImage.png";
    public static final String IMG_QUESTION = "menuQuestion.png";

    // *** F I L E - S A V E *** //
    // Separator for saved file name
    public static final String SAVE_FILE_SEPARATOR = "-";
    public static final String SAVE_FILE_EXTENSION = ".sta";
    public static final String SAVE_PNG_PREVIEW_SEPARATOR = "-P";
    public static final String SAVE_PNG_OVERLAPPED_SEPARATOR = "-O";
    public static final String SAVE_PNG_ROUNDED_SEPARATOR = "-R";
    public static final byte SAVE_FILE_VERSION_01 = 1;
    // PNG File export temporal flags
    public static final int SAVE_PNG_FILE = 0;
    /**
     * Zero marks the final PNG export. Values 1 to 3 mark temporary images, one each for the
     * preview, overlapped and rounded views.
     */
    public static final int SAVE_PNG_TEMP_FILE_PREVIEW = 1;
    public static final int SAVE_PNG_TEMP_FILE_OVERLAPPED = 2;
    public static final int SAVE_PNG_TEMP_FILE_ROUNDED = 3;

    // Chooses auto-adjust scaling options
    public static final int CHOOSE_ROUNDED = 1;
    public static final int CHOOSE_OVERLAPPED = 0;

    // **** S E T T I N G S *** //
    /**
     * A minimum of 1 keeps the slope, which divides every raw reading in RevolutionSerie, away
     * from zero.
     */
    public static final double MIN_SLOPE_VALUE = 1;
    public static final double MAX_SLOPE_VALUE = 50;
    public static final int MIN_ZERO_VALUE = 100;
    public static final int MAX_ZERO_VALUE = 800;
    public static final int MIN_DELAY_VALUE = 0;
    public static final int MAX_DELAY_VALUE = 120;
    /**
     * Weight divides torque in the Nm/kg chart, so the lower bound of 40 also keeps that divisor
     * away from zero.
     */
    public static final double MIN_WEIGHT_VALUE = 40;
    public static final double MAX_WEIGHT_VALUE = 150;
    /**
     * Crank length bounds are in millimetres, matching the division by 1000 in the kg chart.
     */
    public static final double MIN_CRANKS_VALUE = 150;
    public static final double MAX_CRANKS_VALUE = 200;

    // CSV File
    public static final char CSV_VALUE_SEPARATOR = ',';
    /**
     * Lines end in a single line feed regardless of platform.
     */
    public static final char CSV_LINE_SEPARATOR = '\n';

    // CSV export options
    private static final boolean EXPORT_WHAT_LINEAR = true;
    /**
     * CSV export covers the linear and overlapped views but not the rounded one.
     */
    private static final boolean EXPORT_WHAT_OVERLAPPED = true;
    private static final boolean EXPORT_WHAT_ROUNDED = false;

    // Direct selection or check box select
    public static final int ARE_REVOLUTION_SELECT = 0;
    public static final int ARE_CHECKBOX_SELECT = 1;
    // No selected revolution value
    public static final int NO_SELECTED_REVOLUTION = -1;

    // What to export information when CVS file
    public static final ExportWhat EXPORT_WHAT = new ExportWhat(
            EXPORT_WHAT_LINEAR, EXPORT_WHAT_OVERLAPPED, EXPORT_WHAT_ROUNDED);

    // Average minimum required revolutions for average revolution
    public static final int AVG_MIN_REVS_REQUIRED = 2;

    // G E N E R A L - S E T T I N G S //
    // Save dialog preferred size
    public static final int SAVE_DIALOG_PREFERRED_WIDTH = 700;
    public static final int SAVE_DIALOG_PREFERRED_HEIGHT = 380;
    // Settings window preferred size
    public static final int SETTINGS_WINDOW_PREFERRED_WIDTH = 800;
    public static final int SETTINGS_WINDOW_PREFERRED_HEIGHT = 380;
    // Socket timeout in msecs
    public static final int SOCKET_TIMEOUT = 2000;
    // Maximum value of read retries
    public static int MAX_READ_RETRY_BEFOFORE_DISCONNECT = 5;
    // Timeout message for connection
    public static String LISTENER_MESSAGE_DEVICE_CONNECTION_TIMEOUT = "not connected "
            + "- Please check network settings";
    /**
     * Formatted once at class load, so the text ends in "(Read timeout 2000 msec)".
     */
    public static String LISTENER_MESSAGE_DEVICE_READ_TIMEOUT = String
            .format("not reading - Please start pedaling and check the cadence "
                    + "led on torque device (Read timeout %d msec)",
                    SOCKET_TIMEOUT);
    // Factor beetween fownsampling and cadence miseasurement
    public static final int COUNTER_DELTA_VALUE = 8;
    // Counter stop values
    public static final int COUNTER_STOP_VALUE = 60;
    public static final int COUNTER_MAX_RESTART_VALUE = 500;

    /** Protocol for loading file */
    public static final String PROTOCOL_FILE = "file:///";

    // Serie 1 begin and end frequency values
    public static final int SERIE_1_BEGIN = 0;
    public static final int SERIE_1_END = 179;
    // FLSerie 2 begin and end frequency values
    public static final int SERIE_2_BEGIN = 180;
    /**
     * Series 1 holds angles 0..179 and series 2 holds 180..359. The overlap chart subtracts
     * SERIE_2_BEGIN and the rounded chart subtracts from SERIE_2_END, so changing these moves both
     * views.
     */
    public static final int SERIE_2_END = 359;
    // Serie 2 color factor:
    public static final int SERIE_2_COLOR_OFFSET = 50;
    public static final int SERIE_2_COLOR_BASE = 0;
    public static final int SERIE_2_COLOR_FACTOR = 2;
    public static final float SERIE_2_COLOR_STROKE = 2.0f;
    // Tool tips for serie's visibility menu
    public static final String SERIE_1_TOOLTIP = String.format(
            "From %d to %d degrees", SERIE_1_BEGIN, SERIE_1_END);
    /**
     * Tooltips read "From 0 to 179 degrees" and "From 180 to 359 degrees".
     */
    public static final String SERIE_2_TOOLTIP = String.format(
            "From %d to %d degrees", SERIE_2_BEGIN, SERIE_2_END);
    // Chart even index
    public static final int CHART_EVEN_INDEX = 0;

    // Maximum values that can be stored in the different types and their
    // related constants
    public static final long UINT_MAX_SIZE = (long) Math.pow(256, 4) - 1;
    /**
     * These give 65535 and 255. The four-byte maximum above, 4294967295, needs a long because it
     * exceeds int.
     */
    public static final int USHORT_MAX_SIZE = (int) Math.pow(256, 2) - 1;
    public static final int UBYTE_MAX_SIZE = (int) Math.pow(256, 1) - 1;
    /**
     * 1 / 10^3 gives 0.001 as a float.
     */
    public static final float DOUBLE_MIN_DIFFERENCE = 1.0f / (float) Math
            .pow(10, 3);
    /**
     * Used to turn Nm into kg in the kg torque chart.
     */
    public static final float GRAVITATIONAL_FORCE = 9.81f;
    // Milliseconds needed for samplint time
    public static final int MSECS_SAMPLING_TIME = 5;
    // Range to detect cadence values limits
    public static final int MIN_CADENCE_DETECTED = 30;
    public static final int MAX_CADENCE_DETECTED = 250;

    // Torque scale undefined
    public static final int TORQUE_SCALE_UNDEFINED = -1;
    // Torque scale default value
    public static final int TORQUE_SCALE_AUTOMATIC = 0;
    /**
     * The markers -1 and 0 lie below this smallest real scale of 50, so they cannot collide with a
     * real scale as long as scales stay at or above it.
     */
    public static final int TORQUE_SCALE_MIN_VALUE = 50;

    public final static int STATUSBAR_DEFAULT_MS_TIMEOUT = 5000; // 5000 ms

    /** Table and chart constant colors */
    /**
     * Same green as TABLE_REGULAR_ROW.
     */
    public final static Color COLOR_GREEN = new Color(0, 204, 0);
    public final static Color COLOR_DARK_GRAY = new Color(33, 33, 33);
    public final static Color TABLE_HEADER_FOREGROUND = Color.WHITE;
    public final static Color TABLE_HEADER_BACKGROUND = Color.BLACK;
    // External panels colors
    public static final Color TABLE_REGULAR_ROW = new Color(0, 204, 0);
    public static final Color TABLE_LOADED_ROW = Color.ORANGE;
    public static final Color TABLE_AVG_ROW = Color.yellow;
    // Charts colors
    public static final String CHART_NO_DATA_MSG = "NO DATA";
    public static final Color CHART_BACKGROUND_COLOR = Color.WHITE;
    public static final Color CHART_BACKGROUND_PAINT_COLOR = Color.LIGHT_GRAY;
    public static final Color CHART_BACKGROUND_ALTERNATE_COLOR = new Color(200,
            200, 200);
    // Embedded torque panel color
    public static final Color TABLE_EVEN_ROW = new Color(240, 236, 236);
    public static final Color TABLE_ODD_ROW = Color.white;

    /** Number formats */
    public final static String FLOAT_NO_DECIMAL_FORMAT = "%3.0f";
    public final static String FLOAT_SIMPLE_FORMAT = "%3.1f";
    public final static String SPN_FLOAT_NO_DECIMAL_FORMAT = "0";
    public final static String SPN_DOUBLE_SIMPLE_FORMAT = "00.0";
    /**
     * hh with a gives a 12-hour clock plus an AM/PM marker, followed by the zone.
     */
    public final static String SPN_DATE_SIMPLE_FORMAT = "hh:mm:ss a zzz";
    // On tables format
    public final static String SIMPLE_DOUBLE_DECIMAL_FORMAT = "##.#";
    /** Revolution info table alignments (0 center, 4 right) */
    public final static int REVOLUTION_TABLE_ALIGMENT = 4;
    /**
     * The values match SwingConstants.CENTER and SwingConstants.RIGHT.
     */
    public final static int REVOLUTION_COLOR_TABLE_ALIGMENT = 0;

    // Common messages and strings used by different views
    public final static String LINK_OPEN_LINK_TOOLTIP = "Open link";
    public final static String LINK_UNABLE_TO_OPEN_MSG = "Sorry, a problem occurred while trying to open this link in your system's standard browser.";
    public final static String LINK_UNABLE_TO_OPEN_TITLE = "A problem occured";
    public final static String LINK_HTTP_PREFIX = "http://";
    public final static String LINK_MAILTO_PREFIX = "mailto:";
    public final static String MSG_ERROR_SAVING_FILE_TITLE = "Error saving file";
    public final static String MSG_ERROR_SAVING_FILE_MESSAGE = "An error occurred while saving backup file.";
    // Full date format
    public final static String DATE_FULL_FORMAT = "dd/MM/yyyy hh:mm:ss";

    /** Recording panel related strings and format */
    public final static String RECORDING_PANEL_TIME_FORMAT = "H:mm:ss.S";
    public final static String RECORDING_PANEL_TIME_INITIAL_VALUE = "0:00:00.0";
    public final static String RECORDING_PANEL_VALUE_INITIAL_VALUE = "0";

    /** Generic formats and related strings */
    // Property file separator
    public final static String PROPERTY_FILE_SEPARATOR = System
            .getProperty("file.separator");
    // Document root folder
    private static final String APP_SETTING_SRM_MAIN_FOLDER = "SRM Training System";
    private static final String APP_SETTING_SRM_TORQUE_FOLDER = "SRMTorque";
    /**
     * PROPERTY_FILE_SEPARATOR is read at run time, so it must stay declared above this field or it
     * is still null when the path is built. The path ends with a separator, so settings.xml and
     * the log folder are appended directly, e.g. root/SRM Training System/SRMTorque/settings.xml.
     */
    public static final String APP_DOCUMENT_ROOT_FOLDER = new StringBuilder(
            (new DocumentRootFolder()).toString()).append(PROPERTY_FILE_SEPARATOR)
            .append(APP_SETTING_SRM_MAIN_FOLDER)
            .append(PROPERTY_FILE_SEPARATOR)
            .append(APP_SETTING_SRM_TORQUE_FOLDER)
            .append(PROPERTY_FILE_SEPARATOR).toString();
    // Application setting XML file
    public static final String APP_SETTING_FILE = new StringBuilder(
            APP_DOCUMENT_ROOT_FOLDER).append("settings.xml").toString();

    // Log sub folder
    private static final String APP_LOG_FOLDER = "log";
    // Log file
    public static final String APP_LOG_FILE = new StringBuilder(
            Constants.APP_DOCUMENT_ROOT_FOLDER).append(APP_LOG_FOLDER)
            .append(PROPERTY_FILE_SEPARATOR).append("info.log").toString();

    // Default settings values
    public static final String SETTINGS_DEFAULT_USER_FIRST_NAME = "first";
    public static final String SETTINGS_DEFAULT_USER_LAST_NAME = "last";
    /**
     * The default crank length 172.5 and weight 70 lie inside the setting bounds.
     */
    public static final Double SETTINGS_DEFAULT_USER_CRANKS_LENGHT = 172.5;
    public static final Double SETTINGS_DEFAULT_USER_WEIGHT = 70.0;
    public static final String SETTINGS_DEFAULT_NETWORK_IP = "192.168.0.91";
    /**
     * The simulator and the default device connect on the same port.
     */
    public static final int SETTINGS_DEFAULT_NETWORK_PORT = 10001;
    /**
     * Default slope 25 and zero 500 lie inside the slope and zero bounds.
     */
    public static final double SETTINGS_DEFAULT_DEVICE_SLOPE = 25.0;
    public static final int SETTINGS_DEFAULT_DEVICE_ZERO = 500;
    public static final int SETTINGS_DEFAULT_DEVICE_ACTIVATION = 30;
    public static final Color SETTINGS_DEFAULT_SAVED_COLOR = Color.WHITE;
    public static final Color SETTINGS_DEFAULT_NOT_SAVED_COLOR = Color.RED;

    // Maximum displayed revolutions
    public static final int MAX_DISPLAYED_REVOLUTIONS_IDX = 9;
    // Color for default and revolutions
    public static final Color[] DEFAULT_REVOLUTION_COLOR = { new Color(0, 0, 0),
            new Color(255, 0, 0), new Color(0, 150, 100),
            new Color(255, 192, 0), new Color(0, 255, 255),
            new Color(100, 50, 0), new Color(255, 255, 0),
            new Color(0, 0, 255), new Color(0, 255, 0), new Color(255, 0, 255) };
    // Default update statistics when load
    public static final boolean DEFAULT_UPDATE_STATISTICS_WHEN_LOAD = true;
    // Default chart type
    public static final Types.ChartType DEFAULT_CHART_TYPE = Types.ChartType.TYPE_CHART_TORQUE_NM;
    // Default cadence bell status
    public static final boolean DEFAULT_CADENCE_BELL_STATUS = false;
    // Default recording value
    public static final int DEFAULT_RECORDING_VALUE = 5;
    // Maximum recording time value ( in seconds)
    public static final int MAX_RECORDING_VALUE = 1000;
    // Default recording type
    public static final RecordingInfo.RecordingType DEFAULT_RECORDING_TYPE = RecordingInfo.RecordingType.REVOLUTION;
    // Default marker line color e alpha
    public static final Color DEFAULT_MARKER_LINE_COLOR = Color.BLUE;
    /**
     * An alpha of 0.1 makes the marker background 10 % opaque.
     */
    public static final float DEFAULT_MARKER_BG_ALPHA = 0.1f;

    // Label position factors
    public static final double ANNOTATION_X_FACTOR = 60.0;
    public static final double ANNOTATION_Y_OFFSET = 10.0;
    public static final float ANNOTATION_FACTOR_X_PREVIEW = 1f;
    public static final float ANNOTATION_FACTOR_X_ANALYSIS = 0.97f;

    // Default if a recording needs to be saved when load recording or system
    // exit
    public static final boolean DEFAULT_TO_BE_SAVED_NEW_REVOLUTION = true;
    /**
     * Only newly recorded revolutions start as needing to be saved. Loaded and average ones do
     * not.
     */
    public static final boolean DEFAULT_TO_BE_SAVED_LOADED_REVOLUTION = false;
    public static final boolean DEFAULT_TO_BE_SAVED_AVG_REVOLUTION = false;

    // Icons
    public static final String ICON_QUESTION = "questionIcon.png";
    public static final String ICON_ERROR = "errorIcon.png";
    public static final String ICON_INFO = "infoIcon.png";

    /** Torque scaling default configuration */
    public static final int DEFAULT_TORQUE_SCALE = 100;

    // File saving extra information
    /**
     * Defaults to the working directory the program was started from.
     */
    public static final String DEFAULT_SAVE_FILE_PATH = System
            .getProperty("user.dir");
    public static final String DEFAULT_SAVE_FILE_BACKUP_EXT = "old";
    public static final String DEFAULT_SAVE_FILE_BACKUP_TEXT = "Save old setting to file:";
    public static final int DEFAULT_REVOLUTION_NUMBER = 3;

    // Connecting device default values
    public final static Network DEFAULT_NETWORK_SIMULATOR = new Network(
            "simulator", "127.0.0.1", SETTINGS_DEFAULT_NETWORK_PORT);
    public final static Network DEFAULT_NETWORK_TORQUE_DEVICE = new Network(
            "Default", SETTINGS_DEFAULT_NETWORK_IP,
            SETTINGS_DEFAULT_NETWORK_PORT);

    // Default user
    public final static User DEFAULT_USER = new User("Default",
            SETTINGS_DEFAULT_USER_FIRST_NAME, SETTINGS_DEFAULT_USER_LAST_NAME,
            SETTINGS_DEFAULT_USER_WEIGHT, SETTINGS_DEFAULT_USER_CRANKS_LENGHT);

    // Default devices
    /**
     * Devices take name, slope, zero and activation. The slope 30.2 and zero 467 of the simulator
     * also lie inside the setting bounds.
     */
    public final static Device DEFAULT_DEVICE_SIMULATOR = new Device(
            "Simulator", 30.2, 467, 30);
    public final static Device DEFAULT_DEVICE_TORQUE_DEVICE = new Device(
            "Default", SETTINGS_DEFAULT_DEVICE_SLOPE,
            SETTINGS_DEFAULT_DEVICE_ZERO, SETTINGS_DEFAULT_DEVICE_ACTIVATION);

}
