/*
 * Reads stored window rectangles and points, but returns them only when the screen manager reports
 * them visible, and otherwise falls back to the caller's default. A missing key is seeded with a
 * non-null default, so a later save writes it to the file. Saving and loading go through private
 * helpers. These write the properties with store, can rewrite the file with its lines sorted, and
 * turn I/O failures into PersistanceUserException codes.
 */
package ch.spf.PS4Gui.Settings;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.ScreenManager.ScreenManager;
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
import java.util.Set;
import java.util.TreeSet;

/**
 * Abbildung von Settings, die für jedes Datenverzeichnis einzeln gültig sind.
 */
public class UserSettings extends Settings {
	
  // Attribute
  private ScreenManager				mScreenManager; // nur ausserhalb des PolysunInside-Modus
  
  
//******************************************************************************************
  // Methodenbereich
  //******************************************************************************************

  //#################################################
  // 1. Konstruktorbereich
  //#################################################
  
  public UserSettings()	{
	  // Left null in PolysunInside mode; the visibility checks in getRectangle and getPoint call
	  // it whenever a stored key exists.
	  mScreenManager = null;
	  
	  if (!PS4Gui.isPolysunInsideMode())
		  mScreenManager = new ScreenManager();
	  }

  
  //#################################################
  // 2. Methodenbereich
  //#################################################

 /**
  * holt ein Rechteck aus der Settings-Datei
  * @param keyString Schlüssel
  * @param defaultRect Rechteck, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Recetck, der zum Schlüssel gehöhrt, oder defaultRect, wenn das gespeicherte Rechteck nicht sichtbar ist
  */
  public Rectangle getRectangle(String keyString, Rectangle defaultRect)	{
	  // Starting from the default means that an absent key, or a stored rectangle the screen
	  // manager rejects, both return defaultRect unchanged.
	  Rectangle	result = defaultRect;
    if (getProperty(keyString) == null)	{
        if (defaultRect != null)	{
        	// Seeds the key with the default in the inherited X..Y..W..H format so a later
        	// saveToFile persists it; a null default leaves the key absent.
        	setRectangle(keyString, defaultRect);
          sLog.info("Neuer Eintrag in Settings erstellt: " + keyString);
          }
	  	    }
    else	{
      // Unlike the inherited parser, a malformed entry yields null here rather than the default,
      // and that null is handed to isRectangleVisible as is.
      Rectangle	rect = readRectanglePosition(keyString);
      if (mScreenManager.isRectangleVisible(rect))
        result = rect;
      }
    return result;
  	}

 /**
  * holt einen Punkt aus der Settings-Datei
  * @param keyString Schlüssel
  * @param defaultPoint Punkt, wenn Schlüssel nicht auffindbar ist und dieser als Parameter bereitgestellt wurde
  * @return Punkt, der zum Schlüssel gehöhrt, oder defaultPoint, wenn der gespeicherte Punkt nicht sichtbar ist
  */
  public Point getPoint(String keyString, Point defaultPoint)	{
    // Same pattern as getRectangle: the default is returned unless a stored point exists and is
    // reported visible.
    Point	result = defaultPoint;
    if (getProperty(keyString) == null)	{
      if (defaultPoint != null)	{
        setPoint(keyString, defaultPoint);
        sLog.info("Neuer Eintrag in Settings erstellt: " + keyString);
        }
      }
    else	{
      // A malformed entry gives null, which is passed to isPointVisible unchanged.
      Point	point = readPointPosition(keyString);
      if (mScreenManager.isPointVisible(point))
        result = point;
      }
    return result;
  	}

	  /**
	   * Parses the string written by setRectangle, e.g. "X10Y20W300H200": each number is the text
	   * between one marker letter and the next, giving x=10, y=20, w=300, h=200. A missing marker
	   * or non-numeric part throws inside the try and returns null.
	   */
	  private Rectangle	readRectanglePosition(String keyString)	{
	    int	x=0, y=0, w=0, h=0;
	    String	rectString = getProperty(keyString);
	    try	{
	      x = Integer.parseInt(rectString.substring(rectString.indexOf("X") + 1, rectString.indexOf("Y")));
	      y = Integer.parseInt(rectString.substring(rectString.indexOf("Y") + 1, rectString.indexOf("W")));
	      w = Integer.parseInt(rectString.substring(rectString.indexOf("W") + 1, rectString.indexOf("H")));
	      h = Integer.parseInt(rectString.substring(rectString.indexOf("H") + 1, rectString.length()));
	      }
	    catch (Exception e)	{
	    	return null;
	      }
	    return new Rectangle(x, y, w, h);
	  	}

