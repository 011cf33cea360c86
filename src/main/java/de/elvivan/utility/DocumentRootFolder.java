/*
 * Resolves the current user's Documents directory once, at construction, and returns it from
 * toString. On Windows it calls SHGetFolderPath in shell32 through a JNA interface, whose static
 * options select the Unicode type and function mappers so the path is written into a char buffer.
 * On any other platform it appends a fixed folder name to the user.home system property.
 */
package de.elvivan.utility;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeMapped;
import com.sun.jna.Platform;
import com.sun.jna.PointerType;
import com.sun.jna.win32.W32APIFunctionMapper;
import com.sun.jna.win32.W32APITypeMapper;

import de.elvivan.configuration.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to find the user's "Documents" directory.
 */
public class DocumentRootFolder {
	
	private static String OSX_DOCUMENT_FOLDER = "Documents";

	private String value;

	public DocumentRootFolder() {
		if (Platform.isWindows()) {
			HWND hwndOwner = null;
			int nFolder = Shell32.CSIDL_MYDOCUMENTS;
			HANDLE hToken = null;
			int dwFlags = Shell32.SHGFP_TYPE_CURRENT;
			char[] pszPath = new char[Shell32.MAX_PATH];
			int hResult = Shell32.INSTANCE.SHGetFolderPath(hwndOwner, nFolder, hToken, dwFlags, pszPath);
			if (hResult == Shell32.S_OK) {
				String path = new String(pszPath);
				// The buffer is MAX_PATH chars long; the path ends at the first NUL and the chars
				// after it are padding.
				int len = path.indexOf('\0');
				value = path.substring(0, len);
			}
			else
			{
				// A failing HRESULT gives the text ERROR followed by the code instead of a path,
				// so toString always returns some string.
				this.value = "ERROR " +hResult;
			}
		}
		else
		{
			this.value = System.getProperty("user.home") + Constants.PROPERTY_FILE_SEPARATOR
					+ OSX_DOCUMENT_FOLDER;
		}
	}

	@Override
	public String toString() {
		return this.value;
	}

	// internals
	private static Map<String, Object> OPTIONS = new HashMap<String, Object>();
	static {
		// The Unicode mappers make JNA bind the wide-character variant of each function, which
		// matches the char[] path buffer.
		OPTIONS.put(Library.OPTION_TYPE_MAPPER, W32APITypeMapper.UNICODE);
		OPTIONS.put(Library.OPTION_FUNCTION_MAPPER, W32APIFunctionMapper.UNICODE);
	}

	static class HANDLE extends PointerType implements NativeMapped {
	}

	static class HWND extends HANDLE {
	}

	interface Shell32 extends Library {
		public static final int MAX_PATH = 260;
		public static final int CSIDL_MYDOCUMENTS = 0x0005;

		public static final int SHGFP_TYPE_CURRENT = 0;
		public static final int SHGFP_TYPE_DEFAULT = 1;

		public static final int S_OK = 0;

		public static Shell32 INSTANCE = (Shell32) Native.loadLibrary("shell32", Shell32.class, OPTIONS);

		int SHGetFolderPath(HWND hwndOwner, int nFolder, HANDLE hToken, int dwFlags, char[] pszPath);
	}
}
