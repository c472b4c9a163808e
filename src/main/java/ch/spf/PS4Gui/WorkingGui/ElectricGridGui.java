/*
 * Edits one ElectricGrid: a general box with voltage and frequency panels, and a consumption box
 * whose two radio buttons switch the grid's consumer flag and show or hide the profile and annual
 * consumption panels. The constructor runs a fixed order: components are created, radio listeners
 * registered, layout built, texts set, then loadModel. loadModel clicks the radio that matches the
 * model, which runs its listener, and then resets the change flag so loading is not counted as an
 * edit. The consumption box is only added when the appearance enables electric consumers, but its
 * radios are still clicked during loading.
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
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class ElectricGridGui extends JPanel {
    /**
     * Titled with the grid's toString; writeTexts refreshes it.
     */
    private TitledBorder mBorder;
    /**
     * Its initial title is overwritten by writeTexts during construction.
     */
    private TitledBorder mProfileBorder;
    private JPanel mPnlGeneral;
    private ProjectPropertyPanel mVoltage;
    private ProjectPropertyPanel mFrequency;
    /**
     * All four property panels receive this grid when created; setElectricGrid replaces only this
     * field, not the panels' references.
     */
    private ElectricGrid mElectricGrid;

    private JPanel mPnlConsumption;
    /**
     * Both radios share one ButtonGroup, so exactly one can be selected once either has been
     * clicked.
     */
    private JRadioButton mRdbUseProfil;
    private JRadioButton mRdbNotUseProfil;

    private ProjectPropertyPanel mProfile;
    private ProjectPropertyPanel mAnnualConsumption;

    public ElectricGridGui(ElectricGrid pElectricGrid)
    {
        mElectricGrid = pElectricGrid;

        initializeComponents();

        registerListeners();

        buildLayout();

        writeTexts();

        parametrizeContainer();

        loadModel();
    }

    /**
     * doClick fires the matching listener, which writes the same consumer flag back, marks the
     * grid changed and refreshes the panels; visibility is also set here directly.
     */
    private void loadModel() {
        if (mElectricGrid.isConsumerEnabled()) {
            mProfile.setVisible(true);
            mAnnualConsumption.setVisible(true);

            mRdbUseProfil.doClick();
            mRdbUseProfil.setSelected(true);
        } else {
            mProfile.setVisible(false);
            mAnnualConsumption.setVisible(false);

            mRdbNotUseProfil.doClick();
            mRdbNotUseProfil.setSelected(true);
        }

        // Must come last: the doClick above set hasChanged to true, and without this reset merely
        // opening the panel would count as an edit.
        mElectricGrid.setHasChanged(false);
    }

    public ElectricGrid getElectricGrid()
    {
        return mElectricGrid;
    }

    /**
     * Only swaps the model reference used by the listeners and texts; the existing property panels
     * keep the grid they were built with.
     */
    public void setElectricGrid(ElectricGrid pElectricGrid)
    {
        mElectricGrid = pElectricGrid;
    }

    private void initializeComponents()
    {
        //general elctricGrid
        mBorder = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE), mElectricGrid.toString());
        mBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());
        mPnlGeneral = new JPanel();

        // Each property panel is bound to one named table property of the grid: "GridVoltage",
        // "GridFrequency", "ProfileConsumer", "AnnualConsumption".
        mVoltage = new ProjectPropertyPanel(mElectricGrid, mElectricGrid.getTableProperty("GridVoltage"), BorderType.LTB, LayoutType.VERTICAL);
        mFrequency = new ProjectPropertyPanel(mElectricGrid, mElectricGrid.getTableProperty("GridFrequency"), BorderType.LRTB, LayoutType.VERTICAL);

        mProfileBorder = BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE), "Test");
        mProfileBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());
        mProfile = new ProjectPropertyPanel(mElectricGrid, mElectricGrid.getTableProperty("ProfileConsumer"), BorderType.LRTB, LayoutType.VERTICAL);
        mAnnualConsumption = new ProjectPropertyPanel(mElectricGrid, mElectricGrid.getTableProperty("AnnualConsumption"), BorderType.LRTB, LayoutType.VERTICAL);

        //ElectricConsumer
        mPnlConsumption = new JPanel();

        // The group needs no field, since the buttons keep it through their models.
        ButtonGroup lButtonGroup = new ButtonGroup();
        mRdbUseProfil = new JRadioButton();
        mRdbUseProfil.setBackground(Color.WHITE);
        mRdbUseProfil.setName("mRdbUseProfil");
        lButtonGroup.add(mRdbUseProfil);

        mRdbNotUseProfil = new JRadioButton();
        mRdbNotUseProfil.setBackground(Color.WHITE);
        mRdbNotUseProfil.setName("mRdbNotUseProfil");
        mRdbNotUseProfil.setVisible(true);
        lButtonGroup.add(mRdbNotUseProfil);
    }

    private void registerListeners()
    {
        // Choosing no profile hides both consumption panels, clears the consumer flag, marks the
        // grid changed and relays out the panel.
        mRdbNotUseProfil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mProfile.setVisible(false);
                mAnnualConsumption.setVisible(false);
                mElectricGrid.setConsumerEnabled(false);
                mElectricGrid.setHasChanged(true);
                updateAll();
            }
        });
        // Choosing a profile shows both consumption panels, sets the consumer flag and marks the
        // grid changed.
        mRdbUseProfil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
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
        CellConstraints lCellConstraintes = new CellConstraints();
        // 5px margins around two 160px columns, voltage in column 2 and frequency in column 3,
        // aligned to the top.
        FormLayout lFormLayout = new FormLayout("5PX, 160PX, 160PX, 5PX", "5PX, top:pref, 5PX");
        mPnlGeneral.setLayout(lFormLayout);
        mPnlGeneral.setBackground(Color.WHITE);
        mPnlGeneral.setBorder(mBorder);
        mPnlGeneral.add(mVoltage, lCellConstraintes.xy(2, 2));
        mPnlGeneral.add(mFrequency, lCellConstraintes.xy(3, 2));

        mPnlConsumption.setBorder(mProfileBorder);
        mPnlConsumption.setBackground(Color.WHITE);
        // Five 160px columns between 5px margins: radios in row 2 (columns 3 and 4), a separator
        // across all seven columns in row 3, profile and annual consumption in row 4 (columns 2
        // and 3).
        mPnlConsumption.setLayout(new FormLayout("5PX, 160PX, 160PX, 160PX, 160PX, 160PX, 5PX", "5PX, pref, 5PX, pref, 5PX"));
        mPnlConsumption.add(mRdbNotUseProfil, lCellConstraintes.xy(3, 2));
        mPnlConsumption.add(mRdbUseProfil, lCellConstraintes.xy(4, 2));
        mPnlConsumption.add(new JSeparator(JSeparator.HORIZONTAL), lCellConstraintes.xywh(1, 3, 7, 1, CellConstraints.FILL, CellConstraints.TOP));
        mPnlConsumption.add(mProfile, lCellConstraintes.xy(2, 4));
        mPnlConsumption.add(mAnnualConsumption, lCellConstraintes.xy(3, 4));

        AppearanceCharacteristic lAppearanceCharacteristic = AppearanceFactory.getInstance().getAppearanceCharacteristic();

        this.setBackground(Color.WHITE);
        // One column: general box in row 1, 10px gap, consumption box in row 3 only if the
        // appearance enables electric consumers.
        this.setLayout(new FormLayout("pref", "pref, 10PX, pref"));
        this.add(mPnlGeneral, lCellConstraintes.xy(1, 1));
        if (lAppearanceCharacteristic.isElectricConsumerEnabled())
            this.add(mPnlConsumption, lCellConstraintes.xy(1, 3));
    }

    private void writeTexts()
    {
        mBorder.setTitle(mElectricGrid.toString());
        mRdbNotUseProfil.setText(Trans.v("NotAvailable"));
        mRdbUseProfil.setText(Trans.v("AvailableProfile"));
        mProfileBorder.setTitle(Trans.v("Internal_Consumption_Title"));
    }

    private void parametrizeContainer()
    {
        this.setBackground(Color.WHITE);
    }

    /**
     * Refreshes the property panels, then validate re-lays out the panel after visibility changes
     * and repaint redraws it.
     */
    private void updateAll()
    {
        mVoltage.updatePanel();
        mFrequency.updatePanel();
        mProfile.updatePanel();

        validate();
        repaint();
    }

    /**
     * Retranslates all labels and refreshes the panels; it has the Observer signature, so a caller
     * can use it on a locale change.
     */
    public void update(Observable o, Object arg)
    {
        writeTexts();
        updateAll();
    }
}
