/*
 * A check box that returns itself as the renderer, so it paints every header cell it is installed
 * on. Its checked state lives in the component, not in the table value.
 */
package de.elvivan.controls.renderer;

import java.awt.Component;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a check box in a column header. ColumnHeaderListener toggles it on a click.
 */
public class CheckBoxHeaderRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public CheckBoxHeaderRenderer(ItemListener itemListener) {
		setHorizontalAlignment(SwingConstants.CENTER);
		setOpaque(false);
		// A null listener is accepted and simply not registered.
		if (itemListener != null) {
			addItemListener(itemListener);
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}
}
