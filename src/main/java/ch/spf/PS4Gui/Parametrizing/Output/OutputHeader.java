package ch.spf.PS4Gui.Parametrizing.Output;

import ch.spf.PS4Gui.Trans;

/*==============================================================================
 * Enum-class of the header of the table where the output quantities are defined
 ==============================================================================*/
public enum OutputHeader {
    
    //fields
    VALUE    (Trans.v("Ausgangsgroesse"),       500, String.class,    null),
    /**
     * Constant order is the column order, because the table maps a column index to
     * values()[index]. A non-null precision list makes OutputTable use a combo box; VALUE passes
     * null and keeps the default editor.
     */
    PRECISION(Trans.v("Genauigkeit"),   250, Precision.class,    Precision.values());
    
    public String      mDescription;  //Caption
    public int         mColumnSize;   //preferred width of the column
    /**
     * Null means the column has no combo box editor.
     */
    public Precision[] mPrecisionList;
    public Class       mColumnClass;
    
    //constructor
    OutputHeader(String pDescription, int pColumnSize, Class pColumnClass, Precision[] pPrecisionList){
        
        mDescription   = pDescription;
        mColumnSize    = pColumnSize;
        mPrecisionList = pPrecisionList;
        mColumnClass   = pColumnClass;
        
    } //constructor
    
    //getter
    public String getDescription(){ return mDescription;    }
    public int    getColumnSize() { return mColumnSize;     }
    public Precision[] getPrecisionList() { return mPrecisionList;     }
    public Class  getColumnClass(){ return mColumnClass;    }
    
    
} //enum OutputHeader
