/*
 * Holds one toolbar item's label, text, tooltip, icon and component, set once in the constructor
 * and only read back through getters; nothing is validated, so null values pass through unchanged.
 */
package ch.spf.PS4Gui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Contains toolbar item.
 */
public class TBItemContainer 
{

	private JLabel 		mLabel = null;
	private String     	mText = null;
	private String 		mTooltip = null;
	private Icon  		mIcon = null;
	private JComponent	mComponent = null;
	
	public TBItemContainer(JLabel pLabel,
						   String pText,
						   String pTooltip,
						   Icon   pIcon,
						   JComponent pComponent)
	{
		mLabel = pLabel;
		mText  = pText;
		mTooltip = pTooltip;
		mIcon = pIcon;
		mComponent = pComponent;
	}
	
	public JLabel getLabel()
	{
		return mLabel;
	}
	
	public String getText()
	{
		return mText;
	}
	
	public String getTooltip()
	{
		return mTooltip;
	}
	
	public Icon getIcon()
	{
		return mIcon;
	}

	public JComponent getComponent() 
    {
		return mComponent;
	}

}
