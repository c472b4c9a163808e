/*
 * Integer return codes for the interface commands. Zero means success and every failure is
 * negative, grouped in blocks of hundreds by area. Because all failures are negative,
 * getCatalogItemId can return them widened to long in the same value that otherwise carries a
 * non-negative item ID.
 */
package ch.spf.PS4Interface;

public class PolysunInterfaceError 
{
	public static int NO_ERROR 								= 0;
	/**
	 * Returned by the wrapper when the access-control query for a command answers false.
	 */
	public static int COMMAND_NOT_ALLOWED_ERROR				= -1;
	public static int INVALID_CALLER_CODE_ERROR				= -2;
	/**
	 * Returned when a command is allowed but the wrapper's kernel reference is null.
	 */
	public static int COMMAND_SEQUENCE_ERROR				= -3;

	public static int POLYSUN_DATABASE_ERROR				= -100;
	public static int POLYSUN_SQL_ERROR						= -110;
	public static int POLYSUN_CATALOG_ERROR					= -120;
	public static int POLYSUN_LICENSE_ERROR					= -130;
	/**
	 * The only findValidLicense result that makes the debug run call createLicense.
	 */
	public static int POLYSUN_NO_VALID_LICENSE				= -135;
	public static int POLYSUN_SIMULATION_ERROR				= -140;
	public static int POLYSUN_METEO_ERROR					= -150;
	public static int POLYSUN_FILE_ERROR					= -160;
	public static int POLYSUN_HOST_ID_ERROR					= -170;
    public static int POLYSUN_PROJECT_PROCESSING_ERROR		= -180;

	public static int TEMPLATE_NOT_FOUND					= -200;
	public static int CATALOG_ITEM_NOT_FOUND				= -210;
	public static int CATALOG_TABLE_NOT_FOUND				= -220;
	public static int CATALOG_SQL_ERROR						= -230;
	public static int ELEMENT_CREATION_ERROR				= -240;

	public static int XML_SCHEMA_ERROR						= -300;
	public static int TEMPLATE_ID_NOT_FOUND					= -301;

	public static int XML_PROCESSING_ERROR				    = -400;

	public static int IO_ERROR								= -500;

	public static int CHAR_ENCODING_ERROR					= -600;

	public static int PROPERTY_MAPPING_ERROR				= -700;

	public static int ARGUMENTS_ERROR					    = -800;

	public static int CMDLINE_ARGUMENTS_ERROR                = -900;
}
