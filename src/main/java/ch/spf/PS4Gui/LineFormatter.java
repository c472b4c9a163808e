package ch.spf.PS4Gui;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A formatter which prints date, level, source and message of a record on one line.
 */
public class LineFormatter extends Formatter {
    /**
     * Reused for every record instead of creating a new Date each time.
     */
    private Date mDate = new Date();

    private String mLineSeparator = System.getProperty("line.separator");

    /**
     * @return Returns the lineSeparator.
     */
    public String getLineSeparator() {
        return this.mLineSeparator;
    }

    /**
     * @param lineSeparator
     *            The lineSeparator to set.
     */
    public void setLineSeparator(String lineSeparator) {
        this.mLineSeparator = lineSeparator;
    }

    /**
     * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
     */
    @Override
    public String format(LogRecord logRecord) {
        StringBuffer lineBuffer = new StringBuffer();

        // Write the date
        this.mDate.setTime(logRecord.getMillis());
        String dateString = this.mDate.toString();
        // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy". Characters 4 to 18 keep "MMM dd
        // HH:mm:ss", e.g. "Jan 05 14:03:27".
        lineBuffer.append(dateString.substring(4, 19) + " ");

        // Write the level
        lineBuffer.append(this.fill(logRecord.getLevel().toString(), 7) + " ");

        // Write the source
        lineBuffer.append(this.fill(
                logRecord.getSourceClassName() + ":" + logRecord.getSourceMethodName(), 40)
                + " -->");

        // Write the message
        lineBuffer.append(logRecord.getMessage() + this.mLineSeparator);

        return lineBuffer.toString();
    }

    /**
     * Pads with spaces up to the given length. Longer text is returned unchanged rather than cut,
     * so the following columns shift.
     */
    public String fill(String source, int length) {
        StringBuffer target = new StringBuffer(source);
        while (target.length() < length) {
            target.append(" ");
        }
        return target.toString();
    }
}
