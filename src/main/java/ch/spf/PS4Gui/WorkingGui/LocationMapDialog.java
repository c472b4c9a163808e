/*
 * Modal dialog that shows a location's latitude, longitude, altitude and timezone in read-only
 * fields and lets the user edit only the location name. The constructor fills the fields, then
 * builds the buttons, listeners, layout and translated texts, and finally packs and shows the
 * dialog. Because the dialog is modal, setVisible in parametrizeContainer blocks until dispose is
 * called, so the constructor returns only after the user has closed it. The caller then reads
 * isClosedWithOk and getLocationName. Sizes and borders depend on whether the Nimbus look and feel
 * is loaded.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LocationMapDialog extends JDialog {

	
	private ButtonBar mButtonBar = new ButtonBar();
	private JButton mBtnApply = null;
	private JButton mBtnCancel = null;
	
	/**
	 * The title set here is replaced by translated text in writeTexts, and the border is attached
	 * only when Nimbus is not loaded.
	 */
	private TitledBorder mBorderLocName = BorderFactory.createTitledBorder("Location_Name");
	private JLabel mLblLocName = new JLabel();
	private JLabel mLblLatitude = new JLabel();
	private JLabel mLblLongitude = new JLabel();
	private JLabel mLblAltitude = new JLabel();
	private JLabel mLblTimezone = new JLabel();
	
	private JTextField mTxfLocName = new JTextField();
	private JTextField mTxfLatitude = new JTextField();
	private JTextField mTxfLongitude = new JTextField();
	private JTextField mTxfAltitude = new JTextField();
	private JTextField mTxfTimezone = new JTextField();
	
	/**
	 * Set to true only when Apply is pressed with a non-empty name; Cancel, Escape or any other
	 * way of closing leaves it false.
	 */
	private boolean mClosedWithOk = false;
	
	
	
	
	
	/**
	 * Creates the dialog
	 * @param owner Owner dialog for this dialog
	 */
	public LocationMapDialog(Dialog owner, float lat, float lon, float alt, float tim, String locName) {
		super(owner, true);
		// A null or empty name is replaced by the stored user setting, which itself falls back to
		// a translated default.
		if(null==locName || locName.isEmpty()) {
			locName = PS4Gui.getUserSettings().getString("Gui.Map.LocationName", Trans.v("My_location"));
		}
		UnitModel uniMod = UnitModel.getInstance();
		// The four numeric fields are disabled in initializeComponents, so this text is for
		// display only and is never read back.
		mTxfLatitude.setText(uniMod.formatValue(lat, 3));
		mTxfLongitude.setText(uniMod.formatValue(lon, 3));
		mTxfAltitude.setText(uniMod.formatValue(alt, 0));
		mTxfTimezone.setText(uniMod.formatValue(tim, 1));
		mTxfLocName.setText(locName);

		
		// Order matters: parametrizeContainer must run last because it packs and shows the dialog,
		// and pack only measures correctly once the layout and translated texts are in place.
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
	}
	
	
	
	
	
	/**
	 * Creates and initializes the components
	 */
	private void initializeComponents() {
		// Both buttons must exist before the default button is set and before registerListeners
		// compares event sources against them.
		mBtnApply = mButtonBar.addStandardButton(mBtnApply, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());

		// Properties
		mBtnApply.setDefaultCapable(true);
		mBtnCancel.setDefaultCapable(false);
		// Pressing Enter anywhere in the dialog triggers Apply through the root pane's default
		// button.
		getRootPane().setDefaultButton(mBtnApply);
		
		// Nimbus or not?
		if(!AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			// The fixed 160x19 preferred size applies only outside Nimbus, where the form columns
			// use pref widths based on it.
			mTxfLocName.setPreferredSize(new Dimension(160, 19));
			mTxfLatitude.setPreferredSize(new Dimension(160, 19));
			mTxfLongitude.setPreferredSize(new Dimension(160, 19));
			mTxfAltitude.setPreferredSize(new Dimension(160, 19));
			mTxfTimezone.setPreferredSize(new Dimension(160, 19));
		}
		// The name field is the only one left enabled.
		mTxfLatitude.setEnabled(false);
		mTxfLongitude.setEnabled(false);
		mTxfAltitude.setEnabled(false);
		mTxfTimezone.setEnabled(false);
	}
	

	
	
	
	/**
	 * Registers all listeners
	 */
	private void registerListeners() {
		// Button action listener
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if(ae.getSource().equals(mBtnApply)) {
					// An empty name makes Apply do nothing, so the dialog stays open; a name of
					// only spaces is accepted.
					if(!mTxfLocName.getText().isEmpty()) {
						mClosedWithOk = true;
						dispose();
					}
				} else if(ae.getSource().equals(mBtnCancel)) {
					mClosedWithOk = false;
					dispose();
				}
			}	
		});
		
		// Keybinding
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE) {
					// Escape goes through Cancel's doClick, so it takes the same path as clicking
					// Cancel and resets mClosedWithOk.
					mBtnCancel.doClick();
				}
			}
		});
	}
	
	
	
	
	/** 
	 * Method for creating and composing the layout of the dialog
	 */
	private void buildLayout() {
		CellConstraints cc = new CellConstraints();
		JPanel pnlTop = null;

		// Top panel
		if(AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			// Under Nimbus the text-field columns are fixed at 100px with wider gaps; otherwise
			// the columns take the fields' preferred widths.
			pnlTop = new JPanel(new FormLayout("10PX, pref, 5PX, 100px, 50PX, pref, 5PX, 100px, 10PX", "10PX, pref, 5PX, pref, 20PX"));
		} else {
			pnlTop = new JPanel(new FormLayout("5PX, pref, 5PX, pref, 10PX, pref, 5PX, pref, 5PX", "5PX, pref, 5PX, pref, 5PX"));
		}
		pnlTop.add(mLblLatitude, cc.xy(2, 2));
		pnlTop.add(mTxfLatitude, cc.xy(4, 2));
		pnlTop.add(mLblLongitude, cc.xy(6, 2));
		pnlTop.add(mTxfLongitude, cc.xy(8, 2));
		
		pnlTop.add(mLblAltitude, cc.xy(2, 4));
		pnlTop.add(mTxfAltitude, cc.xy(4, 4));
		pnlTop.add(mLblTimezone, cc.xy(6, 4));
		pnlTop.add(mTxfTimezone, cc.xy(8, 4));
		
		
		// Middle panel
		JPanel pnlMid = null;
		if(AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			// Under Nimbus the name field starts at 300px and grows without a titled border;
			// otherwise the panel gets the translated titled border.
			pnlMid = new JPanel(new FormLayout("10PX, pref, 10PX, fill:300px:grow, 10PX", "5PX, pref, 15PX"));
		} else {
			pnlMid = new JPanel(new FormLayout("5PX, pref, 10PX, fill:pref:grow, 5PX", "5PX, pref, 5PX"));
			pnlMid.setBorder(mBorderLocName);
		}
		pnlMid.add(mLblLocName, cc.xy(2, 2));
		// FILL on both axes lets the name field span its growing column, so it widens when the
		// dialog is resized.
		pnlMid.add(mTxfLocName, cc.xy(4, 2, CellConstraints.FILL, CellConstraints.FILL));
		
		
		// Add panels to the dialog
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pnlTop, BorderLayout.NORTH);
		getContentPane().add(pnlMid, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
	}
	
	
	
	
	
	/**
	 * Writes all texts to the components
	 */
	private void writeTexts() {
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " +
				Trans.v("Map"));
		
		mBorderLocName.setTitle(Trans.v("Location_Name"));
		mLblLocName.setText(Trans.v("Location_Name"));
		mLblLatitude.setText(Trans.v("Latitude"));
		mLblLongitude.setText(Trans.v("Longitude"));
		mLblAltitude.setText(Trans.v("Altitude"));
		mLblTimezone.setText(Trans.v("Timezone"));
		
		mLblLocName.setToolTipText(Trans.v("Name_of_the_selected_location"));
	}
	
	
	
	
	
	/**
	 * Set all necessary parameters of this container
	 */
	private void parametrizeContainer() {
		setName("LocationMapDialog");
		setIconImage(Swinger.loadImage("Polysun.png"));
		pack();
		setLocationRelativeTo(null); // Show this dialog in the center of screen
		setVisible(true);
	}

	
	
	
	/**
	 * Returns true, if the dialog was closed with OK button
	 * @return Closed with OK button?
	 */
	public boolean isClosedWithOk() {
		return mClosedWithOk;
	}
	
	
	/**
	 * Returns the new edited or not edited location's name 
	 * @return Name of the location
	 */
	public String getLocationName() {
		// Returns the current text however the dialog was closed, so callers should check
		// isClosedWithOk first.
		return mTxfLocName.getText();
	}
	
	




}
