package ch.spf.PS4Gui.Settings;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.UserException.PersistanceUserException;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Class for handling user settings.
 * Extension of {@link java.util.Properties}. It has methods for easily managing settings. The internal
 * values and parameters are stored in a String format.
 */
public class Settings extends Properties{


/*************************************************************
 * Class Member
 *************************************************************/
	
  private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Settings");


/*************************************************************
 * Methods
 *************************************************************/


  /** Stores a boolean value for the given key.
     *
     * The value will be stored as follows:
     * false => "0"
     * true => "1"
     * @param key key
     * @param newValue {@code false} or {@code true}
     * @return see also {@link java.util.Properties#setProperty(String key, String value)}
     */
    public Object setBoolean (String key, boolean newValue){
	// Booleans are kept as "1" or "0".
	return setProperty(key, newValue ? "1" : "0");
  }

	// ------------------------------------------------------------------------------------------

    /** Returns a boolean value for the given key. If the key does not exist, the default
     *  value (2nd  parameter) is returned.
     *
     * The value should be stored as follows:
     * false => "0"
     * true => "1"
     * @param key key
     * @param defaultValue {@code false} or {@code true}
     * @return the boolean value
     */
    public boolean getBoolean (String key, boolean defaultValue){
    	// A missing key is created with the default, so the next save writes it out. Every getter
    	// here has this side effect.
    	if (getProperty(key) == null){
    		setProperty(key,defaultValue ? "1" : "0");
		return defaultValue;
            }
        // Any stored text other than "0" reads as true, for example "false" or "" both give true.
        return !getProperty(key, defaultValue ? "1":"0").equals("0");
    }

	// ------------------------------------------------------------------------------------------
    /**  Stores an integer value for the given key.
     *
     * @param key key
     * @param newValue an integer value
     * @return see also {@link java.util.Properties#setProperty(String key, String value)}
     */
    public Object setInteger (String key, int newValue){
	return setProperty(key, Integer.toString(newValue));
    }
    
	// ------------------------------------------------------------------------------------------

    /**  Returns an integer value for the given key. If the key does not exist, the default
     *  value (2nd  parameter) is returned.
     *
     * @param key key
     * @param defaultValue an integer value
     * @return the integer value
     */
    public int getInteger (String key, int defaultValue){
    	
        if (getProperty(key) == null){
            setProperty(key, Integer.toString(defaultValue));
            return defaultValue;
        }
        
        // Stored text that is not an integer throws NumberFormatException to the caller; the
        // default is not used then.
        return Integer.parseInt(getProperty(key, Integer.toString(defaultValue)));
    }

	// ------------------------------------------------------------------------------------------

    /** Stores a long value for the given key.
     *
     * @param key key
     * @param newValue an long value
     * @return see also {@link java.util.Properties#setProperty(String key, String value)}
     */
    public Object setLong (String key, long newValue){
    	return setProperty(key,Long.toString(newValue));
    }

	// ------------------------------------------------------------------------------------------

    /** Returns a long value for the given key. If the key does not exist, the default
     *  value (2nd  parameter) is returned.
     *
     * @param key key
     * @param defaultValue an long value
     * @return the long value
     */
    public long getLong (String key, long defaultValue){
        if (getProperty(key) == null){
            setProperty(key,Long.toString(defaultValue));
            return defaultValue;
        }
        // Same as getInteger: an unparsable value throws instead of returning the default.
        return Long.parseLong(getProperty(key, Long.toString(defaultValue)));
    }

	// ------------------------------------------------------------------------------------------

    
    /** Stores a float value for the given key.
     *
     * @param key key
     * @param newValue a float value
     * @return see also {@link java.util.Properties#setProperty(String key, String value)}
     */
    public Object setFloat (String key, float newValue){
    	return setProperty(key, Float.toString(newValue));
    }

	// ------------------------------------------------------------------------------------------

    
    /** Returns a float value for the given key. If the key does not exist, the default
     *  value (2nd  parameter) is returned.
     *
     * @param key key
     * @param defaultValue a float value
     * @return the float value
     */
    public float getFloat (String key, float defaultValue){
        if (getProperty(key) == null){
            setProperty(key, Float.toString(defaultValue));
            return defaultValue;
        }
        // Float.parseFloat also accepts forms such as "NaN" or "1e3"; other text throws.
        return Float.parseFloat(getProperty(key, Float.toString(defaultValue)));
    }

	// ------------------------------------------------------------------------------------------

    /** Stores a string for the given key.
    *
    * @param key key
    * @param newValue string to be stored
    * @return see also {@link java.util.Properties#setProperty(String key, String value)}
    */
    public Object setString (String key, String newValue){
    	return setProperty(key, newValue);
    }

	// ------------------------------------------------------------------------------------------

