/*
 * Defines the error statuses of the interface and the exception that carries one of them. Each
 * constant pairs an integer code with a message. All codes are negative except NO_ERROR, which is
 * 0, and codes within one hundred share a theme in their messages, such as catalog, XML or I/O. A
 * PsiException holds a single status, passes that status's code and string form up to
 * UserException, and can keep an extra detail message apart from them. Callers read the status
 * back through getStatus to learn which case failed.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Project.UserException.UserException;

/**
 * Polysun Inside Exception Class
 */
public class PsiException extends UserException
{
	/**
	 * NO_ERROR is the only constant built with the one-argument PsiStatus constructor, so it
	 * carries the code 0 and no message text.
	 */
	public static final PsiStatus NO_ERROR = new PsiStatus(0);
	public static final PsiStatus COMMAND_NOT_ALLOWED_ERROR = new PsiStatus(-1, "Command not allowed.");
	public static final PsiStatus INVALID_CALLER_CODE_ERROR = new PsiStatus(-2, "Invalid caller code.");
	public static final PsiStatus COMMAND_SEQUENCE_ERROR = new PsiStatus(-3, "Incorrect command sequence.");
	public static final PsiStatus POLYSUN_DATABASE_ERROR = new PsiStatus(-100, "Polysun Database Error.");
	public static final PsiStatus POLYSUN_SQL_ERROR = new PsiStatus(-110, "SQL error when accessing the Polysun database.");
	public static final PsiStatus POLYSUN_CATALOG_ERROR = new PsiStatus(-120, "Error when accessing the Polysun catalog.");
	public static final PsiStatus POLYSUN_LICENSE_ERROR = new PsiStatus(-130, "Polysun license problem.");
	public static final PsiStatus POLYSUN_NO_VALID_LICENSE = new PsiStatus(-135, "No valid license found.");
	public static final PsiStatus POLYSUN_SIMULATION_ERROR = new PsiStatus(-140, "Polysun simulation error.");
	public static final PsiStatus POLYSUN_METEO_ERROR = new PsiStatus(-150, "Polysun meteo data problem");
	public static final PsiStatus POLYSUN_FILE_ERROR = new PsiStatus(-160,
		"Error when reading or writing file like project, variant or template");
	public static final PsiStatus POLYSUN_HOST_ID_ERROR = new PsiStatus(-170, "Host ID error.");
	public static final PsiStatus POLYSUN_PROJECT_PROCESSING_ERROR = new PsiStatus(-180,
		"Polysun problem when initializing/clearing the project");
	public static final PsiStatus TEMPLATE_NOT_FOUND = new PsiStatus(-200, "Template was not found in the database.");
	public static final PsiStatus CATALOG_ITEM_NOT_FOUND = new PsiStatus(-210, "Polysun catalog item not found.");
	public static final PsiStatus CATALOG_TABLE_NOT_FOUND = new PsiStatus(-220, "Polysun catalog table not found.");
	public static final PsiStatus CATALOG_SQL_ERROR = new PsiStatus(-230, "SQL error when accessing the Polysun catalog.");
	public static final PsiStatus ELEMENT_CREATION_ERROR = new PsiStatus(-240, "Failed to add new Element to a variant.");
	public static final PsiStatus XML_SCHEMA_ERROR = new PsiStatus(-300, "XML Schema error in input file.");
	public static final PsiStatus TEMPLATE_ID_NOT_FOUND = new PsiStatus(-301, "Template ID could not be found in XML input file.");
	public static final PsiStatus XML_PROCESSING_ERROR = new PsiStatus(-400, "XML document processing error.");
	public static final PsiStatus IO_ERROR = new PsiStatus(-500, "I/O Error.");
	public static final PsiStatus CHAR_ENCODING_ERROR = new PsiStatus(-600, "Character Encoding Error.");
	public static final PsiStatus PROPERTY_MAPPING_ERROR = new PsiStatus(-700, "Property mapping Error.");
	public static final PsiStatus ARGUMENTS_ERROR = new PsiStatus(-800, "Invalid arguments passed to interface API method.");
	public static final PsiStatus CMDLINE_ARGUMENTS_ERROR = new PsiStatus(-900, "Invalid arguments in command line.");

	/**
	 * Set by both constructors. A null status throws a NullPointerException in the super call,
	 * before this field is ever assigned.
	 */
	private PsiStatus mStatus;
	/**
	 * Stays an empty string when the one-argument constructor is used, so getDetailMessage returns
	 * "" rather than null in that case.
	 */
	private String mDetailMessage = "";

	/**
	 * Constructor
	 * @param status
	 */
	public PsiException(final PsiStatus status)
	{
		// The code and text given to UserException come only from the status, so two exceptions
		// with the same status report the same code.
		super(status.getCode(), status.toString());
		mStatus = status;
	}

	/**
	 * Constructor
	 * @param status
	 * @param detailMessage
	 */
	public PsiException(final PsiStatus status, final String detailMessage)
	{
		// The detail message is not passed to the superclass; it is kept only in mDetailMessage.
		super(status.getCode(), status.toString());
		mStatus = status;
		// Stored as given, so a null argument makes getDetailMessage return null.
		mDetailMessage = detailMessage;
	}

	/**
	 * @return Psi status object
	 */
	public PsiStatus getStatus()
	{
		return mStatus;
	}

	/**
	 * @return Detail message string
	 */
	public String getDetailMessage() 
	{
		return mDetailMessage;
	}

}
