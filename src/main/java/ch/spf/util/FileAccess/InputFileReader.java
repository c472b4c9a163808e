/*
 * Opens a buffered reader on a file named relative to the profile path from PS4Gui.getProfilePath,
 * joined by plain string concatenation.
 */
package ch.spf.util.FileAccess;

import ch.spf.PS4Gui.PS4Gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class InputFileReader {
	
	public static BufferedReader readInputFile(String pFileName) throws FileNotFoundException {
		String lFilePath = getFilePath(pFileName);
		BufferedReader lReader = null;
		// A missing file gives a null return rather than an exception, so callers must check for
		// null; FileReader may still throw FileNotFoundException if the file cannot be opened.
		if (new File(lFilePath).exists()) {			
			lReader = new BufferedReader(new FileReader(lFilePath));
		}
		return lReader;
	}
	
	private static String getFilePath(String pFileName) {
		// No separator is inserted, so the profile path must end with one or the name must start
		// with one.
		return PS4Gui.getProfilePath() + pFileName;
	}

}
