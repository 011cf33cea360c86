/*
 * Renders Integer cells as right-aligned text through the default locale's integer NumberFormat,
 * created on first use and then reused; a null value gives empty text.
 */
package de.elvivan.controls.renderer;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Class IntegerRender.
 */
public class IntegerRender extends DefaultTableCellRenderer {

	/**
	 * Serial Version Unique Identifier.
	 */
	private static final long serialVersionUID = 7685880497801743451L;

	/** The number formatter. */
	NumberFormat numberFormatter;

	/** The number. */
	int number;

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		if (numberFormatter == null) {
			// The integer instance applies the locale's digit grouping, so 12345 shows as 12,345
			// in an English locale.
			numberFormatter = NumberFormat.getIntegerInstance();
		}
		setHorizontalAlignment(SwingConstants.RIGHT);
		
		// Unboxing is guarded because a null value would throw here.
		if (value != null) {
			number = (Integer)value;
		}
		setText((value == null) ? "" : numberFormatter.format(number));
	}

}
