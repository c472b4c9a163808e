/*
 * Lists the time resolutions an output quantity can be recorded at, from yearly values down to the
 * smallest unit. Each constant carries a translated caption, and toString returns that caption, so
 * combo boxes and table cells show the caption instead of the constant name.
 */
package ch.spf.PS4Gui.Parametrizing.Output;

import ch.spf.PS4Gui.Trans;

/*==============================================================================
 * Enum-class, repesents the precision of the output
 ==============================================================================*/
public enum Precision {
    
    //fields
    YEARLYVALUES   (Trans.v("Jahreswerte")),
    MONTHLYVALUES  (Trans.v("Montaswerte")),
    DAYLYVALUES    (Trans.v("Tageswerte")),
    HOURLYVALUES   (Trans.v("Stundenwerte")),
    MINUTEVALUES   (Trans.v("Minutenwerte")),
    SECONDVALUES   (Trans.v("Sekundenwerte")),
    /**
     * New output entries start with this precision, and the output table's combo box is filled
     * from values() and preselected by ordinal, so its item order follows this declaration order.
     */
    SMALLEST       (Trans.v("Kleinste_Einheit"));
    
    public String mDescription;
    
    //constructor
    Precision(String pDescription) {
        
        mDescription = pDescription;
        
    }
    
    @Override
    public String toString(){
        
        return mDescription;
        
    } //toString()
    
    
} //enum Precision
