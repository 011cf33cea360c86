package de.elvivan.controls.models;

import de.elvivan.models.MainModel;
import de.elvivan.torque.RevolutionData;
import de.elvivan.torque.RevolutionInfo;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class RevolutionTableModel.
 */
public class RevolutionTableModel extends AbstractTableModel {
	private static Log log = LogFactory.getLog(RevolutionTableModel.class);
	/**
	 * Serial version UID for this class.
	 */
	private static final long serialVersionUID = 3217997766564909186L;

	/**
	 * Table header columns.
	 */
	public static final String[] COLUMNS = { "Index", "Stat Time", //$NON-NLS-1$ //$NON-NLS-2$
		"Cadence [rpm]", "Power [Watts]", "Torque [Nm]", "Time [msecs]", "Zero [Hz]", "Slope [Hz/Nm]", //$NON-NLS-1$
		"Delay [\u221e]", "Cranks [mm]", "" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** MainModel instance. */
	private MainModel model;

	/**
	 * Revolution data shown by the table.
	 */
	private RevolutionData data;

	/**
	 * Instantiates a new revolution table model.
	 *
	 * @param model Instance of the model
	 */
	public RevolutionTableModel(MainModel model) {
		super();
		setModel(model);
		// Captured once: row count and cell values always read this same object, so the main model
		// should already hold its revolution data here.
		data = getModel().getRevolutionData();
	}

	/**
	 * Gets the model.
	 *
	 * @return MainModel instance
	 */
	public MainModel getModel() {
		return model;
	}

	/**
	 * Sets the model.
	 *
	 * @param model New model instance
	 */
	private void setModel(MainModel model) {
		this.model = model;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		// Only Zero, Slope, Cranks and the save flag can be edited; edits reach the main model
		// through setValueAt.
		switch (col) {
		case RevolutionInfo.IDX_ZERO:
		case RevolutionInfo.IDX_SLOPE:
		case RevolutionInfo.IDX_CRANKS:
		case RevolutionInfo.IDX_TO_SAVE:
			return true;
		default:
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class getColumnClass(int col) {
		// The column class selects the JTable default editor, so Boolean turns the save column
		// into a check box.
		switch (col) {
		case RevolutionInfo.IDX_ZERO:
			return Integer.class;
		case RevolutionInfo.IDX_SLOPE:
			return Float.class;
		case RevolutionInfo.IDX_DELAY:
			return Integer.class;
		case RevolutionInfo.IDX_CRANKS:
			return Float.class;
		case RevolutionInfo.IDX_TO_SAVE:
			return Boolean.class;
		default:
			return super.getColumnClass(col);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// The last, empty header is the save column, giving 11 columns with indices 0 to 10.
		return COLUMNS.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return data.getSize();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) throws ArrayIndexOutOfBoundsException {
		return data.getDataElementAt(row).getValue(col);
	}

	/**
	 * Return the RevolutionInfo object of the selected row.
	 *
	 * @param row the row of the table
	 * @return RevolutionInfo instance of the selected row
	 */
	public RevolutionInfo getValueAt(int row) {
		// The main model is keyed by revolution index, not by table row, so the index is read from
		// its column.
		int index = (Integer) getValueAt(row, RevolutionInfo.IDX_REVOLUTION_NUMBER);
		return getModel().getRevolutionInfo(index);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int col) {
		return COLUMNS[col];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		// Edits are forwarded to the main model by revolution index; this model fires no change
		// event itself.
		int revIndex = (Integer) data.getDataElementAt(row).getValue(RevolutionInfo.IDX_REVOLUTION_NUMBER);
		model.updateRevolution(revIndex, col, value);
	}

	/**
	 * Loop through all revolutions changing the boolean set to save data.
	 *
	 * @param status Save status of a revolution. This state indicates if the data will be saved to the file or not.
	 */
	public void setSaveInfo(boolean status) {
		// The row count is read on every pass; with no rows nothing is updated.
		for (int i = 0; i < getRowCount(); i++) {
			int revIndex = (Integer) data.getDataElementAt(i).getValue(RevolutionInfo.IDX_REVOLUTION_NUMBER);
			model.updateRevolution(revIndex, RevolutionInfo.IDX_TO_SAVE, status);
		}
	}

	/**
	 * Return the number of revolutions that should be saved to the file.
	 * 
	 * @return Integer value with the number of revolution will be saved to the file.
	 */
	public int getRevolutionToSaveCounter() {
		// Delegated, so the count comes from the main model rather than from the rows shown here.
		return model.getRevolutionToSaveCounter();
	}

}
