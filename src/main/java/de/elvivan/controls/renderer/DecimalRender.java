/*
 * Renders Float cells as right-aligned decimal text, building one DecimalFormat on first use and
 * reusing it; a null value gives empty text.
 */
package de.elvivan.controls.renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Class DecimalRender.
 */
public class DecimalRender extends DefaultTableCellRenderer {

	/**
	 * Serial Version Unique Identifier.
	 */
	private static final long serialVersionUID = 7685880497801743451L;

	/** The formatter. */
	DecimalFormat formatter;

	/** The number. */
	float number;

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		if (formatter == null) {
			// The pattern gives at least two integer digits and exactly two fraction digits, so
			// 3.14159f shows as 03.14.
			formatter = new DecimalFormat("00.00");
		}
		setHorizontalAlignment(SwingConstants.RIGHT);
		// Unboxing is guarded because a null value would throw here.
		if (value != null) {
			number = (Float) value;
		}
		setText((value == null) ? "" : formatter.format(number));
	}

}
