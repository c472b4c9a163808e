/*
 * Defines the interface's checked exception, which carries a numeric error code and, when built
 * from one, a PsiStatus. The static PsiStatus constants pair each code with a fixed English
 * message, so callers can throw and compare errors by constant. Only the PsiStatus constructor
 * stores a status.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Interface.PolysunInterfaceError;
import ch.spf.PS4Project.UserException.UserException;

/**
 * PolysunInterfaceException<br>
 * subclass of UserException<br>
 * 
 * <b>Details:</b><br>
 * - used to pass a status code <br>
 * - predefined status codes as PsiStatus constants, usable for the constructor as well as for getStatus()<br>
 * - status codes: PolysunInterfaceError <br>
 */
public class PsiException extends UserException {
   /**
    * Each constant is shared and immutable by reference, so callers may compare a caught
    * exception's status with these objects directly.
    */
   public final static PsiStatus NO_ERROR = new PsiStatus(PolysunInterfaceError.NO_ERROR);
   public final static PsiStatus POLYSUN_DATABASE_ERROR = new PsiStatus(PolysunInterfaceError.POLYSUN_DATABASE_ERROR, "Polysun Database Error.");
   public final static PsiStatus POLYSUN_SQL_ERROR = new PsiStatus(PolysunInterfaceError.POLYSUN_SQL_ERROR, "SQL error when accessing the Polysun database.");
   public final static PsiStatus POLYSUN_CATALOG_ERROR = new PsiStatus(PolysunInterfaceError.POLYSUN_CATALOG_ERROR, "Error when accessing the Polysun catalog.");
   public final static PsiStatus POLYSUN_LICENSE_ERROR = new PsiStatus(PolysunInterfaceError.POLYSUN_LICENSE_ERROR, "Polysun license problem.");
   public final static PsiStatus POLYSUN_SIMULATION_ERROR = new PsiStatus(PolysunInterfaceError.POLYSUN_SIMULATION_ERROR, "Polysun simulation error.");
   public final static PsiStatus POLYSUN_METEO_ERROR = new PsiStatus(PolysunInterfaceError.POLYSUN_METEO_ERROR, "Polysun meteo data problem");
   public final static PsiStatus POLYSUN_PROJECT_PROCESSING_ERROR = new PsiStatus(PolysunInterfaceError.POLYSUN_PROJECT_PROCESSING_ERROR, "Polysun problem when initializing/clearing the project");
   public final static PsiStatus POLYSUN_FILE_ERROR = new PsiStatus(PolysunInterfaceError.POLYSUN_FILE_ERROR, "Error when reading or writing file like project, variant or template");   
   public final static PsiStatus CATALOG_TABLE_NOT_FOUND = new PsiStatus(PolysunInterfaceError.CATALOG_TABLE_NOT_FOUND, "Polysun catalog table not found.");
   public final static PsiStatus CATALOG_ITEM_NOT_FOUND = new PsiStatus(PolysunInterfaceError.CATALOG_ITEM_NOT_FOUND, "Polysun catalog item not found.");
   public final static PsiStatus CATALOG_SQL_ERROR = new PsiStatus(PolysunInterfaceError.CATALOG_SQL_ERROR, "SQL error when accessing the Polysun catalog.");
   public final static PsiStatus TEMPLATE_NOT_FOUND = new PsiStatus(PolysunInterfaceError.TEMPLATE_NOT_FOUND, "Template was not found in the database.");
   public final static PsiStatus ELEMENT_CREATION_ERROR = new PsiStatus(PolysunInterfaceError.ELEMENT_CREATION_ERROR, "Failed to add new Element to a variant.");
   public final static PsiStatus XML_SCHEMA_ERROR = new PsiStatus(PolysunInterfaceError.XML_SCHEMA_ERROR, "XML Schema error in input file.");
   public final static PsiStatus TEMPLATE_ID_NOT_FOUND = new PsiStatus(PolysunInterfaceError.TEMPLATE_ID_NOT_FOUND, "Template ID could not be found in XML input file.");
   public final static PsiStatus XML_PROCESSING_ERROR = new PsiStatus(PolysunInterfaceError.XML_PROCESSING_ERROR, "XML document processing error.");
   
   /** For public API access. */
   public final static PsiStatus ARGUMENTS_ERROR = new PsiStatus(PolysunInterfaceError.ARGUMENTS_ERROR, "Invalid arguments passed to interface API method.");
   /** For cmd arguments parse. */
   public final static PsiStatus CMD_ARGUMENTS_ERROR = new PsiStatus(PolysunInterfaceError.CMDLINE_ARGUMENTS_ERROR, "Invalid arguments in command line.");

   /**
    * I/O, character-encoding and property-mapping failures get separate codes, so callers can tell
    * them apart without parsing messages.
    */
   public final static PsiStatus IO_ERROR = new PsiStatus(PolysunInterfaceError.IO_ERROR, "I/O Error.");
   public final static PsiStatus CHAR_ENCODING_ERROR = new PsiStatus(PolysunInterfaceError.CHAR_ENCODING_ERROR, "Character Encoding Error.");

   public final static PsiStatus PROPERTY_MAPPING_ERROR = new PsiStatus(PolysunInterfaceError.PROPERTY_MAPPING_ERROR, "Property mapping Error.");

   /**
    * Set only by the PsiStatus constructor; exceptions built from a bare code have a null status.
    */
   private PsiStatus mStatus;

   /**
    * Takes a raw code and message and leaves the status null.
    */
   public PsiException(int code, String msg) {
   	super(code, msg);
   }

   public PsiException(int code) {
   	super(code);
   }

	/**
	 * The code comes from the status and the message from its toString, so code, message and
	 * status always agree.
	 */
	public PsiException(PsiStatus status) {
      super(status.getCode(), status.toString());
   	mStatus = status;
	}
	
	/**
	 * Returns null for exceptions created from a bare code.
	 */
	public PsiStatus getStatus() {
		return mStatus;
	}
}
