/*
 * Edits an electric grid element. A general box holds voltage and frequency, and an optional
 * consumption box has two radio buttons that switch the grid's consumer flag and show or hide the
 * profile and annual consumption fields. The constructor's order matters: components must exist
 * before listeners and layout use them, and loadModel comes last because it clicks a radio button
 * whose listener must already be registered. Each click writes the flag into the grid, marks it
 * changed and re-lays out the panel. loadModel then clears that mark, so opening the panel does
 * not count as an edit.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ProjectPropertyPanel;
import ch.spf.PS4Gui.ProjectPropertyPanel.BorderType;
import ch.spf.PS4Gui.ProjectPropertyPanel.LayoutType;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.ElectricGrid;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Interface object for the electric grid.
 * Uses utility ProjectPropertyPanel to generate entry fields within a FormLayout. 
 */
public class ElectricGridGui extends JPanel
{
	private TitledBorder 			mBorder;
	private TitledBorder 			mProfileBorder;
	private JPanel 					mPnlGeneral;

	private ProjectPropertyPanel 	mVoltage;
	private ProjectPropertyPanel 	mFrequency;
    /**
     * Profile and annual consumption fields are visible only while the grid's consumer flag is
     * set.
     */
    private ProjectPropertyPanel 	mProfile;
    private ProjectPropertyPanel    mAnnualConsumption;

    /**
     * The grid that the listeners and writeTexts act on; the property panels receive it at
     * construction.
     */
    private ElectricGrid			mElectricGrid 			= null;


    private JPanel 					mPnlConsumption;
    private JRadioButton 			mRdbUseProfil;
    private JRadioButton 			mRdbNotUseProfil;


    public ElectricGridGui(ElectricGrid electricGrid)
	{
		mElectricGrid = electricGrid;
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
        loadModel();
	}

    private void loadModel()
    {
        // Mirrors the grid's consumer flag into the radio buttons. doClick runs the matching
        // listener, which sets the flag to the same value and marks the grid changed.
        if (mElectricGrid.isConsumerEnabled())
        {
            mProfile.setVisible(true);
            mAnnualConsumption.setVisible(true);
            mRdbUseProfil.doClick();
            mRdbUseProfil.setSelected(true);
        }
        else
        {
            mProfile.setVisible(false);
            mAnnualConsumption.setVisible(false);
            mRdbNotUseProfil.doClick();
            mRdbNotUseProfil.setSelected(true);
        }
        // Cleared here because the doClick above marked the grid changed.
        mElectricGrid.setHasChanged(false);
    }

    public ElectricGrid getElectricGrid()
	{
		return mElectricGrid;
	}
	
	public void setElectricGrid(ElectricGrid electricGrid)
	{
		// Only swaps the reference used by the listeners and writeTexts; the property panels built
		// in initializeComponents are not rebuilt for the new grid.
		mElectricGrid = electricGrid;
	}
	
