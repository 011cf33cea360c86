/*
 * Reads the main attributes of the manifest found on the classpath and offers them by name, plus a
 * console print of title, version, build date and builder. The constructor loads the attributes
 * once into a field that starts as an empty Attributes. getAttribute therefore returns null for
 * every name when the manifest is missing or unreadable. printVersion reads the manifest again on
 * its own and prints only the attributes that are present.
 */
package de.elvivan.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PackageVersion {
	
	private static Log log = LogFactory.getLog(PackageVersion.class);
	
	private Attributes attributes = new Attributes();

	public PackageVersion() {
		//get the attributes
		
		InputStream stream = getClass().getResourceAsStream("/META-INF/MANIFEST.MF");
		
		if (stream == null) {
			log.warn("PackageVersion::PackageVersion() - Couldn't find manifest file.");
			return;
		}
		
		Manifest manifest = null;
		
		// Try-with-resources on an existing variable closes the stream whether parsing succeeds or
		// throws.
		try (stream) {
			manifest = new Manifest(stream);
			attributes = manifest.getMainAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getAttribute(String attribute)
	{
		return attributes.getValue(attribute);
	}
	
	public void printVersion() {
		
		try
		{
			// The manifest is found through this class's resource lookup, the same way the
			// constructor finds it.
			InputStream stream = getClass().getResourceAsStream("/META-INF/MANIFEST.MF");
			if (stream == null) {
				log.warn("PackageVersion::PackageVersion() - Couldn't find manifest file.");
				return;
			}
			Manifest manifest;
			try (stream) {
				manifest = new Manifest(stream);
			}
			Attributes attrib = manifest.getMainAttributes();
			String impTitle = attrib.getValue("Implementation-Title"); 
			String impVersion = attrib.getValue("Implementation-Version");
			String impBuildDate = attrib.getValue("Built-Date");
			String impBuiltBy = attrib.getValue("Built-By");
			if (impTitle != null) System.out.println ("Implementation-Title:   " + impTitle);
			if (impVersion != null) System.out.println ("Implementation-Version: " + impVersion);
			if (impBuildDate != null) System.out.println ("Built-Date: " + impBuildDate);
			if (impBuiltBy != null) System.out.println ("Built-By:   " + impBuiltBy);
		}
		catch (IOException ex) {
			System.out.println("Couldn't read manifest.");
		}

	}

}
