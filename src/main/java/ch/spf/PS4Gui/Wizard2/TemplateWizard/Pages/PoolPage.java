/*
 * Builds a wizard page for entering swimming-pool data and writes each input straight back into
 * the wizard pool model. The layout is created lazily: when the page is shown and the template
 * selector reports a template other than the stored one, refresh records that template and calls
 * update, which builds only once. Each combo box stores its selected index as an int in the model.
 * The pool type decides whether the cover row or the indoor air temperature row is visible. Some
 * rows exist only when the appearance characteristic enables them.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Component.Pool;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPool;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateSelector;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Templates.Template;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PoolPage extends TemplateWizardPage
{
  public final static String VERSION = "@(#) $Revision$";
  private static Logger sLog = Logger.getLogger(PoolPage.class.getName());
  private SectionPanel mPoolPanel;
  private JComboBox mPoolTypeComboBox;
  /**
   * These widgets are kept as fields so that the pool-type listener can toggle their visibility;
   * the two indoor air temperature fields stay null when that feature is disabled.
   */
  private TLabel mCoverLabel;
  private JComboBox mCoverComboBox;
  private TLabel mIndoorAirTemperatureLabel;
  private CFormattedTextField mIndoorAirTemperatureField;

  /**
   * Template seen at the last visible refresh that led to an update; it is null until then.
   */
  private Template mTemplate;
  private boolean mBuilt = false;
  private WizardPool mWizardPool;

  public PoolPage(Wizard wizard, WizardPool pool)
  {
    super(wizard);
    mWizardPool = pool;
    setName(Trans.v("W2_Pool_TabName"));
  }

  private void build()
  {
    setName(Trans.v("W2_Pool_TabName")); //$NON-NLS-1$
    setLayout(new FormLayout("pref,fill:pref:grow,pref", //$NON-NLS-1$
        "top:pref,top:pref,fill:pref:grow")); //$NON-NLS-1$
    CellConstraints cc = new CellConstraints();

    //
    // START: Title Panel
    //
    JPanel titlePnl = new JPanel();
    titlePnl.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", //$NON-NLS-1$
        "10dlu,pref,3dlu,pref,3dlu")); //$NON-NLS-1$
    JLabel lbl = new JLabel(Trans.v("W2_Pool_PageTitle")); //$NON-NLS-1$
    lbl.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
    titlePnl.add(lbl,cc.xy(2,2));
    TextArea txtAr = new TextArea(Trans.v("W2_Pool_PageAction")); //$NON-NLS-1$
    txtAr.setBackground(getBackground());
    titlePnl.add(txtAr,cc.xy(2,4));
    add(titlePnl,cc.xywh(1,1,3,1));
    //
    // STOP: Title Panel
    //

    // Pool panel - uses subsection panels
    // START: Pool Panel
    JPanel panel = new JPanel();
    // Rows alternate gaps and content rows, and only the last content row, row 6, is filled, with
    // the section panel.
    panel.setLayout(new FormLayout("5dlu,pref","7dlu,pref,6dlu,pref,6dlu,pref"));
    add(panel,cc.xy(1,2));

    mPoolPanel = new SectionPanel(Trans.v("W2_Category_Pool"), //$NON-NLS-1$
      1);
    mPoolPanel.setLabelLayoutColumn("140dlu"); //$NON-NLS-1$
    panel.add(mPoolPanel,cc.xy(2,6));

    SubSectionPanel poolForm = new SubSectionPanel(7);
    mPoolPanel.add(poolForm);
    TLabel poolTypeLabel = new TLabel("W2_Demand_PoolType"); //$NON-NLS-1$
    // The combo holds the enum constants in order, so the stored int must be a valid ordinal: 0
    // selects the first type, and an out-of-range value makes setSelectedIndex throw.
    mPoolTypeComboBox = new JComboBox<>(Pool.PoolType.values());
    mPoolTypeComboBox.setSelectedIndex(mWizardPool.getPoolType().getInt());
    // The listener is attached after the initial selection, so building does not trigger it while
    // the cover and indoor air temperature widgets are still unbuilt.
    mPoolTypeComboBox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        Pool.PoolType selectedType = (Pool.PoolType)mPoolTypeComboBox.getSelectedItem();
        // The ordinal is stored before the visibility updates, because isIndoorPool reads the
        // model, not the combo.
        mWizardPool.getPoolType().setInt(selectedType.ordinal());

        mCoverComboBox.setVisible(!isIndoorPool());
        mCoverLabel.setVisible(!isIndoorPool());

        // The indoor air temperature widgets exist only when this feature is on, so the same check
        // guards them here.
        if(AppearanceFactory.getInstance().getAppearanceCharacteristic()
            .isWizard2PoolIndoorAirTemperatureEnabled())
        {
          mIndoorAirTemperatureLabel.setVisible(isIndoorPool());
          mIndoorAirTemperatureField.setVisible(isIndoorPool());
        }

      }
    });
    
    poolForm.add(poolTypeLabel, mPoolTypeComboBox);

    TLabel poolLengthLabel = new TLabel(mWizardPool.getPoolLength());
    CFormattedTextField poolLengthField = new CFormattedTextField(
      mWizardPool.getPoolLength(), getNumberFormat(1));
    poolLengthField.setAutoSave(true);
    poolForm.add(poolLengthLabel, poolLengthField);

    TLabel poolWidthLabel = new TLabel(mWizardPool.getPoolWidth());
    CFormattedTextField poolWidthField = new CFormattedTextField(
      mWizardPool.getPoolWidth(), getNumberFormat(1));
    poolWidthField.setAutoSave(true);
    poolForm.add(poolWidthLabel, poolWidthField);

    TLabel poolDepthLabel = new TLabel(mWizardPool.getAverageDepth());
    CFormattedTextField poolDepthField = new CFormattedTextField(
      mWizardPool.getAverageDepth(), getNumberFormat(1));
    poolDepthField.setAutoSave(true);
    poolForm.add(poolDepthLabel, poolDepthField);

    // The design temperature row is added only when the appearance enables it; no reference to it
    // is kept, because nothing toggles its visibility.
    if(AppearanceFactory.getInstance().getAppearanceCharacteristic()
        .isWizard2PoolDesignTemperatureFieldEnabled())
    {
      TLabel designTemperatureLabel = new TLabel(mWizardPool
          .getDesignTemperature());
      CFormattedTextField designTemperatureField = new CFormattedTextField(
          mWizardPool.getDesignTemperature(), getNumberFormat(1));
      designTemperatureField.setAutoSave(true);
      poolForm.add(designTemperatureLabel, designTemperatureField);
    }

    mCoverLabel = new TLabel(mWizardPool.getCover());
    // The two entries map by index to the stored cover value, 0 for the first and 1 for the
    // second, and the model's int selects the initial one.
    mCoverComboBox = new JComboBox<>(Trans.v(new String[]{"nein", "ja"}));
    mCoverComboBox.setSelectedIndex(mWizardPool.getCover().getInt());
    mCoverComboBox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        int selection = mCoverComboBox.getSelectedIndex();
        // Index -1 means nothing is selected and is never written to the model.
        if(selection >= 0) mWizardPool.getCover().setInt(selection);
      }
    });
    // The cover row applies only to pools that are not indoor, so it starts hidden when the pool
    // type is 0.
    mCoverComboBox.setVisible(!isIndoorPool());
    mCoverLabel.setVisible(!isIndoorPool());

    poolForm.add(mCoverLabel, mCoverComboBox);

    // The same feature check as in the pool-type listener; the indoor air temperature row starts
    // visible only for an indoor pool.
    if(AppearanceFactory.getInstance().getAppearanceCharacteristic()
        .isWizard2PoolIndoorAirTemperatureEnabled())
    {
      mIndoorAirTemperatureLabel = new TLabel(mWizardPool
          .getIndoorAirTemperature());
      mIndoorAirTemperatureField = new CFormattedTextField(mWizardPool
          .getIndoorAirTemperature(), getNumberFormat(1));
      mIndoorAirTemperatureField.setAutoSave(true);
      poolForm.add(mIndoorAirTemperatureLabel, mIndoorAirTemperatureField);
      
      mIndoorAirTemperatureLabel.setVisible(isIndoorPool());
      mIndoorAirTemperatureField.setVisible(isIndoorPool());
    }
    
    JPanel westPanel = new JPanel();
    westPanel.setLayout(new FormLayout("right:pref,17dlu","fill:pref:grow,bottom:pref,17dlu"));
    String wizardImageFile = AppearanceFactory.getInstance()
                            .getAppearanceCharacteristic()
                            .getWizardVersionIconName();
    JLabel wizardImageLabel = new JLabel();
    // Without an icon name the label stays empty, and a severe log entry names the appearance
    // characteristic class.
    if(wizardImageFile != null)
    {
      wizardImageLabel.setIcon(new ImageIcon(
        Swinger.loadImage(wizardImageFile)));
    }
    else
    {
      sLog.severe("WizardImage for Appearance: " +
        AppearanceFactory.getInstance()
                         .getAppearanceCharacteristic()
                         .getClass()
                         .getSimpleName() + " is not valid!");
    }
    westPanel.add(wizardImageLabel,cc.xy(1,2));

    // The image panel occupies column 3 across all three rows, beside the title and the form.
    add(westPanel,cc.xywh(3,1,1,3));

  }

  /** Builds the page on first use */
  public void update()
  {
    // After the first build, later calls do nothing, so a template change after that only updates
    // mTemplate in refresh.
    if(!mBuilt)
    {
      build();
      mBuilt = true;
    }
  }

  @Override
  public void refresh(boolean visible)
  {
    if(!visible) return;
    TemplateSelector ts = getWizard().getModel().getTemplateSelector();
    // Only when the selector reports a template other than the stored one is the new template
    // recorded and update called.
    if(!ts.isCurrentTemplate(mTemplate))
    {
      mTemplate = ts.getTemplate();
      update();
    }
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
  }
  
  private boolean isIndoorPool()
  {
    // Pool type 0 counts as indoor and every other type as not indoor; both the cover row and the
    // indoor air temperature row depend on this.
    return ((mWizardPool.getPoolType().getInt() == 0));
  }
}
