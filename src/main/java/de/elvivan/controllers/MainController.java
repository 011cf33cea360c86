/*
 * MainController wires the main window's Swing widgets to the MainModel and MainView. The add*
 * methods build vectors of inner listener objects and pass them to MainView, which attaches each
 * one by the index constant it was inserted at. Each listener turns a UI event into a call on the
 * model or the view. Events include buttons, radio commands, combo items, the spinner, tabs, key
 * releases and table selection. MenuListener routes menu commands, several of them by reusing the
 * button listeners. Exports pick a file, fix its extension and confirm any overwrite, then start a
 * CSV, PNG or PDF writer.
 */
package de.elvivan.controllers;

import de.elvivan.configuration.Constants;
import de.elvivan.controls.models.RevolutionSelectionModel;
import de.elvivan.controls.models.RevolutionTableModel;
import de.elvivan.exceptions.UnmanagedAnswerException;
import de.elvivan.filefilters.CsvFilter;
import de.elvivan.filefilters.PdfFilter;
import de.elvivan.filefilters.PngFilter;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.models.MainModel;
import de.elvivan.mvc.MvcController;
import de.elvivan.srm.SrmMain;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.types.RecordingInfo;
import de.elvivan.types.Types;
import de.elvivan.views.MainView;
import de.elvivan.worker.AvgCalculator;
import de.elvivan.worker.CsvProgressWriter;
import de.elvivan.worker.PdfProgressWriter;
import de.elvivan.worker.PngProgressWriter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.EventListener;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every inner listener reaches the model and view through the enclosing instance's getModel() and
 * getView(), so it only works while this controller has its view set.
 */
public class MainController extends MvcController {
	
	/**
	 * Shared by all instances and inner classes; used for debug traces of menu and button commands
	 * and for errors on unmatched commands.
	 */
	private static Log log = LogFactory.getLog(MainController.class);
	
	/**
	 * The model is stored by MvcController; the view field read by getView() is not set here, so
	 * the add* methods fail with a NullPointerException if called before a view is attached.
	 */
	public MainController(MainModel _model) {
		super(_model);
	}

	/**
	 * Casts the superclass's view field; a view that is not a MainView gives a ClassCastException
	 * on first use.
	 */
	public MainView getView() {
		return (MainView)this.view;
	}
	
	/**
	 * Covariant override, so callers get MainModel methods such as recording() and getExportWhat()
	 * without casting.
	 */
	@Override
	public MainModel getModel() {
		return (MainModel)this.model;
	}
	
	
	// Model Notify blocking/enableing
	
	public void LockNotify() {
		// Both notify methods only forward to the model; no lock count or state is kept in the
		// controller.
		this.model.LockNotify();
	}
	
	public void UnlockNotify() {
		this.model.UnlockNotify();
	}
	
	
	
	// Getter/Setter
	
	public void setZeroGetterEnable(boolean _enable, PropertyChangeListener _listener) {
		// Forwards the flag and listener to the model, which decides how the listener is attached
		// or removed.
		this.getModel().setZeroGetterEnable(_enable, _listener);
	}
	
	public Types.State getIsListening() {
		// The state comes from the model's listener connection, not from any field in this
		// controller.
		return this.getModel().isListenerConnected();
	}
	
	public void setExportType(Types.ExportType _type) {
		this.getModel().setExportType(_type);
	}
	
	public void setExportWhat(ActionEvent e) {
		JCheckBox source = (JCheckBox) e.getSource();
		// The check box's action command must be an integer string. For example, command "2" on a
		// box that was just ticked calls updExportWhat(2, true). A non-numeric command throws
		// NumberFormatException, which ChartTypeExport_ActionListner catches.
		this.getModel().updExportWhat(Integer.parseInt(e.getActionCommand()), source.isSelected());
	}
	
	public Types.ExportType getExportType() {
		return this.getModel().getExportType();
	}
	
	
	public void addEventListeners() {
		// Vector.add(index, element) inserts and shifts later elements, and it throws if the index
		// is larger than the current size. The view's index constants must therefore allow this
		// insertion order, or a listener lands at the wrong position or setup fails. The same
		// holds in every add* method here.
		Vector<EventListener> el = new Vector<EventListener>();
		el.add(MainView.AL_RBTN_RECORDING_TYPE_INDEX, new RecordingType_ActionListner());
		el.add(MainView.CL_REC_REVOLUTION_VALUE_SPN_INDEX, new RecRevolutionSPNValueChanged_ChangeListener());
		el.add(MainView.TML_REVOLUTION_TABLE_MODEL_INDEX, new RevolutionTable_TableModelListener());
		el.add(MainView.LSL_REVOLUTION_TABLE_SELECION_INDEX, new RevolutionTable_ListSelectionListener());
		this.getView().addEventListeners(el);
	}
	
