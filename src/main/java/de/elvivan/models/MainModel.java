package de.elvivan.models;

import de.elvivan.configuration.Constants;
import de.elvivan.exceptions.ItemValueNotPresent;
import de.elvivan.mvc.MvcModel;
import de.elvivan.torque.RevolutionBuilder;
import de.elvivan.torque.RevolutionData;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.torque.StatisticElement;
import de.elvivan.types.ExportWhat;
import de.elvivan.types.LoadedDataInfo;
import de.elvivan.types.RecordedRevolution;
import de.elvivan.types.RecordingEvent;
import de.elvivan.types.RecordingInfo;
import de.elvivan.types.SaveDataInfo;
import de.elvivan.types.Types;

import java.beans.PropertyChangeListener;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class basically represents the data we manage in our application.
 * Most data modifications fire a propertyChange event.
 */
public class MainModel extends MvcModel {

    private static Log log = LogFactory.getLog(MainModel.class);   
    
    // limits used to discard revolutions with too few or too many angle messages
    private static float MAX_MSEC_DETECTED = 2000.0f;
    private static float MIN_MSEC_DETECTED = 240.0f;
    /**
     * Message-count bounds derived from the msec limits: 2000 / 5 = 400 and 240 / 5 = 48, so
     * addRevolution keeps only revolutions with 48 to 400 angle messages inclusive.
     */
    private static float MAX_FREQ_MSG_NUMBER_DETECTED = MAX_MSEC_DETECTED / Constants.MSECS_SAMPLING_TIME;
    private static float MIN_FREQ_MSG_NUMBER_DETECTED = MIN_MSEC_DETECTED / Constants.MSECS_SAMPLING_TIME;
    
    public static final String PROPERTY_LISTENER_CONNECTED = "listener_connected";
    public static final String PROPERTY_LISTENER_READING = "listener_reading";
    public static final String PROPERTY_RECORDING = "recording";
    public static final String PROPERTY_NEW_RECORDED_REVOLUTION = "recorded_revolution_new_value";
    public static final String PROPERTY_NEW_FREE_REVOLUTION = "free_revolution_new_value";
    public static final String PROPERTY_NEW_AVG_REVOLUTION = "avg_revolution_new_value";
    public static final String PROPERTY_RESET_RECORDED_REVOLUTION = "revolution_reset_counter";
    public static final String PROPERTY_REVOLUTION_SAVED = "revolution_saved";
    public static final String PROPERTY_REVOLUTION_CHANGED = "revolution info changed";
    public static final String PROPERTY_STATS_RESET = "stats_reset";
    public static final String PROPERTY_STATS_NEW_ENTRY = "stats_new_entry";
    public static final String PROPERTY_STATS_NEW_RELATION = "stats_new_relation";
    public static final String PROPERTY_NEW_FREQUENCY = "frequency_new_value";
    public static final String PROPERTY_GENERAL_MESSAGE  = "general_message";
    public static final String PROPERTY_WARNING_MESSAGE  = "warning_message";
    public static final String PROPERTY_RECORDED_REVOLUTION_INFO_CHANGED  = "recorded revolution info changed";
    public static final String PROPERTY_RECORDING_INFO_CHANGED  = "recording info changed";
    public static final String PROPERTY_RECORDING_NOTE_CHANGED  = "recording text changed";
    public static final String PROPERTY_REQUEST_FOR_SAVE_DATA = "save data dialog";
    public static final String PROPERTY_REVOLUTION_TO_SAVE_COUNTER_CHANGED = "revolution to save counter";
    public static final String PROPERTY_REVOLUTION_SAVED_COUNTER_CHANGED = "revolution_saved_counter_changed";
    public static final String PROPERTY_REQUEST_FOR_LOAD_DATA = "load data dialog";
    public static final String PROPERTY_REQUEST_FOR_ABOUT_DATA = "about data dialog";
    public static final String PROPERTY_DATA_LOADED = "data loaded";
    public static final String PROPERTY_FILE_SELECTED = "file_selected";
    public static final String PROPERTY_UPDATE_STATS_ONLOAD_CHANGE = "update statistics onload change";
    public static final String PROPERTY_NEW_REVOLUTION_LOADED = "revolution loaded";
    public static final String PROPERTY_REVOLUTION_TO_LOAD_COUNTER_CHANGED = "revolution to load counter";
    public static final String PROPERTY_UPDATE_EXPORT_WHAT = "update export what";
    public static final String PROPERTY_SWITCHING_GRAPH = "switch analysis graph";
    public static final String PROPERTY_EXPORT_TYPE = "export type";
    
