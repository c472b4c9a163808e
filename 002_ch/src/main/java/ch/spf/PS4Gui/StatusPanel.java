/*
 * Shows status text in two labels placed in the left and right halves of a status bar. For each
 * position, define stores the labels' name list, the separator between name and value, the
 * delimiter between entries and whether names are translated. update then builds an HTML string
 * from a value array and sets it on that label. define must run for a position before update,
 * because update reads the stored names and delimiter. shorten cuts a string to the pixel width
 * allowed for that position.
 */
package ch.spf.PS4Gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Erstellt in der Statuszeile ein Panel
 */
public class StatusPanel extends JPanel
{
   // == Attributes ====================================================================
	private static int POSITIONS = 2;

   /**
    * These constants index every per-position array in this class.
    */
   public static int POSITION_LEFT = 0;
   public static int POSITION_RIGHT = 1;

   private JLabel mLabels[];

   /**
    * Maximum widths in pixels used by shorten, 500 for the left label and 200 for the right one.
    */
   private int mLableTextMaxWidth[] = new int[]{500, 200};

   private String mNames[][];
   private String mDelimiters[];
   private String mAssignments[];
   private boolean mTranslateNames[];
   
   // == Constructors ==================================================================
   /**
	 * Initialisiert die Felder. Definiert ein Layout und fügt alle Komponenten
	 * ein.
	*/
   public StatusPanel()
   {
      mLabels = new JLabel[POSITIONS];

      mNames = new String[POSITIONS][];
      mDelimiters = new String[POSITIONS];
      mAssignments = new String[POSITIONS];
      mTranslateNames = new boolean[POSITIONS];
      
      build();
   }

   // == Private Methods ===============================================================
   /**
    * Definiert ein Layout und fügt alle Komponenten
    * ein.
    */
   private void build()
   {
      setLayout(new FormLayout("4dlu,left:pref:grow,4dlu,right:pref:grow,4dlu", "2PX, 16PX, 2PX"));
      CellConstraints cc = new CellConstraints();

      for (int i = 0; i < mLabels.length; i++)
      {
         mLabels[i] = new JLabel();
         
         // Label i goes into column 2 + 2*i, so position 0 is in the left-aligned column 2 and
         // position 1 in the right-aligned column 4.
         add(mLabels[i], cc.xy(2 + 2*i, 2));
      }
   }
   
    public void define(int aPosition, String aNames[], String aAssignment, String aDelimiter, boolean aTranslateNames)
    {
       mNames[aPosition] = aNames;
       mAssignments[aPosition] = aAssignment;
       mDelimiters[aPosition] = aDelimiter;
       mTranslateNames[aPosition] = aTranslateNames;
    }
    
	 public void update(int aPosition, String aValues[])
    {
       update(aPosition, aValues, null);
	 }
	 
	 /**
	  * Empty values are skipped completely, and the delimiter comes only before the second and
	  * later non-empty entries. Values past the end of the name list appear without a name. For
	  * example, with names {"A","B"}, assignment "=" and delimiter ", ", values {"1","","3"} give
	  * "<html>A=1, 3</html>". The font tag opens before the delimiter, so a colored entry also
	  * colors the delimiter in front of it.
	  */
	 public void update(int aPosition, String aValues[], Color aColors[])
    {
       String text = "";

       int items = 0;
       
       for (int i = 0; i < aValues.length; i++)
       {
          if (aValues[i].length() > 0)
          {
             if ((aColors != null) && (i < aColors.length))
             {
                text += "<font color=\"" + getHtmlColor(aColors[i]) + "\">";
             }

             if (items != 0)
             {
                text += mDelimiters[aPosition];
             }

             if (i < mNames[aPosition].length)
             {
                   String name = mNames[aPosition][i];
                   if (mTranslateNames[aPosition])
                   {
                      name = Trans.translate(name);
                   }
                   // A name that is empty, or becomes empty after translation, also leaves out the
                   // assignment string.
                   if (name.length() > 0)
                   {
                      text += name + mAssignments[aPosition];
                   }
             }
             
             text += aValues[i];
             
             if ((aColors != null) && (i < aColors.length))
             {
                text += "</font>";
             }

             items++;
          }
       }

       mLabels[aPosition].setText("<html>" + text + "</html>");
	 }

    public String shorten(int aPosition, String aValue)
    {
        // The label's current font is used for measuring, so the limit is kept for the text as it
        // will actually be drawn.
        return Swinger.shortenString(aValue, mLableTextMaxWidth[aPosition], getFontMetrics(mLabels[aPosition].getFont()));
    }

 	 private String getHtmlColor(Color aColor)
    {
       // Colors are compared by reference, so only these exact Color constants get a name, and any
       // other instance, even one with the same RGB value, becomes black.
       if (aColor == Color.red)
       {
          return "red";
       }
       else if (aColor == Color.green)
       {
          return "green";
       }
       else if (aColor == Color.blue)
       {
          return "blue";
       }
       else if (aColor == Color.gray)
       {
          return "gray";
       }
       else
       {
          return "black";
       }
    }
}
