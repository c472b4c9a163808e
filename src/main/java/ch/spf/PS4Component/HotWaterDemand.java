/*
 * Models a hot water tap load that draws the project's hot water volumes from one fluid port and
 * records demand, supply and deficit per time step. build() must run first: it caches the
 * project's hot water and cold water data and creates the port. Each step, initialiseTimestep
 * fixes the set temperatures during warm-up, computeGeneratorFlowrate hands the flow to the solver
 * and limits the step length, and terminateTimestep writes results and loads the next volume and
 * flowrate. A remaining-volume counter carries the withdrawal from one step into the next. The
 * demand is split into a pure share and a circulation share by the hot water circulation ratio.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.GeneratesFlow;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.HotWater;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * <p>
 * The hot water demand component; the demand itself is described by the
 * project's <code>HotWater</code> element.
 * </p>
 */

public class HotWaterDemand extends UserVariantElement implements GeneratesFlow, Serializable {
	static final long serialVersionUID = 42L;
	static final String VERSION = "@(#) $Revision$";

	private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Component.HotWaterDemand");

	private DisplayProperty mWithdrawVolume, mLoopPressureDrop, mCirculationEnergyDemand;

	/**
	 * Transient, so they are not serialized; build() fills mHotWater and mColdWater again, and
	 * methods that may run before build() load mHotWater themselves when it is null.
	 */
	private transient HotWater mHotWater;
	private transient ColdWater mColdWater;
	private transient float mNextTimetep, mLastAvailability;
	/**
	 * The remaining volume counts down what is still to be drawn in the current hour or profile
	 * event. The ratio splits total demand into a pure and a circulation share.
	 */
	private transient float mRemainingWithdrawVolume, mRatioCirculationLossesPureDemand;

	/**
	 * <p>
	 * Configures name, units and other characteristics of the
	 * <code>HotWaterDemand</code>'s display properties.
	 * </p>
	 */

	public HotWaterDemand() {
		super("", "", "HotWaterDemand");

		// Starts at full availability, so steps without demand report 1 until a step with demand
		// sets another value.
		mLastAvailability = 1.0f;
		mNextTimetep = 0;

		mWithdrawVolume = new DisplayProperty("WithdrawVolume", "l/d", this);
		mWithdrawVolume.setControllable(false);
		mWithdrawVolume.setSummable(true);
		mWithdrawVolume.setTimeAverage(false);

		// Renames the inherited design inlet temperature display property.
		mDesignInletTemperature.setName("DesignTemperature");

		mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
		mLoopPressureDrop.setNonZero(true);
		mLoopPressureDrop.getFloatProperty().setPrecision(3);

		mCirculationEnergyDemand = new DisplayProperty("CirculationEnergyDemand", "Qcir", "W", this);
		mCirculationEnergyDemand.setControllable(false);
		mCirculationEnergyDemand.setTimeAverage(false);

		mTemperature.setControllable(false);

		mDesignFlowrate.setIsVisibleInGraph(true);
		mActualInletTemperature.setIsVisibleInGraph(false);
		mDesignReturnTemperature.setIsVisibleInGraph(false);
		mActualReturnTemperature.setIsVisibleInGraph(false);
	}

	@Override
	public String getCatalogVariable() {
		return "HotWater";
	}

	@Override
	public ProjectElement getCatalogTrunk() {
		// Looks for the hot water element in the variant's project first, then in the GUI's open
		// project, and as a last resort returns a new HotWater with no owner.
		if ((mVariant != null) && (mVariant.getProject() != null))
			return mVariant.getProject().getUsers().getHotWater();
		else if (PS4Gui.getProject() != null)
			return PS4Gui.getProject().getUsers().getHotWater();
		else
			return new HotWater(null);
	}

	@Override
	public ElementGui createGuiWrapper() throws ValidationUserException {
		// Always use the table properties of the project's HotWater:
		mTablePropertyTreeSet = mVariant.getProject().getUsers().getHotWater().getTablePropertyTreeSet();
		return super.createGuiWrapper();
	}

