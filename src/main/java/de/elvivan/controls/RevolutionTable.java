package de.elvivan.controls;

import de.elvivan.configuration.Constants;
import de.elvivan.controls.editors.SpinnerEditor;
import de.elvivan.controls.listeners.ColumnHeaderListener;
import de.elvivan.controls.models.RevolutionSelectionModel;
import de.elvivan.controls.models.RevolutionTableModel;
import de.elvivan.controls.renderer.CheckBoxHeaderRenderer;
import de.elvivan.controls.renderer.RevolutionTableRenderer;
import de.elvivan.models.MainModel;
import de.elvivan.torque.RevolutionInfo;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tabelle fuer alle Revolutions, also ein konkretes Objekt der MVC-View fuer das
 * Model RevolutionTableModell.
 * Spezialisiert das Tabelle ein wenig, z.B. Ueberschrift, fuegt ein paar Listener hinzu,
 * definiert die Zellrenderer und EDitoren und konfiguriert die Selektion.
 * 
 */
public class RevolutionTable extends JTable {

	private static final long serialVersionUID = -802970242124958258L;

	public static int NO_ROW_SELECTED = -1;

	/**
	 * Logger fuer Debugmeldungen
	 */
	private static Log log = LogFactory.getLog(RevolutionTable.class);
	/**
	 * Das eigene Model fuer die Tabelle
	 */
	private RevolutionTableModel revolutionTableModel;

	/**
	 * Konstruktor mit der zugehoerigen MainModel
	 * 
	 * @param model
	 */
	public RevolutionTable(MainModel model) {
		// The model must be set first, because columns 6, 7, 9 and 10 are addressed by index
		// below. The model therefore needs at least 11 columns.
		revolutionTableModel = new RevolutionTableModel(model);
		setModel(revolutionTableModel);

		// Columns cannot be moved, so the fixed indices used for editors, renderers and the
		// checkbox header always refer to the same model columns.
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(false);

		setCellEditorData();
		setCellDataRender();
		
		RevolutionSelectionModel selectionModel = new RevolutionSelectionModel();
		// The selection model gets a reference back to this table before it is installed.
		selectionModel.setTable(this);
		setSelectionModel(selectionModel);
		
		// Must come after setSelectionModel, because setSelectionMode applies to the selection
		// model currently installed.
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        this.setSelectionBackground(Constants.COLOR_GREEN);
		
		JTableHeader header = getTableHeader();
		header.setForeground(Constants.TABLE_HEADER_FOREGROUND);
		header.setBackground(Constants.TABLE_HEADER_BACKGROUND);
		TableCellRenderer rendererFromHeader = header.getDefaultRenderer();
		JLabel headerLabel = (JLabel) rendererFromHeader;
		// The cast relies on the default header renderer being a JLabel; any other renderer throws
		// ClassCastException.
		headerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		header.setOpaque(false);
				
		// Erstelle die Checkbox in der Tabelleninformation
		TableColumn tc = getColumnModel().getColumn(RevolutionInfo.IDX_TO_SAVE);
		// Column 10 shows a checkbox in its header. Clicks on the header are handled by
		// ColumnHeaderListener.
		tc.setHeaderRenderer(new CheckBoxHeaderRenderer(null));
		header.addMouseListener(new ColumnHeaderListener());
	}

	/**
	 * Hinzufuegen des einen Model-Listeners
	 * 
	 * @param listener
	 *            Der Listener, der benachrichtigt werden moechte
	 */
	public void addModelListener(TableModelListener listener) {
		revolutionTableModel.addTableModelListener(listener);
	}

	/**
	 * Hinzufuegen des einen Selection-Listeners
	 * 
	 * @param listener
	 */
	public void addSelectionListener(ListSelectionListener listener) {
		getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * Legt den Renderer fuer die Zellen an und verknuepft ihn mit den jeweiligen
	 * Spalten.
	 */
	private void setCellDataRender() {
		// A single renderer instance is shared by all columns.
		RevolutionTableRenderer rtb = new RevolutionTableRenderer();
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			getColumnModel().getColumn(i).setCellRenderer(rtb);
		}
	}

	/**
	 * Alle Spalten, die veraendert werden duerfen, erhalten einen angepassten Editor,
	 * der neue Werte speichert, sobald der Inhalt der Zelle gewechselt wird
	 */
	private void setCellEditorData() {
		// Slope accepts 1.0 to 50.0 in steps of 0.1. Zero accepts whole numbers from 100 to 800.
		// Cranks accepts 150.0 to 200.0 in steps of 2.5, which gives 21 values.
		getColumnModel().getColumn(RevolutionInfo.IDX_SLOPE).setCellEditor(new SpinnerEditor(new SpinnerNumberModel(Constants.MIN_SLOPE_VALUE, Constants.MIN_SLOPE_VALUE, Constants.MAX_SLOPE_VALUE, 0.1)));

		getColumnModel().getColumn(RevolutionInfo.IDX_ZERO).setCellEditor(new SpinnerEditor(new SpinnerNumberModel(Constants.MIN_ZERO_VALUE, Constants.MIN_ZERO_VALUE, Constants.MAX_ZERO_VALUE, 1)));
		getColumnModel().getColumn(RevolutionInfo.IDX_CRANKS).setCellEditor(new SpinnerEditor(new SpinnerNumberModel(Constants.MIN_CRANKS_VALUE, Constants.MIN_CRANKS_VALUE, Constants.MAX_CRANKS_VALUE, 2.5)));
	}

	@Override
	public int getRowCount() {
		return revolutionTableModel.getRowCount();
	}

	/**
	 * Aktualisiere den Inhalt der Tabelle.
	 * 
	 * @param keepSelection
	 *            Soll die Auswahl erhalten bleiben?
	 */
	public void refreshContent(boolean keepSelection) {
		// With multiple interval selection, getSelectedRow returns only the lowest selected index,
		// so only that row is considered.
		int oldSelectionRow = getSelectedRow();
		// A full data change clears the JTable selection, so the old row is selected again
		// afterwards.
		revolutionTableModel.fireTableDataChanged();
		if (keepSelection && oldSelectionRow != NO_ROW_SELECTED) {
			setRowSelectionInterval(oldSelectionRow, oldSelectionRow);
		}
	}

	/**
	 * Selektiert manuell eine Reihe
	 * 
	 * @param i Index der zu selektierenden Zeile
	 */
	public void selectRow(int i) {        
		// Replaces any existing selection with the single row i, using the
		// RevolutionSelectionModel installed in the constructor.
		this.selectionModel.setSelectionInterval(i, i);
	}

	public int getRevolutionToSaveCounter(){
		// The cast holds because the constructor installs a RevolutionTableModel.
		return ((RevolutionTableModel)this.getModel()).getRevolutionToSaveCounter();
	}
}
