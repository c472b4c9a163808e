package ch.spf.PS4Gui;

import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.UserException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Logger;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.BCodec;

import java.util.Base64;

/**
 * Zum breitschlagen von Swing wenn er mal passen will.
 */
@SuppressWarnings("serial")
public class Swinger {
  /**
   * Only static helpers, so no instances.
   */
  private Swinger() {
    // do nothing
  }

  private final static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Swinger");

  /**
   * Zeigt einen einfachen Dialog mit dem gegebenen Panel.
   * @param panel 
   * @param title Titel
   * @return Gewählter Wert des Dialogs.
   */
  public static Integer showSimpleDialog(JPanel panel, String title) {
    JOptionPane pane = new JOptionPane(panel
        ,JOptionPane.PLAIN_MESSAGE
        ,JOptionPane.OK_CANCEL_OPTION, null, null);
    JDialog dialog = pane.createDialog(null, title);
    dialog.setVisible(true);
    dialog.setSize(450, 550);
    // Closing the window sets the pane value to null, so null can be returned here.
    return (Integer)pane.getValue();
  }
  
  /**
   * Fehlerausgabe 
   * @param aParent
   * @param aHeaderText
   * @param aErrorText
   * @param aSolutionText
   * @param aErrorCode
   */
  public static void showErrorMessage(Component aParent, String aHeaderText, String aErrorText, String aSolutionText, String aErrorCode) {
    aParent = defineParent(aParent);
    String sTitle = Trans.v("Fehler") + " " + getTitle(aErrorCode, null);
    String sMessage = getMessage(aHeaderText, aErrorText, aSolutionText);

    JButton sHelp = getHelpButton(aErrorCode);

    Object[] options = {sHelp, Trans.v("OK")};
    JOptionPane.showOptionDialog(aParent, sMessage, sTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, null);
  }
  
  /**
   * Fehlerausgabe 
   * @param aParent
   * @param aUserException
   * @param aErrorCode
   */
  public static void showErrorMessage(Component aParent, UserException aUserException, String aErrorCode) {
    aParent = defineParent(aParent);
    String sTitle = Trans.v("Fehler") + " " + getTitle(aErrorCode, aUserException);
    String sMessage = getMessage(aUserException.generateHeaderText(aErrorCode), aUserException.generateErrorText(aErrorCode), aUserException.generateSolutionText(aErrorCode));

    // In Polysun inside mode the message is only logged, and no dialog is shown.
    if (PS4Gui.isPolysunInsideMode()) {
      sLog.severe(sTitle + ": " + sMessage);
      return;
    }
    JButton sHelp = getHelpButton(aErrorCode);

    Object[] options = {sHelp, Trans.v("OK")};
    JOptionPane.showOptionDialog(aParent, sMessage, sTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, null);
  }
  
  /**
   * Warn- und Informationsmeldungen 
   * @param aParent
   * @param aUserException
   * @param aHelpChapter 
   * @param aErrorCode
   * @param aMessageType 
   */
  public static void showMessage(Component aParent, UserException aUserException, Help.Chapter aHelpChapter, String aErrorCode, int aMessageType ) {
    String sTitle= "";
    if (aMessageType == JOptionPane.INFORMATION_MESSAGE) {
      sTitle = Trans.v("Information");
    } else if (aMessageType == JOptionPane.WARNING_MESSAGE) {
      sTitle = Trans.v("Warnung");
    } else {
      // Any message type other than information or warning is shown as an error.
      aMessageType = JOptionPane.ERROR_MESSAGE;
      sTitle = Trans.v("Fehler");
    }
    sTitle += " " + getTitle(aErrorCode, aUserException);
    String sMessage = getMessage(aUserException.generateHeaderText(aErrorCode), aUserException.generateErrorText(aErrorCode), aUserException.generateSolutionText(aErrorCode));
    if (PS4Gui.isPolysunInsideMode()) {
      sLog.warning(sTitle + ": " + sMessage);
      return;
    }
    JButton sHelpBtn = new JButton(Trans.v("Hilfe")); 
    sHelpBtn.setName("btnHelp");
    Help.attachHelp(sHelpBtn, aHelpChapter);
    JButton sOnlineHelp = getHelpButton(aErrorCode);
    // The button order is online help, chapter help, then OK.
    Object[] options = {sOnlineHelp, sHelpBtn, Trans.v("OK")};
    JOptionPane.showOptionDialog(defineParent(aParent), sMessage, sTitle, JOptionPane.DEFAULT_OPTION, aMessageType, null, options, null);
  }

  /**
   * Warn- und Informationsmeldungen 
   * @param aParent
   * @param aMessage
   * @param aTitle
   * @param aMessageType 
   */
  public static void showMessage(Component aParent, String aMessage, String aTitle, int aMessageType ) {
    if (PS4Gui.isPolysunInsideMode()) {
      sLog.warning(aTitle + ": " + aMessage);
      return;
    }
    JOptionPane.showMessageDialog(aParent, aMessage, aTitle, aMessageType);
  }

  /**
   * Meldungsausgabemit Knöpfen
   * @param aParent
   * @param aMessage
   * @param aTitle
   * @param aButtons 
   * @param aMessageType
   */
  public static void showMessage(Component aParent, String aMessage, String aTitle, JButton[] aButtons, int aMessageType ) {
	  showMessage(aParent, aMessage, aTitle, aButtons, aMessageType, "OK");
  }
  
  /**
   * Meldungsausgabemit Knöpfen
   * @param aParent
   * @param aMessage
   * @param aTitle
   * @param aButtons 
   * @param aMessageType
   * @param closeText
   */
  public static void showMessage(Component aParent, String aMessage, String aTitle, JButton[] aButtons, int aMessageType, String closeText) {
      if (PS4Gui.isPolysunInsideMode()) {
        sLog.warning(aTitle + ": " + aMessage);
        return;
      }
      // The close text is translated and always added as the last option. aButtons must not be
      // null.
      Object[] options = new Object[aButtons.length+1];
      for (int i = 0; i < aButtons.length; ++i) {
        options[i] = aButtons[i];
      }
      options[options.length-1] = Trans.v(closeText);
      JOptionPane.showOptionDialog(aParent, aMessage, aTitle, JOptionPane.DEFAULT_OPTION, aMessageType, null, options, null);
    }

  /**
   * Eine Eingabe anfordern
   * @param aParent
   * @param aTitle
   * @param aMessage
   * @param aInitialValue 
   * @return Eingabe
   */
  public static String showInputDialog(Component aParent, String aTitle, String aMessage, String aInitialValue) {
    return (String) JOptionPane.showInputDialog(aParent, aMessage, aTitle, JOptionPane.QUESTION_MESSAGE, null, null, aInitialValue);
  }