	/**
	 * <p>
	 * Builds the <code>HotWaterDemand</code> component with one port and looks
	 * up the hot water and cold water data of the project.
	 * </p>
	 */

	@Override
	public void build() {
		// One fluid element, and port 0 is attached to fluid element 0; mFluidElement[0] is used
		// throughout the time step methods.
		build(1, false, false);
		attachPort(0, new int[] { 0 });

		mHotWater = mVariant.getProject().getUsers().getHotWater();
		mColdWater = mVariant.getProject().getLocation().getColdWater();

		mFluidElement[0].setCalculationMode(3);

		// Cached here because terminateTimestep divides by both 1 + ratio and 1 + 1/ratio on every
		// step.
		mRatioCirculationLossesPureDemand = mHotWater.getRatioCirculationLossesPureDemand();
		mLastAvailability = 1.0f;

		// Adds a simulation warning, without stopping the build, when the project asks for
		// circulation but the current appearance has circulation turned off.
		if (mHotWater.getBoolean("HasHotWaterCirculation")
				&& !AppearanceFactory.getInstance().getAppearanceCharacteristic().isCirculationHotwaterEnabled()) {
			mVariant.getSimulationWarnings().add(new SimulationUserWarning(
					SimulationUserWarning.WarningCode.HotWaterCirculationTurnedOff, this));
		}
	}

	/**
	 * <p>
	 * During warm-up, takes the design and return temperatures of the current
	 * hour and computes their specific energies.
	 * </p>
	 */

	@Override
	public void initialiseTimestep() {
		// Only warm-up steps set the temperatures and specific energies; after that, every step
		// keeps the values from the last warm-up step.
		if (SimulationTime.isWarmupStep) {
			mInletTemperatureSetting = mHotWater.getDesignTemperature()[SimulationTime.currentHour];
			mDesignInletSpecificEnergy = mFluid.computeSpecificEnergy(mInletTemperatureSetting);
			mReturnTemperatureSetting = mColdWater.getSupplyTemperature()[SimulationTime.currentHour];
			mDesignReturnSpecificEnergy = mFluid.computeSpecificEnergy(mReturnTemperatureSetting);
		}
	}

	/**
	 * <p>
	 * Returns the nominal flowrate while water remains to be withdrawn, else 0.
	 * </p>
	 */

	@Override
	public float computeGeneratorFlowrate(float t, float f) {

		// Limit the time step to the time needed to withdraw the remaining volume
		if ((mRemainingWithdrawVolume > mNominalFlowrate) && (mNominalFlowrate > 0))
			SimulationTime.getInstance().limitTimestep(mFluidElement[0],
					mRemainingWithdrawVolume / mNominalFlowrate + 1);
		else
			mNominalFlowrate = 0;

		// Example: remaining 0.01 and nominal 0.001 allow a step of at most 0.01/0.001 + 1 = 11.
		// If remaining is 0.0005, it is not above the nominal 0.001, so the flowrate is set to 0
		// and the rest is not drawn.
		return mNominalFlowrate;
	}

	/**
	 * <p>
	 * Writes the values of the time step to the <code>HotWaterDemand</code>'s
	 * display properties and prepares the withdrawal of the next time step.
	 * </p>
	 */

