/*
 * Supplies the icon, caption and tooltip for each Template in the list model, looked up by index.
 * An index outside the model, or a missing model, gives null for all three.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Project.Templates.Template;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.ListModel;

public class TemplateImageIconList extends ImageIconList
{

	public TemplateImageIconList(ListModel model)
	{
		super(model);
	}

	@Override
	public ImageIcon getIcon(int index)
	{
		Template template = getTemplate(index);
		if (template == null)
			return null;

		// Scales the template preview to 300 by 120 pixels through the superclass, then loads the
		// icon from the path of the resulting file.
		File tmpFile = getScaledImageFile(template.getPreviewFile(), 300, 120);

		return new ImageIcon(tmpFile.getPath());
	}

	@Override
	public String getText(int index)
	{
		Template template = getTemplate(index);
		if (template == null)
			return null;
		return template.toString();
	}

	@Override
	public String getToolTipText(int index)
	{
		Template template = getTemplate(index);
		if (template == null)
			return null;

		// Falls back to the template's text when it has no comment.
		if (template.getComment() != null)
			return template.getComment();

		return template.toString();
	}

	private Template getTemplate(int index)
	{
		ListModel model = getModel();
		// Elements must be Template instances, or the cast throws ClassCastException.
		if (model != null && index >= 0 && index < model.getSize())
			return (Template) model.getElementAt(index);

		return null;
	}

}