  /**
   * Checkbox ausgabe
   * @param aParent
   * @param aMessage
   * @param aTitle
   * @param aCheckBoxes 
   * @param aType JOptionPane.YES_NO_OPTION
   * @return 
   */
  public static int showOptionDialog(Component aParent, String aMessage, String aTitle, JCheckBox[] aCheckBoxes, int aType) {
    JPanel sMsg = new JPanel();
    sMsg.setLayout(new BoxLayout(sMsg, BoxLayout.Y_AXIS));
    // aTitle becomes the label inside the panel and aMessage the window title. The return value is
    // the option index, or CLOSED_OPTION when the window is closed.
    sMsg.add(new JLabel(aTitle));
    for (int i = 0; i < aCheckBoxes.length; ++i) {
      sMsg.add(aCheckBoxes[i]);
    }
    return JOptionPane.showOptionDialog(aParent, sMsg, aMessage, aType, JOptionPane.QUESTION_MESSAGE, null, null, null);
  }
  
  /**
   * Optionsdialog mit kombinierten check/radio Buttons
   * @param aParent
   * @param aMessage
   * @param aTitle
   * @param aCheckBoxes 
   * @param aRadioButtonsTitle
   * @param aRadioButtons
   * @return 
   */
  public static int showOptionDialog(Component aParent, String aMessage, String aTitle, JCheckBox[] aCheckBoxes, String aRadioButtonsTitle, JCheckBox[] aRadioButtons) {
    JPanel sMsg = new JPanel();
    sMsg.setLayout(new BoxLayout(sMsg, BoxLayout.Y_AXIS));
    sMsg.add(new JLabel(aTitle));
    for (int i = 0; i < aCheckBoxes.length; ++i) {
      sMsg.add(aCheckBoxes[i]);
    }
    sMsg.add(new JLabel(aRadioButtonsTitle));
    // These JCheckBoxes are not put into a ButtonGroup, so several can be selected at once.
    for (int i = 0; i < aRadioButtons.length; ++i) {
      sMsg.add(aRadioButtons[i]);
    }
    return JOptionPane.showOptionDialog(aParent, sMsg, aMessage, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
  }

  /**
   * Optionsdialog mit radios
   * @param aParent
   * @param aMessage
   * @param aTitle
   * @param aRadioButtons 
   * @return 
   */
  public static int showOptionDialog(Component aParent, String aMessage, String aTitle, JRadioButton[] aRadioButtons) {
    JPanel sMsg = new JPanel();
    sMsg.setLayout(new BoxLayout(sMsg, BoxLayout.Y_AXIS));
    sMsg.add(new JLabel(aTitle));
     
    // The ButtonGroup makes the radio buttons mutually exclusive. Null entries are skipped.
    ButtonGroup sButtonGroup = new ButtonGroup();
    for (int i = 0; i < aRadioButtons.length; ++i) {
      if (aRadioButtons[i] != null) {
        sMsg.add(aRadioButtons[i]);
        sButtonGroup.add(aRadioButtons[i]);
      }
    }
    
    return JOptionPane.showOptionDialog(aParent, sMsg, aMessage, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
  }

  /**
   * Optionsdialog mit radios
   * @param aParent
   * @param aMessage
   * @param aTitle
   * @param aRadioButtons 
   * @param aLabel1
   * @param aInputField1
   * 
   * @return 
   */
  public static int showOptionDialog(Component aParent, String aMessage, String aTitle, JRadioButton[] aRadioButtons, JLabel aLabel1, JTextField aInputField1) {
    JPanel sMsg = new JPanel();
    sMsg.setLayout(new BoxLayout(sMsg, BoxLayout.Y_AXIS));
    sMsg.add(new JLabel(aTitle));
     
    ButtonGroup sButtonGroup = new ButtonGroup();
    for (int i = 0; i < aRadioButtons.length; ++i) {
      if (aRadioButtons[i] != null) {
        sMsg.add(aRadioButtons[i]);
        sButtonGroup.add(aRadioButtons[i]);
      }
    }
    sMsg.add(aLabel1);
    sMsg.add(aInputField1);
    
    return JOptionPane.showOptionDialog(aParent, sMsg, aMessage, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
  }
  
  /**
   * Abfrage Dialog.
   * 
   * @param aParent Parent
   * @param aTitle Rahmentext
   * @param aMessage Anfangstext
   * @param aChapter Hilfe kapitel
   * @return YES_OPTION bei OK, sonst CANCEL_OPTION.
   */
  public static int showConfirmDialog(Component aParent, String aTitle, String aMessage, Help.Chapter aChapter) {
    JButton sHelpBtn = new JButton(Trans.v("Hilfe")); 
    sHelpBtn.setName("btnHelp");
    Help.attachHelp(sHelpBtn, aChapter);
    Object[] options = {sHelpBtn, Trans.v("OK"), Trans.v("Abbrechen")};
    int ret = JOptionPane.showOptionDialog(aParent, aMessage, aTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null);
    // The options are {help, OK, Abbrechen} and showOptionDialog returns the index of the chosen
    // option, so OK comes back as 1, which equals NO_OPTION. Any other result, including the help
    // button (0), cancel (2) or closing the window (-1), is reported as CANCEL_OPTION.
    if (ret == JOptionPane.NO_OPTION) {
      return JOptionPane.YES_OPTION;
    }
      
    return JOptionPane.CANCEL_OPTION;
  }
  
  /**
   * Kommentarfelddialog (für PS4) 
   * @param aParent
   * @param aTitle
   * @param aMessage
   * @param aCaptionText 
   * @return aCaptionText 
   */
  public static String showCommentDialog(JFrame aParent, String aTitle, String aMessage, String aCaptionText) {
    JPanel sMsg = new JPanel();
    JLabel sLbl = new JLabel(aMessage);
    sLbl.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    JScrollPane sJsp = new JScrollPane();
    sJsp.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    sJsp.setName("scpText");
    JTextArea sJtaDescription = new JTextArea(aCaptionText);
    sJtaDescription.setName("tarText");
    sJtaDescription.setColumns(30);
    sJtaDescription.setRows(5);
    sMsg.setLayout(new BoxLayout(sMsg, BoxLayout.Y_AXIS));
    sMsg.add(sLbl);
    sMsg.add(sJsp);
    sJsp.getViewport().add(sJtaDescription);
    int sRetVal = JOptionPane.showOptionDialog(aParent, sMsg, aTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
    // The edited text is returned only on OK. Cancel or closing returns null.
    if (sRetVal == JOptionPane.OK_OPTION) {
      return sJtaDescription.getText();
    }
    return null; 
  }

  /**
   * Holt den Sub-Button
   * @return knopf 
   */
  public static JButton getSubscriptionButton() {
    Hashtable<String, String> sLic = LicenseCheck.getLicenseInfo(PS4Gui.getUserId()+"");
    // Returns null when there is no license info for the current user.
    if (sLic != null) {
      return getSubscriptionButton(sLic);
    }
    return null;
  }

  /**
   * Holt den Upgrade-Button
   * @return knopf 
   */
  public static JButton getUpgradeButton() {
    Hashtable<String, String> sLic = LicenseCheck.getLicenseInfo(PS4Gui.getUserId()+"");
    if (sLic != null) {
      return getUpgradeButton(sLic);
    }
    return null;
  }
  
  /**
   * Holt den Sub-Button
   * @param aLic 
   * @return knopf 
   */
  public static JButton getSubscriptionButton(Hashtable<String, String> aLic) {
    // aLic must contain "userID".
    return getLinkButton(Trans.v("Order_subscription"), Links.getLink(0, aLic.get("userID"), LicenseCheck.getUserIdSecurityId(aLic.get("userID"))));
  }

  /**
   * Holt den Upgradebutton
   * @param aLic 
   * @return 
   */
  public static JButton getUpgradeButton(Hashtable<String, String> aLic) {
    return getLinkButton(Trans.v("Buy_upgrade"), Links.getLink(0, aLic.get("userID"), LicenseCheck.getUserIdSecurityId(aLic.get("userID"))));
  }
  
  /**
   * JLabel mit mehrzeiligem Tooltip
   * @param aText 
   * @return newJLabel
   */
  public static JLabel newLabelMultiLineToolTip(String aText) {
    return new JLabel(aText) {
      private static final long serialVersionUID = 8901562621885195886L;

      // Tooltips of this component use MultiLineToolTip, so they can show several lines.
      public JToolTip createToolTip() {
        return new MultiLineToolTip();
      }
    };
  }

  /**
   * TextField mit mehrzeiligem Tooltip
   * @param aText 
   * @return new Mono-/multiline TextField
   */
  public static JTextField newTextFieldMultiLineToolTip(String aText) {
    return new JTextField(aText) {
      private static final long serialVersionUID = -2255756685071812299L;

      public JToolTip createToolTip() {
        return new MultiLineToolTip();
      }
    };
  }

  /**
   * ComboBox mit mehrzeiligem Tooltip
   * @return new Mono-/multiline ComboBox
   */
  public static JComboBox newComboBoxMultiLineToolTip() {
    JComboBox aCb = new JComboBox() {
      private static final long serialVersionUID = 1L;

      public JToolTip createToolTip() {
        return new MultiLineToolTip();
      }
    };
    // The fixed preferred size is 160 x 19 px.
    aCb.setPreferredSize(new Dimension(160, 19));
    return aCb;
  }
  
  /**
   * Läd ein Bild, wartet dann bis es vollständig geladen ist.
   * @param aFileName Bildfile
   * @param aComponent ObserverComponent
   * @return Image object of loaded file
   */
  public static Image loadImageFromFile(String aFileName, Component aComponent) {
    Image aImg = Toolkit.getDefaultToolkit().getImage(aFileName);
    try {
      MediaTracker sMt = new MediaTracker(aComponent);
      sMt.addImage(aImg, 0);
      // Toolkit loads images asynchronously, and the MediaTracker blocks until loading has
      // finished. On failure the image is still returned, possibly incomplete.
      sMt.waitForID(0);
    } catch (Exception e) { 
      sLog.severe("Bild konnte nicht über MediaTracker geladen werden: " + aFileName);
    }  
    return aImg;
  }
  
  /**
   * Lädt ein Bild via ClassLoader und gibt ein ImageIcon zurück.
   * 
   * @param aFileName Bildfile
   * @return image
   */
  public static ImageIcon loadImageIcon(String aFileName) {
    URL sImgUrl = ClassLoader.getSystemResource(aFileName);
    ImageIcon sIcon = null;

    // Never returns null: a missing or broken image gives an empty ImageIcon.
    if (sImgUrl != null) {
      try {
        sIcon = new ImageIcon(sImgUrl);
      } catch (Exception e) {
        sLog.severe("Bild konnte nicht geladen werden: " + aFileName);
        sIcon = new ImageIcon();
      }
    } else {
      sLog.severe("Bild nicht vorhanden: " + aFileName);
      sIcon = new ImageIcon();
    }

    return sIcon;
  }
  
  /**
   * Lädt ein File via ClassLoader und gibt ein File zurück.
   * 
   * @param aFileName File
   * @return File
   */
  public static File loadFile(String aFileName) {
    File sFile = null;
    try {
      // A missing resource, or one that is not a plain file such as a jar entry, throws inside the
      // try, so null is returned.
      URI sUrl = ClassLoader.getSystemResource(aFileName).toURI();
      if(sUrl != null) {
        sFile = new File(sUrl);
      }
    } catch (Exception e) {
      sLog.severe("Could not load File: " + aFileName);
    }
    return sFile;
  }
  
  /**
   * Lädt ein Bild via ClassLoader
   * 
   * @param aFileName Bildfile
   * @return image
   */
  public static Image loadImage(String aFileName) {
    // Only a null name returns null. Other failures give an empty image.
    if(aFileName == null) {
      return null;
    }
    return loadImageIcon(aFileName).getImage();
  }
  
  /**
   * Lädt ein Bild via ClassLoader und wartet bis das Bild vollständig geladen wurde
   * 
   * @param aFileName Bildfile
   * @param aComponent ObserverComponent
   * @return image
   */
  public static Image loadImage(String aFileName, Component aComponent) {
    URL sImgUrl = ClassLoader.getSystemResource(aFileName);
    Image sImg = null;

    if (sImgUrl != null) {
      try {

        sImg = new ImageIcon(sImgUrl).getImage();
      } catch (Exception e) {
        sLog.severe("Bild konnte nicht geladen werden: " + aFileName);
        sImg = new ImageIcon().getImage();
      }
    } else {
      sLog.severe("Bild nicht vorhanden: " + aFileName);
      sImg = new ImageIcon().getImage();
    }

    try {
      MediaTracker sMt = new MediaTracker(aComponent);
      sMt.addImage(sImg, 0);
      sMt.waitForID(0);
    } catch (Exception e) { 
      sLog.severe("Bild konnte nicht über MediaTracker geladen werden: " + aFileName);
    }  

    return sImg;
  }

  /**
   * Gibt ein neu skaliertes Bild zurück.
   * 
   * @param aImg Image
   * @param aHeight Wanted max. Height
   * @param aWidth Wanted max. Width
   * @return image
   */
  public static ImageIcon scaleReportImage(ImageIcon aImg, float aHeight, float aWidth) {
    float sMaxWidth = aWidth;
    float sMaxHeight = aHeight;
    float sScaleFactor = 1f;

    // A null image is returned as null.
    if (aImg != null) {
      // The height/width ratios decide which side limits the scale. Example: a 200x100 image
      // (ratio 0.5) with a 50 high by 200 wide target (ratio 0.25) is limited by height, 50/100 =
      // 0.5, giving 100x50. Smaller images are scaled up.
      float sOriginalImageRatio = (float)aImg.getIconHeight()/(float)aImg.getIconWidth();
      float sTargetImageRadio = sMaxHeight/sMaxWidth;

      if (sOriginalImageRatio > sTargetImageRadio) {
        sScaleFactor = sMaxHeight/(float)aImg.getIconHeight();
      } else {
        sScaleFactor = sMaxWidth/(float)aImg.getIconWidth();
      }

      aImg = new ImageIcon(aImg.getImage().getScaledInstance((int)(aImg.getIconWidth()*sScaleFactor), (int)(aImg.getIconHeight()*sScaleFactor), Image.SCALE_SMOOTH));
    }

    return aImg;
  }

  /**
   * Speichert ein Image als JPG.
   * @param aFile
   * @param aImg
   */
  public static void saveImageAsJPG(File aFile, ImageIcon aImg) {
    saveImage(aFile, aImg, "jpg");
  }

  /**
   * Speichert ein Image als Png.
   * @param aFile
   * @param aImg
   */
  public static void saveImageAsPng(File aFile, ImageIcon aImg) {
    saveImage(aFile, aImg, "png");
  }

  /**
   * Speichert Image mit bestimmtem Type auf Platte.
   * @param aFile
   * @param aImg
   * @param aImageType 
   */
  public static void saveImage(File aFile, ImageIcon aImg, String aImageType) {
    // Images with no width or height are not written.
    if (aImg != null && aImg.getIconHeight() > 0 && aImg.getIconWidth() > 0) {
      // TYPE_INT_RGB has no alpha, so transparent areas come out black. Write errors are only
      // printed.
      BufferedImage sImg = new BufferedImage(aImg.getIconWidth(), aImg.getIconHeight(), BufferedImage.TYPE_INT_RGB);
      sImg.getGraphics().drawImage(aImg.getImage(), 0, 0, aImg.getImageObserver());
      try {
        javax.imageio.ImageIO.write(sImg, aImageType, aFile);
      } catch (IOException e) {
        e.printStackTrace();
      }
      new ImageIcon(aFile.getAbsolutePath());
    }
  }
  
  /**
   * Encodes an Image as Base64 with the provided Type
   * @param aImg
   * @param aImageType
   * @return Base64 encoded image
   * @throws IOException
   */
  public static String encodeImageBase64(ImageIcon aImg, String aImageType) throws IOException {
    // aImg needs a positive width and height, since BufferedImage rejects 0 and below.
    BufferedImage sImg = new BufferedImage(aImg.getIconWidth(), aImg.getIconHeight(), BufferedImage.TYPE_INT_RGB);
    sImg.getGraphics().drawImage(aImg.getImage(), 0, 0, aImg.getImageObserver());
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(sImg, aImageType, byteArrayOutputStream);
    byte[] sSize = byteArrayOutputStream.toByteArray();
    // MIME form: lines of 76 characters, as the former sun.misc encoder wrote them.
    String sImgBase64 = Base64.getMimeEncoder().encodeToString(sSize); 
    return sImgBase64;
  }
  
  /**
   * Setzt den Dialog dezent neben das Paren Fenster.
   * @param aParent
   * @param aDialog
   */
  public static void setDialogLoction(Window aParent, JDialog aDialog) {
    int aX = aParent.getX() + 50;
    int aY = aParent.getY() + 50;
    final Dimension aWindowSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The dialog is placed 50 px right of and below the parent, then pulled back inside the
    // default screen size and kept at 0 or more. Example: parent x 1800, dialog 300 wide, screen
    // 1920: 1850 + 300 > 1920, so x becomes 1620.
    if (aX + aDialog.getWidth() > aWindowSize.getWidth()) {
      aX = (int)aWindowSize.getWidth() - aDialog.getWidth();
    }
    if (aY + aDialog.getHeight() > aWindowSize.getHeight()) {
      aY = (int)aWindowSize.getHeight() - aDialog.getHeight();
    }
    aX = Math.max(aX, 0);
    aY = Math.max(aY, 0);
    aDialog.setLocation(aX, aY);
  }
  
  /**
   * Gibt den kurzen Wochentagnamen zurück
   * @param i Wochentag (1 = Montag ... 7 = Sonntag)
   * @return Tagname
   */
  private static String[] sDays = null;
  private static Locale sLastLocaleDay = null;
  /**
   * Days are 1 = Monday to 7 = Sunday. Other values throw ArrayIndexOutOfBoundsException.
   */
  public static String getShortDayName(int i) {
    // The cache is rebuilt when Locale.getDefault() returns a different object, compared by
    // identity.
    if (sDays == null || sLastLocaleDay != Locale.getDefault()) {
      sLastLocaleDay = Locale.getDefault();
      DateFormatSymbols sDfs = new DateFormatSymbols(Locale.getDefault());
      sDays = new String[7];
      
      sDays[0] = sDfs.getShortWeekdays()[Calendar.MONDAY];
      sDays[1] = sDfs.getShortWeekdays()[Calendar.TUESDAY];
      sDays[2] = sDfs.getShortWeekdays()[Calendar.WEDNESDAY];
      sDays[3] = sDfs.getShortWeekdays()[Calendar.THURSDAY];
      sDays[4] = sDfs.getShortWeekdays()[Calendar.FRIDAY];
      sDays[5] = sDfs.getShortWeekdays()[Calendar.SATURDAY];
      sDays[6] = sDfs.getShortWeekdays()[Calendar.SUNDAY];
    }
    return sDays[i-1];
  }
  
  /**
   * @param i Monat
   * @return the name of the i-th month.
   */
  private static String[] sMonths = null;
  private static String[] sShortMonths = null;
  private static Locale sLastLocaleMonth = null;
  /**
   * i runs from 1 = January to 12.
   */
  public static String getMonthName(int i) {
    if (sMonths == null || sLastLocaleMonth != Locale.getDefault()) {
      sLastLocaleMonth = Locale.getDefault();
      DateFormatSymbols sDfs = new DateFormatSymbols(Locale.getDefault());
      sMonths = new String[12];
      sMonths = sDfs.getMonths();
    }
    return sMonths[i-1];
  }

  /**
   * @param i Monat
   * @return the name of the i-th short month.
   */
  public static String getShortMonthName(int i) {
    if (sShortMonths == null || sLastLocaleMonth != Locale.getDefault()) {
      sLastLocaleMonth = Locale.getDefault();
      DateFormatSymbols sDfs = new DateFormatSymbols(Locale.getDefault());
      sShortMonths = new String[12];
      sShortMonths = sDfs.getShortMonths();
    }
    // 0 gives the translated "Jahr" instead of a month.
    return i == 0 ? Trans.v("Jahr") : sShortMonths[i-1];
  }

  /**
   * Prüft ob ein File die gegebene Extension hat.
   * 
   * @param aFile File mit allfälliger Extension
   * @param aExtension Extension (ohne Punkt)
   * @param aForLoad For load
   * @return Neues File mit der Extension
   */
  public static File checkFileExtension(File aFile, String aExtension, boolean aForLoad) {
    File aFile_ext = null;

    // The extension check ignores case. Example: "report" with "pdf" becomes "report.pdf", and
    // "REPORT.PDF" is kept.
    if (!aFile.getName().toLowerCase().endsWith("." + aExtension.toLowerCase())) {
      aFile_ext = new File(aFile.getAbsolutePath() + "." + aExtension);
    } else {
      aFile_ext = aFile;
    }
    
    File aResult = null;

    // For loading, the file as given wins, then the one with the extension. If neither exists, the
    // given file is returned anyway.
    if (aForLoad) {
      if (aFile.exists()) {
        aResult = aFile;
      } else if (aFile_ext.exists()) {
        aResult = aFile_ext;
      } else {
        aResult = aFile;
      }
    } else {
      if (aFile_ext.exists()) {
        int res = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(),
            replaceString(Trans.v("Die_Datei_#1_existiert_bereits."), "#1", "'" + aFile_ext.getAbsolutePath() + "'") + "\n" + Trans.v("Soll_die_Datei_ueberschrieben_werden?"),
            Trans.v("Speichern"),
            JOptionPane.YES_NO_OPTION);
        // For saving, declining the overwrite prompt returns null.
        if (res != JOptionPane.YES_OPTION) {
          aFile_ext = null;
        }
      }
      aResult = aFile_ext;
    }
   
    return aResult;
  }

  /**
   * Öffnet einen Browser mit uarl als Ziel
   * @param aUrl
   * @param aCreateTempFile 
   * @return true wenn ok false wenns nicht geklappt hat.
   */
  public static boolean openBrowser(String aUrl, boolean aCreateTempFile) {
    boolean sSuccess = true;
    try {
      Desktop sDesktop = Desktop.getDesktop();
      // With aCreateTempFile set, aUrl is a local path that is opened through cmd with backslashes
      // turned into slashes. Otherwise it is passed to Desktop.browse as a URI.
      if (aCreateTempFile) {
        File sTemp = new File(aUrl);
        String sCanonicalPath = ""; 
        sCanonicalPath = "\"" + sTemp.getCanonicalPath().replace('\\', '/') + "\"";
        new ProcessBuilder("cmd", "/c", sCanonicalPath).start();
      } else {
        sDesktop.browse(new URI(aUrl));
      }
    } catch (Exception e) {
      Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.BROWSER_ERROR), "##2230");
      sLog.severe("Browser konnte nicht gestartet werden: " + aUrl + "\n" + Swinger.getStackTraceString(e));
      sSuccess = false;
    }
    return sSuccess;
  }

  /**
   * Gets the index for the object in the array.
   * If the object does not exist, -1 is returned.
   * If more than one objects exist the index of the first object found is returned.
   * @param aArray Array to check in.
   * @param aObj Object to check with.
   * @return index, -1: if not existing.
   * 
   */
  public static int getIndexOf(Object[] aArray, Object aObj) {
    if (aArray == null) {
      return -1;
    }
    
    // Null is matched by identity and any other object by equals. The first match wins.
    if (aObj == null) {
      for (int i = 0; i < aArray.length; ++i) {
        if (aArray[i] == null) {
          return i; 
        }
      }
    } else {
      for (int i = 0; i < aArray.length; ++i) {
        if (aObj.equals(aArray[i])) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Generates stack trace so that line number with exception is shown.
   * @param aEx Exception
   * @return Exception stack as string
   */
  public static String getStackTraceString(Exception aEx) {
    StringBuffer sMsg = new StringBuffer();
    StackTraceElement[] sElts = aEx.getStackTrace();
    sMsg.append(aEx.toString()).append(" @").append("\n");
    for (int i = 0; i < sElts.length; ++i) {
      sMsg.append("                                                                    ");
      sMsg.append(sElts[i].getClassName()).append(".");
      sMsg.append(sElts[i].getMethodName()).append("(");
      sMsg.append(sElts[i].getFileName()).append(":");
      sMsg.append(sElts[i].getLineNumber()).append(")");
      // No newline follows the last frame. Causes are not included.
      if (i != sElts.length -1) {
        sMsg.append("\n");
      }
    }
    return sMsg.toString();
  }

  /**
   * Maximale Pixelmasse einhalten für den gegebenen String
   * @param aString
   * @param aPixelsMax
   * @param aFm FontMetric
   * @return der auf die maximale Breite gekürzte String
   */
  public static String shortenString(String aString, int aPixelsMax, FontMetrics aFm) {
    // A null string or a negative pixel limit returns the input unchanged. aFm must not be null.
    if (aString == null || aPixelsMax < 0) {
      return aString;
    }

    int sIndexStart = 0;
    int sIndexEnd = 0;
    // The first separator is searched from index 2, so one at position 0 or 1 is skipped.
    // Everything up to and including the separator found stays as a fixed prefix; if none is
    // found, the prefix is empty.
    int sStartIndexEnd = aString.indexOf(System.getProperty("file.separator"), 2);
    sIndexStart = sStartIndexEnd+1;
    sIndexEnd = sStartIndexEnd+1;

    while (aFm.stringWidth(aString) > aPixelsMax) {
      // Each pass replaces the directories after the prefix with "..". The search starts 3
      // characters past the prefix so it steps over the ".." and its separator. Example with "\":
      // "C:\aa\bb\cc\f.txt" becomes "C:\..\cc\f.txt", then "C:\..\f.txt", and only then falls
      // through to character truncation.
      sStartIndexEnd = aString.indexOf(System.getProperty("file.separator"), sIndexStart+3);

      if (sStartIndexEnd != -1) {
        aString = aString.substring(0, sIndexEnd) + ".." + aString.substring(sStartIndexEnd, aString.length());
      } else {
        // With no separator left, characters are cut from the end until the width fits. Strings of
        // 4 characters or fewer are returned as they are. Longer ones get their last 3 characters
        // replaced by "...", and the outer loop measures the result again.
        while (aFm.stringWidth(aString) > aPixelsMax) {
          aString = aString.substring(0, aString.length()-1);
        }
        if (aString.length() <= 4) {
          return aString;
        }
        aString = aString.substring(0, aString.length()-3) + "...";
      }
    }

    return aString;
  }
  
  /**
   * Gibt eine Adler32-Checksumme für gegebenes File zurück.
   * @param aFile File Name des Files.
   * @return Checksum
   * 
   */
  public static long getFileChecksum(File aFile) {
    long sChecksum = 0L;
    try {
      // The ".jar" match is case sensitive. Every other file is checksummed byte for byte.
      if (aFile.getName().endsWith(".jar")) { // Für Jars über den Inhalt aller Einträge
        Adler32 aAdler32= new Adler32();
        JarInputStream sJis = new JarInputStream(new FileInputStream(aFile));
        JarEntry sJe = sJis.getNextJarEntry();
        // JarInputStream consumes the manifest separately, so only entry contents, read in archive
        // order, go into the checksum. Entry names do not.
        while (sJe != null) {
          byte[] sBb = new byte[1024];
          int sLength = 0;
          while ((sLength = sJis.read(sBb))>0) {
            aAdler32.update(sBb, 0, sLength);
          }
          sJe = sJis.getNextJarEntry();
        }
        sChecksum = aAdler32.getValue();
        sJis.close();
      } else {
        CheckedInputStream sCs = new CheckedInputStream(new FileInputStream(aFile), new Adler32());
        byte[] sFoo = new byte[1024];
        while (sCs.read(sFoo) > 0) {
          // die Checksumme wird beim Lesen berechnet
        }
        sChecksum = sCs.getChecksum().getValue();
        sCs.close();
      }
    } catch (Exception ex) {
      sLog.severe("Das File " + aFile + " existiert nicht oder kann nicht gelesen werden.");
    }
    return sChecksum;
  }

  /**
   * Prüft die Intergrität eines Files
   * @param aFile
   * @param aChecksum 
   * @return true wenn in Ordnung, sonst false
   */
  public static boolean checkFileIntegrity(File aFile, long aChecksum) {
    return (getFileChecksum(aFile) == aChecksum);
  }
  
  /**
   * Scant ein und adiert Dateinamen zu einer Liste.
   * @param aBasedir Dir zum scannen
   * @param aFiles Zusätzliche Filelist
   * @param aExtension Filtered Extension.
   */
  public static void scanDirectory(File aBasedir, List<File> aFiles, String aExtension) {
    String[] sList = aBasedir.list();
    if ((sList == null) || (sList.length < 1)) {
      return;
    }
    for (int i=0; i<sList.length; ++i) {
      File sNewfile = new File(aBasedir, sList[i]);
      if (sNewfile.isDirectory()) {
        scanDirectory(sNewfile, aFiles, aExtension);
      } else {
        // Matching is by suffix and case sensitive. A null or empty extension adds every file.
        // Subdirectories are searched recursively, and results are appended to aFiles.
        if (aExtension != null && aExtension.length() > 0) {
          if (sNewfile.getName().endsWith(aExtension)) {
            aFiles.add(sNewfile);
          }
        } else {
          aFiles.add(sNewfile);
        }
      }
    }
  }

  /**
   * Ersetzt in gegebenem Str alle Ocurrences von aWhat durch aToWhat.
   * @param aOrgStr
   * @param aWhat
   * @param aToWhat 
   * @return ersetzten String
   */
  public static String replaceString(String aOrgStr, String aWhat, String aToWhat) {
    // aOrgStr must not be null because its length is read before any check. A null or empty aWhat
    // returns the input, and a null aToWhat counts as "".
    final int sInputLen = aOrgStr.length();
    
    // Optimized for oldString.length() == replacement.length()
    if (aWhat == null || aWhat.length() == 0) {
      return aOrgStr;
    }
    int sOldLen = aWhat.length();
    if (aToWhat == null) {
      aToWhat = "";
    }
    int sReplacementLen = aToWhat.length();
    // Equal sizes keep the length of the string unchanged.
    int sBufLen;
    // The buffer size is only a capacity hint. Example: "a.b.c" with "." replaced by "--" has 2
    // occurrences, so the size is 5 - (1 - 2) * 2 = 7, the length of "a--b--c".
    if (sOldLen == sReplacementLen) {
      sBufLen = sInputLen;
    } else {
      // Find out how many occurrences of oldString we have to replace.
      int sOccurrences = 0;
      int i = 0;
      while (((i = aOrgStr.indexOf(aWhat, i)) != -1)) {
        ++sOccurrences;
        i = i + sOldLen;
      }
      if (sOccurrences == 0) {// Short circuit for no replacements
        return aOrgStr;
      }
      // The size of the new buffer.
      sBufLen = sInputLen - ((sOldLen - sReplacementLen) * sOccurrences);
    }

    // Replace the occurrences with the replacement.
    int i = 0;
    i = aOrgStr.indexOf(aWhat, i);
    if (i == -1) {// Short circuit as the old string wasn't found.
      return aOrgStr;
    }
    StringBuffer sBuf = new StringBuffer(sBufLen);
    int sPosition = 0;
    // Matches do not overlap and are found left to right: "aaa" with "aa" replaced by "X" gives
    // "Xa".
    while (i != -1) {
      sBuf.append(aOrgStr.substring(sPosition, i));
      sBuf.append(aToWhat);
      i = i + sOldLen;
      sPosition = i;
      i = aOrgStr.indexOf(aWhat, i);
    }
    sBuf.append(aOrgStr.substring(sPosition, sInputLen));
    return sBuf.toString();
  } 

  /**
   * Ersetzt in gegebenem Str alle Ocurrences von aWhat durch aToWhat. Ersetzt dann das nächste....
   * @param aOrgStr
   * @param aWhat
   * @param aToWhat
   * @param aWhat2
   * @param aToWhat2
   * @return Gibt String("replaceString(replaceString(String(aOrgStr, aWhat, aToWhat), aWhat2, aToWhat2)") zurück
   */
  public static String replaceString(String aOrgStr, String aWhat, String aToWhat, String aWhat2, String aToWhat2) {    
    return replaceString(replaceString(aOrgStr, aWhat, aToWhat), aWhat2, aToWhat2);
  }

  /**
   * Ersetzt in gegebenem Str alle Ocurrences von aWhat durch aToWhat. Ersetzt dann das nächste....
   * @param aOrgStr
   * @param aWhat
   * @param aToWhat
   * @param aWhat2
   * @param aToWhat2
   * @param aWhat3
   * @param aToWhat3
   * @return Gibt String("replaceString(replaceString(String(replaceString(aOrgStr, aWhat, aToWhat), aWhat2, aToWhat2), aWhat3, aToWhat3)") zurück
   */
  public static String replaceString(String aOrgStr, String aWhat, String aToWhat, String aWhat2, String aToWhat2, String aWhat3, String aToWhat3) {    
    return replaceString(replaceString(aOrgStr, aWhat, aToWhat, aWhat2, aToWhat2), aWhat3, aToWhat3);
  }
  
  /**
   * Acessability von A nach B kopieren
   * @param aFrom
   * @param aTo 
   */
  public static void copyAccessability(JComponent aFrom, JComponent aTo) {
    if (aFrom != null && aTo != null) {
      aTo.setEnabled(aFrom.isEnabled());
      // The target is visible only if the source is visible and has a parent.
      aTo.setVisible(aFrom.isVisible() && aFrom.getParent() != null);
    }
  }

  /**
   * Makes sure a menu does not have 2 separators
   * @param aMenu 
   */
  public static void eliminateSeperators(JMenu aMenu) {
    int i = 0;
    int sContent = 0;
    // A separator stays visible only if at least one visible non-separator item comes before it
    // since the last separator. A leading separator or two in a row are hidden. A hidden separator
    // does not count as content.
    for (i = 0; i < aMenu.getMenuComponents().length; ++i) {
      if (aMenu.getMenuComponents()[i] instanceof JSeparator == true) {
        aMenu.getMenuComponents()[i].setVisible(sContent > 0);
        sContent = 0;
      } else if (aMenu.getMenuComponents()[i].isVisible() == true) {
        ++sContent;
      } else {
        // do nothing
      }
    }
  }

  /**
   * Makes sure a menu does not have 2 separators
   * @param aMenu 
   */
  public static void eliminateSeperators(JPopupMenu aMenu) {
    int i = 0;
    int sContent = 0;
    // Same rule as the JMenu variant, applied to the popup's components.
    for (i = 0; i < aMenu.getComponentCount(); ++i) {
      if (aMenu.getComponent(i) instanceof JSeparator == true) {
        aMenu.getComponent(i).setVisible(sContent > 0);
        sContent = 0;
      } else if (aMenu.getComponent(i).isVisible() == true) {
        ++sContent;
      } else {
        // do nothing
      }
    }
  }
  
  /**
   * Öffnet die Onlinehilfe.
   * 
   * @param aErrorCode ErrorCode
   * @return JButton mit Linkaufruf
   */
  public static JButton getHelpButton(final String aErrorCode) {
    JButton button = new JButton(Trans.v("Online-Hilfe"));
    button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // The error code loses its first two characters here too and must therefore have at least
        // 2.
        openBrowser(Links.getLink(3, "", "") + "&uid=" + PS4Gui.getUserId() + "&error=" + aErrorCode.substring(2), false);
      }
    });
    return button;
  }

  /**
   * Öffnet einen Link
   * @param aText
   * @param aLink Adresse
   * @return Button
   */
  public static JButton getLinkButton(String aText, final String aLink) {
    JButton button = new JButton(aText);
    button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        openBrowser(aLink, false);
      }
    });
    return button;
  }

  /**
   * Erstellt einen Knopf, der das gegebene File löscht.
   * @param fileName Beschriftung des Knopfs
   * @param fileToDelete 
   * @return deleteFileButton
   */
  public static JButton getDeleteButton(String fileName, final File fileToDelete) {
    JButton deleteFileButton = new JButton(fileName);
    deleteFileButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // The file is deleted without asking, and the result of delete is ignored.
        fileToDelete.delete();
      }
    });
    return deleteFileButton;
  }

  /**
   * Baut einen String mit der Fehler-Message
   * @param aHeaderText
   * @param aErrorText
   * @param aSolutionText
   * @return String mit der Fehler-Message
   */
  private static String getMessage(String aHeaderText, String aErrorText, String aSolutionText) {
    String sMessage = "<html>";
    // The header is always included, as "null" if missing. Texts are inserted as HTML without
    // escaping.
    sMessage += "<B>" + aHeaderText + "</B>";

    if (aErrorText != null) {
      sMessage += "<BR>" + aErrorText;
    }
   
    if (aSolutionText != null) {
      sMessage += "<BR>" + aSolutionText;
    }
   
    sMessage += "</html>";
    return sMessage;
  }

  /**
   * Erstellt Title für die Meldungsbox
   * @param aErrorCode Errorcode
   * @param aUserException UserException
   * @return Title der Meldungsbox
   */
  private static String getTitle(String aErrorCode, UserException aUserException) {
    String sTitle = "";
    if (aUserException != null) {
      // Error codes must have at least 2 characters because the first two are dropped. Example:
      // "##2230" gives a title starting with "2230", or "2230/<exception code>" when an exception
      // is given.
      sTitle = aErrorCode.substring(2) + "/" + aUserException.getErrorCode() + " - " + PS4Gui.getApplicationNameVersion(true, true, false);
    } else {
      sTitle = aErrorCode.substring(2) + " - " + PS4Gui.getApplicationNameVersion(true, true, false);
    }
    return sTitle;
  }

  /**
   * Prüft ob ein Parent vorhanden ist, falls nicht wird das Mainframe verwendet.
   * 
   * @param aParent Parent
   * @return gültiger parent (kann null sein)
   */
  private static Component defineParent(Component aParent) {
    Component sParent = null;

    if (aParent != null) {
      sParent = aParent;
    } else {
      // May still return null when there is no main frame.
      sParent = (PS4Gui.getMainframe() != null) ? PS4Gui.getMainframe() : null;
    }

    return sParent;
  }
  
  /**
   * Encodes a Simple String 
   * @param in
   * @return
   * @throws Exception 
   */
  public static String simpleEncode(String in) throws Exception {
	BCodec aTrans = new BCodec();
	String encoded = "";
	try {
		// BCodec writes the string as an RFC 1522 "B" encoded word.
		return aTrans.encode(in);
	} catch (EncoderException e) {
	  sLog.severe("Encoding of String: " + in + " failed" + Swinger.getStackTraceString(e));
	  throw new Exception("Could not encode String: " + in + " --> " + e.getMessage());
	}
  }
  
  /**
   * Decodes a simple encoded String
   * @param in
   * @return
   * @throws Exception 
   */
  public static String simpleDecode(String in) throws Exception {
	BCodec aTrans = new BCodec();
	String encoded = "";
	try {
		return aTrans.decode(in);
	} catch (DecoderException e) {
		sLog.severe(Swinger.getStackTraceString(e) + "");
		throw new Exception("Could not decode String: " + in + " --> " + e.getMessage());
	}
  }

  /**
   * Checks for the given folter all files for the requiered format(extension) and returns a list with this files. All other files are not considered
   * 
   * @param aFolderPath path name of the folder, where files are to check
   * @param aExtension String containing the extension of files, that have to be checked
   * @return list with all files in the given path having the extension
   * 
   */
  public static List<File> readFolder(String aFolderPath, String aExtension){
	  final File sFilterFolder = new File(aFolderPath);
      final String sFilterExtension = aExtension;
      List<File> sFiles = new ArrayList<File>();
      if (sFilterFolder.exists() && sFilterFolder.isDirectory()) {
          // wenn das Verzeichnis existiert
        // neues Dateifilterobjekt, das nur Dateien mit der gegebenen Extension aus dem Verzeichnis annimmt
        FilenameFilter sFilter = new FilenameFilter() {
          public boolean accept(File dir, String name)
          {
            return name.endsWith(sFilterExtension);
          }
        };
        // Liste mit den angewendeten (Filter) Files wird in sFilterList gespeichert
        File [] sFilterList = sFilterFolder.listFiles(sFilter);
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries. A
        // missing folder gives an empty ArrayList. The suffix match is case sensitive, and
        // subfolders are not searched.
        sFiles = Arrays.asList(sFilterList);
      }
      return sFiles;
  }
  
  public static void mailToSupport(String aMail) {
	try {
	    Desktop sDesktop = Desktop.getDesktop();
	    // Only failures are logged, and no dialog is shown.
	    sDesktop.mail(new URI("mailto:" + aMail + "?Subject=Support-UserID:" + PS4Gui.getUserId()));
	} catch (Exception e) {
		sLog.severe("Mail konnte nicht gestartet werden: " + aMail + "\n" + Swinger.getStackTraceString(e));
	}
  }
  
  public static boolean compareDate2Today(String aDate_Allowed_until, long aDays) {
	    boolean aResult = true;
	    long aExpirationDate = 0L;
	    long aToDate = 0L;
	
	     try {
	     	// If either date fails to parse, the remaining values stay 0 and the method returns
	     	// true.
	     	aExpirationDate = new SimpleDateFormat("yyyyMMdd").parse(aDate_Allowed_until).getTime() + aDays;
	     	// The format/parse round trip cuts today down to midnight, so only the calendar day is
	     	// compared.
	     	aToDate = new SimpleDateFormat("yyyyMMdd").parse(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()))).getTime();
			} catch (ParseException e) {
				Swinger.sLog.severe("Unparseable Date: " + aDate_Allowed_until + " -> " + Swinger.getStackTraceString(e));
			}
	     // The comparison is inclusive: a today equal to the limit still yields true.
	     if(!(aToDate > aExpirationDate)) {
	     	aResult = true; 	
	     }else{
	     	aResult = false;
	     }

	    return aResult;
  }
  
  
  /**
   * Returns an ArrayList of all HostIDs
   * HostIDs are represented by an array of int.
   * 
   * @return ArrayList of HostIDs
   */
  public static ArrayList<int[]> getHostIDListXXX() {
	ArrayList<int[]> sHostIDList = new ArrayList<int[]>();
	int MAC_ADDRESS_LENGTH = 6;
	Enumeration<?> sNetwokInterfaces = null;
	byte[] sMac;
	try {
		sNetwokInterfaces = NetworkInterface.getNetworkInterfaces();
		while(sNetwokInterfaces.hasMoreElements()) {
		   NetworkInterface sNetWorkInterface = (NetworkInterface) sNetwokInterfaces.nextElement();
		   sMac = sNetWorkInterface.getHardwareAddress();
		   if(sMac != null) {
		     int[] sMacInteger = new int[MAC_ADDRESS_LENGTH];
			 // Each byte is turned into its unsigned value 0..255 by way of a two-digit hex
			 // string. Addresses are expected to be at most 6 bytes long, and shorter ones leave
			 // zeros in the remaining slots.
			 for(int i = 0; i < sMac.length; i++){
				 String hexString = String.format("%02X", sMac[i]);
				 sMacInteger[i] = Integer.parseInt(hexString, 16);
			 }  
			 // One fixed address is left out of the list.
			 if(!(sMacInteger[0]==0&&sMacInteger[1]==83&&sMacInteger[2]==69&&sMacInteger[3]==0&&sMacInteger[4]==0&&sMacInteger[5]==0)) {
			   sHostIDList.add(sMacInteger);
			 }
		   }
		}
	} catch (SocketException e) {
		sLog.severe("Retrieve Networkaddress failed: " + getStackTraceString(e));
	}
    return sHostIDList;
  }
  
  public static String generateHtmlList(Collection<String> aCollection) {
	  // The items are not escaped, and the fragment has no enclosing html tags.
	  String aHtmlList = "<BR> <UL>"; 
	  for(String i : aCollection){
	      aHtmlList = aHtmlList + "<LI>" + i + "</LI>"; 
	  } 
	  aHtmlList = aHtmlList + "</UL>"; 
	  return 	aHtmlList; 
  }

	
	public static void executeFile(File fOpen) throws IOException {
		// zuerst über cmd öffnen, sonst über die Desktop API
		try {
			// cmd is tried first, and the Desktop API is used only if cmd cannot be started. The
			// quotes keep paths with spaces together.
			new ProcessBuilder("cmd", "/c", "\"" + fOpen.getAbsolutePath() + "\"").start();
		} catch (IOException e) {
			// Without Desktop support, the original IOException is logged and rethrown.
			if (!Desktop.isDesktopSupported()) {
				sLog.severe("Couldn't open the document '" + fOpen.getAbsolutePath() + "': "
						+ Swinger.getStackTraceString(e));
				throw e;
			}

			Desktop.getDesktop().open(fOpen);
		}
	}
  
  
  public static void openPDF(File aFilename, int aPage, int aZoom, boolean aShowNavigation) throws IOException {
	  	
	  final File sFilterFolder = aFilename;
	  	String sPath = sFilterFolder.getAbsolutePath();
	  	String sPage = "" + Math.max(aPage, 1);
		// The page is at least 1 and the zoom is clamped to 10..100. Example: page 0 and zoom 150
		// give "page=1&zoom=100".
		String sZoom = "" + Math.max(Math.min(aZoom, 100), 10);
		String sZoomArg = aShowNavigation ? "&pagemode=bookmarks" : "";
		String sParam = "\"page=" + sPage + "&zoom=" + sZoom + sZoomArg + "\"";
		int sResult = 1;
		try {
		
	    Process p;
		
			p = new ProcessBuilder("cmd", "/c", "start", "AcroRd32.exe", "/A", sParam, sPath ).start();
	        // waitFor waits for cmd, not the reader started with start. A non-zero exit code from
	        // cmd, or any exception, switches to executeFile.
	        if (p.waitFor() != 0) {
	            sResult = 0;
	        }
		} catch (Exception e) {
			// Fallback: das Dokument direkt öffnen
			sResult = 0;
			
		}
		if(sResult == 0){
			executeFile(aFilename);
		}
  }
	 
  public static BufferedImage toBufferedImage(Image image, boolean aTransparent) {
      // A BufferedImage is returned as the same object, not a copy.
      if (image instanceof BufferedImage) {
          return (BufferedImage)image;
      }

      // This code ensures that all the pixels in the image are loaded
      image = new ImageIcon(image).getImage();

      // Create a buffered image with a format that's compatible with the screen
      BufferedImage bimage = null;
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      try {
          // Determine the type of transparency of the new buffered image
          int transparency = Transparency.OPAQUE;
          if (aTransparent) {
              // BITMASK keeps only fully opaque or fully transparent pixels.
              transparency = Transparency.BITMASK;
          }

          // Create the buffered image
          GraphicsDevice gs = ge.getDefaultScreenDevice();
          GraphicsConfiguration gc = gs.getDefaultConfiguration();
          bimage = gc.createCompatibleImage(
              image.getWidth(null), image.getHeight(null), transparency);
      } catch (HeadlessException e) {
          // The system does not have a screen
      }

      // Without a screen, a default image is built, using ARGB when transparency is wanted.
      if (bimage == null) {
          // Create a buffered image using the default color model
          int type = BufferedImage.TYPE_INT_RGB;
          if (aTransparent) {
              type = BufferedImage.TYPE_INT_ARGB;
          }
          bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
      }

      // Copy image to buffered image
      Graphics g = bimage.createGraphics();

      // Paint the image onto the buffered image
      g.drawImage(image, 0, 0, null);
      g.dispose();

      return bimage;
  }
  
  /**
   * @param aRect Bound rectangle.
   * @return True if bounds rectangle is visible at least to a some extend.
   */
  public static boolean boundsVisible(Rectangle aRect) {
    if (aRect != null) {
      GraphicsEnvironment sGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice[] sGraphicsDevice = sGraphicsEnvironment.getScreenDevices();
      for (GraphicsDevice item : sGraphicsDevice) {
        // Only the centre point counts. Example: rectangle (-500, 0, 400, 300) has centre (-300,
        // 150) and is visible only if a screen covers that point. Null gives false.
        if (item.getDefaultConfiguration().getBounds().contains(new Point(aRect.x + aRect.width / 2, aRect.y + aRect.height / 2))) {
            return true;
        }
      }
    }

    return false;
  }
  
  /**
   * Gibt eine Color
   * @param aR
   * @param aG
   * @param aB
   * 
   * @deprecated verzichte peinlichst auf Hue, Saturation and Brightness beim Eigenbau von Styleplaf'
   */
  @Deprecated
  public static Color getColor(int aR, int aG, int aB) {
    float[] aHSV = new float[3];
    Color.RGBtoHSB(aR, aG, aB, aHSV);
    return Color.getHSBColor(aHSV[0], aHSV[1], aHSV[2]);
  }

  public static int scaleColorValue(int aI, float aScaleFactor) {
    // The result is capped at 255 but not at 0, so the factor must not be negative. Example: 200 *
    // 1.5 = 300 becomes 255.
    return Math.min(Math.round(aScaleFactor*aI), 255);
  }

  public static Color scaleColor(Color aBase, float aScaleFactor) {
    return new Color(
        scaleColorValue(aBase.getRed(), aScaleFactor), 
        scaleColorValue(aBase.getGreen(), aScaleFactor), 
        scaleColorValue(aBase.getBlue(), aScaleFactor));
  }

  public static int COLOR_COMPONENT_MAX_LEVEL = 0xff;
  public static int COLOR_COMPONENT_BRIGHT_LEVEL = 0xc0;
  public static int COLOR_COMPONENT_BRIGHTEST_LEVEL = 0xef;
   
}
