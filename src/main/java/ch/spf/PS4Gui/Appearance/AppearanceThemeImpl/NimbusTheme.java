package ch.spf.PS4Gui.Appearance.AppearanceThemeImpl;

import ch.spf.PS4Gui.Appearance.AppearanceTheme;
import ch.spf.PS4Gui.MultiLineToolTip;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.TemplateToolTip;
import ch.spf.PS4Gui.Trans;
import ch.spf.util.PlatformPorting.PlatformInfo;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.SkyBluer;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JToolTip;
import javax.swing.Painter;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * This class defines the look & feel of the program.
 */
public class NimbusTheme extends SkyBluer implements AppearanceTheme {
    /**
     * All theme values are static, so every instance shares them, and sIsNimbusLoaded reflects the
     * most recent construction.
     */
    private static ColorUIResource sPrimary1 = new ColorUIResource(64,64,64);
    private static ColorUIResource sPrimary2 = new ColorUIResource(214,214,227);
    private static ColorUIResource sPrimary3 = new ColorUIResource(214,214,227);

    private static ColorUIResource sSecondary3 = new ColorUIResource(232,233,239);

    /**
     * The chart selection color and the tree/list selection background are the same value in this
     * theme.
     */
    private static Color sSelectionColor = new Color(216,120,120);// für alle charts
    private static Color sZebraColor = new Color(232,232,232);
    private static Color sGrayColor = new Color(190,190,190); // für HTML und PDF Report
    private static Color sTitleGrayColor = new Color(102, 102, 102); // für HTML Report
    private static Color sComparisonBarsChartColor = new Color(204,204,204); // für Chart in Ergebnisvergleich
    private static Color sBackgroundSelectionColor = new Color(216,120,120); // Farbe für selektierten Hintergrund f. Tree und List
    private static Color sVisitedNodeColor = new Color(255,239,239); // Farbe für besuchten Node im Baum bei Klick auf → und ←
    private static Font sStandardFont = new Font("Dialog", Font.PLAIN, 12); // f. PDF und HTML Report
    private static Font sTitleBlueFont = new Font("Dialog", Font.BOLD, 14); // f. PDF Report
    private static Font sTitleGrayFont = new Font("Dialog", Font.BOLD, 12); // f. HTML Report
    private static Font sTitleBlackFont = new Font("Dialog", Font.BOLD, 12); // f. HTML Report
    private static Font sTitleWhiteFont = new Font("Dialog", Font.BOLD, 12); // f. HTML Report


    private static Color sComboBoxBackgroundColor = Color.WHITE;
    private static Color sTooltipColor = new Color(254,254,210);
    private static Color sPanelBackgroundColor = new Color(238,244,254);
    /**
     * This icon is loaded once, when the class is initialized.
     */
    private static Icon sFavoriteIcon = Swinger.loadImageIcon("Star_small.png");
    private static boolean sIsNimbusLoaded = false;

