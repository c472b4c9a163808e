/*
 * Builds the input tab for one economy version, where every ProjectPropertyPanel editor reads and
 * writes a property of the shared EconomyModel and of the Economy fetched for that version. The
 * constructor has a fixed order: it stores the references, registers as observer, creates the
 * components, wires the listeners and lays them out, then runs update once. Editor action
 * listeners push edited values into the model, and when the model notifies its observers, update
 * redraws all editors and the result panel. Financing checkboxes toggle their value field and
 * store a boolean flag in the Economy by key. The version decides which financing editors are
 * placed and how the fixed-amount editor is bordered.
 */
package ch.spf.PS4Gui.ResultGui;

import static ch.spf.PS4Gui.ProjectPropertyPanel.BorderType.LRTB;
import static ch.spf.PS4Gui.ProjectPropertyPanel.BorderType.LTB;
import static ch.spf.PS4Gui.ProjectPropertyPanel.BorderType.RTB;
import static ch.spf.PS4Gui.ProjectPropertyPanel.LayoutType.VERTICAL;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.ProjectPropertyPanel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui.EconomyVersion;
import ch.spf.PS4Project.Economy;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Tabsheet for the economy calculation. The same class is used for every economy version; the PV version has a
 * few more parameters to input.
 *
 */
public class EconomyTabsheet extends JPanel implements Observer
{
	// Declarations ==============================================================
	/**	Logger Instance */
	private static Logger sLog = Logger.getLogger(EconomyTabsheet.class.getName());
	
	/**
	 * Section headings; their text is set from translation keys in initializeComponents.
	 */
	private JLabel mLblLifeSpan;
	private JLabel mLblMaintenanceCosts;
	private JLabel mLblFinance;
	private JLabel mLblBenefit;
	private JLabel mLblInterestRate;
	private JLabel mLblResults;

	/**
	 * Editors are built over the model's properties and the Economy, so their fields show the
	 * values those objects hold.
	 */
	private ProjectPropertyPanel mTotalCost;
	private ProjectPropertyPanel mLifeSpan;
	private ProjectPropertyPanel mInflation;
	private ProjectPropertyPanel mInterest;

	private ProjectPropertyPanel mFinancePerKWh;

	private ProjectPropertyPanel mFixMaintenanceCost;
	private ProjectPropertyPanel mFuelEscalation;
	private ProjectPropertyPanel mPercentagedMaintenanceCost;

	/**
	 * These financing editors are built with a second, boolean property, which gives them a
	 * checkbox at index 0 next to a value field at index 0.
	 */
	private ProjectPropertyPanel mFinancePercentaged;
	private ProjectPropertyPanel mFinancePerSurface;
	private ProjectPropertyPanel mFinanceFixAmount;

	private ProjectPropertyPanel mSalvageValue;

	private ExtendedTable mTabResults;
	private EconomyResultModel mResultsModel;
	private JScrollPane mScpResultTable;

	private EnergyPricePnl mPnlEnergyPrice;

	private EconomyCalcPanel mPnlEconomyCalc;

	/**
	 * Shared with the parent gui's other users; this tab writes into it through the editor
	 * listeners and receives its notifications through update.
	 */
	private EconomyModel mModel;
	private EconomyResultGui mEconomyGui;
	/**
	 * The Economy for this tab's version, used to build the editors, to store financing flags by
	 * key and to read results.
	 */
	private Economy mEconomy;

	private EconomyVersion mVersion;

