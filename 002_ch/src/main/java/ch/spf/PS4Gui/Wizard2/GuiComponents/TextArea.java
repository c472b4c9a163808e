/*
 * Read-only, borderless text area that wraps long text at word boundaries.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

public class TextArea extends JTextArea
{

	public TextArea(String text)
	{
		super();
		setText(text);
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	}

}