    // is the listener (connected to the magnet) on?
    private Types.State isListenerConnected;   
    // is the listener (connected to the magnet) reading?
    private Types.State isListenerReading;
    private SaveDataInfo requestForSaveData; 
    private boolean requestForLoadData; 
    private boolean requestForAbout;
    // are we recording any data
    private boolean isRecording;   
    // when true, frequencies are forwarded to the listeners instead of the revolution builder
    private boolean zeroGetterEnable;
    /**
     * Cached copy of the to-save counter kept by revData; it is used only as the old value when
     * updateRevolutionToSaveCounter fires.
     */
    private int revolutionToSaveCounter;
    private int revolutionSavedCounter;
    
    private RecordedRevolution recordedRevolution;   
    
    // domain specific variables
    private Types.ExportType exportType;
    private RevolutionData revData;
    private RevolutionBuilder revBuilder;

    // cadence and power statistics
    private Hashtable<Integer, Integer> candenceHT;
    private Hashtable<Integer, Integer> powerHT;
    
    // Recording information
    private RecordingInfo recordingInfo;

    // loading information
    private File fileToLoad;
    private boolean updateStatisticsWhenLoad;
    private ExportWhat exportWhat;

    /**
     * Constructor
     */
    public MainModel() {

        // Runs before any other field is set; with false this only clears the flag, and null is
        // passed because no listener has been added yet.
        setZeroGetterEnable(false, null);
        
        fileToLoad = null;
        updateStatisticsWhenLoad = true;

        // recording can be continuous or one-shot
        recordingInfo = new RecordingInfo();
        
        // revData must exist before initialize(), which calls getRevolutionData().initialize().
        revData = new RevolutionData();

        // Must exist before setRequestForSaveData(false) below, which copies it and then updates
        // it in place.
        requestForSaveData = new SaveDataInfo();
        requestForLoadData = false;
        requestForAbout = false;
        
        // is the listener on or off?
        setListenerConnected(Types.State.UNDEFINED);
        // Connected is set first; at that point isListenerReading is still null, so the OFF/ON
        // check in setListenerConnected cannot trigger.
        setListenerReading(Types.State.UNDEFINED);
        
        // no revolutionToSave yet
        revolutionToSaveCounter = 0;
        
        // initialize the model
        initialize();
        // With false the value becomes the saved counter, still 0 here, and an event fires only if
        // the result differs from the fresh SaveDataInfo.
        setRequestForSaveData(false);
        
        exportWhat = new ExportWhat();
    }

    // initialize the statistics container
    private void initialize() {
        // A new RecordedRevolution replaces the old one, so references obtained earlier through
        // getRecordedRevolution no longer see updates.
        recordedRevolution = new RecordedRevolution();
        getRevolutionData().initialize();
        candenceHT = new Hashtable<Integer, Integer>();
        powerHT = new Hashtable<Integer, Integer>();

        // Fires a recorded-revolution info event with counter 0 and 0 msecs so views show the
        // cleared state.
        updateRecordingRevolution(0, 0, null);
    }
    
    public ExportWhat getExportWhat() {
        return exportWhat;
    }
    
    public void initializeCheckBoxModel(ExportWhat export) {
        // The valid flag is always forced to true. Each setter reports whether it changed
        // something, and all four run before a single event is fired if any of them did.
        boolean isValidUpdate = getExportWhat().setValid(true);
        boolean isMain = getExportWhat().setMain(export.isMain());
        boolean isOverlapped = getExportWhat().setOverlapped(export.isOverlapped());
        boolean isRounded = getExportWhat().setRounded(export.isRounded());
        if (isValidUpdate || isMain || isOverlapped || isRounded) {
            fireUpdExportWhat();
        }
    }
    
    public void updExportWhat(int index, boolean value) {
        log.debug("updExportWhat");
        // The event fires only when the update reports a change.
        if (getExportWhat().update(index, value)) {
            fireUpdExportWhat();
        }
    }
    
    private void fireUpdExportWhat() {
        firePropertyChange(PROPERTY_UPDATE_EXPORT_WHAT, null, getExportWhat(), "MainModel");
    }
    
    // Check if we need to update the statistics when loading a file
    public boolean isUpdateStatisticsWhenLoad() {
        return updateStatisticsWhenLoad;
    }
    
