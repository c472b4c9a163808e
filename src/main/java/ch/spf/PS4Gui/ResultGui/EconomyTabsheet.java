/*
 * Swing panel that edits the inputs of one economy variant and shows its calculated results. The
 * constructor takes the economy for its version from the parent GUI and registers as an observer
 * of the tab model. It then builds the components, wires their listeners, lays them out, and
 * refreshes both itself and the parent. Edits in a property panel are pushed back into the model
 * through the matching setter. Finance check boxes write boolean flags into the economy and ask
 * the parent GUI to update. Any model notification runs update, which re-reads every panel and
 * refreshes the result panel.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.ProjectPropertyPanel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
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
 *
 * Panel displaying a whole economy tabsheet.
 *
 */
public class EconomyTabsheet extends JPanel implements Observer
{
	private static Logger sLog = Logger.getLogger(EconomyTabsheet.class.getName());


	/**
	 * Section headers. Each gets the theme's gray title font and colour, and translated text, in
	 * initializeComponents.
	 */
	private JLabel mLblLifeSpan, mLblMaintenanceCosts, mLblFinance;
	private JLabel mLblFixedBenefit, mLblPerformanceBenefit;
	private JLabel mLblInterestRate, mLblResults;
	/**
	 * Input panels, each bound to mEconomy and one property taken from mModel. The listeners in
	 * registerPanelListeners copy their edited values back into the model.
	 */
	private ProjectPropertyPanel mTotalCost, mLifeSpan;
	private ProjectPropertyPanel mInflation, mInterest, mFixMaintenanceCost;
	private ProjectPropertyPanel mFuelEscalation;
	private ProjectPropertyPanel mPercentagedMaintenanceCost;

	/**
	 * Finance option panels, built with an extra boolean property from the model. Their check box
	 * at index 0 drives the matching setIs method.
	 */
	private ProjectPropertyPanel mFinancePercentaged, mFinancePerSurface;
	private ProjectPropertyPanel mFinanceFixAmount,  mFinancePerKWh;
	private ProjectPropertyPanel mFinanceGenerationTarifPerkWh;

	private ProjectPropertyPanel mSalvageValue;
	private ExtendedTable mTabResults;
	private EconomyResultModel mResultsModel;
	private JScrollPane mScpResultTable;

	/**
	 * Energy price panel. It is hidden together with mFuelEscalation while per-kWh financing is
	 * selected.
	 */
	private EnergyPricePnl mPnlEnergyPrice;
	/**
	 * Shows mEconomy.getResults() and is refreshed on every update call.
	 */
	private EconomyCalcPanel mPnlEconomyCalc;

	/**
	 * Observed tab model. Its notifications call update, and it is the source and target of all
	 * panel properties.
	 */
	private EconomyModel mModel;
	private EconomyResultGui mEconomyGui;

	/**
	 * Economy of this tab's version, fetched once from the parent GUI. The setIs methods write
	 * finance flags into it.
	 */
	private Economy mEconomy;
	private EconomyResultGui.EconomyVersion mVersion;


	/**
	 * Create a new tabsheet of the economy in the given version
	 * @param tab Economy GUI holding the tabsheets
	 * @param version Version of the economy to display
	 * @param tabModel Model of the tabsheet to display
	 */
	public EconomyTabsheet (EconomyResultGui tab, EconomyResultGui.EconomyVersion version,
			EconomyModel tabModel)
	{
		mEconomyGui = tab;
		mVersion = version;
		// mEconomy must be set before initializeComponents, because every property panel and the
		// result panel are built on it.
		mEconomy = mEconomyGui.getEconomy (mVersion);
		mModel = tabModel;

		// From here on, every notification from the model calls update on this panel.
		mModel.addObserver (this);

		// The order matters: listeners need the components to exist, and the layout adds them.
		// update may only run once all panels are non-null.
		initializeComponents ();
		registerPanelListeners ();
		buildLayout ();
		// update ignores both arguments, so null is enough to load the current values into all
		// panels.
		update (null, null);

		// Lets the parent GUI react to the finance flags that initializeComponents has just
		// written into the economy.
		mEconomyGui.update (null, null);
	}


