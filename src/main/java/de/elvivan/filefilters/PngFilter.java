/*
 * Swing file-chooser filter showing files whose names end in .png in any letter case, with *.png
 * as its label.
 */
package de.elvivan.filefilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The PNG FileFilter
 *
 */
public class PngFilter extends FileFilter {
	private static String PNG_EXSTENSION = "png";
	
	@Override
	public boolean accept(File f) {
		// Directories pass so the user can browse into them.
		if (f.isDirectory()) {
			return true;
		}
		return f.getName().toLowerCase().endsWith("." + PNG_EXSTENSION);
	}

	@Override
	public String getDescription() {
		return "*." + PNG_EXSTENSION;
	}
	
	public String getExtension() {
		return "." + PNG_EXSTENSION;
	}
}
