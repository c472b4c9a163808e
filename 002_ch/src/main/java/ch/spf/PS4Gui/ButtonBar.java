package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Diese Klasse konstruiert ein JPanel und bestückt dieses mit den gewünschten Buttons.
 * Die Methoden {@link actionPerformed} und {@link mouseEntered} sind überschrieben und passen sich der 
 * Benutzeraktion an.
 */
public class ButtonBar
	extends JPanel
	implements MouseListener, ActionListener {
	
	/** Defined standard button 'OK-Button' */
	public static final int STANDARD_OK_BUTTON = 0;
	/** Defined standard button 'Cancel-Button' */
	public static final int STANDARD_CANCEL_BUTTON = 1;
	/** Defined standard button 'Close-Button' */
	public static final int STANDARD_CLOSE_BUTTON = 2;
	
	/** Defined standard button 'Next-Button' */
	public static final int STANDARD_NEXT_BUTTON = 5;
	/** Defined standard button 'Back-Button' */
	public static final int STANDARD_BACK_BUTTON = 6;
	/** Defined standard button 'Save-Button' */
	public static final int STANDARD_SAVE_BUTTON = 7;
	
	/** Defined standard button 'Special-OK-Button' */
	public static final int SPECIAL_OK_BUTTON = 9;
	
	/** Label for the text of the Icon-Buttons.  */
	private JLabel mLblTextForIcons;
	
	/** Button associated Keys 'Enter' and 'Esc' 
	 * Esc-Key: set this to a button that does 'Cancel', 'Close' or 'OK' */
	private JButton mEscButton;
	/** Button associated Keys 'Enter' and 'Esc' 
	 * Enter Key: set this to a button that does 'Next', 'Save', 'OK' */
	private JButton mEntButton;
	
	/** List of all buttons */
	private ArrayList<AbstractButton> mButtonList;
	/** List of all buttons names*/
	private ArrayList<String> mButtonNameList;
	/** List of all buttons texts*/
	private ArrayList<String> mButtonTextList;
	/** List of all buttons translation keys*/
	private ArrayList<String> mButtonTextKeyList;
	
	/** List to build separators. If a button is followed by a separator, this is 'true'. */
	private ArrayList<Boolean> mButtonSeparatorList;
	
	/** List to register ActionListener for all text buttons */
	private ArrayList<ActionListener> mActionListenerTextButtonsList;
	/** List to register ActionListener for all Icon buttons */
	private ArrayList<ActionListener> mActionListenerIconButtonsList;
	/** List to register ActionListener for all buttons */
	private ArrayList<ActionListener> mActionListenerAllButtonsList;
	
	/** ButtonGroup to build up groups of radiobuttons or toggle-buttons with changing text and
	 *	background color. */
	private ButtonGroup mToggleButtonGroup;
	
	/**
	 * The five per-button lists are parallel: index i in each describes the same button. Every add
	 * method must append to all five.
	 */
	public ButtonBar(){
		super();
		
		mButtonList = new ArrayList<AbstractButton>();
		mButtonNameList = new ArrayList<String>();
		mButtonTextList = new ArrayList<String>();
		mButtonTextKeyList = new ArrayList<String>();
		mButtonSeparatorList = new ArrayList<Boolean>();
		mActionListenerTextButtonsList = new ArrayList<ActionListener>();
		mActionListenerIconButtonsList = new ArrayList<ActionListener>();
		mActionListenerAllButtonsList = new ArrayList<ActionListener>();
		mToggleButtonGroup = new ButtonGroup();
	}
	
	//============================================
	// Methoden um Buttons mit Aktionen zuzuweisen
	//============================================
	
	/**
	 * Methode um einen 'toggle' Button hinzuzufügen.
	 * @param pButton JToggleButton oder null falls noch nicht existiert
	 * @param pName Name des Buttons
	 * @param pText Tooltip-Text für den Tooltip des Buttons
	 * @param pTextKey Übersetzungsschlüssel
	 * @return Referenz auf den Button
	 */
	public JToggleButton addButton(JToggleButton pButton, String pName, String pText, String pTextKey){
		if (pButton==null){
			pButton = new JToggleButton();
		}
		pButton.setToolTipText(pText);
		mButtonList.add(pButton);
		mButtonNameList.add(pName);
		mButtonTextList.add(pText);
		mButtonTextKeyList.add(pTextKey);
		mButtonSeparatorList.add(false);
		// All toggle buttons share one ButtonGroup, so at most one of them is selected at a time.
		mToggleButtonGroup.add(pButton);
		return pButton;
	}
	
	public JButton addStandardButton(JButton pButton, int pType){
		if (pButton==null){
			pButton = new JButton();
		}
		String sText = null;
		String sTextKey = null;
		String sName = null;
		String sTooltip = null;
		// If several Enter or Escape types are added, the last one added wins. SPECIAL_OK_BUTTON
		// gets OK text but is never bound to Enter.
		switch (pType) {
		case STANDARD_OK_BUTTON:
			sName = "BtnOk";
			sText = Trans.translate("OK");
			sTextKey = "OK";
			mEntButton = pButton;
			break;
		case STANDARD_CANCEL_BUTTON:
			sName = "BtnCancel";
			sText = Trans.translate("Abbrechen");
			sTextKey = "Abbrechen";
			mEscButton = pButton;
			break;
		case STANDARD_CLOSE_BUTTON:
			sName = "BtnClose";
			sText = Trans.translate("Schliessen");
			sTextKey = "Schliessen";
			mEntButton = pButton;
			mEscButton = pButton;
			break;
		case STANDARD_NEXT_BUTTON:
			sName = "BtnNext";
			sText = Trans.translate("Weiter");
			sTextKey = "Weiter";
			mEntButton = pButton;
			break;
		case STANDARD_BACK_BUTTON:
			sName = "BtnBack";
			sText = Trans.translate("Zurueck");
			sTextKey = "Zurueck";
			mEntButton = pButton;
			break;
		case STANDARD_SAVE_BUTTON:
			sName = "BtnSave";
			sText = Trans.translate("Speichern");
			sTextKey = "Speichern";
			mEntButton = pButton;
			break;
		case SPECIAL_OK_BUTTON:
			sName = "BtnOk";
			sText = Trans.translate("OK");
			sTextKey = "OK";
			break;
		// Any other type, including 3, 4 and 8, returns null and registers nothing.
		default:
			return null;
		}
		// sTooltip is never assigned, so this always clears the tooltip.
		pButton.setToolTipText(sTooltip);
		mButtonList.add(pButton);
		mButtonNameList.add(sName);
		mButtonTextList.add(sText);
		mButtonTextKeyList.add(sTextKey);
		mButtonSeparatorList.add(false);
		return pButton;
	}
	
	/**
	 * Methode um zwischen links und rechts anzuordnende Buttons zu trennen.
	 * Fügt dem vorangegangenen Button einen Separator hinzu.
	 */
	public void addSeparator(){
		// This marks the most recently added button. Called before any button exists, index -1
		// throws IndexOutOfBoundsException.
		mButtonSeparatorList.set(mButtonSeparatorList.size()-1, true);
	}
	
	public void addActionListenerTextButtons(ActionListener pActionListener){
		mActionListenerTextButtonsList.add(pActionListener);
	}
	
	public void addActionListenerIconButtons(ActionListener pActionListener){
		mActionListenerIconButtonsList.add(pActionListener);
	}
	
	public void addActionListenerAllButtons(ActionListener pActionListener){
		mActionListenerAllButtonsList.add(pActionListener);
	}
	
	/**
	 * Each list drops only the first occurrence of the listener.
	 */
	public void removeAllActionListener(ActionListener pActionListener){
		mActionListenerTextButtonsList.remove(pActionListener);
		mActionListenerIconButtonsList.remove(pActionListener);
		mActionListenerAllButtonsList.remove(pActionListener);
	}
	
	/**
	 * Methode, um die ButtonBar zusammenzustellen.
	 */
	public void buildPanel(JRootPane pRootPane){
		mLblTextForIcons = new JLabel();
		String sColumn = "";
		for (int i=0; i < mButtonList.size(); i++){
			AbstractButton btn = (AbstractButton)mButtonList.get(i);
			boolean bSeparator = (boolean)mButtonSeparatorList.get(i);
			// Removing before adding keeps a repeated buildPanel call from registering this bar
			// twice on the same button.
			btn.removeMouseListener(this);
			btn.removeActionListener(this);
			btn.addMouseListener(this);
			btn.addActionListener(this);
			btn.setName((String)mButtonNameList.get(i));
			btn.setMargin(new Insets(btn.getMargin().top,2,btn.getMargin().bottom,2));
			if (bSeparator) {
				// A separator widens the gap after its button from 6PX to 11PX. For example, two
				// buttons of size 24 without separators give "12PX:grow, 24PX, 6PX, 24PX, 6PX,
				// 6PX", with buttons in columns 2 and 4.
				sColumn += ", "+AppearanceFactory.getInstance().getAppearanceTheme().getButtonSize()+"PX, 11PX";
			} else {
				sColumn += ", "+AppearanceFactory.getInstance().getAppearanceTheme().getButtonSize()+"PX, 6PX";
			}
		}
		// With no buttons, no layout is set and nothing is added.
		if (sColumn.length()>0){
			// The growing first column pushes all buttons to the right edge.
			FormLayout panLayout = new FormLayout( "12PX:grow"+sColumn+", 6PX",
																					"4PX, pref, 4PX");
			this.setLayout(panLayout);
			CellConstraints cc = new CellConstraints();
			add(mLblTextForIcons, cc.xy(1,2));
			int currentColumn = 2;
			for (int i=0; i < mButtonList.size(); i++){
				add((AbstractButton)mButtonList.get(i),cc.xy(currentColumn,2));
				currentColumn+=2;
			}
		}
		// Defaultbutton - loesen von "Enter"
		if (mEntButton != null && pRootPane != null) {
			mEntButton.setDefaultCapable(true);
			pRootPane.setDefaultButton((JButton)mEntButton);
		}
		// Definiert den "Esc" Key für das Schliessen
		if (mEscButton != null && pRootPane != null) {
			mEscButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
			mEscButton.getActionMap().put("closeWindow", new AbstractAction("closeWindow"){
				public void actionPerformed(ActionEvent pEvent){
					mEscButton.doClick();
				}
			});
		}
		
		this.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
		updateText();
		// The minimum size is fixed at the preferred size at build time and is not updated by
		// later text changes.
		this.setMinimumSize(getPreferredSize());
	}
	
	/**
	 * Methode um die Texte zu aktualisieren
	 */
	public void updateText(){
		for (int i=0; i < mButtonList.size(); i++){
			AbstractButton btn = (AbstractButton)mButtonList.get(i);
			String sTextKey = (String)mButtonTextKeyList.get(i);
			// A translation key takes precedence over the stored text, so the texts follow a
			// language change. The stored text is used only when the key is null.
			if (sTextKey != null){
				btn.setText(Trans.translate((String)mButtonTextKeyList.get(i)));
			} else {
				btn.setText((String)mButtonTextList.get(i));
			}
		}
	}
	
	//========================================
	// Methods for the MouseListener Interface
	//========================================
	
	/**
	 * MouseListener Methode, welche bei Mausklick auf einen Button anspricht.
	 * @param pEvent das MouseListener Ereignis
	 */
	public void mouseClicked(MouseEvent pEvent){
	}
	
	/**
	 * MouseListener Methode, welche anspricht, wenn die Maus einen Button betritt.
	 * Zeigt bei Icon-Buttons den Text des Buttons an.
	 * @param pEvent das MouseListener Ereignis
	 */
	public void mouseEntered(MouseEvent pEvent){
		AbstractButton absbtn = (AbstractButton)pEvent.getSource();
		int iIndex = mButtonList.indexOf(absbtn);
		// Buttons with a disabled icon count as icon buttons. Only they show their text in the
		// label.
		if (absbtn.getDisabledIcon() != null){
			String sTextKey = (String)mButtonTextKeyList.get(iIndex);
			if (sTextKey != null){
				mLblTextForIcons.setText(Trans.translate((String)mButtonTextKeyList.get(iIndex)));
			} else {
				mLblTextForIcons.setText((String)mButtonTextList.get(iIndex));
			}
		}
	}
	
	/**
	 * MouseListener Methode, welche anspricht, wenn die Maus einen Button verlässt.
	 * Löscht den angezeigten Text.
	 * @param pEvent das MouseListener Ereignis
	 */
	public void mouseExited(MouseEvent pEvent){
		mLblTextForIcons.setText("");
	}
	
	/**
	 * MouseListener Methode, welche beim Drücken der Maustaste auf einem Button anspricht.
	 * @param pEvent das MouseListener Ereignis
	 */
	public void mousePressed(MouseEvent pEvent){
	}
	
	/**
	 * MouseListener Methode, welche beim Loslassen der Maustaste auf einem Button anspricht.
	 * @param pEvent das MouseListener Ereignis
	 */
	public void mouseReleased(MouseEvent pEvent){
	}
	
	/**
	 * Methode, die das ActionEvent eines Buttons an die registrierten ActionListener weitergibt.
	 * @param pEvent ActionEvent
	 */
	public void actionPerformed(ActionEvent pEvent){
		
		// Every event goes to the all-buttons listeners first, then to the text or icon listeners
		// according to whether the source has a disabled icon. The text and icon checks cast the
		// source to AbstractButton.
		for (int i=0; i < mActionListenerAllButtonsList.size(); i++){
			((ActionListener)mActionListenerAllButtonsList.get(i)).actionPerformed(pEvent);
		}
		
		for (int i=0; i < mActionListenerTextButtonsList.size(); i++){
			if (((AbstractButton)pEvent.getSource()).getDisabledIcon() == null){
				((ActionListener)mActionListenerTextButtonsList.get(i)).actionPerformed(pEvent);
			}
		}
		
		for (int i=0; i < mActionListenerIconButtonsList.size(); i++){
			if (((AbstractButton)pEvent.getSource()).getDisabledIcon() != null){
				((ActionListener)mActionListenerIconButtonsList.get(i)).actionPerformed(pEvent);
			}
		}
	}
}
