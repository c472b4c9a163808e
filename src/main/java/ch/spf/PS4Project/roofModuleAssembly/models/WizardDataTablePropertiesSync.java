/*
 * Fetches the photovoltaic layout options for one wizard GUI element and keeps the last result,
 * its selected index and which mode produced it. loadData lets the broker choose the automatic or
 * the manual path. Both paths first replace the held adapter with the one the wizard's model maps
 * to the element's UUID, so later module-count reads and writes go to that adapter. The automatic
 * path takes the adapter's own options and selection. The manual path builds a single combination
 * from the Photovoltaic project element's grid-connected series and marks no selection.
 */
package ch.spf.PS4Project.roofModuleAssembly.models;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PhotovoltaicAdapter;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.LoadBrokerObj;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;
import com.telralix.commons.photovoltaic.model.components.field.PvGeneratorFieldParams;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnected;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedParams;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.components.inverter.PvInverterTypeParams;

import java.util.UUID;

public class WizardDataTablePropertiesSync implements IModel<PhotovoltaicLayoutCombination[]>
{
	/**
	 * Holds the adapter made by the constructor until the first loadData call swaps in the
	 * wizard's adapter for the element.
	 */
	private PhotovoltaicAdapter mPhotovoltaicAdapter = null;
	private PhotovoltaicLayoutCombination[] mLayoutOptions = null;
	private VariantElement mVariantElement = null;
	/**
	 * -1 means no selection; the manual path always resets it to -1.
	 */
	private int mSelectedLayoutIndex = -1;
	/**
	 * Together with the next flag, this makes init set up the adapter at most once, and not at all
	 * once a context adapter has been taken from the wizard.
	 */
	private boolean mIsInitializedPhotovoltaicAdapterWithoutContext = false;
	private boolean mIsInitializedPhotovoltaicAdapterWithContext = false;

	private boolean mIsManualInverterVisualization = false;

	/**
	 * Package-private, so instances are made only from this package.
	 */
	WizardDataTablePropertiesSync()
	{
		mPhotovoltaicAdapter = new PhotovoltaicAdapter();
	}

	/*
	 * the adapter is only initialized here if it has not been set up yet, with or without context
	 */
	public void init(final VariantElement variantElement)
	{
		// After either flag is set, a later init call only replaces the stored variant element;
		// the adapter is not set up again.
		if ((!mIsInitializedPhotovoltaicAdapterWithoutContext)
				&& (!mIsInitializedPhotovoltaicAdapterWithContext))
		{
			mPhotovoltaicAdapter.init(variantElement);
			this.mIsInitializedPhotovoltaicAdapterWithoutContext = true;
		}

		this.mVariantElement = variantElement;
	}

	@Override
	public void init()
	{
		// Passes null, so the adapter's init receives a null variant element and getVariantElement
		// returns null.
		this.init(null);
	}

	@Override
	public PhotovoltaicLayoutCombination[] loadData(final LoadBrokerObj loadBroker)
	{
		PhotovoltaicLayoutCombination[] invVisOptions = null;

		// Either branch also stores its result in mLayoutOptions, so getLayoutOptions returns what
		// loadData last returned.
		if (loadBroker.isAutomaticLayoutMode())
		{
			invVisOptions = getAutomaticInverterVisualizationData(loadBroker.getGuiElementUUID(),
					loadBroker.getWizard());
		}
		else
			if (!loadBroker.isAutomaticLayoutMode())
			{
				invVisOptions = getManualInverterVisualizationData(loadBroker.getGuiElementUUID(),
						loadBroker.getWizard());
			}

		return invVisOptions;
	}

	public void setNumberOfModulesToWizardAndComponent(final GuiElement guiElem, final int pvModules)
	{
		// A count of 0 is ignored: neither the table property nor the adapter changes. Negative
		// counts are passed through.
		if (pvModules == 0)
			return;

		guiElem.getTableProperty("PvAreaReferenceType").setInt(0);

		this.mPhotovoltaicAdapter.setNumberOfModules(pvModules);
	}

	public int getNumberOfModulesFromWizard()
	{
		final TableProperty numberOfModulesTP = this.mPhotovoltaicAdapter.getNumberOfModules();

		if (numberOfModulesTP != null)
		{
			// The float base-unit value is truncated, e.g. 24.0 gives 24 and 23.9 gives 23; -1
			// signals that the adapter has no such property.
			return (int) numberOfModulesTP.getFloatBaseUnit();
		}

		return -1;
	}

	private PhotovoltaicLayoutCombination[] getAutomaticInverterVisualizationData(final UUID guiElemUUID,
			final TemplateWizard wizard)
	{
		this.mIsManualInverterVisualization = false;

		// Has to run before the options are read so that they come from the element's adapter, not
		// the one made by the constructor.
		setupPhotovoltaicAdapterWithContext(guiElemUUID, wizard);

		this.mLayoutOptions = this.mPhotovoltaicAdapter.getLayoutOptions();
		this.mSelectedLayoutIndex = this.mPhotovoltaicAdapter.getSelectedLayoutIndex();

		return this.mLayoutOptions;
	}

