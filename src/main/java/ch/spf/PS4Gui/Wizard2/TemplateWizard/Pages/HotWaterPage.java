/*
 * Builds, on first update, a hot water demand page whose fields are bound to a
 * WizardDomesticHotWater: number of persons, temperature, daily demand and absences. When the
 * appearance enables profile hot water, it also shows a yearly-or-daily choice with annual demand
 * and profile fields. The constructor only stores the model and tab name. The whole layout is
 * created lazily by build, which update and refresh trigger once, guarded by mBuilt. The yearly
 * and daily radio buttons share one listener that toggles which demand subsection is visible and
 * stores the choice in the model's HasProfile flag, while setEnableFlags applies the same
 * visibility once at the end of build.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class HotWaterPage extends TemplateWizardPage
{
	public static final String VERSION = "@(#) $Revision$"; //$NON-NLS-1$
	private static Logger sLog = Logger.getLogger(HotWaterPage.class.getName());

	/**
	 * Passed to TLabel in place of a model value, so the daily demand label comes from this fixed
	 * key instead of from the model object.
	 */
	private WizardDisplayProperty mDailyHotWaterDemandProperty = new WizardDisplayProperty("W2_Demand_DailyDemand", "l"); //$NON-NLS-1$ //$NON-NLS-2$

	/* GUI Components */
	private SectionPanel mHotWaterPanel;
	private CFormattedTextField mPersonsField;
	private CFormattedTextField mHotWaterTempField;
	private JRadioButton mYearlyHotWaterButton;
	private JRadioButton mDailyHotWaterButton;
	private SubSectionPanel mDailyHotWaterPanel;
	private CFormattedTextField mDailyDemandField;
	private SubSectionPanel mYearlyHotWaterPanel;
	private CFormattedTextField mYearlyDemandField;
	private CatalogField mProfileField;
	private SubSectionPanel mEstimatedHotWaterDemandPanel;
	private CFormattedTextField mEstimatedHotWaterDemandField;
	private CatalogField mHotWaterAbsencesField;

	private WizardDomesticHotWater mWizardDomesticHotWater;
	/**
	 * Set to true by update only after build returns; the persons listener checks it so value
	 * events raised while the page is still being built are not written back to the model.
	 */
	private boolean mBuilt = false;

	/**
	 * No components exist until update runs build, so every GUI field stays null until the first
	 * update or refresh.
	 */
	public HotWaterPage(Wizard wizard, WizardDomesticHotWater wizardDomesticHotswater)
	{
		super(wizard);
		mWizardDomesticHotWater = wizardDomesticHotswater;
		setName(Trans.v("W2_HotWater_TabName")); //$NON-NLS-1$
	}

	/**
	 * Called at most once, from update. The page is a three-column grid: the title bar spans the
	 * top row, the content column sits on the left in row two, and the picture panel fills the
	 * right column across all rows.
	 */
	private void build()
	{
		setLayout(new FormLayout("pref,fill:pref:grow,pref", "top:pref,top:pref,fill:pref:grow")); //$NON-NLS-1$

		CellConstraints cc = new CellConstraints();

		/* PageTitle and PageAction */
		JPanel buttonBar = new JPanel();
		buttonBar.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,3dlu")); //$NON-NLS-1$
		JLabel pageTitleLabel = new JLabel(Trans.v("W2_HotWater_PageTitle")); //$NON-NLS-1$
		pageTitleLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		buttonBar.add(pageTitleLabel, cc.xy(2, 2));
		TextArea pageActionLabel = new TextArea(Trans.v("W2_HotWater_PageAction")); //$NON-NLS-1$
		pageActionLabel.setBackground(getBackground());
		buttonBar.add(pageActionLabel, cc.xy(2, 4));
		add(buttonBar, cc.xywh(1, 1, 3, 1));

		AppearanceCharacteristic appearance = AppearanceFactory.getInstance().getAppearanceCharacteristic();

		/* Content of the page */
		JPanel contentsPart1 = new JPanel();
		contentsPart1.setLayout(new FormLayout("5dlu,pref", "7dlu,pref,6dlu,pref,6dlu,pref")); //$NON-NLS-1$
		add(contentsPart1, cc.xy(1, 2));

		/* HotWater SectionPanel */
		mHotWaterPanel = new SectionPanel(Trans.v("W2_Category_HotWater"), 4); //$NON-NLS-1$
		contentsPart1.add(mHotWaterPanel, cc.xy(2, 2));

		/* SubSection1: */
		SubSectionPanel spanel1 = new SubSectionPanel(3);
		mHotWaterPanel.add(spanel1);

		TLabel persLabel = new TLabel("W2_Demand_NumberOfPersons"); //$NON-NLS-1$
		// The persons field gets no value change broker, so its edits reach the model only through
		// the listener below.
		mPersonsField = new CFormattedTextField(mWizardDomesticHotWater.getNumberOfPersons(), getNumberFormat(0));
		mPersonsField.addPropertyChangeListener("value", new PropertyChangeListener() { //$NON-NLS-1$
			public void propertyChange(PropertyChangeEvent ev)
			{
				if (mBuilt)
				{
					// Casting to Number accepts whichever numeric type the formatter yields, and
					// intValue drops any fraction before the value is stored.
					mWizardDomesticHotWater.setNumberOfPersons(((Number) mPersonsField.getValue()).intValue());
				}
			}
		});
		spanel1.add(persLabel, mPersonsField);

		TLabel tempLabel = new TLabel(mWizardDomesticHotWater.getTemperature());
		mHotWaterTempField = new CFormattedTextField(mWizardDomesticHotWater.getTemperature(), getNumberFormat(1), getWizard().getModel().getValueChangeBroker());
		spanel1.add(tempLabel, mHotWaterTempField);

		TLabel questionLabel = new TLabel("W2_Demand_YearlyOrDailyQuestion"); //$NON-NLS-1$
		mYearlyHotWaterButton = new JRadioButton(Trans.v("W2_Demand_YearlyAnswer")); //$NON-NLS-1$
		// The initial choice follows the model's HasProfile flag when profile hot water is enabled;
		// the flag is written only when the user clicks one of the buttons.
		boolean hasProfile = appearance.isProfileHotwaterEnabled() && mWizardDomesticHotWater.getHasProfile().getBoolean();
		mYearlyHotWaterButton.setSelected(hasProfile);
		mDailyHotWaterButton = new JRadioButton(Trans.v("W2_Demand_DailyAnswer")); //$NON-NLS-1$
		mDailyHotWaterButton.setSelected(!hasProfile);

		ActionListener buttonListener = new ActionListener()
		{
			// The panel fields are read at click time, not when the listener is created, so the
			// daily and yearly panels built further down already exist by then. Choosing Yearly
			// stores HasProfile as true, and choosing Daily stores it as false.
			public void actionPerformed(ActionEvent ev)
			{
				mDailyHotWaterPanel.setVisible(mDailyHotWaterButton.isSelected());
				mYearlyHotWaterPanel.setVisible(mYearlyHotWaterButton.isSelected());
				mWizardDomesticHotWater.getHasProfile().setBoolean(mYearlyHotWaterButton.isSelected());
			}
		};
		mDailyHotWaterButton.addActionListener(buttonListener);
		mYearlyHotWaterButton.addActionListener(buttonListener);

		// Grouping makes the two choices exclusive, so exactly one demand subsection is visible
		// after any click.
		ButtonGroup sourceGroup = new ButtonGroup();
		sourceGroup.add(mYearlyHotWaterButton);
		sourceGroup.add(mDailyHotWaterButton);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(mYearlyHotWaterButton);
		buttonPanel.add(mDailyHotWaterButton);

		// Without profile hot water, the question and buttons are never added to the page. The
		// buttons still hold the initial selection, which is then always Daily because hasProfile
		// is false, so the daily subsection is the only demand input shown.
		if (appearance.isProfileHotwaterEnabled())
		{
			spanel1.add(questionLabel, buttonPanel);
			spanel1.register(mYearlyHotWaterButton);
			spanel1.register(mDailyHotWaterButton);
		}

		/* SubSectionDailyDemand */
		mDailyHotWaterPanel = new SubSectionPanel(2);
		mHotWaterPanel.add(mDailyHotWaterPanel);

		TLabel dailyDemandLabel = new TLabel(mDailyHotWaterDemandProperty);

		mDailyDemandField = new CFormattedTextField(mWizardDomesticHotWater.getDailyHotWaterDemand(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
		mDailyDemandField.setAutoSave(true);
		mDailyHotWaterPanel.add(dailyDemandLabel, mDailyDemandField);

		// The yearly panel and its fields are created only here, so mYearlyHotWaterPanel,
		// mYearlyDemandField and mProfileField stay null when profile hot water is disabled;
		// setEnableFlags checks the same flag before touching the panel.
		if (appearance.isProfileHotwaterEnabled())
		{
			/* SubSectionAnnualDemand: */
			mYearlyHotWaterPanel = new SubSectionPanel(2);
			mHotWaterPanel.add(mYearlyHotWaterPanel);

			TLabel yearlyDemandLabel = new TLabel(mWizardDomesticHotWater.getAnnuallyHotWaterDemand());
			mYearlyDemandField = new CFormattedTextField(mWizardDomesticHotWater.getAnnuallyHotWaterDemand(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
			mYearlyHotWaterPanel.add(yearlyDemandLabel, mYearlyDemandField);

			TLabel profileLabel = new TLabel("W2_Demand_HotWaterProfile"); //$NON-NLS-1$
			mProfileField = new CatalogField(mWizardDomesticHotWater.getProfile(), "ProfileType=0", getWizard().getModel().getValueChangeBroker());
			mYearlyHotWaterPanel.add(profileLabel, mProfileField);
		}

		/* SubSectionEstimatedDemand: */
		mEstimatedHotWaterDemandPanel = new SubSectionPanel(2);
		mHotWaterPanel.add(mEstimatedHotWaterDemandPanel);

		mHotWaterAbsencesField = new CatalogField(mWizardDomesticHotWater.getHotWaterAbsences(), getWizard().getModel().getValueChangeBroker());
		mEstimatedHotWaterDemandPanel.add(new TLabel(mWizardDomesticHotWater.getHotWaterAbsences()), mHotWaterAbsencesField);

		/* picture: */
		JPanel contentsPart2 = new JPanel();
		contentsPart2.setLayout(new FormLayout("right:pref,17dlu", "fill:pref:grow,bottom:pref,17dlu")); //$NON-NLS-1$

		// When the appearance names no icon, the picture label stays empty and a severe log entry
		// names the appearance class; the rest of the page still builds.
		String image = AppearanceFactory.getInstance().getAppearanceCharacteristic().getWizardVersionIconName();
		JLabel imagelabel = new JLabel();
		if (image != null)
		{
			Image im = Swinger.loadImage(image);
			imagelabel.setIcon(new ImageIcon(im));
		}
		else
		{
			sLog.severe("WizardImage for Appearance: " + AppearanceFactory.getInstance().getAppearanceCharacteristic().getClass().getSimpleName() + " is not valid!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		contentsPart2.add(imagelabel, cc.xy(1, 2));
		add(contentsPart2, cc.xywh(3, 1, 1, 3));

		// Applies the initial visibility. Only the panel of the selected choice is shown.
		setEnableFlags();
	}

	/**
	 * Builds on the first call only; every later call leaves the page unchanged.
	 */
	public void update()
	{
		if (!mBuilt)
		{
			build();
			mBuilt = true;
		}
	}

	/**
	 * Ignores the active flag, so even an inactive refresh builds the page the first time.
	 */
	public void refresh(boolean active)
	{
		update();
	}

	/**
	 * Shows the daily subsection when Daily is selected, and the yearly one when Yearly is
	 * selected, but only when profile hot water is enabled, because only then does the yearly
	 * panel exist. Unlike the button listener, it leaves HasProfile untouched.
	 */
	private void setEnableFlags()
	{
		mDailyHotWaterPanel.setVisible(mDailyHotWaterButton.isSelected());

		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isProfileHotwaterEnabled())
		{
			mYearlyHotWaterPanel.setVisible(mYearlyHotWaterButton.isSelected());
		}
	}
}
