/*
 * Page header with a title label in the theme's black title font above a description in a
 * TextArea, both strings passed through Trans.v first, laid out with a 5dlu left margin, 10dlu top
 * spacing and a growing centre column.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Trans;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PageTitlePanel extends JPanel
{
	public PageTitlePanel(String title, String description)
	{
		setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,3dlu"));
		JLabel label = new JLabel(Trans.v(title));
		label.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		CellConstraints cc = new CellConstraints();
		add(label, cc.xy(2, 2));
		TextArea textArea = new TextArea(Trans.v(description));
		textArea.setBackground(this.getBackground());
		add(textArea, cc.xy(2, 4));
	}
}
