/*
 * Renders a column's zero-based index as a one-based, centred label, building a new JLabel on each
 * call.
 */
package de.elvivan.controls.renderer;

import de.elvivan.settings.Revolution;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * The Class RevolutionColorTableRenderer.
 */
public class RevolutionColorTableRenderer implements TableCellRenderer {

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		JComponent cella = null;
		String text = null;

		switch (col) {
		// The value's text must parse as an int; for example "4" parses to 4 and is shown as 5.
		case Revolution.IDX_INDEX:
			// Index
			text = Integer.toString(Integer.parseInt(value.toString()) + 1);
			cella = new JLabel(text, SwingConstants.CENTER);
			break;
		}
		
		return cella;
	}

}
