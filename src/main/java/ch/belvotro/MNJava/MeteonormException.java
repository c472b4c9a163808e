/*
 * Checked exception carrying a numeric error code and a context string, which
 * MeteoData.prepareError copies and logs.
 */
package ch.belvotro.MNJava;

@SuppressWarnings("serial")
public class MeteonormException extends Exception {

    private int mErrorCode = -1;
    private String mContextCode = "";

    public MeteonormException(int errorCode, String contextCode) {
        mErrorCode = errorCode;
        mContextCode = contextCode;
    }

    public int getErrorCode() { return mErrorCode; }
    public String getContextCode() { return mContextCode; }
}
