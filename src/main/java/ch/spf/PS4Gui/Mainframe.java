/*
 * Builds and runs the application's main window: a menu bar, a tool bar, a navigator beside a
 * vertical split of working area over message area, and a two-part status bar. The constructor
 * must create the components before laying them out, then fills in texts, restores saved bounds
 * and divider positions, and registers as a locale observer. Observer notifications pass through
 * update, which moves to the event thread, records the notifying Variant in mVariant, and has
 * writeTexts refresh the title and status bar. The frame also supplies report values, shows a
 * modal-style progress dialog, checks for updates on a background thread and counts starts for the
 * subscription reminder.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.NavigatorGui.NavigatorGui;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Gui.license.LicenseVersionLevel;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.ReportInformation;
import ch.spf.PS4Project.Variant;
import ch.spf.util.DetailedMessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Hauptfenster - Hauptfenster der graphischen
 * Benutzeroberfläche. Besteht aus einer Leiste (Symbole), einem Menü,
 * aus einem Arbeitsbereich und danach einer Statusleiste.
 * 
 */

public class Mainframe extends JFrame implements ReportInformation, Observer {

    private static final long serialVersionUID = 1441662047184483859L;
    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Mainframe");
	private ToolBar mToolBar = null;
	/**
	 * Holds only the work split pane; the GridLayout set in buildLayout makes that single child
	 * fill the whole panel.
	 */
	private JPanel mPnlWork;
	private JSplitPane mSppView;   // Split pane in main view 
	private JSplitPane mSppWork;   // Split pane in work area
	private JScrollPane mScpMessage;

	private StatusPanel mPnlStatus;
	/**
	 * Divider position captured by fillWorkingArea for its deferred runnable; if a later call
	 * overwrites it before an earlier runnable runs, both runnables apply the newest value.
	 */
	private int mDividerForInvokeLater;
	private Mainmenu mMainmenu = null;
	private MessageArea mMessageArea = null;
    private NavigatorGui mNavigator = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Variant that sent the last notification; null makes writeTexts fall back to the navigator's
	 * selected variant or template.
	 */
	private Variant mVariant = null;
	/**
	 * Labels of status segment 1, reused by writeTexts each time it re-defines that segment.
	 */
	private String[] mResultItems = null;
	/**
	 * Read once when the frame is created; actualise reuses the same value when it rebuilds the
	 * menu.
	 */
	private boolean mShowLicenseAndImageFeature= AppearanceFactory.getInstance().getAppearanceCharacteristic().isChangeLicenseEnabled();

	/**
	 * Mainframe Konstruktor
	 */
	public Mainframe() {
		// Order matters: the layout needs the components, and update(null, null) clears mVariant
		// and runs writeTexts, which needs the navigator. The observer is registered last, so
		// locale changes only reach a fully built frame.
		initializeComponents();
		buildLayout();
		update(null, null); 
        writeTexts();
        parametrizeContainer();
        clearWorkingArea();
        LocaleSubject.getInstance().addObserver(this); 
	}

	/**
	 * Getter method for the tool bar
	 * 
	 * @return reference to ToolBar
	 */
	public ToolBar getToolBar() {
		return mToolBar;
	}


	/**
	 * Getter method for status panel 
	 * 
	 * @return reference to status panel
	 */
	public StatusPanel getStatusPanel() {
		return mPnlStatus;
	}

	
	/**
	 * Getter method for the split pane between working area and message area
	 * 
	 * @return reference to the view split pane
	 */
	public JSplitPane getSppView() {
		return mSppView;
	}

	
	/**
	 * Getter method for the split pane between navigator and view
	 * 
	 * @return reference to the work split pane
	 */
	public JSplitPane getSppWork() {
		return mSppWork;
	}

	public Mainmenu getMainmenu() {
		return mMainmenu;
	}
	
	public MessageArea getMessageArea() {
		return mMessageArea;
	}
	
	public NavigatorGui getNavigator() {
		return mNavigator;
	}

