package ch.spf.PS4Gui.license;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.CountryInfo;
import ch.spf.PS4Gui.ImagePanel;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.SplashScreen;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.util.DecrypterEncrypter;
import ch.spf.util.net.VSNetConnection;
import ch.spf.util.net.webshop.WebShopServices;
import ch.spf.util.net.webshop.responses.CountryResponse;
import ch.spf.util.net.webshop.responses.LicenseResponse;
import ch.spf.util.net.webshop.responses.UserInfoResponse;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Helper class to provide the Polysun 4 License Manager.
 */
public class LicenseGui extends JFrame {
	/**
	 * RCS version string
	 */
	public static final String VERSION = "@(#) $Revision$"; //$NON-NLS-1$

	/**
	 * Package logging object
	 */
	private static Logger sLog = Logger
			.getLogger("ch.spf.PS4Gui.LicenseGui"); //$NON-NLS-1$

	/**
	 * Character encoding name
	 */
	private static String ENCODING_SCHEME = "UTF-8"; //$NON-NLS-1$

	/**
	 * The GUI components
	 */
	private ImagePanel mPnlImage;
	private JLabel mLblTitle;

	private ButtonBar mButtonBar;
	private JButton mBtnNext;
	private JButton mBtnBack;
	private JButton mBtnCancel;

	// List connection settings
	private JLabel mLblProxy;
	private JCheckBox mCbxProxy;
	private JLabel mLblHost;
	private JTextField mTxfHost;
	private JLabel mLblPort;
	private JTextField mTxfPort;
	private JLabel mLblUser;
	private JTextField mTxfUser;
	private JLabel mLblPass;
	private JPasswordField mTxfPass;

	// Text panel
	private JTextArea mTxaInfo;
	private JLabel mLblUserID;
	private JTextField mTxfUserID;
	private JLabel mLblEMail;
	private JLabel mLblCode;
	private JTextField mTxfgetUserEmail;
	private JLabel mLblsetUserID;
	private JTextField mTxfEMail;
	private JTextArea mTxaRedInfo;
	private JLabel mLblErrorMessage;

	// User data panel
	private JLabel mLblFirstName;
	private JTextField mTxfFirstName;
	private JLabel mLblName;
	private JTextField mTxfName;
	private JLabel mLblAddress;
	private JTextField mTxfAddress;
	private JLabel mLblPostCode;
	private JTextField mTxfPostCode;
	private JLabel mLblCity;
	private JTextField mTxfCity;
	private JLabel mLblCountry;
	private JComboBox mCobCountry;
	private JLabel mLblLanguage;
	private JLabel mLblCompany;
	private JComboBox mCobLanguage;
	private JTextField mTxfCompany;

	private InternetAndLicenseCheck mCheckThread;
	private Checkbox mCheckOtherLicense;

	private SplashScreen mSplashScreen = null;

	/**
	 * LicanseGUI status:<br>
	 * 1 = internet settings<br>
	 * 2 = waiting for userdata<br>
	 * 3 = userdata confirmation<br>
	 * 4 = licensing completed<br>
	 * 5 = Error message
	 */
	private int mStatus = 1;

	private String mErrorMessage = "";
	private String mUserID = "";
	private String mEmailAdress = "";
	private String mFirstName = "";
	private String mName = "";
	private String mEmail = "";
	private String mAdress = "";
	private String mPCode = "";
	private String mCity = "";
	private String mCountry = "";
	private String mLanguage = "";
	private String mCompany = "";
	private boolean mErrorgetUserInfo = false; // ErrorHandling getUserInfo()
	private boolean mErrorsetUserInfo = false; // ErrorHandling setUserinfo()
	private boolean mHasLicenceError = false; // ErrorHandling getLicense()
	private boolean mErrorAdress = false; // ErrorHandling address validation

	// ArrayLists for all Countries and Languagescodes
	private ArrayList<CountryInfo> mCountries = new ArrayList<CountryInfo>();
	private ArrayList<String> mLanguages = new ArrayList<String>();

	/**
	 * Constructor for the LicenseGui.
	 * 
	 * @param pSplashScreen
	 *            : the Splashscreen; if set, cancelling exits the application
	 *            and the license is checked with it when licensing is completed.
	 */
	public LicenseGui(SplashScreen pSplashScreen) {
		mSplashScreen = pSplashScreen;

		initializeComponents();
		registerListeners();

		mCheckThread = new InternetAndLicenseCheck(this);
		// mStatus must be set before buildLayout, because addComponents inside it picks the first
		// page from mStatus. With a working connection the proxy page is skipped and the wizard
		// starts on page 2.
		mStatus = mCheckThread.checkConnection() ? 2 : 1;

		buildLayout();
		writeTexts();
		parametrizeContainer();

		// The check thread is started last, after all components exist and the texts are written.
		mCheckThread.start();

	}

