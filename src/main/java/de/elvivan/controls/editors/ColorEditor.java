package de.elvivan.controls.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that picks a colour with the colour chooser.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	private Color currentColor;
	private JButton button = new JButton();

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		currentColor = (Color) value;
		Color chosen = JColorChooser.showDialog(table, "Revolution color", currentColor);
		if (chosen != null) {
			currentColor = chosen;
		}
		button.setBackground(currentColor);
		// the dialog is closed again: the edit ends with the chosen colour
		EventQueue.invokeLater(this::stopCellEditing);
		return button;
	}

	@Override
	public Object getCellEditorValue() {
		return currentColor;
	}
}
