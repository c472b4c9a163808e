/*
 * A Swing icon that paints a swatch of fixed size in its stored colour; Swing asks the two size
 * getters for the layout and then calls paintIcon with the top-left corner.
 */
package ch.spf.PS4Gui.PropertySelectionGui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Small filled square with a dark border, drawn in front of the leaves of the property trees; its
 * colour tells the kind of value (e.g. temperature, power).
 */
public class LeafIcon implements Icon
{
	/** fill colour */
	private final Color mColor;

	/** width in pixels */
	private final int mWidth;

	/** height in pixels */
	private final int mHeight;

	/**
	 * @param color  fill colour
	 * @param width  width in pixels
	 * @param height height in pixels
	 */
	public LeafIcon(Color color, int width, int height)
	{
		mColor = color;
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// The caller's colour is saved and restored because the Graphics is shared with the rest
		// of the component's painting. drawRect with width-1 covers exactly mWidth × mHeight
		// pixels (10 wide gives columns x..x+9), while the fill, one pixel smaller, lies inside it
		// and is drawn over on its top and left edges.
		Color lOldColor = g.getColor();
		g.setColor(mColor);
		g.fillRect(x, y, mWidth - 1, mHeight - 1);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(x, y, mWidth - 1, mHeight - 1);
		g.setColor(lOldColor);
	}

	@Override
	public int getIconWidth()
	{
		return mWidth;
	}

	@Override
	public int getIconHeight()
	{
		return mHeight;
	}
}
