/*
 * Displays template nodes in a tree with a hover highlight and HTML tooltips that show a
 * template's preview image, name and comment. A mouse motion listener records the template node
 * under the pointer in mVisitedNode and repaints. The inner renderer then colours that node with
 * the theme's visited colour, while other rows stay white. Tooltip text is built per mouse
 * position in getToolTipText, and getToolTipLocation places the tip only when that text exists.
 * Colours are read from the current appearance theme each time a cell is rendered.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.Templates.DirectoryNode;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AbstractTreeTemplate extends JTree implements MouseListener
{

	private static final long serialVersionUID = 115849824599487176L;
	/**
	 * Last template node the pointer moved over. It is not reset when the pointer leaves, so the
	 * highlight stays on that node until another template node is hovered.
	 */
	TemplateNode mVisitedNode;
	
    public AbstractTreeTemplate() {
        setName("TemplateTree");
        
        setRootVisible(false);
        setExpandsSelectedPaths(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        // Checked only once, at construction; changing the setting later does not register or
        // unregister this tree with the tooltip manager.
        if (PS4Gui.getShowToolTips()) {
            ToolTipManager.sharedInstance().registerComponent(this);
        }
        addMouseListener(this);
        addMouseMotionListener(new MouseMotionListener() {
			public void mouseDragged(MouseEvent e) {/*do nothing*/}

			public void mouseMoved(MouseEvent e) {
				JTree tree=(JTree)e.getSource();
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
	    		// Moving over a directory or empty space leaves mVisitedNode unchanged.
	    		if (path!=null && path.getLastPathComponent() instanceof TemplateNode)
	    		{
	    			TemplateNode myNode = (TemplateNode)path.getLastPathComponent();
	    			mVisitedNode = myNode;
	    			// The repaint makes the renderer run again so the new visited colour shows.
	    			tree.repaint();
	    		}
			}
        });
        
        
        setCellRenderer(new MyCellRenderer());
    }

    /**
     * Location for JToolTip relative to point on the JTree
     */
    @Override public Point getToolTipLocation(MouseEvent e) {
        int e_x = e.getX(), e_y = e.getY();
        int cellWidth = 6;
        int cellHeight = 10;
        int offsetX = 50;
        int offsetY = 0;
        if (getToolTipText(e)!=null) {
            // Snaps the tip to a 6x10 pixel grid shifted 50px to the right: a pointer at (83, 47)
            // gives (13*6+50, 4*10) = (128, 40).
            return new Point((e_x/cellWidth)*cellWidth+offsetX,
                             (e_y/cellHeight)*cellHeight+offsetY);
        }else{
            // Null lets Swing choose its default tooltip location.
            return null;
        }
    }

    /**
     * Press event of tree
     */
    public void mousePressed(MouseEvent e) {/*do nothing*/}
    /**
     * Release event of tree
     */
    public void mouseReleased(MouseEvent e) {/*do nothing*/}
    /**
     * Click event of tree
     */
    public void mouseClicked(MouseEvent e) {/*do nothing*/}
    /**
     * Mouse enter event of tree
     */
    public void mouseEntered(MouseEvent e) {/*do nothing*/}
    /**
     * Mouse exit event of tree
     */
    public void mouseExited(MouseEvent e) {/*do nothing*/}
    
    /**
     * Creates an HTML capable tool tip from the current appearance theme.
     */
    @Override
	public JToolTip createToolTip() {
    	return AppearanceFactory.getInstance().getAppearanceTheme().createHTMLToolTip();
    }

    /**
     * Set tool tip text to HTML
     */
    @Override public String getToolTipText(MouseEvent e) {
        String result = null;
        AppearanceFactory.getInstance().getAppearanceTheme().createHTMLToolTip();
        
        
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null) {
            Object o = path.getLastPathComponent();
            if (o instanceof TemplateNode) {
                TemplateNode node = (TemplateNode) o;
                Template template = node.getTemplate();
                String comment = template.getComment();
                // Evaluated before the translator keys are appended, so the keys alone never make
                // a comment count; with an empty comment they are dropped in every branch below.
                boolean hasComment = comment != null && comment.length()>0;
                if (comment ==null) comment = "";
                if (PS4Gui.getShowTranslaterToolTips()) {
                    comment += "\nKey Template: " + template.getNameKey();
                    comment += "\nKey Comment: " + template.getCommentKey();
                    comment += "\nFile: " + template.getTemplatePath();
                }

                boolean hasImage = template.hasPreviewFile();
                // A template with neither image nor comment yields null, so no tooltip is shown
                // for the node.
                if (!hasImage && !hasComment) {
                    result = null;
                }else if (hasImage && !hasComment) {
                    String src = "file:" + template.getPreviewFile().getAbsolutePath();
                    result = "<html><img src='" + src + "'><p><strong>" + template.getName() + "</strong></p></html>";
                }else if (!hasImage && hasComment) {
                    // Returned as plain text without HTML, so the newlines added for translator
                    // keys are left as they are.
                    result = comment;            
                }else if (hasImage && hasComment) {
                    String src = "file:" + template.getPreviewFile().getAbsolutePath();
                    // Newlines become <br> here because HTML ignores plain line breaks.
                    comment = comment.replaceAll("\n","<br>");
                    result = "<html><img src='" + src + "'><p><strong>" + template.getName() + "</strong> <br> " + comment + "</p></html>";
                }
            }
        }
        return result;
    }

    /**
     * Returns the theme's selection background colour for directories and for all other nodes
     * alike.
     */
    public static Color getBorderSelectionColor(Object value) {
        if (value instanceof DirectoryNode) {
        	return AppearanceFactory.getInstance().getAppearanceTheme().getSelectionBackgroundColor();
        }
        else{
        	return AppearanceFactory.getInstance().getAppearanceTheme().getSelectionBackgroundColor();
        }
    }

    /**
     * Selection Color of Template Tree for the background.
     */
    private static Color getBackgroundSelectionColor(Object value) {
        if (value instanceof DirectoryNode) {
        	return AppearanceFactory.getInstance().getAppearanceTheme().getSelectionBackgroundColor();
        }
        else{
        	return AppearanceFactory.getInstance().getAppearanceTheme().getSelectionBackgroundColor();
        }
    }

    /**
     * Colours, border and focusability are set on every call because the same renderer component
     * paints every row.
     */
    class MyCellRenderer extends TreeTemplateRenderer {

		private static final long serialVersionUID = 3440894663670236854L;

		public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

            setBackgroundSelectionColor(AbstractTreeTemplate.getBackgroundSelectionColor(value));
	        setBorderSelectionColor(AbstractTreeTemplate.getBorderSelectionColor(value));
	        setBorder(BorderFactory.createEmptyBorder());
            if (value instanceof TemplateNode) {
            	// Only template rows are focusable; directory rows are not.
            	setFocusable(true);
            	TemplateNode myNode = (TemplateNode) value;
            	// The null check covers the time before the pointer has moved over any template
            	// node.
            	if (mVisitedNode!=null && mVisitedNode.equals(myNode)){
            		setBackgroundNonSelectionColor(AppearanceFactory.getInstance().getAppearanceTheme().getTreeVisitedNodeColor());
            	}else{
            		setBackgroundNonSelectionColor(Color.white);
            	}
            }else{
            	setFocusable(false);
            	setBackgroundNonSelectionColor(Color.white);
            }
            return this;
        }
    }
}
