/*
 * Lets the user edit a controller element in a dialog. Two tables list the controller's input and
 * output display properties. A row filter on each table hides the properties that the controller
 * reports as hidden. Clicking column 1, or pressing F2 there, opens a property selection dialog,
 * and that dialog's listener writes the chosen property back into the row stored in mSelectedRow.
 * A pair of radio buttons swaps the bottom row of the layout between two panels: a timer panel,
 * whose hour, day and month checkboxes toggle bits in integer properties, and a catalog panel,
 * whose profile is picked through a catalog dialog. Both panels must be built before the final
 * doClick in the constructor, because that click inserts one of them.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ProjectPropertyPanel;
import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionGui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

/**
 * Dialog for a controller element, built entirely in the constructor on top of the base element
 * dialog's custom panel, element model and editable flag.
 */
public class ControllerElementGui extends ElementGui
{
	
	private JLabel mLblTitleInput;
	private JScrollPane mScpInput;
	
	private JLabel mLblTitleOutput;
	private JScrollPane mScpOutput;
	
	private JLabel mLblTitleTimer;
	
	private JPanel mPnlBoxes;
	private JPanel mPnlCatalog;

	private JRadioButton mRdbBoxes;
	private JRadioButton mRdbCatalog;

	private JTextField mTxfCatalogTimer;
	private JLabel mLblCatalogTimer;
	private JCheckBox[] mCheckBoxHours;
	private JCheckBox[] mCheckBoxDays;
	private JCheckBox[] mCheckBoxMonths;

	private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Gui.ElementGui.ControllerElementGui");
	
	private PropertySelectionGui mInputSimPropGui;
	private PropertySelectionGui mOutputSimPropGui;
	
	/**
	 * View row index of the row whose selection dialog was opened last, shared by the input and
	 * output tables; each dialog's listener reads it when it fires, so the value must stay in view
	 * coordinates.
	 */
	private int mSelectedRow;
	
	private ControllerModel mInputControllerModel = null;
	private ControllerModel mOutputControllerModel = null;

	private ControllerTable mOutputControllerTable = null;
	private ControllerTable mInputControllerTable = null;

	
	private ProjectPropertyPanel mControllerProfile = null;

	/**
	 * Properties that must not be shown in either table; the listeners replace the reference
	 * rather than changing the list, and both row filters read the field each time they run, so a
	 * new list takes effect on the next filter pass.
	 */
	private List<ControllerDisplayProperty> mControllerPropertiesToHide;
	
	
	/**
	 * Appearance switches read once at construction; a table is editable only when both its switch
	 * and the element-wide mIsEditable are true.
	 */
	private boolean mIsOutputEditable;
	private boolean mIsInputEditable;

	
	public ControllerElementGui(GuiElement aGuiElement)
	{
		super(aGuiElement);
		
		mSettingsName = "Gui.FluidLoopElementGui." + mGuiElement.getName();

		mIsOutputEditable = AppearanceFactory.getInstance().getAppearanceCharacteristic().isControllerOutputEditable();
		mIsInputEditable = AppearanceFactory.getInstance().getAppearanceCharacteristic().isControllerInputEditable();

		mLblTitleInput = new JLabel();
		mLblTitleInput.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleInput.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());

		// The input list comes from getControllerDisplayList(true) and the output list from
		// (false); each model is editable only if the element and the matching appearance switch
		// both allow it.
		mInputControllerModel = new ControllerModel(((Controller)mGuiElement).getControllerDisplayList(true), (mIsEditable && mIsInputEditable), false);
		mInputControllerTable = new ControllerTable(mInputControllerModel);
		mInputControllerTable.setName("TabInputController");
	
		mScpInput = new JScrollPane();
		Dimension tableIn = mInputControllerTable.getOptimalTableSize();
		// The table's preferred size is capped at 500 by 240 pixels, so a long list scrolls
		// instead of growing the dialog.
		mScpInput.setPreferredSize(getOptimalTableSize(tableIn));

		
		//soll das betreffende Attribut nicht simmuliert werden kann, so darf es gar nicht angezeigt werden
		mControllerPropertiesToHide = ((Controller)mGuiElement).getControllerPropertiesToHide();
		// The entry identifier is the model row index, so the property is looked up in the model's
		// own list; rows whose property is in the hidden list are filtered out of the view.
		RowFilter<Object, Object> rf = new RowFilter<Object, Object>()
		{
			@Override
			public boolean include(Entry<? extends Object, ? extends Object> aEntry)
			{
				int index = (Integer) aEntry.getIdentifier();
				ControllerDisplayProperty conDispProp = (ControllerDisplayProperty)((ControllerModel)aEntry.getModel()).getControllerDisplayList().get(index);
				
	            return !mControllerPropertiesToHide.contains(conDispProp);
	        }
		 };
		 
