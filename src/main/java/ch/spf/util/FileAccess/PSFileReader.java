package ch.spf.util.FileAccess;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class PSFileReader {

	private File mFile;

	/**
	 * Any single semicolon, space or tab splits a line. For example, "1.5;2 3" gives {1.5, 2.0,
	 * 3.0}. A leading separator, a doubled separator or a blank line yields an empty field, which
	 * fails parsing.
	 */
	private final String SPLIT_SYMBOLS = "[; \t]";

	private final String COMMENT = "#";

	/**
	 * @roseuid 3E986FAD0100
	 */
	public PSFileReader(String absolutePath) {
		mFile = new File(absolutePath);
	}

	/**
	 * collection of values from a file, with String parsing
	 * 
	 * @return ArrayList<Float[]>
	 * @throws ValidationUserException
	 * @roseuid 3E986F0902A0
	 */
	public ArrayList<Float[]> readFile() throws ValidationUserException {

		ArrayList<Float[]> resList = new ArrayList<Float[]>();

		try {
			// A missing file gives an empty list, not an error.
			if (mFile.exists()) {
				BufferedReader in = new BufferedReader(new FileReader(mFile
						.getAbsolutePath()));

				String actLine = null;

				while ((actLine = in.readLine()) != null) {					
					// Only lines whose first character is '#' are skipped. An indented '#' line is
					// parsed as data.
					if (!actLine.startsWith(COMMENT)) {
						Pattern rex = Pattern.compile(SPLIT_SYMBOLS);
						String[] nval = rex.split(actLine);
						Float[] val = new Float[nval.length];
						for (int nms = 0; nms < nval.length; nms++) {
							val[nms] = Float.parseFloat(nval[nms]);
						}
						resList.add(val);
					}
				}
				in.close();
			}
		} catch (NumberFormatException nfex) {
			throw new ValidationUserException(48, mFile.getName());
		} catch (IOException ioe) {
			throw new ValidationUserException(49, mFile.getName());
		}

		return resList;
	}

	/**
	 * validates the checksum of the file with the checksum of recogniation
	 * 
	 * @param checkSum
	 *            -value to be controlled
	 * @throws ValidationUserException
	 * @roseuid 3E987127000F
	 */
	public void validateChecksum(long checkSum) throws ValidationUserException {
		// A mismatch reports code 43 with the absolute path.
		if (Swinger.getFileChecksum(mFile) != checkSum) {
			throw new ValidationUserException(43, mFile
							.getAbsolutePath());
		}
	}

}
