/*
 * Restricts the Swing open and save dialogs to folders and files with chosen extensions, one or
 * several per filter.
 */
package ch.spf.PS4Gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the open and save dialogs: accepts folders and the files with one of the given
 * extensions (case is ignored). The extension "*" accepts every file.
 */
public class FileChooserFilter extends FileFilter
{
	/** Extensions without dot. */
	private String[] mExtensions;

	/** Text shown in the dialog's filter list. */
	private String mDescription;

	/**
	 * @param extension   extension without dot, or "*" for all files
	 * @param description text shown in the dialog
	 */
	public FileChooserFilter(String extension, String description)
	{
		this(new String[] { extension }, description);
	}

	/**
	 * @param extensions  extensions without dot
	 * @param description text shown in the dialog
	 */
	public FileChooserFilter(String[] extensions, String description)
	{
		mExtensions = extensions;
		mDescription = description;
	}

	@Override
	public boolean accept(File file)
	{
		if (file.isDirectory())
			return true;
		// Both the file name and each extension are lower-cased, so a filter built with "psp"
		// accepts "Plan.PSP" as well as "plan.psp".
		String name = file.getName().toLowerCase();
		for (String extension : mExtensions)
		{
			// The dot is added before comparing, so "psp" matches "a.psp" but not "apsp"; a "*"
			// anywhere in the list accepts every file, whatever the other entries are.
			if (extension.equals("*") || name.endsWith("." + extension.toLowerCase()))
				return true;
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return mDescription;
	}
}
