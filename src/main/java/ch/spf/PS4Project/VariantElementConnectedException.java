/*
 * Exception that can carry a list of fluid loops; the no-argument constructor leaves the list
 * null, and setFluidLoopList can attach or replace it later.
 */
package ch.spf.PS4Project;

import java.util.ArrayList;

public class VariantElementConnectedException extends Exception{
    static final long serialVersionUID = 42;
    
    private ArrayList mFluidLoopList;
    
    public VariantElementConnectedException(){
        ;
    }
    
    public VariantElementConnectedException(ArrayList arrayList){
        mFluidLoopList = arrayList;
    }
    
    public ArrayList getFluidLoopList() {
        return mFluidLoopList;
    }
    
    public void setFluidLoopList(ArrayList arrayList) {
        mFluidLoopList = arrayList;
    }
}