	@Override
	public void terminateTimestep() {

		// Withdrawn volume of the step, multiplied by 1000 and divided by the days of the current
		// month. Dividing by 1 + ratio keeps only the pure share: with ratio 0.25, a volume of
		// 1.25 is written as 1.0.
		float withdrawVolume = mNominalFlowrate * SimulationTime.timestep * 1000.0f
				/ SimulationTime.DAYS_IN_MONTH[SimulationTime.currentMonth];
		mWithdrawVolume.writeValue(withdrawVolume / (1 + mRatioCirculationLossesPureDemand));

		mActualInletTemperatureValue = mFluidElement[0].computeMixedTemperature();
		mActualInletTemperature.writeValue(mActualInletTemperatureValue);
		// The return side is not simulated: its actual temperature is taken from the setting, and
		// its specific energy equals the design value.
		mActualReturnTemperatureValue = mReturnTemperatureSetting;
		mActualReturnTemperature.writeValue(mActualReturnTemperatureValue);

		mTemperature.writeValue(mFluidElement[0].temperature);

		mDesignInletTemperature.writeValue(mInletTemperatureSetting);
		mDesignReturnTemperature.writeValue(mReturnTemperatureSetting);

		mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
		mActualReturnSpecificEnergy = mDesignReturnSpecificEnergy;

		// Total demand, circulation included, from the nominal flowrate and the design specific
		// energy difference.
		float energyDemand = mNominalFlowrate * (mDesignInletSpecificEnergy - mDesignReturnSpecificEnergy);

		// The two shares add up to the total. With ratio 0.25 and a total of 1000, the pure demand
		// is 1000/1.25 = 800 and circulation is 1000/(1 + 4) = 200.
		mEnergyDemand.writeValue(energyDemand / (1 + mRatioCirculationLossesPureDemand));
		mCirculationEnergyDemand.writeValue(energyDemand / (1 + 1 / mRatioCirculationLossesPureDemand));
		// Released energy uses the actual flow and the actual mixed inlet temperature, so a colder
		// supply gives less than the demand.
		mReleasedEnergy.writeValue(mFluidElement[0].getFlowRate() * (mActualInletSpecificEnergy - mActualReturnSpecificEnergy));
		// The deficit is measured against the total demand and clamped at 0, so an oversupply
		// gives no negative deficit.
		mEnergyDeficit.writeValue(Math.max(0.0f, energyDemand - mReleasedEnergy.getFloatBaseUnit()));
		// Must follow the writes of demand and deficit, because computeAvailability reads the
		// values just written.
		mAvailability.writeValue(computeAvailability());

		mFlowrate.writeValue(mFluidElement[0].getScaledFlowRate() * 3.6E06f);
		mDesignFlowrate.writeValue(mNominalFlowrate * 3.6E06f);

		// Schedule next time step
		mRemainingWithdrawVolume -= mNominalFlowrate * SimulationTime.timestep;

		// Warnung: Achtung, Warmwasserentnahme träfft nicht genau
		int second = SimulationTime.getSecondOfYear();
		// In profile mode the volume is reloaded only when the profile value changes at this
		// second, and the next profile event is registered as a time step. Otherwise it is
		// reloaded at each full hour from the next hour's entry; index 8759 wraps to 0. Before
		// either reload, a remaining volume above 0.2 is logged as missed and then dropped.
		if (mHotWater.getIsProfile()) {
			if (mHotWater.doesProfileValueChange(second)) {
				if (mRemainingWithdrawVolume > 0.200000)
					sLogLocal.warning(
							"Zeitschritt " + second + ": Warmwasserentnahme um: " + mRemainingWithdrawVolume * 1000.0f
									+ " l verfehlt.");

				int nextEvent = mHotWater.getProfileNextTimeStep(second);
				mRemainingWithdrawVolume = mHotWater.getProfileWithdrawVolume(second);
				SimulationTime.registerTimestep(nextEvent);
			}

		} else {
			if (second % 3600 == 0) {
				if (mRemainingWithdrawVolume > 0.200000)
					sLogLocal.warning(
							"Zeitschritt " + second + ": Warmwasserentnahme um: " + mRemainingWithdrawVolume * 1000.0f
									+ " l verfehlt.");

				mRemainingWithdrawVolume = mHotWater.getWithdrawVolume()[(SimulationTime.currentHour + 1)
				                                                         % 8760];
			}
		}

		// The next hour's design flowrate is used only while volume remains; with no volume left
		// the flowrate is 0.
		if (mRemainingWithdrawVolume > 0)
			mNominalFlowrate = mHotWater.getDesignFlowrate()[(SimulationTime.currentHour + 1)
			                                                 % 8760];
		else
			mNominalFlowrate = 0;
		// Sets the design flowrate property to the next step's value directly instead of writing
		// it as a result value.
		mDesignFlowrate.setFloatBaseUnit(mNominalFlowrate * 3.6E06f);
	}