		 TableRowSorter<ControllerModel> trs = new TableRowSorter<ControllerModel>(mInputControllerModel);
		 // Sorting is switched off on all three columns, so the sorter only filters and view order
		 // keeps model order; filtered rows still make view and model indices differ, which is why
		 // the open methods convert them.
		 trs.setSortable(0, false);	
		 trs.setSortable(1, false);
		 trs.setSortable(2, false);
	     mInputControllerTable.setRowSorter(trs);
	     // The filter is set on the sorter after it is attached to the table, so the table shows
	     // the filtered view from the start.
	     trs.setRowFilter(rf);
	     
		
	 	mLblTitleOutput = new JLabel();
		mLblTitleOutput.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleOutput.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());


		mOutputControllerModel = new ControllerModel(((Controller)mGuiElement).getControllerDisplayList(false), (mIsEditable && mIsOutputEditable), true);
		mOutputControllerTable = new ControllerTable(mOutputControllerModel);
		mOutputControllerTable.setName("TabOutputController");

		mScpOutput = new JScrollPane();
		Dimension tableOut = mOutputControllerTable.getOptimalTableSize();
		mScpOutput.setPreferredSize(getOptimalTableSize(tableOut));
		
		
		//soll das betreffende Attribut nicht simmuliert werden kann, so darf es gar nicht angezeigt werden
		mControllerPropertiesToHide = ((Controller)mGuiElement).getControllerPropertiesToHide();
		// Same rule as the input filter, applied to the output model's list; both filters share
		// the one hidden-property field.
		RowFilter<Object, Object> rf1 = new RowFilter<Object, Object>()
		 {
			@Override
			public boolean include(Entry<? extends Object, ? extends Object> aEntry)
			{
				int index = (Integer) aEntry.getIdentifier();
				ControllerDisplayProperty conDispProp = (ControllerDisplayProperty)((ControllerModel) aEntry.getModel()).getControllerDisplayList().get(index);
				
	            return !mControllerPropertiesToHide.contains(conDispProp);
	        }
		 };
			 
		 TableRowSorter<ControllerModel> trs1 = new TableRowSorter<ControllerModel>(mOutputControllerModel);
		 trs1.setSortable(0, false);
		 trs1.setSortable(1, false);
		 trs1.setSortable(2, false);
	     mOutputControllerTable.setRowSorter(trs1);
	     trs1.setRowFilter(rf1);
		     
		
      	//******RDB******//
		
		//Titel
	 	mLblTitleTimer = new JLabel();
		mLblTitleTimer.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleTimer.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());

		//RDB Schaltuhren
		mRdbBoxes = new JRadioButton();
		mRdbBoxes.setName("RdbBoxes");
		
		//RDB Switcherprofile
		mRdbCatalog = new JRadioButton();
		mRdbCatalog.setName("RdbCatalog");
		
		//ButtonGroup
		ButtonGroup btnGrp = new ButtonGroup();
		btnGrp.add(mRdbBoxes);
		btnGrp.add(mRdbCatalog);
		 
		 
		// Both panels are built here, before any listener can swap them in; the radio listeners
		// assume both fields are already set.
		buildPanelBoxes();
		buildPanelCatalog();
		
        //**********************************EVENTS******************************************
	    
		//Input Table
		mInputControllerTable.addMouseListener(new MouseAdapter(){
    		@Override
			public void mouseClicked(MouseEvent aEvent)
    			{
    				// Only column 1, which holds the linked property, opens the dialog; a
    				// case-insensitive element name of ProgrammableController turns off the unit
    				// restriction in the dialog.
    				if(mInputControllerTable.columnAtPoint(aEvent.getPoint()) == 1)
    				{
    					openInputSimulation(mInputControllerTable.rowAtPoint(aEvent.getPoint()), mGuiElement.getName().equalsIgnoreCase("ProgrammableController"));	
    				}
    			}});

		
		mInputControllerTable.addKeyListener(new KeyAdapter()
    			{
    				@Override
					public void keyPressed(KeyEvent aEvent)
    				{
						//open Gui if F2 is pressed
						if (aEvent.getKeyCode() == KeyEvent.VK_F2)
						{
							// Keyboard path to the same dialog: F2 acts on the currently selected
							// cell, and only when that cell is in column 1.
							if(mInputControllerTable.getSelectedColumn() == 1)
	    	    			{
	    	    				openInputSimulation(mInputControllerTable.getSelectedRow(), mGuiElement.getName().equalsIgnoreCase("ProgrammableController"));	
	    	    			}
						}
    			}});
		
		//Output Table
		mOutputControllerTable.addMouseListener(new MouseAdapter()
        			{
        				@Override
    					public void mouseClicked(MouseEvent aEvent)
        				{
        					if (mOutputControllerTable.columnAtPoint(aEvent.getPoint()) == 1)
        					{
        						openOutputSimulation(mOutputControllerTable.rowAtPoint(aEvent.getPoint()), mGuiElement.getName().equalsIgnoreCase("ProgrammableController"));
        					}
        				}
        			});


		
		mOutputControllerTable.addKeyListener(new KeyAdapter()
        			{
        				@Override
    					public void keyPressed(KeyEvent aEvent)
        				{
							//open Gui if F2 is pressed
							if (aEvent.getKeyCode() == KeyEvent.VK_F2)
							{
								if(mOutputControllerTable.getSelectedColumn() == 1)
		    	    			{
		    	    				openOutputSimulation(mOutputControllerTable.getSelectedRow(), mGuiElement.getName().equalsIgnoreCase("ProgrammableController"));	
		    	    			}
							}
        			}});


		//RDB Schaltuhren
		mRdbBoxes.addActionListener(new ActionListener()
		{
    		@Override
			public void actionPerformed(ActionEvent aEvent)
    		{
    			// Removing a component that is not a child of the container does nothing in Swing,
    			// so the swap also works on the first click, when neither panel is present; the
    			// panel goes into row 11, spanning all three columns.
    			mPnlCustom.remove(mPnlCatalog);
    			mPnlCustom.add(mPnlBoxes, new CellConstraints().xyw(1, 11, 3));
    			
    			
    			
    			//GUIElement has the Profile
    			mGuiElement.setIsProfile(false);
    			//Controller has the Profile
    			((Controller)mGuiElement).setIsControllerProfileSelected(false);
    			
    			// The swap changes the children of mPnlCustom, so the layout must be validated
    			// before the new panel appears.
    			repaint();
    			validate();
    		}
    	});

		//RDB Switcherprofile
		mRdbCatalog.addActionListener(new ActionListener()
        	{
    		@Override
			public void actionPerformed(ActionEvent aEvent)
    		{
    			// Mirror of the timer-box case: the catalog panel takes row 11 and both profile
    			// flags are set to true.
    			mPnlCustom.remove(mPnlBoxes);
    			mPnlCustom.add(mPnlCatalog, new CellConstraints().xyw(1, 11, 3));
    		
    			//GUIElement has the Profile
    		 	mGuiElement.setIsProfile(true);
    		 	//Controller has the Profile
    			((Controller)mGuiElement).setIsControllerProfileSelected(true);
    			
    			repaint();
    			validate();
    		}});
		
		// A change in the element's main table can change which properties are hidden, so the list
		// is re-read and both controller models are refreshed, which re-runs both row filters.
		mElementModel.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent aEvent)
			{
				mControllerPropertiesToHide = ((Controller)mGuiElement).getControllerPropertiesToHide();
				
				mInputControllerModel.fireTableDataChanged();
				mOutputControllerModel.fireTableDataChanged();
			}
		});
		
		// A copy of the old list is taken before re-reading, and both models are refreshed only
		// when the contents differ; without that check, refreshing this model would call this
		// listener again without end.
		mInputControllerModel.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent aEvent)
			{
				List<ControllerDisplayProperty> oldControllerPropertiesToHide = new ArrayList<ControllerDisplayProperty>(mControllerPropertiesToHide);
				
				mControllerPropertiesToHide = ((Controller)mGuiElement).getControllerPropertiesToHide();
				
				if (!oldControllerPropertiesToHide.equals(mControllerPropertiesToHide))
				{
					mInputControllerModel.fireTableDataChanged();
					mOutputControllerModel.fireTableDataChanged();
				}
			}
		});
		
		// Same guarded refresh for edits in the output table; after one refresh the lists match,
		// so the recursion stops.
		mOutputControllerModel.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent aEvent)
			{
				List<ControllerDisplayProperty> oldControllerPropertiesToHide = new ArrayList<ControllerDisplayProperty>(mControllerPropertiesToHide);
				
				mControllerPropertiesToHide = ((Controller)mGuiElement).getControllerPropertiesToHide();
				
				if (!oldControllerPropertiesToHide.equals(mControllerPropertiesToHide))
				{
					mInputControllerModel.fireTableDataChanged();
					mOutputControllerModel.fireTableDataChanged();
				}
			}
		});
		
		
		//***********************************BUILD PANEL**********************************************
		
        //FormLayout for this JPanel
		FormLayout ly = new FormLayout(
				"180PX, 160PX, 160PX",
	            "pref, 5PX, pref, 12PX, pref, 5PX, pref, 12PX, pref, 5PX, pref");
		
		//set layout for this Panel and define an shortcut to the CellConstrains
		mPnlCustom.setLayout(ly);
        CellConstraints cc = new CellConstraints();
        
        //add Components to the JPanel
        mPnlCustom.add(mLblTitleInput, cc.xyw(1, 1, 3)); //col , row , colspan=3
        mPnlCustom.add(mScpInput, cc.xyw(1, 3, 3));
        
        mPnlCustom.add(mLblTitleOutput, cc.xyw(1, 5, 3));
        mPnlCustom.add(mScpOutput, cc.xyw(1, 7, 3));
        
        mPnlCustom.add(mLblTitleTimer, cc.xy(1, 9));
        mPnlCustom.add(mRdbBoxes, cc.xy(2, 9));
		mPnlCustom.add(mRdbCatalog, cc.xy(3, 9));
		
		
        //add Components to the ScrollPane
		mScpInput.getViewport().add(mInputControllerTable);
		mInputControllerTable.prepareScrollPane();
		
		mScpOutput.getViewport().add(mOutputControllerTable);
		mOutputControllerTable.prepareScrollPane();

		//***********************************FILL TEXT AND OTHER ATTRIBUTES**********************************************
		
		setTitle(aGuiElement.toString());
		
		mLblTitleInput.setText(Trans.v("Eingaenge_Steuerung"));
		mLblTitleOutput.setText(Trans.v("Ausgaenge_Steuerung"));
		mLblTitleTimer.setText(Trans.v("Freigabezeiten"));
		
		mRdbBoxes.setText(Trans.v("Schaltuhr"));
		mRdbCatalog.setText(Trans.v("Switcherprofile"));

		//define which Radiobutton is selected
		if (((Controller)mGuiElement).getIsControllerProfileSelected())
	 	{
			mRdbCatalog.doClick();
	 	} else {
	 		mRdbBoxes.doClick();
	 	}
		
		
		// Both radios stay enabled even when the element is not editable.
		mRdbBoxes.setEnabled(true);
		mRdbCatalog.setEnabled(true);
		
		setName("ControllerElementGui");
		setMaximumSize(new Dimension(1024, 768));

		//Size the frame.
		pack();

		//load the bounds
		loadBounds();
	
		//pre-set the focus on the form
		mBtnCancel.requestFocus();
		
		
	}
	
	public PropertySelectionGui getInputSimPropGui()
	{
		return mInputSimPropGui;
	}

	public void setInputSimPropGui(PropertySelectionGui aInputSimPropGui)
	{
		mInputSimPropGui = aInputSimPropGui;
	}

	public PropertySelectionGui getOutputSimPropGui()
	{
		return mOutputSimPropGui;
	}

	public void setOutputSimPropGui(PropertySelectionGui aOutputSimPropGui)
	{
		mOutputSimPropGui = aOutputSimPropGui;
	}

	public int getSelectedRow()
	{
		return mSelectedRow;
	}

	public void setSelectedRow(int aSelectedRow)
	{
		mSelectedRow = aSelectedRow;
	}

	/**
	 * Builds a 24-column grid of 21-pixel cells with three label and checkbox rows. Checkbox i on
	 * each row mirrors bit i of HourOfDay, DayOfWeek or MonthOfYear. For example, HourOfDay 5
	 * (binary 101) checks the boxes labelled 1 and 3.
	 */
	public void buildPanelBoxes()
	{
		mPnlBoxes = new JPanel();
		
		
		//FormLayout for this JPanel
		FormLayout ly2 = new FormLayout(
				"21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX, 21PX",
		        "pref, 18PX, 5PX, pref, 18PX, 5PX, pref, 18PX, 5PX");
				
				//set layout for this Panel and define an shortcut to the CellConstrains
				mPnlBoxes.setLayout(ly2);
				CellConstraints cc2 = new CellConstraints();
				
					//24 collums
				mCheckBoxHours = new JCheckBox[24];
				// Read outside any try block, so an exception from getInt here ends construction
				// of the dialog.
				int hourOfDayInt = mGuiElement.getInt("HourOfDay");
				// Mask for the current box: it is doubled on each pass, so at step i it equals 2
				// to the power i.
				int hourOfDayHlp = 1;
				for (int i = 0; i < mCheckBoxHours.length; i++)
				{
					//add Components to the JPanel --> Labels
					mPnlBoxes.add(new JLabel("" + (i+1)), cc2.xy(i+1, 1));

					//define the Checkboxes
					mCheckBoxHours[i] = new JCheckBox();
					mCheckBoxHours[i].setName("CheckBoxHour" + i);
					mCheckBoxHours[i].setBorderPaintedFlat(true);

					mCheckBoxHours[i].setSelected((hourOfDayInt & hourOfDayHlp) > 0);
					//enable the comp only if the element is editable
					mCheckBoxHours[i].setEnabled(mIsEditable);
					
					//toggle the bit of the pressed Checkbox; the first one can be copied to all other collums
					mCheckBoxHours[i].addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent aEvent)
						{	
							//returnvalue of the object actual pressed 
							int mIndex = Swinger.getIndexOf(mCheckBoxHours, aEvent.getSource());
							
							int hourOfDay;

							try
							{
								 hourOfDay = mGuiElement.getInt("HourOfDay") ;
								 //^= bitwise exclusive or --> changed value
								 mGuiElement.setInt("HourOfDay", hourOfDay ^ ((int) Math.pow(2, mIndex)));

							} catch(Exception e){ }
						
							//only the first Checkbox offers to copy its value to the whole row
							int hlp = 0;
							// Only box 0 offers the copy. On yes, all 24 bits are set (2^24 - 1 =
							// 16777215) or cleared, and the other boxes follow; setSelected fires
							// no action event, so no extra XOR happens.
							if (mIndex == hlp)
							{
								if (JOptionPane.showConfirmDialog(PS4Gui.getMainframe(),
										Trans.v("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
										Trans.v("Eingabe_uebertragen"),
										JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
								{
									try
									{
										//all bits set or cleared according to the first Checkbox
										mGuiElement.setInt("HourOfDay", mCheckBoxHours[0].isSelected() ? (int) Math.pow(2.0, 24) - 1 : 0);
									} catch(Exception e){ } 

									for (int i = 1; i < mCheckBoxHours.length; i++)
									{
										mCheckBoxHours[i].setSelected(mCheckBoxHours[0].isSelected());
									}
								}
							}
						}
					});
					
					//add Components to the JPanel --> Checkboxes
					mPnlBoxes.add(mCheckBoxHours[i], cc2.xy(i+1, 2));

					hourOfDayHlp *= 2;
				}

				
				
			//Tage auf der Schaltuhr --> 7 collums
			mCheckBoxDays = new JCheckBox[7];
			// Bit i of DayOfWeek belongs to the day that getShortDayName returns for i+1.
			int dayOfWeekInt = mGuiElement.getInt("DayOfWeek");
			int dayOfWeekHlp = 1;
			for (int i = 0; i < mCheckBoxDays.length; i++)
			{
				//add Components to the JPanel --> Labels
				mPnlBoxes.add(new JLabel(Swinger.getShortDayName(i + 1)), cc2.xyw(2 * i + 1, 4, 2)); //col , row , colspan=2
				
				//define the Checkboxes
				mCheckBoxDays[i] = new JCheckBox();
				mCheckBoxDays[i].setName("CheckBoxDay" + i);
				mCheckBoxDays[i].setBorderPaintedFlat(true);
				mCheckBoxDays[i].setSelected((dayOfWeekInt & dayOfWeekHlp) > 0);
				//enable the comp only if the element is editable
				mCheckBoxDays[i].setEnabled(mIsEditable);
				mCheckBoxDays[i].addActionListener(new ActionListener()
				{	
					@Override
					public void actionPerformed(ActionEvent aEvent)
					{
						//returnvalue of the object actual pressed 
						int mIndex = Swinger.getIndexOf(mCheckBoxDays, aEvent.getSource());
						
						int dayOfWeek ;
						try
						{
	
							 dayOfWeek = mGuiElement.getInt("DayOfWeek") ;
							 //^= bitwise exclusive or --> changed value
							 mGuiElement.setInt("DayOfWeek", dayOfWeek ^ ((int) Math.pow(2, mIndex)));
	
						} catch(Exception e){ }
					
						
						//only the first Checkbox offers to copy its value to the whole row
						int hlp = 0;
						if (mIndex == hlp)
						{
							if (JOptionPane.showConfirmDialog(PS4Gui.getMainframe(),
									Trans.v("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
									Trans.v("Eingabe_uebertragen"),
									JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							{
								try
								{
									//all bits set or cleared according to the first Checkbox
									
									mGuiElement.setInt("DayOfWeek", mCheckBoxDays[0].isSelected() ? (int) Math.pow(2.0, 7) - 1 : 0);
									
								} catch(Exception e){ }

								for (int i = 1; i < mCheckBoxDays.length; i++)
								{
									mCheckBoxDays[i].setSelected(mCheckBoxDays[0].isSelected());
								}
							}
						}
					}
				});
		        
				//add Components to the JPanel --> Checkboxes
		        mPnlBoxes.add(mCheckBoxDays[i], cc2.xy(2 * i + 1, 5));
		        
		        dayOfWeekHlp *= 2;
			}

		
			//Monate auf der Schaltuhr --> 12 collums
			mCheckBoxMonths = new JCheckBox[12];
			int monthOfYearInt = mGuiElement.getInt("MonthOfYear");
			int monthOfYearHlp = 1;
			for (int i = 0; i < mCheckBoxMonths.length; i++)
			{
				//add Components to the JPanel --> Labels
				mPnlBoxes.add(new JLabel(Swinger.getShortMonthName(i + 1)), cc2.xyw(2 * i + 1, 7, 2)); //col , row , colspan=2
				
				//define the Checkboxes
				mCheckBoxMonths[i] = new JCheckBox();
				mCheckBoxMonths[i].setName("CheckBoxMonth" + i);
				mCheckBoxMonths[i].setBorderPaintedFlat(true);
				mCheckBoxMonths[i].setSelected((monthOfYearInt & monthOfYearHlp) > 0);
				//enable the comp only if the element is editable
				mCheckBoxMonths[i].setEnabled(mIsEditable);
				mCheckBoxMonths[i].addActionListener(new ActionListener()
				{	
					@Override
					public void actionPerformed(ActionEvent aEvent)
					{
						//returnvalue of the object actual pressed 
						int mIndex = Swinger.getIndexOf(mCheckBoxMonths, aEvent.getSource());
						
						int monthOfYear ;
						try
						{
	
							 monthOfYear = mGuiElement.getInt("MonthOfYear");
							 //^= bitwise exclusive or --> changed value
							 mGuiElement.setInt("MonthOfYear", monthOfYear ^ ((int) Math.pow(2, mIndex)));
	
						} catch(Exception e){ }
					
						
						//only the first Checkbox offers to copy its value to the whole row
						int hlp = 0;
						if (mIndex == hlp)
						{
							if (JOptionPane.showConfirmDialog(PS4Gui.getMainframe(),
									Trans.v("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
									Trans.v("Eingabe_uebertragen"),
									JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							{
								try
								{
									//all bits set or cleared according to the first Checkbox
									
									mGuiElement.setInt("MonthOfYear", mCheckBoxMonths[0].isSelected() ? (int) Math.pow(2.0, 12) - 1 : 0);
									
								} catch(Exception e){ }

								for (int i = 1; i < mCheckBoxMonths.length; i++)
								{
									mCheckBoxMonths[i].setSelected(mCheckBoxMonths[0].isSelected());
								}
							}
						}
					}
				});
				
				//add Components to the JPanel --> Checkboxes
		        mPnlBoxes.add(mCheckBoxMonths[i], cc2.xyw(2 * i + 1, 8, 2));
				
		        monthOfYearHlp *= 2;
			}	
	}

	/**
	 * Shows the element's text next to a read-only field with the translated value of the Profile
	 * property; a click or F2 on the field opens the profile catalog.
	 */
	public void buildPanelCatalog()
	{
		mPnlCatalog = new JPanel();
		
		mLblCatalogTimer = new JLabel(mGuiElement.toString());
		
		//text in JTextField takes value of the profile, which is shown
	 	mTxfCatalogTimer = new JTextField(mGuiElement.getTableProperty("Profile").getTranslatedValue());
		
	 	mTxfCatalogTimer.setName("TxfCatalogTimer");
	 	mTxfCatalogTimer.setEditable(false);
		
		
		//FormLayout for this JPanel
				FormLayout ly2 = new FormLayout(
						"180PX, 271PX", 
						"pref");
				

				mPnlCatalog.setLayout(ly2);
				
				//set layout for this Panel and define an shortcut to the CellConstrains
				CellConstraints cc3 = new CellConstraints();
				
				
				//add Components to the JPanel
				//col, row
				 mPnlCatalog.add(mLblCatalogTimer, cc3.xy(1, 1));
				 mPnlCatalog.add(mTxfCatalogTimer, cc3.xy(2, 1));

				//**********************************EVENTs******************************************
				
				 //open the profile catalog on click
				 mTxfCatalogTimer.addMouseListener(new MouseAdapter(){
			    		@Override
						public void mouseClicked(MouseEvent aEvent) {
			    			openTimerCatalog();
			    	}});
				 
				 //open the profile catalog by keyboard
				 mTxfCatalogTimer.addKeyListener(new KeyAdapter()
				{
				 	@Override
				 	public void keyPressed(KeyEvent aEvent)
				 	{
				 		//open Gui if F2 is pressed
				 		if (aEvent.getKeyCode() == KeyEvent.VK_F2)
				 		{
				 			openTimerCatalog();
    	    			}
				 	}
				});
	
	}
	
	/**
	 * Opens the profile catalog filtered by the element's statement for the Profile property's
	 * catalog, with the current long value as the starting choice, and writes the chosen value
	 * back.
	 */
	private void openTimerCatalog() 
	{
		try
		{
			TableProperty catalogName = mGuiElement.getTableProperty("Profile");
			long initValue = mGuiElement.getTableProperty("Profile").getLong();
			String filterStatement = mGuiElement.getCatalogFilterStatement(catalogName.getCatalogName());
		
			long returnValue = new CatalogGui(this, new CatalogMapping(CatalogMapping.CatalogEnum.Profile), filterStatement, true).show(initValue);
			
			// A return of -1 is treated as no choice and changes nothing.
			if (returnValue != -1)
			{
				// Choosing a different profile is refused when the property or the element is not
				// editable; choosing the same value goes to the else branch and writes it back
				// unchanged.
				if (returnValue != initValue && (!catalogName.getEditProperty() || !mIsEditable))
				{
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.NOT_EDITABLE_ERROR), "##2023");
				}
				else
				{
					// The value is written under the property's own name, and the field is
					// refreshed from the property so it shows the translated result.
					mGuiElement.setLong(catalogName.getName(), returnValue);
					mTxfCatalogTimer.setText(mGuiElement.getTableProperty("Profile").getTranslatedValue());
				}
			}
		}
		catch (CatalogUserException exn)
		{
			// Catalog errors are shown with their own message; any other failure is logged with
			// its stack trace and reported as a generic dialog error.
			Swinger.showErrorMessage(null, exn, "##1310");
		}
		catch (Exception exn) 
		{
			sLogLocal.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(exn));
			Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2022");
		}
	}
	
	private void openInputSimulation(int aRow, boolean aProgrammable) 
	{     	  
		// aRow is a view index; it is stored for the listener, and only the lookup below converts
		// it to a model index, because filtered rows shift the view.
		mSelectedRow = aRow;
		
		ControllerDisplayProperty controllerDisplayProperty = (ControllerDisplayProperty) mInputControllerModel.getControllerDisplayList().get(mInputControllerTable.convertRowIndexToModel(mSelectedRow));     	  			
		
		// Does nothing for a null property or when the input table is not editable.
		if (controllerDisplayProperty != null && mIsEditable && mIsInputEditable) 
		{	
			try
			{
				// The old dialog reference is dropped first, so if construction fails the field
				// stays null instead of pointing to a stale dialog.
				mInputSimPropGui = null;
				
				//no unit restriction for programmable controllers
				String unit;
				if (aProgrammable)
				{
					unit = null;
				} else {
					unit = controllerDisplayProperty.getUnit();
				}
				
				mInputSimPropGui = new PropertySelectionGui(this, PS4Gui.getMainframe().getNavigator().getSelectedVariant(), unit, new Boolean(true), new Boolean(controllerDisplayProperty.getAnalog()), new Boolean(true), true);
			
				mInputSimPropGui.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent aEvent)
					{	
						DisplayProperty ctrlProp = mInputSimPropGui.getSelectedDisplayProperty();
						Boolean state = mInputSimPropGui.getDisposeState();
												
						// A true dispose state with a selected property writes it into column 1. A
						// null state clears columns 1 and 2. A false state leaves the row
						// unchanged.
						if (state != null && ctrlProp != null && state.booleanValue())
						{
							// setValueAt on the table takes view coordinates, which matches
							// mSelectedRow being a view row.
							mInputControllerTable.setValueAt(ctrlProp, mSelectedRow, 1); //assuming that input sim value is in this column
						}

						if (state == null)
						{
							mInputControllerTable.setValueAt(null, mSelectedRow, 1); 
							mInputControllerTable.setValueAt(null, mSelectedRow, 2); 
						}
					}
				});
				
				mInputSimPropGui.show(controllerDisplayProperty.getDisplayProperty(), true);
			}
			catch (Exception e)
			{
				// The main frame's default cursor is restored before the error is logged and
				// shown.
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				sLogLocal.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
				Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2020");
    	  }
	      }
	}
	
	
	/**
	 * Output counterpart of openInputSimulation, using the output model, table and editable flag.
	 */
	private void openOutputSimulation(int aRow, boolean aProgrammable) 
	{     	  
		mSelectedRow = aRow;

		ControllerDisplayProperty controllerDisplayProperty = (ControllerDisplayProperty) mOutputControllerModel.getControllerDisplayList().get(mOutputControllerTable.convertRowIndexToModel(mSelectedRow));     	  			
		if (controllerDisplayProperty != null && mIsEditable && mIsOutputEditable)
		{
			try
			{
				mOutputSimPropGui = null;

				String unit;
				Boolean analog;
				// For a programmable controller, both the unit and the analog restriction are
				// passed as null; otherwise both are taken from the row's property.
				if (aProgrammable)
				{
					unit = null;
					analog = null;
				} else {
					unit = controllerDisplayProperty.getUnit();
					analog = new Boolean(controllerDisplayProperty.getAnalog());
				}
				mOutputSimPropGui = new PropertySelectionGui(this, PS4Gui.getMainframe().getNavigator().getSelectedVariant(), unit, new Boolean(false), analog, new Boolean(true), true);

				mOutputSimPropGui.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent aEvent)
					{
						// Event um wert in Gui anzuzeigen 
						DisplayProperty ctrlProp = mOutputSimPropGui.getSelectedDisplayProperty();
						Boolean state = mOutputSimPropGui.getDisposeState();

						if (state != null && ctrlProp != null && state.booleanValue())
						{

							mOutputControllerTable.setValueAt(ctrlProp, mSelectedRow, 1); //assuming that output sim value is in this column
						}

						// A null dispose state clears only column 1 here, while the input dialog
						// also clears column 2.
						if (state == null)
						{

							mOutputControllerTable.setValueAt(null, mSelectedRow, 1); 
						}
					}
				});

				mOutputSimPropGui.show(controllerDisplayProperty.getDisplayProperty(), true);
			}
			catch (Exception e) 
			{
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				sLogLocal.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
				Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2021");
			}
		}
	}	

	
	/**
	 * Caps each side on its own and truncates to int; for example, 620 by 180 becomes 500 by 180,
	 * and 300 by 400 becomes 300 by 240.
	 */
	private Dimension getOptimalTableSize(Dimension aDim)
	{
		double width = aDim.getWidth();
		double height = aDim.getHeight();
		
		if (width > 500)
		{
			width = 500;
		}
		if (height > 240)
		{
			height = 240;
		}
		
		return new Dimension((int)width, (int)height);
	}
	
}
