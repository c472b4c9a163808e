package ch.spf.PS4Gui.Appearance.AppearanceThemeImpl;

import ch.spf.PS4Gui.Appearance.AppearanceTheme;
import ch.spf.PS4Gui.MultiLineToolTip;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.TemplateToolTip;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.SkyBluer;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * An implementation of the {@link AppearanceTheme} interface.
 */
public class VelaTheme
extends SkyBluer
implements AppearanceTheme
{
   /**
    * The color to use for &quot;black&quot;.
    */
   private ColorUIResource mPrimary1 = new ColorUIResource(64, 64, 64);

   /**
    * The color to use for &quot;blue&quot;.
    */
   private ColorUIResource mPrimary2 = new ColorUIResource(214, 214, 227);
   
   /**
    * The color to use for &quot;lighterblue&quot;.
    */
   private ColorUIResource mPrimary3 = new ColorUIResource(214, 214, 227);
   
   /**
    * The color to use for &quot;offwhite&quot;.
    */
   private ColorUIResource mSecondary3 = new ColorUIResource(232, 233, 239);
   
   /**
    * The color to use for &quot;gelb&quot;.
    */
   private Color mSelectionColor = new Color(241, 182, 171);
   
   /**
    * The color to use for &quot;zebra&quot;.
    */
   private Color mZebraColor = new Color(232, 232, 232);
   
   /**
    * The color to use for &quot;gray&quot;.
    */
   private Color mGrayColor = new Color(0xbe, 0xbe, 0xbe);

   /**
    * The color to use for &quot;titlegray&quot;.
    */
   private Color mTitleGrayColor = new Color(0x66, 0x66, 0x66);
   
   /**
    * The color to use for &quot;comparisonbarschart&quot;.
    */
   private Color mComparisonBarsChartColor = new Color(0xcc, 0xcc, 0xcc);

   /**
    * The color to use for &quot;BackgroundSelection&quot;.
    */
   private Color mBackgroundSelectionColor = new Color(239, 200, 200);

   /**
    * The color to use for &quot;VisitedNode&quot;.
    */
   private Color mVisitedNodeColor = new Color(255, 239, 239);
   
   /**
    * The font to use for standard text.
    */
   private Font mStandardFont = new Font("Dialog", Font.PLAIN, 12);
   
   /**
    * The font to use for blue title text.
    */
   private Font mTitleBlueFont = new Font("Dialog", Font.BOLD, 14);
   
   /**
    * The font to use for gray title text.
    */
   private Font mTitleGrayFont = new Font("Dialog", Font.BOLD, 12);
   
   /**
    * The font to use for black title text.
    */
   private Font mTitleBlackFont = new Font("Dialog", Font.BOLD, 12);

   /**
    * The font to use for white title text.
    */
   private Font mTitleWhiteFont = new Font("Dialog", Font.BOLD, 12);

   /**
    * Color for combo box background.
    */
   private Color mComboBoxBackgroundColor = Color.WHITE;

   /**
    * Construct the VelaTheme.
    *
    * @throws Exception
    *         If instantiation fails.
    */
   public VelaTheme()
   throws Exception
   {
      // The Plastic theme is registered before any look and feel is installed below, so the colors
      // and fonts of this instance are in place when the skin look and feel is set.
      super();
      // Registers this instance, not a copy, so the getPrimary and getSecondary overrides below
      // are what Plastic reads for its colors.
      PlasticLookAndFeel.setMyCurrentTheme(this);
      PlasticLookAndFeel.setTabStyle("metal");
      // the skin look and feel is not applied on Mac OS
      if (!System.getProperty("os.name").toLowerCase().startsWith("mac"))
      {
         // The skin must be set before setLookAndFeel, so that the look and feel picks it up when
         // installed. A missing or unreadable theme pack throws out of this constructor, which is
         // why it declares Exception.
         SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePackDefinition(new File(PS4Gui.getPathTheme() + "//velaThemePack//skinlf-themepack.xml").toURL()));
         // On Mac OS this call is skipped, so only the Plastic theme settings above take effect
         // there and the current look and feel is left unchanged.
         UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
      }
   }
   
   /**
    * {@inheritDoc}
    *
    * @see com.jgoodies.looks.plastic.theme.SkyBluer#getPrimary1()
    */
   protected ColorUIResource getPrimary1()
   {
      // Dark gray (64, 64, 64). It also serves as the title blue color, so changing it changes
      // both.
      return mPrimary1;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see com.jgoodies.looks.plastic.theme.SkyBluer#getPrimary2()
    */
   protected ColorUIResource getPrimary2()
   {
      // Same value as mPrimary3 (214, 214, 227), so the title bar matches the button bar and tab
      // sheet.
      return mPrimary2;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see com.jgoodies.looks.plastic.theme.SkyBluer#getPrimary3()
    */
   protected ColorUIResource getPrimary3()
   {
      return mPrimary3;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see com.jgoodies.looks.plastic.theme.SkyBluer#getSecondary1()
    */
   @Override
   protected ColorUIResource getSecondary1()
   {
      // Kept as in SkyBluer; only primary 1 to 3 and secondary 3 are replaced by this theme.
      return super.getSecondary1();
   }
   
   /**
    * {@inheritDoc}
    *
    * @see com.jgoodies.looks.plastic.theme.SkyBluer#getSecondary2()
    */
   @Override
   protected ColorUIResource getSecondary2()
   {
      return super.getSecondary2();
   }

   /**
    * {@inheritDoc}
    *
    * @see com.jgoodies.looks.plastic.theme.SkyBluer#getSecondary3()
    */
   protected ColorUIResource getSecondary3()
   {
      return mSecondary3;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see com.jgoodies.looks.plastic.theme.SkyBluer#getFocusColor()
    */
   @Override
   public ColorUIResource getFocusColor()
   {
      return super.getFocusColor();
   }

   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getButtonBarColor()
    */
   @Override
   public Color getButtonBarColor()
   {
      // Derived from primary 3, so the tab sheet, which reuses this color, follows any change to
      // mPrimary3.
      return getPrimary3();
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTabSheetColor()
    */
   @Override
   public Color getTabSheetColor()
   {
      return getButtonBarColor();
   }

   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getComboBoxColor()
    */
   @Override
   public Color getComboBoxColor()
   {
      return mComboBoxBackgroundColor;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getBackgroundColorImagePanel()
    */
   @Override
   public Color getBackgroundColorImagePanel()
   {
      return Color.WHITE;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getButtonSize()
    */
   @Override
   public int getButtonSize()
   {
      return 100;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#createToolTip()
    */
   @Override
   public JToolTip createToolTip()
   {
      // A new tool tip instance is created on each call, so no tool tip is shared between
      // components.
      return new MultiLineToolTip();
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#createHTMLToolTip()
    */
   @Override
   public JToolTip createHTMLToolTip()
   {
      return new TemplateToolTip();
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getSelectionColor()
    */
   @Override
   public Color getSelectionColor()
   {
      return mSelectionColor;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getChartColor()
    */
   @Override
   public Color getChartColor()
   {
      // The chart color follows the selection color (241, 182, 171); there is no separate chart
      // field.
      return getSelectionColor();
   }
  
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getComparisonBarsChartColor()
    */
   @Override
   public Color getComparisonBarsChartColor()
   {
      return mComparisonBarsChartColor;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getZebraColor()
    */
   @Override
   public Color getZebraColor()
   {
      return mZebraColor;
   }

   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getGrayColor()
    */
   @Override
   public Color getGrayColor()
   {
      return mGrayColor;
   }

   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleBarColor()
    */
   @Override
   public Color getTitleBarColor()
   {
      return getPrimary2();
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getStandardFont()
    */
   @Override
   public Font getStandardFont()
   {
      return mStandardFont;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleBlueFont()
    */
   @Override
   public Font getTitleBlueFont()
   {
      return mTitleBlueFont;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleBlueColor()
    */
   @Override
   public Color getTitleBlueColor()
   {
      // This is primary 1, the dark gray (64, 64, 64).
      return getPrimary1();
   }

   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleGrayFont()
    */
   @Override
   public Font getTitleGrayFont()
   {
      return mTitleGrayFont;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleGrayColor()
    */
   @Override
   public Color getTitleGrayColor()
   {
      return mTitleGrayColor;
   }
   
   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleBlackFont()
    */
   @Override
   public Font getTitleBlackFont()
   {
      return mTitleBlackFont;
   }

   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleBlackColor()
    */
   @Override
   public Color getTitleBlackColor()
   {
      return Color.BLACK;
   }

   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleWhiteFont()
    */
   @Override
   public Font getTitleWhiteFont()
   {
      return mTitleWhiteFont;
   }

   /**
    * {@inheritDoc}
    *
    * @see ch.spf.PS4Gui.Appearance.AppearanceTheme#getTitleWhiteColor()
    */
   @Override
   public Color getTitleWhiteColor()
   {
      return Color.DARK_GRAY;
   }

   /**
    * Color for selected background.
    */
   @Override
   public Color getTreeBackgroundSelectionColor()
   {
      return mBackgroundSelectionColor;
   }

   /**
    * Color for visited node.
    */
   @Override
   public Color getTreeVisitedNodeColor()
   {
      return mVisitedNodeColor;
   }
}
