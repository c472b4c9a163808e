/*
 * Input leaf for a ControllerDisplayProperty, listed under a controller node in input mode. The
 * tree renderer always gives it a white icon because of its type.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

import ch.spf.PS4Project.Property.ControllerDisplayProperty;

public class ControllerDisplayNode extends ExtendedNode implements LeafInput {

    private ControllerDisplayProperty mControllerDisplayProperty;
    
    public ControllerDisplayNode(ExtendedNode parent, ControllerDisplayProperty obj) {
        super(parent);
        mControllerDisplayProperty = obj;
    }

    @Override
    public Object getObject() {
        return mControllerDisplayProperty;
    }

    @Override
    public PropertyType getType() {
        return ExtendedNode.PropertyType.CONTROLLERDISPLAY;
    }

    @Override
    public String toString() {
        return mControllerDisplayProperty.toString();
    }

    public String getNameWithParent() {
        // Gives the controller's path, a dot, and this property's text, e.g.
        // "Controller.Property".
        return mParent.getNameWithParent() + "." + toString();
    }
    
    public String getUnit() {
        // Wraps the property's unit, so a unit of "W" gives "DP (W) ".
        return "DP (" + mControllerDisplayProperty.getUnit() +") ";
    }

}
