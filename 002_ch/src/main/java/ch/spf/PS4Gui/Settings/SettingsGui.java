/*
 * Builds a modal settings dialog over the main frame with one tab per SettingsTab, a help toolbar
 * on top and OK/Cancel buttons below. The constructor runs its steps in a fixed order: components
 * must exist before listeners attach to them and before layout adds them, and pack runs before
 * positioning. OK stores the dialog location, asks every tab to save and disposes; Cancel, Escape,
 * Shift+Escape and the close box all end in a Cancel click. update re-reads the translated title
 * and tab names.
 */
package ch.spf.PS4Gui.Settings;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.GeneralTab;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.NetworkTab;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.PhotovoltaicTab;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class SettingsGui extends javax.swing.JDialog implements Observer {

	private JTabbedPane mTabbedPane;
	private List<SettingsTab> mTabList;
	private ButtonBar mButtonBar;
	private JButton mBtnOk;
	private JButton mBtnCancel;
	private ToolBar mToolBar;
	private JLabel mLblHelp;
	
	/** Creates the modal settings dialog. */
	public SettingsGui()  {
		super(PS4Gui.getMainframe(), true);

		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		assignHelp();
		parametrizeContainer();
		
		PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	private void initializeComponents() {
		
		setName("SettingsGui");

		mTabbedPane = new JTabbedPane();

		// List order fixes both the displayed tab order and the index update uses to retitle tabs;
		// the photovoltaic tab is only added when the appearance enables it.
		mTabList = new ArrayList<SettingsTab>();
		mTabList.add(new GeneralTab());
		mTabList.add(new NetworkTab());
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isPhotovoltaicEnabled()) {
			mTabList.add(new PhotovoltaicTab());
		}

		mButtonBar = new ButtonBar();
		mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());
		
		mToolBar = new ToolBar(false);		

		mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
	}

	private void registerListeners() {
		mButtonBar.addActionListenerAllButtons(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				if (evt.getSource() == mBtnCancel)
					dispose();
				// Location is stored under the same key parametrizeContainer reads, so the dialog
				// reopens where it was when OK was pressed; Cancel stores nothing.
				if (evt.getSource() == mBtnOk) {
					PS4Gui.getUserSettings().setPoint("Gui.SettingsGui", getLocation());
					saveValues();
				}
			}
		});
		
		// Both keystrokes are bound, while the dialog has focus, to one action that clicks Cancel,
		// so they behave exactly like the Cancel button.
		mBtnCancel.getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
		mBtnCancel.getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
			public void actionPerformed(ActionEvent e) {
				mBtnCancel.doClick();
			}
		});
	}

	private void buildLayout() {		
		
		for(SettingsTab tab : mTabList) {
			mTabbedPane.addTab(tab.getName(), tab.getIcon(), tab.getContentPanel());
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar.getJToolBar(), BorderLayout.NORTH);
		getContentPane().add(mTabbedPane, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
	}

	private void writeTexts() {
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Einstellungen"));
	}

	private void assignHelp() {
		Help.attachHelp(mLblHelp, Help.Chapter.Extra);
	}

	private void parametrizeContainer() {
		
		setIconImage(Swinger.loadImage("Polysun.png"));
		setResizable(false);
		pack();

		// With a null default, getPoint stores nothing and returns null when the key is missing or
		// unparseable, which selects centring on the main frame; pack has already run, so centring
		// uses the final size.
		Point location = PS4Gui.getUserSettings().getPoint("Gui.SettingsGui", null);
		if (location == null) {
			setLocationRelativeTo(PS4Gui.getMainframe());
		} else {
			setLocation(location);
		}
	}

	private void saveValues() {

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		for(SettingsTab tab : mTabList) {
			tab.saveValues();			
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		dispose();
	}

	/**
	 * Turns a close-box click into a Cancel click, so the dialog closes without calling any tab's
	 * saveValues.
	 */
	@Override
	protected void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			mBtnCancel.doClick();
	}

	public void update(Observable o, Object obj) {

		writeTexts();
		
		for(SettingsTab tab : mTabList) {
			tab.update(o, obj);			
		}

		// Titles are reset by position, relying on mTabList still matching the order tabs were
		// added in buildLayout.
		int idx = 0;
		for(SettingsTab tab : mTabList) {
			mTabbedPane.setTitleAt(idx++, tab.getName());
		}
	}

}
