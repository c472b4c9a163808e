/*
 * Edits the cold water supply element through one radio choice between catalog values and a
 * calculated water temperature. Choosing the catalog shows the catalog selector and the four
 * fields tied to it. Choosing the calculated value hides all five, leaving only the radio buttons
 * and the separator. Each choice writes the value type into the ColdWater object, marks it changed
 * and refreshes every property panel. The constructor builds components before listeners and
 * layout, sets texts through update, clicks the radio button matching the stored type, and then
 * clears the change mark that click set. Picking a catalog entry copies the entry's derived values
 * into the three temperature fields.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ProjectPropertyPanel;
import ch.spf.PS4Gui.ProjectPropertyPanel.BorderType;
import ch.spf.PS4Gui.ProjectPropertyPanel.LayoutType;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.ColdWater.ColdWaterValueType;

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
 * Interface object for the cold water supply
 */
public class ColdWaterGui extends JPanel
{
	private TitledBorder 			mBorder;
	private JPanel 				mPnlMonthlyValues;
    /**
     * Catalog selector; its action fills the mean temperature, range and warmest month fields.
     */
    private ProjectPropertyPanel mColdWaterCatalog;

    private ProjectPropertyPanel mMeanTemperature;
    private ProjectPropertyPanel mTemperatureRange;
    private ProjectPropertyPanel mMonthMaxTemperature;
    private ProjectPropertyPanel mTemperatureOffset;
	private ColdWater				mColdWater 			= null;
    private JRadioButton mRdbUseCatalog;
    private JRadioButton mRdbUseCalculatedValue;

    public ColdWaterGui(ColdWater coldWater)
	{
        mColdWater = coldWater;
        initializeComponents();
		registerListeners();
		buildLayout();
		// Called with null arguments only to set the border title and radio labels, since update
		// ignores its parameters.
		update(null, null);
        // Has to follow registerListeners, because doClick relies on the radio listeners to apply
        // visibility and the value type.
        selectColdWaterType();
        // Cleared because the doClick in selectColdWaterType marked the element changed.
        mColdWater.setHasChanged(false);
	}
	
	public ColdWater getColdWater()
	{
		return mColdWater;
	}
	
	public void setColdWater(ColdWater coldWater)
	{
		// Only swaps the reference used by listeners and update; the property panels created in
		// initializeComponents are not rebuilt.
		mColdWater = coldWater;
	}

    private void selectColdWaterType()
    {
        // Any value type other than CALCULATED_WATER_TEMP, null included, selects the catalog
        // button.
        if (mColdWater.getColdWaterValueType() == ColdWaterValueType.CALCULATED_WATER_TEMP)
        {
            mRdbUseCalculatedValue.doClick();
            mRdbUseCalculatedValue.setSelected(true);
        }
        else
        {
            mRdbUseCatalog.doClick();
            mRdbUseCatalog.setSelected(true);
        }
    }


