/*
 * Branch node for a Controller. It joins the tree only after SelectionTree adds input leaves to
 * it, so it appears in input mode only.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

import ch.spf.PS4Project.GuiElement.Controller;

public class ControllerNode extends ExtendedNode {

    
    public Controller mController;

    public ControllerNode(ExtendedNode parent, Controller object) {
        super(parent);
        mController = object;
    }

    @Override
    public Object getObject() {
        return mController;
    }

    @Override
    public PropertyType getType() {
        return ExtendedNode.PropertyType.CONTROLLER;
    }

    @Override
    public String toString() {
        return mController.toString();
    }

    public String getNameWithParent() {
        // A parent name of "" (the root VariantNode) gives no separator, so a top-level
        // controller's path is just its own text.
        String strForParent = mParent.getNameWithParent();
        String str= "";
        if (!strForParent.equalsIgnoreCase(""))
            str = mParent.getNameWithParent() + ".";
        str = str + toString();
        return str;
    }
    
}
