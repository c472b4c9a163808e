package ch.spf.PS4Gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

/**
 * Class for creating a toolbar
 */
public class ToolBar
{
	private JToolBar mToolBar = new JToolBar();
	private TBShowOption mShowOption = TBShowOption.IconAndText;
	private List<TBItemContainer> mItems = new ArrayList<TBItemContainer>();
	private boolean mMoveable = false;
	
	//only needed for creation of default toolbar
	private Mainmenu mMainmenu = null;
	
	//public-------------------------------------------------------------------
	public enum TBItemType{Help, Print}
	public enum TBShowOption {IconOnly, IconAndText}
	
	/**
	 * Constructor: creates an empty toolbar
	 * 
	 * @param moveable is the toolbar moveable?
	 */
	public ToolBar(boolean moveable)
	{
		mMoveable = moveable;
		// The stored setting is used as an index into TBShowOption, so it must be 0 (IconOnly) or
		// 1 (IconAndText). It replaces the field's initial value.
		mShowOption = TBShowOption.values()[PS4Gui.getUserSettings().getInteger("Gui.ToolBarShowOption", 0)];
		initialize();
	}
	
	/**
	 * Constructor: creates a toolbar with default items
	 * 
	 * @param moveable is the toolbar moveable?
	 * @param mainmenu needed to obtain references to menu items
	 */
	public ToolBar(boolean moveable, Mainmenu mainmenu)
	{
		mMoveable = moveable;
		mMainmenu = mainmenu;
		mShowOption = TBShowOption.values()[PS4Gui.getUserSettings().getInteger("Gui.ToolBarShowOption", 0)];
		initialize();
		// Must run after mMainmenu is set, because every default item links to a menu item. The
		// one-argument constructor leaves mMainmenu null and adds no defaults.
		addDefaultItems();
	}
	
	/**
	 * Sets up the underlying {@link JToolBar}
	 */
	private void initialize()
	{
		mToolBar.setFloatable(mMoveable);
		mToolBar.setRollover(true);
	}
	
	/**
	 * Removes all items from the toolbar
	 */
	public void removeAllItems()
	{
		mToolBar.removeAll();
		// A fresh list means refresh only touches items added after this call.
		mItems = new ArrayList<TBItemContainer>();
	}
	
	/**
	 * Refreshes toolbar items
	 */
	public void refresh()
	{
		//get user setting
		mShowOption = TBShowOption.values()[PS4Gui.getUserSettings().getInteger("Gui.ToolBarShowOption", 0)];
		
		// Reapplies the show option and the translated text and tooltip from the stored keys, so a
		// changed setting or language takes effect on existing labels.
		for(TBItemContainer container : mItems)
		{
			configureLabel(container.getLabel(), container.getText());
			container.getLabel().setToolTipText(Trans.v(container.getTooltip()));
			
			//enable/disable labels
			if(container.getComponent() != null)
			{
				// A label mirrors its linked component's enabled and visible state. Items without
				// a linked component keep whatever state they have.
				container.getLabel().setEnabled(container.getComponent().isEnabled());
				container.getLabel().setVisible(container.getComponent().isVisible());
			}
		}
		
		// Revalidate because hidden or shown labels and changed texts alter the toolbar layout.
		mToolBar.validate();
		mToolBar.repaint();
	}
	
	/**
	 * Gets the tool bar show option
	 * @return TBShowOption
	 */
	public TBShowOption getShowoption() 
	{
		return mShowOption;
	}

	/**
	 * Adds a toolbar item
	 * 
	 * @param label {@link JLabel} to be added
	 * @param text text label of the item
	 * @param tooltip tooltip of the item
	 * @param icon icon of the item
	 * @param mc linked menu item
	 * 
	 * @return label (for chaining)
	 */
	public JLabel addItem(JLabel label, String text, String tooltip, Icon icon, JComponent mc)
	{
		// Both icon and text are required. Otherwise nothing is added and null is returned, so
		// callers that chain on the result need both to be non-null.
		if(icon != null && text != null)
		{
			if(label == null)
				label = new JLabel();
			
			// The container keeps the untranslated keys so refresh can translate them again.
			mItems.add(new TBItemContainer(label, text, tooltip, icon, mc));
			label.setText(Trans.v(text));
			label.setToolTipText(Trans.v(tooltip));
			label.setIcon(icon);

			// In IconOnly mode this clears the text set just above.
			configureLabel(label, text);
			
			mToolBar.add(label);
		}
		else
		{
			label = null;
		}
		
		return label;
	}
	