	/**
	 * <p>
	 * Computes the share of the energy demand that has been supplied; in case the
	 * <code>HotWaterDemand</code> is not demanding any, the last value of
	 * availability is returned.
	 * </p>
	 * 
	 * @return 0 <= availability
	 */

	@Override
	public float computeAvailability() {
		float availability;

		// Example: deficit 200 against demand 1000 gives 1 - 0.2 = 0.8, stored as the last
		// availability. A deficit above the demand is clamped to 0.
		if (mEnergyDemand.getFloatBaseUnit() > 0) {
			availability = Math.max(0, 1 - mEnergyDeficit.getFloatBaseUnit() / mEnergyDemand.getFloatBaseUnit());
			mLastAvailability = availability;

		} else {
			availability = mLastAvailability;
		}

		return availability;
	}

	@Override
	public void terminateSimulation() {
		super.terminateSimulation();

		// Disable min/max display
		mFlowrate.setShowMinMax(false);
		mEnergyDemand.setShowMinMax(false);
		mCirculationEnergyDemand.setShowMinMax(false);
		mReleasedEnergy.setShowMinMax(false);
		mEnergyDeficit.setShowMinMax(false);

		// Divides entry 0 of the monthly values by 12, turning a sum over twelve months into a
		// mean. Each call divides again.
		mWithdrawVolume.setShowMinMax(false);
		// Annual Hot Water Demand instead of annual sum
		mWithdrawVolume.getMonthlyFloatBaseUnit()[0] /= 12;

		mDesignFlowrate.resetDisplayProperty();
		mActualInletTemperature.resetDisplayProperty();
		mDesignReturnTemperature.resetDisplayProperty();
		mActualReturnTemperature.resetDisplayProperty();

		// Pressure drop divided by 100000 to match the bar unit of the property.
		mLoopPressureDrop.writeValue(mPressureDrop / 100000.0f);
	}

	@Override
	public void actualise() throws ValidationUserException {
		super.actualise();

		if (mVariant != null) {
			if (mHotWater == null)
				mHotWater = mVariant.getProject().getUsers().getHotWater();

			// Set estimated demand
			float estimatedDemand = 0;
			// Builds presence, cold water and hot water of the GUI's open project, which may
			// differ from the variant's project, before estimating. On any exception the error is
			// logged and an estimate of 0 is still written.
			try {
				PS4Gui.getProject().getUsers().getPresence().build();
				PS4Gui.getProject().getLocation().getColdWater().build();
				PS4Gui.getProject().getUsers().getHotWater().build();

				estimatedDemand = mHotWater
				.estimateEnergyDemand(PS4Gui.getProject().getLocation().getColdWater().getSupplyTemperature());
			} catch (Exception e) {
				sLog.severe("Warmwasserbedarf konnte nicht abgeschätzt werden: " + Swinger.getStackTraceString(e));
			}
			mHotWater.getTableProperty("EstimatedHotWaterDemand").setFloatBaseUnit(estimatedDemand);
		}

	}

	/**
	 * <p>
	 * Method to dispatch hidden TableProperties corresponding to the
	 * ElementVariant.
	 * </p>
	 * 
	 * @return List of hidden TableProperties
	 */

	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		if (mHotWater == null)
			mHotWater = mVariant.getProject().getUsers().getHotWater();

		// The profile mode hides the hourly and monthly inputs; the other mode hides the profile
		// inputs. The circulation ratio is hidden when circulation is off.
		List<TableProperty> tpList = super.getTablePropertiesToHide();
		tpList.add(mHotWater.getTableProperty("IsEnabled"));

