/*
 * Shows a startup window in which the user picks one version and level pairing from the licenses
 * found, then hands control back to the main startup. The constructor runs component creation,
 * listener registration, layout, texts and frame settings in that order, since each step relies on
 * the components made before it. The offered pairings come from PS4Gui.getVersionLevels() plus
 * allowed cross combinations, and the last saved choice is preselected from the user settings. OK
 * copies the matching license's user data into PS4Gui's static fields, stores the choice and
 * resumes startup. Cancel and the window's close button both end the program.
 */
package ch.spf.PS4Gui.license;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.ImagePanel;
import ch.spf.PS4Gui.Links;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.database.HSQLDatabaseConnector;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The gui, where the user can choose, which programm version/level will be loaded 
 * 
 * @see PS4Gui
 */
public class LicenseChoiceGui extends JFrame {

// MEMBER
  // COMPONENTS
  private ImagePanel              mPnlImage;

  /**
   * The combo box holds LicenseVersionLevel objects, and their toString gives the visible label.
   */
  private JComboBox               mCobVersionLevel;
  private JLabel                  mLblVersionChoiceInfo, mLblMultiLicWebSiteInfo, mLblMultiLicLink;
  private ButtonBar               mButtonBar;
  private JButton                 mBtnOk, mBtnCancel;
  // OTHER
  //Schluessel in den UserSettings fuer die zuletzt gewaehlte Version und Stufe
  private static final String     sVERSION_KEY               = "Gui.Version";
  private static final String     sLEVEL_KEY                 = "Gui.Level";
  //Signal, dass sich die gewaehlte Version oder Stufe geaendert hat
  private static final String     sCHANGED_KEY               = "Gui.LevelVersionChanged";

  // CONSTRUCTOR
  /** Constructor: Initialize, register listeners, build layout, write texts */
  public LicenseChoiceGui() {
    super();
    initializeComponents();
    registerListeners();
    buildLayout();
    writeTexts();
    parametrizeContainer();
  }

  // INIT COMPONENTS
  /** Creates the swing components */
  private void initializeComponents() {

    // The header image panel paints its image first and then draws the translated title in upper
    // case at x 12, y 110, inside the 130 px first layout row.
    mPnlImage = new ImagePanel(Swinger.loadImage("PolysunLandscapeNarrowShort.jpg")) {
      @Override
      public void paintComponent(Graphics pG) {
        super.paintComponent(pG);
        pG.setFont( AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteFont());
        pG.setColor(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteColor());
          pG.drawString(Trans.v("Multilizenz").toUpperCase(), 12, 110);
      }
    };

    mCobVersionLevel = new JComboBox();
    mCobVersionLevel.setName("CobVersionLevel");
    mCobVersionLevel.setMaximumRowCount(25);

    mLblVersionChoiceInfo = new JLabel();
    mLblMultiLicWebSiteInfo = new JLabel();
    mLblMultiLicLink = new JLabel();
    mLblMultiLicLink.setName("LblLink");
    mLblMultiLicLink.setCursor(new Cursor(Cursor.HAND_CURSOR));

    mButtonBar = new ButtonBar();
    mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
    mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
    // The button bar is built against the root pane before buildLayout adds it to the content
    // pane.
    mButtonBar.buildPanel(getRootPane());

  }