    /** Returns the stored string for the given key. If the key does not exist, the default
     *  value (2nd  parameter) is returned. Note that the default value is not stored, if the given
     *  key exists.
     *
     * @param key key
     * @param defaultValue 'standard' value
     * @return  the string
     */
    public String getString(String key, String defaultValue){
        if (this.getProperty(key) == null){
            // A null default is never stored, since Properties rejects null values; the caller
            // gets null back.
            if (defaultValue!=null) {
                setProperty(key, defaultValue);
                sLog.info("Neuer Eintrag in Settings erstellt: " + key);
            }
            return defaultValue;
        }
        return getProperty(key, defaultValue);
	}

	// ------------------------------------------------------------------------------------------

    /** Stores a path for the given key.
     *
     * This method is similar to the method {@link #setString()}, but within the
     * path string it is ensured that all possible separator characters are replaced
     * with the correct separator character for the operating system on which the
     * project is running (see also: {@link #getPath}).
     *
     * @param key key
     * @param newPath  path to be stored, the paths within the string can use
     *                 all types of separatator characters ('/' or '\').
     * @return see also {@link java.util.Properties#setProperty(String key, String value)}
     */
    public Object setPath (String key, String newPath){
        // Only the platform separator is replaced, e.g. on Windows "C:\a\b" is stored as "C:/a/b".
        // On '/' systems the text is unchanged.
        return setProperty(key, newPath.replace(System.getProperty("file.separator").charAt(0),'/'));
    }
    

	// ------------------------------------------------------------------------------------------
    
    /** Returns the stored path for the given key.
     *
     * This method is similar to the method {@link #getString()}, but with the exception
     * that a correct conversion of a possible path string will be applied. It is ensured
     * that a read path string will have the correct separator character for the operating system
     * the project is currently running on.
     *
     * @param key key
     * @param defaultValue 'standard' path
     * @return  the correctly formated path
     */
    public String getPath (String key, String defaultValue){
	String returnString;
        if (this.getProperty(key) == null){
            if (defaultValue!=null){
                setProperty(key, defaultValue);
                sLog.info("Neuer Eintrag in Settings erstellt: " + key);
            }
            returnString = defaultValue;
        }
	else{
            returnString = getProperty(key, defaultValue);
        }
	if (returnString != null) {
	    // Reverses setPath: on Windows "C:/a/b" becomes "C:\a\b". The default path is converted as
	    // well.
	    returnString = returnString.replace('/',System.getProperty("file.separator").charAt(0));
        }
	return returnString;
    }

	// ------------------------------------------------------------------------------------------

    /** Stores a point (Java Swing) for the given key.
     * The screen position of gui components is very often stored. The Point class is fine but when
     * the settings file is written, the key =  Object.toString() parameters are written.
     * This results in a "non readable" or "non understandable" entry within the settings when the
     * settings file is written / saved. Therefore this method has been implemented to store a
     * point (= Java swing point) in a understandable String format.
     *
     * @param key  key
     * @param newPoint point to be stored
     * @return  see also {@link java.util.Properties#setProperty(String key, String value)}
     */
    public Object setPoint (String key, java.awt.Point newPoint){
    	// Example: Point(120, -40) is stored as "X120Y-40". Fractional coordinates are truncated.
    	return setProperty(key,"X" + (int)newPoint.getX() + "Y" + (int)newPoint.getY());
    }

	// ------------------------------------------------------------------------------------------
   
    /** Returns the stored point for the given key.
     * If the key is not found in the settings, the default point (2nd parameter) is returned.
     * The read String will be parsed in the following X,Y Integer values and
     * a new point is returned.
     *
     * In case of a problem with this method, the default point (2nd parameter) is returned.
     *
     * @param key key
     * @param defaultValue 'standard' point
     * @return the point
     */
    public java.awt.Point getPoint(String key, java.awt.Point defaultValue){
        int xCoord = 0;
        int yCoord = 0;

        if (this.getProperty(key) == null){
            if (defaultValue!=null){
                setPoint(key, defaultValue);
                sLog.info("Neuer Eintrag in Settings erstellt: " + key);
            }
            return defaultValue;
        }
        else {
            String input = getProperty(key);
            try {
                //The ''normal' string should look like: "X" + (int)xCoord + "Y" + (int)yCoord;
                xCoord = Integer.parseInt(input.substring(input.indexOf("X")+1,input.indexOf("Y")));
                yCoord = Integer.parseInt(input.substring(input.indexOf("Y")+1,input.length()));
            }
            catch (Exception e){
                // On a malformed entry the default is returned but not written, so the bad value
                // stays in the settings.
                return defaultValue;
            }
        }
        return new java.awt.Point(xCoord,yCoord);
    }
 
    
	// ------------------------------------------------------------------------------------------

