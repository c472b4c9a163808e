/*
 * Lists the output formats a report can be written in; each constant carries a display name, a
 * type key, a description, a file ending and a file-chooser filter number. getShortName and
 * getDescription pass their stored text through Trans.v on each call, while the type key and file
 * ending are returned unchanged.
 */
package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Trans;

import java.util.LinkedList;

/**
 * Output formats available for reports.
 */

public enum OutputFormatType {
	/**
	 * Arguments are in the order short name, type key, description, file ending, filter number.
	 */
	OUTPUT_PDF( 	"PDF-Document", 		"pdf",	"Report_as_secured_PDF", 								 ".pdf", 4),
	OUTPUT_WORD(	"Word-Document", 		"doc",	"Report_as_word_document_(Office_2003_or_newer)", ".doc", 5),
	OUTPUT_PPT(		"PowerPoint-Document",	"ppt",	"Report_as_power_point_document_(Office_2003_or_newer)", ".ppt", 6),
	OUTPUT_HTML( 	"Web-Document",			"html",	"Report_as_HTML_document", ".html", 8),
	OUTPUT_XLS( 	"Excel-Document", 		"xls",	"Report_as_excel_document_(Office_2003_or_newer)", ".xls", 7);
	
	private String mShortName = "";
	private String mDescription = "";
	private String mType = "";
	private String mFileEnding = "";
	/**
	 * The default of 4 is always replaced, because every constant passes its own filter through
	 * the constructor.
	 */
	private int mFileChooserFilter = 4;
	
	
	private OutputFormatType( String shortName, String type, String description, String fileEnding, int filter ) {
		mShortName = shortName;
		mType = type;
		mDescription = description;
		mFileEnding = fileEnding;
		mFileChooserFilter = filter;
	}
	
	
	public String getShortName() {
		return Trans.v(mShortName);
	}

	
	public int getFileChooserFilter() {
		return mFileChooserFilter;
	}

	public String getDescription() {
		return Trans.v(mDescription);
	}
	
	
	public String getType() {
		return mType;
	}

	
	public String getFileEnding() {
		return mFileEnding;
	}
	
	
	/**
	 * Builds a new list on each call, in declaration order, so callers may change it without
	 * affecting the enum or other callers.
	 */
	public static LinkedList<OutputFormatType> getFormats() {
		LinkedList<OutputFormatType> formats = new LinkedList<OutputFormatType>();
		for (int iii = 0; iii < OutputFormatType.values().length; iii++) {
			formats.add(OutputFormatType.values()[iii]);
		}
		return formats;
	}


	/**
	 * @return whether this format is enabled; always true
	 */
	public boolean isEnabled() {
		return true;
	}
}
