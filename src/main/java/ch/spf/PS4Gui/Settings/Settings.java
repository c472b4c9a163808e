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
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Base for settings files. Every value is kept as a string in the Properties map, and each getter
 * stores its default when the key is missing, so the next saveToFile also writes keys that were
 * only read.
 */
public abstract class Settings extends Properties	{

// Attribute
  protected static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Settings");


//******************************************************************************************
// Methodenbereich
//******************************************************************************************

  //#################################################
  // 2. Methodenbereich
  //#################################################
  
 /**
  * trägt einen boolschen Wert in der Settings-Datei ein. Gibt alten Wert zurück.
  * @param keyString Eintrag des Schlüssels
  * @param value bool'scher Wert, der eingetragen werden soll, true = 1, false = 0
  * @return alter Wert (false = 0; true = alle anderen Werte)
  */
  public Object setBoolean(String keyString, boolean value)	{
	// Returns the previous stored string, or null if the key was new, not a Boolean.
	if (value)
		return setProperty(keyString, "1");
	else
		return setProperty(keyString, "0");
  }
 /**
  * holt einen boolschen Wert aus der Settings-Datei
  * nur 0 oder 1
  * @param keyString Schlüssel
  * @param defaultValue Wert, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Wert, der zum Schlüssel gehöhrt (true oder false)
  */
  public boolean getBoolean(String keyString, boolean defaultValue)	{
    if (getProperty(keyString) == null)	{
      if (defaultValue)
        setProperty(keyString, "1");
      else
        setProperty(keyString, "0");
      return defaultValue;
    }
    else
      return !getProperty(keyString, (defaultValue ? "1" : "0")).equals("0");
  }
 /**
  * trägt einen numerischen Wert in der Settings-Datei ein. Gibt alten Wert zurück.
  * @param keyString Eintrag des Schlüssels
  * @param value int'ger Wert, der eingetragen werden soll
  * @return alter Wert
  */
  public Object setInteger(String keyString, int value)	{
		return setProperty(keyString, Integer.toString(value));
  }
 /**
  * holt einen numerischen Wert aus der Settings-Datei
  * @param keyString Schlüssel
  * @param defaultValue Wert, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Wert, der zum Schlüssel gehöhrt
  */
  public int getInteger(String keyString, int defaultValue)	{
    if (getProperty(keyString) == null)	{
      setProperty(keyString, Integer.toString(defaultValue));
      return defaultValue;
    }
    else
      return Integer.parseInt(getProperty(keyString, Integer.toString(defaultValue)));
  }
  
 /**
  * trägt einen long Wert in der Settings-Datei ein. Gibt der alten Wert zurück.
  * @param keyString Eintrag des Schlüssels
  * @param value long'ger Wert, der eingetragen werden soll
  * @return alter Wert
  */
  public Object setLong(String keyString, long value)	{
	  return setProperty(keyString, Long.toString(value));
	}
 /**
  * holt einen long Wert aus der Settings-Datei
  * @param keyString Schlüssel
  * @param defaultValue Wert, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Wert, der zum Schlüssel gehöhrt
  */
  public long getLong(String keyString, long defaultValue)	{
      if (getProperty(keyString) == null)	{
        setProperty(keyString, Long.toString(defaultValue));
        return defaultValue;
      }
      else
        return Long.parseLong(getProperty(keyString, Long.toString(defaultValue)));
  }
  
 /**
  * trägt einen float Wert in der Settings-Datei ein. Gibt der alten Wert zurück.
  * @param keyString Eintrag des Schlüssels
  * @param value float Wert, der eingetragen werden soll
  * @return alter Wert
  */
  public Object setFloat(String keyString, float value)	{
		return setProperty(keyString, Float.toString(value));
	}
 /**
  * holt einen float Wert aus der Settings-Datei
  * @param keyString Schlüssel
  * @param defaultValue Wert, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Wert, der zum Schlüssel gehöhrt
  */
  public float getFloat(String keyString, float defaultValue)	{
		if (getProperty(keyString) == null)	{
			setProperty(keyString, Float.toString(defaultValue));
			return defaultValue;
		}
		else
			return Float.parseFloat(getProperty(keyString, Float.toString(defaultValue)));
	}

 /**
  * trägt einen String in der Settings-Datei ein. Gibt der alten Wert zurück.
  * @param keyString Eintrag des Schlüssels
  * @param value String, der eingetragen werden soll
  * @return alter Wert
  */
 public Object setString(String keyString, String value)	{
	return setProperty(keyString, value);
  }
 /**
  * holt einen String-Wert aus der Settings-Datei
  * @param keyString Schlüssel
  * @param defaultString Wert, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Wert, der zum Schlüssel gehöhrt
  */
 public String getString(String keyString, String defaultString)	{
    if (getProperty(keyString) == null)	{
      // A null default is returned but not stored, since Properties rejects null values.
      if (defaultString != null)	{
        setProperty(keyString, defaultString);
        sLog.info("Neuer Eintrag in Settings erstellt: " + keyString);
       }
      return defaultString;
     }
    else
      return getProperty(keyString, defaultString);
    }
   