  // REGISTER LISTENERS
  /** Registers the widget listeners */
  private void registerListeners() {

    // One listener serves both buttons and tells them apart by comparing the event source with the
    // button fields.
    mButtonBar.addActionListenerAllButtons(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent pE) {
        if (pE.getSource() == mBtnCancel) {
          // bei einem Klick auf Abbrechen wird das Programm komplett beendet
          System.exit(2160);
        }
        if (pE.getSource() == mBtnOk) {
          // The order matters: the window is hidden, the chosen license data is copied into
          // PS4Gui, the choice is saved and the version statement is created, all before startup
          // resumes, so the resumed startup already sees the chosen license.
          setVisible(false);
          
          // The cast holds because the combo model is only ever filled with LicenseVersionLevel
          // entries in writeTexts.
          LicenseVersionLevel vLVL = (LicenseVersionLevel)mCobVersionLevel.getSelectedItem();
          LicenseChoiceGui.setLicenseInfo(vLVL.getVersion(), vLVL.getLevel());
          // Auswahl in den UserSettings speichern
          LicenseChoiceGui.saveSelection(vLVL.getVersion(), vLVL.getLevel());
          HSQLDatabaseConnector.getInstance().createVersionStatement();
          // Fenster schliessen und Programlinie normal fortsetzen
          PS4Gui.resumeStartUp();
          dispose();
        }
      }
    });

    mLblMultiLicLink.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent pE) {
        // Clicking the link label opens the multi-license web page in the browser.
        Swinger.openBrowser(Links.getLink(1, null, null), false);
      }
    });

  }

  /**
   * Uebertraegt die Lizenzinformationen in die dazu bestimmten Felder der Klasse <code>PS4Gui</code>.
   * 
   * @param pVersion - die ausgewaehlte {@link Version}
   * @param pLevel - die ausgewaehlte {@link Level Lizenzstufe}
   */
  static void setLicenseInfo(Version pVersion, Level pLevel) {
    // Takes the first parsed license entry whose level equals the chosen level and whose
    // licenseValid value is "true" in any letter case. The file's own version is not compared, so
    // the chosen version is stored as given. If no entry matches, the PS4Gui fields stay
    // unchanged. Address, city, names and zip are HTML-unescaped, but country is not. userID must
    // parse as an integer, or Integer.valueOf throws NumberFormatException.
    for (Hashtable vData : LicenseCheck.mLicenseFileContents) {
      if (Level.valueOf((String)vData.get("level")).equals(pLevel)
          && ((String)vData.get("licenseValid")).equalsIgnoreCase("true")) {
        PS4Gui.sUserAddress = StringEscapeUtils.unescapeHtml(((String)vData.get("address"))); 
        PS4Gui.sUserCity = StringEscapeUtils.unescapeHtml((String)vData.get("city")); 
        PS4Gui.sUserCountry = (String)vData.get("country"); 
        PS4Gui.sUserFirstName = StringEscapeUtils.unescapeHtml((String)vData.get("firstName")); 
        PS4Gui.sUserLastName = StringEscapeUtils.unescapeHtml((String)vData.get("lastName")); 
        PS4Gui.sUserZip = StringEscapeUtils.unescapeHtml((String)vData.get("zip")); 
        PS4Gui.sUserId = Integer.valueOf((String)vData.get("userID")); 
        PS4Gui.setUserLevels(EnumSet.of(Level.valueOf((String)vData.get("level")))); 
        PS4Gui.setUserVersions(EnumSet.of(pVersion)); 
        PS4Gui.sLicenseDate = (String)vData.get("licenseDate"); 
        break;
      }
    }
  }

  /**
   * Hiermit speichere ich die Auwahl, welche der User im MultiLicenseGui getroffen hat
   * 
   * @param pVersion
   * @param pLevel
   */
  private static void saveSelection(Version pVersion, Level pLevel) {
    // The changed flag is true when either stored string differs from the new choice. For example,
    // a stored LIGHT switched to PROFESSIONAL with the same version gives true, while picking
    // exactly the stored pair gives false.
    String vVersionString = pVersion.toString();
    String vLevelString = pLevel.toString();
    String vOldVersion = PS4Gui.getUserSettings().getString(LicenseChoiceGui.sVERSION_KEY, "");
    String vOldLevel = PS4Gui.getUserSettings().getString(LicenseChoiceGui.sLEVEL_KEY, "");
    // folgender boolean wird in den UserSettings gespeichert: hat sich die Auswahl geaendert?
    boolean vLogoutRequested = !(vOldVersion.equals(vVersionString) && vOldLevel.equals(vLevelString));
    PS4Gui.getUserSettings().setString(LicenseChoiceGui.sVERSION_KEY, vVersionString);
    PS4Gui.getUserSettings().setString(LicenseChoiceGui.sLEVEL_KEY, vLevelString);
    PS4Gui.getUserSettings().setBoolean(LicenseChoiceGui.sCHANGED_KEY, vLogoutRequested);
  }

  // BUILD LAYOUT
  /** Builds the layout */
  private void buildLayout() {
    CellConstraints vCc = new CellConstraints();
    // The grid has six columns (12 px margin, 190, 40, 190, pref, 18 px margin) and nine rows. The
    // image and the button bar span all six columns, the combo box covers columns 2 to 4, and the
    // link sits in columns 4 to 5 beside the info text in column 2.
    FormLayout vLayout = new FormLayout("12PX, " +
        "190PX, 40PX, 190PX, pref, " +
        "18PX",
        "130PX, 12PX, 33PX, " +
        "17PX, pref, 11PX, " +
        "pref, 12PX, pref");
    getContentPane().setLayout(vLayout);
    getContentPane().add(mPnlImage, vCc.xyw(1, 1, 6));
    getContentPane().add(mLblVersionChoiceInfo, vCc.xyw(2, 3, 4));
    getContentPane().add(mCobVersionLevel, vCc.xyw(2, 5, 3));
    getContentPane().add(mLblMultiLicWebSiteInfo, vCc.xy(2, 7));
    getContentPane().add(mLblMultiLicLink, vCc.xyw(4, 7, 2));
    mButtonBar.setBackground(Color.WHITE);
    getContentPane().add(mButtonBar, vCc.xyw(1, 9, 6));
    getContentPane().setBackground(Color.WHITE);
  }

  // WRITE TEXTS
  /** Writes the texts */
  private void writeTexts() {
    setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Version_und_Stufe_waehlen"));
    mLblVersionChoiceInfo.setText("<html><B>" + Trans.v("Sie_haben_mehrere_Lizenzen,_bitte_waehlen_Sie_die_gewuenschte_Konfiguration_aus:")
        + "</B></html>");
    // The inner loops visit each unordered pair once and test it in both directions. With three
    // entries the pairs (0,1), (0,2) and (1,2) yield at most six extra version and level
    // combinations.
    List<LicenseVersionLevel> vNewEntries = new ArrayList<LicenseVersionLevel>();
    List<LicenseVersionLevel> vLevelList = new ArrayList<LicenseVersionLevel>();
    vLevelList.addAll(PS4Gui.getVersionLevels());
    
    // zusaetzliche Kombinationen aus Version und Stufe zweier Lizenzen, sofern erlaubt
    for (int i = 0; i < vLevelList.size()-1; i++) {
      for (int j = i+1; j < vLevelList.size(); j++) {
        if(AppearanceFactory.isVersion1WithLevel2Allowed(vLevelList.get(i), vLevelList.get(j))) {
          vNewEntries.add(new LicenseVersionLevel(vLevelList.get(i).getVersion(), vLevelList.get(j).getLevel()));
        }
        if(AppearanceFactory.isVersion1WithLevel2Allowed(vLevelList.get(j), vLevelList.get(i))) {
          vNewEntries.add(new LicenseVersionLevel(vLevelList.get(j).getVersion(), vLevelList.get(i).getLevel()));
        }
      }      
      
    }
      
    // The new combinations are added to the collection returned by PS4Gui.getVersionLevels(), so
    // later readers of that collection see them too.
    PS4Gui.getVersionLevels().addAll(vNewEntries);
    mCobVersionLevel.setModel(new DefaultComboBoxModel(PS4Gui.getVersionLevels().toArray()));
    // With fewer than two entries there is nothing to choose from, so the combo box is disabled
    // and shows its only entry.
    if (mCobVersionLevel.getModel().getSize() >= 2) {
      String vVersionString = PS4Gui.getUserSettings().getString(LicenseChoiceGui.sVERSION_KEY, "");
      String vLevelString = PS4Gui.getUserSettings().getString(LicenseChoiceGui.sLEVEL_KEY, "");
      // Indexes line up with the combo model because both arrays come from the same collection's
      // toArray.
      Object[] vElements = PS4Gui.getVersionLevels().toArray();
      for (int i = 0; i < vElements.length; i++) {
        if (((LicenseVersionLevel)vElements[i]).getVersion().name().equalsIgnoreCase(vVersionString)
            && ((LicenseVersionLevel)vElements[i]).getLevel().name().equalsIgnoreCase(vLevelString)) {
          mCobVersionLevel.setSelectedIndex(i);
          //danach ists egal, bei diesem Index kann der Iterationsvorgang beendet werden
          break;
        }
      }
    }
    else
      mCobVersionLevel.setEnabled(false);
  }

  // PARAMETRIZE CONTAINER
  /** Parameterizes the container */
  private void parametrizeContainer() {
    setName("LicenseChoiceGui");
    setIconImage(Swinger.loadImage("Polysun.png"));
    setResizable(false);
    // pack runs before setLocationRelativeTo(null), so the window is centred using its final size.
    pack();
    setLocationRelativeTo(null);
    setAlwaysOnTop(true);
  }

  @Override
  protected void processWindowEvent(WindowEvent pWindowEvent) {
    // Closing the window goes through the Cancel handler, so it ends the program just as a Cancel
    // click does.
    if (pWindowEvent.getID() == WindowEvent.WINDOW_CLOSING) {
      //also wenn's X geklickt wurde, nicht nachschauen, was dort steht - es wird einfach der CANCEL-Button ausgefuehrt
      mBtnCancel.doClick();
    }
  }
}
