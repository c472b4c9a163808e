package ch.spf.PS4Gui.Appearance.AppearanceThemeImpl;

import ch.spf.PS4Gui.Appearance.AppearanceTheme;
import ch.spf.PS4Gui.MultiLineToolTip;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.TemplateToolTip;
import ch.spf.util.PlatformPorting.PlatformInfo;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.SkyBluer;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * This class defines the look & feel of the program.
 */
public class VelaTheme extends SkyBluer implements AppearanceTheme{
    /**
     * Theme values are per-instance fields, unlike NimbusTheme's static ones. Each instance loads
     * its own favorite icon.
     */
    private ColorUIResource mPrimary1 = new ColorUIResource(64,64,64);
    private ColorUIResource mPrimary2 = new ColorUIResource(214,214,227);
    private ColorUIResource mPrimary3 = new ColorUIResource(214,214,227);

    private ColorUIResource mSecondary3 = new ColorUIResource(232,233,239);

    /**
     * The chart selection color (241,182,171) differs from the tree/list selection background
     * (239,200,200).
     */
    private Color mSelectionColor = new Color(241,182,171);// für alle charts
    private Color mZebraColor = new Color(232,232,232);
    private Color mGrayColor = new Color(190,190,190); // für HTML und PDF Report
    private Color mTitleGrayColor = new Color(102, 102, 102); // für HTML Report
    private Color mComparisonBarsChartColor = new Color(204,204,204); // für Chart in Ergebnisvergleich
    private Color mBackgroundSelectionColor = new Color(239,200,200); // Farbe für selektierten Hintergrund f. Tree und List
    private Color mVisitedNodeColor = new Color(255,239,239); // Farbe für besuchten Node im Baum bei Klick auf → und ←

    private Font mStandardFont = new Font("Dialog", Font.PLAIN, 12); // f. PDF und HTML Report
    private Font mTitleBlueFont = new Font("Dialog", Font.BOLD, 14); // f. PDF Report
    private Font mTitleGrayFont = new Font("Dialog", Font.BOLD, 12); // f. HTML Report
    private Font mTitleBlackFont = new Font("Dialog", Font.BOLD, 12); // f. HTML Report
    private Font mTitleWhiteFont = new Font("Dialog", Font.BOLD, 12); // f. HTML Report


    // ComboBox Hintergrundfarbe
    private Color mComboBoxBackgroundColor = Color.WHITE;
    private Icon mFavoriteIcon = Swinger.loadImageIcon("Star_small.png");