    public void setUpdateStatisticsWhenLoad(boolean updateStatisticsWhenLoad) {
        boolean oldValue = isUpdateStatisticsWhenLoad();
        this.updateStatisticsWhenLoad = updateStatisticsWhenLoad;
        firePropertyChange(PROPERTY_UPDATE_STATS_ONLOAD_CHANGE, oldValue, this.updateStatisticsWhenLoad, "MainModel");
    }

    // Update the revolution saved counter
    public int setRevolutionSavedCounter(int counter) {
        revolutionSavedCounter = counter;
        return counter;
    }

    // get the revolution saved counter
    public int getRevolutionSavedCounter() {
        return revolutionSavedCounter;
    }

    // reset the saved counter, returning its previous value
    public int resetRevolutionSavedCounter(){
        int value = revolutionSavedCounter;
        setRevolutionSavedCounter(0);
        return value;
    }

    public void setRevolutionBuilder(RevolutionBuilder revBuilder) {
        this.revBuilder = revBuilder;
    }

    // get the number of revolution to be saved
    public int getRevolutionToSaveCounter() {
        return getRevolutionData().getRevolutionToSaveCounter();
    }

    // set the number of revolution to be saved
    public int setRevolutionToSaveCounter(int counter) {
        return getRevolutionData().setRevolutionToSaveCounter(counter);
    }
    
    /**
     * Does not change the counter itself: it re-reads the value from revData and reports the
     * cached one as the old value.
     */
    private void updateRevolutionToSaveCounter() {
        int oldValue = revolutionToSaveCounter;     // get the actual value
        revolutionToSaveCounter = getRevolutionToSaveCounter();     // update the internal variable
        // notify the listeners
        firePropertyChange(PROPERTY_REVOLUTION_TO_SAVE_COUNTER_CHANGED, oldValue, revolutionToSaveCounter, "MainModel");
    }
    
    public RevolutionData getRevolutionData() {
        return revData;
    }
    
    public RevolutionInfo getRevolutionInfo(int index) {
        return getRevolutionData().getRevolutionInfo(index);
    }
    
    public RecordedRevolution getRecordedRevolution() {
        return recordedRevolution;
    }
    
    public void setRecordingValue(int value) {
        // The copy is taken before the update so listeners receive distinct old and new objects.
        RecordingInfo oldValue = new RecordingInfo(getRecordingInfo());
        recordingInfo.update(value);
        updRecordingInfo(oldValue);
    }
    
    public void setRecordingValue(RecordingInfo.RecordingType type) {
        RecordingInfo oldValue = new RecordingInfo(getRecordingInfo());
        recordingInfo.update(type);
        updRecordingInfo(oldValue);
    }
    
    public void updRecordingInfo(RecordingInfo oldValue) {
        firePropertyChange(PROPERTY_RECORDING_INFO_CHANGED, oldValue, getRecordingInfo(), "MainModel");
    }

    /**
     * Adds one to the counter and adds msecs to the recorded total. Once the recording limit is
     * reached, recording is switched off, which resets the recorded revolution.
     */
    public void addRecordedRevolution(int msecs, RevolutionInfo revInfo) {
        // put the revolution inside the list of revolutions detected
        revData.update(revInfo);
        // update the general revolution information
        updateRecordingRevolution(getRecordedRevolution().getCounter() + 1, getRecordedRevolution().getMsecs() + msecs, revInfo);
        // when the recording limit is reached
        // signal an update of the status to recording = off
        if (getRecordedRevolution().isExpired(getRecordingInfo())) {
            setRecording(false);
        }
    }
    
    public void updateRecordingRevolution(int index, int msecs, RevolutionInfo revInfo) {
        // Copy taken before the update so old and new values are distinct objects.
        RecordedRevolution oldValue = new RecordedRevolution(getRecordedRevolution());
        getRecordedRevolution().update(index, msecs);
        firePropertyChange(PROPERTY_RECORDED_REVOLUTION_INFO_CHANGED, oldValue, getRecordedRevolution(), "MainModel");
    }
    
    public RecordingInfo getRecordingInfo() {
        return recordingInfo;
    }
    
    /**
     * Update the current recording note
     * @param note the current recording note
     */
    public void updRecordingNote(String note) {
        String oldValue = getRecordingInfo().getNote();
        getRecordingInfo().setNote(note);
        firePropertyChange(PROPERTY_RECORDING_NOTE_CHANGED, oldValue, getRecordingInfo().getNote(), "MainModel");        
    }

