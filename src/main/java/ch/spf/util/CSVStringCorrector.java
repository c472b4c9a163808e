package ch.spf.util;

import com.Ostermiller.util.CSVPrinter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class extends the {@link CSVPrinter} by a simple {@link #correctString(String) method} to
 * correct a string according to the currently used settings of the {@link CSVPrinter}.<br>
 * <br>
 * Originally the modifier was in the method {@link #write(String) write} which does not allow only
 * to get the corrected string.<br>
 * 
 * @see CSVPrinter
 * 
 */
public class CSVStringCorrector extends CSVPrinter
{

	/**
	 * Constructor to initialize the {@link CSVStringCorrector} with an {@link OutputStream}.<br>
	 * The given {@link OutputStream} should not be used, because the system.out stream is used to
	 * use minimal functionality of the super class.<br>
	 * 
	 * @param aOut
	 *            - {@link OutputStream} not used
	 * 
	 * @deprecated Use {@link CSVStringCorrector()} as constructor instead, which uses the system.out
	 *             stream.
	 */
	@Deprecated
	public CSVStringCorrector(OutputStream aOut)
	{
		super(aOut);
	}

	/**
	 * Constructor to initialize {@link CSVStringCorrector} object using the System.out.
	 */
	public CSVStringCorrector()
	{
		super(System.out);
	}

	/**
	 * The {@link #correctString(String)} gives back the corrected version of the given
	 * {@link String}.<br>
	 * 
	 * The following code is nearly 1 to 1 copies from the super class method
	 * {@link CSVPrinter#write(String)}.<br> 
	 * 
	 * @param s
	 *            a {@link String} to correct
	 * @return the corrected version of the given {@link String}
	 * @throws IOException
	 *             in case that flushing the underlying stream fails.
	 * @see #write(String)
	 * @see CSVPrinter
	 */
	public String correctString(String s) throws IOException
	{
		// From here to the matching end marker the steps follow CSVPrinter.write(String), but the
		// result is returned instead of printed.
		boolean doQuote = true;
		String s2 = "";
		try
		{

			// Start copy from superClass
			if (s == null)
			{ // special case: token
				// is null
				s = "";
			}
			//
			// The context of an empty string is like quoting the empty string.
			// We need to put something there so that the context is around
			// something else than nothing.
			//
			if (alwaysQuote) // quote everything, even empty cells
			{
				doQuote = true;
			}
			else
			{ // only quote when needed
				// Only the first character, the last character and any quote, delimiter or line
				// break decide quoting; whitespace in the middle never does.
				if (s.length() > 0)
				{
					char c = s.charAt(0);
					// Example: on a new line "-5" or ".5" trips this test, while "5" or "abc" does
					// not.
					if (newLine && (c < '0' || c > '9' && c < 'A' || c > 'Z' && c < 'a' || c > 'z'))
					{
						// if we are on a new line and the first character
						// is not a lowercase letter, uppercase letter or
						// digit then it must be quoted
						doQuote = true;
					}
					if (c == ' ' || c == '\f' || c == '\t')
					{
						// if we start with a leading whitespace it must be
						// quoted
						doQuote = true;
					}
					// check every character for quote, delimiter or line break;
					// afterwards c holds the last character
					for (int i = 0; i < s.length(); i++)
					{
						c = s.charAt(i);
						if (c == quoteChar || c == delimiterChar || c == '\n' || c == '\r')
						{
							doQuote = true;
						}
					}
					// Here c is the last character, so a trailing space, form feed or tab is
					// treated like a leading one.
					if (c == ' ' || c == '\f' || c == '\t')
					{
						doQuote = true;
					}
				}
				else
				{
					//
					// We have an empty string that is the first token
					// on a new line. It must be quoted in order to be a token.
					//
					if (newLine)
					{
						doQuote = true;
					}
				}
			}
			// newLine is cleared on the first call, so every later call on this instance treats
			// its string as a non-first cell until newLine is set again.
			if (newLine)
			{
				newLine = false;
			}
			else
			{
				s2 += delimiterChar;
			}
			if (doQuote)
			{
				s2 = escapeAndQuote(s);
			}
			else
			{
				s2 = s;
			}
			// Nothing is written to the stream here, yet autoFlush still flushes it, and a failing
			// flush ends in the catch below.
			if (autoFlush)
			{
				flush();
			}

			// End copy from superClass
		}
		catch (IOException e)
		{
			// Sets the inherited error flag before rethrowing, so the failure also stays visible
			// in that flag.
			error = true;
			throw e;
		}
		return s2;
	}

	/**
	 * Escapes and adds cell quotes around a string.
	 * 
	 * The same as the fuction in its super class CSVPrinter but with a changed space for new line
	 * sign ("\n").
	 * 
	 * Escaping is simply backslash escaping of any embedded quote characters plus backslash. Note
	 * that this "excel compatible" escaping doesn't handle carriage returns and line feeds well and
	 * isn't compatible with anything I know about besides excel... but it is good enough for the
	 * practical use its being put to here. Doesn't make any difference in performance to simply
	 * escape every instance...
	 */
	private String escapeAndQuote(String string) {
		// double quote any quoteChar or backslash
		int len = string.length();
		// start with 2 for quotes around object
		int quoteCount = 2;
		// The first pass only sizes the buffer: two for the surrounding quotes plus one for each
		// character that gets a backslash. Example: a"b with quoteChar '"' gives capacity 3 + 3 =
		// 6, the length of "a\"b" with its quotes.
		for (int i = 0; i < len; ++i) {
			char c = string.charAt(i);
			switch (c) {
			case '\\':
			case '\n':
			case '\r':
				++quoteCount;
				break;
			default:
				if (c == quoteChar)
				{
					++quoteCount;
				}
				break;
			}
		}
		StringBuffer out = new StringBuffer(len + quoteCount);
		out.append(quoteChar);
		for (int i = 0; i < len; ++i) {
			char c = string.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
				// changes for new line sign
			case '\n':
				// A line break becomes a backslash followed by n or r, so the quoted cell stays on
				// one physical line.
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			default:
				if (c == quoteChar) {
					out.append("\\" + quoteChar);
				}
				else {
					out.append(c);
				}
			}
		}
		out.append(quoteChar);
		return out.toString();
	}
}
