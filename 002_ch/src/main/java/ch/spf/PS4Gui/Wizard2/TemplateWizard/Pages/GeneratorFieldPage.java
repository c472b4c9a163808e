/*
 * Builds the photovoltaic generator-field wizard page. It has a header, a section that binds the
 * module catalog entry, module count, orientation and tilt angle to a WizardPhotovoltaic, a
 * module-temperature section and an explanatory image. The page is assembled lazily: refresh calls
 * build once, the first time the page becomes visible, and afterwards only re-syncs the
 * temperature fields. A checkbox switches the temperature range between values calculated from the
 * location and user-entered values. It controls whether both temperature fields are editable, and
 * their value listeners copy entries into the user values only while the fields are editable.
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

	protected static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.PhotovoltaicPage");


    /* GroupBox 1: Module */
    private SectionPanel mGeneratorFieldPanel;
    private SubSectionPanel mModuleTypePanel;
    private TLabel mModuleTypeLabel;
    private CatalogField mModuleTypeField;

    /* GroupBox 2: Module properties */
    private SubSectionPanel mModulePropertiesSubPanel;
    private CFormattedTextField mNumberOfModulesField;
    private CFormattedTextField mOrientationField;
    private CFormattedTextField mTiltAngleField;

    /* GroupBox 3: Module temperatures panel */
    private SectionPanel mModuleTemperaturePanel;
    private SubSectionPanel mModuleTemperaturesSubPanel;
    private CFormattedTextField mMinModuleTemperatureField;
    private JCheckBox mMinModuleTemperatureCheckBox;
    private CFormattedTextField mMaxModuleTemperatureField;
    private JCheckBox mMaxModuleTemperatureCheckBox;

    private int mLayoutIndex = -1;
    private WizardPhotovoltaic mWizardPhotovoltaic;
    /**
     * Set by refresh after the first build so the Swing components are created once; build itself
     * does not check this flag.
     */
    private boolean mBuilt = false;


    /**
     * Only stores the model object and sets the tab name; no components are created here, so every
     * field stays null until build runs.
     */
    public GeneratorFieldPage(Wizard pWizard, WizardPhotovoltaic pWizardPhotovoltaic ) {
        super( pWizard );
        mWizardPhotovoltaic = pWizardPhotovoltaic;

        setName( Trans.v("W2_GeneratorField_TabName"));
    }


    /**
     * Creates all components and places them on a four-column grid: the header spans columns 1–3
     * of row 1, the two section panels are stacked in a nested panel at column 1 row 2, and the
     * image sits in column 3 across rows 2–3. It ends by calling updateModuleTemperatureFields, so
     * build must run before any other call to that method.
     */
    public void build() {

        final String LEFT_COLUMN = "100dlu";
        final String TOP_SECTIONPANEL = "110dlu";

        FormLayout f = new FormLayout( "pref,fill:pref:grow,pref,20dlu",
								        "top:pref," +			//Wizard title
										"top:pref," + 			//Main section panels
										"fill:pref:grow" );

        setLayout( f );
        CellConstraints c = new CellConstraints();

        /*---------------------------------------------------------------------------------------------------------------*/
        /* PageDescription */
        JPanel pageHeaderPanel = new JPanel();
        pageHeaderPanel.setLayout( new FormLayout( "5dlu,fill:" + LEFT_COLUMN + ":grow," + "10dlu",
		        								   "10dlu,pref,3dlu,pref,8dlu" ));


        // The title embeds the photovoltaic object's name through getIndexedTitle, so it names the
        // object this page edits.
        JLabel pPageTitle = new JLabel(getIndexedTitle(Trans.v("W2_GeneratorField_PageTitle"), mWizardPhotovoltaic.getName()));
        pPageTitle.setFont( AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont() );

        pageHeaderPanel.add( pPageTitle, c.xy(2,2) );

        TextArea ta = new TextArea(Trans.v("W2_GeneratorField_PageAction"));
        ta.setBackground( this.getBackground() );
        pageHeaderPanel.add( ta, c.xy(2,4) );

        add( pageHeaderPanel, c.xywh(1,1,3,1));


        /*---------------------------------------------------------------------------------------------------------------*/
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new FormLayout("5dlu,pref",
    	         							 "7dlu,pref,4dlu,pref"));
        add( centerPanel, c.xy(1,2));

        /*---------------------------------------------------------------------------------------------------------------*/
        /* GroupBox Generator field */
       mGeneratorFieldPanel = new SectionPanel(Trans.v("W2_PV_GeneratorField"), 6);
       mGeneratorFieldPanel.setLabelLayoutColumn(TOP_SECTIONPANEL);
       centerPanel.add(mGeneratorFieldPanel, c.xy(2,2));

	   /*---------------------------------------------------------------------------------------------------------------*/
	   /* Module Type */
	   mModuleTypePanel = new SubSectionPanel(1);
	   mGeneratorFieldPanel.add(mModuleTypePanel);

	   // The label key is built from the object's name, so each name needs its own W2_Catalog_
	   // translation entry.
	   mModuleTypeLabel = new TLabel("W2_Catalog_" + mWizardPhotovoltaic.getName());
	   // The catalog field edits the module property and reports changes through the model's value
	   // change broker, as the count, orientation and tilt fields below also do.
	   mModuleTypeField = new CatalogField(mWizardPhotovoltaic.getModule(),
			   							   mWizardPhotovoltaic.getModel().getValueChangeBroker());
	   mModuleTypePanel.add(mModuleTypeLabel, mModuleTypeField, Swinger.loadImageIcon("Catalog.gif"));

	   /*---------------------------------------------------------------------------------------------------------------*/
	   SubSectionPanel numberModulesPanel = new SubSectionPanel(1);
	   mGeneratorFieldPanel.add(numberModulesPanel);
       TLabel numberModulesLabel = new TLabel("W2_PV_NumberOfModules");
       mNumberOfModulesField = new CFormattedTextField(mWizardPhotovoltaic.getNumberOfModules(),
    		   										   getNumberFormat(0),
    		   										   mWizardPhotovoltaic.getModel().getValueChangeBroker());
	   numberModulesPanel.add(numberModulesLabel, mNumberOfModulesField);

	   /*---------------------------------------------------------------------------------------------------------------*/
	   mModulePropertiesSubPanel = new SubSectionPanel(2);
	   mGeneratorFieldPanel.add(mModulePropertiesSubPanel);

	   TLabel orientationLabel = new TLabel("W2_Setup_Orientation");
	   mOrientationField = new CFormattedTextField(mWizardPhotovoltaic.getOrientation(),
			   									   getNumberFormat(0),
			   									   mWizardPhotovoltaic.getModel().getValueChangeBroker());
	   mModulePropertiesSubPanel.add(orientationLabel, mOrientationField);

	   // Immediately check and correct the user's orientation value.
	   mOrientationField.addPropertyChangeListener( "value", new PropertyChangeListener() {

		// Runs on every value change, including the one made by setValue below; a value is written
		// back only when the location returns a different figure, so the repeated correction stops
		// once a corrected value maps to itself.
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Correct the user's entry only if necessary.
			float userOrientation = mOrientationField.getFloatValue();
			float correctedOrientation = mWizardPhotovoltaic.getModel().getWizardLocation().
													 getCorrectedOrientation(userOrientation);

			// Exact float comparison, so any difference, however small, rewrites the field.
			if (userOrientation != correctedOrientation) {
				mOrientationField.setValue(correctedOrientation);
			}
		}
	   });

	   TLabel tiltAngleLabel = new TLabel("W2_Setup_TiltAngle");
	   mTiltAngleField = new CFormattedTextField(mWizardPhotovoltaic.getTiltAngle(),
			   								     getNumberFormat(0),
			   								     mWizardPhotovoltaic.getModel().getValueChangeBroker());
	   mModulePropertiesSubPanel.add(tiltAngleLabel, mTiltAngleField);


	   /*---------------------------------------------------------------------------------------------------------------*/
        /* GroupBox Module temperatures */
       mModuleTemperaturePanel = new SectionPanel(Trans.v("PvModuleTemperature"), 1);
       mModuleTemperaturePanel.setLabelLayoutColumn(TOP_SECTIONPANEL);
       centerPanel.add(mModuleTemperaturePanel, c.xy(2,4));

       mModuleTemperaturesSubPanel = new SubSectionPanel(2);
       mModuleTemperaturesSubPanel.setLabelLayoutColumnSize(1, "right:15dlu");
       mModuleTemperaturesSubPanel.setComponentLayoutColumnSize(1, "left:pref");
       mModuleTemperaturePanel.add(mModuleTemperaturesSubPanel);



	   /*
	    * Minimal module temperature
	    */
	   // Minimum temperature
	   TLabel minModuleTemperatureLabel = new TLabel(mWizardPhotovoltaic.getValidationMinModuleTemperature());
	   mMinModuleTemperatureField = new CFormattedTextField(mWizardPhotovoltaic.getValidationMinModuleTemperature(),
			   							    				getNumberFormat(1),
			   							    				mWizardPhotovoltaic.getModel().getValueChangeBroker());
	   mMinModuleTemperatureField.setAutoSave(true);
	   // Copies an edit into the model's user minimum only while the field is editable; while the
	   // checkbox is selected the field is read-only, so calculated values written by
	   // updateModuleTemperatureFields are not stored as user values.
	   mMinModuleTemperatureField.addPropertyChangeListener("value", new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {

			// Change the module temperature only if the field is editable
			if (mMinModuleTemperatureField.isEditable()) {
				mWizardPhotovoltaic.setUserMinModuleTemperature(mMinModuleTemperatureField.getFloatValue());
			}
		}
	   });

	   mMinModuleTemperatureCheckBox = new JCheckBox();
	   // A stored method value of 1 means the range is calculated; any other value leaves the box
	   // unchecked and the fields editable.
	   mMinModuleTemperatureCheckBox.setSelected(mWizardPhotovoltaic.getValidationModuleTemperatureMethod().getInt() == 1);

	   mMinModuleTemperatureCheckBox.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			// mMaxModuleTemperatureField is created further down in build; this listener only runs
			// on user clicks after build has finished, so the reference is set by then.
			mMinModuleTemperatureField.setEditable(!mMinModuleTemperatureCheckBox.isSelected());
			mMaxModuleTemperatureField.setEditable(!mMinModuleTemperatureCheckBox.isSelected());

			// Stored as 1 when selected and 0 otherwise, matching the check used when the box is
			// initialised.
			mWizardPhotovoltaic.getValidationModuleTemperatureMethod().setInt(
					mMinModuleTemperatureCheckBox.isSelected() ? 1 : 0);

			// A wait cursor is shown while the range may be recalculated.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			updateModuleTemperatureFields();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	   });

	   // Initialize editable field.
	   mMinModuleTemperatureField.setEditable( ! mMinModuleTemperatureCheckBox.isSelected() );

	   // The left column takes the label and the checkbox, the right column the field and the
	   // caption that labels the checkbox.
	   mModuleTemperaturesSubPanel.add(
			   new JComponent[] { minModuleTemperatureLabel, mMinModuleTemperatureCheckBox },
			   new JComponent[] { mMinModuleTemperatureField, new TLabel("W2_PhotovoltaicLayout_CalculateFromMeteoData") });

	   /*
	    * Maximal module temperature
	    */
	   TLabel maxModuleTemperatureLabel = new TLabel(mWizardPhotovoltaic.getValidationMaxModuleTemperature());
	   mMaxModuleTemperatureField = new CFormattedTextField(mWizardPhotovoltaic.getValidationMaxModuleTemperature(),
			   												getNumberFormat(1),
			   												mWizardPhotovoltaic.getModel().getValueChangeBroker());
	   mMaxModuleTemperatureField.setAutoSave(true);
	   // Same rule as for the minimum: only an editable field writes to the user maximum.
	   mMaxModuleTemperatureField.addPropertyChangeListener("value", new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {

			// Change the module temperature only if the field is editable
			if (mMaxModuleTemperatureField.isEditable()) {
				mWizardPhotovoltaic.setUserMaxModuleTemperature(mMaxModuleTemperatureField.getFloatValue());
			}
		}
	   });

	   // Initialize the editable status.
	   mMaxModuleTemperatureField.setEditable( ! mMinModuleTemperatureCheckBox.isSelected() );

	   mModuleTemperaturesSubPanel.add(
			   maxModuleTemperatureLabel, mMaxModuleTemperatureField);

	   // Fills both fields for the initial mode; this needs the checkbox and both fields, so it
	   // comes after all three exist.
	   updateModuleTemperatureFields();

		/*---------------------------------------------------------------------------------------------------------------*/
	    /* Set the Image on the right side */
	   JPanel p  = new JPanel();
	   // The tooltip maps the letters A, B and C drawn in the image to the collector area,
	   // orientation and tilt-angle captions.
	   String tooltipString = "<html>A: " + Trans.v("W2_Setup_CollectorArea") + "<br>"
	   								+ "B: " + Trans.v("W2_Setup_Orientation") + "<br>"
	   								+ "C: " + Trans.v("W2_Setup_TiltAngle") + "</html>";

	   p.setLayout(new FormLayout("10dlu,right:pref",
			   					  "20dlu,fill:pref:grow,top:pref"));
	   p.setToolTipText(tooltipString);
	   JLabel imageLabel = new JLabel(new ImageIcon(Swinger.loadImage("PhotovoltaicProperties.png")));
	   p.add(imageLabel,c.xy(2,3));
	   // Column 3, rows 2–3, centred horizontally and aligned to the top.
	   add(p,c.xywh(3,2,1,2,"center,top"));
    }

    /**
     * Does nothing when the page is being hidden. The first showing builds the page, and every
     * showing re-syncs the temperature fields so that a calculated range follows the current
     * location.
     */
    @Override
    public void refresh(boolean becomingVisible) {
        if (!becomingVisible) {
            return;
        }

        if (!mBuilt) {
            build();
            mBuilt = true;
        }

        updateModuleTemperatureFields();
    }


   /**
    * Passes the value through translateValue of a temperature TableProperty that is created anew
    * on each call, with bounds −1000 and 1000, a °C unit label and 0 decimals; the result is what
    * the temperature fields show.
    */
   private static float getTemperatureDisplayValue(float input)
    {
        final int decimals = 0;
        final String codeUnit = "";
        final String codeProfId = "120";
        final float fromSiMin = -1000;
        final float fromSiMax = 1000;

        TableProperty conv = new TableProperty(codeUnit, "Temperature", 1, "", codeProfId, fromSiMin, fromSiMax, "\u00b0C", decimals, 0);
        return (conv.getFloatProperty().translateValue(input));
    }


   /**
    * With the checkbox selected, it asks the photovoltaic object for a range at the location's
    * shadow location and shows element 0 as the minimum and element 1 as the maximum, both
    * converted by getTemperatureDisplayValue; a null range leaves both fields unchanged.
    * Unselected, it shows the stored user minimum and maximum. It requires build to have run,
    * because it reads the checkbox and both fields.
    */
   public void updateModuleTemperatureFields() {

	   if (mMinModuleTemperatureCheckBox.isSelected()) {

		   float[] calculatedRange = mWizardPhotovoltaic.getCalculatedModuleTemperatureRange(mWizardPhotovoltaic.getModel().getWizardLocation().getShadowLocation());

		   if (calculatedRange != null) {

			   mMinModuleTemperatureField.setValue(getTemperatureDisplayValue(calculatedRange[0]));

			   mMaxModuleTemperatureField.setValue(getTemperatureDisplayValue(calculatedRange[1]));
		   }
	   } else {

		   // Initialize with user's values.
		   mMinModuleTemperatureField.setValue(mWizardPhotovoltaic.getUserMinModuleTemperature());
		   mMaxModuleTemperatureField.setValue(mWizardPhotovoltaic.getUserMaxModuleTemperature());
	   }
   }
}
