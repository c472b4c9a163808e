/*
 * Builds the single input page of the expansion tank wizard and keeps its result fields in step
 * with the shared ExpansionTankModel. A change to the pump position box or to any of the four
 * editable number fields writes the value into the model. It then runs calculateResults to
 * recompute the model and refreshResults to copy the five computed values into the read-only
 * result fields. The page counts as completed only while the last calculation did not throw a
 * ValidationUserException, and each recalculation after construction reports that state to the
 * wizard through notifyCompletion.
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

@SuppressWarnings("serial")
public class ExpansionTankWizardPage extends Page {
	private ExpansionTankModel mModel;
	private JComboBox          mPumpPositionComboBox;
	private CFormattedTextField mDifferenceAtPumpField;
	private CFormattedTextField mMinOperatingPressureField;
	private CFormattedTextField mFinalPressureField;
	private CFormattedTextField mFillingPressureField;
	private CFormattedTextField mInstallationVolumeField;
	private CFormattedTextField mNominalVolumeField;
	/**
	 * Outcome of the latest calculateResults call; isCompleted returns it and it is the value
	 * passed to notifyCompletion.
	 */
	private boolean mPassed;
	
	public ExpansionTankWizardPage(Wizard wizard, ExpansionTankModel model) {
		super(wizard);
		mModel = model;
		// Runs the calculation before build so the model already holds results when the fields are
		// created; notify is false, so nothing is reported to the wizard while the page is still
		// being constructed.
		calculateResults(false);
		build();
		// Must follow build, because the result fields it writes to are only assigned there and
		// are null before it.
		refreshResults();
    }

	@Override
	public void refresh(boolean forward) throws CatalogUserException {
	}

	private void build() {
		setName(Trans.v("XT_InputsPage_TabName"));
	    // Three columns and three rows: the title spans all three columns of row 1, and the
	    // content panel sits in the first cell of row 2.
	    setLayout(new FormLayout(
	    		"pref,fill:pref:grow,pref",              // columns
	    		"top:pref,top:pref,fill:pref:grow"));    // rows
	    CellConstraints cc   = new CellConstraints();
	    add(new PageTitlePanel("XT_InputsPage_PageTitle", 
	    		"XT_InputsPage_PageAction"), cc.xywh(1, 1, 3, 1));

	    JPanel panel         = new JPanel();
	    // The editable and read-only sections share row 4 in columns 2 and 4, separated by the
	    // 20dlu gap; the results section goes in column 2 of row 6.
	    panel.setLayout(new FormLayout(
	    		"5dlu,pref,20dlu,right:pref,5dlu",   // columns
	    		"7dlu,pref,6dlu,top:pref,6dlu,pref,6dlu,pref,6dlu,pref"));  // rows
		add(panel, cc.xy(1,2));

		String col1Dim       = "135dlu";
		String col2Dim       = "75dlu";

		// edit section
	    SectionPanel edit = 
	    	new SectionPanel(Trans.v("XT_InputsPage_EditableSectionTitle"), 3, col1Dim, col2Dim);
	    panel.add(edit, cc.xy(2, 4));
	    SubSectionPanel edit2lvl = new SubSectionPanel(1, col1Dim, col2Dim);
	    edit.add(edit2lvl);
	    mPumpPositionComboBox = new JComboBox(
	    		Trans.v(new String[]{"SuctionSide", "PressureSide"}));
	    // The model stores the pump position 1-based while the combo index is 0-based, so 1
	    // selects SuctionSide and 2 selects PressureSide; a stored 0 or less gives a negative
	    // index and falls back to index 1.
	    int pos = mModel.getPumpPosition().getInt() - 1;
	    if (pos < 0)
	    	pos = 1;
	    mPumpPositionComboBox.setSelectedIndex(pos);
	    // Writes the selection back so the model holds a 1-based value even when the fallback was
	    // taken, for example a stored 0 becomes 2.
	    mModel.getPumpPosition().setInt(mPumpPositionComboBox.getSelectedIndex() + 1);
	    mPumpPositionComboBox.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// Converts the new index back to the model's 1-based form before recalculating, so
	    		// the calculation sees the new choice.
	    		mModel.getPumpPosition().setInt(mPumpPositionComboBox.getSelectedIndex() + 1);
	    		calculateResults();
	    		refreshResults();
	    	}
	    });
	    edit2lvl.add(new TLabel(mModel.getPumpPosition()), mPumpPositionComboBox);

	    SubSectionPanel edit3lvl = new SubSectionPanel(4, col1Dim, col2Dim);
	    edit.add(edit3lvl);	    

	    // Shared by the four editable fields: it saves the edited field first, so the model sees
	    // the new value, then recalculates and refreshes the result fields.
	    PropertyChangeListener pcl = new PropertyChangeListener() {
	    	public void propertyChange(PropertyChangeEvent e) {
	    		if (e.getSource() instanceof CFormattedTextField) {
	    			((CFormattedTextField) e.getSource()).saveValue();
	    			calculateResults();
	    			refreshResults();
	    		}
	    	}
	    };
	    
	    CFormattedTextField t = new CFormattedTextField(mModel.getStaticPressure(),
	    		getNumberFormat(1));
	    // Auto-save is off so saving happens only in pcl, immediately before the recalculation.
	    t.setAutoSave(false);
	    t.addPropertyChangeListener("value", pcl);
	    edit3lvl.add(new TLabel(mModel.getStaticPressure()), t);
	    mDifferenceAtPumpField = new CFormattedTextField(
	    		mModel.getDifferenceAtPump(), getNumberFormat(1));
	    mDifferenceAtPumpField.setAutoSave(false);
	    mDifferenceAtPumpField.addPropertyChangeListener("value", pcl);
	    edit3lvl.add(new TLabel(mModel.getDifferenceAtPump()), mDifferenceAtPumpField);
	    t = new CFormattedTextField(
	    		mModel.getValvePressure(), getNumberFormat(1));
	    t.setAutoSave(false);
	    t.addPropertyChangeListener("value", pcl);
	    edit3lvl.add(new TLabel(mModel.getValvePressure()), t);
	    t = new CFormattedTextField(
	    		mModel.getOtherVolumes(), getNumberFormat(1));
	    t.setAutoSave(false);
	    t.addPropertyChangeListener("value", pcl);
	    edit3lvl.add(new TLabel(mModel.getOtherVolumes()), t);	    
	    
	    
	    // readonly section
	    SectionPanel readonly = 
	    	new SectionPanel(Trans.v("XT_InputsPage_ReadonlySectionTitle"), 3, col1Dim, col2Dim);
	    panel.add(readonly, cc.xy(4, 4));
	    
	    SubSectionPanel readonly2lvl = new SubSectionPanel(5, col1Dim, col2Dim);
	    readonly.add(readonly2lvl);
	    
	    // Read-only inputs get no change listener, so they show model values but never start a
	    // recalculation.
	    t = new CFormattedTextField(
	    		mModel.getCollectorVolume(), getNumberFormat(1));
	    t.setEditable(false);
	    readonly2lvl.add(new TLabel(mModel.getCollectorVolume()), t);
	    t = new CFormattedTextField(
	    		mModel.getMaxCollectorTemp(), getNumberFormat(1));
	    t.setEditable(false);
	    readonly2lvl.add(new TLabel(mModel.getMaxCollectorTemp()), t);
	    t = new CFormattedTextField(
	    		mModel.getExpansionPercentage(), getNumberFormat(1));
	    t.setEditable(false);
	    readonly2lvl.add(new TLabel(mModel.getExpansionPercentage()), t);
	    t = new CFormattedTextField(
	    		mModel.getEvaporationPressure(), getNumberFormat(1));
	    t.setEditable(false);
	    readonly2lvl.add(new TLabel(mModel.getEvaporationPressure()), t);
	    t = new CFormattedTextField(
	    		mModel.getVolumeFluidLoop(), getNumberFormat(1));
	    t.setEditable(false);
	    readonly2lvl.add(new TLabel(mModel.getVolumeFluidLoop()), t);	    	    	    
	    
	    
	    
	    // results section
	    SectionPanel res = 
	    	new SectionPanel(Trans.v("XT_ResultsPage_SectionTitle"), 2, col1Dim, col2Dim);
	    panel.add(res, cc.xy(2, 6));
	    SubSectionPanel res2lvl = new SubSectionPanel(5, col1Dim, col2Dim);
	    res.add(res2lvl);
	    // Result fields are kept in members because refreshResults updates them after each
	    // recalculation; they get no pcl, so refreshing them cannot start another calculation.
	    mMinOperatingPressureField = new CFormattedTextField(
	    		mModel.getMinOperatingPressure(), getNumberFormat(1));
	    mMinOperatingPressureField.setEditable(false);
	    res2lvl.add(new TLabel(mModel.getMinOperatingPressure()), mMinOperatingPressureField);
	    mFinalPressureField = new CFormattedTextField(
	    		mModel.getFinalPressure(), getNumberFormat(1));
	    mFinalPressureField.setEditable(false);
	    res2lvl.add(new TLabel(mModel.getFinalPressure()), mFinalPressureField);
	    mFillingPressureField = new CFormattedTextField(
	    		mModel.getFillingPressure(), getNumberFormat(1));
	    mFillingPressureField.setEditable(false);
	    res2lvl.add(new TLabel(mModel.getFillingPressure()), mFillingPressureField);
	    mInstallationVolumeField = new CFormattedTextField(
	    		mModel.getInstallationVolume(), getNumberFormat(1));
	    mInstallationVolumeField.setEditable(false);
	    res2lvl.add(new TLabel(mModel.getInstallationVolume()), mInstallationVolumeField);
	    mNominalVolumeField = new CFormattedTextField(
	    		mModel.getNominalVolume(), getNumberFormat(1));
	    mNominalVolumeField.setEditable(false);
	    res2lvl.add(new TLabel(mModel.getNominalVolume()), mNominalVolumeField);}
	
	// -------------------------------------------------------------------------
	
	private void refreshResults() {
		// Only the five result fields are reloaded from the model; the editable and read-only
		// input fields keep what they show.
		mMinOperatingPressureField.setValue(mModel.getMinOperatingPressure());
		mFinalPressureField.setValue(mModel.getFinalPressure());
		mFillingPressureField.setValue(mModel.getFillingPressure());
		mInstallationVolumeField.setValue(mModel.getInstallationVolume());
		mNominalVolumeField.setValue(mModel.getNominalVolume());
	}
	
	// -------------------------------------------------------------------------
	
	private boolean calculateResults() {
		// Used by the change listeners and, unlike the constructor's call, reports the outcome to
		// the wizard.
		return calculateResults(true);
	}
	
	private boolean calculateResults(boolean notify) {
		// Cleared first so that a calculation that throws leaves the page marked incomplete.
		mPassed = false;
		try {
			mModel.calculateResults();
			mPassed = true;
		} catch (ValidationUserException e) {
			// The validation error is shown to the user and not rethrown; mPassed stays false.
			Swinger.showErrorMessage(null, e, "##3333");
		}
		if (notify)
			notifyCompletion(mPassed);
		return mPassed;
	}

	// -------------------------------------------------------------------------
	
	public boolean isCompleted() {
		// Reflects only the last calculation; no recalculation happens here.
		return mPassed;
	}
}
