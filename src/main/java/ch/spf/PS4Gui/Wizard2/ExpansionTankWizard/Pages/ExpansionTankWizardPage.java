/*
 * Shows the expansion tank inputs, the fixed collector data and the computed results of an
 * ExpansionTankModel on one wizard page, and recalculates after each edit. Changing the pump
 * position or any of the four editable numbers writes the value into the model, runs the model's
 * calculation and reloads the result fields, in that order. The outcome of the last calculation is
 * kept in mPassed, which the page reports both through notifyCompletion and through isCompleted.
 * The constructor must call calculateResults before build and refreshResults after it, because
 * refreshResults uses the field members that build creates.
 */
package ch.spf.PS4Gui.Wizard2.ExpansionTankWizard.Pages;

import ch.spf.PS4Gui.ResultGui.ExpansionTankModel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.PageTitlePanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.Page;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ExpansionTankWizardPage extends Page {
    private ExpansionTankModel mModel;
    private JComboBox mPumpPositionComboBox;
    private CFormattedTextField mDifferenceAtPumpField;
    private CFormattedTextField mStaticPressureField;
    private CFormattedTextField mMinOperatingPressureField;
    private CFormattedTextField mFinalPressureField;
    private CFormattedTextField mFillingPressureField;
    private CFormattedTextField mInstallationVolumeField;
    private CFormattedTextField mNominalVolumeField;
    
    /**
     * Result of the last calculateResults run; it is false until a run succeeds and is reset to
     * false at the start of every run.
     */
    private boolean mPassed;
    
    public ExpansionTankWizardPage(Wizard wizard, ExpansionTankModel model) {
        super(wizard);
        mModel = model;
        // Computes once without notifying the wizard, so the page has results and a completion
        // state before any of its components exist.
        calculateResults(false);
        build();
        // Must follow build, since it writes into the result fields that build assigns.
        refreshResults();
    }

    private void build() {
        this.setName(Trans.v("XT_InputsPage_TabName"));
        // Three columns and three rows: the title spans all three columns of row 1, and the
        // content panel sits in column 1 of row 2.
        this.setLayout(new FormLayout("pref,fill:pref:grow,pref", "top:pref,top:pref,fill:pref:grow"));
        CellConstraints cc = new CellConstraints();
    
        // PageTitlePanel
        PageTitlePanel pageTitlePanel = new PageTitlePanel("XT_InputsPage_PageTitle", "XT_InputsPage_PageAction");
        this.add(pageTitlePanel, cc.xywh(1, 1, 3, 1));
    
        JPanel content = new JPanel();
        // The odd-numbered columns and rows are margins or gaps, so sections go in column 2 or 4
        // and row 4 or 6: inputs at (2,4), fixed data at (4,4) and results at (2,6).
        content.setLayout(new FormLayout("5dlu,pref,20dlu,right:pref,5dlu", "7dlu,pref,6dlu,top:pref,6dlu,pref,6dlu,pref,6dlu,pref"));
        this.add(content, cc.xy(1, 2));
    
        // Editable Section
        String editableSectionWidth = "135dlu";
        String editableSectionHeight = "75dlu";
        SectionPanel editableSection = new SectionPanel(Trans.v("XT_InputsPage_EditableSectionTitle"), 3, editableSectionWidth, editableSectionHeight);
        content.add(editableSection, cc.xy(2, 4));
    
        // pump position
        SubSectionPanel positionSubsection = new SubSectionPanel(1, editableSectionWidth, editableSectionHeight);
        editableSection.add(positionSubsection);
        mPumpPositionComboBox = new JComboBox<Object>(Trans.v(new String[] {"SuctionSide", "PressureSide"}));
        // stored position is 1-based; an unset value falls back to the pressure side
        int selectedIndex = (mModel.getPumpPosition().getInt() - 1);
        if (selectedIndex < 0) {
            selectedIndex = 1;
        }
        
        // Stored values above 2 give an index past the two entries, which
        // JComboBox.setSelectedIndex rejects with an exception.
        mPumpPositionComboBox.setSelectedIndex(selectedIndex);
        // Writes the normalized position back, so an unset stored 0 becomes 2 in the model: 0 - 1
        // = -1, which is replaced by index 1 and stored as 1 + 1.
        mModel.getPumpPosition().setInt(mPumpPositionComboBox.getSelectedIndex() + 1);
        mPumpPositionComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Converts the combo index back to the 1-based model value before recalculating;
                // for example, SuctionSide at index 0 is stored as 1.
                mModel.getPumpPosition().setInt(mPumpPositionComboBox.getSelectedIndex() + 1);
                calculateResults();
                refreshResults();
            }
        });
        positionSubsection.add(new TLabel(mModel.getPumpPosition()), mPumpPositionComboBox);
    
        // Pressures, other volumes
        SubSectionPanel editableValuesSubsection = new SubSectionPanel(4, editableSectionWidth, editableSectionHeight);
        editableSection.add(editableValuesSubsection);
        
        
        // Shared by the four editable fields. The source check limits it to field events, and it
        // saves before calculating so the model sees the new input.
        PropertyChangeListener valueChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getSource() instanceof CFormattedTextField) {
                    ((CFormattedTextField)event.getSource()).saveValue();
                    calculateResults();
                    refreshResults();
                }
            }
        };

        // static pressure
        mStaticPressureField = new CFormattedTextField(mModel.getStaticPressure(), getNumberFormat(1));
        // Autosave is off, so the field does not write on its own when its value changes; the
        // shared listener saves instead, which keeps saving, calculating and refreshing in one
        // fixed order.
        mStaticPressureField.setAutoSave(false);
        mStaticPressureField.addPropertyChangeListener("value", valueChangeListener);
        editableValuesSubsection.add(new TLabel(mModel.getStaticPressure()), mStaticPressureField);
    
        // difference at pump
        mDifferenceAtPumpField = new CFormattedTextField(mModel.getDifferenceAtPump(), getNumberFormat(1));
        mDifferenceAtPumpField.setAutoSave(false);
        mDifferenceAtPumpField.addPropertyChangeListener("value", valueChangeListener);
        editableValuesSubsection.add(new TLabel(mModel.getDifferenceAtPump()), mDifferenceAtPumpField);
    
        // additional pressure on valve
        CFormattedTextField valvePressureField = new CFormattedTextField(mModel.getValvePressure(), getNumberFormat(1));
        valvePressureField.setAutoSave(false);
        valvePressureField.addPropertyChangeListener("value", valueChangeListener);
        editableValuesSubsection.add(new TLabel(mModel.getValvePressure()), valvePressureField);

        // other volumes
        CFormattedTextField otherVolumesField = new CFormattedTextField(mModel.getOtherVolumes(), getNumberFormat(1));
        otherVolumesField.setAutoSave(false);
        otherVolumesField.addPropertyChangeListener("value", valueChangeListener);
        editableValuesSubsection.add(new TLabel(mModel.getOtherVolumes()), otherVolumesField);
    
        // Read only Section
        SectionPanel editableSection2 = new SectionPanel(Trans.v("XT_InputsPage_ReadonlySectionTitle"), 3, editableSectionWidth, editableSectionHeight);
        content.add(editableSection2, cc.xy(4, 4));
    
        // collector loop
        SubSectionPanel readonlySubsection = new SubSectionPanel(5, editableSectionWidth, editableSectionHeight);
        editableSection2.add(readonlySubsection);
        
        // collector volume
        CFormattedTextField collectorVolumeField = new CFormattedTextField(mModel.getCollectorVolume(), getNumberFormat(1));
        collectorVolumeField.setEditable(false);
        readonlySubsection.add(new TLabel(mModel.getCollectorVolume()), collectorVolumeField);
    
        // max collector temp
        CFormattedTextField maxCollectorTempField = new CFormattedTextField(mModel.getMaxCollectorTemp(), getNumberFormat(1));
        maxCollectorTempField.setEditable(false);
        readonlySubsection.add(new TLabel(mModel.getMaxCollectorTemp()), maxCollectorTempField);
    
        // expansion percentage
        CFormattedTextField expansionPercentageField = new CFormattedTextField(mModel.getExpansionPercentage(), getNumberFormat(1));
        expansionPercentageField.setEditable(false);
        readonlySubsection.add(new TLabel(mModel.getExpansionPercentage()), expansionPercentageField);
    
        // evaporation pressure
        CFormattedTextField evaporationPressureField = new CFormattedTextField(mModel.getEvaporationPressure(), getNumberFormat(1));
        evaporationPressureField.setEditable(false);
        readonlySubsection.add(new TLabel(mModel.getEvaporationPressure()), evaporationPressureField);

        // fluid loop
        CFormattedTextField volumeFluidLoopField = new CFormattedTextField(mModel.getVolumeFluidLoop(), getNumberFormat(1));
        volumeFluidLoopField.setEditable(false);
        readonlySubsection.add(new TLabel(mModel.getVolumeFluidLoop()), volumeFluidLoopField);

        // Results Section
        SectionPanel resultSection = new SectionPanel(Trans.v("XT_ResultsPage_SectionTitle"), 2, editableSectionWidth, editableSectionHeight);
        content.add(resultSection, cc.xy(2, 6));
    
        // SubSections
        SubSectionPanel resultValuesSubsection = new SubSectionPanel(5, editableSectionWidth, editableSectionHeight);
        resultSection.add(resultValuesSubsection);

        // min operating pressure
        mMinOperatingPressureField = new CFormattedTextField(mModel.getMinOperatingPressure(), getNumberFormat(1));
        mMinOperatingPressureField.setEditable(false);
        resultValuesSubsection.add(new TLabel(mModel.getMinOperatingPressure()), mMinOperatingPressureField);
    
        // final pressure
        mFinalPressureField = new CFormattedTextField(mModel.getFinalPressure(), getNumberFormat(1));
        mFinalPressureField.setEditable(false);
        resultValuesSubsection.add(new TLabel(mModel.getFinalPressure()), mFinalPressureField);
    
        // filling pressure
        mFillingPressureField = new CFormattedTextField(mModel.getFillingPressure(), getNumberFormat(1));
        mFillingPressureField.setEditable(false);
        resultValuesSubsection.add(new TLabel(mModel.getFillingPressure()), mFillingPressureField);
    
        // installation volume
        mInstallationVolumeField = new CFormattedTextField(mModel.getInstallationVolume(), getNumberFormat(1));
        mInstallationVolumeField.setEditable(false);
        resultValuesSubsection.add(new TLabel(mModel.getInstallationVolume()), mInstallationVolumeField);

        // nominal volume
        mNominalVolumeField = new CFormattedTextField(mModel.getNominalVolume(), getNumberFormat(1));
        mNominalVolumeField.setEditable(false);
        resultValuesSubsection.add(new TLabel(mModel.getNominalVolume()), mNominalVolumeField);
    }
    
    /**
     * Does nothing on this page; values are reloaded by refreshResults after each edit instead.
     */
    @Override
    public void refresh(boolean isUnitChanged) throws CatalogUserException {
    }
    
    
    /**
     * Reloads the two editable inputs held as members and all five result fields from the model.
     * The valve pressure and other-volumes fields are locals and are not reloaded here, so they
     * keep what the user entered.
     */
    private void refreshResults() {
        mStaticPressureField.setValue(mModel.getStaticPressure());
        mDifferenceAtPumpField.setValue(mModel.getDifferenceAtPump());
        mMinOperatingPressureField.setValue(mModel.getMinOperatingPressure());
        mFinalPressureField.setValue(mModel.getFinalPressure());
        mFillingPressureField.setValue(mModel.getFillingPressure());
        mInstallationVolumeField.setValue(mModel.getInstallationVolume());
        mNominalVolumeField.setValue(mModel.getNominalVolume());
    }
    
    /**
     * Used by the listeners, which must tell the wizard whether the new input passes.
     */
    private boolean calculateResults() {
        return calculateResults(true);
    }
    
    private boolean calculateResults(boolean notifyWizard) {
        // Reset first so that a failed calculation leaves the page incomplete rather than keeping
        // an earlier success.
        mPassed = false;
        try {
            mModel.calculateResults();
            mPassed = true;
        } catch (ValidationUserException e) {
            // A validation failure is shown to the user and swallowed; any other exception from
            // the model propagates to the caller.
            Swinger.showErrorMessage(null, e, "##3333");
        }
        if (notifyWizard) {
            // Reports the outcome to the wizard through the Page base class; this is skipped
            // during construction.
            this.notifyCompletion(mPassed);
        }
        return mPassed;
    }
    
    @Override
    public boolean isCompleted() {
        // Reflects only the most recent calculation, whether it ran at construction or after an
        // edit.
        return mPassed;
    }
}