	public void addActionListeners() {
		Vector<ActionListener> al = new Vector<ActionListener>();
		al.add(MainView.AL_BTN_RECORDING_INDEX, new RecordingButton_ActionListner());
		al.add(MainView.AL_BTN_SETTINGS_INDEX, new ShowSettings_ActionListner());
		al.add(MainView.AL_BTN_RESET_REV_COUNTER_INDEX, new ResetRevCounter_ActionListner());
		al.add(MainView.AL_BTN_DELETE_MARKERS_INDEX, new DeleteMarkers_ActionListner());
		al.add(MainView.AL_BTN_DATA_SAVE_INDEX, new RequestForSaveData_ActionListner());
		al.add(MainView.AL_BTN_DATA_EXPORT_INDEX, new DataExport_ActionListner());
		al.add(MainView.AL_RBTN_EXPORT_DATA_INDEX, new DataFormatExport_ActionListner());
		al.add(MainView.AL_CBOX_CHART_TYPE_INDEX, new ChartType_ActionListner());
		al.add(MainView.AL_BTN_DATA_LOAD, new RequestForLoadData_ActionListner());
		al.add(MainView.AL_BTN_AVG_CALCULATION, new AVG_Calculation_ActionListner());
		al.add(MainView.AL_CHECKBOX_EXPORTWHAT_INDEX, new ChartTypeExport_ActionListner());
		al.add(MainView.AL_CBOX_ANALYSISCHART_TYPE_INDEX, new AnalysisChartType_ActionListner());
		this.getView().addActionListener(al);
	}
	
	public void addMouseListeners() {
		Vector<MouseListener> ml = new  Vector<MouseListener>();
		ml.add(MainView.ML_PNL_MARKER_COLOR_INDEX, new MarkerColor_MouseListener());
		this.getView().addMouseListener(ml);
	}
	
	public void addChangeListeners() {
		Vector<ChangeListener> cl = new Vector<ChangeListener>();
		cl.add(MainView.CL_VISUALIZATIONTPNL_CHANGED, new VisualizationTabbedPanel_ChangeListner());
		this.getView().addChangeListener(cl);
	}
	
	public void addItemListeners() {
		Vector<ItemListener> il = new Vector<ItemListener>();
		this.getView().addItemListener(il);
	}
	
	public void addKeyAdapters() {
		Vector<KeyAdapter> ka = new Vector<KeyAdapter>();
		ka.add(MainView.KA_TXTA_UPDATE_REC_NOTE_INDEX, new RecordingUpdateNote_KeyAdapter());
		this.getView().addKeyAdapters(ka);
	}
	
	public void addAdapters() {
		// Any exception while building or registering the adapter is printed and swallowed, so the
		// remaining setup still runs.
		try {
			Vector<WindowAdapter> al = new Vector<WindowAdapter>();
			al.add(MainView.WINDOW_CLOSING_WINDOW_ADAPTER_INDEX, new WindowClosingAdapter());
			addWindowAdapter(al);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addWindowAdapter(Vector<WindowAdapter> al) {
		// Only the element stored at the closing-adapter index is registered; any other elements
		// in the vector are ignored.
		this.getView().addWindowListener(al.get(MainView.WINDOW_CLOSING_WINDOW_ADAPTER_INDEX));
	}
	
	public void addMenuListener() {
		this.getView().addMenuListener(new MenuListener());
	}
	
	public void deleteAllMarkers() {
		this.getView().deleteMarkers();
	}
	
	
	
	
	// ActionListener
	/*************************************************************************/
	
	// Recording Button, with actionPerformed handling
	public class RecordingButton_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			getModel().recording();
		}
	}
	
