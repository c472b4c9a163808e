/*
 * Declares what a visual theme must supply: colors, fonts, button sizes, tooltip factories and an
 * icon used across the Swing GUI. It also reports whether Nimbus is loaded and has a hook for
 * overriding translations. Implementations are obtained through
 * AppearanceFactory.getAppearanceTheme.
 */
package ch.spf.PS4Gui.Appearance;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JToolTip;

public interface AppearanceTheme
{
	Color getButtonBarColor();

	Color getTabSheetColor();

	Color getComboBoxColor();

	int getButtonSize();

	int getButtonSizeMedium();

	JToolTip createToolTip();

	JToolTip createHTMLToolTip();

	Color getSelectionColor();

	Color getChartColor();

	Color getComparisonBarsChartColor();

	Color getZebraColor();

	Color getTitleBarColor();

	Font getStandardFont();

	Font getTitleBlueFont();

	Color getTitleBlueColor();

	Font getTitleGrayFont();

	Color getTitleGrayColor();

	Color getGrayColor();

	Font getTitleBlackFont();

	Color getTitleBlackColor();

	Font getTitleWhiteFont();

	Color getTitleWhiteColor();

	Color getBackgroundColorImagePanel();

	Color getSelectionBackgroundColor();

	Color getTreeVisitedNodeColor();
	
	Icon getFavoriteIcon();
	
	boolean isNimbusLoaded();
	
	Color getPanelsBackgroundColor();
	
	void overrideTranslations();
}