	// Constructor ===============================================================
	/**
	 * Constructor Creates a new EconomyTabsheet Object.
	 * 
	 * @param economyGui
	 *            Instance of EconomyResultGui.
	 * @param version
	 *            The EconomyVersion shown by this tabsheet.
	 * @param model
	 *            Instance of EconomyModel.
	 */
	public EconomyTabsheet(EconomyResultGui economyGui, EconomyVersion version, EconomyModel model)
	{
		super();

		// Initialize instance variables.
		mEconomyGui = economyGui;
		mVersion = version;
		// Fetched before initializeComponents, because every editor and the result panel are built
		// from it.
		mEconomy = mEconomyGui.getEconomy(mVersion);
		mModel = model;
		// Registration happens before any editor exists, so the model must not notify until the
		// constructor has run initializeComponents, or update would reach unset fields.
		mModel.addObserver(this);

		// Setup the panel.
		initializeComponents();
		// Listeners and layout both need the components created by initializeComponents, so these
		// three calls must keep this order.
		registerPanelListeners();
		buildLayout();

		// update ignores both arguments; calling it here fills every editor and the result panel
		// with the current values before the tab is shown.
		update(null, null);
		mEconomyGui.update(null, null);
	}

	// Methods ===================================================================
	// Initializes all components in this panel.
	private void initializeComponents()
	{
		// All six heading labels take the same title font and colour from the theme singleton.
		mLblLifeSpan = new JLabel();
		mLblLifeSpan.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblLifeSpan.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());
		mLblMaintenanceCosts = new JLabel();
		mLblMaintenanceCosts.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblMaintenanceCosts.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());
		mLblFinance = new JLabel();
		mLblFinance.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblFinance.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());
		mLblBenefit = new JLabel();
		mLblBenefit.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblBenefit.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());
		mLblInterestRate = new JLabel();
		mLblInterestRate.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblInterestRate.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());
		mLblResults = new JLabel();
		mLblResults.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayFont());
		mLblResults.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleGrayColor());

		// Setup Panels initial input:
		mTotalCost = new ProjectPropertyPanel(mEconomy, mModel.getTotalCost(), LTB, VERTICAL);
		mLifeSpan = new ProjectPropertyPanel(mEconomy, mModel.getLifeSpan(), LRTB, VERTICAL);
		mInflation = new ProjectPropertyPanel(mEconomy, mModel.getInflation(), LTB, VERTICAL);
		mInterest = new ProjectPropertyPanel(mEconomy, mModel.getInterest(), LTB, VERTICAL);

		mFixMaintenanceCost = new ProjectPropertyPanel(mEconomy, mModel.getFixMaintenanceCost(), LTB, VERTICAL);
		mPercentagedMaintenanceCost = new ProjectPropertyPanel(mEconomy, mModel.getPercentagedMaintenanceCost(), LTB,
			VERTICAL);
		mSalvageValue = new ProjectPropertyPanel(mEconomy, mModel.getSalvageValue(), LRTB, VERTICAL);

		mFuelEscalation = new ProjectPropertyPanel(mEconomy, mModel.getFuelEscalation(), RTB, VERTICAL);

		// Unlike the editors above, these get a flag property instead of border and layout
		// arguments, and that flag drives their checkbox.
		mFinancePercentaged = new ProjectPropertyPanel(mEconomy, mModel.getFinancePercentaged(),
			mModel.getIsFinancePercentaged(), LTB);
		mFinancePerSurface = new ProjectPropertyPanel(mEconomy, mModel.getFinancePerSurface(),
			mModel.getIsFinancePerSurface(), LTB);

		// Right border only if not PV Version:
		if (mVersion == EconomyVersion.PV)
			mFinanceFixAmount = new ProjectPropertyPanel(mEconomy, mModel.getFinanceFixAmount(),
				mModel.getIsFinanceFixAmount(), LTB);
		else
			mFinanceFixAmount = new ProjectPropertyPanel(mEconomy, mModel.getFinanceFixAmount(),
				mModel.getIsFinanceFixAmount(), LRTB);

		// Precision 4 is set on the model's per-kWh property before its editor is built from it.
		mModel.getFinancePerKWh().getFloatProperty().setPrecision(4);
		mFinancePerKWh = new ProjectPropertyPanel(mEconomy, mModel.getFinancePerKWh(), mModel.getIsFinancePerKWh(), LRTB);

		// Labels
		mLblLifeSpan.setText(Trans.v("Lebensdauer"));
		mLblMaintenanceCosts.setText(Trans.v("Unterhaltskosten"));
		mLblFinance.setText(Trans.v("Finanzierung"));
		mLblBenefit.setText(Trans.v("EconomyBenefit"));
		mLblInterestRate.setText(Trans.v("Prognose"));
		mLblResults.setText(Trans.v("Resultate"));

		mPnlEnergyPrice = new EnergyPricePnl(mModel);

		// The result panel receives the Economy's result list now, and update hands it the list
		// again each time it runs.
		mPnlEconomyCalc = new EconomyCalcPanel(mEconomy.getResults(), mVersion);

		// Set initial checkbox states:
		setIsFinanceAmortisation(mModel.getIsFinanceFixAmount().getBoolean());
		// These calls mirror the model's flags onto the checkboxes and also write them into the
		// Economy. The per-kWh call runs after the fuel-escalation and energy-price panels exist,
		// because it shows or hides them.
		setIsFinancePerPower(mModel.getIsFinancePerKWh().getBoolean());
		setIsFinancePerSurface(mModel.getIsFinancePerSurface().getBoolean());
		setIsFinancePercentaged(mModel.getIsFinancePercentaged().getBoolean());

	}

	// Registers listeners for the panels.
	private void registerPanelListeners()
	{
		// Update the tablemodels when the panels changes
		// --------------------------------------------------
		mTotalCost.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					// Each editor listener in this block follows the same pattern: on an action
					// event, the editor's current table property goes to the matching model
					// setter.
					mModel.setTotalCost(mTotalCost.getTableProperty());
				}
			});
		mLifeSpan.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setLifeSpan(mLifeSpan.getTableProperty());
				}
			});
		mInflation.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setInflation(mInflation.getTableProperty());
				}
			});
		mInterest.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setInterest(mInterest.getTableProperty());
				}
			});
		mFinancePerKWh.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setFinancePerKWh(mFinancePerKWh.getTableProperty());
				}
			});
		mFixMaintenanceCost.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setFixMaintenanceCost(mFixMaintenanceCost.getTableProperty());
				}
			});
		mPercentagedMaintenanceCost.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setPercentagedMaintenanceCost(mPercentagedMaintenanceCost.getTableProperty());
				}
			});
		mFuelEscalation.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setFuelEscalation(mFuelEscalation.getTableProperty());
				}
			});
		mSalvageValue.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setSalvageValue(mSalvageValue.getTableProperty());
				}
			});
		mFinancePercentaged.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setFinancePercentaged(mFinancePercentaged.getTableProperty());
				}
			});
		mFinancePerSurface.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setFinancePerSurface(mFinancePerSurface.getTableProperty());
				}
			});
		mFinanceFixAmount.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					mModel.setFinanceFixAmount(mFinanceFixAmount.getTableProperty());
				}
			});

		// Refresh the input fields when any of the check boxes are changed.
		// --------------------------------------------------
		mFinancePercentaged.getValueCheckBoxes()[0].addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					// Re-applies the new checkbox state: the value field is enabled to match and
					// the flag is stored. The parent gui is then told to refresh.
					setIsFinancePercentaged(mFinancePercentaged.getValueCheckBoxes()[0].isSelected());
					mEconomyGui.update(null, null);
				}
			});
		mFinancePerSurface.getValueCheckBoxes()[0].addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					setIsFinancePerSurface(mFinancePerSurface.getValueCheckBoxes()[0].isSelected());
					mEconomyGui.update(null, null);
				}
			});
		mFinancePerKWh.getValueCheckBoxes()[0].addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					setIsFinancePerPower(mFinancePerKWh.getValueCheckBoxes()[0].isSelected());
					mEconomyGui.update(null, null);
				}
			});
		mFinanceFixAmount.getValueCheckBoxes()[0].addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					setIsFinanceAmortisation(mFinanceFixAmount.getValueCheckBoxes()[0].isSelected());
					mEconomyGui.update(null, null);
				}
			});

		// Warn when inflation and interest have the same value.
		// --------------------------------------------------
		mInflation.addActionListener(new ActionListener()
			{
				// A second listener on the inflation editor, besides the one that writes the value
				// to the model.
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					// Both values are read from the Economy in base units, not from the model, and
					// compared with exact float equality. For example, 2.0 against 2.0 shows the
					// message, but 2.0 against 2.01 does not.
					float fInflation = mEconomy.getTableProperty("Inflation").getFloatBaseUnit();
					float fInterest = mEconomy.getTableProperty("Interest").getFloatBaseUnit();
					if (fInterest == fInflation) //inflation has been changed. Check if the interest has the same value
					{
						Swinger.showErrorMessage(null, Trans.v("Eingabefehler"),
							Trans.v("Inflation_has_the_same_value_as_interest"), "", "##8256");
						// Redraws the inflation editor from its property after the message.
						mInflation.updatePanel();
					}
				}
			});
		mInterest.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					float fInflation = mEconomy.getTableProperty("Inflation").getFloatBaseUnit();
					float fInterest = mEconomy.getTableProperty("Interest").getFloatBaseUnit();
					if (fInterest == fInflation) //interest has been changed. Check if the inflation has the same value
					{
						Swinger.showErrorMessage(null, Trans.v("Eingabefehler"),
							Trans.v("Interest_has_the_same_value_as_inflation"), "", "##8255");
						// Redraws the interest editor from its property after the message.
						mInterest.updatePanel();
					}
				}
			});
	}

	// Assembles and adds all components to this tabsheet.
	private void buildLayout()
	{
		CellConstraints cells = new CellConstraints();
		// Columns 2 to 5 are four 160px content columns between 12px margins. The odd rows 1 to 15
		// take preferred height. Headings go in rows 1, 5 and 9, editors in rows 3, 7 and 11,
		// energy price in row 13 and results in row 15. Row 14 is a 15px row that holds the
		// separator.
		setLayout(new FormLayout("12PX, 160PX, 160PX, 160PX, 160PX, 12PX", "pref, 3PX, pref, 10PX, "
			+ "   pref, 3PX, pref, 10PX, " + "   pref, 3PX, pref, 10PX, " + "   pref, " + "   15PX, pref"));

		// Add the various components with informations to the layout.
		add(mLblFinance, cells.xy(2, 1));
		add(mTotalCost, cells.xy(2, 3));

		add(mLblMaintenanceCosts, cells.xy(3, 1));
		add(mFixMaintenanceCost, cells.xy(3, 3));
		add(mPercentagedMaintenanceCost, cells.xy(4, 3));

		add(mLblLifeSpan, cells.xy(5, 1));
		add(mLifeSpan, cells.xy(5, 3));

		add(mLblBenefit, cells.xy(2, 5));
		add(mFinancePercentaged, cells.xy(2, 7));
		// The financing row is packed from column 3. For PV, surface goes to 3, fixed amount to 4
		// and per-kWh to 5. For SOLAR, surface goes to 3 and fixed amount to 4. Any other version
		// puts fixed amount alone at 3. Editors left out are still created and updated, just not
		// added.
		int column = 3;
		if (mVersion == EconomyVersion.SOLAR || mVersion == EconomyVersion.PV)
			add(mFinancePerSurface, cells.xy(column++, 7)); //Only for Solar and PV
		// The last editor in the row is the one with a right border. For PV that is the per-kWh
		// editor, so fixed amount was built with LTB; for every other version it is fixed amount,
		// built with LRTB.
		add(mFinanceFixAmount, cells.xy(column++, 7));
		if (mVersion == EconomyVersion.PV)
			add(mFinancePerKWh, cells.xy(column++, 7)); //Only PV

		add(mLblInterestRate, cells.xy(2, 9));
		add(mInflation, cells.xy(2, 11));
		add(mInterest, cells.xy(3, 11));
		add(mSalvageValue, cells.xy(4, 11));
		add(mFuelEscalation, cells.xy(5, 11));

		// Spans the four content columns, 2 to 5.
		add(mPnlEnergyPrice, cells.xyw(2, 13, 4));

		// Spans all six columns, margins included.
		add(new JSeparator(JSeparator.HORIZONTAL), cells.xyw(1, 14, 6));

		add(mPnlEconomyCalc, cells.xyw(2, 15, 4));
	}

	// Allows or forbids interaction with the percentaged financing panel.
	private void setIsFinancePercentaged(boolean enabled)
	{
		// Checkbox, field and stored flag are all set from the same argument, so the three stay in
		// step whichever way this is reached.
		mFinancePercentaged.getValueCheckBoxes()[0].setSelected(enabled);
		mFinancePercentaged.getValueTextFields()[0].setEnabled(enabled);
		if (enabled == false)
		{
			mEconomy.setBoolean("IsFinancePercentaged", false);
		}
		else
		{
			mEconomy.setBoolean("IsFinancePercentaged", true);
		}
	}

	// Allows or forbids interaction with the Finance per m2 panel.
	private void setIsFinancePerSurface(boolean enabled)
	{
		mFinancePerSurface.getValueCheckBoxes()[0].setSelected(enabled);
		mFinancePerSurface.getValueTextFields()[0].setEnabled(enabled);
		if (enabled == false)
			mEconomy.setBoolean("IsFinancePerSurface", false);
		else
			mEconomy.setBoolean("IsFinancePerSurface", true);
	}

	// Allows or forbids interaction with the fix amount financing panel.
	private void setIsFinanceAmortisation(boolean enabled)
	{
		mFinanceFixAmount.getValueCheckBoxes()[0].setSelected(enabled);
		mFinanceFixAmount.getValueTextFields()[0].setEnabled(enabled);
		if (enabled == false)
			mEconomy.setBoolean("IsFinanceFixAmount", false);
		else
			mEconomy.setBoolean("IsFinanceFixAmount", true);
	}

	// Enables or disables inputfields regarding to the financing-per-power-checkbox.
	private void setIsFinancePerPower(boolean enabled)
	{
		// Per-kWh financing hides the fuel-escalation editor and the energy-price panel, and
		// turning it off shows them again. Their layout cells stay reserved either way.
		mFuelEscalation.setVisible(enabled == false);
		mPnlEnergyPrice.setVisible(enabled == false);
		mFinancePerKWh.getValueCheckBoxes()[0].setSelected(enabled);
		mFinancePerKWh.getValueTextFields()[0].setEnabled(enabled);
		// The flag key here is spelled IsFinancePerkWh, and other code that reads this flag must
		// use the same spelling.
		if (enabled == false)
			mEconomy.setBoolean("IsFinancePerkWh", false);
		else
			mEconomy.setBoolean("IsFinancePerkWh", true);
	}

	// Getters
	public EconomyVersion getVersion()
	{
		return mVersion;
	}

	/**
	 * Returns the same model instance passed to the constructor, the one this tab observes.
	 */
	public EconomyModel getTabModel()
	{
		return mModel;
	}

	/**
	 * Runs from the constructor and whenever the observed model notifies. The observable and
	 * argument are not used.
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		// All twelve editors are redrawn, including those the layout left out for this version.
		mTotalCost.updatePanel();
		mLifeSpan.updatePanel();
		mInflation.updatePanel();
		mInterest.updatePanel();
		mFuelEscalation.updatePanel();
		mFixMaintenanceCost.updatePanel();
		mPercentagedMaintenanceCost.updatePanel();
		mSalvageValue.updatePanel();
		mFinancePercentaged.updatePanel();
		mFinancePerSurface.updatePanel();
		mFinanceFixAmount.updatePanel();
		mFinancePerKWh.updatePanel();

		// Results are fetched from the Economy again each time, so the panel shows the latest
		// list.
		mPnlEconomyCalc.refresh(mEconomy.getResults());

		// Resizes the tab to its preferred size, which can change after editors are hidden or
		// shown, then repaints.
		setSize(getPreferredSize().width, getPreferredSize().height);
		repaint();
	}
}
