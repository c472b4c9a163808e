/*
 * Builds and runs the application's main window, which holds the menu bar, toolbar, a navigator on
 * the left, a work area above a message area on the right, and a two-slot status bar. The
 * constructor creates the components, lays them out, fills title and status texts, restores the
 * saved bounds and divider positions, and then registers with the locale subject. After that,
 * `update` is the single refresh path: observers call it to rewrite the title and status bar from
 * the current project and variant, and to refresh the toolbar. The class also answers report
 * queries, shows the update and subscription notices, and owns the modal progress dialog,
 * disabling the frame while it is open.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.NavigatorGui.NavigatorGui;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Gui.license.LicenseVersionLevel;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ReportInformation;
import ch.spf.PS4Project.Variant;
import ch.spf.util.DetailedMessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Dies ist der Hauptframe der Anwendung ps4gui. Hier befindet sich die Menuleiste, die Ansichten, die Statuszeile und das
 * Meldungsfenster.
 * 		
 */

public class Mainframe extends JFrame implements ReportInformation, Observer
{
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Mainframe");
	private Mainmenu mMainmenu;
	private ToolBar mToolBar;
	
	private JPanel mPnlWork;
	private JSplitPane mSppView;
	private JSplitPane mSppWork;
	
	private JScrollPane mScpMessage;
	private StatusPanel mPnlStatus;
	
	private NavigatorGui mNavigator;
	private MessageArea mMessageArea;
	private ProgressDialog mProgressDialog;
	private Variant mVariant;
	/**
	 * Divider position captured by `fillWorkingArea` and applied again in its deferred runnable; a
	 * later call overwrites it before an earlier runnable runs, so the runnable applies the most
	 * recent value.
	 */
	private int mDividerForInvokeLater;
	private String mFilename;
    /**
     * Read once in the constructor and passed to every `Mainmenu` built, including the one rebuilt
     * by `actualise`.
     */
    private boolean mShowLicenseAndImageFeature;

	
	
	
	/**
	 * Der Konstruktor initialisiert sich selbst.
	 */
	public Mainframe()
	{
        super();

		// care for ctor, private variables
        //============================================
		mMainmenu = null;
		mToolBar = null;
		mNavigator = null;
		mMessageArea = null;
		mProgressDialog = null;
		mVariant = null;
        // Must be set before `initializeComponents`, which passes it to the new `Mainmenu`.
        mShowLicenseAndImageFeature =  AppearanceFactory.getInstance().getAppearanceCharacteristic().isChangeLicenseEnabled();

		initializeComponents();
		buildLayout();
        // Runs before `writeTexts` and `parametrizeContainer`, so the title and status texts are
        // written twice during construction; `mToolBar` already exists here, so its refresh runs
        // too.
        update(null,null);
		writeTexts();
		parametrizeContainer();
		// Replaces the placeholder panel placed by `buildLayout` with the white empty work area,
		// keeping the divider position.
		clearWorkingArea();
		// Registered last, so a locale change cannot reach `update` before construction has
		// finished.
		LocaleSubject.getInstance().addObserver(this);
	}

	
	
 
	/**
	 * Liefert die Hauptteilerlinie zum Arbeitsbereich
	 */
	public JSplitPane getSppView()
	{
		return mSppView;
	}
	

	
	
	/**
	 * Liefert die Nebenteilerlinie zum Meldungsfenster
	 */
	public JSplitPane getSppWork()
	{
		return mSppWork;
	}

	
	
