/*
 * Branch node for a VariantElement. It is attached under the root or under an enclosing element
 * once it receives its first child.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

import ch.spf.PS4Project.GuiElement.VariantElement;

public class VariantElementNode extends ExtendedNode {

    private VariantElement mVa;

    public VariantElementNode(ExtendedNode parent, VariantElement obj) {
        super(parent);
        mVa = obj;
    }

    @Override
    public Object getObject() {
        return mVa;
    }

    @Override
    public ExtendedNode.PropertyType getType() {
        return ExtendedNode.PropertyType.VARIANTELEMENT;
    }

    public String toString() {
        return mVa.toString();
    }

    @Override
    public String getNameWithParent() {
        // The root's path is "", so a top-level element gives "Element" with no leading dot, and a
        // nested one gives "Element.Sub".
        String strForParent = mParent.getNameWithParent();
        String str= "";
        if (!strForParent.equalsIgnoreCase(""))
            str = mParent.getNameWithParent() + ".";
        str = str + toString();
        return str;
    }

}
