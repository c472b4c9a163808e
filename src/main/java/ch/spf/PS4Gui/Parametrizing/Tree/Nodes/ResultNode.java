/*
 * Node with no wrapped object, with a null type and null path name, and an empty label.
 * SelectionTree never creates one.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

public class ResultNode extends ExtendedNode {

	public ResultNode(ExtendedNode parent) {
		super(parent);
	}

	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public PropertyType getType() {
		return null;
	}

	@Override
	public String toString() {
		return "";
	}

    @Override
    public String getNameWithParent() {
        return null;
    }

}
