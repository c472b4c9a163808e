package ch.belvotro.MNJava;

/**
 * Constants shared by the meteo generation classes: the default data folder, the degree
 * conversion, the month boundaries of the 365-day year and the month names used in data file
 * names.
 */
public class Constants {

    /**
     * Default data folder, used by Meteo.main. File names are appended directly, so it ends with a
     * separator. The program passes its own folder (PS4Gui.getPathMeteo()) instead.
     */
    public static final String sDataDir = "data/meteo/";

    /** Degrees per radian. */
    public static final double sRadToDeg = 180.0 / Math.PI;

    /**
     * Zero-based day of year on which each month starts. Index m + 1 belongs to month m (0 =
     * January), so index m + 2 minus index m + 1 is the length of month m. Index 0 is the start of
     * the preceding December and index 13 the end of the year (365 days, 8760 hours).
     */
    public static final int[] sDayMonthNr = {-31, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};

    /** English month names; lower-cased they name the monthly grids, e.g. tl_jan.bin. */
    public static final String[] sMonthNamesEng = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};

    /** German month names; lower-cased they name the Swiss irradiation grids, e.g. Ijanuar0500R.bin. */
    public static final String[] sMonthNamesGer = {"Januar", "Februar", "Maerz", "April", "Mai", "Juni", "Juli", "August",
            "September", "Oktober", "November", "Dezember"};
}