	private void initializeComponents()
	{
		mBorder = BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE),
				mElectricGrid.toString());
		mBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());

		mPnlGeneral = new JPanel();
		mVoltage = new ProjectPropertyPanel(mElectricGrid,
				mElectricGrid.getTableProperty("GridVoltage"),
				BorderType.LTB, LayoutType.VERTICAL);
		mFrequency = new ProjectPropertyPanel(mElectricGrid,
				mElectricGrid.getTableProperty("GridFrequency"),
				BorderType.LRTB, LayoutType.VERTICAL);

        mProfileBorder = BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE),
                "Test");
        mProfileBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());
        mProfile = new ProjectPropertyPanel(mElectricGrid,
                mElectricGrid.getTableProperty("ProfileConsumer"),
                BorderType.LRTB, LayoutType.VERTICAL);
        mAnnualConsumption = new ProjectPropertyPanel(mElectricGrid,
                mElectricGrid.getTableProperty("AnnualConsumption"),
                BorderType.LRTB, LayoutType.VERTICAL);
		mPnlConsumption = new JPanel();

        // The group keeps the two radio buttons mutually exclusive, so exactly one consumer state
        // is selected after loadModel.
        ButtonGroup group = new ButtonGroup();
        mRdbUseProfil = new JRadioButton();
        mRdbUseProfil.setBackground(Color.WHITE);
        mRdbUseProfil.setName("mRdbUseProfil");

        group.add(mRdbUseProfil);
        mRdbNotUseProfil = new JRadioButton();
        mRdbNotUseProfil.setBackground(Color.WHITE);
        mRdbNotUseProfil.setName("mRdbNotUseProfil");
        mRdbNotUseProfil.setVisible(true);

        group.add(mRdbNotUseProfil);
    }
	
	private void registerListeners()
	{
        // Both listeners keep field visibility, the grid's flag and its change mark in step.
        // updateAll then re-lays out the panel because hiding or showing fields changes its size.
        mRdbNotUseProfil.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                mProfile.setVisible(false);
                mAnnualConsumption.setVisible(false);
                mElectricGrid.setConsumerEnabled(false);
                mElectricGrid.setHasChanged(true);
                updateAll();
            }
        });

        mRdbUseProfil.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                mProfile.setVisible(true);
                mAnnualConsumption.setVisible(true);
                mElectricGrid.setConsumerEnabled(true);
                mElectricGrid.setHasChanged(true);
                updateAll();
            }
        });


    }

	private void buildLayout()
	{
		CellConstraints cc = new CellConstraints();
		
		// Two 160px columns inside 5px margins, with voltage in column 2 and frequency in column
		// 3.
		FormLayout layout = new FormLayout(
				"5PX, 160PX, 160PX, 5PX",	// Columns
				"5PX, top:pref, 5PX");			// Rows

		mPnlGeneral.setLayout(layout);
		mPnlGeneral.setBackground(Color.WHITE);
		mPnlGeneral.setBorder(mBorder);
		mPnlGeneral.add(mVoltage, 			cc.xy(2, 2));
		mPnlGeneral.add(mFrequency, 		cc.xy(3, 2));

        mPnlConsumption.setBorder(mProfileBorder);
        mPnlConsumption.setBackground(Color.WHITE);

        // Five 160px columns. The radio buttons sit in columns 3 and 4, the separator spans all
        // seven columns in row 3, and the profile and annual consumption fields sit in row 4,
        // columns 2 and 3.
        mPnlConsumption.setLayout(new FormLayout(
                "5PX, 160PX, 160PX, 160PX, 160PX, 160PX, 5PX",	// Columns
                "5PX, pref, 5PX, pref, 5PX"));

        mPnlConsumption.add(mRdbNotUseProfil,
                cc.xy(3, 2));
        mPnlConsumption.add(mRdbUseProfil,
                cc.xy(4, 2));
        mPnlConsumption.add(new JSeparator(JSeparator.HORIZONTAL),
                cc.xywh(1, 3, 7, 1, CellConstraints.FILL, CellConstraints.TOP));
        mPnlConsumption.add(mProfile,
                cc.xy(2, 4));
        mPnlConsumption.add(mAnnualConsumption,
                cc.xy(3, 4));


        // Get the customer specific appearance characteristic
		AppearanceCharacteristic appCharacteristic = 
				AppearanceFactory.getInstance().getAppearanceCharacteristic();

		setBackground(Color.WHITE);
		setLayout(new FormLayout(
				"pref", 			// Columns
				"pref, 10PX, pref"));	// Rows

		add(mPnlGeneral, 				cc.xy(1, 1));
        // Without this appearance setting the outer row 3 stays empty, although loadModel still
        // sets the hidden radio buttons and fields.
        if (appCharacteristic.isElectricConsumerEnabled())
        {
            add(mPnlConsumption,          cc.xy(1, 3));
        }

    }

	private void writeTexts()
	{
		// Sets language-dependent labels and reads the border title from the grid's current name.
		mBorder.setTitle(mElectricGrid.toString());
        mRdbNotUseProfil.setText(Trans.v("NotAvailable"));
        mRdbUseProfil.setText(Trans.v("AvailableProfile"));
        mProfileBorder.setTitle(Trans.v("Internal_Consumption"));
	}
	
	private void parametrizeContainer()
	{
		setBackground(Color.WHITE);
	}
	
	private void updateAll()
	{
        // Refreshes the voltage, frequency and profile panels from the grid. validate then
        // recomputes the layout after visibility changes, and repaint redraws it.
        mVoltage.updatePanel();
        mFrequency.updatePanel();
        mProfile.updatePanel();
        validate();
        repaint();
    }

    public void update(Observable objObservableTarget, Object objParam)
	{
		// Refresh hook that re-reads both the texts and the panel values; the arguments are not
		// used.
		writeTexts();
		updateAll();
	}
	
}
