/*
 * Feeds ImageIconList from a ListModel of Category objects: the icon is the category's preview,
 * and both the label text and the tooltip come from its toString, so the tooltip shows the name
 * only once.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Project.Templates.Category;

import javax.swing.ImageIcon;
import javax.swing.ListModel;

public class CategoryImageIconList extends ImageIconList
{
	public CategoryImageIconList(ListModel listModel)
	{
		super(listModel);
	}
	
	public ImageIcon getIcon(int index)
	{
		Category category = getCategory(index);
		if (category == null)
		{
			return null;
		}
		else
		{
			return category.getPreview();
		}
	}
	
	public String getText(int index)
	{
		Category category = getCategory(index);
		if (category == null)
		{
			return null;
		}
		else
		{
			return category.toString();
		}
	}

	public String getToolTipText(int index)
	{
		Category category = getCategory(index);
		if (category == null)
		{
			return null;
		}
		else
		{
			return category.toString();
		}
	}
	
	private Category getCategory(int index)
	{
		// A null model or an index outside 0 to size minus one yields null instead of an
		// exception; elements must be Category, or the cast fails.
		if (getModel() == null || index < 0 || index >= getModel().getSize())
		{
			return null;
		}
		else
		{
			return (Category) getModel().getElementAt(index);
		}
	}

}