    /**
     * Create a new themePack
     * @throws Exception
     */
    public NimbusTheme() throws Exception {

        // Set the default theme
        PlasticLookAndFeel.setPlasticTheme (this);
        // The Plastic theme is registered before any look and feel is chosen. It is registered on
        // every platform, including Mac OS X.
        PlasticLookAndFeel.setTabStyle("metal");

        // SkinLAF
        if (!PlatformInfo.getInstance().isMacOsX()) {
	        // The skin is loaded even when Nimbus is installed afterwards. An exception here is
	        // outside the try below, so it propagates out of the constructor.
	        SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePackDefinition(new File(PS4Gui.getPathTheme() + "//velaThemePack//skinlf-themepack.xml").toURL()));
	        // Nimbus if installed, otherwise SkinLAF
	        try {
                // Reset before the search so a later construction does not keep an earlier true
                // value.
                sIsNimbusLoaded = false;
		        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {

			        if ("Nimbus".equals(info.getName())) {
                        sIsNimbusLoaded = true;
				        UIManager.setLookAndFeel(info.getClassName());
				        // Overrides must follow setLookAndFeel. The menu bar painter goes into the
				        // installed look and feel's defaults, and the Default+Disabled button
				        // painter is read from Nimbus's own defaults; neither exists before Nimbus
				        // is installed.
				        overrideUIManager();
				        break;
			        }
		        }

                // SkinLF is used only when no installed look and feel is named "Nimbus". On Mac OS
                // X none of this runs and the flag stays false.
                if (!sIsNimbusLoaded) UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");

			} catch (Exception e) {
				// Fall back to the system look and feel
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	        }
        }
    }

    private static void overrideUIManager() {
        overrideBaseProperties();
        overrideComponentProperties();
    }

    private static void overrideBaseProperties() {
        // These are Nimbus base keys: "info" for tooltip backgrounds, "control" for panels, and
        // nimbusSelectionBackground for selections.
        UIManager.put("info",sTooltipColor);
        UIManager.put("control",sPanelBackgroundColor);
        UIManager.put("nimbusSelectionBackground",sBackgroundSelectionColor);
    }

    private static void overrideComponentProperties() {
        // Fills the whole cell area, whatever its size, with the selection background.
        Painter selectedBackgroundPainter = new Painter() {
            public void paint(Graphics2D g, Object component, int width, int height) {
                g.setColor(sBackgroundSelectionColor);
                g.fillRect(0, 0, width, height);
            }
        };

        Painter closedFolderPainter = new Painter() {
            public void paint(Graphics2D g, Object component, int width, int height) {
                // The image is loaded on each paint and drawn unscaled at the top-left corner. The
                // width and height passed in are ignored.
                g.drawImage(Swinger.loadImage("FolderClosed.gif"), 0, 0, null);
            }
        };

        Painter openFolderPainter = new Painter() {
            public void paint(Graphics2D g, Object component, int width, int height) {
                g.drawImage(Swinger.loadImage("FolderOpen.gif"), 0, 0, null);
            }
        };

        // Closed folders get both a plain icon and an icon painter; open folders get only the
        // painter.
        UIManager.put("Tree.closedIcon",Swinger.loadImageIcon("FolderClosed.gif"));

        UIManager.put("Tree[Enabled].closedIconPainter",closedFolderPainter);
        UIManager.put("Tree[Enabled].openIconPainter",openFolderPainter);
        UIManager.put("Tree.selectionBackground", sBackgroundSelectionColor);
        UIManager.put("Tree:TreeCell[Selected].background", sBackgroundSelectionColor);
        UIManager.put("Tree.drawHorizontalLines", true);
        UIManager.put("Tree.drawVerticalLines", true);
        // Zero content margins remove the padding Nimbus puts around tree cells.
        UIManager.put("Tree:\"Tree.cellRenderer\".contentMargins", new Insets(0,0,0,0));
        UIManager.put("Tree:TreeCell.contentMargins", new Insets(0, 0, 0, 0));

        UIManager.put("Table.selectionBackground", sBackgroundSelectionColor);

        UIManager.put("Tree:TreeCell[Selected].backgroundPainter",selectedBackgroundPainter );
        UIManager.put("Tree:TreeCell[Focused+Selected].backgroundPainter",selectedBackgroundPainter );
        // Enabled+Focused also uses the selected painter, so a focused cell is painted like a
        // selected one.
        UIManager.put("Tree:TreeCell[Enabled+Focused].backgroundPainter",selectedBackgroundPainter );

        // This goes into the current look and feel's defaults rather than the developer defaults,
        // so it is dropped if another look and feel is installed later. The gradient runs
        // vertically from scaleColor(panel, .8f) at the top to scaleColor(panel, 1.1f) at the
        // bottom.
        UIManager.getLookAndFeelDefaults().put("MenuBar[Enabled].backgroundPainter", new Painter() {
            public void paint(Graphics2D g, Object object, int width, int height) {
                g.setPaint(new GradientPaint(0,0,Swinger.scaleColor(sPanelBackgroundColor,.8f),0,height,Swinger.scaleColor(sPanelBackgroundColor,1.1f)));
                g.fillRect(0, 0, width, height);
            }
        });

        // Default+Disabled buttons use the painter of disabled buttons
        UIManager.put("Button[Default+Disabled].backgroundPainter", UIManager.get("Button[Disabled].backgroundPainter"));
    }

    /**
     * Overrides all standard texts provided by the JOptionpane class to localized Strings
     */
    public void overrideTranslations() {
    	// Vanillas
       	UIManager.put("OptionPane.cancelButtonText", Trans.v("Abbrechen"));
       	// These strings apply only to option panes and file choosers created after this method
       	// runs.
       	UIManager.put("OptionPane.noButtonText",     Trans.v ("No"));
       	UIManager.put("OptionPane.okButtonText",     Trans.v("OK"));
       	UIManager.put("OptionPane.yesButtonText",    Trans.v("Yes"));

       	// Filechooser
       	UIManager.put("FileChooser.cancelButtonText", Trans.v("Abbrechen"));
       	UIManager.put("FileChooser.noButtonText",     Trans.v("No"));
       	UIManager.put("FileChooser.okButtonText",     Trans.v("OK"));
       	UIManager.put("FileChooser.yesButtonText",    Trans.v("Yes"));

       	UIManager.put("FileChooser.openButtonText",   Trans.v("Öffnen"));
    }

	protected ColorUIResource getPrimary1() {
        return sPrimary1;
	}

	protected ColorUIResource getPrimary2() {
        return sPrimary2;
	}

	protected ColorUIResource getPrimary3() {
        return sPrimary3;
	}

	protected ColorUIResource getSecondary1() {
	    return super.getSecondary1();
	}

	protected ColorUIResource getSecondary2() {
		return super.getSecondary2();
	}

	protected ColorUIResource getSecondary3() {
        return sSecondary3;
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
        return sComboBoxBackgroundColor;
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
        // The medium size (110) is larger than the standard size (100) here. VelaTheme uses 100
        // for both.
        return 110;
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
        return sSelectionColor;
    }

    /**
     * Returns the color of the chart
     *
     * @return color of the chart
     */
    public Color getChartColor() {
        // The chart color follows the selection color, so changing sSelectionColor recolors the
        // charts too.
        return getSelectionColor();
    }

    /**
     * Returns the color of the comparison results chart (Charts in Ergebnisvergleich)
     *
     * @return color of the comparison results chart
     */
    public Color getComparisonBarsChartColor() {
        return sComparisonBarsChartColor;
    }

    /**
     * Returns a light colored shade in order to show zebra lines.
     *
     * @return color for a zebra shaded stripe
     */
    public Color getZebraColor() {
        return sZebraColor;
    }

    /**
     * Returns only a corporate color to set a standard color.
     *
     * @return color for standards
     */
    public Color getGrayColor() {
        return sGrayColor;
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
        return sStandardFont;
    }

    public Font getTitleBlueFont() {
        return sTitleBlueFont;
    }

    public Color getTitleBlueColor() {
        return getPrimary1();
    }

    public Font getTitleGrayFont() {
        return sTitleGrayFont;
    }

    public Color getTitleGrayColor() {
        return sTitleGrayColor;
    }

    public Font getTitleBlackFont() {
        return sTitleBlackFont;
    }

    public Color getTitleBlackColor() {
        return Color.BLACK;
    }

    public Font getTitleWhiteFont() {
        return sTitleWhiteFont;
    }

    public Color getTitleWhiteColor() {
        return Color.DARK_GRAY;
    }

    public Color getSelectionBackgroundColor() {
        return sBackgroundSelectionColor;
    }

    public Color getTreeVisitedNodeColor() {
        return sVisitedNodeColor;
    }

    public Icon getFavoriteIcon() {
        return sFavoriteIcon;
    }

    // Gibt an, ob Nimbus geladen werden konnte, falls nicht, wird der Skinlf verwendet
    public boolean isNimbusLoaded() {
        // True only after a constructor found an installed Nimbus. Because the field is static,
        // any instance reports the same value.
        return sIsNimbusLoaded;
    }

    @Override
    public Color getPanelsBackgroundColor() {
        return sPanelBackgroundColor;
    }
}
