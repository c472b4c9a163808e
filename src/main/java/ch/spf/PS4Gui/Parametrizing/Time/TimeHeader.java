package ch.spf.PS4Gui.Parametrizing.Time;

import ch.spf.PS4Gui.Trans;

import javax.swing.JTextField;

/*==============================================================================
 * Enum-clas of the header of the table where the time periods are defined
 ==============================================================================*/
public enum TimeHeader {
    
    //fields
    PERIODE(Trans.v("Periode"), 500, null),
    /**
     * Constant order is the column order, because TimeModel maps a column index to
     * values()[index]. Each text field is created once when the enum loads and shared by every
     * user.
     */
    FROM   (Trans.v("Von"),       125, new JTextField()),
    TO     (Trans.v("Bis"),      125, new JTextField());
    
    public String     mDescription;  //Caption
    public int        mColumnSize;   //preferred width of the column
    public JTextField mEditor;       //the input-component of the column

    
    //constructor
    TimeHeader(String pDescription, int pColumnSize, JTextField pEditor){
        
        mDescription = pDescription;
        mColumnSize  = pColumnSize;
        mEditor      = pEditor;
        
    } //constructor
    
    //getter
    public String getDescription(){ return mDescription;    }
    public int    getColumnSize() { return mColumnSize;     }
    
    
    
} //enum TimeHeader
