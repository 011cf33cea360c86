package de.elvivan.controls.editors;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor with a spinner. The edited value goes back to the table model through
 * setValueAt, with the number type of the spinner model.
 */
public class SpinnerEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	private final JSpinner spinner;

	public SpinnerEditor(SpinnerModel model) {
		spinner = new JSpinner(model);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		spinner.setValue(value);
		return spinner;
	}

	@Override
	public boolean stopCellEditing() {
		try {
			spinner.commitEdit();
		} catch (java.text.ParseException e) {
			// the text does not parse: the spinner keeps its last valid value
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		return spinner.getValue();
	}
}
