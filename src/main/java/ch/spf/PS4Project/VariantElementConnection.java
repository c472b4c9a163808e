/*
 * Links two variant element ports as one connection, with a getter and a setter for each end.
 * remove detaches both ports and then clears both references.
 */
package ch.spf.PS4Project;

import java.io.Serializable;

public class VariantElementConnection implements Serializable{
    static final long serialVersionUID = 42;
    
    private VariantElementPort mVariantElementPort1;
    private VariantElementPort mVariantElementPort2;

    public VariantElementConnection(VariantElementPort variantElementPort1, VariantElementPort variantElementPort2) 
    {
        mVariantElementPort1 = variantElementPort1;
        mVariantElementPort2 = variantElementPort2;
    }
    
    public VariantElementPort getVariantElementPort1()
    {
        return mVariantElementPort1;
    }
    
    public VariantElementPort getVariantElementPort2()
    {
        return mVariantElementPort2;
    }
    
    public void setVariantElementPort1(VariantElementPort port)
    {
        mVariantElementPort1 = port;
    }
    
    public void setVariantElementPort2(VariantElementPort port)
    {
        mVariantElementPort2 = port;
    }
        
    public void remove() {
        // Port 2 is removed before port 1, and each port's remove drops its fluid element
        // reference. Both fields are null afterwards, so a second call throws
        // NullPointerException.
        mVariantElementPort2.remove();
        mVariantElementPort1.remove();
        mVariantElementPort1 = mVariantElementPort2 = null;
    }
}