	/**
	 * Adds a toolbar item
	 * 
	 * @param label {@link JLabel} to be added
	 * @param text text label of the item
	 * @param tooltip tooltip of the item
	 * @param icon icon of the item 
	 * 
	 * @return label (for chaining)
	 */
	public JLabel addItem(JLabel label, String text, String tooltip, Icon icon)
	{
		return addItem(label, text, tooltip, icon, null);
	}
	
	/**
	 * Adds a standard toolbar item
	 * 
	 * @param label {@link JLabel} to be added
	 * @param tbit type of button to be added
	 * @return label (for chaining)
	 */
	public JLabel addStandardItem(JLabel label, TBItemType tbit)
	{
		String text = null;
		String tooltip = null;
		ImageIcon icon = null;
		
		// A type without a case leaves text and icon null, so addItem adds nothing and returns
		// null.
		switch (tbit) 
		{
			case Help:
				text = "Hilfe";
				tooltip = "Hilfe";
				icon = Swinger.loadImageIcon("Help.gif");
				break;
	
			case Print:
				text = "Drucken";
				tooltip = "Drucken";
				icon = Swinger.loadImageIcon("Print.gif");
				break;
	
			default:
				break;
		}
		
		return addItem(label, text, tooltip, icon, null);
	}

	/**
	 * Configures the label
	 * 
	 * @param label {@link JLabel} to be configured
	 * @param text text of the label
	 */
	private void configureLabel(JLabel label, String text)
	{
		switch(mShowOption)
		{
			case IconOnly: 
				label.setText(null);
				break;
				
			// Text is centred below the icon with a 1-pixel gap.
			case IconAndText:
				label.setText(Trans.v(text));
				label.setVerticalTextPosition(JLabel.BOTTOM);
				label.setHorizontalTextPosition(JLabel.CENTER);
				label.setIconTextGap(1);
				break;
		}
		
		// A 2-pixel line border in the background colour takes the same space as the bevel borders
		// set on hover and press, so the label does not shift when its border changes.
		label.setBorder(BorderFactory.createLineBorder(mToolBar.getBackground(), 2));
		
		label.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent event)
			{
				// Disabled labels get no hover or press feedback.
				if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
					((JLabel) event.getSource()).setBorder(BorderFactory.createRaisedBevelBorder());
			}
			public void mouseExited(MouseEvent event)
			{
				if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
					((JLabel) event.getSource()).setBorder(BorderFactory.createLineBorder(mToolBar.getBackground(), 2));
			}
			public void mousePressed(MouseEvent event)
			{
				if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
					((JLabel) event.getSource()).setBorder(BorderFactory.createLoweredBevelBorder());
			}
			public void mouseReleased(MouseEvent event)
			{
				if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
					((JLabel) event.getSource()).setBorder(BorderFactory.createRaisedBevelBorder());
			}
		});
	}
	
	/**
	 * Adds a separator 
	 */
	public void addSeparator()
	{
		mToolBar.addSeparator();
	}
	
	/**
	 * Gets the {@link JToolBar}-component of this toolbar 
	 * 
	 * @return JToolBar
	 */
	public JToolBar getJToolBar()
	{
		return mToolBar;
	}
	
	/**
	 * Adds default toolbar items
	 */
	private void addDefaultItems()
	{
		JLabel label = null;

		// Each default label forwards a press to its menu item via doClick, so the menu item's own
		// action runs. The enabled check relies on refresh copying the menu item's state to the
		// label.
		addItem(new JLabel(), "Assistent", "Assistent", 
				Swinger.loadImageIcon("Wizard.gif"), 
				mMainmenu.getMniProjectWizard()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniProjectWizard().doClick();
					}
				});
		addSeparator();
		addItem(new JLabel(), "Neu", "Neues_Projekt", 
				Swinger.loadImageIcon("New.gif"), 
				mMainmenu.getMniNewProject()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniNewProject().doClick();
					}
				});
		addItem(new JLabel(), "Oeffnen", "Projekt_oeffnen", 
				Swinger.loadImageIcon("Open.gif"), 
				mMainmenu.getMniLoadProject()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniLoadProject().doClick();
					}
				});
		addItem(new JLabel(), "Speichern", "Projekt_speichern", 
				Swinger.loadImageIcon("Save.gif"), 
				mMainmenu.getMniSaveProject()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniSaveProject().doClick();
					}
				});
		addSeparator();
		addItem(new JLabel(), "Kopieren", "Variante_kopieren", 
				Swinger.loadImageIcon("Copy.gif"), 
				mMainmenu.getMniCopyVariant()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniCopyVariant().doClick();
					}
				});
		addItem(new JLabel(), "Umbenennen", "Variante_umbenennen", 
				Swinger.loadImageIcon("Rename.gif"), 
				mMainmenu.getMniRenameVariant()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniRenameVariant().doClick();
					}
				});
		addItem(new JLabel(), "Bild", "Anlagenschema_speichern", 
				Swinger.loadImageIcon("SaveImage.gif"), 
				mMainmenu.getMniSaveVariantImage()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniSaveVariantImage().doClick();
					}
				});
		addItem(new JLabel(), "Loeschen", "Variante_loeschen",
				Swinger.loadImageIcon("Delete.gif"), 
				mMainmenu.getMniDeleteVariant()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniDeleteVariant().doClick();
					}
				});
		addItem(new JLabel(),"Zoom", "Anlagenschema_zoomen", 
				Swinger.loadImageIcon("Zoom.gif"), 
				mMainmenu.getMniZoomVariant()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
							mMainmenu.getMniZoomVariant().doClick();
					}
				});
		
		addItem(new JLabel(), "Resultate", "Resultat-Auswahl_anzeigen", 
				Swinger.loadImageIcon("ResultsSelection.gif"), 
				mMainmenu.getMniSummaryResults()).addMouseListener(new MouseAdapter()
				{
					public void mousePressed(MouseEvent event) 
					{
						if(event.getSource() instanceof JLabel && ((JLabel) event.getSource()).isEnabled())
						{
							// The result items, texts and comments lists are read by the same
							// index i, so they must have the same length.
							JRadioButton[] options = new JRadioButton[mMainmenu.getAvailableResultItems().size()];
							
							//build a dialog
							for(int i = 0; i < options.length; i++)
							{
								options[i] = new JRadioButton("<html><b>" + mMainmenu.getAvailableResultTexts().get(i) + "</b><br>" + 
										mMainmenu.getAvailableResultComments().get(i) + "</html>");
								JMenuItem item = mMainmenu.getAvailableResultItems().get(i);
								
								options[i].setEnabled(item.isEnabled());
								if( item.isEnabled() )
									options[i].setForeground(Color.BLACK);
								else
									options[i].setForeground(Color.GRAY);
							}
							
							// Clamps the stored choice into the valid range. For example, a stored
							// 7 with 3 options gives 2, and -1 gives 0. This needs at least one
							// result item.
							int selection = Math.min( Math.max(0, PS4Gui.getUserSettings().getInteger("Gui.ResultType", 0)), options.length-1 );
							// If the stored choice is disabled, the first entry is preselected
							// instead.
							if( !mMainmenu.getAvailableResultItems().get(selection).isEnabled() )
								selection = 0;
							
							options[selection].setSelected(true);
							
							//show dialog with options
							if( Swinger.showOptionDialog(null, Trans.v("Resultat-Auswahl"), 
									Trans.v("Waehlen_Sie_die_gewuenschte_Darstellung_der_Resultate:"), 
									options) == 0 )
							{
								//show results
								for(int i = 0; i < options.length; i++)
									if(options[i].isSelected())
									{
										// Every selected option is clicked, and the last selected
										// index is the one saved.
										mMainmenu.getAvailableResultItems().get(i).doClick();
										selection = i;
									}
								
								// Saved so that the next time this dialog opens, the chosen entry
								// is preselected.
								PS4Gui.getUserSettings().setInteger("Gui.ResultType", selection);
							}
						}
					}
				});
	}
}
