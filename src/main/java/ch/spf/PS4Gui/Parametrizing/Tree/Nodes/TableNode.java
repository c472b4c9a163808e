/*
 * Input leaf wrapping a TableProperty. Its unit is the property's display unit, and its path is
 * the parent's path, a dot, and the property text, e.g. "Element.Property".
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

import ch.spf.PS4Project.Property.TableProperty;

public class TableNode extends ExtendedNode implements LeafInput {

	public TableProperty mTp;

	public TableNode(ExtendedNode parent, TableProperty obj) {
		super(parent);
		mTp = obj;
	}
	@Override
	public Object getObject() {
		return mTp;
	}

	@Override
	public PropertyType getType() {
		return ExtendedNode.PropertyType.TABLE;
	}

	public String getUnit() {
            return mTp.getDisplayUnit();
	}

    @Override
    public String toString() {
        return mTp.toString();
    }

    @Override
    public String getNameWithParent() {
        return mParent.getNameWithParent() + "." + toString();
    }


}