	  /**
	   * Parses "X5Y-7" as x=5 (between X and Y) and y=-7 (after Y up to the end); a missing marker
	   * or bad number returns null.
	   */
	  private Point	readPointPosition(String keyString)	{
	    int	x=0, y=0;
	    String	pointString = getProperty(keyString);
	    try	{
	      x = Integer.parseInt(pointString.substring(pointString.indexOf("X") + 1, pointString.indexOf("Y")));
	      y = Integer.parseInt(pointString.substring(pointString.indexOf("Y") + 1, pointString.length()));
	    	}
	    catch (Exception e)	{
	    	return null;
	    	}
	    return new Point(x,y);
  	  }

  /**
   * Speichert das als Properties gehandhabte Objekt in File.
   * 
   * @throws PersistanceUserException
   */
   public void saveToFile(String absolutePathFileName, String comment, boolean sortFile) throws PersistanceUserException	{
	   // Delegates to saveFile; the comment ends up in the header that store writes.
	   saveFile(absolutePathFileName, comment, sortFile);
     }
   
  /**
   * Lade aus der Textdatei in das Programm.
   * 
   * @throws PersistanceUserException
   */
   public void loadFromFile(String absolutePathFileName, String comment) throws PersistanceUserException	{
     // Delegates to loadFile with the path only.
     loadFile(absolutePathFileName);
     }

   private void saveFile(String absolutePathFileName, String comment, boolean sortFile) throws PersistanceUserException	{
     try	{
       FileOutputStream settingsstream = new FileOutputStream(new File(absolutePathFileName));
       // store writes the header and every key=value pair; the stream is closed before the file is
       // reopened for sorting.
       store(settingsstream, comment);
       settingsstream.close();

       // sortiere die Datei falls verlangt
       if (sortFile)	{
         // A TreeSet orders the remaining lines by their full text, which sorts them by key, and
         // collapses identical lines.
         Set<String>                 zeugs      = new TreeSet<String>();
         String                      buf;
         BufferedReader              file       = new BufferedReader(new FileReader(absolutePathFileName));
         // The first two lines, starting with the header from store, are set aside and written
         // back on top unsorted.
         String                      first      = file.readLine();
         String                      second     = file.readLine();

         // sammle sortierte daten
         while ((buf = file.readLine()) != null)
           zeugs.add(buf);
         file.close();
         
         // schreibe neue sortierte Datei
         BufferedWriter              newfile    = new BufferedWriter(new FileWriter(absolutePathFileName));
         // FileWriter has truncated the file, so this output fully replaces what store wrote.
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
       // FileNotFoundException is a subclass of IOException and must be caught first; here it
       // means the file could not be opened for writing, reported as a permission error.
       sLog.severe(Swinger.getStackTraceString(fnfe));
       throw new PersistanceUserException(PersistanceUserException.SETTINGS_WRITE_PERMISSION_ERROR, absolutePathFileName);
     }
     catch (IOException ioe)	{
       // Any other I/O failure during writing or sorting is reported as a space error.
       sLog.severe(Swinger.getStackTraceString(ioe));
       throw new PersistanceUserException(PersistanceUserException.SETTINGS_WRITE_SPACE_ERROR, absolutePathFileName);
       }
     catch (Exception e)	{
       // Remaining runtime exceptions also surface as PersistanceUserException, with an undefined
       // error code.
       sLog.severe(Swinger.getStackTraceString(e));
       throw new PersistanceUserException(PersistanceUserException.UNDEFINED_ERROR, absolutePathFileName);
       }
     }
   
   private void loadFile(String absolutePathFileName) throws PersistanceUserException	{
     // lade daten aus datei in settings
     File settingsFile = new File(absolutePathFileName);
     FileInputStream settingsstream;
     try	{
       settingsstream = new FileInputStream(settingsFile);
       // load merges into this object: keys found in the file overwrite existing values, and keys
       // absent from the file are kept.
       load(settingsstream);
       settingsstream.close();
      }
     catch (FileNotFoundException fnfe)	{
       sLog.severe(Swinger.getStackTraceString(fnfe));
       // exists() separates a missing file from one that exists but cannot be opened, giving
       // distinct read error codes.
       if (!settingsFile.exists())
         throw new PersistanceUserException(PersistanceUserException.SETTINGS_READ_FILE_ERROR, absolutePathFileName);
       else
         throw new PersistanceUserException(PersistanceUserException.SETTINGS_READ_PERMISSION_ERROR, absolutePathFileName);
      }
     catch (Exception e)	{
       // Any other failure, including an IllegalArgumentException from load on a malformed escape,
       // becomes an undefined error.
       sLog.severe(Swinger.getStackTraceString(e));
       throw new PersistanceUserException(PersistanceUserException.UNDEFINED_ERROR, absolutePathFileName);
       }
     }

  } // End of class
