/*
 * A JToolBar whose items are JLabels used as buttons. Each label added through addItem is recorded
 * in mItems together with its untranslated text, tooltip, icon and an optional linked component.
 * refresh re-reads the show-option setting and reapplies the translated text, tooltip and the
 * linked component's enabled and visible state to every recorded label. configureLabel swaps
 * borders on hover and press. When a Mainmenu is given, the constructor adds default items whose
 * presses call doClick on the matching menu item. It also adds a results item that opens a
 * radio-button dialog and remembers the choice in user settings.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Eine ToolBar mit verlinkten Icons.
 */
public class ToolBar
	extends JToolBar {

	/**
	 * The ordinal is stored as an integer under "Gui.ToolBarShowOption": 0 is IconOnly and 1 is
	 * IconAndText. Any other stored value makes values()[...] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public enum TBShowOption {
		IconOnly,
		IconAndText
	}

	/**
	 * Kinds of predefined items understood by addStandardItem.
	 */
	public enum TBItemType {
		Help,
		Tutorial,
		Print
	}

	/**
	 * Both constructors overwrite this from the setting, whose fallback 0 means IconOnly.
	 */
	private TBShowOption mShowOption = TBShowOption.IconAndText;
	/**
	 * Tracks only labels added through addItem. Separators, glue and components from
	 * addComponentRightAligned are not in it, so refresh never touches them.
	 */
	private List<TBItemContainer> mItems = new ArrayList<TBItemContainer>();
	private boolean mMoveable = false;
	/**
	 * Stays null with the one-argument constructor. addDefaultItems dereferences it and runs only
	 * from the two-argument constructor.
	 */
	private Mainmenu mMainmenu = null;

	/**
	 * @param pMoveable true if ToolBar is moveable
	 */
	public ToolBar(final boolean pMoveable) {
		this.mMoveable = pMoveable;
		this.mShowOption = TBShowOption.values()[PS4Gui.getUserSettings().getInteger("Gui.ToolBarShowOption", 0)];
		this.initialize();
	}

	/**
	 * @param pMoveable true if ToolBar is moveable
	 * @param pMenu main menu whose items are linked to the default items
	 */
	public ToolBar(final boolean pMoveable, final Mainmenu pMenu) {
		this.mMoveable = pMoveable;
		this.mMainmenu = pMenu;
		this.mShowOption = TBShowOption.values()[PS4Gui.getUserSettings().getInteger("Gui.ToolBarShowOption", 0)];
		this.initialize();
		// Default items are added after initialize, so they pick up floatable and rollover
		// settings already applied.
		this.addDefaultItems();
	}

	private void initialize() {
		this.setFloatable(this.mMoveable);
		this.setRollover(true);
	}

	/**
	 * Drops the tracking entry if the label was added through addItem, then removes the label from
	 * the toolbar in either case and refreshes.
	 */
	public void remove(final JLabel pItem) {
		TBItemContainer tempItem = null;
		tempItem = this.getItemFromJLabel(pItem);
		if (tempItem != null) {
			this.mItems.remove(tempItem);
		}
		// The cast selects Container.remove(Component) instead of calling this overload again.
		this.remove((Component)pItem);
		this.refresh();
	}

	/**
	 * Linear search returning the first entry whose label equals pItem, or null. JLabel does not
	 * override equals, so this is an identity match. The flag ends the loop on the iteration after
	 * a hit.
	 */
	private TBItemContainer getItemFromJLabel(final JLabel pItem) {
		TBItemContainer returnItem = null;
		boolean foundItem = false;
		TBItemContainer testItem = null;
		final Iterator<TBItemContainer> iter = this.mItems.iterator();
		while (iter.hasNext()) {
			if (foundItem) {
				break;
			}
			testItem = iter.next();
			if (testItem.getLabel().equals(pItem)) {
				foundItem = true;
				returnItem = testItem;
			}
		}
		return returnItem;
	}

	public void removeAllItems() {
		this.removeAll();
		// A fresh list replaces the old one, so the tracking list matches the now empty toolbar.
		this.mItems = new ArrayList<TBItemContainer>();
	}

	public void refresh() {
		// Re-reading the setting lets a changed show option take effect on every recorded label.
		this.mShowOption = TBShowOption.values()[PS4Gui.getUserSettings().getInteger("Gui.ToolBarShowOption", 0)];
		final Iterator<TBItemContainer> iter = this.mItems.iterator();
		TBItemContainer item = null;

		while (iter.hasNext()) {
			item = iter.next();
			this.configureLabel(item.getLabel(), item.getText());
			item.getLabel().setToolTipText(Trans.v(item.getTooltip()));
			// Labels without a linked component keep whatever enabled and visible state they
			// already have.
			if (item.getComponent() != null) {
				item.getLabel().setEnabled(item.getComponent().isEnabled());
				item.getLabel().setVisible(item.getComponent().isVisible());
			}
		}
		this.validate();
		this.repaint();
	}

	/**
	 * @return Show Option
	 */
	public TBShowOption getShowoption() {
		return this.mShowOption;
	}

	/** Add JComponent. Rightaligned
	 * @param pText Text of a check box
	 * @param pComponent JComponent
	 * @return JComponent just added
	 */
	public Component addComponentRightAligned(final String pText, final JComponent pComponent) {
		// A check box gets its text to the right of the box, prefixed with two spaces and passed
		// through Trans.v, plus a 1-pixel empty border.
		if (pComponent instanceof JCheckBox) {
			((JCheckBox)pComponent).setHorizontalTextPosition(SwingConstants.RIGHT);
			((JCheckBox)pComponent).setText("  " + Trans.v(pText));
			((JCheckBox)pComponent).setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
		}
		// The glue takes up the spare width, pushing this component and anything added after it to
		// the right edge.
		this.add(Box.createHorizontalGlue());
		return this.add(pComponent);
	}

	/**
	 * @param pItemLabel label to use, or null for a new one
	 * @param pItemText Item text
	 * @param pTooltip Tooltip of item
	 * @param pIcon Icon
	 * @param pComponent component this added item is linked to
	 * @return the added label, or null if icon or text is missing
	 */
	public JLabel addItem(final JLabel pItemLabel, final String pItemText, final String pTooltip, final Icon pIcon, final JComponent pComponent) {
		JLabel addItem = null;
		// If the icon or the text is null, nothing is added and null is returned.
		if (pIcon != null && pItemText != null) {
			if (pItemLabel == null) {
				addItem = new JLabel();
			}
			else {
				addItem = pItemLabel;
			}
			// The container keeps the untranslated text and tooltip, so refresh can translate them
			// again later.
			this.mItems.add(new TBItemContainer(addItem, pItemText, pTooltip, pIcon, pComponent));
			addItem.setText(Trans.v(pItemText));
			addItem.setToolTipText(Trans.v(pTooltip));
			addItem.setIcon(pIcon);
			// In IconOnly mode this clears the text that was set just above.
			this.configureLabel(addItem, pItemText);
			this.add(addItem);
		}
		return addItem;
	}

	/**
	 * @param pItemLabel label to use, or null for a new one
	 * @param pItemText Item text
	 * @param pTooltip Tooltip of item
	 * @param pIcon Icon
	 * @return the added label, or null if icon or text is missing
	 */
	public JLabel addItem(final JLabel pItemLabel, final String pItemText, final String pTooltip, final Icon pIcon) {
		return this.addItem(pItemLabel, pItemText, pTooltip, pIcon, null);
	}

	/**
	 * @param pItemLabel label to use, or null for a new one
	 * @param pType Element from Enum
	 * @return the added label, or null if nothing was added
	 */
	public JLabel addStandardItem(final JLabel pItemLabel, final TBItemType pType) {
		String lItemText = null;
		String lTooltip = null;
		ImageIcon lIcon = null;
		// Help and Tutorial use the same icon. A type not handled leaves the text and icon null,
		// so addItem adds nothing and returns null.
		switch (pType) {
			case Help:
				lItemText = "Hilfe";
				lTooltip = "Hilfe";
				lIcon = Swinger.loadImageIcon("Help.gif");
				break;
			case Tutorial:
				lItemText = "BenutzerDokumentation";
				lTooltip = "BenutzerDokumentation";
				lIcon = Swinger.loadImageIcon("Help.gif");
				break;
			case Print:
				lItemText = "Drucken";
				lTooltip = "Drucken";
				lIcon = Swinger.loadImageIcon("Print.gif");
				break;
			default:
				// Nothing to be added
				break;
		}
		return this.addItem(pItemLabel, lItemText, lTooltip, lIcon);
	}

	/**
	 * @param pLabel JLabel
	 * @param pText Text
	 */
	private void configureLabel(final JLabel pLabel, final String pText) {
		switch (this.mShowOption) {
			case IconOnly:
				// IconOnly removes the text and leaves only the icon.
				pLabel.setText(null);
				break;
			case IconAndText:
				pLabel.setText(Trans.v(pText));
				// IconAndText places the text centred below the icon, with a 1-pixel gap.
				pLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
				pLabel.setHorizontalTextPosition(SwingConstants.CENTER);
				pLabel.setIconTextGap(1);
				break;
			default:
				// Nothing to be added
				break;
		}
		// A 2-pixel border in the toolbar's background colour takes the same space as the 2-pixel
		// bevel borders swapped in below. This keeps the label's size steady on hover and press.
		pLabel.setBorder(BorderFactory.createLineBorder(this.getBackground(), 2));
		pLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent pE) {
				// Disabled labels keep their flat border, so they give no hover or press feedback.
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					((JLabel)pE.getSource()).setBorder(BorderFactory.createRaisedBevelBorder());
				}
			}

			@Override
			public void mouseExited(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					((JLabel)pE.getSource()).setBorder(BorderFactory.createLineBorder(ToolBar.this.getBackground(), 2));
				}
			}

			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					((JLabel)pE.getSource()).setBorder(BorderFactory.createLoweredBevelBorder());
				}
			}

			@Override
			public void mouseReleased(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					((JLabel)pE.getSource()).setBorder(BorderFactory.createRaisedBevelBorder());
				}
			}
		});
	}

	private void addDefaultItems() {
		JLabel newItemPrjWizard = null;
		JLabel newItemPrjNew = null;
		JLabel newItemPrjOpen = null;
		JLabel newItemPrjSave = null;
		JLabel newItemPrjCopy = null;
		JLabel newItemPrjRename = null;
		JLabel newItemPrjExport = null;
		JLabel newItemPrjDel = null;
		JLabel newItemPrjZoom = null;

		// Linking each label to its menu item lets refresh mirror that item's enabled and visible
		// state. The extra listener forwards a press, not a full click, to the menu item through
		// doClick.
		newItemPrjWizard = this.addItem(new JLabel(), "Assistent", "Assistent", Swinger.loadImageIcon("Wizard.gif"), this.mMainmenu.getMniProjectWizard());
		newItemPrjWizard.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniProjectWizard().doClick();
				}
			}
		});
		// Separators are not tracked in mItems.
		this.addSeparator();
		newItemPrjNew = this.addItem(new JLabel(), "Neu", "Neues_Projekt", Swinger.loadImageIcon("New.gif"), this.mMainmenu.getMniNewProject());
		newItemPrjNew.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniNewProject().doClick();
				}
			}
		});
		newItemPrjOpen = this.addItem(new JLabel(), "Oeffnen", "Projekt_oeffnen", Swinger.loadImageIcon("Open.gif"), this.mMainmenu.getMniLoadProject());
		newItemPrjOpen.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniLoadProject().doClick();
				}
			}
		});
		newItemPrjSave = this.addItem(new JLabel(), "Speichern", "Projekt_speichern", Swinger.loadImageIcon("Save.gif"), this.mMainmenu.getMniSaveProject());
		newItemPrjSave.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniSaveProject().doClick();
				}
			}
		});
		this.addSeparator();
		newItemPrjCopy = this.addItem(new JLabel(), "Kopieren", "Variante_kopieren", Swinger.loadImageIcon("Copy.gif"), this.mMainmenu.getMniCopyVariant());
		newItemPrjCopy.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniCopyVariant().doClick();
				}
			}
		});
		newItemPrjRename = this.addItem(new JLabel(), "Umbenennen", "Variante_umbenennen", Swinger.loadImageIcon("Rename.gif"), this.mMainmenu.getMniRenameVariant());
		newItemPrjRename.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniRenameVariant().doClick();
				}
			}
		});
		newItemPrjExport = this.addItem(new JLabel(), "Bild", "Anlagenschema_speichern", Swinger.loadImageIcon("SaveImage.gif"), this.mMainmenu.getMniSaveVariantImage());
		newItemPrjExport.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniSaveVariantImage().doClick();
				}
			}
		});
		newItemPrjDel = this.addItem(new JLabel(), "Loeschen", "Variante_loeschen", Swinger.loadImageIcon("Delete.gif"), this.mMainmenu.getMniDeleteVariant());
		newItemPrjDel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniDeleteVariant().doClick();
				}
			}
		});
		newItemPrjZoom = this.addItem(new JLabel(), "Zoom", "Anlagenschema_zoomen",
			Swinger.loadImageIcon("Zoom.gif"),
			this.mMainmenu.getMniZoomVariant());
		newItemPrjZoom.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					ToolBar.this.mMainmenu.getMniZoomVariant().doClick();
				}
			}
		});

		// The results item lists the available result views as radio buttons and activates the one
		// chosen.
		JLabel resultsButton = this.addItem(new JLabel(),
			"Resultate",
			"Resultat-Auswahl_anzeigen",
			Swinger.loadImageIcon("ResultsSelection.gif"),
			this.mMainmenu.getMniSummaryResults());
		resultsButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel)pE.getSource()).isEnabled()) {
					// The item, text and comment lists are indexed with the same i, so they must
					// line up entry by entry.
					JRadioButton[] selRadioButtons = new JRadioButton[ToolBar.this.mMainmenu.getAvailableResultItems().size()];
					for (int i = 0; i < selRadioButtons.length; i++) {
						// HTML label with the result text in bold on the first line and its
						// comment on the second.
						selRadioButtons[i] = new JRadioButton("<html><b>" + ToolBar.this.mMainmenu.getAvailableResultTexts().get(i) + "</b><br>"
							+ ToolBar.this.mMainmenu.getAvailableResultComments().get(i) + "</html>");
						JMenuItem mni = (JMenuItem)ToolBar.this.mMainmenu.getAvailableResultItems().get(i);
						selRadioButtons[i].setEnabled(mni.isEnabled());
						if (mni.isEnabled()) {
							selRadioButtons[i].setForeground(Color.BLACK);
						}
						else {
							selRadioButtons[i].setForeground(Color.GRAY);
						}
					}
					// Clamps the remembered index into range. For example, a stored 5 with three
					// results becomes 2, and a stored -1 becomes 0.
					int oldSelected = Math.min(Math.max(0, PS4Gui.getUserSettings().getInteger("Gui.ResultType", 0)), selRadioButtons.length - 1);
					// If the remembered view's menu item is disabled, selection falls back to
					// index 0 without checking whether that one is enabled.
					if (!((JMenuItem)ToolBar.this.mMainmenu.getAvailableResultItems().get(oldSelected)).isEnabled()) {
						oldSelected = 0;
					}
					selRadioButtons[oldSelected].setSelected(true);
					int res = Swinger.showOptionDialog(null,
						Trans.v("Resultat-Auswahl"),
						Trans.v("Waehlen_Sie_die_gewuenschte_Darstellung_der_Resultate:"),
						selRadioButtons);
					// On OK, every selected button's menu item is clicked, and oldSelected becomes
					// the last selected index. If nothing is selected, the clamped previous index
					// is stored unchanged.
					if (res == JOptionPane.OK_OPTION) {
						for (int i = 0; i < selRadioButtons.length; i++) {
							if (selRadioButtons[i].isSelected()) {
								((JMenuItem)ToolBar.this.mMainmenu.getAvailableResultItems().get(i)).doClick();
								oldSelected = i;
							}
						}
						// Remember last setting
						PS4Gui.getUserSettings().setInteger("Gui.ResultType", oldSelected);
					}
				}
			}
		});
	}

	@Override
	public Dimension getPreferredSize() {
		// Under Nimbus the preferred height grows by 10 pixels. The width stays the same.
		final Dimension dim = super.getPreferredSize();
		if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
			dim.setSize(dim.getWidth(), dim.getHeight() + 10.0);
		}
		return dim;
	}

}
