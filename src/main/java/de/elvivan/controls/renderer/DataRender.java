/*
 * Renders Date cells as right-aligned clock text, using one SimpleDateFormat created on first use
 * and reused afterwards; a null value gives empty text.
 */
package de.elvivan.controls.renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Class DataRender.
 */
public class DataRender extends DefaultTableCellRenderer {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7685880497801743451L;

	/** The formatter. */
	SimpleDateFormat formatter;

	/** The date. */
	Date date;

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		if (formatter == null) {
			formatter = new SimpleDateFormat("hh:mm:ss a zzz");
		}
		setHorizontalAlignment(SwingConstants.RIGHT);
		// Casting null is allowed, so a null value reaches the empty-text branch below; a value
		// that is not a Date throws ClassCastException here.
		date = (Date) value;
		setText((value == null) ? "" : formatter.format(date));
	}

}
