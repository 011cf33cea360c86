/*
 * Shows the revolution list of a SettingsModel as a two-column table whose cells are read live
 * from the model, with no copy, so the row count follows getRevolutionsSize. Only the colour
 * column can be edited; an edit sets the colour on that revolution, writes the settings file and
 * then repaints just that cell.
 */
package de.elvivan.controls.models;

import de.elvivan.models.SettingsModel;
import de.elvivan.settings.Revolution;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the revolution colours of the settings: column 0 the index, column 1 the colour.
 */
public class RevolutionColorTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final String[] COLUMNS = { "Index", "Color" };

	private SettingsModel model;

	public RevolutionColorTableModel(SettingsModel model) {
		this.model = model;
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public int getRowCount() {
		return model.getRevolutionsSize();
	}

	@Override
	public String getColumnName(int col) {
		return COLUMNS[col];
	}

	@Override
	public Class<?> getColumnClass(int col) {
		return col == Revolution.IDX_COLOR ? Color.class : Integer.class;
	}

	public Object getValueAt(int row, int col) {
		// The column index goes straight to Revolution.getValue, so the table's column order must
		// match Revolution's value indices.
		return model.getRevolutions().elementAt(row).getValue(col);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return col == Revolution.IDX_COLOR;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		model.getRevolutions().elementAt(row).setColor((Color) value);
		model.serialize();
		fireTableCellUpdated(row, col);
	}
}
