/*
 * A wizard page that shows and edits the generator field of one photovoltaic object: its catalog
 * module type, number of modules, orientation and tilt angle, and its minimum and maximum module
 * temperatures. The page is built lazily on the first refresh with change set, so the constructors
 * only store the model object and the catalog flag. Field edits reach the model through the
 * model's value change broker. A checkbox switches the temperatures between values calculated from
 * the location and user-entered values, and updateModuleTemperatureFields refills both temperature
 * fields to match.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Property.TableProperty;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GeneratorFieldPage extends TemplateWizardPage {

    private static final long serialVersionUID = -8485714331418444234L;
    /**
     * The logger name is fixed and does not follow this class's name.
     */
    protected static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.PhotovoltaicPage");

    private SectionPanel mGeneratorFieldPanel;
    private SubSectionPanel mModuleTypePanel;
    private TLabel mModuleTypeLabel;
    private CatalogField mModuleTypeField;
    private SubSectionPanel mModulePropertiesSubPanel;
    private CFormattedTextField mNumberOfModulesField;
    private CFormattedTextField mOrientationField;
    private CFormattedTextField mTiltAngleField;
    private SectionPanel mModuleTemperaturePanel;
    private SubSectionPanel mModuleTemperaturesSubPanel;
    private CFormattedTextField mMinModuleTemperatureField;
    private JCheckBox mMinModuleTemperatureCheckBox;
    private CFormattedTextField mMaxModuleTemperatureField;
    private WizardPhotovoltaic mWizardPhotovoltaic;
    /**
     * Set once build has run, so a later refresh does not add every component to the page a second
     * time.
     */
    private boolean mBuilt = false;
    /**
     * Read only when build creates the catalog field.
     */
    private boolean mIsCatalogGuiEnabled = true;

    /**
     * The flag is assigned after the chained constructor returns, yet before build runs, because
     * build is only reached through refresh.
     */
    public GeneratorFieldPage(Wizard parent, WizardPhotovoltaic wizardPhotovoltaic, boolean enableCatalogGui) {
        this(parent, wizardPhotovoltaic);
        mIsCatalogGuiEnabled = enableCatalogGui;
    }

    public GeneratorFieldPage(Wizard parent, WizardPhotovoltaic wizardPhotovoltaic) {
        super(parent);
        mWizardPhotovoltaic = wizardPhotovoltaic;
        setName(Trans.v("W2_GeneratorField_TabName"));
    }

    /**
     * Precondition: call this once only, before updateModuleTemperatureFields, because that method
     * reads the checkbox and fields created here. refresh keeps this order through mBuilt. The
     * page grid has four columns and three rows: the title spans columns 1 to 3 of row 1, the two
     * sections sit in column 1 of row 2, and the property image takes column 3 over rows 2 and 3.
     */
    public void build() {
        setLayout(new FormLayout("pref,fill:pref:grow,pref,20dlu", "top:pref,top:pref,fill:pref:grow"));

        CellConstraints cc = new CellConstraints();

        JPanel subPanel;
        JLabel subTitle;

        // Title
        subPanel = new JPanel();
        subPanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,8dlu"));
        subTitle = new JLabel(getIndexedTitle(Trans.v("W2_GeneratorField_PageTitle"), mWizardPhotovoltaic.getName()));
        subTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        subPanel.add(subTitle, cc.xy(2, 2));
        TextArea pageAction = new TextArea(Trans.v("W2_GeneratorField_PageAction"));
        pageAction.setBackground(getBackground());
        subPanel.add(pageAction, cc.xy(2, 4));
        add(subPanel, cc.xywh(1, 1, 3, 1));

        subPanel = new JPanel();
        // An inner grid that stacks the generator field section in row 2 above the module
        // temperature section in row 4.
        subPanel.setLayout(new FormLayout("5dlu,pref", "7dlu,pref,4dlu,pref"));
        add(subPanel, cc.xy(1, 2));

        mGeneratorFieldPanel = new SectionPanel(Trans.v("W2_PV_GeneratorField"), 6);
        mGeneratorFieldPanel.setLabelLayoutColumn("110dlu");
        subPanel.add(mGeneratorFieldPanel, cc.xy(2, 2));

        // Module Type
        mModuleTypePanel = new SubSectionPanel(1);
        mGeneratorFieldPanel.add(mModuleTypePanel);
        // The label key is built from the object's name, so the catalog label text depends on that
        // name.
        mModuleTypeLabel = new TLabel("W2_Catalog_" + mWizardPhotovoltaic.getName());
        mModuleTypeField = new CatalogField(mWizardPhotovoltaic.getModule(), mWizardPhotovoltaic.getModel().getValueChangeBroker(), mIsCatalogGuiEnabled);
        mModuleTypePanel.add(mModuleTypeLabel, mModuleTypeField, Swinger.loadImageIcon("Catalog.gif"));

        // Number of Modules
        SubSectionPanel modulesSubPanel = new SubSectionPanel(1);
        mGeneratorFieldPanel.add(modulesSubPanel);
        TLabel modulesLabel = new TLabel("W2_PV_NumberOfModules");
        // getNumberFormat(0) shows whole numbers, while the temperature fields further down use
        // one decimal place.
        mNumberOfModulesField = new CFormattedTextField(mWizardPhotovoltaic.getNumberOfModules(), getNumberFormat(0), mWizardPhotovoltaic.getModel().getValueChangeBroker());
        modulesSubPanel.add(modulesLabel, mNumberOfModulesField);

        // Area Orientation and Tilt Angle
        mModulePropertiesSubPanel = new SubSectionPanel(2);
        mGeneratorFieldPanel.add(mModulePropertiesSubPanel);

        TLabel orientationLabel = new TLabel("W2_Setup_Orientation");
        mOrientationField = new CFormattedTextField(mWizardPhotovoltaic.getOrientation(), getNumberFormat(0), mWizardPhotovoltaic.getModel().getValueChangeBroker());
        mModulePropertiesSubPanel.add(orientationLabel, mOrientationField);

        // Passes every new orientation through the location's correction. A new value is written
        // back only when it differs, and writing it raises this listener again. The loop ends once
        // the corrected value equals its input, so a correction that keeps changing its own result
        // would keep the listener running.
        mOrientationField.addPropertyChangeListener("value", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                float orientation = mOrientationField.getFloatValue();
                float correctedOrientation = mWizardPhotovoltaic.getModel().getWizardLocation().getCorrectedOrientation(orientation);
                if (orientation != correctedOrientation) {
                    mOrientationField.setValue(Float.valueOf(correctedOrientation));
                }
            }
        });

        TLabel tiltAngleLabel = new TLabel("W2_Setup_TiltAngle");
        mTiltAngleField = new CFormattedTextField(mWizardPhotovoltaic.getTiltAngle(), getNumberFormat(0), mWizardPhotovoltaic.getModel().getValueChangeBroker());
        mModulePropertiesSubPanel.add(tiltAngleLabel, mTiltAngleField);

        mModuleTemperaturePanel = new SectionPanel(Trans.v("PvModuleTemperature"), 1);
        mModuleTemperaturePanel.setLabelLayoutColumn("110dlu");
        subPanel.add(mModuleTemperaturePanel, cc.xy(2, 4));

        mModuleTemperaturesSubPanel = new SubSectionPanel(2);
        mModuleTemperaturesSubPanel.setLabelLayoutColumnSize(1, "right:15dlu");
        mModuleTemperaturesSubPanel.setComponentLayoutColumnSize(1, "left:pref");

        mModuleTemperaturePanel.add(mModuleTemperaturesSubPanel);

        TLabel minModuleTemperatureLabel = new TLabel(mWizardPhotovoltaic.getValidationMinModuleTemperature());
        mMinModuleTemperatureField = new CFormattedTextField(mWizardPhotovoltaic.getValidationMinModuleTemperature(),
                getNumberFormat(1), mWizardPhotovoltaic.getModel().getValueChangeBroker());
        mMinModuleTemperatureField.setAutoSave(true);
        // The value is copied to the user minimum only while the field is editable. In calculated
        // mode the field is read-only, so calculated values written by
        // updateModuleTemperatureFields do not overwrite the user's own entry.
        mMinModuleTemperatureField.addPropertyChangeListener("value", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (mMinModuleTemperatureField.isEditable()) {
                    mWizardPhotovoltaic.setUserMinModuleTemperature(mMinModuleTemperatureField.getFloatValue());
                }
            }
        });

        // Method 1: temperatures calculated from meteo data, 0: user-defined temperatures
        mMinModuleTemperatureCheckBox = new JCheckBox();
        // The stored method is 1 for calculated and 0 for user-defined, so any other stored value
        // starts the box unticked, in user-defined mode.
        mMinModuleTemperatureCheckBox.setSelected(mWizardPhotovoltaic.getValidationModuleTemperatureMethod().getInt() == 1);
        // The handler reads mMaxModuleTemperatureField, which is assigned further down in build.
        // That works because a click can only arrive after build has finished.
        mMinModuleTemperatureCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Editability is set before the fields are refilled. Otherwise the value listeners
                // would copy calculated values into the user temperatures, or skip saving restored
                // user values.
                mMinModuleTemperatureField.setEditable(!mMinModuleTemperatureCheckBox.isSelected());
                mMaxModuleTemperatureField.setEditable(!mMinModuleTemperatureCheckBox.isSelected());
                mWizardPhotovoltaic.getValidationModuleTemperatureMethod().setInt(
                        mMinModuleTemperatureCheckBox.isSelected() ? 1 : 0);
                // The wait cursor covers the refill, which may compute a temperature range from
                // the location. Both cursor changes run on the event thread around a synchronous
                // call.
                GeneratorFieldPage.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                updateModuleTemperatureFields();
                GeneratorFieldPage.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        // The starting editability must match the checkbox here too, because the action listener
        // only runs on clicks.
        mMinModuleTemperatureField.setEditable(!mMinModuleTemperatureCheckBox.isSelected());
        // The checkbox and its caption share the row of the minimum field, so one tick controls
        // both temperature fields.
        mModuleTemperaturesSubPanel.add(new JComponent[] {
                minModuleTemperatureLabel, mMinModuleTemperatureCheckBox }, new JComponent[] {
                        mMinModuleTemperatureField, new TLabel("W2_PhotovoltaicLayout_CalculateFromMeteoData") });

        TLabel maxModuleTemperatureLabel = new TLabel(mWizardPhotovoltaic.getValidationMaxModuleTemperature());
        mMaxModuleTemperatureField = new CFormattedTextField(mWizardPhotovoltaic.getValidationMaxModuleTemperature(),
                getNumberFormat(1), mWizardPhotovoltaic.getModel().getValueChangeBroker());
        mMaxModuleTemperatureField.setAutoSave(true);
        mMaxModuleTemperatureField.addPropertyChangeListener("value", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (mMaxModuleTemperatureField.isEditable()) {
                    mWizardPhotovoltaic.setUserMaxModuleTemperature(mMaxModuleTemperatureField.getFloatValue());
                }
            }
        });
        // This follows the same rule as the minimum field: the maximum is editable only in
        // user-defined mode.
        mMaxModuleTemperatureField.setEditable(!mMinModuleTemperatureCheckBox.isSelected());
        mModuleTemperaturesSubPanel.add(maxModuleTemperatureLabel, mMaxModuleTemperatureField);

        // Called here so the temperature fields show the right values as soon as the page is
        // built.
        updateModuleTemperatureFields();

        JPanel collectorPropertiesPanel = new JPanel();
        // The letters A, B and C in the tooltip name the quantities labelled on the property image
        // shown beside it.
        String tooltipText = "<html>A: " + Trans.v("W2_Setup_CollectorArea") + "<br>B: "
                + Trans.v("W2_Setup_Orientation") + "<br>C: " + Trans.v("W2_Setup_TiltAngle") + "</html>";
        collectorPropertiesPanel.setLayout(new FormLayout("10dlu,right:pref", "20dlu,fill:pref:grow,top:pref"));
        collectorPropertiesPanel.setToolTipText(tooltipText);
        Image image = Swinger.loadImage("PhotovoltaicProperties.png");
        ImageIcon orientationImage = new ImageIcon(image);
        collectorPropertiesPanel.add(new JLabel(orientationImage), cc.xy(2, 3));
        // The image column spans rows 2 and 3 and is centred horizontally and aligned to the top.
        add(collectorPropertiesPanel, cc.xywh(3, 2, 1, 2, "center,top"));
    }

    @Override
    public void refresh(boolean change) {
        // When 'change' is true, the page is built on first use and synchronized with the current data;
        // otherwise nothing is done. The model's changed flag is preserved across the refresh.

        boolean oldModelChanged = mWizardPhotovoltaic.isModelChanged();

        if (change) {
            if (!mBuilt) {
                build();
                mBuilt = true;
            }
        } else {
            // When change is false the method returns before the saved flag is restored, which is
            // harmless because nothing has been modified yet.
            return;
        }

        updateModuleTemperatureFields();

        mWizardPhotovoltaic.setModelChanged(oldModelChanged);
    }

    /**
     * A throwaway temperature property with range -1000 to 1000 and unit °C is built only so that
     * its translateValue can turn a stored temperature into the value shown in a field.
     */
    private static float getTemperatureDisplayValue(float storageValue) {
        TableProperty temperatureParameter = new TableProperty("", "Temperature", 1, "",
                "120", -1000f, 1000f, "\u00B0C", 0, 0);
        return temperatureParameter.getFloatProperty().translateValue(storageValue);
    }

    public void updateModuleTemperatureFields() {
        // In calculated mode the range comes from the shadow location. Index 0 holds the minimum
        // and index 1 the maximum, each converted for display first. A null range leaves both
        // fields unchanged.
        if (mMinModuleTemperatureCheckBox.isSelected()) {
            float[] minMaxModuleTemperatures = mWizardPhotovoltaic.getCalculatedModuleTemperatureRange(mWizardPhotovoltaic.getModel().getWizardLocation().getShadowLocation());
            if (minMaxModuleTemperatures != null) {
                mMinModuleTemperatureField.setValue(Float.valueOf(getTemperatureDisplayValue(minMaxModuleTemperatures[0])));
                mMaxModuleTemperatureField.setValue(Float.valueOf(getTemperatureDisplayValue(minMaxModuleTemperatures[1])));
            }
        } else {
            // In user-defined mode the stored user values are shown without conversion. Because
            // the fields are editable then, setting the values makes their listeners write the
            // same values back to the model.
            mMinModuleTemperatureField.setValue(Float.valueOf(mWizardPhotovoltaic.getUserMinModuleTemperature()));
            mMaxModuleTemperatureField.setValue(Float.valueOf(mWizardPhotovoltaic.getUserMaxModuleTemperature()));
        }
    }

}