    /**
     * Tell if the model can be zeroed or not.
     * @return  true if the model can be zeroed
     */
    public boolean isZeroGetterEnable() {
        return zeroGetterEnable;
    }

    /**
     * Enable the model to be zeroed.
     *  When enabled the listener is registered, otherwise it is removed.
     * @param zeroGetterEnable
     * @param listener 
     */
    public void setZeroGetterEnable(boolean zeroGetterEnable, PropertyChangeListener listener) {
        // Pass the same listener when enabling and when disabling, so the listener that was added
        // is also the one removed.
        this.zeroGetterEnable = zeroGetterEnable;
        if (this.zeroGetterEnable) {
            addPropertyChangeListener(listener);
        } else {
            removePropertyChangeListener(listener);
        }
    }

    /**
     * @return the exportType
     */
    public Types.ExportType getExportType() {
        return exportType;
    }

    /**
     * @param exportType the exportType to set
     */
    public void setExportType(Types.ExportType exportType) {
        Types.ExportType old = this.exportType;
        this.exportType = exportType;
        
        // notify the state
        firePropertyChange(PROPERTY_EXPORT_TYPE, old, getExportType(), "MainModel");        
    }

    /**
     * Tell if we are recording or not.
     * @return True if we are recording.
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Private setter to update the recording status.
     * This way we also fire the related event.
     * @param state The recording state, true to record false otherwise
     */
    private void setRecording(boolean state) {
        // The event takes revData's recorded values before revData.reset() runs on start. It is
        // fired with a null old value, so it is sent on every call.
        isRecording = state;
        
        // create the event
        RecordingEvent re = new RecordingEvent(state, revData.getRecValues());
        
        if (!state) {
            // reset the data for the new coming values
            getRecordedRevolution().reset();
            // On stop, listeners get the to-save count as it stands at the end of the recording.
            updateRevolutionToSaveCounter();
        } else {
            revData.reset();
        }
        
        // notify the state
        firePropertyChange(PROPERTY_RECORDING, null, re, "MainModel");
    }

    /**
     * Method called when we want to start/stop the recording.
     */
    public void recording() {
        // change recording status
        setRecording(!isRecording);
    }

    /**
     * Tell if the listener is connected or not
     * @return the connection state of the listener
     */
    public Types.State isListenerConnected() {
        return isListenerConnected;
    }

    /**
     * Change the value of the connected listener.
     * @param state The new connection state of the listener.
     */
    public void setListenerConnected(Types.State state) {
        // notify the old state and the current state
        Types.State oldValue = isListenerConnected();
        isListenerConnected = state;

        // Disconnecting while reading sets reading to OFF first, which also stops recording; so
        // the recording and reading events go out before the connected event.
        if (isListenerConnected() == Types.State.OFF && isListenerReading() == Types.State.ON) {
            // if we disconnect while listening, change also reading to off
            setListenerReading(Types.State.OFF);
        }
        firePropertyChange(PROPERTY_LISTENER_CONNECTED, oldValue, isListenerConnected(), "MainModel");
    }

    /**
     * Is the listener reading data?
     * The data we get are received by the listener.
     * @return the reading state of the listener.
     */
    public Types.State isListenerReading() {
        return isListenerReading;
    }

    /**
     * Change value to indicate we begin reading data or we stop reading.
     * @param state The new reading state
     */
    public void setListenerReading(Types.State state) {
        Types.State oldValue = isListenerReading();
        isListenerReading = state;
        // Recording cannot continue without input: stopping reading stops recording, and the
        // recording event is sent before the reading event.
        if (isListenerReading == Types.State.OFF && isRecording()) {
            // stop the recording because we are not reading values anymore
            setRecording(false);
        }
        firePropertyChange(PROPERTY_LISTENER_READING, oldValue, isListenerReading(), "MainModel");
    }


    // event receivers

    /**
     * Show the save form if true, hide it otherwise
     * @param request true to show the form. False hide it.
     */
    public void setRequestForSaveData(boolean request) {
        SaveDataInfo oldValue = new SaveDataInfo(requestForSaveData);
        requestForSaveData.setState(request);
        // true reports how many revolutions wait to be saved; false reports how many were saved
        // and resets that counter to 0.
        if (request) {
            requestForSaveData.setValue(getRevolutionToSaveCounter());
        } else {
            requestForSaveData.setValue(resetRevolutionSavedCounter());
        }
        // The event fires only when the state or the value actually changed.
        if (!oldValue.isEqual(getRequestForSaveData())) {
            firePropertyChange(PROPERTY_REQUEST_FOR_SAVE_DATA, oldValue, getRequestForSaveData(), "MainModel");
        }
    }
    