    /** Stores a rectangle for the given key.

     * See also {@link #setPoint()}
     *
     * @param key key
     * @param newRectangle rectangle
     * @return see also {@link java.util.Properties#setProperty(String key, String value)}
     */
    public Object setRectangle (String key, java.awt.Rectangle newRectangle){
	// Example: Rectangle(10, 20, 300, 200) is stored as "X10Y20W300H200".
	return setProperty(key,"X" + (int)newRectangle.getX() + "Y" + (int)newRectangle.getY() +
            "W" + (int)newRectangle.getWidth() + "H" + (int)newRectangle.getHeight());
    }

	// ------------------------------------------------------------------------------------------

    
    /** Returns the stored rectangle for the given key.
     * If the key is not found in the settings, the default rect (2nd parameter) is returned.
     * The read String will be parsed in the following X,Y,W,H Integer values and a
     * new rectangle is returned.
     *
     * In case of a problem with this method, the default rectangle (2nd parameter) is returned.
     *
     * @param key key
     * @param defaultValue default rectangle
     * @return The rectangle
     */
    public java.awt.Rectangle getRectangle (String key, java.awt.Rectangle defaultValue){
        int xCoord = 0;
        int yCoord = 0;
        int width = 0;
        int height = 0;

        if (this.getProperty(key) == null){
            if (defaultValue!=null){
                setRectangle(key, defaultValue);
                sLog.info("Neuer Eintrag in Settings erstellt: " + key);
            }
            return defaultValue;
        }
	else{
            String input = getProperty(key);
            try {
                //The ''normal' string should look like: "X" + xCoord + "Y" + yCoord + "W" + width + "H" + height;
                xCoord = Integer.parseInt(input.substring(input.indexOf("X")+1,input.indexOf("Y")));
                yCoord = Integer.parseInt(input.substring(input.indexOf("Y")+1,input.indexOf("W")));
                width = Integer.parseInt(input.substring(input.indexOf("W")+1,input.indexOf("H")));
                height = Integer.parseInt(input.substring(input.indexOf("H")+1,input.length()));
            }
            catch(Exception e){
                return defaultValue;
            }
	    }
        return new java.awt.Rectangle(xCoord,yCoord,width,height);
    }

	// ------------------------------------------------------------------------------------------

   /** Saves all entries from the settings properties within a file.
    * @param path path of the output file
    * @param header some comment text
    * @param sort true => sorting the lines of the written file
    * @throws PersistanceUserException *
    */
    public void saveToFile (String path, String header, boolean sort) throws PersistanceUserException{
    OutputStream out = null;

    // entries of saved file are sorted if requested; the two header lines stay on top
    try {
        // Properties.store writes the header as a comment line, then a date comment line, then one
        // line per entry.
        out = new FileOutputStream(new File(path));
        this.store(out,header);
        out.close();

        if (sort){
            // The sort assumes exactly two leading comment lines, which store writes only when
            // header is not null. A TreeSet orders lines as plain text, so keys with different
            // values never collapse.
            TreeSet set = new TreeSet();
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String header1 = reader.readLine();
            String header2 = reader.readLine();

            String line;
            while ((line = reader.readLine())!= null){
                set.add(line);
            }
            reader.close();
            // The file written above is overwritten in place with the sorted content.
            BufferedWriter writer = new BufferedWriter(new FileWriter(path));
            writer.write(header1);
            writer.newLine();
            writer.write(header2);
            writer.newLine();

            String value;
            Iterator it = set.iterator();
            while (it.hasNext()){
                value = (String)it.next();
                writer.write(value);
                writer.newLine();
            }
            writer.close();
        }
    } catch (FileNotFoundException  e){
        sLog.severe(Swinger.getStackTraceString(e));
        // Error code 17 is used when the output file cannot be opened. 18 is used for other I/O
        // errors, and 1 for anything else.
        throw new PersistanceUserException(17, path);
    } catch (IOException  e){
        sLog.severe(Swinger.getStackTraceString(e));
        throw new PersistanceUserException(18, path);
    } catch (Exception  e){
        sLog.severe(Swinger.getStackTraceString(e));
        throw new PersistanceUserException(1, path);
    }
}

	// ------------------------------------------------------------------------------------------

    /** Loads all entries from a file to the settings properties.
     * @param path path of the input file
     * @param defaultPath  not used at the moment!
     * @throws  PersistanceUserException *
     */
    public void loadFromFile(String path, String defaultPath) throws PersistanceUserException{

        File actualFile = new File(path);
        InputStream in = null;

        try {
            in = new FileInputStream(actualFile);
            // load adds to and overwrites existing entries; keys absent from the file keep their
            // current values.
            load(in);
            in.close();
        } catch (FileNotFoundException  e){
            sLog.severe(Swinger.getStackTraceString(e));
            // Tells a missing file (16) apart from one that exists but cannot be opened (15).
            if (!actualFile.exists()){
                throw new PersistanceUserException(16, path);
            }
            else {
                throw new PersistanceUserException(15, path);
            }  
        } catch (Exception  e){
            sLog.severe(Swinger.getStackTraceString(e));
            throw new PersistanceUserException(1, path);
        }
    }
}