	/**
	 * Initializes the components with instances and basic settings
	 */
	private void initializeComponents() {
		mPnlImage = new ImagePanel(Swinger.loadImage("PolysunLandscapeNarrow.jpg")) { //$NON-NLS-1$
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);

				g.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteFont());
				g.setColor(AppearanceFactory.getInstance().getAppearanceTheme().getTitleWhiteColor());
				// Baseline 126 lies inside the 130 px image row, and x = 12 lines up with the
				// first layout column.
				g.drawString(Trans.v("Version")+" " + PS4Gui.getApplicationNameVersion(false, false, true), 12, 126); //$NON-NLS-1$//$NON-NLS-2$
			}
		};

		mLblTitle = new JLabel();
		mLblTitle.setFont(new Font("Sans Serif", Font.PLAIN, 18)); //$NON-NLS-1$

		// Comp for proxy panel
		this.mLblHost = new JLabel();
		this.mTxfHost = new JTextField();
		this.mLblPort = new JLabel();
		this.mTxfPort = new JTextField();
		this.mLblUser = new JLabel();
		this.mTxfUser = new JTextField();
		this.mLblPass = new JLabel();
		this.mTxfPass = new JPasswordField();
		// Text panel
		this.mTxaInfo = new JTextArea();
		// A null background makes the text area take its container's background, so it reads like
		// a label.
		this.mTxaInfo.setBackground(null);
		this.mTxaInfo.setEditable(false);
		this.mTxaInfo.setLineWrap(true);
		this.mTxaInfo.setWrapStyleWord(true);
		if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			this.mTxaInfo.setBorder(BorderFactory.createEmptyBorder());
		}

		this.mLblsetUserID = new JLabel();

		// Components for userdata confirmation
		this.mLblFirstName = new JLabel();
		this.mTxfFirstName = new JTextField();
		this.mLblName = new JLabel();
		this.mTxfName = new JTextField();
		this.mLblAddress = new JLabel();
		this.mTxfAddress = new JTextField();
		this.mLblPostCode = new JLabel();
		this.mTxfPostCode = new JTextField();
		this.mLblCity = new JLabel();
		this.mTxfCity = new JTextField();
		this.mLblCountry = new JLabel();
		mCobCountry = new JComboBox();
		this.mTxfgetUserEmail = new JTextField();

		this.mLblLanguage = new JLabel();
		this.mLblCompany = new JLabel();
		mCobLanguage = new JComboBox();
		this.mTxfCompany = new JTextField();

		// Checkbox for other products
		this.mCheckOtherLicense = new Checkbox();

		// Our Components for serial keys panel
		this.mLblProxy = new JLabel();
		this.mCbxProxy = new JCheckBox();
		this.mLblEMail = new JLabel();
		this.mLblCode = new JLabel();
		this.mTxfEMail = new JTextField();
		this.mLblUserID = new JLabel();
		this.mTxfUserID = new JTextField();
		this.mTxaRedInfo = new JTextArea();
		this.mTxaRedInfo.setBackground(null);
		this.mTxaRedInfo.setForeground(Color.RED);
		this.mTxaRedInfo.setEditable(false);
		this.mTxaRedInfo.setLineWrap(true);
		this.mTxaRedInfo.setWrapStyleWord(true);
		if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			this.mTxaRedInfo.setBorder(BorderFactory.createEmptyBorder());
		}

		// Components for error message
		mLblErrorMessage = new JLabel();
		mLblErrorMessage.setForeground(Color.RED);

		// Standard buttons (1 = cancel, 6 = back, 5 = next)
		this.mButtonBar = new ButtonBar();
		// The button fields are still null at this point, so the button returned by
		// addStandardButton is what gets stored.
		this.mBtnCancel = this.mButtonBar.addStandardButton(this.mBtnCancel,
				1);
		this.mBtnBack = this.mButtonBar.addStandardButton(this.mBtnBack,
				6);
		this.mBtnNext = this.mButtonBar.addStandardButton(this.mBtnNext,
				5);
		this.mButtonBar.buildPanel(this.getRootPane());

		// Change colors
		mButtonBar.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getBackgroundColorImagePanel());
		this.getContentPane().setBackground(
				AppearanceFactory.getInstance().getAppearanceTheme().getBackgroundColorImagePanel());
	}

	/**
	 * Build the listener structure on the components
	 */
	private void registerListeners() {

		this.mButtonBar.addActionListenerAllButtons(new ActionListener() {
			public void actionPerformed(ActionEvent pEvent) {
				// User want's to cancel
				if (pEvent.getSource() == mBtnCancel) {
					// The check thread is stopped before the window goes away.
					mCheckThread.safeStop();

					if (mSplashScreen != null) {
						System.exit(0);
					} else {
						dispose();
					}
				}

				// User wants to go back
				if (pEvent.getSource() == mBtnBack) {
					// The old page must be taken down before mStatus changes, because
					// removeComponents picks the components to remove from the current status.
					removeComponents();

					// Reset the licence error when going back from the
					// address page
					if (mStatus == 3) {
						mHasLicenceError = false;
					}
					
					// Check for errors
					if (mHasLicenceError ^ mErrorgetUserInfo ^ mErrorsetUserInfo ^ mErrorAdress) {
						// status-3 for error handling to skip userdata panel
						if (mErrorgetUserInfo) {
							mStatus -= 3;
						} else {
							mStatus -= 2;
						}
					} else {
						mStatus -= 1;
					}

					addComponents();
					writeTexts();

				}

				// User wants to proceed
				if (pEvent.getSource() == mBtnNext) {
					// doActions runs for the page being left, before removeComponents and before
					// mStatus changes, so both see the old page number. doActions also sets the
					// error flags that decide the step below.
					doActions();
					removeComponents();

					// Check for other license
					if (mCheckOtherLicense.getState()) {
						mCheckOtherLicense.setState(false);
						mStatus = 1;
					}

					// Check for errors
					if (mHasLicenceError ^ mErrorgetUserInfo ^ mErrorsetUserInfo ^ mErrorAdress) {
						// status+3 for error handling to skip userdata panel
						if (mErrorgetUserInfo) {
							mStatus += 3;
						} else {
							// In case of Adress Error the system won't get the Licence!
							if (!mErrorAdress) {
								mStatus += 2;
							}
						}
					} else {
						mStatus += 1;
					}

					addComponents();
					writeTexts();
				}

			}
		});

		// Listeners for proxy panel
		ActionListener lCbxListener = new ActionListener() {
			public void actionPerformed(ActionEvent pEvent) {
				mLblHost.setEnabled(mCbxProxy.isSelected());
				mTxfHost.setEnabled(mCbxProxy.isSelected());
				mLblPort.setEnabled(mCbxProxy.isSelected());
				mTxfPort.setEnabled(mCbxProxy.isSelected());
				mLblUser.setEnabled(mCbxProxy.isSelected());
				mTxfUser.setEnabled(mCbxProxy.isSelected());
				mLblPass.setEnabled(mCbxProxy.isSelected());
				mTxfPass.setEnabled(mCbxProxy.isSelected());
			}
		};
		// This is run once by hand so the proxy fields start out disabled, matching the unticked
		// checkbox.
		lCbxListener.actionPerformed(new ActionEvent(this, 0, null)); // In order
																		// to
																		// initialise
		mCbxProxy.addActionListener(lCbxListener);

		// Listener for key panel
		KeyListener lKeyListener = new KeyListener() {

			public void keyReleased(KeyEvent pEvent) {
				// Only the page 2 inputs carry this listener. Each key release re-evaluates Next
				// and the red hint.
				mBtnNext.setEnabled(areUserInputsValid());
				writeTexts(); // Write Errormessage!
			}

			public void keyPressed(KeyEvent pEvent) {
			}

			public void keyTyped(KeyEvent pEvent) {
			}

		};

		// Apply to user input elements
		this.mTxfEMail.addKeyListener(lKeyListener);
		this.mTxfUserID.addKeyListener(lKeyListener);
	}

	/**
	 * Construct the layout for all panels
	 */
	private void buildLayout() {
		CellConstraints lCellConstraints = new CellConstraints();
		// The columns add up to 500 px. Row 1 (130 px) holds the image, rows 5 to 15 (25 px each)
		// hold the form fields, row 16 holds the red hint on page 3, and row 18 holds the button
		// bar at its preferred height.
		FormLayout lLayout = new FormLayout("12PX, 30PX, 100PX, 336PX, 22PX", "130PX, 12PX, 35PX, 7PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 30PX, 17PX, pref"); //$NON-NLS-1$ //$NON-NLS-2$

		this.getContentPane().setLayout(lLayout);

		this.getContentPane().add(this.mPnlImage, lCellConstraints.xyw(1, 1, 5));
		// The hint is placed here so it shows on the first page. Pages 2 and 3 add it again with
		// their own constraints, which moves it, since a component sits in a container only once.
		this.getContentPane().add(this.mTxaRedInfo,
				lCellConstraints.xywh(3, 10, 3, 5));
		this.getContentPane().add(this.mButtonBar,
				lCellConstraints.xyw(1, 18, 5));
		this.getContentPane().add(this.mLblTitle,
				lCellConstraints.xyw(2, 3, 3));

		addComponents();
	}

	/**
	 * Returns the status of the selection of the proxy-server used for the
	 * connection to the license server for software registrations.
	 * 
	 * @return True if the conneciton should be established over a proxy-server,
	 *         else false.
	 */
	public boolean isProxySelected() {
		return mCbxProxy.isSelected();
	}

	/**
	 * Add the proxy server data the the VSNetConnection instance for later use
	 * in all Polysun client connections to the Internet.
	 * 
	 */
	public void addProxyDataToNetConnection() {

		// This does nothing when the proxy checkbox is unticked. Host, port and user are passed on
		// as typed.
		if (mCbxProxy.isSelected()) {
			String host = mTxfHost.getText();
			String port = mTxfPort.getText();
			String user = mTxfUser.getText();
			String pass = new String(mTxfPass.getPassword());
			VSNetConnection.getInstance().addUserProxy(host, port, user, pass);
		} 
	}

	/**
	 * Writes the proxy data into the "User-Settings" file
	 */
	private void writeProxyDataToFile() {

		if (mCbxProxy.isSelected()) {
			String host = mTxfHost.getText();
			String port = mTxfPort.getText();
			String user = mTxfUser.getText();
			String pass = new String(mTxfPass.getPassword());

			// Only the encrypted form of the password goes into the user settings.
			String cryptPass = DecrypterEncrypter.encrypt(pass);

			// Write proxy data into the user settings file
			PS4Gui.getUserSettings().setString("Proxy.Host", host); //$NON-NLS-1$
			PS4Gui.getUserSettings().setString("Proxy.Port", port); //$NON-NLS-1$
			PS4Gui.getUserSettings().setString("Proxy.User", user); //$NON-NLS-1$
			PS4Gui.getUserSettings().setString("Proxy.Pass", cryptPass); //$NON-NLS-1$
		} else {
			// Reset the proxy data in the internal hashmap
			PS4Gui.getUserSettings().setString("Proxy.Host", ""); //$NON-NLS-1$ //$NON-NLS-2$
			PS4Gui.getUserSettings().setString("Proxy.Port", ""); //$NON-NLS-1$ //$NON-NLS-2$
			PS4Gui.getUserSettings().setString("Proxy.User", ""); //$NON-NLS-1$ //$NON-NLS-2$
			PS4Gui.getUserSettings().setString("Proxy.Pass", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Do all angaged GUI LicenseCheck Stuff
	 */
	private void doActions() {

		String language, hostID, folder;

		switch (mStatus) {
			case 1: // internet settings
				// Is proxy data entered, write it into the user settings
				if (mCbxProxy.isSelected()) {
					writeProxyDataToFile();		
				} 
				break;

			case 2: // waiting for user input
				mErrorgetUserInfo = false;

				// Check userinput for acceptance by the server
				mUserID = mTxfUserID.getText();
				mEmailAdress = mTxfEMail.getText();
				getUserInfo(mUserID, mEmailAdress);
				break;

			case 3: // User confirmation, retrieves appropriate License
				// Error handling for userAdress
				mEmail = mTxfgetUserEmail.getText();
				mFirstName = mTxfFirstName.getText();
				mName = mTxfName.getText();
				mAdress = mTxfAddress.getText();
				mPCode = mTxfPostCode.getText();
				mCity = mTxfCity.getText();
				// getSelectedItem returns an entry only when mCountries holds at least one
				// country, because writeTexts builds this combo box model from it.
				mCountry = ((CountryInfo) mCobCountry.getSelectedItem()).getCountryCode();
				mLanguage = (String) mCobLanguage.getSelectedItem();
				mCompany = mTxfCompany.getText();

				// All fields are read into the members before validation. writeTexts fills the
				// fields from these members, so the edited values reappear when page 3 is shown
				// again after an address error.
				if (areUserAdressValid()) {
					// Reset the error flags in case the user comes back from
					// the error message
					mErrorAdress = false;
					mErrorsetUserInfo = false;
					setUserInfo(mUserID, mName, mFirstName, mEmail, mAdress, mPCode, mCity, mCountry, mLanguage, mCompany);

				} else {
					// Invalid address: set the error flag
					mErrorAdress = true;
					break;
				}

				language = LocaleSubject.getInstance().getLocale().getLanguage();

				// Store the user email add to the settings file
				PS4Gui.sSystemSettings.setString("User.Email", mEmailAdress); //$NON-NLS-1$
				hostID = LicenseCheck.sHostID;
				folder = LicenseCheck.getLicenseDirPath();

				// If no setUserinfo()-Error: get license from server!
				if (!mErrorsetUserInfo) {
					getLicense(language, mUserID, mEmail, hostID, folder);
				}
				break;

			case 4: // end of LicenseGUI, close splashscreen
				// With the other-license box ticked, the window stays open and the thread keeps
				// running. The ID and e-mail fields are cleared for the next round.
				if (!mCheckOtherLicense.getState()) {
					mCheckThread.safeStop();
					if (mSplashScreen != null) {
						LicenseCheck.checkLicense(mSplashScreen, null);
					}

					// Proxy data put into the user settings by writeProxyDataToFile reaches the
					// settings file through this save.
					if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isSplashGuiEnabled()) {
						try {
							this.setVisible(false);
							
							// Save the user settings
							PS4Gui.getUserSettings().saveToFile(PS4Gui.getPathUserSettings(),"User-Settings", true); //$NON-NLS-1$
							
							this.dispose();
						} catch (PersistanceUserException pe) {
							Swinger.showErrorMessage(null, pe, "##3025"); //$NON-NLS-1$
						}
					}
				} else { // Allow adding other license another license
					mTxfUserID.setText(""); //$NON-NLS-1$
					mTxfEMail.setText(""); //$NON-NLS-1$
				}
				break;

			case 5:
				break;
		}

	}

	/**
	 * Retrieves the appropriate license from the server and saves it in the
	 * license folder
	 */
	private void getLicense(String pLanguage, String pUserID, String pEmail,
			String pHostID, String pFolder) {

		// Arraylist to store all old license files for later removal
		ArrayList<File> lOldFiles = new ArrayList<File>();
		// Old license files for this user are collected before the new file is created. The new
		// name also starts with "polysun_" plus the ID, so collecting earlier keeps it out of the
		// deletion list.
		List<File> lFiles = Swinger.readFolder(LicenseCheck.getLicenseDirPath(), ".plic");
		for (File lFile : lFiles) {
			if (lFile.getName().contains("polysun4_=" + pUserID)
					|| lFile.getName().contains("polysun4_" + pUserID)
					|| lFile.getName().contains("polysun_=" + pUserID)
					|| lFile.getName().contains("polysun_" + pUserID)) {
				lOldFiles.add(lFile);
			}
		}

		LicenseResponse lLicenseResponse;
		boolean isGUI = true;
		lLicenseResponse = WebShopServices.getInstance().getLicense(pLanguage, pUserID,
				pEmail, pHostID, pFolder, isGUI);

		FileWriter lWriter = null;
		// User ID 12345 gives "polysun_12345_<current millis>.plic". The path is a plain
		// concatenation, so getLicenseDirPath must end with a separator.
		String lFileName = "polysun_" + pUserID + "_" + System.currentTimeMillis() + ".plic";  //$NON-NLS-1$ //$NON-NLS-2$
		File lFile = new File(LicenseCheck.getLicenseDirPath() + lFileName);

		try {
			// The file is opened before the response is checked, so after an error response an
			// empty file exists until the finally block deletes it.
			lWriter = new FileWriter(lFile);

			if (lLicenseResponse.getHasLicenceError()) {
				mHasLicenceError = true;
				mErrorMessage = lLicenseResponse.getErrorMessage();
			} else {
				mHasLicenceError = false;
				lWriter.write(lLicenseResponse.getResponseMessage());
			}

			// Clean up old license files
			if (!mHasLicenceError) {
				for (File lFileToDelete : lOldFiles) {
					// Old files are only marked here. They are removed when the JVM exits, and
					// only when the new license was written without a license error.
					lFileToDelete.deleteOnExit();
				}
			}

		} catch (IOException pIOException) {
			sLog.severe("Error on License GUI license file operations"); //$NON-NLS-1$
			Swinger.showErrorMessage(null, new PersistanceUserException(
					30,
					lFile.getAbsolutePath()), "##3026"); //$NON-NLS-1$

		} finally {
			if (lWriter != null) {
				try {
					lWriter.close();
				} catch (IOException ignore) {
					// Do nothing because we only return anyway.
				}
			}
			// Do not store the Error-License
			if (lLicenseResponse.getHasLicenceError()) {
				lFile.delete();
			}
		}

	}

	/**
	 * Check userdata for acceptance by the server. If successful, the lists
	 * of all languages and countries are filled.
	 * 
	 */
	private void getUserInfo(String pUserID, String pEmail) {

		UserInfoResponse lLicenseInfo = WebShopServices.getInstance().getUserInfo(pUserID, pEmail);
		if (lLicenseInfo.getErrorgetUserInfo()) {
			mErrorgetUserInfo = true;
			mErrorMessage = lLicenseInfo.getErrorMessage();

		} else {
			mErrorgetUserInfo = false;

			// Assign userdata
			mName = lLicenseInfo.getName();
			mFirstName = lLicenseInfo.getFirstName();
			mEmail = lLicenseInfo.getEmail();
			mAdress = lLicenseInfo.getAdress();
			mPCode = lLicenseInfo.getPCode();
			mCity = lLicenseInfo.getCity();
			mCountry = lLicenseInfo.getCountry();
			mLanguage = lLicenseInfo.getLanguage();
			mCompany = lLicenseInfo.getCompany();

			// Checks for the necessity to (re)fill the Lang. and Country array
			// and inserts it
			CountryResponse lResponse = WebShopServices.getInstance()
					.getCountryLangInfo(mLanguages.size(), mCountries.size());
			if (lResponse.getErrorgetUserInfo()) {
				mErrorgetUserInfo = true;
				mErrorMessage = lResponse.getErrorMessage();

			} else {
				mErrorgetUserInfo = false;
				mLanguages.addAll(lResponse.getLanguages());
				// Each country entry is a list whose first two elements are passed to CountryInfo
				// in that order.
				for (int i = 0; i < lResponse.getCountries().size(); i++) {
					@SuppressWarnings("unchecked")
					ArrayList<String> lCountriesArray = (ArrayList<String>) lResponse
							.getCountries().get(i);
					CountryInfo lCountryInfo = new CountryInfo(
							lCountriesArray.get(0), lCountriesArray.get(1));
					mCountries.add(lCountryInfo);
				}

				// Sort Arrays
				Collections.sort(mLanguages);
				// Collections.sort requires CountryInfo to be Comparable.
				Collections.sort(mCountries);
			}
		}
	}

	/**
	 * Sends the desired userinfo to the server and stores whether the server
	 * reported an error
	 */
	private void setUserInfo(String pUserID, String pName, String pFirstName,
			String pEmail, String pAdress, String pPostCode, String pCity,
			String pCountry, String pLanguage, String pCompany) {

		UserInfoResponse lUserResponse = WebShopServices.getInstance().setUserInfo(pUserID, pName,
				pFirstName, pEmail, pAdress, pPostCode, pCity, pCountry,
				pLanguage, pCompany);

		// The response reports its error through getErrorgetUserInfo here as well. The value is
		// kept in mErrorsetUserInfo, which decides whether doActions requests the license.
		mErrorsetUserInfo = lUserResponse.getErrorgetUserInfo();

		if (mErrorsetUserInfo) {
			mErrorMessage = lUserResponse.getErrorMessage();
		}
	}

	/**
	 * Add components to the current panel and pack all elements to fill the
	 * window.
	 */
	private void addComponents() {
		// Each component added here for a status must also be removed in removeComponents for the
		// same status, or it stays on the following page.
		CellConstraints lCellConstraints = new CellConstraints();

		switch (mStatus) {
			case 1: // internet settings
				this.getContentPane()
						.add(mCbxProxy, lCellConstraints.xy(3, 5,
										CellConstraints.RIGHT,
										CellConstraints.FILL));
				this.getContentPane().add(mLblProxy, lCellConstraints.xy(4, 5));
				this.getContentPane().add(mLblHost, lCellConstraints.xy(3, 6));
				this.getContentPane().add(mTxfHost, lCellConstraints.xy(4, 6));
				this.getContentPane().add(mLblPort, lCellConstraints.xy(3, 7));
				this.getContentPane().add(mTxfPort, lCellConstraints.xy(4, 7));
				this.getContentPane().add(mLblUser, lCellConstraints.xy(3, 8));
				this.getContentPane().add(mTxfUser, lCellConstraints.xy(4, 8));
				this.getContentPane().add(mLblPass, lCellConstraints.xy(3, 9));
				this.getContentPane().add(mTxfPass, lCellConstraints.xy(4, 9));

				this.mBtnBack.setEnabled(false);
				// Next on page 1 follows the connection check, and notifyIsConnected later updates
				// it.
				this.mBtnNext.setEnabled(mCheckThread.checkConnection());
				break;

			case 2: // waiting for userinput
				this.getContentPane().add(mLblUserID,
						lCellConstraints.xy(3, 6));
				this.getContentPane().add(mTxfUserID,
						lCellConstraints.xy(4, 6));
				this.getContentPane().add(mLblEMail, lCellConstraints.xy(3, 7));
				this.getContentPane().add(mTxfEMail, lCellConstraints.xy(4, 7));

				this.getContentPane().add(mLblCode,
						lCellConstraints.xy(3, 8, "left,top"));
				this.getContentPane().add(mTxaRedInfo,
						lCellConstraints.xywh(3, 10, 3, 6));

				this.mBtnBack.setEnabled(true);
				this.mBtnNext.setEnabled(true);
				break;

			case 3: // user prompts for userdata
				this.getContentPane().add(mLblUserID,
						lCellConstraints.xy(3, 5));
				this.getContentPane().add(mLblsetUserID,
						lCellConstraints.xy(4, 5));
				this.getContentPane().add(mLblEMail, lCellConstraints.xy(3, 6));
				this.getContentPane().add(mTxfgetUserEmail,
						lCellConstraints.xy(4, 6));
				this.getContentPane().add(mLblFirstName,
						lCellConstraints.xy(3, 7));
				this.getContentPane().add(mTxfFirstName,
						lCellConstraints.xy(4, 7));
				this.getContentPane().add(mLblName, lCellConstraints.xy(3, 8));
				this.getContentPane().add(mTxfName, lCellConstraints.xy(4, 8));
				this.getContentPane().add(mLblAddress,
						lCellConstraints.xy(3, 9));
				this.getContentPane().add(mTxfAddress,
						lCellConstraints.xy(4, 9));
				this.getContentPane().add(mLblPostCode,
						lCellConstraints.xy(3, 10));
				this.getContentPane().add(mTxfPostCode,
						lCellConstraints.xy(4, 10));
				this.getContentPane().add(mLblCity, lCellConstraints.xy(3, 11));
				this.getContentPane().add(mTxfCity, lCellConstraints.xy(4, 11));
				this.getContentPane().add(mLblCountry,
						lCellConstraints.xy(3, 12));
				this.getContentPane().add(mCobCountry,
						lCellConstraints.xy(4, 12));
				this.getContentPane().add(mLblLanguage,
						lCellConstraints.xy(3, 13));
				this.getContentPane().add(mCobLanguage,
						lCellConstraints.xy(4, 13));
				this.getContentPane().add(mLblCompany,
						lCellConstraints.xy(3, 14));
				this.getContentPane().add(mTxfCompany,
						lCellConstraints.xy(4, 14));
				this.getContentPane().add(mTxaRedInfo,
						lCellConstraints.xyw(3, 16, 3));

				this.mBtnBack.setEnabled(true);
				this.mBtnNext.setEnabled(true);
				break;

			case 4: // licensing completed
				this.getContentPane().add(mTxaInfo,
						lCellConstraints.xywh(3, 5, 2, 3));
				this.getContentPane().add(mCheckOtherLicense,
						lCellConstraints.xyw(3, 10, 2));

				this.mBtnBack.setEnabled(true);
				// Next on the final page is enabled only when the check thread reports a license.
				this.mBtnNext.setEnabled(mCheckThread.checkLicense());
				break;

			case 5: // ErrorMessage
				this.getContentPane().add(mLblErrorMessage,
						lCellConstraints.xywh(3, 5, 2, 3));
				this.mBtnBack.setEnabled(true);
				this.mBtnNext.setEnabled(false);
				break;

		}
		this.pack();
	}

	/**
	 * Remove all components of the previous rendered panel - based on the
	 * current page shown
	 */
	private void removeComponents() {
		switch (mStatus) {
			case 1: // internet settings
				this.getContentPane().remove(mLblHost);
				this.getContentPane().remove(mTxfHost);
				this.getContentPane().remove(mLblPort);
				this.getContentPane().remove(mTxfPort);
				this.getContentPane().remove(mLblUser);
				this.getContentPane().remove(mTxfUser);
				this.getContentPane().remove(mLblPass);
				this.getContentPane().remove(mTxfPass);
				this.getContentPane().remove(mLblProxy);
				this.getContentPane().remove(mCbxProxy);
				break;

			case 2: // waiting for userinput
				this.getContentPane().remove(mLblUserID);
				this.getContentPane().remove(mTxfUserID);
				this.getContentPane().remove(mLblEMail);
				this.getContentPane().remove(mTxfEMail);
				this.getContentPane().remove(mLblCode);
				this.getContentPane().remove(mTxaRedInfo);
				break;

			case 3: // user prompts for userdata
				this.getContentPane().remove(mLblUserID);
				this.getContentPane().remove(mLblsetUserID);
				this.getContentPane().remove(mLblEMail);
				this.getContentPane().remove(mTxfgetUserEmail);
				this.getContentPane().remove(mLblFirstName);
				this.getContentPane().remove(mTxfFirstName);
				this.getContentPane().remove(mLblName);
				this.getContentPane().remove(mTxfName);
				this.getContentPane().remove(mLblAddress);
				this.getContentPane().remove(mTxfAddress);
				this.getContentPane().remove(mLblPostCode);
				this.getContentPane().remove(mTxfPostCode);
				this.getContentPane().remove(mLblCity);
				this.getContentPane().remove(mTxfCity);
				this.getContentPane().remove(mLblCountry);
				this.getContentPane().remove(mCobCountry);
				this.getContentPane().remove(mLblLanguage);
				this.getContentPane().remove(mCobLanguage);
				this.getContentPane().remove(mLblCompany);
				this.getContentPane().remove(mTxfCompany);
				this.getContentPane().remove(mTxaRedInfo);
				break;

			case 4: // licensing completed
				this.getContentPane().remove(mTxaInfo);
				this.getContentPane().remove(mCheckOtherLicense);
				break;

			case 5: // ErrorMessage
				this.getContentPane().remove(mLblErrorMessage);
				break;

		}

		this.pack();
	}

	/**
	 * Set specific drawing characteristics after initial JVM setup
	 */
	private void parametrizeContainer() {
		setName("LicenseGui"); //$NON-NLS-1$

		this.setIconImage(Swinger.loadImage("Polysun.png")); //$NON-NLS-1$
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(null); // Position on the center on the
											// monitor
	}

	/**
	 * Write the texts to the components of the current active page.
	 */
	private void writeTexts() {
		this.setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Lizenz")); //$NON-NLS-1$ //$NON-NLS-2$

		switch (mStatus) {
			case 1: // internet settings
				this.mLblTitle.setText("<html><B>" + Trans.v("Willkommen_beim_Polysun_4_Lizenz-Manager") + "</html>");
				this.mLblProxy.setText(Trans.v("Proxyserver_fuer_LAN_verwenden"));
				this.mLblHost.setText(Trans.v("Proxyserver"));
				this.mLblPort.setText(Trans.v("Proxyport"));
				this.mLblUser.setText(Trans.v("Proxyuser"));
				this.mLblPass.setText(Trans.v("Proxypass"));

				// The hint stays empty while a connection exists.
				this.mTxaRedInfo.setText(mCheckThread.checkConnection() ? "" : Trans.v("Damit_Ihre_Polysun-4-Lizenz_abgeholt_werden_kann,_muss_Ihr_Geraet_mit_dem_Internet_verbunden_sein.")
								+ " " + Trans.v("Falls_die_Verbindung_ueber_einen_Proxyserver_erstellt_wird,_erkundigen_Sie_Sich_bei_Ihrem_Systemdministrator_nach_dem_Namen_des_Proxyservers_sowie_nach_dem_verwendeten_Port.")); //$NON-NLS-1$

				break;

			case 2: // waiting for userinput
				this.mLblTitle.setText("<html><B>" + Trans.v("Polysun_4_Lizenz-Manager") + "</html>");
				this.mLblUserID.setText("User-ID"); //$NON-NLS-1$
				this.mLblEMail.setText(Trans.v("E-Mail-Adresse"));
				this.mLblCode.setText("(" + Trans.v("ActivationKey") + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				this.mTxaRedInfo
						.setText(areUserInputsValid() ? "" : Trans.v("Um_fortfahren_zu_koennen,_geben_Sie_bitte_Ihre_User-ID_und_E-Mail-Adresse_an.")); //$NON-NLS-1$
				break;

			case 3: // Adresses
				this.mLblTitle.setText("<html><B>" + Trans.v("Adressangaben") + "</html>");
				this.mLblUserID.setText("User-ID"); //$NON-NLS-1$
				this.mLblEMail.setText(Trans.v("E-Mail-Adresse"));
				this.mTxaRedInfo
						.setText(areUserAdressValid() ? "" : Trans.v("Um_fortfahren_zu_koennen,_geben_Sie_bitte_Ihre_Adresse_an.")); //$NON-NLS-1$
				this.mLblFirstName.setText(Trans.v("Vorname"));
				this.mTxfFirstName.setText(mFirstName);
				this.mLblName.setText(Trans.v("Nachname"));
				this.mTxfName.setText(mName);
				this.mLblAddress.setText(Trans.v("Adresse"));
				this.mTxfAddress.setText(mAdress);
				this.mLblPostCode.setText(Trans.v("Postleitzahl"));
				this.mTxfPostCode.setText(mPCode);
				this.mLblCity.setText(Trans.v("Ortschaft"));
				this.mTxfCity.setText(mCity);
				// Sets the country in the combobox and sets a default
				// country-selection
				this.mLblCountry.setText(Trans.v("Land"));
				// A new model selects its first entry, so the first country stays selected when no
				// entry matches mCountry. Otherwise the loop moves the selection to the matching
				// code.
				this.mCobCountry.setModel(new DefaultComboBoxModel(mCountries.toArray()));
				for (int j = 0; j < mCountries.size(); j++) {
					if (mCountry.equals(mCountries.get(j).getCountryCode())) {
						this.mCobCountry.setSelectedIndex(j);
					}
				}

				this.mLblLanguage.setText(Trans.v("Sprache"));
				this.mCobLanguage.setModel(new DefaultComboBoxModel(mLanguages.toArray()));
				// On this non-editable combo box, an item missing from the list leaves the
				// selection on the first language.
				mCobLanguage.setSelectedItem(mLanguage);

				this.mLblCompany.setText(Trans.v("Firma"));
				this.mTxfCompany.setText(mCompany);
				this.mLblsetUserID.setText(mUserID);
				this.mTxfgetUserEmail.setText(mEmail);
				// This is called again after the fields are filled, so the label colors match the
				// values just written. The call in the red-text line above ran against the
				// previous field contents.
				areUserAdressValid();

				break;
			case 4: // licensing completed
				this.mLblTitle.setText("<html><B>" + Trans.v("Lizenzierung_abgeschlossen") + "</html>");

				if (mSplashScreen != null) {
					this.mTxaInfo
							.setText(Trans.v("Die_Lizenzierung_wurde_erfolgreich_abgeschlossen._Viel_Erfolg_mit_Polysun_4!"));
				} else {
					this.mTxaInfo
							.setText(Trans.v("Die_Lizenz_wurde_erfolgreich_hinzugefuegt._Starten_Sie_Polysun_neu."));
				}

				if (mCheckThread.checkLicense()) {
					this.mTxaRedInfo.setText("");
				} else {
					this.mTxaRedInfo
							.setText(Trans.v("Es_konnte_keine_Lizenz_gefunden_werden._Bitte_wenden_Sie_sich_an_Ihren_Vertriebspartner."));
				}
				this.mCheckOtherLicense.setLabel(Trans.v("weitere_Lizenzen_beziehen"));
				break;

			case 5: // ErrorMessage
				this.mLblTitle.setText("<html><B>" + Trans.v("Polysun_4_Lizenz-Manager") + "</html>");

				// Every "EXCEPTION:" occurrence is removed from the server message before it is
				// shown in the label.
				String lPureErrorMessage = mErrorMessage.replaceAll("EXCEPTION:",
						"");

				this.mLblErrorMessage.setText(lPureErrorMessage);
				break;

		}
		pack();
		repaint();
	}

	/**
	 * Sets the listener on closing the LicenseGUI
	 */
	@Override
	protected void processWindowEvent(WindowEvent pEvent) {
		if (pEvent.getID() == WindowEvent.WINDOW_CLOSING) {
			// Closing the window goes through the Cancel path. super is not called, so no window
			// event reaches the default handling or registered window listeners.
			mBtnCancel.doClick();
		}
	}

	/**
	 * Makes the final checks on the inputdata from the keypanel
	 */
	private boolean areUserInputsValid() {
		boolean checkMail = checkMail(mTxfEMail.getText(), false);
		// The user ID must be 3 to 6 digits: "123" and "123456" pass, while "12", "1234567" and
		// "12a4" fail. The e-mail is checked here without the TLD list.
		return mTxfUserID.getText().matches("[0-9]{3,6}") && checkMail;
	}

	/**
	 * Makes the final checks on the user adressen from the keypanel in order to
	 * decide whether to proceed
	 */
	private boolean areUserAdressValid() {
		// The counter is reset to 0 on each failing field, so it reaches 7 only when all seven
		// checks pass. A failure in the first check followed by six passes ends at 6. No check
		// stops early, so every label is still colored. Country and language are not checked.
		int lCheckValidation = 0;

		if (checkMail(mTxfgetUserEmail.getText(), true)) {
			mLblEMail.setForeground(Color.black);
			lCheckValidation++;
		} else {
			mLblEMail.setForeground(Color.red);
			lCheckValidation = 0;
		}

		if (mTxfFirstName.getText().length() > 0
				&& !mTxfFirstName.getText().equalsIgnoreCase(" ")) {
			mLblFirstName.setForeground(Color.black);
			lCheckValidation++;
		}

		else {
			mLblFirstName.setForeground(Color.red);
			lCheckValidation = 0;
		}

		if (mTxfName.getText().length() > 0
				&& !mTxfName.getText().equalsIgnoreCase(" ")) {
			mLblName.setForeground(Color.black);
			lCheckValidation++;
		}

		else {
			mLblName.setForeground(Color.red);
			lCheckValidation = 0;
		}

		if (mTxfAddress.getText().length() > 0) {
			mLblAddress.setForeground(Color.black);
			lCheckValidation++;
		}

		else {
			mLblAddress.setForeground(Color.red);
			lCheckValidation = 0;
		}

		if (mTxfPostCode.getText().length() > 0) {
			mLblPostCode.setForeground(Color.black);
			lCheckValidation++;
		}

		else {
			mLblPostCode.setForeground(Color.red);
			lCheckValidation = 0;
		}

		if (mTxfCity.getText().length() > 0) {
			mLblCity.setForeground(Color.black);
			lCheckValidation++;
		}

		else {
			mLblCity.setForeground(Color.red);
			lCheckValidation = 0;
		}

		if (mTxfCompany.getText().length() > 0) {
			mLblCompany.setForeground(Color.black);
			lCheckValidation++;
		}

		else {
			mLblCompany.setForeground(Color.red);
			lCheckValidation = 0;
		}

		if (lCheckValidation == 7) {
			return true;
		}

		else {
			return false;
		}
	}

	/**
	 * Check for valid mail address
	 * 
	 * @param pMail
	 *            the mail address to check
	 * @param pUseListOfExistingTLDs
	 *            whether top-level domains longer than two characters are
	 *            checked against a list
	 * @return true if the mail address is accepted, else false.
	 */
	private boolean checkMail(String pMail, boolean pUseListOfExistingTLDs) {

		boolean checkTld = false;

		if (pUseListOfExistingTLDs) {
			if (pMail.length() - pMail.lastIndexOf(".") > 3) {

				// A match with any entry of invalidTlds sets checkTld, so this array holds the
				// accepted long endings.
				String[] invalidTlds = { "biz", "com",
						"info", "int", "name", "net", "org", "pro", "arpa",
						"aero", "cat", "coop", "edu", "gov", "jobs", "mil",
						"mobi", "museum", "tel", "travel", };

				for (int i = 0; i < invalidTlds.length; i++) {
					if (pMail.toLowerCase().endsWith(invalidTlds[i])) {
						checkTld = true;
					}
				}
			} else {
				checkTld = true;  // short top-level domains are accepted
			}
		} else {
			// Only the primitive E-Mail format test below is applied
			checkTld = true;
		}

		boolean lValid = pMail.matches(".+@.+\\..{2,}?"); //$NON-NLS-1$


		return checkTld && lValid;
	}

	/**
	 * Method called from Connection-Check thread to notify the GUI on the
	 * internet connection availability
	 */
	public void notifyIsConnected(boolean isConnected) {
		// This overrides whatever addComponents set for Next, then rewrites the texts for the
		// current page.
		mBtnNext.setEnabled(isConnected);
		writeTexts();
	}

	/**
	 * Method called from the check thread to notify the GUI on the
	 * availability of the retrieved license.
	 */
	public void notifyLicenseIsAvailable(boolean isAvallbe) {
		// This overrides whatever addComponents set for Next, then rewrites the texts for the
		// current page.
		mBtnNext.setEnabled(isAvallbe);
		writeTexts();
	}

	/**
	 * Return the current license-gui status
	 */
	public int getStatus() {
		return mStatus;
	}

}