    private void initializeComponents()
	{
		mBorder = BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE),
                mColdWater.toString());
		mBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());
        ButtonGroup group = new ButtonGroup();
        mRdbUseCatalog = new JRadioButton();
        mRdbUseCatalog.setBackground(Color.WHITE);
        mRdbUseCatalog.setName("RdbUseCatalog");
        group.add(mRdbUseCatalog);
        mRdbUseCalculatedValue = new JRadioButton();
        mRdbUseCalculatedValue.setBackground(Color.WHITE);
        mRdbUseCalculatedValue.setName("mRdbUseCalculatedValue");
        group.add(mRdbUseCalculatedValue);
		mPnlMonthlyValues = new JPanel();
		mPnlMonthlyValues.setBackground(Color.WHITE);

    	// Property panels are keyed by property name; only the offset uses the LRTB border, the
    	// others LTB.
    	mColdWaterCatalog = new ProjectPropertyPanel(mColdWater, 
    			mColdWater.getTableProperty("ColdWater"),
				BorderType.LTB, LayoutType.VERTICAL);

        mMeanTemperature = new ProjectPropertyPanel(mColdWater,
                mColdWater.getTableProperty("ColdWater.MeanTemperature"),
                BorderType.LTB, LayoutType.VERTICAL);
        mTemperatureRange = new ProjectPropertyPanel(mColdWater,
                mColdWater.getTableProperty("ColdWater.TemperatureRange"),
                BorderType.LTB, LayoutType.VERTICAL);
        mMonthMaxTemperature = new ProjectPropertyPanel(mColdWater,
                mColdWater.getTableProperty("ColdWater.WarmestMonth"),
                BorderType.LTB, LayoutType.VERTICAL);
        mTemperatureOffset = new ProjectPropertyPanel(mColdWater,
                mColdWater.getTableProperty("TemperatureOffset"),
                BorderType.LRTB, LayoutType.VERTICAL);

    }
	
	private void registerListeners()
	{
        // After the catalog panel refreshes, the element's current values are written straight
        // into the first text field of each dependent panel, so each of those panels must have at
        // least one text field. The warmest month is shown as its translated value, while the two
        // temperatures use the plain string.
        mColdWaterCatalog.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
                mColdWaterCatalog.updatePanel();
                mMeanTemperature.getValueTextFields()[0].setText(
                        mColdWater.getTableProperty("ColdWater.MeanTemperature").getString());
                mTemperatureRange.getValueTextFields()[0].setText(
                        mColdWater.getTableProperty("ColdWater.TemperatureRange").getString());
                mMonthMaxTemperature.getValueTextFields()[0].setText(
                        mColdWater.getTableProperty("ColdWater.WarmestMonth").getTranslatedValue());
			}
		});


        mRdbUseCalculatedValue.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Each radio listener stores its value type, toggles the catalog fields, marks the
                // element changed and refreshes all panels.
                mColdWater.setColdWaterType(ColdWaterValueType.CALCULATED_WATER_TEMP);
                showCatalogProperties(false);
                mColdWater.setHasChanged(true);
                updateAllPanel();
            }
        });

        mRdbUseCatalog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                mColdWater.setColdWaterType(ColdWaterValueType.CATALOG_WATER_TEMP);
                showCatalogProperties(true);
                mColdWater.setHasChanged(true);
                updateAllPanel();
            }

        });


    }

    private void showCatalogProperties(boolean isVisible)
    {
        // Toggles all five property panels together; the radio buttons and separator stay visible
        // either way.
        mColdWaterCatalog.setVisible(isVisible);
        mMeanTemperature.setVisible(isVisible);
        mTemperatureRange.setVisible(isVisible);
        mMonthMaxTemperature.setVisible(isVisible);
        mTemperatureOffset.setVisible(isVisible);
    }

    private void updateAllPanel()
    {
        mColdWaterCatalog.updatePanel();
        mMeanTemperature.updatePanel();
        mTemperatureRange.updatePanel();
        mMonthMaxTemperature.updatePanel();
        mTemperatureOffset.updatePanel();
        // validate recomputes the layout after visibility changes, then repaint redraws it.
        validate();
        repaint();
    }


    private void buildLayout()
	{
		CellConstraints cc = new CellConstraints();
		
		setBorder(mBorder);
		// Five 160px columns. The radio buttons sit in columns 3 and 4, the separator spans all
		// seven columns, and row 4 holds the catalog, mean temperature, range, warmest month and
		// offset in columns 2 to 6.
		FormLayout layoutMonthlyValues = new FormLayout(
				"5PX, 160PX, 160PX, 160PX, 160PX, 160PX, 5PX",	// Columns
				"5PX, pref, 5PX, pref, 5PX");							// Rows
				
		mPnlMonthlyValues.setLayout(layoutMonthlyValues);

        mPnlMonthlyValues.add(mRdbUseCalculatedValue,
				cc.xy(3, 2));
        mPnlMonthlyValues.add(mRdbUseCatalog,
				cc.xy(4, 2));

		mPnlMonthlyValues.add(new JSeparator(JSeparator.HORIZONTAL), 
				cc.xywh(1, 3, 7, 1, CellConstraints.FILL, CellConstraints.TOP));
		
		mPnlMonthlyValues.add(mColdWaterCatalog,
				cc.xy(2, 4));

        mPnlMonthlyValues.add(mMeanTemperature,
                cc.xy(3, 4));
        mPnlMonthlyValues.add(mTemperatureRange,
                cc.xy(4, 4));
        mPnlMonthlyValues.add(mMonthMaxTemperature,
                cc.xy(5, 4));
        mPnlMonthlyValues.add(mTemperatureOffset,
                cc.xy(6, 4));

        setBackground(Color.WHITE);
		setLayout(new FormLayout(
				"pref", 			// Columns
				"pref, 20PX, pref"));	// Rows
		
		// Only the first outer row is filled; the 20px row and third row stay empty.
		add(mPnlMonthlyValues, 				cc.xy(1, 1));
	}

    public void update(Observable objObservableTarget, Object objParam)
	{
		// Reads the border title from the element's current name and sets the radio labels; the
		// parameters are not used.
		mBorder.setTitle(mColdWater.toString());
        mRdbUseCalculatedValue.setText(Trans.v("CalculatedWaterTemperatureValue"));
        mRdbUseCatalog.setText(Trans.v("CatalogWaterTemperatureValue"));

	}
	
}
