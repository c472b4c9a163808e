/*
 * Shows the validation result of a grid-connected photovoltaic configuration as a wizard page with
 * a status icon and a results table. Every input that feeds the validation has a listener that
 * only marks the page dirty, so edits are cheap. The real work waits for refresh, which rebuilds
 * the model only when the dirty flag is set. On the first refresh the validation runs before the
 * page's Swing components are built, so build can read the computed status and the filled table
 * model.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PVTCollectorAdapter;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.ValidationTable.PhotovoltaicValidationModel;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.ValidationTable.PhotovoltaicValidationTable;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PSPhotovoltaic.ValidationStatusIcons;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeriesValidator;
import com.telralix.commons.photovoltaic.validation.ValidationStatus;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class PhotovoltaicValidationPage extends TemplateWizardPage {

  private static final long serialVersionUID = 2457301987252784371L;

  protected static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.PhotovoltaicValidationPage");

  private WizardPhotovoltaic mWizardPhotovoltaic;

  private PhotovoltaicValidationModel mValidationModel;

  private PhotovoltaicValidationTable mValidationTable;

  /**
   * Result of the last validation run; it stays null until refresh computes it for the first time.
   */
  ValidationStatus mValidationStatus;

  TLabel mStatusLabel;

  JScrollPane mScrollPane;

  /**
   * Set once build has run, so the components are created only once.
   */
  private boolean mBuilt = false;
  /**
   * Dirty flag, set by the listener and cleared only at the end of a successful recomputation in
   * refresh.
   */
  private boolean mModelChanged = false;

  /**
   * Only marks the page dirty, which defers the costly revalidation until the next refresh with a
   * true argument.
   */
  private ActionListener mModelChangedListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      mModelChanged = true;
    }
  };

  /**
   * Registers the listeners and creates an empty table model, but builds no components; refresh
   * does that later.
   */
  public PhotovoltaicValidationPage(Wizard wizard, WizardPhotovoltaic wizardPhotovoltaic) {
    super(wizard);
    setName(Trans.v("W2_PhotovoltaicValidation_TabName"));
    mWizardPhotovoltaic = wizardPhotovoltaic;
    addActionListeners(mWizardPhotovoltaic.getModel().getValueChangeBroker());
    mValidationModel = new PhotovoltaicValidationModel();
  }

  /**
   * The same listener is attached to every wizard value that the validation in refresh reads, so a
   * change to any of them triggers a recompute.
   */
  private void addActionListeners(ValueChangeBroker valueChangeBroker) {
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getModule(), mModelChangedListener);
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getNumberOfModules(), mModelChangedListener);
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getTiltAngle(), mModelChangedListener);
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getOrientation(), mModelChangedListener);
    // Indexes 0 to 2 of each array are used, so each of these arrays must hold at least three
    // entries.
    for (int i = 0; i < 3; i++) {
      valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getNumberOfInverters()[i], mModelChangedListener);
      valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getNumberOfStrings()[i], mModelChangedListener);
      valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getNumberOfModulesPerString()[i], mModelChangedListener);
      valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getInverter()[i], mModelChangedListener);
    }
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getValidationMinModuleTemperature(), mModelChangedListener);
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getValidationMaxModuleTemperature(), mModelChangedListener);
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getValidationModuleTemperatureMethod(), mModelChangedListener);
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod(), mModelChangedListener);
    valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance(), mModelChangedListener);
 }

  /**
   * Lays out a three-column form: the title panel spans row 1 and the summary panel sits in column
   * 1 of row 2. It is called once, from refresh.
   */
  public void build() {

    setLayout(new FormLayout("pref,fill:pref:grow,pref", "top:pref,top:pref,fill:pref:grow"));
    CellConstraints cons = new CellConstraints();

    JPanel titlePanel = new JPanel();
    titlePanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,8dlu"));
    JLabel title = new JLabel(getIndexedTitle(Trans.v("W2_PhotovoltaicValidation_PageTitle"), mWizardPhotovoltaic.getName()));
    title.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());

    titlePanel.add(title, cons.xy(2, 2));

    TextArea action = new TextArea(Trans.v("W2_PhotovoltaicValidation_PageAction"));
    action.setBackground(getBackground());

    titlePanel.add(action, cons.xy(2, 4));
    add(titlePanel, cons.xywh(1, 1, 3, 1));

    JPanel summaryPanel = new JPanel();
    summaryPanel.setLayout(new FormLayout("5dlu,pref", "4dlu,pref,10dlu,pref,4dlu,pref"));
    add(summaryPanel, cons.xy(1, 2));

    mStatusLabel = new TLabel("W2_ValidationResultSummary");
    // On the first pass refresh has already set mValidationStatus, so the icon shows the real
    // result and not a null status.
    mStatusLabel.setIcon(ValidationStatusIcons.getIcon(mValidationStatus));
    mStatusLabel.setIconTextGap(10);
    mStatusLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    summaryPanel.add(mStatusLabel, cons.xy(2, 2));

    mValidationTable = new PhotovoltaicValidationTable(mValidationModel);
    mScrollPane = new JScrollPane();
    mScrollPane.setName("ValidationScrollPane");
    mScrollPane.getViewport().add(mValidationTable);
    // The viewport takes the table's preferred width and a fixed height of 380 pixels, so long
    // result lists scroll.
    mScrollPane.getViewport().setPreferredSize(new Dimension(mValidationTable.getPreferredSize().width, 380));
    mValidationTable.prepareScrollPane();
    mValidationTable.setName("ValidationTable");
    mValidationTable.packRows();
    summaryPanel.add(mScrollPane, cons.xy(2, 4));
  }

  @Override
  public void refresh(boolean refreshFacilityConfiguration) {

    // A refresh with false does nothing; changes keep building up in mModelChanged until a refresh
    // with true.
    if (! refreshFacilityConfiguration) {
      return;
    }

    // Forces a validation on the first refresh so that build has data to show.
    if (! mBuilt) {
      mModelChanged = true;
    }

    if (mModelChanged) {

      // A new model is created on each recompute, and the validator settings below are set on that
      // fresh instance.
      PvGridConnectedSeries pvModel = mWizardPhotovoltaic.createPvModel();

      PvGridConnectedSeriesValidator validator = pvModel.getValidator();

      // Both the minimum and the maximum user temperature are passed only when the temperature
      // method value is 0.
      boolean isTempMax = (mWizardPhotovoltaic.getValidationModuleTemperatureMethod().getInt() == 0 ? true : false);
      if (isTempMax) {
        validator.setUserMinModuleTemperature(mWizardPhotovoltaic.getValidationMinModuleTemperature().getFloatBaseUnit());
      }

      boolean isTempMin = (mWizardPhotovoltaic.getValidationModuleTemperatureMethod().getInt() == 0 ? true : false);
      if (isTempMin) {
        validator.setUserMaxModuleTemperature(mWizardPhotovoltaic.getValidationMaxModuleTemperature().getFloatBaseUnit());
      }

      // Any nonzero method value turns the unbalance check on, and the limit is passed only in
      // that case.
      boolean isPhaseUnbalance = (mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod().getInt() == 0 ? false : true);
      validator.setUnbalancedPowerChecked(isPhaseUnbalance);
      if (isPhaseUnbalance) {
         validator.setMaxUnbalancedPower(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance().getFloatBaseUnit());
      }

      mValidationModel.init(pvModel);

      // PVT collectors: relax the max inverter DC power tolerance
      if (mWizardPhotovoltaic instanceof PVTCollectorAdapter) {
        for (int i = 0; i < pvModel.getSize(); i++) {
          pvModel.getLayout(i).getMaxInverterDcPowerValidation().setTolerance(0.5f);
        }
      }

      // Notifies the table, then repacks the rows. The null checks matter because the first
      // refresh runs before build creates these components.
      mValidationModel.fireTableDataChanged();

      if (mValidationTable != null) {
        mValidationTable.packRows();
      }

      if (mScrollPane != null) {
        mScrollPane.revalidate();
      }

      // Kept in a field so that build can use it on the first pass and later passes can update the
      // icon.
      mValidationStatus = pvModel.getValidationStatus();
      if (mStatusLabel != null) {
        mStatusLabel.setIcon(ValidationStatusIcons.getIcon(mValidationStatus));
      }

      // Cleared only after everything above has finished, so if an exception is thrown the page
      // stays dirty and the next refresh tries again.
      mModelChanged = false;
    }

    // Runs after the validation so the new components start from up-to-date data.
    if (! mBuilt) {
      build();
      mBuilt = true;
    }
  }

}
