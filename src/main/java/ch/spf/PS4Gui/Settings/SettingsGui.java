package ch.spf.PS4Gui.Settings;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.CatalogTab;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.GeneralTab;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.NetworkTab;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.PhotovoltaicTab;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.WizardTab;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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

/**
 * Modal settings dialog over the main frame, with one tab per SettingsTab. OK saves all tabs and
 * the window position. Cancel, Escape and the close box only dispose the dialog.
 */
public class SettingsGui	extends JDialog
									implements Observer	{

	// Attribute

	private JTabbedPane							mTabbedPane;
	private List<SettingsTab>			mTabList;
	
	private ButtonBar								mButtonBar;
	private JButton									mBtnOk;
	private JButton									mBtnCancel;

	private ToolBar									mToolBar;
	private JLabel									mLblHelp;
	
	

//******************************************************************************************
// Methodenbereich
//******************************************************************************************

	//#################################################
	// 1. Konstruktorbereich
	//#################################################
	
	/**
	 * Der Standardkonstruktor erstellt die komplette grafische Oberflaeche
	 * und legt die Bedienelemente auf entsprechende Positionen
	 */
	public SettingsGui()
		{
		super(PS4Gui.getMainframe(), true);

		initializeComponents();
		registerListeners();
		buildLayout();
		
		writeTexts();

		assignHelp();
		
		parametrizeContainer();
		
		PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}


	//#################################################
	// 2. Methodenbereich
	//#################################################
	
	/**
	 * Erstellt die Tabs (abhängig von der Ausprägung), die Buttons und die Werkzeugleiste
	 */
	private void initializeComponents()
		{
		setName("SettingsGui");
				
		mTabbedPane	= new JTabbedPane();

		mTabList	= new ArrayList<SettingsTab>();
		mTabList.add(new GeneralTab());
		mTabList.add(new NetworkTab());
		mTabList.add(new CatalogTab());

		AppearanceCharacteristic	characteristic	=
			AppearanceFactory.getInstance().getAppearanceCharacteristic();

		// Tabs are optional, so tab indices are not fixed. update relies on mTabList having the
		// same order as the tabs added in buildLayout.
		if (characteristic.isWizard2SIA384Enabled())
			mTabList.add(new WizardTab());
		
		if (characteristic.isPhotovoltaicEnabled())
			mTabList.add(new PhotovoltaicTab());

		mButtonBar	= new ButtonBar();
		mBtnOk		= mButtonBar.addStandardButton(mBtnOk, 0);		// OK
		mBtnCancel	= mButtonBar.addStandardButton(mBtnCancel, 1);	// Abbrechen
		mButtonBar.buildPanel(getRootPane());
		
		mToolBar	= new ToolBar(false);
		mLblHelp	= mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		}

	/**
	 * Tastaturaktionen und andere Verknuepfungen
	 */
	private void registerListeners()
		{
		mButtonBar.addActionListenerAllButtons(new ActionListener()	{
					public void actionPerformed(ActionEvent event)
						{
						if (event.getSource() == mBtnCancel)
							dispose();
						// The position is stored before saveValues, which disposes the dialog.
						if (event.getSource() == mBtnOk)	{
							PS4Gui.getUserSettings().setPoint("Gui.SettingsGui", getLocation());
							saveValues();
							}
						}
					});

		// Tastaturkürzel für SchliessenButton
		// inputMap und actionMap der CancelButton verwenden
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
		(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeWindow");
		// Shift+Escape is bound too. Both keys click Cancel, so they go through the same listener
		// as the button.
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
		(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, KeyEvent.SHIFT_DOWN_MASK), "closeWindow");
		mBtnCancel.getActionMap().put("closeWindow", (new AbstractAction("closeWindow")	{
					public void actionPerformed(ActionEvent e)	{
						mBtnCancel.doClick();
					}
				}));
		}

	/**
	 * Die grafischen Elemente werden auf dem gesamten Fenster angeordnet
	 */
	private void buildLayout()
		{
		for (SettingsTab tab : mTabList)
			mTabbedPane.addTab(tab.getName(), tab.getIcon(), tab.getContentPanel());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar,		BorderLayout.NORTH);
		getContentPane().add(mTabbedPane,	BorderLayout.CENTER);
		getContentPane().add(mButtonBar,	BorderLayout.SOUTH);
		}

	/**
	 * schreibt die richtigen sprachabhängigen, statischen Texte in die Bedienelemente
	 * Wird beim Erstellen der Instanz und bei update ausgeführt.
	 */
	private void writeTexts()	{
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Einstellungen"));
		}

	/**
	 * Verknüpft die Hilfe mit dem Hilfe-Label der Werkzeugleiste
	 */
	private void assignHelp() {
		Help.attachHelp(mLblHelp, Help.Chapter.Extra);
		}

	/**
	 * Setzt Icon, Grösse und die gespeicherte Position des Fensters
	 */
	private void parametrizeContainer()	{
		setIconImage(Swinger.loadImage("Polysun.png"));
		setResizable(false);
		// pack must come before positioning, so setLocationRelativeTo centres with the final size.
		pack();	// Fenster wird an seine bevorzugte Grösse angepasst (siehe preferredSize)
		// A null default is not stored. null here means no stored position, or one that
		// UserSettings judges not visible; then the dialog is centred on the main frame.
		Point location = PS4Gui.getUserSettings().getPoint("Gui.SettingsGui", null);
		if (location == null)
			setLocationRelativeTo(PS4Gui.getMainframe());
		else
			setLocation(location);
		}
	
	/**
	 * Schreibt die Settings in die Properties
	 */
	private void saveValues()	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		for (SettingsTab tab : mTabList)
			tab.saveValues();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		dispose();
		return;
		}

	/**
	 * Spezifischere Behandlung von Events
	 */
	protected void processWindowEvent(WindowEvent e)	{
		// Nothing is passed to super.processWindowEvent, so registered WindowListeners receive no
		// events from this dialog.
		switch (e.getID())
			{
			case WindowEvent.WINDOW_CLOSING:
				// dies hebt die Standard-Fensterschliessmechanik des Betriebsystems auf
				// und "zwingt" den Benutzer dazu, eine der Buttons zu benutzen !!
				mBtnCancel.doClick();
				return;
			default:
				break;
			}
		return;
		}
	
	/** 
	 * methode, die anonym angerufen werden kann -> Beobachter-Pattern
	 * @param updateObservable Beobachtete Klasse
	 * @param updateObject	abhängig von der Beobachterklasse
	 */
	public void update(Observable updateObservable, Object updateObject)	{
		// übersetzbare Strings neu darstellen
		writeTexts();
		
		// Tabs aktualisieren
		for (SettingsTab tab : mTabList)
			tab.update(updateObservable, updateObject);
		
		// zuruecksetzen der Titel
		int index = 0;
		// Titles are set by index, because setTitleAt has no lookup by tab object.
		for (SettingsTab tab : mTabList)
			mTabbedPane.setTitleAt(index++, tab.getName());
		return;
		}
	}
