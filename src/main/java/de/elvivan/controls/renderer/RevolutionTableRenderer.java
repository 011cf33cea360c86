/*
 * Renders each revolution table cell as a new component, formatting the value by its column and
 * then colouring it. Selected cells turn green. Other cells fetch their row's RevolutionInfo from
 * the RevolutionTableModel and take a colour and tooltip from its type. Errors during that lookup
 * are logged, and the cell keeps its default background.
 */
package de.elvivan.controls.renderer;

import de.elvivan.configuration.Constants;
import de.elvivan.controls.models.RevolutionTableModel;
import de.elvivan.torque.RevolutionInfo;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class RevolutionTableRenderer.
 */
public class RevolutionTableRenderer implements TableCellRenderer {

	/** The Constant log. */
	private static Log log = LogFactory.getLog(RevolutionTableRenderer.class);

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		JComponent cella = null;
		String text = null;

		// The column picks both the formatter and the type that the value is cast to; a value of
		// any other type throws ClassCastException.
		switch (col) {
		case RevolutionInfo.IDX_REVOLUTION_NUMBER:
			// Index
			text = value.toString();
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_START_TIME:
			// Date
			text = (value == null) ? "" : new SimpleDateFormat("hh:mm:ss a zzz").format((Date)value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_CADENCE:
			// Cadence
			text = (value == null) ? "" : new DecimalFormat("0").format((Float) value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_POWER:
			// Power
			text = (value == null) ? "" : NumberFormat.getIntegerInstance().format((Integer) value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_TORQUE:
			// Torque
			text = (value == null) ? "" : new DecimalFormat("0").format((Float) value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_TIME:
			// Time
			text = (value == null) ? "" : new DecimalFormat("0").format((Float) value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_ZERO:
			// Zero
			text = (value == null) ? "" : NumberFormat.getIntegerInstance().format((Integer) value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_SLOPE:
			// Slope
			text = (value == null) ? "" : new DecimalFormat("00.0").format((Double) value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_DELAY:
			// Delay
			text = (value == null) ? "" : NumberFormat.getIntegerInstance().format((Integer) value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		case RevolutionInfo.IDX_CRANKS:
			// Fscan cranks length
			text = (value == null) ? "" : new DecimalFormat("00.0").format((Double) value);
			cella = new JLabel(text, SwingConstants.RIGHT);
			break;
		// The save flag is drawn as a centred check box whose tick mirrors the Boolean value.
		case RevolutionInfo.IDX_TO_SAVE:
			// Fscan save data.
			cella = new JCheckBox();
			((AbstractButton) cella).setSelected((Boolean) value);
			((AbstractButton) cella).setHorizontalAlignment(SwingConstants.CENTER);
			break;
		}
		// JLabel is not opaque by default; without this, the backgrounds set below would not be
		// painted.
		cella.setOpaque(true);
		// Selection takes priority over the type colouring, so a selected row is green whatever
		// its type.
		if (isSelected) {
			cella.setBackground(Constants.COLOR_GREEN);
		} else {
			try {
				// Colouring needs the whole RevolutionInfo, which the model finds through the
				// row's revolution-number column. This needs the table's model to be a
				// RevolutionTableModel, and any failure lands in the catch below.
				RevolutionInfo revInfo = ((RevolutionTableModel) table.getModel()).getValueAt(row);
				switch (revInfo.getType()) {
				case REGULAR:
					cella.setToolTipText(String.format("This is a standard revolution. %s", revInfo.getNote()));
					// Rows are zero-based, so the first row, 0, takes the odd-row colour and rows
					// alternate from there.
					if (row % 2 == 0) {
						cella.setBackground(Constants.TABLE_ODD_ROW);
					} else {
						cella.setBackground(Constants.TABLE_EVEN_ROW);
					}
					break;
				case LOADED:
					cella.setBackground(Constants.TABLE_LOADED_ROW);
					cella.setToolTipText(String.format("This is a loaded revolutions. %s", revInfo.getNote()));
					break;
				case AVG:
					cella.setBackground(Constants.TABLE_AVG_ROW);
					cella.setToolTipText(String.format("This is an average of recorded revolutions. %s", revInfo.getNote()));
					break;
				// Unknown types are logged and striped like regular rows, but get no tooltip.
				default:
					log.error("RevolutionTableRenderer::getTableCellRendererComponent() - Unmanaged type " + revInfo.getType());
					if (row % 2 == 0) {
						cella.setBackground(Constants.TABLE_ODD_ROW);
					} else {
						cella.setBackground(Constants.TABLE_EVEN_ROW);
					}
					break;
				}
			} catch (Exception ex) {
				log.error("RevolutionTableRenderer::getTableCellRendererComponent() - " + ex, ex);
			}
		}
		return cella;
	}
}
