/*
 * Shows templates in a tree with a hidden root, where only one node can be selected at a time. A
 * mouse-motion listener stores the template node under the pointer in mVisitedNode and repaints
 * the tree. The inner renderer reads that field and gives the stored node a theme highlight
 * colour. Tooltips are HTML built from the template's comment and preview image, and their
 * position is snapped to a grid beside the pointer.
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
import java.util.logging.Logger;

import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AbstractTreeTemplate extends JTree implements MouseListener {
	
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.AbstractTreeTemplate");

	/**
	 * Last TemplateNode the pointer moved over. It is set only when the pointer is on a template
	 * node and is never reset, so moving onto a directory or out of the tree keeps the last
	 * template highlighted.
	 */
	TemplateNode mVisitedNode;

	public AbstractTreeTemplate() {

		setName("TemplateTree");
		setRootVisible(false);
		setExpandsSelectedPaths(true);
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Um Tooltip über ein Objekt anzuzeigen
		if (PS4Gui.getShowToolTips()) {
			// Swing asks for getToolTipText only for components registered with the manager, so
			// with the setting off at construction time no tooltips appear.
			ToolTipManager.sharedInstance().registerComponent(this);
		}

		this.addMouseListener(this);

		// remember the template node under the mouse and repaint to highlight it
		addMouseMotionListener(new MouseMotionListener() {

			public void mouseDragged(MouseEvent e) {
				// nothing
			}

			public void mouseMoved(MouseEvent e) {
				JTree tree = (JTree) e.getSource();
				TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
				if (selPath != null) {
					Object node = selPath.getLastPathComponent();
					if (node instanceof TemplateNode) {
						TemplateNode templateNode = (TemplateNode) node;
						mVisitedNode = templateNode;
						// The whole tree is repainted because the renderer must redraw both the
						// previously visited row and the new one.
						tree.repaint();
					}
				}
			}
		});

		this.setCellRenderer(new MyCellRenderer());
	}

	/**
	 * ToolTip Position berechnen
	 */
	public Point getToolTipLocation(MouseEvent e) {
		// Stays null when there is no tooltip text, so Swing uses its default placement.
		Point toolTipLocation = null;
		String toolTipStr = getToolTipText(e);

		if (toolTipStr != null) {
			int horizontalStep = 6;
			int verticalStep = 10;

			// Snaps the pointer to a 6 by 10 pixel grid and shifts 50 pixels right. For example,
			// x=47, y=33 gives sr=7, x=42, sv=3, y=30, so the result is (92, 30).
			int sr = e.getX() / horizontalStep;
			int x = sr * horizontalStep;

			int sv = e.getY() / verticalStep;
			int y = sv * verticalStep;

			toolTipLocation = new Point(x + 50, y);
		}

		return toolTipLocation;
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	@Override
	public JToolTip createToolTip() {
		JToolTip toolTip = AppearanceFactory.getInstance().getAppearanceTheme().createHTMLToolTip();
		return toolTip;
	}

	/**
	 * tooltiptext für einen treepath ermitteln
	 */
	public String getToolTipText(MouseEvent e) {
		String tip = null;

		JToolTip toolTip = AppearanceFactory.getInstance().getAppearanceTheme().createHTMLToolTip();

		TreePath treePath = getPathForLocation(e.getX(), e.getY());

		if (treePath != null) {
			Object templateObject = treePath.getLastPathComponent();
			if (templateObject instanceof TemplateNode) {
				TemplateNode templateNode = (TemplateNode) templateObject;
				Template template = templateNode.getTemplate();
				String comment = template.getComment();

				// Checked before the translator keys are appended, so those keys alone never count
				// as a comment. With no preview and no comment, tip stays null and no tooltip
				// shows.
				boolean hasComment = (comment != null && comment.length() > 0);
				if (comment == null) {
					comment = "";
				}
				if (PS4Gui.getShowTranslaterToolTips()) {
					comment += "\nKey Template: " + template.getNameKey() +
							"\nKey Comment: " + template.getCommentKey() +
							"\nFile: " + template.getTemplatePath();
				}
				boolean hasPreview = template.hasPreviewFile();
				if (!hasPreview && hasComment) {
					// Without a preview the comment is returned as plain text, so its newlines are
					// not turned into HTML breaks.
					tip = comment;
				} else if (hasPreview && !hasComment) {
					String imagePath = template.getPreviewFile().getAbsolutePath();
					tip = "<html><img src='file:" + imagePath
						+ "'><p><strong>" + template.getName()
						+ "</strong></p></html>";
				} else if (hasPreview && hasComment) {
					String imagePath = template.getPreviewFile().getAbsolutePath();
					// Newlines become br tags so that multi-line comments wrap inside the HTML
					// tooltip.
					comment = comment.replaceAll("\n", "<br>");
					tip = "<html><img src='file:" + imagePath
						+ "'><p><strong>" + template.getName()
						+ "</strong> <br> " + comment
						+ "</p></html>";
				}
			}
		}

		return tip;
	}

	class MyCellRenderer extends TreeTemplateRenderer {

		Color mBackgroundSelectionColor;
		Color mBorderSelectionColor;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (mBackgroundSelectionColor == null) {
				mBackgroundSelectionColor = getBackgroundSelectionColor();
			}
			if (mBorderSelectionColor == null) {
				mBorderSelectionColor = getBorderSelectionColor();
			}

			// One renderer component is reused for every row, so each call sets the selection
			// colours again. Directories get white with a red border, and other nodes get the
			// theme colour with a white border.
			if (value instanceof DirectoryNode) {
				setBackgroundSelectionColor(Color.white);
				setBorderSelectionColor(Color.red);
			} else {
				setBackgroundSelectionColor(AppearanceFactory.getInstance().getAppearanceTheme().getTreeBackgroundSelectionColor());
				setBorderSelectionColor(Color.white);
			}
			
			if (value instanceof TemplateNode) {
				TemplateNode thisNode = (TemplateNode)value;
				// Every row other than the visited one is reset to white, otherwise the highlight
				// would carry over to rows painted later.
				if (mVisitedNode != null && mVisitedNode.equals(thisNode)) { 
					setBackgroundNonSelectionColor(AppearanceFactory.getInstance().getAppearanceTheme().getTreeVisitedNodeColor());
				}
				else {
					setBackgroundNonSelectionColor(Color.white);
				}
			}
			else {
				setBackgroundNonSelectionColor(Color.white);
			}

			return this;
		}
	}
}