    /**
     * Show the load form if true, hide it otherwise
     * @param request true to show the form. False hide it.
     */
    public void setRequestForLoadData(boolean request) {
        boolean oldValue = getRequestForLoadData();
        requestForLoadData = request;
        firePropertyChange(PROPERTY_REQUEST_FOR_LOAD_DATA, oldValue, getRequestForLoadData(), "MainModel");
    }
    
    /**
     * Show the about form if true, hide it otherwise
     * @param request true to show the form. False hide it.
     */
    public void setRequestForAbout(boolean request) {
        boolean oldValue = getRequestForAbout();
        requestForAbout = request;
        firePropertyChange(PROPERTY_REQUEST_FOR_ABOUT_DATA, oldValue, getRequestForAbout(), "MainModel");
    }
    
    private SaveDataInfo getRequestForSaveData() {
        return requestForSaveData;
    }
    
    private boolean getRequestForLoadData() {
        return requestForLoadData;
    }
    
    private boolean getRequestForAbout() {
        return requestForAbout;
    }
    
    /**
     * get the saving path is stored inside SettingsModel.
     * Falls back to the user home directory.
     */    
    public String getSavingPath() {
        try {
            return ((SettingsModel) SuperModel.getModel(SuperModel.HASHKEY_SETTING_MODEL)).getSaveFilePath();
        } catch (ItemValueNotPresent ex) {
            log.warn("MainModel::getSavingPath() - Unable to find the saving path file");
        }
        return System.getProperty("user.home");
    }    

