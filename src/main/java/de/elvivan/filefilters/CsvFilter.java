/*
 * Swing file-chooser filter showing files whose names end in .csv in any letter case, with *.csv
 * as its label.
 */
package de.elvivan.filefilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The CSV FileFilter
 *
 */
public class CsvFilter extends FileFilter {
	private static String CSV_EXSTENSION = "csv";
	
	@Override
	public boolean accept(File f) {
		// Directories pass so the user can browse into them.
		if (f.isDirectory()) {
			return true;
		}
		return f.getName().toLowerCase().endsWith("." + CSV_EXSTENSION);
	}

	@Override
	public String getDescription() {
		return "*." + CSV_EXSTENSION;
	}
	
	public String getExtension() {
		return "." + CSV_EXSTENSION;
	}
}