 /**
  * trägt einen Pfad in der Settings-Datei ein. Der Pfad wird anhand des Betriebssystems normiert
  * @param keyString Eintrag des Schlüssels
  * @param value Pfad, der eingetragen werden soll
  * @return alter Wert im normierten Format (für das Betriebssystem). Der neue Wert kann mit getPath wiederholt werden
  */
  public Object setPath(String keyString, String value)	{
     // Aktuelles Betriebssystem liefert die Dateiseparatoren wie \, das wird ersetzt, durch /
    CharSequence separator = System.getProperty("file.separator");
    // Only the first character of file.separator is used. On Windows "\" becomes "/", so C:\a\b is
    // stored as C:/a/b. Where the separator is already "/", nothing changes.
    char separatorChar = separator.charAt(0);
    value = value.replace(separatorChar, '/');
		return setProperty(keyString, value);
	}
   
 /**
  * holt einen Pfad aus der Settings-Datei, der an das Betriebssystem angepasst ist
  * @param keyString Schlüssel
  * @param defaultString Wert, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Wert, der zum Schlüssel gehöhrt
  */
  public String getPath(String keyString, String defaultString)	{
    String	value;
    if (getProperty(keyString) == null)	{
       if (defaultString != null)	{
          // The default is stored as given and is not normalised the way setPath normalises.
          setProperty(keyString, defaultString);
          sLog.info("Neuer Eintrag in Settings erstellt: " + keyString);
       }
      value = defaultString;
    }
    else
      value = getProperty(keyString, defaultString);

    // ersetzt / durch den vom Betriebssystem verwendeten Dateiseparator
    if (value != null)	{
      CharSequence separator = System.getProperty("file.separator");
      char separatorChar = separator.charAt(0);
      // Reverse of setPath: a stored C:/a/b reads back as C:\a\b on Windows.
      value = value.replace('/', separatorChar);
      }
   
    return value;
    }
  
 /**
  * trägt einen Punkt in der Settings-Datei ein. Gibt der alten Wert zurück.
  * @param keyString Eintrag des Schlüssels
  * @param point Punkt, der eingetragen werden soll
  * @return alter Wert
  */
  public Object setPoint(String keyString, Point point)	{
		// Format is X<x>Y<y>, e.g. (10,-5) becomes "X10Y-5"; getPoint parses exactly this layout.
		String	pointString = "X" + ((int)point.getX()) + "Y" + ((int)point.getY());
		return setProperty(keyString, pointString);
	}
	
 /**
  * holt einen Punkt aus der Settings-Datei
  * @param keyString Schlüssel
  * @param defaultPoint Punkt, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Punkt, der zum Schlüssel gehöhrt
  */
  public Point getPoint(String keyString, Point defaultPoint)	{
    int x = 0, y = 0;
    if (getProperty(keyString) == null)	{
      if (defaultPoint != null)	{
        setPoint(keyString, defaultPoint);
        sLog.info("Neuer Eintrag in Settings erstellt: " + keyString);
        }
      return defaultPoint;
    }
    else	{
      String pointString = getProperty(keyString);
      try	{
        // Takes the digits between X and Y, then from Y to the end. A missing marker or
        // non-integer text returns defaultPoint, which is then not written back.
        x = Integer.parseInt(pointString.substring(pointString.indexOf("X") + 1, pointString.indexOf("Y")));
        y = Integer.parseInt(pointString.substring(pointString.indexOf("Y") + 1, pointString.length()));
      	}
      catch (Exception e)	{
      	return(defaultPoint);
      	}
      return new Point(x,y);
    	}
  	}
	
 /**
  * trägt ein Rechteck in der Settings-Datei ein. Gibt der alten Wert zurück.
  * @param keyString Eintrag des Schlüssels
  * @param rect Rechteck, das eingetragen werden soll
  * @return alter Wert
  */
  public Object setRectangle(String keyString, Rectangle rect)	{
		// Format is X<x>Y<y>W<w>H<h>, e.g. (5,6,300,200) becomes "X5Y6W300H200".
		String	rectString = "X" + ((int)rect.getX()) + "Y" + ((int)rect.getY()) +
								 "W" + ((int)rect.getWidth()) + "H" + ((int)rect.getHeight());
		return setProperty(keyString, rectString);
	}
	
