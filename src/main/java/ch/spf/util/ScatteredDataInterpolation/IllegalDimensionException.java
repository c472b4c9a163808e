package ch.spf.util.ScatteredDataInterpolation;

/**
 * <code>IllegalDimensionException</code> is an exception class used to
 * indicate wrong dimensions applied to the classes in this package.
 */
public class IllegalDimensionException extends Exception {
    /**
     * Creates a new <code>IllegalDimensionException</code> with the error
     * message <code>msg</code>
     * @param msg the error text for the exception
     */
    public IllegalDimensionException(String msg) {
        // This is a checked exception, so callers of setPosition and
        // ScatteredDataInterpolationHelper.add must handle or declare it.
        super(msg);
    }

}
