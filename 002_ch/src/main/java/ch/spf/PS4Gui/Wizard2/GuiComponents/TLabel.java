/*
 * Labels built from a translation key show the translated text and, in the unit overloads, the
 * unit in square brackets, so a key with unit mm reads as "text [mm]". Each constructor also looks
 * up a tooltip under the same key prefixed with tt_.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;

import javax.swing.JLabel;

import org.apache.commons.lang.WordUtils;

public class TLabel extends JLabel
{
	private static int TOOLTIP_LINE_SIZE = 60;

	public TLabel()
	{
		super();
		return;
	}

	public TLabel(String transName)
	{
		super(Trans.v(transName));
		setToolTip(transName);
		return;
	}

	public TLabel(String transName, String unit)
	{
		super(Trans.v(transName) + " [" + unit + "]");
		setToolTip(transName);
		return;
	}

	public TLabel(DisplayProperty dProperty)
	{
		super(Trans.v(dProperty.getName()) + " ["
				+ dProperty.getTranslatedUnit() + "]");
		setToolTip(dProperty.getName());
		return;
	}

	public TLabel(TableProperty tProperty)
	{
		// Adds brackets only for a non-empty display unit, whereas the DisplayProperty overload
		// always adds them.
		super(Trans.v(tProperty.getName())
				+ ((tProperty.getDisplayUnit().length() > 0) ? (" ["
						+ tProperty.getDisplayUnit() + "]") : ""));
		setToolTip(tProperty.getName());
		return;
	}

	private void setToolTip(String transName)
	{
		String txt = "tt_" + transName;
		String tooltip = Trans.v(txt);
		if (tooltip.startsWith("tt_", 0))
			setToolTipText(null);
		else
			setToolTipText("<html>"
					+ WordUtils.wrap(Trans.v(txt), TOOLTIP_LINE_SIZE, "<br>", false)
					+ "</html>");
		return;
	}
}