	/**
	 * Runs the update lookup on a new thread so the event thread is not blocked; all dialogs are
	 * created back on the event thread through invokeLater. reportIfUpToDate decides whether an
	 * "up to date" message appears when no other version is found.
	 */
	public void checkUpdate(boolean reportIfUpToDate) {

		Thread t = new Thread() {
			public void run() {
				
				UpdateInfo updateInfo = new UpdateInfo();
				Properties updateInfos = updateInfo.getUpdateInfos(PS4Gui.getApplicationNameVersion(false, false, true));
				// If the server gives no "Version.New", the current version number is the default,
				// so the comparison below finds them equal and takes the up-to-date branch.
				final String newVersion = updateInfos.getProperty("Version.New", PS4Gui.sSystemSettings.getString("Version.Actual.Number", "")); 
				final String newFeatures = updateInfos.getProperty("Version.Features", "New Features available on http://www.updates.example"); 
				
				SwingUtilities.invokeLater(new Runnable() {
					
					public void run() {
						
						// Any version string that differs, ignoring case, counts as an available
						// update; it is not checked to be higher.
						if ((newVersion != null && !newVersion.equalsIgnoreCase(PS4Gui.sSystemSettings.getString("Version.Actual.Number", "")))) { 
							
							// new version available
							String title = Trans.v("Polysun_Update");
							String message = "<html>" + Swinger.replaceString(Trans.v("Auf_dem_Polysun-Server_ist_das_Update_Version_#1_verfuegbar."), "#1", newVersion) + "<br/>"; 
							String messageHtml = message + "<b>" + Trans.v("Quit_Polysun_and_start_updater_message") + "</b></html>";
							
							DetailedMessageBox.AdditionalAction action = new DetailedMessageBox.AdditionalAction(Trans.v("Quit_Polysun_and_start_updater_button")) {
								
					            private static final long serialVersionUID = 6445749259043854583L;

								public void actionPerformed(ActionEvent e) {
									
									
									// Exit menu of Mainframe is clicked by doClick() which has the nice side effect
									// of triggering closeApplication(), which will check for changes and
									// ask for saving result - and the application will now only be closed
									// if all this went well...
									
									PS4Gui.sAutoStartUpdater = true; 
									// Closes the message box, then hides every Wizard owned by the
									// main frame before the exit menu item is clicked.
									closeParent(e);
									Window[] windows = PS4Gui.getMainframe().getOwnedWindows();
									for(int i=0; i<windows.length;i++){
										if(windows[i] instanceof Wizard){
											windows[i].setVisible(false);
										}
									}
									PS4Gui.getMainframe().getMainmenu().getMniExit().doClick();
								}
							};
						
							DetailedMessageBox updateMsg = new DetailedMessageBox(title, messageHtml, 
									newFeatures, 1, PS4Gui.getMainframe(), true, false, action);
							// The box's close button is relabelled so dismissing it means
							// postponing the update.
							updateMsg.setCloseActionKey(Trans.v("Update_later"));
							updateMsg.setVisible(true);
						}
						else {
							 // No new version available.
							if (reportIfUpToDate) {
								Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("Polysun_is_up_to_date"), Trans.v("Polysun_Update"), JOptionPane.INFORMATION_MESSAGE); 
							}
						}						
					}
				});
			}
		};
		t.start();							
	}
	


	/*
	 * Entscheiden, ob die Abo-Warnung angezeigt wird oder
	 * nicht. Nach Abo.MaxCounter Starts wird der Nutzer informiert, dass
	 * sein Abo ausgelaufen ist.
	 */

	public void showExceededAboMessage() {
		// Marks the reminder as active, then counts calls in the user settings and shows the
		// expired-subscription message only when the counter reaches the maximum. Example with the
		// default maximum 3 and counter 0: calls one to three raise it to 1, 2, 3; the fourth call
		// finds 3 >= 3, shows the message and stores 0 again, so the message appears on every
		// fourth call.
		PS4Gui.sUserSettings.setInteger("Abo.Reminder", 1);
		int maxCount = PS4Gui.sUserSettings.getInteger("Abo.MaxCounter", 3);
		int count = PS4Gui.sUserSettings.getInteger("Abo.Counter", 0);

		if (count >= maxCount) {
			Hashtable licenseInfo = LicenseCheck.getLicenseInfo(""+ PS4Gui.getUserId());

			// Without license information the counter is reset and no message is shown.
			if(licenseInfo == null){
				count = 0;
				PS4Gui.sUserSettings.setInteger("Abo.Counter", count);
				return;
			}
			String terminDate;
			try {
				SimpleDateFormat parserSDF = new SimpleDateFormat("yyyyMMdd");
				String licenseDate = (String) licenseInfo.get("licenseDate");
				Date date = parserSDF.parse(licenseDate);
				// license date plus one year in milliseconds
				long termin = date.getTime() + 31556925974L;
				Date term = new Date(termin);
				DateFormat formater = DateFormat.getDateInstance(DateFormat.SHORT);
				terminDate = formater.format(term);
			} catch (ParseException e) {
				// A license date that cannot be parsed leaves the date text empty; the message is
				// still shown.
				terminDate = "";
				sLog.severe("Parse failed of license date"+ Swinger.getStackTraceString(e));
			}
			
			String message2 = Swinger.replaceString(Trans.v("Ihr_Abonnement_ist_am_#1_abgelaufen."), "#1", terminDate);
			String uid = Trans.v("Uid") + ": "+ (String) licenseInfo.get("userID");
			// Version.valueOf and Level.valueOf need the exact enum constant names; any other
			// string throws IllegalArgumentException, which is not caught here.
			String version = Trans.v("Version") + "/" + Trans.v("Level") + ": " + AppearanceFactory.getInstance().getVersionLevelName(new LicenseVersionLevel(Version.valueOf((String) licenseInfo.get("version")), Level.valueOf((String) licenseInfo.get("level"))));

			String message4 = Trans.v("Bitte_kontaktieren_Sie_Ihren_Lizenzverwalter,_damit_Sie_ein_neues_Abo_erhalten.") + "</b><br>"
					+ Trans.v("Der_Lizenzverwalter_kann_in_der_Lizenzadministration_ein_Update-Abonnement_erwerben.") + "<br>"
					+ Trans.v("Sie_koennen_die_Software_weiterhin_benutzen._Durch_das_abonnieren_des_Polysun-Updates_jedoch_erhalten_Sie_Zugang_zu_neuen_Funktionen.");
				JButton bt = Swinger.getSubscriptionButton(licenseInfo);
				Swinger.showMessage(PS4Gui.getMainframe(), "<html><b>" + message2 + " " + uid + ",   "
						+ version + "</b><br><br>" + message4 + "</html>",
						Trans.v("Polysun_Abonnement"), new JButton[] { bt },
						JOptionPane.ERROR_MESSAGE);
			
				// Reset after showing, so the next message needs another full round of counting.
				count = 0;
		} else{
				count++;
		}
		PS4Gui.sUserSettings.setInteger("Abo.Counter", count);
	}
	
	/**
	 * Creates every child component; the tool bar receives the menu. Status segment 0 has one item
	 * for the project path, segment 1 the three result values. The middle result label is "SFi" or
	 * "SFn", chosen by the appearance setting.
	 */
	private void initializeComponents() {
		mMainmenu = new Mainmenu(mShowLicenseAndImageFeature);
    	mNavigator = new NavigatorGui();
		mMessageArea = new MessageArea();
		mToolBar = new ToolBar(false, mMainmenu);
		mPnlStatus = new StatusPanel();
		String[] itemName = {""};
	    mPnlStatus.define(0, itemName, ": ", "   ", true); 
    		String sfLabel = "SFn"; 
    		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isSfiPreferred()){  
    			sfLabel = "SFi"; 
    		}
    		mResultItems = new String[] { "Etot", sfLabel , "Eacp"}; 
    	mPnlStatus.define(1, mResultItems, "=", ", ", false);
		mSppView = new JSplitPane();  
		mSppView.setName("SppView");
		mSppView.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// The working area takes 95% of any extra height, the message area the rest.
		mSppView.setResizeWeight(0.95);
		mPnlWork = new JPanel();
		mSppWork = new JSplitPane();  
		mSppWork.setName("SppWork");
		mSppWork.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		// The navigator takes only 5% of any extra width, so resizing mostly widens the view.
		mSppWork.setResizeWeight(0.05);
		mScpMessage = new JScrollPane();  
		mScpMessage.setName("ScpMessage");
	}
	

	private void buildLayout() {
		
		// mScpMessage
		mScpMessage.getViewport().add(mMessageArea);
		
		// mSppView
		mSppView.setTopComponent(new JPanel()); 
		mSppView.setBottomComponent(mScpMessage);
		
		// mSppWork
		mSppWork.setRightComponent(mSppView);
		mSppWork.setLeftComponent(mNavigator);
		
		// mPnlWork
		mPnlWork.add(mSppWork);
        mPnlWork.setLayout(new GridLayout());
		
		// Mainframe
		setJMenuBar(mMainmenu);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mPnlWork, BorderLayout.CENTER);
		getContentPane().add(mPnlStatus, BorderLayout.SOUTH);
		getContentPane().add(mToolBar, BorderLayout.NORTH);
	}
	
    
    /**
     * Update the window title and the status panel texts
     * according to current translation language setting.
     */
    private void writeTexts() {
    	
    	// The title gets the version level name and, in demo mode, a " - DEMO" suffix.
    	String title = PS4Gui.getApplicationNameVersion(true, true, false) 
    			+ " - " + AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLevelName();
    	if (PS4Gui.isDemoMode()) {
    		title += " - DEMO";
    	}
    	setTitle(title);
    	
    	// Project path
    	String path = "";
    	Color color = Color.black;
    	// Status path rules: a project with a file shows the shortened path, black if saved and
    	// gray if not. A project without a file shows its description in gray. Without a project
    	// the segment is empty and black.
    	Project project = getNavigator().getTreeProject().getProjectManager().getProject();
    	if (project != null) {
    		if (project.getProjectInfo().getProjectFile() != null) {
    			path = project.getProjectInfo().getProjectFile().getPath();
    			path = mPnlStatus.shorten(0, path);
    			color = project.getProjectInfo().getProjectSaved() ? Color.black : Color.gray;
    		}
    		else {
    			path = Trans.v("Project")+ " " + project.getTableProperty("Description").getString();
    			color = Color.gray;
    		}
    	}
    	mPnlStatus.update(0, new String[] { path }, new Color[] { color });
    	
    	// Variant results and color
    	Variant variant = mVariant;
        if (mVariant == null) {
            // The selected variant takes precedence over the selected template.
            variant = getNavigator().getSelectedVariant() != null ? getNavigator().getSelectedVariant() : getNavigator().getSelectedTemplate();
        }
    	String name1 = "";
    	String name2 = "";
    	String name3 = "";
    	color = Color.black;
    	if (variant != null) {
    		if (variant.getVariantResultSummary() != null) {
    			// Only valid result values are shown; each missing or invalid one leaves an empty
    			// string in its slot.
    			if (variant.getVariantResultSummary().getEtot() != null && variant.getVariantResultSummary().getEtot().getIsValid()) {
    				name1 = variant.getVariantResultSummary().getEtot().getReportValueUnit();
    			}
    			// The same appearance setting that picked the label in initializeComponents picks
    			// SFi or SFn here, so label and value stay paired.
    			if(!AppearanceFactory.getInstance().getAppearanceCharacteristic().isSfiPreferred()){
    				if (variant.getVariantResultSummary().getSFn() != null && variant.getVariantResultSummary().getSFn().getIsValid()) {
    					name2 = variant.getVariantResultSummary().getSFn().getReportValueUnit();
    				}
    			}else{
    				if (variant.getVariantResultSummary().getSFi() != null && variant.getVariantResultSummary().getSFi().getIsValid()) { 
    					name2 = variant.getVariantResultSummary().getSFi().getReportValueUnit();
    				}  				    				
    			}
    			DisplayProperty ownProductionDP = variant.getVariantResultSummary().getQOwnProduction();
    			if(ownProductionDP != null && ownProductionDP.getIsValid()){
        			name3 = ownProductionDP.getReportValueUnit();
    			}
    		}
	    	// Results are drawn black only when both the hourly and the monthly values are valid;
	    	// otherwise they are gray.
	    	color = variant.getHourlyValuesValid() && variant.getMonthlyValuesValid() 
	    			? Color.black : Color.gray;
    	}
	    mPnlStatus.define(1, mResultItems, "=", ", ", false);
		mPnlStatus.update(1, new String[] { name1, name2, name3 }, new Color[] { color, color } );
    }
	
    /**
     * Parametrize the container.
     *
     */
    private void parametrizeContainer() {

        setName("Mainframe");

        // Restores the saved bounds only if Swinger.boundsVisible accepts them, else uses 850x700
        // at (150, 50). The navigator size and both divider positions are also read from the user
        // settings.
        setIconImage(Swinger.loadImage("Polysun.png"));

        // Set position, is recovered from UserSettings if possible
        Rectangle bounds = PS4Gui.getUserSettings().getRectangle("Gui.MainframeBounds", null);
        if (Swinger.boundsVisible(bounds)) {
        	setBounds(bounds);
        }
        else {
            setBounds(new Rectangle(150, 50, 850, 700));
        }
        
        // Recover Navigator size
        getNavigator().setSize(new Dimension(
        		PS4Gui.getUserSettings().getInteger("Gui.NavigatorWidht", 220),
        		PS4Gui.getUserSettings().getInteger("Gui.NavigatorHeight", 696)));

        // Set divider locations, recovered from UserSettings if possible
        this.validate();
        // The frame is validated first so the split panes have real sizes. Divider positions are
        // in pixels, defaulting to 530 and 221.
        mSppView.setDividerLocation(PS4Gui.getUserSettings().getInteger("Gui.SppViewLocation", 530));
        mSppWork.setDividerLocation(PS4Gui.getUserSettings().getInteger("Gui.SppWorkLocation", 221));
        
        // Report
        sLog.info("Mainframe erstellt");
    }
    
    
    /**
     * Fill in the containter of the working area.
     *
     * @param component panel to show in the working area
     */
    public void fillWorkingArea(JPanel component) {

    	// The divider location is set again later on the event thread, so that it
    	// is kept after the new component has been laid out
    	int div = mSppView.getDividerLocation();

		mSppView.setTopComponent(component); 
		mSppView.setDividerLocation(div);

		// Kept in a field because the runnable reads it after this method has returned.
		mDividerForInvokeLater = div;
		SwingUtilities.invokeLater(new Runnable() {  
		    public void run() {
		    	mSppView.setDividerLocation(mDividerForInvokeLater);
		    }
		});
    }
    

    /**
     * Clear the containter of the working area.
     *
     */
    public void clearWorkingArea() {
    	
    	// Shows an empty white panel in the working area while keeping the divider where it was.
    	int div = mSppView.getDividerLocation();

    	JPanel panel = new JPanel();
    	panel.setBackground(Color.WHITE);
		mSppView.setTopComponent(panel); 
		mSppView.setDividerLocation(div);
    }


    public void repaintWorkingArea() {
    	// Repaints whichever panel currently fills the working area.
    	mSppView.getTopComponent().repaint();
    }

    
    public void update(Observable o, Object arg) {
    	
    	// A Boolean false argument means "nothing to refresh" and is ignored; null and every other
    	// argument trigger a refresh.
    	if (arg != null && arg instanceof Boolean && ((Boolean)arg).equals(false)) return;
    	// A simulation marks its project changed from its own thread: the window is updated on the
    	// event thread (validating it from another thread deadlocked with the message area's text)
    	if (!SwingUtilities.isEventDispatchThread()) {
    		SwingUtilities.invokeLater(() -> update(o, arg));
    		return;
    	}
    	
    	// A notification from anything other than a Variant, such as the locale subject, clears
    	// mVariant, so the status bar shows the navigator's selection.
    	mVariant = null;
    	if (o != null && o instanceof Variant) {
    		mVariant = (Variant)o;
    	}
    	writeTexts();
    	// Null check, because the tool bar may not exist yet when update runs.
    	if (mToolBar != null) {
    		mToolBar.refresh();
    	}
    	validate();
    	repaint();
    }
    
    
    /**
     * Process window event. Call exit, if the close box is clicked.
     *
     * @param e the window event
     */
    protected void processWindowEvent(WindowEvent e) {
    	
        // Only WINDOW_CLOSING is handled, and it goes through the exit menu item so the close box
        // takes the same path as the menu. The event is not passed to the superclass, so closing
        // the window is left to that action.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        	mMainmenu.getMniExit().doClick();
        }
    }

    
    // IMPLEMENTATION OF REPORTINFORMATION INTERFACE
    
	/**
	 * Report information: Get section for this information.
	 * 
	 * @return the section name
	 */
	public String getReportSection() {
		// Section name under which the report groups the values of this frame.
		return "Mainframe";
	}
	
	 /**
	  * Returns a two-element array, such as a label and a value, or null when the key is unknown
	  * or its setting is empty. The key checks are independent ifs, and each key matches at most
	  * one of them.
	  */
	 public String[] getReportTranslatedValue(String key, int level) {
		 
		 String[] value = null;
		 
		 if (key.equals("CompanyName")) {
			 String s = PS4Gui.getUserSettings().getString("Company.Name", null);
			 if (s != null && s.length() > 0) {
				 value = new String[] { Trans.v("Firma"), s };
			 }
		 }
		 if (key.equals("UserName")) {
			 // String concatenation never yields null and always has at least the space, so
			 // UserName always gets a value, even "null null" when both names are unset.
			 String s = PS4Gui.getUserFirstName() + " " + PS4Gui.getUserLastName();
			 if (s != null && s.length() > 0) {
				 value = new String[] { s, " "};
			 }
		 }

		 if (key.equals("CompanyContact")) {
			 String s = PS4Gui.getUserSettings().getString("Company.Contact", null);
			 if (s != null && s.length() > 0) {
				 value = new String[] { Trans.v("Kontakt"), s };
			 }
		 }
		 
		 if (key.equals("CompanyLogo")) {
			 String s = PS4Gui.getUserSettings().getPath("Company.Logo", null);
			 if (s != null && s.length() > 0) {
				 value = new String[] { Trans.v("Firmen_Logo"), s };
			 }
		 }
		 
		 if (key.equals("PolysunVersion")) {
			 String s = PS4Gui.getApplicationNameVersion(true, false, true);
			 if (s != null && s.length() > 0) {
				 value = new String[] { s , " "}; 
			 }
		 }

		 if (key.equals("PolysunVersionShort")) {
			 String s = PS4Gui.getApplicationNameVersion(true, true, false);
			 if (s != null && s.length() > 0) {
				 value = new String[] { s , " "}; 
			 }
		 }

		 if (key.equals("PolysunVersion-UserId")) {
			 String s = PS4Gui.getApplicationNameVersion(true, false, true) + " - " + PS4Gui.getUserId();
			 if (s != null && s.length() > 0) {
				 value = new String[] { s , " "}; 
			 }
		 }
		 
		 // Only when a variant is selected and the working GUI is the designer. The drawing is
		 // written as PNG to a temporary file deleted when the JVM exits, and its path is
		 // returned. Any failure is logged and null is returned.
		 if (key.equals("DesignerImage") && getNavigator().getSelectedVariant() != null && getNavigator().getWorkingGui() instanceof DesignerGui) {

			 try {
				 File tempFile = File.createTempFile( "ps4designer", ".png" );
				 tempFile.deleteOnExit();
				 ImageIO.write((RenderedImage)((DesignerGui)getNavigator().getWorkingGui()).getDrawArea().getImage(), "png", tempFile );
				 value = new String[] { Trans.v("Varianten_Bild"), tempFile.getAbsolutePath() }; 
			 }
			 catch (Exception e) {
				 sLog.severe("Designer Bild für Report konnte nicht erstellt werden: " + Swinger.getStackTraceString(e));
			 }
		 }

		 return value;
	 }

	 public String getReportTranslatedTitle() {
		 
		 // Report title: the application name with its version details.
		 return PS4Gui.getApplicationNameVersion(true, false, true);
	 }
	

	/**
	 * With an existing dialog and no listener, only the dialog's text changes; otherwise a new
	 * always-on-top dialog replaces the reference. inProcess true shows the dialog if it is hidden
	 * and disables the frame. False hides it, re-enables the frame, drops the dialog and refreshes
	 * the view.
	 */
	public void setInProgress(boolean inProcess, String progressText, int minimum, int maximum, ActionListener ritusEnder) {

		if (mProgressDialog != null && ritusEnder == null) {
			mProgressDialog.setProgressString(Trans.v(progressText));
        }
        else {
			mProgressDialog = new ProgressDialog(this, Trans.v(progressText), minimum, maximum, ritusEnder);
			mProgressDialog.setAlwaysOnTop(true);
        }

		if (inProcess) {
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.setLocationRelativeTo(this);
				mProgressDialog.setEnabled(true);
				mProgressDialog.setVisible(true);
			}
			this.setEnabled(false);
		}
		else {
	        this.setEnabled(false);
			mProgressDialog.setVisible(false);
	        this.setEnabled(true);
			mProgressDialog = null;

			refreshView();
		}
	}


	private void refreshView() {
		// Toggles the frame's enabled state, relays it out and repaints it, then brings the frame
		// to the front after the progress dialog closes.
		this.setEnabled(false);
		this.setEnabled(true);
		this.validate();
		this.repaint();
		this.toFront();
	}
	

	public void actualise() {

		// Replaces the menu bar with a newly built Mainmenu and reapplies the current look and
		// feel to it; the old menu object is no longer kept by this frame.
		mMainmenu = new Mainmenu(mShowLicenseAndImageFeature);
		setJMenuBar(mMainmenu);
		SwingUtilities.updateComponentTreeUI(mMainmenu);
	}
}
