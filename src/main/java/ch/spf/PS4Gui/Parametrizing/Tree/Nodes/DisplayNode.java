/*
 * Output leaf wrapping a DisplayProperty. Its unit is the translated unit, and setDebugIndex sets
 * the property's logfile index.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

import ch.spf.PS4Project.Property.DisplayProperty;

public class DisplayNode extends ExtendedNode implements LeafOutput{
    
    public DisplayProperty mDp;
    
    public DisplayNode(ExtendedNode parent, DisplayProperty obj) {
        super(parent);
        mDp=obj;
    }

    @Override
    public Object getObject() {
        return mDp;
    }

    @Override
    public PropertyType getType() {
        return ExtendedNode.PropertyType.DISPLAY;
    }

    public String getUnit() {
        return mDp.getTranslatedUnit();
    }
    
    @Override
    public String toString() {
        return mDp.toString();
    }
    
    public String getNameWithParent() {
        // The path is the parent element's path, a dot, and the property text, e.g.
        // "Element.Sub.Property".
        return mParent.getNameWithParent() + "." + toString();
    }

    public String getValueAsString() {
         return null;
    }

    public void setValueOfString(String str) {
    }

    public void setDebugIndex(int index) {
        mDp.setLogfileIndex(index);
    }
    

}
