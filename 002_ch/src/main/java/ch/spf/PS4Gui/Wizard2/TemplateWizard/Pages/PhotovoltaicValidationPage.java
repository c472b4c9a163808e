/*
 * Shows a wizard page that validates a grid-connected photovoltaic series and lists the results in
 * a table, with an icon for the overall result. The constructor registers one shared listener on
 * many wizard values, and a change to any of them only sets a dirty flag. When the page becomes
 * active, refresh passes the user's validation settings to the model's validator, reloads the
 * table model and reads the overall status. After that it builds the widgets on first use.
 * Building depends on this order, because the status label reads the status that refresh has just
 * set.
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
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeriesValidator;
import ch.spf.photovoltaic.validation.ValidationStatus;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PhotovoltaicValidationPage extends TemplateWizardPage
{
  @SuppressWarnings("unused")
  static protected Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.PhotovoltaicValidationPage");
  
  private WizardPhotovoltaic mWizardPhotovoltaic;
  private PhotovoltaicValidationModel mValidationModel;
  private PhotovoltaicValidationTable mValidationTable;
  /**
   * Overall result of the last validation; it is null until refresh has run once, and refresh
   * always sets it before the first build.
   */
  ValidationStatus mValidationStatus;
  TLabel mStatusLabel;
  JScrollPane mScrollPane;
  
  /**
   * Set after the first build; refresh uses it both to force one validation and to build the
   * widgets exactly once.
   */
  private boolean mBuilt = false;
  
  /**
   * Dirty flag set by the shared listener and cleared after revalidation, so an active refresh
   * with unchanged inputs skips the validation work.
   */
  private boolean mModelChanged = false;
  private ActionListener mModelChangedListener = new ActionListener()
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      mModelChanged = true;
    }
  };
  
  
  public PhotovoltaicValidationPage(Wizard wizard,
      WizardPhotovoltaic wizardPhotovoltaic)
  {
    super(wizard);
    setName(Trans.v("W2_PhotovoltaicValidation_TabName"));
    mWizardPhotovoltaic = wizardPhotovoltaic;
    // Must run after mWizardPhotovoltaic is assigned, because registration reads every watched
    // value from it.
    addActionListeners(mWizardPhotovoltaic.getModel().getValueChangeBroker());

    mValidationModel = new PhotovoltaicValidationModel();
  }
  
  
  private void addActionListeners(ValueChangeBroker vcb)
  {
    vcb.addValueChangeListener(mWizardPhotovoltaic.getModule(), mModelChangedListener);
    vcb.addValueChangeListener(mWizardPhotovoltaic.getNumberOfModules(), mModelChangedListener);
    vcb.addValueChangeListener(mWizardPhotovoltaic.getTiltAngle(), mModelChangedListener);
    vcb.addValueChangeListener(mWizardPhotovoltaic.getOrientation(), mModelChangedListener);
    // Three inverter slots are assumed; each of the four arrays read here must hold at least three
    // entries, or indexing throws.
    for (int i=0 ; i<3 ; i++)
    {
      vcb.addValueChangeListener(mWizardPhotovoltaic.getNumberOfInverters()[i], mModelChangedListener);
      vcb.addValueChangeListener(mWizardPhotovoltaic.getNumberOfStrings()[i], mModelChangedListener);
      vcb.addValueChangeListener(mWizardPhotovoltaic.getNumberOfModulesPerString()[i], mModelChangedListener);
      vcb.addValueChangeListener(mWizardPhotovoltaic.getInverter()[i], mModelChangedListener);
    }
    
    vcb.addValueChangeListener(mWizardPhotovoltaic.getValidationMinModuleTemperature(), mModelChangedListener);
    vcb.addValueChangeListener(mWizardPhotovoltaic.getValidationMaxModuleTemperature(), mModelChangedListener);
    vcb.addValueChangeListener(mWizardPhotovoltaic.getValidationModuleTemperatureMethod(), mModelChangedListener);
    vcb.addValueChangeListener(mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod(), mModelChangedListener);
    vcb.addValueChangeListener(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance(), mModelChangedListener);
  }
  
  
  /**
   * Lays out the panel.
   */
  public void build()    
  {
    setLayout(new FormLayout("pref,fill:pref:grow,pref","top:pref,top:pref,fill:pref:grow")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    CellConstraints cc = new CellConstraints();
    
    
    //
    // START: Title Panel
    //
    JPanel titlePnl = new JPanel();
    titlePnl.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu","10dlu,pref,3dlu,pref,8dlu")); //$NON-NLS-1$ //$NON-NLS-2$
    
    JLabel lbl = new JLabel(getIndexedTitle(Trans.v("W2_PhotovoltaicValidation_PageTitle"), mWizardPhotovoltaic.getName())); //$NON-NLS-1$
    lbl.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
    titlePnl.add(lbl,cc.xy(2,2));
    TextArea txtAr = new TextArea(Trans.v("W2_PhotovoltaicValidation_PageAction")); //$NON-NLS-1$
    txtAr.setBackground(getBackground());
    titlePnl.add(txtAr,cc.xy(2,4));
    add(titlePnl,cc.xywh(1,1,3,1));
    //
    // STOP: Title Panel
    //
    
    JPanel statusPanel = new JPanel();
    statusPanel.setLayout(new FormLayout("5dlu,pref", "4dlu,pref,10dlu,pref,4dlu,pref"));
    add(statusPanel,cc.xy(1,2));
    
    mStatusLabel = new TLabel("W2_ValidationResultSummary");
    // mValidationStatus is non-null here only because refresh validates before it calls build, so
    // calling build before any refresh would fail on this line.
    mStatusLabel.setIcon(mValidationStatus.getIcon());
    mStatusLabel.setIconTextGap(10);
    mStatusLabel.setHorizontalTextPosition(JLabel.LEFT);
    
    statusPanel.add(mStatusLabel, cc.xy(2,2));
    
    mValidationTable = new PhotovoltaicValidationTable(mValidationModel);

    mScrollPane = new JScrollPane();
    mScrollPane.setName("ValidationScrollPane");
    mScrollPane.getViewport().add(mValidationTable);
    // The viewport takes the table's preferred width but a fixed height of 380 pixels, so a long
    // list of results scrolls instead of growing the page.
    mScrollPane.getViewport().setPreferredSize(new Dimension(mValidationTable.getPreferredSize().width,380));
    mValidationTable.prepareScrollPane();
    mValidationTable.setName("ValidationTable");
    mValidationTable.packRows();

    statusPanel.add(mScrollPane, cc.xy(2,4));
  }
  
  @Override
  public void refresh(boolean active)
  {
    if (!active) return;

    if (!mBuilt)
    {
      // Validate the model once before the page is built for the first time
      mModelChanged = true;
    }
    
    if (mModelChanged)
    {
      PvGridConnectedSeries model = mWizardPhotovoltaic.getPvModel();

      PvGridConnectedSeriesValidator validator = model.getValidator();
      // Method 0 means the user-entered module temperatures apply; for any other method these two
      // setters are not called.
      if (mWizardPhotovoltaic.getValidationModuleTemperatureMethod().getInt()==0)
      {
        validator.setUserMinModuleTemperature(mWizardPhotovoltaic.getValidationMinModuleTemperature().getFloatBaseUnit());
      }
      if (mWizardPhotovoltaic.getValidationModuleTemperatureMethod().getInt()==0)
      {
        validator.setUserMaxModuleTemperature(mWizardPhotovoltaic.getValidationMaxModuleTemperature().getFloatBaseUnit());
      }
      // A nonzero unbalance method turns the phase-unbalance check on, and only then is the limit
      // passed: for example, method 1 with a limit sets both, while method 0 only switches the
      // check off.
      boolean alternateCurrentActive = mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod().getInt()!=0;
      validator.setUnbalancedPowerChecked(alternateCurrentActive);
      if (alternateCurrentActive)
      {
        validator.setMaxUnbalancedPower(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance().getFloatBaseUnit());
      }

      // Loads the model into the table model only after all validator settings above are in place.
      mValidationModel.init(model);
      
      // For the PVT collector adapter, the maximum inverter DC power validation of each of the
      // model's getSize() layouts gets a tolerance of 0.5.
      if (mWizardPhotovoltaic instanceof PVTCollectorAdapter)
      {
        for (int i=0 ; i<model.getSize() ; i++)
        {
          model.getLayout(i).getMaxInverterDcPowerValidation().setTolerance(0.5f);
        }
      }
      
      mValidationModel.fireTableDataChanged();
      // On the very first refresh, build has not run yet, so the table, scroll pane and status
      // label are still null and each is guarded.
      if (mValidationTable != null) mValidationTable.packRows();
      if (mScrollPane != null) mScrollPane.revalidate();

      mValidationStatus = model.getValidationStatus();
      if (mStatusLabel != null) mStatusLabel.setIcon(mValidationStatus.getIcon());
      
      mModelChanged = false;
    }
    
    // Building comes last so that the new widgets pick up the status and table content computed
    // just above.
    if (!mBuilt)
    {
      build();
      mBuilt = true;
    }
  }
}