    /**
     * Create a new themePack
     * @throws Exception
     */
    public VelaTheme() throws Exception {

        // Set the default theme
        PlasticLookAndFeel.setPlasticTheme (this);
        // The Plastic theme is registered before SkinLF is installed. It is registered even on Mac
        // OS X, where no look and feel is set here.
        PlasticLookAndFeel.setTabStyle("metal");

        // SkinLAF
        if (!PlatformInfo.getInstance().isMacOsX()) {
	        // There is no fallback here. A failure to load the skin or install SkinLF propagates
	        // out of the constructor.
	        SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePackDefinition(new File(PS4Gui.getPathTheme() + "//velaThemePack//skinlf-themepack.xml").toURL()));
	        // SkinLF is installed unconditionally on non-Mac platforms. Nimbus is never tried.
	        javax.swing.UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
        }

    }

    /**
     * Leaves the standard texts of the JOptionpane class unchanged.
     */
    public void overrideTranslations() {
    }

	protected ColorUIResource getPrimary1() {
        return mPrimary1;
	}

	protected ColorUIResource getPrimary2() {
        return mPrimary2;
	}

	protected ColorUIResource getPrimary3() {
        return mPrimary3;
	}

	protected ColorUIResource getSecondary1() {
	    return super.getSecondary1();
	}

	protected ColorUIResource getSecondary2() {
		return super.getSecondary2();
	}

	protected ColorUIResource getSecondary3() {
        return mSecondary3;
	}

    public ColorUIResource getFocusColor() {
        return super.getFocusColor();
	}

    /* **************************** START FARBEN *************************** */
    /**
     * Returns the background color of the top button bar.
     *
     * @return  the color
     */
    public Color getButtonBarColor() {
        // Primary2 and primary3 are both (214,214,227), so the button bar, the tab sheets and the
        // title bar share one color.
        return getPrimary3();
    }

    /**
     *  Returns the background color of the Tab-Sheets appere on the top
     *  of every component.
     *
     *  @return the color
     */
    public Color getTabSheetColor() {
        return getButtonBarColor();
    }

    /**
     * Returns the background color of comboboxes.
     *
     * @return the color
     */
    public Color getComboBoxColor() {
        return mComboBoxBackgroundColor;
    }

    /**
     * Returns the background color of the image panel.
     *
     * @return the color
     */
    public Color getBackgroundColorImagePanel() {
        return Color.WHITE;
    }

    /**
     * Returns the button size
     *
     * @return the button size
     */
    public int getButtonSize() {
        return 100;
    }

    public int getButtonSizeMedium() {
        // The medium size follows the standard size, 100, so changing getButtonSize() changes
        // both.
        return getButtonSize();
    }

    /**
     * Returns a tool tip for text components.
     *
     * @return tool tip for text components
     */
    public JToolTip createToolTip()
    {
        return new MultiLineToolTip();
    }

    /**
     * Returns a tool tip for a component. This is only used when the tooltip is html text.
     *
     * @return tool tip for component
     */
    public JToolTip createHTMLToolTip(){
        return new TemplateToolTip();
    }

    /* **************************** END FARBEN ************************ */

    /**
     * Returns the color used for selection (in charts, tables, combobox
     * in the various components.
     *
     * @return color for use in selection
     */
    public Color getSelectionColor() {
        return mSelectionColor;
    }

    /**
     * Returns the color of the chart
     *
     * @return color of the chart
     */
    public Color getChartColor() {
        // The chart color follows the selection color (241,182,171).
        return getSelectionColor();
    }

    /**
     * Returns the color of the comparison results chart (Charts in Ergebnisvergleich)
     *
     * @return color of the comparison results chart
     */
    public Color getComparisonBarsChartColor() {
        return mComparisonBarsChartColor;
    }

    /**
     * Returns a light colored shade in order to show zebra lines.
     *
     * @return color for a zebra shaded stripe
     */
    public Color getZebraColor() {
        return mZebraColor;
    }

    /**
     * Returns only a corporate color to set a standard color.
     *
     * @return color for standards
     */
    public Color getGrayColor() {
        return mGrayColor;
    }

    /**
     * Returns the color for the title bar.
     *
     * @return color for title bar
     */
    public Color getTitleBarColor() {
        return getPrimary2();
    }

    public Font getStandardFont() {
        return mStandardFont;
    }

    public Font getTitleBlueFont() {
        return mTitleBlueFont;
    }

    public Color getTitleBlueColor() {
        return getPrimary1();
    }

    public Font getTitleGrayFont() {
        return mTitleGrayFont;
    }

    public Color getTitleGrayColor() {
        return mTitleGrayColor;
    }

    public Font  getTitleBlackFont() {
        return mTitleBlackFont;
    }

    public Color getTitleBlackColor() {
        return Color.BLACK;
    }

    public Font getTitleWhiteFont() {
        return mTitleWhiteFont;
    }

    public Color getTitleWhiteColor() {
        return Color.DARK_GRAY;
    }

    public Color getSelectionBackgroundColor() {
        return mBackgroundSelectionColor;
    }

    public Color getTreeVisitedNodeColor() {
        return mVisitedNodeColor;
    }

    public Icon getFavoriteIcon() {
        return mFavoriteIcon;
    }

    // Gibt an, ob Nimbus geladen werden konnte, falls nicht, wird der Skinlf verwendet
    public boolean isNimbusLoaded() {
        // Always false, so callers treat this theme as non-Nimbus, even on Mac OS X where the
        // constructor installs no look and feel.
        return false;
    }

    @Override
    public Color getPanelsBackgroundColor() {
        // A new Color is created on every call, so callers must compare with equals, not ==. This
        // value is not shared with any other color in this theme.
        return new Color(254,247,236);
    }
}
