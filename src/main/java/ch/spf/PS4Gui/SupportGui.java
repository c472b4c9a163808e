/*
 * A modal support dialog that shows where users can get help, lists the details they should have
 * ready for a support request, and can pack diagnostic data into a zip file. The constructor runs
 * a fixed sequence: build controls, attach listeners, lay out, fill texts, attach help, then size
 * and place the window. The static contact strings are filled from the distribution partner data
 * in initializeComponents, then read by writeTexts and the click handlers, so that step must come
 * first. Closing by button, Escape or the window frame all goes through the close button, which
 * saves the dialog position. createSupportZipFile writes each section in its own try block and
 * uses searchFiles to list directory trees.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Gui.support.Help;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

//***************************************************************************************
// Title:			The Support - Dialog
// Description:		Gibt Information ueber Support
//***************************************************************************************

public class SupportGui extends JDialog {

	/**
	 * Static contact values, shared by all instances and overwritten each time a dialog is built;
	 * the link labels read them again on every click.
	 */
	public static String tel_cost_support = "";
	public static String tel_free_support = "";
	public static String support_email = "";
	public static String support_web = "";

	// Variables declaration
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.SupportGui");

	// Controls declaration
	// --- Dialog
	private ButtonBar mButtonBar;
	private JButton mBtnClose;
	private ToolBar mToolBar;
	private JLabel mLblSupportFile;
	private JLabel mLblHelp;
	private JLabel mLblWebText;
	private JLabel mLblWebLink;
	private JLabel mLblWeb1Link;
	private JLabel mLblTel1Text;
	private JLabel mLblTel1Link;
	private JLabel mLblTel2Text;
	private JLabel mLblTel2Link;
	private JLabel mLblInfosText;
	private JLabel mLblInfosList;

	// Constructors
	public SupportGui() {
		super(PS4Gui.getMainframe(), true);
		// Requests a garbage collection before any control exists; the used-memory figure in
		// writeTexts is read after this.
		System.gc();

		// create Controls
		initializeComponents();

		// create Listener
		registerListeners();

		// create Layout Manager
		buildLayout();

		// create Texte
		writeTexts();

		// Help zuweisen
		assignHelp();

		// parametrize Container
		parametrizeContainer();
	}

	// ***************************************************************************************
	// initializeComponents
	// ***************************************************************************************
	// Description:		Alle Komponentn werden initialisiert
	//***************************************************************************************

	private void initializeComponents() {
		setName("SupportGui");

		// ButtonBar
		mButtonBar = new ButtonBar();
		// mBtnClose is still null when passed in; the returned button is the one later used by the
		// listener, the key bindings and processWindowEvent.
		mBtnClose = mButtonBar.addStandardButton(mBtnClose, 2);
		mButtonBar.buildPanel(getRootPane());

		// ToolBar
		mToolBar = new ToolBar(false);
		// Only the help label is created here; assignHelp attaches the support chapter to it after
		// the texts are written.
		mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		mLblHelp.setBorder(BorderFactory.createRaisedBevelBorder());
		// Clicking this label runs createSupportZipFile through the mousePressed handler in
		// registerListeners.
		mLblSupportFile = mToolBar.addItem(mLblSupportFile, "Support", "Support-Datei_erstellen", Swinger.loadImageIcon("SaveInfo.gif"));
		mLblSupportFile.setText(Trans.v("Support-Datei_erstellen") + " ");
		mLblSupportFile.setBorder(BorderFactory.createRaisedBevelBorder());
		// Both telephone fields get the same partner telephone value; only tel_cost_support is
		// shown, in mLblTel2Link.
		tel_cost_support = PS4Gui.getDistributionPartnerTel();
		tel_free_support = PS4Gui.getDistributionPartnerTel();
		support_email = PS4Gui.getDistributionPartnerEmail();
		support_web = PS4Gui.getDistributionPartnerWeb();

		// Web
		mLblWebText = new JLabel();
		mLblWebLink = new JLabel();
		mLblWebLink.setName("LblWebLink");
		// The hand cursor marks the labels that have click handlers: the two web links and
		// mLblTel1Link, which opens a mail to support_email.
		mLblWebLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
		mLblWeb1Link = new JLabel();
		mLblWeb1Link.setName("LblWeb1Link");
		mLblWeb1Link.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Tel
		mLblTel1Text = new JLabel();
		mLblTel1Link = new JLabel();
		mLblTel1Link.setName("mLblTel1Link");
		mLblTel1Link.setCursor(new Cursor(Cursor.HAND_CURSOR));
		mLblTel2Text = new JLabel();
		mLblTel2Link = new JLabel();

		// Infos
		mLblInfosText = new JLabel();
		mLblInfosList = new JLabel();
	}

	// ***************************************************************************************
	// registerListeners
	//***************************************************************************************
	// Description:		Für alle Komponenten die Handling benötigen
	//***************************************************************************************

	private void registerListeners() {
		// ButtonBar Hauptknöpfe 
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The listener is attached to every bar button, so the source is checked; only the
				// close button is handled.
				if (ev.getSource() == mBtnClose) {
					// The location is stored under "Gui.SupportGui" before dispose, so that
					// parametrizeContainer reopens the dialog at the same place.
					PS4Gui.getUserSettings().setPoint("Gui.SupportGui", getLocation());
					dispose();
				}
			}
		});

		// Support-File-Button
		mLblSupportFile.addMouseListener(new MouseAdapter() {
			// Restores the raised bevel set in initializeComponents when the pointer leaves the
			// label.
			public void mouseExited(MouseEvent ev) {
				mLblSupportFile.setBorder(BorderFactory.createRaisedBevelBorder());
			}

			public void mousePressed(MouseEvent ev) {
				// A disabled label ignores presses, so no zip is written for it.
				if (ev.getSource() instanceof JLabel && ((JLabel) ev.getSource()).isEnabled()) {
					// The zip is built synchronously on the event thread, so the wait cursor stays
					// up until the result message box is closed.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					File retFile = createSupportZipFile();
					// Null is returned only when the outer stream handling fails. A file is still
					// reported as saved when some single sections failed and were only logged.
					if (retFile != null) {
						JOptionPane.showMessageDialog(SupportGui.this,
								"<html>" + Trans.v("Die_Support-Datei_wurde_gespeichert_unter:") + "<br>" + retFile.getAbsolutePath()
										+ "</html>", Trans.v("Support-Datei"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(SupportGui.this,
								Trans.v("Beim_Erstellen_der_Support-Datei_ist_ein_Fehler_aufgetreten."), Trans.v("Support-Datei"),
								JOptionPane.ERROR_MESSAGE);
					}
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		// Öffnet die Weblinks
		mLblWebLink.addMouseListener(new MouseAdapter() {
			// Maus-Button-Klick
			public void mouseClicked(MouseEvent ev) {
				Swinger.openBrowser(Links.getLink(3, null, null), false);
			}
		});
		mLblWeb1Link.addMouseListener(new MouseAdapter() {
			// Maus-Button-Klick
			public void mouseClicked(MouseEvent ev) {
				Swinger.openBrowser(support_web, false);
			}
		});

		// Öffnet E-Mail Fenster
		mLblTel1Link.addMouseListener(new MouseAdapter() {
			// Maus-Button-Klick
			public void mouseClicked(MouseEvent ev) {
				Swinger.mailToSupport(support_email);
			}
		});

		// Both keys use the window-wide input map, so they work whichever component has focus. The
		// action clicks the close button, so the position is saved just as with a mouse click.
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
			public void actionPerformed(ActionEvent e) {
				mBtnClose.doClick();
			}
		});
	}

	// ***************************************************************************************
	// buildLayout
	//***************************************************************************************
	// Description:		definiert das Layout für die Gui
	//***************************************************************************************

	private void buildLayout() {
		CellConstraints cc = new CellConstraints();
		int yv = 0;

		// Panel mit Formlayout
		JPanel pnlMain = new JPanel();
		// There is one 420px content column between 12px margins. yv starts at 0, and each "yv +=
		// 2" skips a gap row. The rows work out as: web text 2, web link 4, tel1 text 6, tel1 link
		// 8, then "++yv" puts the web1 link on row 9 with no gap, tel2 text 11, tel2 link 13,
		// infos text 15, infos list 17.
		pnlMain.setLayout(new FormLayout("12PX, 420PX, 12PX", //
				"12PX, 34PX, 5PX, pref, 11PX, 34PX, 5PX, 20PX, 20PX, 11PX, 65PX, 5PX, pref, 11PX, 34PX, 5PX, pref, 17PX, pref"));

		// The row specs and the yv steps must change together. Adding a label without adding its
		// row and gap row shifts every later label onto the wrong row size.
		pnlMain.add(mLblWebText, cc.xy(2, yv += 2));
		pnlMain.add(mLblWebLink, cc.xy(2, yv += 2, "center, default"));
		// Telefon
		pnlMain.add(mLblTel1Text, cc.xy(2, yv += 2));
		pnlMain.add(mLblTel1Link, cc.xy(2, yv += 2, "center, default"));
		pnlMain.add(mLblWeb1Link, cc.xy(2, ++yv, "center, default"));
		pnlMain.add(mLblTel2Text, cc.xy(2, yv += 2));
		pnlMain.add(mLblTel2Link, cc.xy(2, yv += 2, "center, default"));
		// Infos
		pnlMain.add(mLblInfosText, cc.xy(2, yv += 2));
		pnlMain.add(mLblInfosList, cc.xy(2, yv += 2));

		// add panels
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar, BorderLayout.NORTH);
		getContentPane().add(pnlMain, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
	}

	// ***************************************************************************************
	// writeTexts
	//***************************************************************************************
	// Description:		alle Texte in dem Dialog
	//***************************************************************************************

	private void writeTexts() {
		// The two application-name calls use different flag sets: one here for the title, another
		// for the version line in the info list.
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Support-Anfrage"));

		mLblWebText.setText("<html>" + Trans.v("Wenn_sie_Fragen_zu_Polysun_haben,_schauen_sie_zuerst_auf_unserer_Website_nach_einer_Loesung_nach:") + "</html>");
		// The displayed web address comes from Links.getLink, while a click opens the address
		// chosen in the mLblWebLink listener.
		mLblWebLink.setText(Links.getLink(6, null, null));
		mLblTel1Text.setText("<html>" + Trans.v("Hilfestellungen_in_der_Bedienung_von_Polysun_erhalten_Sie_von_Ihrem_Vertriebspartner_oder_ueber")
				+ "</html>");
		mLblTel1Link.setText(support_email);
		mLblWeb1Link.setText(support_web);
		mLblTel2Text.setText("<html>"
				+ Trans.v("Eine_weitergehende_Beratung_zur_Programm-Bedienung_oder_zur_solartechnischen_Anlagen-Auslegung_erhalten_Sie_auf_der_kostenpflichtigen_Telefonnummer")
				+ "</html>");
		mLblTel2Link.setText(tel_cost_support);
		// Infos
		mLblInfosText.setText("<html>" + Trans.v("Halten_Sie_bitte_die_folgenden_Informationen_bei_einer_Support_Anfrage_bereit:") + "</html>");
		// Used memory is total heap minus free heap, integer-divided by 1048576 (2^20) and so
		// truncated to whole MB. For example, 157286400 - 52428800 = 104857600 gives "100MB". The
		// value is read once, when the dialog is built.
		mLblInfosList.setText("<html>- " + Trans.v("Benutzer-Nummer") + ":  " + PS4Gui.getUserId() + "<br>- " + Trans.v("Version") + ":  "
				+ PS4Gui.getApplicationNameVersion(true, false, true) + "<br>- "
				+ AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLevelName() + "<br>- "
				+ Trans.v("Betriebssystem") + ":  " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "<br>- "
				+ Trans.v("Java") + ":  " + System.getProperty("java.vm.version") + "<br>- " + Trans.v("Memorybedarf") + ":  "
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576 + "MB" + "<br>- "
				+ Trans.v("Support-Datei") + "</html>");
	}

	// ***************************************************************************************
	// assignHelp
	//***************************************************************************************
	// Description:		Help
	//***************************************************************************************

	private void assignHelp() {
		Help.attachHelp(mLblHelp, Help.Chapter.Support);
	}

	/**
	 * pack must run before positioning so the final size is known when centring on the main frame.
	 */
	private void parametrizeContainer() {
		setResizable(true);
		pack();

		// Position auf dem letzten Mal setzen
		Point lPoint = PS4Gui.getUserSettings().getPoint("Gui.SupportGui", null);
		// With no saved point, getPoint returns the null default and the dialog is centred on the
		// main frame.
		if (lPoint == null) {
			setLocationRelativeTo(PS4Gui.getMainframe());
		} else {
			setLocation(lPoint);
		}
	}

	// ***************************************************************************************
	// *********************************** public Definitions *****************************
	// ===============================
	// Window Events
	// ===============================
	public void processWindowEvent(WindowEvent lWEvent) {
		// Only WINDOW_CLOSING is acted on. It is routed through the close button so the position
		// is saved and dispose is called.
		if (lWEvent.getID() == WindowEvent.WINDOW_CLOSING) {
			mBtnClose.doClick();
		}
	}

	// ===============================
	// Support-ZIP-File zusammensuchen
	// ===============================
	public File createSupportZipFile() {
		// Returns the written zip file, or null when the output stream could not be opened or
		// closed.
		File lZipFile = null;

		// Generieren der Pfaden
		String lPath = PS4Gui.getSystemSettings().getPath("Path.Data.Folder", "") + "support" + PS4Gui.getUserId() + ".zip";
		String lPathDesktop = System.getProperty("user.home") + File.separator + "Desktop";
		if (new File(lPathDesktop).exists()) lPath = lPathDesktop + File.separator + "support" + PS4Gui.getUserId() + ".zip"; // Absolute Pfad auf dem Desktop

		// Formatter
		DateFormat lDfFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.GERMANY);

		// vorbereiten
		lZipFile = new File(lPath);
		System.gc();

		// An existing file at the path is overwritten. Each section below has its own try block,
		// so a failure is logged and the next entry still follows. The failed entry may be left
		// partial or empty.
		try {
			// ZIP
			ZipOutputStream lOut = new ZipOutputStream(new FileOutputStream(lZipFile));
			// Info
			try {
				// Each putNextEntry closes the previous entry. Text is encoded with getBytes, so
				// the platform default charset applies.
				ZipEntry lEntry = new ZipEntry("general");
				lOut.putNextEntry(lEntry);
				lOut.write("******************** POLYSUN ********************\n".getBytes());
				lOut.write(("Date=\t" + lDfFormatter.format(new java.util.Date()) + "\n").getBytes());
				lOut.write(("UserID=\t" + PS4Gui.getUserId() + "\n").getBytes());
				lOut.write(("UserFistName=\t" + PS4Gui.getUserFirstName() + "\n").getBytes());
				lOut.write(("UserLastName=\t" + PS4Gui.getUserLastName() + "\n").getBytes());
				lOut.write(("UserAddress=\t" + PS4Gui.getUserAddress() + "\n").getBytes());
				lOut.write(("UserZip=\t" + PS4Gui.getUserZip() + "\n").getBytes());
				lOut.write(("UserCity=\t" + PS4Gui.getUserCity() + "\n").getBytes());
				lOut.write(("UserCountry=\t" + PS4Gui.getUserCountry() + "\n").getBytes());
				// The user versions collection is turned into an array so that deepToString can
				// print it as one bracketed list.
				lOut.write(("UserVersion=\t" + Arrays.deepToString(PS4Gui.getUserVersions().toArray()) + "\n").getBytes());
				lOut.write(("UserLevel=\t" + PS4Gui.getUserLevel().name() + "\n").getBytes());
				lOut.write(("HostId=\t" + PS4Gui.getHostId() + "\n").getBytes());
				lOut.write(("LocaleSubject=\t" + LocaleSubject.getInstance().getLocale().toString() + "\n").getBytes());
				lOut.write(("UnitSystem=\t" + UnitModel.getInstance().getUnitType() + "\n").getBytes());
				lOut.write(("Application=\t" + PS4Gui.getApplicationNameVersion(true, false, true) + "\n").getBytes());
				lOut.write(("MemoryUsage=\t" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576 + "MB" + "\n")
						.getBytes());
				// System
				lOut.write("\n******************** JAVA    ********************\n".getBytes());
				String lKey;
				Properties lSystemSettings = System.getProperties();
				// The system property keys are written in hashtable order, not sorted. A key that
				// is not a String throws at the cast and ends this section early.
				for (Enumeration e = lSystemSettings.keys(); e.hasMoreElements();) {
					lKey = (String) e.nextElement();
					lOut.write((lKey.toString() + "=\t" + lSystemSettings.getProperty(lKey) + "\n").getBytes());
				}
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (general): " + Swinger.getStackTraceString(e));
			}

			// Lizenzen
			try {
				// The license files are whatever Swinger.readFolder returns for the license
				// directory and ".plic". Each is stored under its bare file name, so two files
				// with the same name make putNextEntry throw and stop the license loop.
				File[] lTmpFiles = Swinger.readFolder(LicenseCheck.getLicenseDirPath(), ".plic").toArray(new File[0]);
				FileInputStream lIn;
				for (int x = 0; x < lTmpFiles.length; x++) {
					ZipEntry lEntry = new ZipEntry(lTmpFiles[x].getName());
					lOut.putNextEntry(lEntry);
					lIn = new FileInputStream(lTmpFiles[x]);
					byte[] lBuffer = new byte[1024];
					int lLen;
					// The loop copies the file in 1024-byte chunks. read returns -1 at end of
					// file, which ends the loop.
					while ((lLen = lIn.read(lBuffer)) > 0) {
						lOut.write(lBuffer, 0, lLen);
					}
					lIn.close();
				}
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (license): " + Swinger.getStackTraceString(e));
			}

			// System Settings
			try {
				ZipEntry lEntry = new ZipEntry("system settings");
				lOut.putNextEntry(lEntry);
				FileInputStream lIn;
				// The relative name is resolved against the process working directory, not the
				// application or data folder.
				lIn = new FileInputStream("system.ini");
				byte[] lBuffer = new byte[1024];
				int lLen;
				while ((lLen = lIn.read(lBuffer)) > 0) {
					lOut.write(lBuffer, 0, lLen);
				}
				lIn.close();
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (system settings): " + Swinger.getStackTraceString(e));
			}

			// User Settings
			try {
				ZipEntry lEntry = new ZipEntry("user settings");
				lOut.putNextEntry(lEntry);
				FileInputStream lIn;
				lIn = new FileInputStream(PS4Gui.getPathUserSettings());
				byte[] lBuffer = new byte[1024];
				int lLen;
				while ((lLen = lIn.read(lBuffer)) > 0) {
					lOut.write(lBuffer, 0, lLen);
				}
				lIn.close();
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (user settings): " + Swinger.getStackTraceString(e));
			}

			// Polysun Logfile Config
			try {
				ZipEntry lEntry = new ZipEntry("polysun logConfig");
				lOut.putNextEntry(lEntry);
				FileInputStream lIn;
				lIn = new FileInputStream(PS4Gui.getPathLogfileConfig());
				byte[] lBuffer = new byte[1024];
				int lLen;
				while ((lLen = lIn.read(lBuffer)) > 0) {
					lOut.write(lBuffer, 0, lLen);
				}
				lIn.close();
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (polysun logConfig): " + Swinger.getStackTraceString(e));
			}

			// Polysun Logfile Data
			try {
				ZipEntry lEntry = new ZipEntry("polysun logData");
				lOut.putNextEntry(lEntry);
				FileInputStream lIn;
				lIn = new FileInputStream(PS4Gui.getPathLogfileData());
				byte[] lBuffer = new byte[1024];
				int lLen;
				while ((lLen = lIn.read(lBuffer)) > 0) {
					lOut.write(lBuffer, 0, lLen);
				}
				lIn.close();
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (polysun logData):" + Swinger.getStackTraceString(e));
			}

			// Messages
			try {
				ZipEntry lEntry = new ZipEntry("messages");
				lOut.putNextEntry(lEntry);
				// Stores the current text of the main frame message area as one entry.
				lOut.write(PS4Gui.getMainframe().getMessageArea().getText().getBytes());
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (messages):" + Swinger.getStackTraceString(e));
			}

			// Application Directory
			try {
				ZipEntry lEntry = new ZipEntry("application directory");
				lOut.putNextEntry(lEntry);
				// Writes a recursive text listing of the application folder into a single entry;
				// an IOException from searchFiles is caught here.
				searchFiles(new File(PS4Gui.getSystemSettings().getPath("Path.Application.Folder", "")), lOut, lDfFormatter);
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (application directory):" + Swinger.getStackTraceString(e));
			}

			// Data Directory
			try {
				ZipEntry lEntry = new ZipEntry("data directory");
				lOut.putNextEntry(lEntry);
				searchFiles(new File(PS4Gui.getSystemSettings().getPath("Path.Data.Folder", "")), lOut, lDfFormatter);
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (data ddirectory):" + Swinger.getStackTraceString(e));
			}

			// Updater Logfile Config (alt)
			try {
				// The four updater entries follow the same copy pattern. A missing file throws at
				// FileInputStream, is logged, and leaves only an empty entry of that name.
				ZipEntry lEntry = new ZipEntry("updater logConfigOld");
				lOut.putNextEntry(lEntry);
				FileInputStream lIn;
				lIn = new FileInputStream(PS4Gui.getPathUpdLogfileConfigOld());
				byte[] lBuffer = new byte[1024];
				int lLen;
				while ((lLen = lIn.read(lBuffer)) > 0) {
					lOut.write(lBuffer, 0, lLen);
				}
				lIn.close();
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (updater logConfigOld): " + Swinger.getStackTraceString(e));
			}

			// Updater Logfile Data (alt)
			try {
				ZipEntry lEntry = new ZipEntry("updater logDataOld");
				lOut.putNextEntry(lEntry);
				FileInputStream lIn;
				lIn = new FileInputStream(PS4Gui.getPathUpdLogfileDataOld());
				byte[] lBuffer = new byte[1024];
				int lLen;
				while ((lLen = lIn.read(lBuffer)) > 0) {
					lOut.write(lBuffer, 0, lLen);
				}
				lIn.close();
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (updater logDataOld):" + Swinger.getStackTraceString(e));
			}

			// Updater Logfile Config
			try {
				ZipEntry lEntry = new ZipEntry("updater logConfig");
				lOut.putNextEntry(lEntry);
				FileInputStream lIn;
				lIn = new FileInputStream(PS4Gui.getPathUpdLogfileConfig());
				byte[] lBuffer = new byte[1024];
				int lLen;
				while ((lLen = lIn.read(lBuffer)) > 0) {
					lOut.write(lBuffer, 0, lLen);
				}
				lIn.close();
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (updater logConfig): " + Swinger.getStackTraceString(e));
			}

			// Updater Logfile Data
			try {
				ZipEntry lEntry = new ZipEntry("updater logData");
				lOut.putNextEntry(lEntry);
				FileInputStream lIn;
				lIn = new FileInputStream(PS4Gui.getPathUpdLogfileData());
				byte[] lBuffer = new byte[1024];
				int lLen;
				while ((lLen = lIn.read(lBuffer)) > 0) {
					lOut.write(lBuffer, 0, lLen);
				}
				lIn.close();
			} catch (Exception e) {
				sLog.severe("Fehler beim Support File erstellen (updater logData):" + Swinger.getStackTraceString(e));
			}

			// ZIP
			lOut.close();
		} catch (Exception e) {
			sLog.severe("Fehler beim Support File erstellen:" + Swinger.getStackTraceString(e));
			lZipFile = null;
		}

		return lZipFile;
	}

	// ===============================
	// Filesuche für Support File
	// ===============================
	private void searchFiles(File pDirectory, ZipOutputStream pOut, DateFormat pDfFormatter) throws IOException {
		// list returns null for a path that is not a directory or cannot be read, so such a path,
		// like an empty folder, adds nothing.
		String[] lChildren = pDirectory.list();
		if (lChildren == null || lChildren.length < 1) return;

		// Each entry gets one line. Directories are written first and then descended into
		// depth-first, so their contents follow directly beneath them. An IOException from write
		// propagates to the caller's section handler.
		for (int x = 0; x < lChildren.length; ++x) {
			File lLocalFile = new File(pDirectory, lChildren[x]);
			if (lLocalFile.isDirectory()) {
				// Directories have no size column; the extra tab keeps the permission columns
				// aligned with the file lines.
				pOut.write((lLocalFile.getAbsolutePath() + "\t" + pDfFormatter.format(new java.util.Date(lLocalFile.lastModified())) + "\t\t" + "CanRead:"
						+ lLocalFile.canRead() + "\tCanWrite:" + lLocalFile.canWrite() + "\n").getBytes());
				searchFiles(lLocalFile, pOut, pDfFormatter);
			} else {
				pOut.write((lLocalFile.getAbsolutePath() + "\t" + pDfFormatter.format(new java.util.Date(lLocalFile.lastModified())) + "\t"
						+ lLocalFile.length() + "Byte" + "\t" + "CanRead:" + lLocalFile.canRead() + "\tCanWrite:" + lLocalFile.canWrite() + "\n")
						.getBytes());
			}
		}
	}
}
