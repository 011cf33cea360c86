package de.elvivan.controls.listeners;

import de.elvivan.controls.models.RevolutionTableModel;
import de.elvivan.controls.renderer.CheckBoxHeaderRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Mouse listener of the revolution table header: a click on the check box header toggles it and
 * marks every row to be saved, or none.
 */
public class ColumnHeaderListener extends MouseAdapter {

	@Override
	public void mouseClicked(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		int column = header.columnAtPoint(e.getPoint());
		if (column < 0) {
			return;
		}
		TableCellRenderer renderer = header.getColumnModel().getColumn(column).getHeaderRenderer();
		if (renderer instanceof CheckBoxHeaderRenderer) {
			CheckBoxHeaderRenderer checkBox = (CheckBoxHeaderRenderer) renderer;
			checkBox.setSelected(!checkBox.isSelected());
			((RevolutionTableModel) header.getTable().getModel()).setSaveInfo(checkBox.isSelected());
			header.repaint();
		}
	}
}