		if (mHotWater.getIsProfile()) {
			tpList.add(mHotWater.getTableProperty("HotWater"));
			tpList.add(mHotWater.getTableProperty("DayVolumeProfile"));
			tpList.add(mHotWater.getTableProperty("ProfileFileName"));
			tpList.add(mHotWater.getTableProperty("NominalFlowrate"));
			tpList.add(mHotWater.getTableProperty("Temperature"));
			tpList.add(mHotWater.getTableProperty("Month1"));
			tpList.add(mHotWater.getTableProperty("Month2"));
			tpList.add(mHotWater.getTableProperty("Month3"));
			tpList.add(mHotWater.getTableProperty("Month4"));
			tpList.add(mHotWater.getTableProperty("Month5"));
			tpList.add(mHotWater.getTableProperty("Month6"));
			tpList.add(mHotWater.getTableProperty("Month7"));
			tpList.add(mHotWater.getTableProperty("Month8"));
			tpList.add(mHotWater.getTableProperty("Month9"));
			tpList.add(mHotWater.getTableProperty("Month10"));
			tpList.add(mHotWater.getTableProperty("Month11"));
			tpList.add(mHotWater.getTableProperty("Month12"));
		} else {
			tpList.add(mHotWater.getTableProperty("Profile"));
			tpList.add(mHotWater.getTableProperty("Profile.SpfNr"));
			tpList.add(mHotWater.getTableProperty("Profile.ProfileType"));
			tpList.add(mHotWater.getTableProperty("Profile.ProfileFileName"));
			tpList.add(mHotWater.getTableProperty("AnnuallyHotWaterDemand"));
		}

		// Circulation:
		if (mHotWater.getInt("HasHotWaterCirculation") == 0) {
			tpList.add(mHotWater.getTableProperty("RatioHotWaterCirculation"));
		}
		return tpList;
	}

	public HotWater getHotwater() {
		return mHotWater;
	}

	/**
	 * Deserialization skips this class's constructor, so transient fields start at 0 or null
	 * until build() sets them again.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();

		// Keep only one DesignFlowrate display property
		if (mDesignFlowrate != null) {
			mDesignFlowrate = mDesignFlowrate;
			mDesignInletTemperature.setName("DesignTemperature");
			// Iterates over a copy so that removing from mDisplayPropertyList does not break the
			// loop. Every DesignFlowrate entry, compared ignoring case, that is not
			// mDesignFlowrate is removed.
			if (mDisplayPropertyList != null) {
				ArrayList<DisplayProperty> dpList = new ArrayList<DisplayProperty>(mDisplayPropertyList);
				for (DisplayProperty dp : dpList)
					if (dp.getName().equalsIgnoreCase("DesignFlowrate") && (dp != mDesignFlowrate))
						mDisplayPropertyList.remove(dp);
			}
		}

		if (mTemperature != null)
			mTemperature.setControllable(false);

		// When a field is absent from the stream, the display property is created with the same
		// settings as in the constructor.
		if (mCirculationEnergyDemand == null) {
			mCirculationEnergyDemand = new DisplayProperty("CirculationEnergyDemand", "Qcir", "W", this);
			mCirculationEnergyDemand.setControllable(false);
			mCirculationEnergyDemand.setTimeAverage(false);
		}

		if (mLoopPressureDrop == null) {
			mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
			mLoopPressureDrop.setNonZero(true);
			mLoopPressureDrop.getFloatProperty().setPrecision(3);
		}

		// Resets the unit to l/d and keeps the stored scale.
		if (mWithdrawVolume != null)
			mWithdrawVolume.getFloatProperty().setUnit("l/d", mWithdrawVolume.getFloatProperty().getScale());

		mFlowrate.setInput(true);

		mDesignFlowrate.setIsVisibleInGraph(true);
		mActualInletTemperature.setIsVisibleInGraph(false);
		mDesignReturnTemperature.setIsVisibleInGraph(false);
		mActualReturnTemperature.setIsVisibleInGraph(false);

	}

	@Override
	public boolean isUsableWithCurrentVersion() {
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isDomesticWaterEnabled();
	}

}
