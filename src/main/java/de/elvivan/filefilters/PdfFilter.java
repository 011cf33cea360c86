/*
 * Swing file-chooser filter showing files whose names end in .pdf in any letter case, with *.pdf
 * as its label.
 */
package de.elvivan.filefilters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The PDF FileFilter
 *
 */
public class PdfFilter extends FileFilter {
	private static String PDF_EXSTENSION = "pdf";
	
	@Override
	public boolean accept(File f) {
		// Directories pass so the user can browse into them.
		if (f.isDirectory()) {
			return true;
		}
		return f.getName().toLowerCase().endsWith("." + PDF_EXSTENSION);
	}

	@Override
	public String getDescription() {
		return "*." + PDF_EXSTENSION;
	}
	
	public String getExtension() {
		return "." + PDF_EXSTENSION;
	}
}