	/**
	 * Initialize and configure all inner components of '(this)' panel
	 */
	private void initializeComponents ()
	{
		/*
		 * Tab headers
		 */

		mLblLifeSpan = new JLabel ();
		// All seven header labels get the same theme font and colour, read from the
		// AppearanceFactory singleton on each call.
		mLblLifeSpan.setFont (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayFont ());
		mLblLifeSpan.setForeground (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayColor ());

		mLblMaintenanceCosts = new JLabel ();
		mLblMaintenanceCosts.setFont (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayFont ());
		mLblMaintenanceCosts.setForeground (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayColor ());

		mLblFinance = new JLabel ();
		mLblFinance.setFont (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayFont ());
		mLblFinance.setForeground (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayColor ());

		mLblFixedBenefit = new JLabel ();
		mLblFixedBenefit.setFont (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayFont ());
		mLblFixedBenefit.setForeground (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayColor ());

		mLblPerformanceBenefit = new JLabel ();
		mLblPerformanceBenefit.setFont (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayFont ());
		mLblPerformanceBenefit.setForeground (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayColor ());

		mLblInterestRate = new JLabel ();
		mLblInterestRate.setFont (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayFont ());
		mLblInterestRate.setForeground (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayColor ());

		mLblResults = new JLabel ();
		mLblResults.setFont (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayFont ());
		mLblResults.setForeground (
				AppearanceFactory.getInstance ().getAppearanceTheme ().getTitleGrayColor ());

		/*
		 * Property panels
		 */

		mTotalCost = new ProjectPropertyPanel (
				mEconomy, mModel.getTotalCost (),
				ProjectPropertyPanel.BorderType.LTB,
				ProjectPropertyPanel.LayoutType.VERTICAL);

		// Gets LRTB while the panels left of it in the same layout row (columns 2 to 4) use LTB.
		// The last panel of a row gets a different border type.
		mLifeSpan = new ProjectPropertyPanel (
				mEconomy, mModel.getLifeSpan (),
				ProjectPropertyPanel.BorderType.LRTB,
				ProjectPropertyPanel.LayoutType.VERTICAL);

		mInflation = new ProjectPropertyPanel (
				mEconomy, mModel.getInflation (),
				ProjectPropertyPanel.BorderType.LTB,
				ProjectPropertyPanel.LayoutType.VERTICAL);

		mInterest = new ProjectPropertyPanel (
				mEconomy, mModel.getInterest (), 
				ProjectPropertyPanel.BorderType.LTB,
				ProjectPropertyPanel.LayoutType.VERTICAL);

		mFixMaintenanceCost = new ProjectPropertyPanel (
				mEconomy, mModel.getFixMaintenanceCost (),
				ProjectPropertyPanel.BorderType.LTB,
				ProjectPropertyPanel.LayoutType.VERTICAL);

		mPercentagedMaintenanceCost = new ProjectPropertyPanel (
				mEconomy, mModel.getPercentagedMaintenanceCost (),
				ProjectPropertyPanel.BorderType.LTB,
				ProjectPropertyPanel.LayoutType.VERTICAL);

		// Salvage value is the third panel of the forecast row, and fuel escalation to its right
		// uses RTB instead.
		mSalvageValue = new ProjectPropertyPanel (
				mEconomy, mModel.getSalvageValue (),
				ProjectPropertyPanel.BorderType.LRTB,
				ProjectPropertyPanel.LayoutType.VERTICAL);

		mFuelEscalation = new ProjectPropertyPanel (
				mEconomy, mModel.getFuelEscalation(),
				ProjectPropertyPanel.BorderType.RTB,
				ProjectPropertyPanel.LayoutType.VERTICAL);

		// Finance panels use the constructor that takes the model's boolean flag property and no
		// layout type. Their check box at index 0 is what the listeners and setIs methods use.
		mFinancePercentaged = new ProjectPropertyPanel (
				mEconomy, mModel.getFinancePercentaged(),
				mModel.getIsFinancePercentaged(),
				ProjectPropertyPanel.BorderType.LTB);

		mFinancePerSurface = new ProjectPropertyPanel (
				mEconomy, mModel.getFinancePerSurface(),
				mModel.getIsFinancePerSurface(),
				ProjectPropertyPanel.BorderType.LTB);

		// The border depends on whether another finance panel follows this one in the layout row.
		// For PV and SOLAR the row is surface, fix amount, per kWh or tariff. For HEATPUMP it is
		// fix amount, tariff. Otherwise the fix amount panel ends the row alone and gets LRTB.
		if ((mVersion == EconomyResultGui.EconomyVersion.PV) ||
				(mVersion == EconomyResultGui.EconomyVersion.SOLAR) ||
				(mVersion == EconomyResultGui.EconomyVersion.HEATPUMP) )
		{
			mFinanceFixAmount = new ProjectPropertyPanel(
					mEconomy, mModel.getFinanceFixAmount(),
					mModel.getIsFinanceFixAmount(),
					ProjectPropertyPanel.BorderType.LTB);
		}
		else
			mFinanceFixAmount = new ProjectPropertyPanel(
					mEconomy, mModel.getFinanceFixAmount(),
					mModel.getIsFinanceFixAmount(),
					ProjectPropertyPanel.BorderType.LRTB);

		// Precision is set on the model's property before the panel is built on it.
		mModel.getFinancePerKWh().getFloatProperty().setPrecision(4);
		mFinancePerKWh = new ProjectPropertyPanel(
				mEconomy, mModel.getFinancePerKWh(),
				mModel.getIsFinancePerKWh(),
				ProjectPropertyPanel.BorderType.LRTB);

		mFinanceGenerationTarifPerkWh = new ProjectPropertyPanel(
				mEconomy, mModel.getFinanceGenerationTarifPerkWh(),
				mModel.getIsFinanceGenerationTarifPerkWh(),
				ProjectPropertyPanel.BorderType.LRTB);

		/*
		 * Configurations
		 */

		mLblLifeSpan.setText ( Trans.v ("Lebensdauer"));
		mLblMaintenanceCosts.setText ( Trans.v ("Unterhaltskosten"));
		mLblFinance.setText ( Trans.v ("Finanzierung"));
		mLblFixedBenefit.setText ( Trans.v ("EconomyFixedBenefit"));
		mLblPerformanceBenefit.setText ( Trans.v ("EconomyPerformanceBenefit"));
		mLblInterestRate.setText ( Trans.v ("Prognose"));
		mLblResults.setText ( Trans.v ("Resultate"));

		// The energy price panel takes the model itself. The result panel gets the economy's
		// results and the version.
		mPnlEnergyPrice = new EnergyPricePnl (mModel);
		mPnlEconomyCalc = new EconomyCalcPanel (mEconomy.getResults(), mVersion);

		// Apply the stored finance options to the check boxes and input fields.
		setIsFinanceAmortisation (mModel.getIsFinanceFixAmount().getBoolean());
		// setIsFinancePerPower changes the visibility of mFuelEscalation and mPnlEnergyPrice, so
		// these calls must stay after both are created. Each call also writes its flag into
		// mEconomy.
		setIsFinancePerPower (mModel.getIsFinancePerKWh ().getBoolean ());
		setIsFinancePerSurface (mModel.getIsFinancePerSurface()	.getBoolean ());
		setIsFinancePercentaged (mModel.getIsFinancePercentaged().getBoolean());
		setIsFinanceGenerationTarifPerkWh( mModel.getIsFinanceGenerationTarifPerkWh().getBoolean() );
	}


