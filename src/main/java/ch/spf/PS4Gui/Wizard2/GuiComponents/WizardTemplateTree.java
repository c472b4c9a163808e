/*
 * Template tree for the wizard that can expand every row and positions node tooltips relative to
 * the hovered node. Tooltips go above the node in the lower half of the screen and below it in the
 * upper half.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.NavigatorGui.AbstractTreeTemplate;
import ch.spf.PS4Gui.PS4Gui;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.tree.TreePath;

public class WizardTemplateTree extends AbstractTreeTemplate
{

	public WizardTemplateTree()
	{
		super();
	}

	public void expand()
	{

		// getRowCount is read again on each pass, and expanding a row adds its children as later
		// rows, so the loop also expands nested nodes down to the leaves.
		for (int i = 0; i < getRowCount(); i++)
			expandRow(i);
	}

	public Point getToolTipLocation(MouseEvent event)
	{
		if (getToolTipText(event) != null)
		{
			int xOffset, yOffset;
			// mouse position
			TreePath treePath = this.getPathForLocation(event.getX(), event.getY());

			// When no node is under the mouse, returning null lets Swing use its default tooltip
			// position.
			if (treePath == null)
				return null;

			DisplayMode displayMode = PS4Gui.getMainframe().getGraphicsConfiguration().getDevice().getDisplayMode();
			int width = displayMode.getWidth();
			int height = displayMode.getHeight();
			Point screenPos = event.getLocationOnScreen();

			// A throwaway label with the tooltip text and the standard font is measured only to
			// get the tooltip's height.
			JLabel label = new JLabel(getToolTipText(event));
			label.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getStandardFont());
			Dimension labelSize = label.getPreferredSize();

			if (screenPos.x < width / 2)
				xOffset = 0 - 60;
			else
				xOffset = 0 - 60;

			// In the lower half of the screen, the tooltip is lifted above the node by its height
			// plus 20 pixels; in the upper half it sits 40 pixels below the node's top. The
			// horizontal offset is -60 either way.
			if (screenPos.y > height / 2)
				yOffset = 0 - labelSize.height - 20;
			else
				yOffset = 40;

			Rectangle pathBound = this.getPathBounds(treePath);

			// The offsets are added to the node's bounds, which are in tree coordinates, as
			// getToolTipLocation expects.
			return new Point(pathBound.x + xOffset, pathBound.y + yOffset);
		}
		return null;
	}
}
