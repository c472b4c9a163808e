/*
 * A leaf of the template tree that wraps one Template; its equality and its label both come from
 * that template.
 */
package ch.spf.PS4Project.Templates;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.license.Level;

public class TemplateNode extends TemplateTreeNode {
    private Template mTemplate;


    /**
     * Package-private; the node becomes a leaf, so it cannot take children, and addLeaf is the
     * usual way to create one.
     */
    TemplateNode() {
        mNodeType = TemplateTreeNode.NODE_TYPE_LEAF;
    }

    public Template getTemplate() {
        return mTemplate;
    }

    public void setTemplate(Template template) {
        this.mTemplate = template;
    }

    @Override
    public boolean equals(Object object) {
        // Two nodes are equal when their templates are equal, which compares only the template
        // ids.
        return object instanceof TemplateNode && this.mTemplate.equals(((TemplateNode) object).getTemplate());
    }

    @Override
    public String toString() {
        String leadStr = "";
        // At developer level, the label starts with the template id in brackets.
        if (PS4Gui.getUserLevel().ordinal() == Level.DEVELOPER.ordinal()) {
            leadStr = "[" + mTemplate.getId() + "]  ";
        }
        return leadStr + mTemplate.toString();
    }
} /*
 * END class TemplateNode
 */