	// Setting Button, with actionPerformed handling
	public class ShowSettings_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			// Defaults are pushed into the settings view before it is shown, so it opens with
			// reset values rather than whatever was last edited.
			SrmMain.getSettingsView().setDefaultValues();
			SrmMain.getSettingsView().setVisible(true);
		}
	}
	
	// Reset the whole data of the application
	public class ResetRevCounter_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			log.debug("ResetRevCounter_ActionListner::actionPerformed() - "+e.getActionCommand());

			// Both this button and the menu's ac_resetRevCounter call the same model reset.
			getModel().reset();
			
		}
	}
	
	public class DeleteMarkers_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			log.debug("DeleteMarkers_ActionListner::actionPerformed() - "+e.getActionCommand());
			deleteAllMarkers();
		}
	}
	
	public class RequestForSaveData_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			getModel().setRequestForSaveData(true);
		}
	}
	
	public class RequestForLoadData_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			// The analysis view is shown first, then the load request is set on the model.
			getView().setCurrentView(MainView.TP_MAIN_ANALYSIS_CHART_INDEX);
			getModel().setRequestForLoadData(true);
		}
	}
	
	public class RequestForAboutData_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			log.debug("AboutDialog_ActionListner::actionPerformed() - "+e.getActionCommand());
			getModel().setRequestForAbout(true);
		}
	}
	
	public class AVG_Calculation_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			int[] selectedIndex;
			
			// A new calculator is made on each click, so separate clicks never share rows.
			AvgCalculator worker = new AvgCalculator(getModel());
			
			// Table row indices from the selection are passed straight to the model's getValueAt.
			// If no rows are selected, the worker starts with no revolutions.
			selectedIndex = getView().getRevolutionsTBL().getSelectedRows();
			
			for ( int i : selectedIndex ) {
				worker.addRevInfo(((RevolutionTableModel)getView().getRevolutionsTBL().getModel()).getValueAt(i));
			}
			
			// The view is registered before execute(), so it receives change notifications from
			// the start of the run.
			worker.addPropertyChangeListener(getView());
			worker.execute();
		}
	}
	
	// Exports the results
	public class DataExport_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			// The event is never read, which is why MenuListener can pass null. The export type
			// comes from the model, as last set by DataFormatExport_ActionListner.
			if(getExportType() == Types.ExportType.CSV) {
				exportCSV();
			}
			else if(getExportType() == Types.ExportType.PNG) {
				exportPNG();
			}
			else if(getExportType() == Types.ExportType.PDF) {
				exportPDF();
			}
			else {
				log.error("DataExport_ActionListner::actionPerformed() - Unmanaged type"+getExportType());
			}
		}
	}
	
	// Request help
	public class RequestHelp_ActionListner implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}
	
	// Set the Data Format Export Radio Button
	public class DataFormatExport_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			// Each radio button's action command selects one export type. Any other command only
			// logs an error and leaves the previous type in place.
			if(e.getActionCommand().equals("ac_exportDataCSV")) setExportType(Types.ExportType.CSV);
			else if(e.getActionCommand().equals("ac_exportDataPNG")) setExportType(Types.ExportType.PNG);
			else if(e.getActionCommand().equals("ac_exportDataPDF")) setExportType(Types.ExportType.PDF);
			else log.error("DataFormatExport_ActionListner::actionPerformed() - Unmanaged type");
		}
	}
	
	public class ChartTypeExport_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e)  {
			try {
				// A command that is not a number is logged and ignored, and the model's export
				// selection stays unchanged.
				setExportWhat(e);
			}
			catch(NumberFormatException ex) {
				log.error("MainModel::ChartTypeExport_ActionListner() - Unmenaged ActionCommand "+e.getActionCommand());
			}
		}
	}
	
	
	// Recording Type, sets which type of recording is used
	public class RecordingType_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			log.debug("RecordingType_ActionListner::actionPerformed() - "+e.getActionCommand());
			
			// The three commands map to NONE, TIME and REVOLUTION. The spinner listener uses the
			// int overload of setRecordingValue for the numeric amount instead.
			if(e.getActionCommand().equals("ac_type_none"))
				getModel().setRecordingValue(RecordingInfo.RecordingType.NONE);
			else if(e.getActionCommand().equals("ac_type_time"))
				getModel().setRecordingValue(RecordingInfo.RecordingType.TIME);
			else if(e.getActionCommand().equals("ac_type_revolution"))
				getModel().setRecordingValue(RecordingInfo.RecordingType.REVOLUTION);
			else
				log.error("RecordingType_ActionListner::actionPerformed() - Unmanaged type");
		}
	}
	
	public class ChartType_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			// The combo box must hold Types.ChartType items; any other item type throws
			// ClassCastException here.
			JComboBox source = (JComboBox) e.getSource();
			getView().setChartType((Types.ChartType)source.getSelectedItem());
		}
	}
	
	public class AnalysisChartType_ActionListner implements ActionListener {
		@Override public void actionPerformed(ActionEvent e) {
			JComboBox source = (JComboBox) e.getSource();
			getView().setAnalysisChartType((Types.ChartType)source.getSelectedItem());
			log.debug("AnalysisChartType_ActionListner:::actionPerformed");
			// The view's chart type is set first, then the same event is forwarded to the analysis
			// chart's own actionPerformed.
			getView().getAnalysisChart().actionPerformed(e);
		}
	}
	
	
	// ChangeListener
	/*************************************************************************/
	
	public class VisualizationTabbedPanel_ChangeListner implements ChangeListener {
		@Override public void stateChanged(ChangeEvent changeEvent) {
			// getSelectedIndex() is -1 when no tab is selected, and that value is passed on to
			// setCurrentView unchanged.
			JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
			int index = sourceTabbedPane.getSelectedIndex();
			getView().setCurrentView(index);
		}
	}
	
	
	// MouseListener
	/*************************************************************************/
	
	public class MarkerColor_MouseListener implements MouseListener {

		@Override public void mouseClicked(MouseEvent e) {
			// JColorChooser.showDialog blocks until the dialog closes and returns null when it is
			// cancelled. That null is passed to setMarkerColor as is.
			getView().setMarkerColor(JColorChooser.showDialog(getView(),
					"Choose Marker Color", getView().getMarkerColor()));
		}
	
		@Override public void mouseEntered(MouseEvent e) {
		}
	
		@Override public void mouseExited(MouseEvent e) {
		}
	
		@Override public void mousePressed(MouseEvent e) {
		}
	
		@Override public void mouseReleased(MouseEvent e) {
		}
	
	}
	
	
	// KeyListeners
	/*************************************************************************/
	
	public class RecordingUpdateNote_KeyAdapter extends KeyAdapter {
		@Override public void keyReleased(KeyEvent ke) {
			// The whole text is sent on every key release, so the model always holds the full
			// current note rather than individual keystrokes.
			String text = ((JTextArea)ke.getSource()).getText();
			getModel().updRecordingNote(text);
		}
	}
	
	
	// Sub Methods
	/*************************************************************************/
	
	private void exportCSV() {
		File file;
		JFileChooser fc;
		String selectionExtension;
		String fileExtension;
		
		// See if the file is ok
		fc = new JFileChooser();
		// Turning off the accept-all filter leaves the CSV filter as the only choice, so
		// getFileFilter() below returns it.
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new CsvFilter());
		if ( fc.showSaveDialog(getView()) == JFileChooser.APPROVE_OPTION) {
		
				// Extracts the selected file
				file = fc.getSelectedFile();
				// The suffix is the filter description without its first character. It is appended
				// to the path when the typed name does not already end with it.
				selectionExtension = fc.getFileFilter().getDescription().substring(1);
				
				// Unlike exportPNG, an existing extension is kept. For example, "run.txt" becomes
				// "run.txt" plus the suffix, and "run" with no dot gets an empty extension and so
				// also gets the suffix. Only the file name is searched, so dots in folder names
				// never count.
				int index = file.getName().lastIndexOf(".");
	            if(index < 0) fileExtension = "";
	            else fileExtension = file.getName().substring(index);
	            
	            fileExtension = fileExtension.toUpperCase();
				
				// Sets the correct file extension
				if (!selectionExtension.equalsIgnoreCase(fileExtension)) {
					file = new File(file.getAbsolutePath() + selectionExtension);
				}
				
				// If exists, ask if it should be replaced
				if ( file.exists() ) {
				 // 0 means yes
					if ( SrmGlobal.promptConfirm("Yes", "No", "This file already exists.  Would you like to overwrite?", "File already exists") == 0 ) {
						// The old file is deleted before the writer starts; choosing "No" returns
						// before anything is written.
						file.delete();
					}
					else {
						return;
					}
				}
				
				// Write the File
				CsvProgressWriter csvWriter = new CsvProgressWriter(file, getModel().getExportWhat());
				
				// Only the revolutions selected in the table are exported, in selection order; an
				// empty selection gives the writer no rows.
				int[] selectedIndex = getView().getRevolutionsTBL().getSelectedRows();
				for ( int i : selectedIndex ) {
					csvWriter.addRevInfo(((RevolutionTableModel)getView().getRevolutionsTBL().getModel()).getValueAt(i));
				}
				                
				// The view is attached before execute() so it receives the writer's progress
				// notifications.
				csvWriter.addPropertyChangeListener(getView());
				csvWriter.execute();
		}
	}
	
	private void exportPNG() {
		File temp;
		File pngFile;
		JFileChooser fc;
		String pathWithoutExtension;
		String selectionExtension;
		
		// See if the file is ok
		fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new PngFilter());
		// Filled only after approval, at the positions given by the SAVE_PNG_* index constants.
		Vector<File> listOfFiles = new Vector<File>();
		if ( fc.showSaveDialog(getView()) == JFileChooser.APPROVE_OPTION) {
		
				// Extracts the selected file
				temp = fc.getSelectedFile();
				// Taken from the PNG filter's description in the same way exportCSV does it.
				selectionExtension = fc.getFileFilter().getDescription().substring(1);
				// Everything from the last "." in the file name onward is cut off before the
				// PNG extension is added, so "/tmp/run.txt" becomes "/tmp/run.png". A dot in a
				// folder name is no extension: then, as with no dot, the path is kept whole.
				int index = temp.getAbsolutePath().lastIndexOf(".");
	            if(index > temp.getAbsolutePath().lastIndexOf(File.separator)) pathWithoutExtension = temp.getAbsolutePath().substring(0, index);
	            else pathWithoutExtension = temp.getAbsolutePath();
				
				// Sets the correct file extension
				pngFile = new File( pathWithoutExtension + selectionExtension );
				// If exists, ask if it should be replaced
				if ( pngFile.exists() ) {
				 // 0 means yes
					if ( SrmGlobal.promptConfirm("Yes", "No", "This file already exists.  Would you like to overwrite?", "File already exists") == 0 ) {
						pngFile.delete();
					}
					else {
						return;
					}
				}
				
				// Add possible Files
				listOfFiles.add(Constants.SAVE_PNG_FILE, pngFile);
				// The three extra files share the main file's base path, with a separator constant
				// placed before the extension. Only pngFile was checked for an existing file;
				// these three are passed on as they are.
				listOfFiles.add(Constants.SAVE_PNG_TEMP_FILE_PREVIEW, new File(pathWithoutExtension + Constants.SAVE_PNG_PREVIEW_SEPARATOR + selectionExtension ));
				listOfFiles.add(Constants.SAVE_PNG_TEMP_FILE_OVERLAPPED, new File(pathWithoutExtension + Constants.SAVE_PNG_OVERLAPPED_SEPARATOR + selectionExtension ));
				listOfFiles.add(Constants.SAVE_PNG_TEMP_FILE_ROUNDED, new File(pathWithoutExtension + Constants.SAVE_PNG_ROUNDED_SEPARATOR + selectionExtension ));
				
				// The writer runs only when the dialog was approved.
				PngProgressWriter pngWriter = new PngProgressWriter(listOfFiles, getView(), getModel().getExportWhat());

				// The PNG writer gets the view and the model's export selection, but no table
				// rows, unlike the CSV writer.
				pngWriter.execute();
		}
	}
	
	private void exportPDF() {
		File file;
		JFileChooser fc;
		String pathWithoutExtension;
		String selectionExtension;
		
		// See if the file is ok
		fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(new PdfFilter());
		if ( fc.showSaveDialog(getView()) == JFileChooser.APPROVE_OPTION) {
		
				// Extracts the selected file
				file = fc.getSelectedFile();
				selectionExtension = fc.getFileFilter().getDescription().substring(1);
				// Same extension handling as exportPNG: cut at the last "." of the file name, then
				// add the selected extension.
				int index = file.getAbsolutePath().lastIndexOf(".");
	            if(index > file.getAbsolutePath().lastIndexOf(File.separator)) pathWithoutExtension = file.getAbsolutePath().substring(0, index);
	            else pathWithoutExtension = file.getAbsolutePath();
				
				// Sets the correct file extension
				file = new File(pathWithoutExtension + selectionExtension);
				// If exists, ask if it should be replaced
				if ( file.exists() ) {
				 // 0 means yes
					if ( SrmGlobal.promptConfirm("Yes", "No", "This file already exists.  Would you like to overwrite?", "File already exists") == 0 ) {
						file.delete();
					}
					else {
						return;
					}
				}
		
				// The PDF writer receives the whole model instead of a row list or an export
				// selection.
				PdfProgressWriter pdfWriter = new PdfProgressWriter(file, getView(), getModel());
		                
				pdfWriter.execute();
		}
	}
	
	public class RecRevolutionSPNValueChanged_ChangeListener implements ChangeListener{
		@Override public void stateChanged(ChangeEvent evt){
			// The spinner model must return Integer values; the value is passed to the int
			// overload of setRecordingValue.
			Integer value = (Integer)((JSpinner)evt.getSource()).getValue();
			getModel().setRecordingValue(value.intValue());
		}
	}
	
	public class RevolutionTable_TableModelListener implements TableModelListener {
		@Override public void tableChanged(TableModelEvent event) {
			try {
				// A source that is not a RevolutionTableModel throws ClassCastException, which is
				// not caught here.
				RevolutionTableModel source = (RevolutionTableModel) event.getSource();
				int firstRow = event.getFirstRow();
				int field = event.getColumn();
				// The revolution number is read before the event type is checked, so any event
				// whose first row the model cannot read leaves through the catch block below.
				int id = (Integer)source.getValueAt(firstRow, RevolutionInfo.IDX_REVOLUTION_NUMBER);
				
				switch(event.getType()) {
					case TableModelEvent.DELETE:
						break;
					case TableModelEvent.INSERT:
						break;
					case TableModelEvent.UPDATE:
						// getColumn() is TableModelEvent.ALL_COLUMNS for whole-row updates, which
						// falls to the default case. The case labels must be constant ints in
						// RevolutionInfo for this switch to compile.
						switch (field) {
							case RevolutionInfo.IDX_DELAY:
								int value = ((Integer)source.getValueAt(firstRow, RevolutionInfo.IDX_DELAY)).intValue();
								break;
							case RevolutionInfo.IDX_TO_SAVE:
								boolean priority = ((Boolean)source.getValueAt(firstRow, RevolutionInfo.IDX_TO_SAVE)).booleanValue();
								break;
							default:
						}
						break;
					default:
						log.error("RevolutionTable_TableModelListener::tableChanged() - unmanaged code");
				}
			}
			catch(ArrayIndexOutOfBoundsException ex) {
				// Ignored
			}
		}
	}
	
	public class RevolutionTable_ListSelectionListener implements ListSelectionListener {
		
		/**
		 * Must be set through setTable before the first multi-row or single-row selection event.
		 * Otherwise getTable() returns null and the resulting NullPointerException is not caught.
		 */
		private JTable table;
		
		public JTable getTable() {
			return table;
		}
	
		public void setTable(JTable table) {
			this.table = table;
		}
		
		@Override public void valueChanged(ListSelectionEvent event) {
			// Min and max come from the selection model in the event, but the rows in the
			// multi-row case come from the stored table.
			RevolutionSelectionModel model = (RevolutionSelectionModel)event.getSource();
			int max = model.getMaxSelectionIndex();
			int min;
			RevolutionInfo revInfo;
			
			// Skip update while the selection is still adjusting
			if( event.getValueIsAdjusting() ) {
				return;
			}
			
			// Check if the current selection is undefined
			if( max == -1 ) {
				// An empty selection (max -1) sends an UNDEFINED revolution with the reset flag
				// true, so the view can clear its shown selection.
				getView().updateSelectedRevolutions(new RevolutionInfo(RevolutionInfo.Type.UNDEFINED), true);
				return;
			}
			
			min = model.getMinSelectionIndex();
			
			// Displays information to the selected information
			try {
				// If multiple values selected
				if( min != max ) {
					// The second argument is true only for the lowest selected row. For example,
					// selecting rows 2, 3 and 5 gives min 2 and max 5, and calls update with (row
					// 2, true), (row 3, false) and (row 5, false).
					for ( int i : getTable().getSelectedRows() ) {
						
						revInfo = ((RevolutionTableModel)getTable().getModel()).getValueAt(i);
						getView().updateSelectedRevolutions(revInfo, i == min);
					}
				}
				
				// If only on value selected
				else {
					// With a single row, min equals max, and that row is sent with the flag true.
					revInfo = ((RevolutionTableModel)getTable().getModel()).getValueAt(min);
					getView().updateSelectedRevolutions(revInfo, true);
				}
			}
			catch(ArrayIndexOutOfBoundsException e) {
				log.error("MainController.RevolutionTable_ListSelectionListener()::ValueChanged()");
			}

		}
	}
	
	public class MenuListener implements ActionListener {
		
		@Override public void actionPerformed(ActionEvent e) {
			
			// Commands are compared with the constant first, so a null action command falls
			// through to the warning instead of throwing.
			if ( "ac_start_listening".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				getModel().recording();
			}
			else if ( "ac_stop_listening".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				
			}
			else if ( "ac_settings".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				// Unlike ShowSettings_ActionListner, setDefaultValues() is not called before
				// showing, so the view keeps its current field values.
				SrmMain.getSettingsView().setVisible(true);
			}
			else if ( "ac_exit".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				// windowClosing does not read its event, so null is accepted and the menu exit
				// takes the same confirm-and-exit path as closing the window.
				new WindowClosingAdapter().windowClosing(null);
			}
			else if ( "ac_simulator".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				SrmMain.getSimulatorView().setVisible(true);
			}
			else if ( "ac_about".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				// Several menu items reuse the button listener classes, so the menu and the
				// buttons share one code path per action.
				new RequestForAboutData_ActionListner().actionPerformed(e);
			}
			else if ( "ac_help".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				// JavaHelp's CSH.DisplayHelpFromSource shows help through the broker from SrmMain,
				// using the menu event as the source.
				new CSH.DisplayHelpFromSource(SrmMain.getTorqueHelp()).actionPerformed(e);
			}
			else if ( "ac_resetRevCounter".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				getModel().reset();
			}
			else if ( "ac_exportData".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				// null is passed because DataExport_ActionListner never reads its event.
				new DataExport_ActionListner().actionPerformed(null);
			}
			else if ( "ac_saveData".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				new RequestForSaveData_ActionListner().actionPerformed(e);
			}
			else if ( "ac_loadData".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				new RequestForLoadData_ActionListner().actionPerformed(e);
				
			}
			else if ( "ac_viewMain".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				// The tab listener and the load request use the same view indices.
				getView().setCurrentView(MainView.TP_MAIN_MAIN_CHART_INDEX);
				
			}
			else if ( "ac_viewAnalysis".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				getView().setCurrentView(MainView.TP_MAIN_ANALYSIS_CHART_INDEX);
			}
			else if ( "ac_viewStatistics".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				getView().setCurrentView(MainView.TP_MAIN_STATISTICS_CHART_INDEX);
			}
			else if ( "ac_viewLog".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				getView().setCurrentView(MainView.TP_MAIN_LOG_INDEX);
			}
			else if ( "ac_cadenceBell".equals(e.getActionCommand()) ) {
				log.debug("MenuListener::actionPerformed() - "+e.getActionCommand());
				// Flips the current state of the view each time, so two clicks return it to where
				// it started.
				getView().setCadenceBellStatus(!getView().getCadenceBellStatus());
			}
			else {
				// Reached for any command not matched above.
				log.warn("MenuListener::Any menu associated with "+e.getActionCommand());
			}
		}
	}
	
	public class WindowClosingAdapter extends WindowAdapter {
		@Override public void windowClosing(WindowEvent event) {
			try {
				// Only a true answer shuts down. On false nothing happens here, and an
				// UnmanagedAnswerException is logged while the program keeps running.
				if( SrmGlobal.closeProgram() ) {
					log.debug("MainController::WindowClosingAdapter() - windowClosing()");
					// Stop all running tasks
					getView().setVisible(false);
					// The view is hidden and closed before System.exit, because exit ends the JVM
					// and nothing after it runs.
					getView().close();
					
					// Kill the application
					log.debug("MainController::windowClosing() - Exit program");
					// Status 0 is passed whenever the user confirms the exit.
					System.exit(0);
				}
				// Otherwise ignore the request
			}
			catch(UnmanagedAnswerException ex) {
				log.error(ex.getMessage(), ex);
			}
		}
	}
}