	/**
	 * Handle all UI events
	 */
	private void registerPanelListeners ()
	{
		// Each property panel's action listener copies the panel's edited table property into the
		// model through the matching setter. This is the only path from an edit back to mModel.
		mTotalCost.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setTotalCost (mTotalCost.getTableProperty ());
			}
		});

		mLifeSpan.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setLifeSpan (mLifeSpan.getTableProperty ());
			}
		});

		mInflation.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setInflation (mInflation.getTableProperty ());
			}
		});

		mInterest.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setInterest (mInterest.getTableProperty ());
			}
		});

		mFixMaintenanceCost.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setFixMaintenanceCost (mFixMaintenanceCost
						.getTableProperty ());
			}
		});

		mPercentagedMaintenanceCost.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setPercentagedMaintenanceCost (mPercentagedMaintenanceCost
						.getTableProperty ());
			}
		});

		mFuelEscalation.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setFuelEscalation(mFuelEscalation.getTableProperty ());
			}
		});

		mSalvageValue.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setSalvageValue(mSalvageValue.getTableProperty ());
			}
		});

		mFinancePercentaged.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setFinancePercentaged (mFinancePercentaged
						.getTableProperty ());
			}
		});

		mFinancePerSurface.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setFinancePerSurface (mFinancePerSurface
						.getTableProperty ());
			}
		});
		mFinanceFixAmount.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setFinanceFixAmount (mFinanceFixAmount.getTableProperty ());
			}
		});

		mFinancePerKWh.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setFinancePerKWh (mFinancePerKWh.getTableProperty ());
			}
		});
		mFinanceGenerationTarifPerkWh.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				mModel.setFinanceGenerationTarifPerkWh(
						mFinanceGenerationTarifPerkWh.getTableProperty());
			}
		});

		// Each check box click passes its new state to the matching setIs method, which enables or
		// disables the text field and stores the flag in mEconomy. The parent GUI is then updated
		// because the finance flags changed.
		mFinancePercentaged.getValueCheckBoxes ()[0]
				.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				setIsFinancePercentaged (mFinancePercentaged
						.getValueCheckBoxes ()[0].isSelected ());
				mEconomyGui.update (null, null);
			}
		});

		mFinancePerSurface.getValueCheckBoxes ()[0]
				.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				setIsFinancePerSurface (mFinancePerSurface
						.getValueCheckBoxes ()[0].isSelected ());
				mEconomyGui.update (null, null);
			}
		});

		mFinancePerKWh.getValueCheckBoxes ()[0]
				.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				setIsFinancePerPower (mFinancePerKWh
						.getValueCheckBoxes ()[0].isSelected ());
				mEconomyGui.update (null, null);
			}
		});

		mFinanceGenerationTarifPerkWh.getValueCheckBoxes ()[0]
				.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				setIsFinanceGenerationTarifPerkWh (
						mFinanceGenerationTarifPerkWh.getValueCheckBoxes ()[0].isSelected ());
				mEconomyGui.update (null, null);
			}
		});

		mFinanceFixAmount.getValueCheckBoxes ()[0]
				.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				setIsFinanceAmortisation (mFinanceFixAmount
						.getValueCheckBoxes ()[0].isSelected ());
				mEconomyGui.update (null, null);
			}
		});

		// A second listener on the inflation panel that checks the values stored in mEconomy
		// against the interest rate after an edit.
		mInflation.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				float inflation = mEconomy.getTableProperty ("Inflation").getFloatBaseUnit ();
				float interest = mEconomy.getTableProperty ("Interest").getFloatBaseUnit ();
				// Exact float comparison in base units. For example, inflation 2 % and interest 2
				// % trigger the error, while 2 % against 2.01 % does not.
				if (interest == inflation)
				{
					Swinger.showErrorMessage (
							null,
							Trans.v ("Eingabefehler"),
							Trans.v ("Inflation_has_the_same_value_as_interest"),
							"",
							"##8256");
					// Re-reads the inflation panel from its property after the error dialog.
					mInflation.updatePanel ();
				}
			}
		});

		// Mirror of the inflation check, run when the interest panel fires, with its own message
		// and error code.
		mInterest.addActionListener (new ActionListener ()
		{
			@Override
			public void actionPerformed (ActionEvent e)
			{
				float inflation = mEconomy.getTableProperty ("Inflation").getFloatBaseUnit ();
				float interest = mEconomy.getTableProperty ("Interest").getFloatBaseUnit ();
				if (interest == inflation)
				{
					Swinger.showErrorMessage (
							null,
							Trans.v ("Eingabefehler"),
							Trans.v ("Interest_has_the_same_value_as_inflation"),
							"",
							"##8255");
					mInterest.updatePanel ();
				}
			}
		});
	}


	/**
	 * Place and layout all inner elements of panel '(this)'
	 */
	private void buildLayout ()
	{
		CellConstraints cc = new CellConstraints ();
		// Two 12 px margins around four 160 px content columns (2 to 5). Rows alternate header, 3
		// px gap and panel row, with 10 px between groups. Row 13 is energy price, row 14 a 15 px
		// separator row and row 15 the results.
		setLayout (new FormLayout ("12PX, 160PX, 160PX, 160PX, 160PX, 12PX",
				"pref, 3PX, pref, 10PX,    pref, 3PX, pref, 10PX,    pref, 3PX, pref, 10PX,    pref,    15PX, pref"));

		// The top group holds total cost and maintenance costs in columns 2 to 4, with life span
		// in column 5.
		add (mLblFinance, cc.xy (2, 1));
		add (mTotalCost, cc.xy (2, 3));

		add (mLblMaintenanceCosts, cc.xy (3, 1));
		add (mFixMaintenanceCost, cc.xy (3, 3));
		add (mPercentagedMaintenanceCost,cc.xy(4, 3));

		add (mLblLifeSpan, cc.xy (5, 1));
		add (mLifeSpan, cc.xy (5, 3));

		add (mLblFixedBenefit, cc.xy (2, 5));

		add (mFinancePercentaged, cc.xy (2, 7));

		// Next free column in the finance row, depends on the version
		int colIdx = 3;
		// colIdx walks the finance row from column 3. PV gives surface 3, fix amount 4, per kWh 5.
		// SOLAR gives surface 3, fix amount 4, tariff 5. HEATPUMP gives fix amount 3, tariff 4.
		// Any other version places only fix amount in column 3.
		if ((mVersion == EconomyResultGui.EconomyVersion.SOLAR) ||
			(mVersion == EconomyResultGui.EconomyVersion.PV))
		{
			add (mFinancePerSurface, cc.xy (colIdx++, 7));
		}
		add (mFinanceFixAmount, cc.xy (colIdx++, 7));

		if (mVersion == EconomyResultGui.EconomyVersion.PV)
		{
			// The performance benefit header sits in row 5 above whichever per-kWh panel is
			// placed. The two version checks are disjoint, so the label is added at most once.
			add (mLblPerformanceBenefit, cc.xy (colIdx, 5));
			add (mFinancePerKWh, cc.xy (colIdx++, 7));
		}
		if ((mVersion == EconomyResultGui.EconomyVersion.SOLAR) ||
				(mVersion == EconomyResultGui.EconomyVersion.HEATPUMP))
		{
			add(mLblPerformanceBenefit, cc.xy(colIdx, 5));
			add(mFinanceGenerationTarifPerkWh, cc.xy(colIdx++, 7));
		}

		// Forecast group in row 11. Inflation and interest are placed side by side, and their
		// equality check runs in the listeners above.
		add (mLblInterestRate, cc.xy (2, 9));
		add (mInflation, cc.xy (2, 11));
		add (mInterest, cc.xy (3, 11));
		add (mSalvageValue, cc.xy (4, 11));
		add (mFuelEscalation, cc.xy (5, 11));
		// The energy price panel spans content columns 2 to 5.
		add (mPnlEnergyPrice, cc.xyw (2, 13, 4));

		// The separator spans all six columns, margins included, in the 15 px row 14.
		add (new JSeparator (JSeparator.HORIZONTAL), cc.xyw(1, 14, 6));
		add (mPnlEconomyCalc, cc.xyw (2, 15, 4));
	}


	/**
	 * Set percentaged finance float fields active or inactive
	 * @param isSelected Input field state (active or not)
	 */
	private void setIsFinancePercentaged (boolean isSelected)
	{
		// The check box is set as well as the field, so the same method serves both the stored
		// initial state and a user click.
		mFinancePercentaged.getValueCheckBoxes ()[0].setSelected (isSelected);
		mFinancePercentaged.getValueTextFields ()[0].setEnabled (isSelected);
		if (! isSelected)
		{
			// Both branches write isSelected into the economy under this key.
			mEconomy.setBoolean ("IsFinancePercentaged", false);
		} else
		{
			mEconomy.setBoolean ("IsFinancePercentaged", true);
		}
	}


	/**
	 * Set 'Financing per surface' input fields active or disabled
	 * @param isSelected Field state (active or disabled)
	 */
	private void setIsFinancePerSurface (boolean isSelected)
	{
		// Same pattern as setIsFinancePercentaged: select the check box, enable the text field,
		// then store the flag in the economy.
		mFinancePerSurface.getValueCheckBoxes ()[0].setSelected (isSelected);
		mFinancePerSurface.getValueTextFields ()[0].setEnabled (isSelected);
		if (!isSelected)
		{
			mEconomy.setBoolean ("IsFinancePerSurface", false);
		} else
		{
			mEconomy.setBoolean ("IsFinancePerSurface", true);
		}
	}


	/**
	 * Set the 'fix finance' field active or disabled
	 * @param isSelected Field state (active or disabled)
	 */
	private void setIsFinanceAmortisation (boolean isSelected)
	{
		// Backs the fix amount panel, whose flag is stored under IsFinanceFixAmount.
		mFinanceFixAmount.getValueCheckBoxes ()[0].setSelected (isSelected);
		mFinanceFixAmount.getValueTextFields ()[0].setEnabled (isSelected);

		if (! isSelected)
		{
			mEconomy.setBoolean ("IsFinanceFixAmount", false);
		} else
		{
			mEconomy.setBoolean ("IsFinanceFixAmount", true);
		}
	}


	/**
	 * Set the power finance input fields active or disabled
	 * @param isSelected Field state (active or disabled)
	 */
	private void setIsFinancePerPower (boolean isSelected)
	{
		// Selecting per-kWh financing hides the fuel escalation and energy price panels.
		// Deselecting it shows them again.
		mFuelEscalation.setVisible (!isSelected);
		mPnlEnergyPrice.setVisible (!isSelected);

		mFinancePerKWh.getValueCheckBoxes ()[0].setSelected (isSelected);
		mFinancePerKWh.getValueTextFields ()[0].setEnabled (isSelected);

		// The flag key is IsFinancePerkWh, not the model getter's name.
		if (! isSelected)
			mEconomy.setBoolean ("IsFinancePerkWh", false);
		else
			mEconomy.setBoolean ("IsFinancePerkWh", true);
	}


	/**
	 * Set the generation tariff input fields active or deactivated
	 * @param isSelected Field state (active or deactivated)
	 */
	private void setIsFinanceGenerationTarifPerkWh(boolean isSelected)
	{
		// Only the text field state changes here. The flag is then written straight from
		// isSelected.
		mFinanceGenerationTarifPerkWh.getValueTextFields()[0].setEnabled(isSelected);

		mEconomy.setBoolean("IsFinanceGenerationTarifPerkWh", isSelected);
	}


	/**
	 *
	 * @return Version of the economy represented by this tab.
	 */
	public EconomyResultGui.EconomyVersion getVersion ()
	{
		// Fixed at construction; the version decides which finance panels are laid out.
		return mVersion;
	}


	/**
	 * @return The tab model associated with this tab.
	 */
	public EconomyModel getTabModel ()
	{
		// The same model this panel observes and writes edits into.
		return mModel;
	}


	/**
	 * Update the panel with its new status
	 * @param o Observable object that sent the update request
	 * @param arg Parameters for update
	 */
	@Override
	public void update (Observable o, Object arg)
	{
		// Both arguments are ignored. Every property panel is refreshed, including finance panels
		// that buildLayout did not add for this version.
		mTotalCost.updatePanel ();
		mLifeSpan.updatePanel ();
		mInflation.updatePanel ();
		mInterest.updatePanel ();
		mFuelEscalation.updatePanel ();
		mFixMaintenanceCost.updatePanel ();
		mPercentagedMaintenanceCost.updatePanel ();
		mSalvageValue.updatePanel ();
		mFinancePercentaged.updatePanel ();
		mFinancePerSurface.updatePanel ();
		mFinanceFixAmount.updatePanel ();
		mFinancePerKWh.updatePanel ();
		mFinanceGenerationTarifPerkWh.updatePanel();

		// The result panel is given the economy's current results on each call.
		mPnlEconomyCalc.refresh (mEconomy.getResults());

		// Resizes the panel to its current preferred size and repaints it, so changes such as
		// panels hidden by setIsFinancePerPower show up.
		setSize (getPreferredSize ().width, getPreferredSize ().height);
		repaint ();
	}
}