 /**
  * holt ein Rechteck aus der Settings-Datei
  * @param keyString Schlüssel
  * @param defaultRect Rechteck, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Recetck, der zum Schlüssel gehöhrt
  */
  public Rectangle getRectangle(String keyString, Rectangle defaultRect)	{
    int x=0, y=0, w=0, h=0;
      if (getProperty(keyString) == null)	{
        if (defaultRect != null)	{
        	setRectangle(keyString, defaultRect);
          sLog.info("Neuer Eintrag in Settings erstellt: " + keyString);
          }
        return defaultRect;
        }
    else	{
        String rectString = getProperty(keyString);
        try	{
        // Each field is cut between two markers. Any parse failure returns defaultRect unchanged
        // and does not store it.
        x = Integer.parseInt(rectString.substring(rectString.indexOf("X") + 1, rectString.indexOf("Y")));
        y = Integer.parseInt(rectString.substring(rectString.indexOf("Y") + 1, rectString.indexOf("W")));
        w = Integer.parseInt(rectString.substring(rectString.indexOf("W") + 1, rectString.indexOf("H")));
        h = Integer.parseInt(rectString.substring(rectString.indexOf("H") + 1, rectString.length()));
     	}
      catch (Exception e)	{
      	return(defaultRect);
      	}

     	return new Rectangle(x, y, w, h);
    	}
  	}

  /**
   * Speichert das als Properties gehandhabte Objekt in File.
   * 
   * @throws PersistanceUserException
   */
   public void saveToFile(String absolutePathFileName, String comment, boolean sortFile) throws PersistanceUserException	{
     try	{
       FileOutputStream settingsstream = new FileOutputStream(new File(absolutePathFileName));
       // store writes a "#comment" line when comment is non-null, then a date line, and then one
       // key=value line per entry.
       store(settingsstream, comment);
       settingsstream.close();

       // sortiere die Datei falls verlangt
       if (sortFile)	{
         // The first two lines are kept in place as the header and only the rest is sorted. With a
         // null comment, the first property line is kept in place with the date line.
         Set<String>                 zeugs      = new TreeSet<String>();
         String                      buf;
         // The file is read back only after the output stream is closed, so all of store's output
         // is on disk.
         BufferedReader              file       = new BufferedReader(new FileReader(absolutePathFileName));
         String                      first      = file.readLine();
         String                      second     = file.readLine();

         // sammle sortierte daten
         while ((buf = file.readLine()) != null)
           zeugs.add(buf);
         file.close();
         
         // schreibe neue sortierte Datei
         BufferedWriter              newfile    = new BufferedWriter(new FileWriter(absolutePathFileName));
         newfile.write(first);
         newfile.newLine();
         newfile.write(second);
         newfile.newLine();
         Iterator<String>            iterator   = zeugs.iterator();
         while (iterator.hasNext())	{
               newfile.write(iterator.next());
               newfile.newLine();
               }
         newfile.close();
         }
       }
     catch (FileNotFoundException fnfe)	{
       sLog.severe(Swinger.getStackTraceString(fnfe));
       throw new PersistanceUserException(PersistanceUserException.SETTINGS_WRITE_PERMISSION_ERROR, absolutePathFileName);
     }
     catch (IOException ioe)	{
       sLog.severe(Swinger.getStackTraceString(ioe));
       throw new PersistanceUserException(PersistanceUserException.SETTINGS_WRITE_SPACE_ERROR, absolutePathFileName);
       }
     catch (Exception e)	{
       sLog.severe(Swinger.getStackTraceString(e));
       throw new PersistanceUserException(PersistanceUserException.UNDEFINED_ERROR, absolutePathFileName);
       }
     }
   
  /**
   * Lade aus der Textdatei in das Programm.
   * 
   * @throws PersistanceUserException
   */
   public void loadFromFile(String absolutePathFileName, String comment) throws PersistanceUserException	{
     // lade daten aus datei in settings
     File settingsFile = new File(absolutePathFileName);
     FileInputStream settingsstream;
     try	{
       settingsstream = new FileInputStream(settingsFile);
       // load adds to the current entries and overwrites matching keys. Keys absent from the file
       // keep their values.
       load(settingsstream);
       settingsstream.close();
      }
     catch (FileNotFoundException fnfe)	{
       sLog.severe(Swinger.getStackTraceString(fnfe));
       // FileNotFoundException is also thrown for an existing file that cannot be opened. exists()
       // separates that case from a missing file.
       if (!settingsFile.exists())
         throw new PersistanceUserException(PersistanceUserException.SETTINGS_READ_FILE_ERROR, absolutePathFileName);
       else
         throw new PersistanceUserException(PersistanceUserException.SETTINGS_READ_PERMISSION_ERROR, absolutePathFileName);
      }
     catch (Exception e)	{
       sLog.severe(Swinger.getStackTraceString(e));
       throw new PersistanceUserException(PersistanceUserException.UNDEFINED_ERROR, absolutePathFileName);
       }
     }

  } // End of class