    /**
     * Save the revolutions to be saved on a file
     * @param initials Use as a revolution prefix file name.
     * @return the number of revolutions saved. 
     */
    public int saveData(String initials) {
        String path = getSavingPath();
        // reset the saved counter 
        setRevolutionSavedCounter(0);
        ObjectOutputStream objstr = null;
        FileOutputStream fos = null;
        // the revolutions written so far and the write error, if any
        Vector<RevolutionInfo> written = new Vector<RevolutionInfo>();
        IOException error = null;
        // the name of the file we want to save
        Format formatter = new SimpleDateFormat ("yyyy.MM.dd HH.mm.ss");
        Date date = new Date(); 
        
        // The timestamp pattern uses dots instead of colons, which are not allowed in file names
        // on Windows; the name is <path>/<initials>-yyyy.MM.dd HH.mm.ss.sta.
        String filename = path.concat(File.separator + initials + Constants.SAVE_FILE_SEPARATOR + formatter.format(date) + Constants.SAVE_FILE_EXTENSION);
        // To write stuff into a file we need two elements.
        // 1) A file output stream: to handle the file itself in binary mode
        // 2) A object output stream: to transform the object into a byte stream

        try {
            // File layout, read back in the same order by loadData: a version byte (1), the save
            // Date, an int count, then the RevolutionInfo objects.
            fos = new FileOutputStream(new File(filename));
            objstr = new ObjectOutputStream(fos);
            
            // write the torque file version
            objstr.writeByte(Constants.SAVE_FILE_VERSION_01);
            // write the date information
            objstr.writeObject(date);
            // loadData reads exactly this many RevolutionInfo objects after the header.
            objstr.writeInt(revData.getRevolutionToSaveCounter());
            
            ListIterator<RevolutionInfo> itr = revData.getListIterator();
            RevolutionInfo revInfo = null;

            firePropertyChange(PROPERTY_GENERAL_MESSAGE, null, String.format("Saving revolution on %s", filename), "MainModel");
            // Walks the list backwards with previous(), so the order in the file is the reverse of
            // forward iteration from the iterator's starting position.
            while (itr.hasPrevious()) {
                revInfo = itr.previous();
                if (revInfo.isValid() && revInfo.isToBeSaved()) {
                    objstr.writeObject(revInfo);
                    // The old value is read before the counter is incremented inside the same
                    // call.
                    firePropertyChange(PROPERTY_REVOLUTION_SAVED_COUNTER_CHANGED,
                            getRevolutionSavedCounter(),
                            setRevolutionSavedCounter(getRevolutionSavedCounter() + 1), "MainModel");
                    // reset the flag about the revolution has to be saved
                    updateRevolution(revInfo.getIndex(), RevolutionInfo.IDX_TO_SAVE, false);
                    written.add(revInfo);
                }
            }
        } catch (FileNotFoundException e) {
            // I/O failures, here or on the final flush and close, are handled after the finally.
            e.printStackTrace();
            error = e;
        } catch (IOException e) {
            e.printStackTrace();
            error = e;
        } finally {
            try {
                // close the objstr and the file
                if (objstr != null) {
                    // The object stream is flushed, not closed, so its buffered data reaches fos
                    // before fos is closed.
                    objstr.flush();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                log.warn(e.getMessage());
                error = e;
            }
        }
        if (error != null) {
            // Nothing counts as saved: the broken file is removed, its revolutions stay marked to
            // save and the user is told why.
            new File(filename).delete();
            for (RevolutionInfo revInfo : written) {
                updateRevolution(revInfo.getIndex(), RevolutionInfo.IDX_TO_SAVE, true);
            }
            setRevolutionSavedCounter(0);
            notifyWarningMessage(String.format("Error saving revolutions on %s: %s", filename, error.getMessage()));
        }
        return getRevolutionSavedCounter();
    }
    
    // load (a file) status bar actions
    
    /**
     * Select the file to be loaded.
     * @param file the file to load
     */
    public void selectFile(File file) {
        fileToLoad = file;
        // Fired with a null old value, so it is sent even when the same file is selected again.
        firePropertyChange(PROPERTY_FILE_SELECTED, null, file, "MainModel");
    }
    
    /**
     * Load a file of data. The file is a binary one.
     */
    public boolean loadData() {
        // we check if we've a valid file to load. Otherwise just return false
        if (fileToLoad == null) {
            return false;
        }
        
        // create the item to be loaded using different events. We send the data once the entire block is loaded.
        LoadedDataInfo loadedDataInfo = new LoadedDataInfo();
        loadedDataInfo.setFile(fileToLoad);
        
        // now we can open a stream to the file; it is closed even when no object stream can be made
        try (FileInputStream flinpstr = new FileInputStream(fileToLoad.getAbsoluteFile())) {
            // we wrap the stream with an object stream to receive object from the file
            ObjectInputStream objinstr = new ObjectInputStream(flinpstr) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only classes accepted by isTorqueFileClass are resolved. Anything else
                    // aborts the read with InvalidClassException, which is handled below as an
                    // IOException.
                    if (!isTorqueFileClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in torque file");
                    }
                    return super.resolveClass(desc);
                }
            };
            try {
                // read the information about the version
                loadedDataInfo.setVersion(objinstr.readByte());
                // check the version itself 
                if (loadedDataInfo.getVersion() != Constants.SAVE_FILE_VERSION_01) {
                    String message = String.format("Unmanaged version: %d", loadedDataInfo.getVersion());
                    log.warn(message);
                    notifyWarningMessage(message);
                    return false;
                }
                // read the date of saving
                loadedDataInfo.setDate((Date) objinstr.readObject());
                // read the number of revolution saved inside the file
                loadedDataInfo.setNumber(objinstr.readInt());
                
                // declares the revolution information
                RevolutionInfo revInfo = null;
                
                // Revolutions are added and announced one by one, so on a read failure midway the
                // ones already loaded stay in revData.
                for (int i = 0; i < loadedDataInfo.getNumber(); i++) {
                    revInfo = (RevolutionInfo) objinstr.readObject(); 
                    // Copy taken before adding, so each event carries the previous count as its
                    // old value.
                    LoadedDataInfo oldValue = new LoadedDataInfo(loadedDataInfo);
                    loadedDataInfo.addRevolution(revInfo);
                    // as soon as we load a file we don't have anything to be saved yet
                    revInfo.setToBeSaved(false);
                    // change the index
                    revInfo.setIndex(revBuilder.updRevolutionCounter());
                    // change description
                    if (revInfo.getType() == RevolutionInfo.Type.AVG) {
                        // AVG revolutions keep that origin in their note because their type is
                        // overwritten with LOADED next.
                        revInfo.setNote("AVG revolution");
                    }
                    revInfo.setType(RevolutionInfo.Type.LOADED);

                    // put the revolution inside the RevolutionData collection
                    revData.addRevolution(revInfo);
                    revData.updateSaveCounter(revInfo);
                    // we notify the number of revolution loaded to the listeners
                    firePropertyChange(PROPERTY_NEW_REVOLUTION_LOADED, oldValue, loadedDataInfo, "MainModel");
                    if (isUpdateStatisticsWhenLoad()) {
                        updateStatistics();
                    }
                }
                // send the message the load data finished
                firePropertyChange(MainModel.PROPERTY_DATA_LOADED, null, loadedDataInfo, "MainModel");
            } finally {
                // close all the streams
                objinstr.close();
                flinpstr.close();
            }
            return true;
        } catch (EOFException eof) {
            log.warn(eof.getMessage());
            eof.printStackTrace();
            String message = "Error parsing torque file: " + eof.getMessage();
            notifyWarningMessage(message);
        } catch (IOException ioe) {
            log.warn(ioe.getMessage());
            ioe.printStackTrace();
            String message = "Error parsing torque file: " + ioe.getMessage();
            notifyWarningMessage(message);
        } catch (ClassNotFoundException cnfe) {
            log.warn(cnfe.getMessage());
            String message = String.format("Error parsing torque file %s: %s", fileToLoad.getAbsolutePath(), cnfe.getMessage());
            notifyWarningMessage(message);
        }
        return false;
    }

    // end load (a file) status bar actions

    // classes that may appear inside a torque file
    private static boolean isTorqueFileClass(String name) {
        String element = name;
        // Array names are reduced to their element type: "[[D" becomes "D", a single-letter
        // primitive code that is accepted, and "[Ljava.lang.String;" becomes "java.lang.String".
        if (element.startsWith("[")) {
            while (element.startsWith("[")) {
                element = element.substring(1);
            }
            if (element.length() == 1) {
                return true;
            }
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            }
        }
        int dot = element.lastIndexOf('.');
        String pkg = dot < 0 ? "" : element.substring(0, dot);
        // The package must be exactly java.lang or java.util, so subpackages such as
        // java.util.concurrent are rejected; any name starting with de.elvivan. is accepted.
        return pkg.equals("java.lang") || pkg.equals("java.util") || element.startsWith("de.elvivan.");
    }
    
    /**
     * Update one field of a revolution.
     * @param index The index of the revolution to be changed.
     * @param field The field to be changed.
     * @param value The new value of the field.
     * @return true if the revolution has been changed.
     */
    public boolean updateRevolution(int index, int field, Object value) {
        // The copy is taken before setValue changes the stored revolution in place.
        RevolutionInfo oldValue = new RevolutionInfo(revData.getRevolutionInfo(index));
        RevolutionInfo newValue = revData.getRevolutionInfo(index);
        // The event and the counter refresh happen only when setValue reports a change.
        if (revData.setValue(newValue, field, value)) {
            firePropertyChange(PROPERTY_REVOLUTION_CHANGED, oldValue, newValue, "MainModel");
            updateRevolutionToSaveCounter();
            return true;
        }
        return false;
    }
    
    // Reset all the statistic data
    public void reset() {
        // initialize() replaces the statistics tables and the recorded revolution. The revolution
        // builder must already be set, or the next line throws a NullPointerException.
        initialize();
        revBuilder.initialize();
        updateRevolutionToSaveCounter();
        
        // we need to advise the revolution viewer
        firePropertyChange(PROPERTY_RESET_RECORDED_REVOLUTION, null, 
                new RevolutionInfo(RevolutionInfo.Type.UNDEFINED), "MainModel");
    }
    
    public void notifyGeneralMessage(String message) {
        firePropertyChange(PROPERTY_GENERAL_MESSAGE, null, message, "MainModel");
    }
    
    public void notifyWarningMessage(String message) {
        firePropertyChange(PROPERTY_WARNING_MESSAGE, null, message, "MainModel");
    }
    
    /**
     * Pass the cadence to the revolution builder.
     * @param cadence 
     */
    public void newCadence(float cadence) {
        // Requires setRevolutionBuilder to have been called. The same holds for newFrequency when
        // zeroing is off, and for addAVGRevolution.
        revBuilder.newCadence(cadence);
    }
    
    /**
     * Forward the frequency to the listeners when zeroing, to the revolution builder otherwise.
     * @param frequency 
     */
    public void newFrequency(int frequency) {        
        // While zeroing, frequencies go only to listeners and never reach the revolution builder.
        if (isZeroGetterEnable()) {
            firePropertyChange(PROPERTY_NEW_FREQUENCY, null, frequency, "MainModel");
        } else {
            revBuilder.newFrequency(frequency);
        }
    }

    /**
     * Once we get a new complete revolution.
     * This method should be called only after we get a complete revolution
     */
    public void addRevolution(RevolutionInfo tmpRevInfo) {
        // The lock on tmpRevInfo covers the filter, the note and the free-revolution path; storing
        // a recorded revolution happens outside it.
        synchronized(tmpRevInfo) {
            // Out-of-range revolutions are dropped with no event. Both comparisons are always
            // evaluated because the operator is a non-short-circuit |.
            if (tmpRevInfo.getNumAngles() < MIN_FREQ_MSG_NUMBER_DETECTED | tmpRevInfo.getNumAngles() > MAX_FREQ_MSG_NUMBER_DETECTED) {
                return;
            }

            tmpRevInfo.setNote(getRecordingInfo().getNote());

            // When not recording, the revolution is only announced as free: it is not stored and
            // does not affect the statistics.
            if (!isRecording()) {
                firePropertyChange(PROPERTY_NEW_FREE_REVOLUTION, null, tmpRevInfo, "MainModel");
                return;
            }
        } // synchronized

        revData.addRevolution(tmpRevInfo);
        revData.updateSaveCounter(tmpRevInfo);
        
        // Listeners may react to RECORDED, FREE or AVG revolutions separately.
        firePropertyChange(PROPERTY_NEW_RECORDED_REVOLUTION, null, tmpRevInfo, "MainModel");
        // The revolution time is truncated to whole msecs. This call may end the recording when
        // its limit is reached, which happens before the statistics are updated.
        addRecordedRevolution((int) tmpRevInfo.getRevolutionTime(), tmpRevInfo);
        tmpRevInfo = new RevolutionInfo(RevolutionInfo.Type.REGULAR);

        updateStatistics();
    }
    
    /**
     * Add an average revolution, storing it when valid, and notify the listeners.
     * @param revInfo 
     */
    public void addAVGRevolution(RevolutionInfo revInfo) {
        // Invalid averages are still announced, but they get no index and are not stored.
        if (revInfo.isValid()) {
            // change the index
            revInfo.setIndex(revBuilder.updRevolutionCounter());
            revData.addRevolution(revInfo);
            revData.updateSaveCounter(revInfo);
        }
        
        // notify 
        firePropertyChange(PROPERTY_NEW_AVG_REVOLUTION, null, revInfo, "MainModel");
    }
    
    /**
     * Update the statistics related to the cadence and power.
     * The statistics to be saved are:
     * a) cadence - number of occurrences
     * b) power - number of occurrences
     * c) power-cadence relation
     */
    private void updateStatistics() {
        try {
            // First we get the currently cadence-number of occurrences saved,
            // to add them to the new accounting, then we update the hashtable itself.
            int tmp = 1;
            // Cadence is truncated to an int key, so 89.7 and 89.2 both count under 89.
            int key = (int) revData.getLastInsertedRevolutionInfo().getCadence();
            if (candenceHT.containsKey(key)) {
                // The count starts at 1 for a new key and adds the stored count otherwise: a third
                // revolution at cadence 89 stores 3.
                tmp += candenceHT.get(key); 
            }
            candenceHT.put(key, tmp);

            // update all the objects listeners.
            StatisticElement elem = new StatisticElement(StatisticElement.StatisticType.CADENCE, key, tmp);
            firePropertyChange(PROPERTY_STATS_NEW_ENTRY, null, elem, "MainModel");

            // First we get the currently power-number of occurrences saved,
            // to add them to the new accounting, then we update the hashtable itself.
            tmp = 1;
            key = revData.getLastInsertedRevolutionInfo().getPower();
            if (powerHT.containsKey(key)) {
                tmp += powerHT.get(key); 
            }
            powerHT.put(key, tmp);

            // update all the objects listeners.
            elem = new StatisticElement(StatisticElement.StatisticType.POWER, key, tmp);
            firePropertyChange(PROPERTY_STATS_NEW_ENTRY, null, elem, "MainModel");

            // Power/Cadence relation
            // update all the objects listeners.
            firePropertyChange(PROPERTY_STATS_NEW_RELATION, null, revData.getLastInsertedRevolutionInfo(), "MainModel");
        } catch (NullPointerException ex) {
            // A NullPointerException anywhere above is only logged; table updates already done in
            // this call are kept.
            log.warn(ex.getStackTrace());
        }
    }
}
