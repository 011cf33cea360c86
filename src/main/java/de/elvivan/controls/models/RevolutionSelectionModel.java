package de.elvivan.controls.models;

import de.elvivan.controls.RevolutionTable;

import javax.swing.DefaultListSelectionModel;

/**
 * The Class RevolutionSelectionModel.
 */
public class RevolutionSelectionModel extends DefaultListSelectionModel {

	/** Serial version UID for this class. */
	private static final long serialVersionUID = -9049246883087827751L;

	/** The table. */
	private RevolutionTable table;

	/**
	 * Sets the table.
	 *
	 * @param table the new table
	 */
	public void setTable(RevolutionTable table) {
		// Stores the back-reference only; selection behaviour itself is inherited unchanged, and
		// getTable returns null until this is called.
		this.table = table;
	}

	/**
	 * Gets the table.
	 *
	 * @return the table
	 */
	public RevolutionTable getTable() {
		return table;
	}


}