	/**
	 * @return Die Menuleiste des Hauptframes
	 */
	public Mainmenu getMainmenu()
	{
		return mMainmenu;
	}

	
	
	
	/**
	 * @return Das Meldungsfenster
	 */
	public MessageArea getMessageArea()
	{
		return mMessageArea;
	}

	
	
	
	public NavigatorGui getNavigator()
	{
		return mNavigator;
	}

	
	
	
	/**
	 * Fragt ueber Internet den aktuellen Versionsstand ab und meldet unter Umstaenden ein Update.
	 */
	public void checkUpdate()
	{
		new Thread()
		{
			public void run()
			{
				UpdateInfo ui = new UpdateInfo();
				// Runs on this background thread so the network query does not block the event
				// thread.
				final Properties prop = ui.getUpdateInfos(PS4Gui.getApplicationNameVersion(false, false, true));
				final String addActNumber = PS4Gui.sSystemSettings.getString("Version.Actual.Number", "");
				// Falls back to the installed version number, so a missing property produces no
				// notice.
				final String newNumber = prop.getProperty("Version.New", addActNumber);
				final String newFeatures = prop.getProperty("Version.Features","New Features available on http://www.vendor.example");
				
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// Compared case-insensitively against the installed number; the dialog is
						// built on the event thread through `invokeLater`.
						if ((newNumber != null && !newNumber.equalsIgnoreCase(PS4Gui.sSystemSettings.getString("Version.Actual.Number", ""))))
						{
							String mess1 = Trans.v("Auf_dem_Polysun-Server_ist_das_Update_Version_#1_verfuegbar.");
							mess1 = Swinger.replaceString(mess1,"#1",newNumber);
							mess1 = mess1 + "<br/>";
							String mess2 = Trans.v("Um_das_Update_zu_installieren,_muessen_sie_das_Polysun_beenden_und_den_Updater_starten.");
							mess2 = "<b>"+mess2+"</b>";
							String s1 = "<html>"+mess1+mess2+"</html>";
							String s2 = Trans.v("Polysun_Update");
							new DetailedMessageBox(s2, s1, newFeatures, 1, PS4Gui.getMainframe(), true, false).setVisible(true);
						}
					}
				});
			}
		}.start();
	}
	
	
	
	/**
	 * Zeigt den Hinweis dass das Abo abgelaufen ist
	 */
	public void showExceededAboMessage()
	{


		// Runs on every call, before the counter check.
		PS4Gui.sUserSettings.setInteger("Abo.Reminder", 1);
		// With the defaults (max 3, counter 0), calls one to three only raise the counter to 1, 2
		// and 3, and the fourth call shows the notice and resets it to 0, so the notice appears on
		// every fourth call.
		int max = PS4Gui.sUserSettings.getInteger("Abo.MaxCounter", 3);
		int count = PS4Gui.sUserSettings.getInteger("Abo.Counter", 0);
		int newCount = count;
		
		if (count >= max)
		{
			// When no license info is returned, no notice is shown, but the counter is still reset
			// below.
			Hashtable ht = LicenseCheck.getLicenseInfo(PS4Gui.getUserId()+"");
			String mess3 = "";
			String dateStr = "";
			
			if (ht != null)
			{
					String datStr = (String) ht.get("licenseDate");
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						Date d = sdf.parse(datStr);
						long time= d.getTime();
						// ein Jahr in Millisekunden
						time = time + 31556925974L;
						Date dnew = new Date(time);
						DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
						dateStr = df.format(dnew);
					} catch (ParseException e) {
						// On a parse failure `dateStr` stays empty, and the message is still shown
						// without a date.
						sLog.severe("Parse failed of license date" + Swinger.getStackTraceString(e));
					}
					mess3 = Swinger.replaceString(Trans.v("Ihr_Abonnement_ist_am_#1_abgelaufen."),"#1", dateStr);
					String mess4 = Trans.v("Uid")+": "+(String)ht.get("userID")+",   "+Trans.v("Version")+"/"+Trans.v("Level")+": "+
                            AppearanceFactory.getInstance().getVersionLevelName(new LicenseVersionLevel(Version.valueOf((String)ht.get("version")), Level.valueOf((String)ht.get("level"))));
					String mess5 = Trans.v("Bitte_kontaktieren_Sie_Ihren_Lizenzverwalter,_damit_Sie_ein_neues_Abo_erhalten.")+"</b><br>"+
								   Trans.v("Der_Lizenzverwalter_kann_in_der_Lizenzadministration_ein_Update-Abonnement_erwerben.")+"<br>"+
								   Trans.v("Sie_koennen_die_Software_weiterhin_benutzen._Durch_das_abonnieren_des_Polysun-Updates_jedoch_erhalten_Sie_Zugang_zu_neuen_Funktionen.");
					
					JButton btnSub = Swinger.getSubscriptionButton(ht);
					Swinger.showMessage(
                         PS4Gui.getMainframe(), "<html><b>"+mess3+" "+mess4+"</b><br><br>"+mess5+"</html>",
                         Trans.v("Polysun_Abonnement"), new JButton[]{btnSub}, 0);
					
  	        }
			
			// Reset after every notice cycle, whether or not a notice was shown.
			newCount = 0;
			
        }
		else
		{
			newCount += 1;
		}
		
		
		
		PS4Gui.sUserSettings.setInteger("Abo.Counter", newCount);
	}
	

	
	
	
	
	/**
	 * Initialisiert alle Komponenten.
	 */
	private void initializeComponents()
	{
		// Create components ============================================
        mMainmenu = new Mainmenu(mShowLicenseAndImageFeature);
        mNavigator = new NavigatorGui();
		mMessageArea = new MessageArea();
		mToolBar = new ToolBar(false, mMainmenu);

		mPnlStatus = new StatusPanel();
        String[] empty = {""};
		// Slot 0 holds a single entry that `writeTexts` fills with the project file name.
		mPnlStatus.define(0, empty, ": ", "   ", true);
        String[] strText = {"Etot", "SFn"};
		// Slot 1 holds two labelled values, Etot and SFn, matched by the two-element arrays in
		// `writeTexts`.
		mPnlStatus.define(1, strText, "=", ", ", false);
		
		mSppView = new JSplitPane();
		mSppView.setName("SppView");
		mSppView.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// A weight of 0.95 gives most extra height to the top component (the work area) and leaves
		// the message area nearly fixed.
		mSppView.setResizeWeight(0.95);
		
		mPnlWork = new JPanel();
		
		mSppWork = new JSplitPane();
		mSppWork.setName("SppWork");
		mSppWork.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		// A weight of 0.05 gives most extra width to the right side, so the navigator keeps its
		// width when the frame grows.
		mSppWork.setResizeWeight(0.05);
		
		mScpMessage = new JScrollPane();
		mScpMessage.setName("ScpMessage");
	}

	
	
	
	/**
	 * Baut das Layout zusammen.
	 */
	private void buildLayout()
	{
		// Assemble components ==========================================
		mScpMessage.getViewport().add(mMessageArea);

		// Placeholder only; `clearWorkingArea` and `fillWorkingArea` swap the top component later.
		mSppView.setTopComponent(new JPanel());
		mSppView.setBottomComponent(mScpMessage);

		mSppWork.setRightComponent(mSppView);
		mSppWork.setLeftComponent(mNavigator);

		mPnlWork.add(mSppWork);
		mPnlWork.setLayout(new GridLayout());
		
		setJMenuBar(mMainmenu);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mPnlWork, BorderLayout.CENTER);
		getContentPane().add(mPnlStatus, BorderLayout.SOUTH);
		getContentPane().add(mToolBar.getJToolBar(), BorderLayout.NORTH);
	}

	
	
	
	/**
	 * Tragt die mehrsprachigen Titel und Beschriftungen ein.
	 */
	private void writeTexts()
	{
		// Frame Titel eintragen
        
		String strTitle = PS4Gui.getApplicationNameVersion(true, true, false) + " - " +
                          AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLevelName();	
        if (PS4Gui.isDemoMode())
		{
			strTitle = strTitle + " - DEMO";
		}
		
		setTitle(strTitle);

		// Statusleiste
		String[] strText = { "" };
		Color[] colText = { Color.black };

		String strFile = "";
		Color colFile = Color.black;
        // Status slot 0 shows the shortened file path in black when saved and gray when unsaved;
        // without a file, it shows the project description in gray.
        Project prj = mNavigator.getTreeProject().getProjectManager().getProject();

        if (prj != null)
        {
        	if (prj.getProjectInfo().getProjectFile() != null)
        	{
        		strFile = prj.getProjectInfo().getProjectFile().getPath();
        		strFile = mPnlStatus.shorten(0, strFile);
        		colFile = prj.getProjectInfo().getProjectSaved() ? Color.black : Color.gray;
        	}
        	else
        	{
        		strFile = Trans.v("Project") + " " + prj.getTableProperty("Description").getString();
        		colFile = Color.gray;
        	}
        }

		strText[0] = strFile;
		colText[0] = colFile;
		mPnlStatus.update(0, strText, colText);

		Variant selVar = mVariant;
        // Prefers the variant that sent the last `update`, then the selected variant in the
        // navigator, then the selected template.
        if (mVariant == null)
        {
            selVar = (mNavigator.getSelectedVariant() != null) ? mNavigator.getSelectedVariant() :mNavigator.getSelectedTemplate();

        }

		String sEtot = "";
		String sSFn = "";
		Color colVar = Color.black;
		
		if (selVar != null)
		{
			if (selVar.getVariantResultSummary() != null)
			{				
				if (selVar.getVariantResultSummary().getEtot() != null && selVar.getVariantResultSummary().getEtot().getIsValid())
					sEtot = selVar.getVariantResultSummary().getEtot().getReportValueUnit();

				if (selVar.getVariantResultSummary().getSFn() != null && selVar.getVariantResultSummary().getSFn().getIsValid())
					sSFn = selVar.getVariantResultSummary().getSFn().getReportValueUnit();
			}

			// Results are grayed when either the hourly or the monthly values are not valid; with
			// no variant, both fields stay empty and black.
			colVar = selVar.getHourlyValuesValid() && selVar.getMonthlyValuesValid() ? Color.black : Color.gray;
			
		}

		String[] strText2 = { sEtot, sSFn };
		Color[] colText2 = { colVar, colVar };
		mPnlStatus.update(1, strText2, colText2);
	}

	
	
	
	/**
	 * Setzt die Parameter des Frames auf initiale Werte.
	 */
	private void parametrizeContainer()
	{
		setName("Mainframe");
		setIconImage(Swinger.loadImage("Polysun.png"));

		Rectangle r = PS4Gui.getUserSettings().getRectangle("Gui.MainframeBounds", null);
		
		// Saved bounds are used only when the helper accepts them as visible; otherwise the frame
		// opens at 150,50 with a size of 850x700.
		if  (Swinger.boundsVisible(r))
		{
			setBounds(r);
		}
		else
		{
			setBounds(new Rectangle(150, 50, 850, 700));
		}
		
		// The setting key is spelled as shown, so renaming it would drop the saved width for
		// existing users.
		getNavigator().setSize(new Dimension(PS4Gui.getUserSettings().getInteger("Gui.NavigatorWidht",220),
				                             PS4Gui.getUserSettings().getInteger("Gui.NavigatorHeight",696)));
		
		// Lays out the frame before the dividers are set, so that their locations apply to real
		// component sizes.
		validate();
		
		mSppView.setDividerLocation(PS4Gui.getUserSettings().getInteger("Gui.SppViewLocation",530));
		mSppWork.setDividerLocation(PS4Gui.getUserSettings().getInteger("Gui.SppWorkLocation",221));

		sLog.info("Mainframe erstellt");
	}

	
	
	
	/**
	 * Legt die Komponente im Arbeitsbereich ab.
	 */
	public void fillWorkingArea(JPanel pnlViewer)
	{
		int lastDivider = mSppView.getDividerLocation();
		
		// Swapping the top component can move the divider, so the old location is restored now and
		// again after pending events through `invokeLater`.
		mSppView.setTopComponent(pnlViewer);
		mSppView.setDividerLocation(lastDivider);
		mDividerForInvokeLater = lastDivider;
		
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				mSppView.setDividerLocation(mDividerForInvokeLater);
			}
		});
	}

	
	
	
	/**
	 * Entfernt die Komponente im Arbeitsbereich.
	 */
	public void clearWorkingArea()
	{
		int lastDivider = mSppView.getDividerLocation();
		JPanel p = new JPanel();
		p.setBackground(Color.white);
		mSppView.setTopComponent(p);
		mSppView.setDividerLocation(lastDivider);
	}

	
	
	
	/**
	 * Aktualisiert die angezeigte Komponente im Arbeitsbereich.
	 */
	public void repaintWorkingArea()
	{
		// Repaints only the current top component of the view split, not the whole frame.
		mSppView.getTopComponent().repaint();
	}



	
	/**
	 * Aktualisiert Titel, Statusleiste und Werkzeugleiste.
	 */
	public void update(Observable o, Object arg)
	{
		// An observer argument of `Boolean.FALSE` suppresses the refresh; null or any other
		// argument proceeds.
		if (arg != null && arg instanceof Boolean && !((Boolean)arg).booleanValue())
		{
			return;
		}
		
		mVariant = null;
		// Only a `Variant` observable is kept for the status bar; other sources, such as the
		// locale subject, clear it so that `writeTexts` falls back to the navigator selection.
		if (o!=null && o instanceof Variant)
		{
			mVariant = (Variant) o;
		}
		
		writeTexts();

		if (mToolBar != null)
		{
			mToolBar.refresh();
		}
		validate();
		repaint();
	}

	
	
	
	/**
	 *  Wickelt die Ereignisse ab.
	 */
	protected void processWindowEvent(WindowEvent e)
	{
		switch (e.getID())
	    {
		    // Closing goes through the exit menu item, so it takes the same path as choosing exit
		    // from the menu; other window event IDs take no action here.
		    case WindowEvent.WINDOW_CLOSING:		mMainmenu.getMniExit().doClick();	break;

	    }
	}


	
	
	/**
	 *	This method returns the section label to be used in the report generation.
	 * 	 
	 *	@return header title to be used in report 
	 */
	public String getReportSection()
	{	
		return "Mainframe";
	}

	
	
	
	/**
	 *  This method returns two strings to be used in report as tag value pair or 3-rows entry.
	 * 	
	 *  @param pTag The tag which the value is wanted.
	 *  @param pFormat An index of which format to use.
	 *	@return strings to be used in report as tag value pair or 3-rows entry
	 */
	public String[] getReportTranslatedValue(String pTag, int pFormat)
	{
		// Stays null for unknown tags or empty setting values, so the caller gets null when there
		// is nothing to report.
		String[] result = null;


		
		if (pTag.equals("CompanyName"))
		{
			String ortStr = PS4Gui.getUserSettings().getString("Company.Name",null);
			if ((ortStr != null) && (ortStr.length() > 0))
			{
				result = new String[2];
				result[0] = Trans.v("Firma");
				result[1] = ortStr;
			}
		}
		if (pTag.equals("UserName"))
		{
            // The joining space makes the string non-null with a length of at least 1, so this tag
            // always yields a result.
            String ortStr = PS4Gui.getUserFirstName() + " " + PS4Gui.getUserLastName();
			if ((ortStr != null) && (ortStr.length() > 0))
			{
				result = new String[2];
				result[0] = ortStr;
				result[1] = " ";
			}
		}
		if (pTag.equals("CompanyContact"))
		{
			String ortStr = PS4Gui.getUserSettings().getString("Company.Contact",null);
			if ((ortStr != null) && (ortStr.length() > 0))
			{
				result = new String[2];
				result[0] = Trans.v("Kontakt");
				result[1] = ortStr;
			}
		}		
		if (pTag.equals("CompanyLogo"))
		{
			String ortStr = PS4Gui.getUserSettings().getPath("Company.Logo",null);
			if ((ortStr != null) && (ortStr.length() > 0))
			{
				result = new String[2];
				result[0] = Trans.v("Firmen_Logo");
				result[1] = ortStr;
			}
		}
		if (pTag.equals("PolysunVersion"))
		{
			String ortStr = PS4Gui.getApplicationNameVersion(true, false, true);
			if ((ortStr != null) && (ortStr.length() > 0))
			{
				result = new String[2];
				result[0] = ortStr;
				result[1] = " ";
			}
		}
		if (pTag.equals("PolysunVersionShort"))
		{
			String ortStr = PS4Gui.getApplicationNameVersion(true, true, false);
			if ((ortStr != null) && (ortStr.length() > 0))
			{
				result = new String[2];
				result[0] = ortStr;
				result[1] = " ";
			}
		}		
		if (pTag.equals("PolysunVersion-UserId"))
		{
			String ortStr = PS4Gui.getApplicationNameVersion(true, false, true) + " - " + PS4Gui.getUserId();
			if ((ortStr != null) && (ortStr.length() > 0))
			{
				result = new String[2];
				result[0] = ortStr;
				result[1] = " ";
			}
		}
		// Applies only when a variant is selected and the working view is a `DesignerGui`; its
		// image is written to a temporary PNG file that is deleted when the JVM exits.
		if (pTag.equals("DesignerImage") && mNavigator.getSelectedVariant() != null)
		{
			if (mNavigator.getWorkingGui() instanceof DesignerGui)
			{
				try
				{			
					File f = File.createTempFile("ps4designer","png");
					f.deleteOnExit();
					ImageIO.write((RenderedImage)((DesignerGui)mNavigator.getWorkingGui()).getDrawArea().getImage(), "png", f);
					result = new String[2];
					result[0] = Trans.v("Varianten_Bild");
					result[1] = f.getAbsolutePath();
				}
				catch (Exception e)
				{
					// On any failure the error is logged and the result stays null, so the report
					// omits the image.
					sLog.severe("Designer Bild für Report konnte nicht erstellt werden: " + Swinger.getStackTraceString(e));	
				}
			}
		}
			
		return result;
	}
	

	
	
	/**
	 * This method returns the translated section label to be used in the title for a report.
	 * 
	 * @return strings to be used in report as title
	 */
	public String getReportTranslatedTitle()
	{
		String result = PS4Gui.getApplicationNameVersion(true, false, true);
		return result;
	}
	


	
	/**
	 * Zeigt oder schliesst den Progress-Dialog im Mainframe und sperrt den Mainframe waehrend des Fortschritts.
	 */
	public void setInProgress(boolean pInProgress, String pProgressHeader, int pMin, int pMax, ActionListener pActionListener)
	{
		
		// Without a listener, an existing dialog is reused and only its header text changes; in
		// every other case a new dialog replaces it, including on the closing call when none is
		// open.
		if (mProgressDialog != null  && pActionListener==null) // Aufruf wohl von einem Callback des Progress Meters (altes Dialog wird benutzt)
			mProgressDialog.setProgressString(Trans.v(pProgressHeader));
		else 
			mProgressDialog = new ProgressDialog(this, Trans.v(pProgressHeader), pMin, pMax, pActionListener);

		if (pInProgress)
		{
			if (!mProgressDialog.isShowing())
			{
				mProgressDialog.setLocationRelativeTo(this);
				mProgressDialog.setEnabled(true);
				mProgressDialog.setVisible(true);
			}
			// The frame stays disabled while progress is shown, so input goes only to the dialog.
			setEnabled(false);
		}
		else
		{
			setEnabled(false);
			mProgressDialog.setVisible(false);
			setEnabled(true);
			// Dropping the reference makes the next call with a listener, or with no open dialog,
			// build a fresh dialog.
			mProgressDialog = null;
			refreshView();
		}
	}
	
	
	
	
	/**
	 * Hook nachdem der ProgressDialog deaktiviert wird damit der Mainframe wieder gleich ausschaut.
	 */
	private void refreshView()
	{
		// Toggling the enabled state, relaying out, repainting and bringing the frame to the front
		// restore its look and focus after the dialog closes.
		setEnabled(false);
		setEnabled(true);
		validate();
		repaint();
		toFront();
	}


    /**
	 * If language was changed this function must be execute to get correct display
	 * with translated values.
	 */
	public void actualise()
	{

	    // Rebuilding the menu makes its items read their texts again after a language change; the
	    // old menu is replaced, not updated.
	    mMainmenu = new Mainmenu(mShowLicenseAndImageFeature);
	    setJMenuBar(mMainmenu);
        SwingUtilities.updateComponentTreeUI(mMainmenu);
	}

}
