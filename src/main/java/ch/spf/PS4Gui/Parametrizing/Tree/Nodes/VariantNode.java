/*
 * Root node wrapping the Variant. Its empty path name keeps every child's path free of a prefix.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

import ch.spf.PS4Project.Variant;

public class VariantNode extends ExtendedNode {

	Variant mV;

	public VariantNode(ExtendedNode parent, Variant obj) {
		super(parent);
		mV = obj;
	}

	public void removeLastNode() {
		// Needs at least one child; it removes the most recently attached one.
		mChildren.remove(mChildren.size() - 1);

	}

	@Override
	public Object getObject() {
		return mV;
	}

	@Override
	public PropertyType getType() {
		return ExtendedNode.PropertyType.VARIANT;
	}

	@Override
	public String toString() {
		return mV.toString();
	}

    @Override
    public String getNameWithParent() {
        return "";
    }

}
