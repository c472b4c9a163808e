/*
 * A tree node for a directory, named by a translation key; its display name and toString come from
 * Trans.v of that key.
 */
package ch.spf.PS4Project.Templates;

import ch.spf.PS4Gui.Trans;

public class DirectoryNode extends TemplateTreeNode {
    private String mNameKey;

    public DirectoryNode() {
        // Sets the directory type, so the base class allows children and parent links.
        mNodeType = TemplateTreeNode.NODE_TYPE_DIRECTORY;
    }

    public DirectoryNode(String nameKey) {
        this();
        this.setNameKey(nameKey);
    }

    public String getNameKey() {
        return mNameKey;
    }

    public void setNameKey(String nameKey) {
        this.mNameKey = nameKey;
    }

    public String getName() {
        return Trans.v(this.mNameKey);
    }

    public boolean equals(DirectoryNode directoryNode) {
        // Compares name keys only, and throws NullPointerException when this node has no key.
        return this.getNameKey().equals(directoryNode.getNameKey());
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