	// TODO: change return from PhotovoltaicLayoutCombination to something else, adapt usage accordingly
	private PhotovoltaicLayoutCombination[] getManualInverterVisualizationData(final UUID guiElemUUID,
			final TemplateWizard wizard)
	{
		this.mIsManualInverterVisualization = true;

		setupPhotovoltaicAdapterWithContext(guiElemUUID, wizard);

		// Throws ClassCastException if the adapter's project element is not a Photovoltaic.
		final PvGridConnectedSeries layoutSeries = ((Photovoltaic) this.mPhotovoltaicAdapter.getProjectElement())
				.getModel();
		final int numberOfLayouts = layoutSeries.getSize();

		int numberOfInverters = -1;
		int[] numberOfGeneratorFieldsPerInverter = null;
		int[] numberOfNorthSouthStringsPerGenFieldPerInverter = null;
		int[] numberOfModulesPerStringPerGenFieldPerInverter = null;
		// One combination object is shared by every layout of the series.
		final PhotovoltaicLayoutCombination invVisOption = new PhotovoltaicLayoutCombination();
		PhotovoltaicLayout[] invertersInLayout = new PhotovoltaicLayout[numberOfLayouts];
		final PvGridConnected[] layouts = layoutSeries.getLayouts();
		int generatorFieldIndex = -1;
		int numberOfGenFieldsOnInverter = -1;
		PvInverterTypeParams currentInverterTypeParams = null;
		PvGridConnectedParams currentGridConnectedParams = null;
		PvGeneratorFieldParams currentGenFieldParams = null;

		// Example: a layout with two generator fields of 3 strings × 10 modules and 2 strings × 12
		// modules gives strings [3, 2] and modules [10, 12].
		for (int layout = 0; layout < numberOfLayouts; layout++)
		{
			invertersInLayout[layout] = new PhotovoltaicLayout();
			currentInverterTypeParams = layouts[layout].getInverter().getTypeParams();
			currentGridConnectedParams = layouts[layout].getParams();
			numberOfGenFieldsOnInverter = layouts[layout].getGeneratorFieldList().size();
			// New arrays are made for each layout so that layouts don't share the same per-field
			// arrays.
			numberOfNorthSouthStringsPerGenFieldPerInverter = new int[numberOfGenFieldsOnInverter];
			numberOfModulesPerStringPerGenFieldPerInverter = new int[numberOfGenFieldsOnInverter];

			for (generatorFieldIndex = 0; generatorFieldIndex < numberOfGenFieldsOnInverter; generatorFieldIndex++)
			{
				currentGenFieldParams = layouts[layout].getGeneratorField(generatorFieldIndex).getParams();
				// The string and module counts are cast to int, which truncates any fraction.
				numberOfNorthSouthStringsPerGenFieldPerInverter[generatorFieldIndex] = (int) currentGenFieldParams
						.getNumberOfStrings();
				numberOfModulesPerStringPerGenFieldPerInverter[generatorFieldIndex] = (int) currentGenFieldParams
						.getNumberOfModulesPerString();
			}

			// Overwritten on each pass, so the combination keeps the inverter name of the last
			// layout; with zero layouts it is never set.
			invVisOption.setProducer(currentInverterTypeParams.getName());
			invertersInLayout[layout].setInverterId(currentInverterTypeParams.getId());
			invertersInLayout[layout].setInverterName(currentInverterTypeParams.getName());
			invertersInLayout[layout].setNumberOfInverters((int) currentGridConnectedParams.getNumberOfInverters());
			invertersInLayout[layout].setNumberOfStrings(numberOfNorthSouthStringsPerGenFieldPerInverter);
			invertersInLayout[layout].setNumberOfModules(numberOfModulesPerStringPerGenFieldPerInverter);
			// Hands over the same array on each pass; after the loop the combination holds it with
			// every slot filled.
			invVisOption.setLayouts(invertersInLayout);
		}

		// The manual result always has exactly one option.
		this.mLayoutOptions = new PhotovoltaicLayoutCombination[] { invVisOption };
		this.mSelectedLayoutIndex = -1; // invalid

		return this.mLayoutOptions;
	}

	// -------------- getter methods --------------------------
	public PhotovoltaicLayoutCombination[] getLayoutOptions()
	{
		return this.mLayoutOptions;
	}

	public int getSelectedLayoutIndex()
	{
		return this.mSelectedLayoutIndex;
	}

	public VariantElement getVariantElement()
	{
		return this.mVariantElement;
	}

	public boolean getIsManualInverterVisualization()
	{
		return this.mIsManualInverterVisualization;
	}

	// -------------- utility methods --------------------------
	private void setupPhotovoltaicAdapterWithContext(final UUID guiElemUUID, final TemplateWizard wizard)
	{
		this.mPhotovoltaicAdapter = wizard.getModel().getPhotovoltaicAdapterIdentifiedBy(guiElemUUID);
		this.mIsInitializedPhotovoltaicAdapterWithContext = true;
	}

}
