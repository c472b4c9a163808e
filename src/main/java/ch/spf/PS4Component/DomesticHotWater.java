/*
 * Models a domestic hot water draw point in a fluid-loop simulation. initProperties builds hourly
 * design temperatures, flow rates and withdrawal volumes for a year, or loads a profile. During a
 * run, terminateTimestep lowers the volume still to be drawn, picks the flow rate for the next
 * step and writes the outputs. computeGeneratorFlowrate then returns that rate and limits the step
 * length so a draw ends close to its volume. estimateDemand and actualise compute annual energy
 * and average daily volume for display without a simulation run. The transient arrays and profile
 * must be rebuilt through build or initProperties before either path.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.GeneratesFlow;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.ProjectElement.HotWater;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.TimePeriods;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantElementConnection;
import ch.spf.PS4Project.VariantElementPort;
import ch.spf.util.MatrixAssembler;

import com.telralix.commons.estimator.DomesticHotwater.DomesticHotwaterEstimatorFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class DomesticHotWater extends UserVariantElement implements GeneratesFlow, Serializable {

	static final String VERSION = "@(#) $Revision$";

	static final long serialVersionUID = 42;

	private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Component.DomesticHotWater");

	private DisplayProperty mWithdrawVolume;

	private DisplayProperty mCirculationEnergyDemand;

	private DisplayProperty mLoopPressureDrop;

	private DisplayProperty mHotWaterAbsences;

	/**
	 * Volume still to draw in the current hour, or in the current profile interval.
	 * terminateTimestep reduces it by flow rate times step length and refills it at each hour or
	 * profile change.
	 */
	private transient float mRemainingWithdrawVolume;

	/**
	 * Held as the result when a step has no energy demand. Deserialization leaves this transient
	 * field at 0, so initialiseSimulation sets it back to 1 before each run.
	 */
	private transient float mLastAvailability = 1f;

	/**
	 * Circulation loss as a share of pure demand, added to every withdrawal volume. It is zero
	 * when circulation is off, whether by property or by the appearance setting, so dividing by (1
	 * + ratio) later yields the pure demand again.
	 */
	private transient float mRatioCirculationLossesPureDemand;

	private transient Profile mProfile;

	private transient TimePeriods mTimePeriods;

	private transient float[] mDesignTemperature;

	/**
	 * One entry per hour of the year in cubic metres, including circulation losses. The code
	 * multiplies by 1000 wherever it reports litres.
	 */
	private transient float[] mWithdrawVolumes;

	private transient float[] mDesignFlowrates;

	/**
	 * True once setProfile has supplied a profile, so initProperties keeps it instead of building
	 * one from the catalog ids. It is reset on deserialization.
	 */
	private boolean mUseInsideProfile = false;

	public DomesticHotWater() {
		super("", "DomesticHotWater", "DomesticHotWater");

		mWithdrawVolume = new DisplayProperty("WithdrawVolume", "l/d", this);
		mWithdrawVolume.setControllable(false);
		mWithdrawVolume.setSummable(true);
		mWithdrawVolume.setTimeAverage(false);

		mDesignInletTemperature.setName("DesignTemperature");

		mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
		mLoopPressureDrop.setNonZero(true);
		mLoopPressureDrop.getFloatProperty().setPrecision(3);

		mCirculationEnergyDemand = new DisplayProperty("CirculationEnergyDemand", "Qcir", "W", this);
		mCirculationEnergyDemand.setControllable(false);
		mCirculationEnergyDemand.setTimeAverage(false);

		mHotWaterAbsences = new DisplayProperty("HotWaterAbsences", "%", this);
		mHotWaterAbsences.setInput(false);
		mHotWaterAbsences.setAnalog(false);

		mTemperature.setControllable(false);
		mDesignFlowrate.setIsVisibleInGraph(true);
		mActualInletTemperature.setIsVisibleInGraph(false);
		mDesignReturnTemperature.setIsVisibleInGraph(false);
		mActualReturnTemperature.setIsVisibleInGraph(false);

		// Sets CalculateNominalFlowrate to 1, so by default initProperties overwrites
		// NominalFlowrate with the estimator's value.
		useAutomatedNominalFlowrateCalculation();
	}

	/**
	 * Creates a DomesticHotWater component based on a given HotWater component and a DHWDemand.
	 */
	public DomesticHotWater(HotWater aHotWater, HotWaterDemand aHotWaterDemand, Variant aVariant) {
		// Runs the default constructor first so every display property exists before values are
		// copied and references are redirected to this element.
		this();
		mVariant = aVariant;
		setString("LoopDescription", aHotWater.getString("LoopDescription"));
		setBoolean("HasProfile", aHotWater.getIsProfile());
		setLong("Profile", aHotWater.getLong("Profile"));
		setLong("DayVolumeProfile", aHotWater.getLong("DayVolumeProfile"));
		setFloatBaseUnit("NominalFlowrate", aHotWater.getFloatBaseUnit("NominalFlowrate"));
		setFloatBaseUnit("Temperature", aHotWater.getFloatBaseUnit("Temperature"));
		setFloatBaseUnit("Month1", aHotWater.getFloatBaseUnit("Month1"));
		setFloatBaseUnit("Month2", aHotWater.getFloatBaseUnit("Month2"));
		setFloatBaseUnit("Month3", aHotWater.getFloatBaseUnit("Month3"));
		setFloatBaseUnit("Month4", aHotWater.getFloatBaseUnit("Month4"));
		setFloatBaseUnit("Month5", aHotWater.getFloatBaseUnit("Month5"));
		setFloatBaseUnit("Month6", aHotWater.getFloatBaseUnit("Month6"));
		setFloatBaseUnit("Month7", aHotWater.getFloatBaseUnit("Month7"));
		setFloatBaseUnit("Month8", aHotWater.getFloatBaseUnit("Month8"));
		setFloatBaseUnit("Month9", aHotWater.getFloatBaseUnit("Month9"));
		setFloatBaseUnit("Month10", aHotWater.getFloatBaseUnit("Month10"));
		setFloatBaseUnit("Month11", aHotWater.getFloatBaseUnit("Month11"));
		setFloatBaseUnit("Month12", aHotWater.getFloatBaseUnit("Month12"));
		setFloatBaseUnit("AnnuallyHotWaterDemand", aHotWater.getFloatBaseUnit("AnnuallyHotWaterDemand"));
		setBoolean("HasHotWaterCirculation", aHotWater.getBoolean("HasHotWaterCirculation"));
		setFloatBaseUnit("RatioHotWaterCirculation", aHotWater.getFloatBaseUnit("RatioHotWaterCirculation"));

		// replace port in connection
		VariantElementPort hotWaterDemandPort = null;
		for (VariantElementConnection connection : mVariant.getVariantElementConnectionList()) {
			// Only the demand element's first port is matched, and each matching end of a
			// connection is moved to this element's first port.
			hotWaterDemandPort = aHotWaterDemand.getVariantElementPortList().get(0);
			if (connection.getVariantElementPort1().equals(hotWaterDemandPort)) {
				connection.setVariantElementPort1(getVariantElementPortList().get(0));
			}
			if (connection.getVariantElementPort2().equals(hotWaterDemandPort)) {
				connection.setVariantElementPort2(getVariantElementPortList().get(0));
			}
		}

		// replace usage in UIElement
		for (Iterator<?> iterator = mVariant.getUIElementListIterator(); iterator.hasNext();) {
			// Any UI element that showed the replaced demand element now points at this element.
			UIElement uiElement = (UIElement) iterator.next();
			if (uiElement.getGuiElement().equals(aHotWaterDemand)) {
				uiElement.setGuiElement(this);
			}
		}

		// replace usage in Controller Displays
		String[] propertyNames = { "WithdrawVolume", "DesignTemperature", "LoopPressureDrop",
				"CirculationEnergyDemand", "DesignInletTemperature", "ActualInletTemperature",
				"DesignReturnTemperature", "ActualReturnTemperature", "DesignFlowrate", "EnergyDemand",
				"ReleasedEnergy", "EnergyDeficit", "Availability" };
		// A controller display is moved over only if its property name is in propertyNames. It is
		// then bound to the property of the same name on this element, and any other display keeps
		// pointing at the old element.
		for (Iterator<?> iterator = aVariant.getControllerList().iterator(); iterator.hasNext();) {
			Controller aController = (Controller) iterator.next();
			for (ControllerDisplayProperty aControllerDisplayProperty : aController.getControllerDisplayList(true)) {
				if (aControllerDisplayProperty.getDisplayProperty() != null) {
					if (aControllerDisplayProperty.getDisplayProperty().getGuiElement().equals(aHotWaterDemand)) {
						for (int i = 0; i < propertyNames.length; ++i) {
							if (aControllerDisplayProperty.getDisplayProperty().getName().equals(propertyNames[i])) {
								aControllerDisplayProperty.setDisplayProperty(getDisplayProperty(propertyNames[i]));
							}
						}
					}
				}
			}
		}
		sLogLocal.severe("Replaced HotWaterDemand '" + aHotWaterDemand.toString() + " "
				+ aHotWaterDemand.hashCode() + "' by DomesticHotWater for variant '" + mVariant.toString()
				+ "'.");
	}

	/**
	 * Copies the properties from a given DHW Demand.
	 */
	public void copyProperties(DomesticHotWater aHotWaterDemand) {
		// Copies every table property by name except Description, DomesticHotWater and
		// EstimatedHotWaterDemand. The estimate is therefore kept as it was and is refreshed later
		// by actualise.
		for (TableProperty aTableProperty : mTablePropertyList) {
			if (!aTableProperty.getName().equals("Description")
					&& !aTableProperty.getName().equals("DomesticHotWater")
					&& !aTableProperty.getName().equals("EstimatedHotWaterDemand")) {
				TableProperty dhwTableProperty = aHotWaterDemand
						.getTableProperty(aTableProperty.getName());
				TableProperty.copyValue(dhwTableProperty, aTableProperty);
			}
		}

		// Status flags are recomputed after the bulk copy, because the copied values can change
		// which flags apply.
		setStatusFlags();
	}

	/**
	 * Creates one fluid element, attaches port 0 to it and sets its calculation mode. The hourly
	 * arrays are then filled, so build also re-runs every validation in initProperties.
	 */
	public void build() throws CatalogUserException, ValidationUserException {
		build(1, false, false);

		attachPort(0, new int[] { 0 });

		mFluidElement[0].setCalculationMode(3);

		initProperties();
	}

	public void initProperties() throws ValidationUserException {
		if (getBoolean("HasHotWaterCirculation") && !AppearanceFactory.getInstance().getAppearanceCharacteristic().isCirculationHotwaterEnabled()) {
			mVariant.getSimulationWarnings().add(
					new SimulationUserWarning(
							SimulationUserWarning.WarningCode.HotWaterCirculationTurnedOff, this));
		}

		// The three hourly arrays are allocated together on first use or after deserialization,
		// since they are transient, and are reused on later calls.
		if (mDesignTemperature == null) {
			mDesignTemperature = new float[8760];
			mDesignFlowrates = new float[8760];
			mWithdrawVolumes = new float[8760];
		}

		setIsProfile(getTableProperty("HasProfile").getInt() == 1);

		if (getIsProfile()) {
			// get Profil daten
			float totAmount = getFloatBaseUnit("AnnuallyHotWaterDemand");
			// A profile handed in through setProfile is kept. Otherwise a new Profile is built
			// from the catalog fields, scaled by the annual demand.
			if (!mUseInsideProfile) {
				mProfile = new Profile(getLong("Profile.Id"),
						getString("Profile.ProfileFileName"), getLong("Profile.Checksum"),
						getInt("Profile.ProfileType"), totAmount);
			}
		} else {
			mProfile = null;
		}

		// The nominal flow rate comes from the estimator for a whole number of persons, worked out
		// from the daily demand by calculateNumberOfPerson.
		if (getInt("CalculateNominalFlowrate") == 1) {
			setFloatBaseUnit("NominalFlowrate", DomesticHotwaterEstimatorFactory.getInstance()
					.getDomesticHotWaterEstimator(PS4Gui.getEstimatorRegionType())
					.calculateDefaultNominalFlowrate(calculateNumberOfPerson()));
		}

		// Initialise Simulation Parameters
		float[] dayProfile = new float[24];
		float profilAmount = 0;
		for (int i = 0; i < 24; i++) {
			dayProfile[i] = getFloatBaseUnit("DayVolumeProfile.Hour" + (i + 1)); // fraction of 1
			profilAmount += getFloatBaseUnit("DayVolumeProfile.Hour" + (i + 1)) * 100f; // fraction of 100
		}

		// check profil summe
		if (Math.abs(profilAmount - 100) > 0.01) {
			throw new ValidationUserException(42,
					getString("DayVolumeProfile.Name"), "" + UnitModel.getInstance().formatValue(profilAmount, 2));
		}

		float designInletTemperatures = getFloatBaseUnit("Temperature");
		// The per-hour nominal value is divided by 3600000 to get the per-second rate used in
		// simulation. terminateTimestep multiplies by the same factor when it reports the rate.
		float designFlowrates = getFloatBaseUnit("NominalFlowrate") / 3600000;
		mRatioCirculationLossesPureDemand = getBoolean("HasHotWaterCirculation")
				&& AppearanceFactory.getInstance().getAppearanceCharacteristic().isCirculationHotwaterEnabled() ? getFloatBaseUnit("RatioHotWaterCirculation")
				: 0f;

		// fill the hourly values of the whole year, month by month
		int hourOfYear = 0;
		for (int month = 1; month <= 12; month++) {
			float monthAmount = getFloatBaseUnit("Month" + month);
			// Each month fills 24 * SimulationTime.DAYS_IN_MONTH[month] hours. The twelve months together must give exactly
			// 8760 hours, or the arrays overrun or end with stale entries.
			for (int hour = 1; hour <= 24 * SimulationTime.DAYS_IN_MONTH[month]; hour++) {
				mDesignTemperature[hourOfYear] = designInletTemperatures;
				mDesignFlowrates[hourOfYear] = designFlowrates;

				// Each month starts at a day boundary, so hourOfYear % 24 is the hour of the day.
				// For example, monthAmount 200 and a fraction of 0.1 give 0.02, and a circulation
				// ratio of 0.25 raises that to 0.025.
				mWithdrawVolumes[hourOfYear] = monthAmount * dayProfile[hourOfYear % 24] / 1000;
				mWithdrawVolumes[hourOfYear] += mWithdrawVolumes[hourOfYear] * mRatioCirculationLossesPureDemand;
				hourOfYear++;
			}
		}

		// Termine Warmwasser
		mTimePeriods = new TimePeriods(this, "(TimePeriods)HotWaterAbsences");
		// Hours whose start second falls in an absence period get a volume of zero. This runs
		// after circulation is added, so the circulation share is dropped too.
		for (int i = 0; i < 8760; i++) {
			if (mTimePeriods.getState(i * 3600)) {
				mWithdrawVolumes[i] = 0;
			}
		}
	}

	/**
	 * Divides daily demand by the region's demand per person and rounds up. For example, an annual
	 * demand of 36.5 gives 36.5 * 1000 / 365 = 100. With 40 per person, that is ceil(2.5) = 3
	 * persons.
	 */
	private int calculateNumberOfPerson() {
		float demandPerPerson = PS4Gui.getEstimatorRegionType().getHotWaterDemandPerPerson();
		float demand;
		if (getInt("HasProfile") == 1) {
			demand = getDailyAmountFromProfile();
		} else {
			demand = getDailyAmount();
		}
		return (int) Math.ceil(demand / demandPerPerson);
	}

	private float getDailyAmountFromProfile() {
		float annualDemand = getFloatBaseUnit("AnnuallyHotWaterDemand");
		return annualDemand * 1000f / 365f;
	}

	/**
	 * Uses the largest of the twelve month values as the daily amount, not their average.
	 */
	private float getDailyAmount() {
		float highestMonthlyDemand = 0;
		for (int i = 1; i <= 12; i++) {
			float monthlyDemand = getFloatBaseUnit("Month" + i);
			if (highestMonthlyDemand < monthlyDemand) {
				highestMonthlyDemand = monthlyDemand;
			}
		}
		return highestMonthlyDemand;
	}

	public void initialiseSimulation(boolean restartSimulation) throws SimulationUserException {
		super.initialiseSimulation(restartSimulation);

		mWithdrawVolume.setTimestepValues(restartSimulation);
		mTemperature.setTimestepValues(restartSimulation);

		// For a flow-rate profile, the first profile change after the start second is registered
		// as a step boundary, so the rate changes exactly there.
		if (mProfile != null
				&& mProfile.getProfileType().equals(Profile.ProfileType.HotwaterFlowrate)) {
			SimulationTime.registerTimestep(mProfile.getNextTimestep(SimulationTime.getSecondOfYear()));
		}

		mLastAvailability = 1f;

		// Water supply and demand are set up for the fluid elements of the first fluid loop only.
		MatrixAssembler.initializeWaterSupplyAndDemand(mFluidLoopList.get(0).getFluidElementList());
	}

	public void initialiseTimestep() {
		// With a flow-rate profile the settings from the previous step stay in place. Otherwise
		// the inlet target is this hour's design temperature, and the return is the location's
		// cold-water supply temperature for the same hour.
		if (!getIsProfile() || getIsProfile() && !mProfile.getProfileType().equals(Profile.ProfileType.HotwaterFlowrate)) {
			mInletTemperatureSetting = mDesignTemperature[SimulationTime.currentHour];
			mDesignInletSpecificEnergy = mFluid.computeSpecificEnergy(mInletTemperatureSetting);

			mReturnTemperatureSetting = mVariant.getProject().getLocation().getColdWater().getSupplyTemperature()[SimulationTime.currentHour];
			mDesignReturnSpecificEnergy = mFluid.computeSpecificEnergy(mReturnTemperatureSetting);
		}
	}

	public float computeGeneratorFlowrate(float aProgress, float anElementSpanVolumeReciprocal) {
		// Set profile
		if (getIsProfile() && mProfile.getProfileType().equals(Profile.ProfileType.HotwaterFlowrate)) {
			mNominalFlowrate = mProfile.getValue(SimulationTime.getSecondOfYear(), 0);
		} else {
			// The draw stops if the remaining volume would be used up within one second, or if no
			// rate is set. Otherwise the step is limited to the time left plus one second. For
			// example, 0.01 remaining at 0.0002 per second gives a limit of 51 seconds.
			if (mRemainingWithdrawVolume <= mNominalFlowrate * 1.0f || mNominalFlowrate <= 0) {
				mNominalFlowrate = 0;
				mRemainingWithdrawVolume = 0;
			} else {
				SimulationTime.getInstance().limitTimestep(mFluidElement[0], mRemainingWithdrawVolume / mNominalFlowrate + 1);
			}
		}

		// Any change of rate against the previous step limits the step to 10 seconds.
		if (mNominalFlowrate != mPreviousNominalFlowrate) {
			SimulationTime.getInstance().limitTimestep(mFluidElement[0], 10f);
		}

		return mNominalFlowrate;
	}

	public void terminateTimestep() {
		// Volume Withdraw
		float withdrawFlowrate = mNominalFlowrate * SimulationTime.timestep * 1000 / SimulationTime.DAYS_IN_MONTH[SimulationTime.currentMonth];

		// Report Withdraw
		mWithdrawVolume.writeValue(withdrawFlowrate / (1 + mRatioCirculationLossesPureDemand));

		// Temperatures
		FluidElement inletFluidElement = mFluidElement[0].getConnections().get(0).getSource();
		if (inletFluidElement == mFluidElement[0]) {
			mFluidElement[0].getConnections().get(0).updateEndpoints();
		}
		float newInletTemperature = inletFluidElement.getTemperature();
		mActualInletTemperatureValue = newInletTemperature;
		mActualInletTemperature.writeValue(mActualInletTemperatureValue);
		mActualReturnTemperatureValue = mReturnTemperatureSetting;
		mActualReturnTemperature.writeValue(mActualReturnTemperatureValue);
		mTemperature.writeValue(newInletTemperature);
		mDesignInletTemperature.writeValue(mInletTemperatureSetting);
		mDesignReturnTemperature.writeValue(mReturnTemperatureSetting);

		// Energy
		mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
		mActualReturnSpecificEnergy = mDesignReturnSpecificEnergy;

		// Energy is computed from the design inlet and return energies, not from the measured
		// inlet temperature, and it includes circulation.
		float energy = mNominalFlowrate
				* (mDesignInletSpecificEnergy - mDesignReturnSpecificEnergy);
		// Splits the energy into pure demand, energy / (1 + r), and circulation, energy * r / (1 +
		// r). With r = 0.25 and energy 1250, that is 1000 and 250. With r = 0, the float division
		// 1 / 0 is infinity, so circulation reports 0.
		mEnergyDemand.writeValue(energy / (1 + mRatioCirculationLossesPureDemand));
		mCirculationEnergyDemand
		.writeValue(energy / (1 + 1 / mRatioCirculationLossesPureDemand));

		// Released energy is this element's energy outflow minus that of its cold supply partner.
		mReleasedEnergy.writeValue(mFluidElement[0].getEnergyOutflow() - mFluidElement[0].getColdSupplyPartner().getEnergyOutflow());
		// The deficit compares total demand, including circulation, with the released energy and
		// is never negative.
		mEnergyDeficit.writeValue(Math.max(0, energy - mReleasedEnergy.getFloatBaseUnit()));
		mAvailability.writeValue(computeAvailability());

		// Loop attributes
		mFlowrate.writeValue(mFluidElement[0].getScaledFlowRate() * 3600000f);
		mDesignFlowrate.writeValue(mNominalFlowrate * 3600000);

		// Report Display Properties
		mRemainingWithdrawVolume -= mNominalFlowrate * SimulationTime.timestep;
		int actualTimestep = SimulationTime.getSecondOfYear();

		// Remaining Withdraw Volume
		if (getIsProfile()) {
			// Applies new Profile
			if (mProfile.doesValueChange(actualTimestep)) {
				if (mRemainingWithdrawVolume > 0.2) {
					sLogLocal.warning("Zeitschritt " + actualTimestep
							+ ": Warmwasserentnahme um: " + (mRemainingWithdrawVolume * 1000)
							+ " l verfehlt.");
				}

				int nextTimestep = mProfile.getNextTimestep(actualTimestep);
				if (!mProfile.getProfileType().equals(Profile.ProfileType.HotwaterFlowrate)) {
					mRemainingWithdrawVolume = mProfile.getValue(actualTimestep, 0)
							* (1 + mRatioCirculationLossesPureDemand);
				} else {
					// For a flow-rate profile the remaining volume is the rate held until the next
					// change. For an amount profile it is the profile value plus the circulation
					// share.
					mRemainingWithdrawVolume = mNominalFlowrate * (nextTimestep - actualTimestep);
				}
				SimulationTime.registerTimestep(nextTimestep);
			}

		} else {
			mHotWaterAbsences.writeValue(mTimePeriods.getState(actualTimestep) ? 100f : 0f);

			// New Flowrate at each beginning of hour to remove rounding errors
			if (actualTimestep % 3600 == 0) {
				if (mRemainingWithdrawVolume > 0.2) {
					sLogLocal.warning("Zeitschritt " + actualTimestep
							+ ": Warmwasserentnahme um: " + (mRemainingWithdrawVolume * 1000)
							+ " l verfehlt.");
				}
				mRemainingWithdrawVolume = mWithdrawVolumes[(SimulationTime.currentHour + 1) % 8760];
			}
		}

		// Set Flowrate
		if (getIsProfile()
				&& mProfile.getProfileType().equals(Profile.ProfileType.HotwaterFlowrate)) {
			mPreviousNominalFlowrate = mNominalFlowrate;
		} else {
			// The previous rate is recorded before the new one is chosen, which lets
			// computeGeneratorFlowrate detect the change on the next step.
			mPreviousNominalFlowrate = mNominalFlowrate;

			if (mRemainingWithdrawVolume > 0) {
				int nextTimestep = (SimulationTime.currentHour + 1) % 8760; // for the case, that after the last timestep comes the first
				// The next rate is the design rate of the next hour. It is dropped to zero under
				// the same one-second rule that computeGeneratorFlowrate uses.
				mNominalFlowrate = mDesignFlowrates[nextTimestep];
				if (mRemainingWithdrawVolume <= mNominalFlowrate * 1.0 || mNominalFlowrate <= 0) {
					mNominalFlowrate = 0;
					mRemainingWithdrawVolume = 0;
				}
			} else {
				mNominalFlowrate = 0;
			}
		}
		// The design flow rate property keeps the chosen rate for the next step, scaled back to
		// per-hour units.
		mDesignFlowrate.setFloatBaseUnit(mNominalFlowrate * 3600000);
	}

	/**
	 * Availability is 1 minus deficit over demand, clamped at 0. For example, demand 1000 and
	 * deficit 250 give 0.75. A step with no demand repeats the last computed value.
	 */
	public float computeAvailability() {
		float res;

		if (mEnergyDemand.getFloatBaseUnit() > 0) {
			res = Math.max(0,
					1 - mEnergyDeficit.getFloatBaseUnit() / mEnergyDemand.getFloatBaseUnit());
			mLastAvailability = res;
		} else {
			res = mLastAvailability;
		}
		return res;
	}

	public void terminateSimulation() {
		super.terminateSimulation();

		// Show min max
		mFlowrate.setShowMinMax(false);
		mEnergyDemand.setShowMinMax(false);
		mCirculationEnergyDemand.setShowMinMax(false);
		mReleasedEnergy.setShowMinMax(false);
		mEnergyDeficit.setShowMinMax(false);
		mWithdrawVolume.setShowMinMax(false);
		mHotWaterAbsences.setShowMinMax(false);

		// Round
		mWithdrawVolume.getMonthlyFloatBaseUnit()[0] /= 12;

		mDesignFlowrate.resetDisplayProperty();
		mActualInletTemperature.resetDisplayProperty();
		mDesignReturnTemperature.resetDisplayProperty();
		mActualReturnTemperature.resetDisplayProperty();

		// The pressure drop is divided by 100000 to fill the bar-unit property.
		mLoopPressureDrop.writeValue(mPressureDrop / 100000f);
	}

	public float[] estimateDemand(float[] supplyTemperature) {
		float energy = 0;
		float totDemand = 0;

		// Requires initProperties to have run first, because it reads mProfile and the hourly
		// arrays. It returns total energy times 1000 and the average daily volume times 1000.
		if (getTableProperty("HasProfile").getInt() == 1) {
			if (mProfile.getProfileType() != Profile.ProfileType.HotwaterFlowrate) {
				// Steps from one profile change to the next and stops when getNextTimestep returns
				// a negative value or the year ends. Each amount is weighted with the temperature
				// rise of the hour it starts in.
				for (int timestep = 0; timestep >= 0 && timestep < 8760 * 3600; timestep = mProfile
						.getNextTimestep(timestep)) {
					float demand = mProfile.getValue(timestep, 0);
					int timeAtMonth = timestep / 3600;
					energy += (mDesignTemperature[timeAtMonth] - supplyTemperature[timeAtMonth])
							* demand * 4187;
				}
				totDemand = getFloatBaseUnit("AnnuallyHotWaterDemand");
			} else {
				// Profile Type HotwaterFlowrate
				int lastTimestep = 8760 * 3600;
				// A flow-rate value is held until the next change, or until year end when -1 is
				// returned. Volume is therefore rate times duration, and the annual total is
				// written back to AnnuallyHotWaterDemand.
				for (int timestep = 0; timestep >= 0 && timestep < 8760 * 3600; timestep = lastTimestep) {
					lastTimestep = mProfile.getNextTimestep(timestep);
					if (lastTimestep == -1) {
						lastTimestep = 8760 * 3600;
					}
					float demand = mProfile.getValue(timestep, 0);
					int timeAtMonth = timestep / 3600;
					energy += (mDesignTemperature[timeAtMonth]
							- supplyTemperature[timeAtMonth]) * demand * (lastTimestep - timestep)
							* 4187;
					totDemand += demand * (lastTimestep - timestep);
				}
				setFloatBaseUnit("AnnuallyHotWaterDemand", totDemand);
			}
		} else {
			// The circulation share is removed from each hourly volume, so only pure demand counts
			// toward energy and volume.
			for (int i = 0; i < 8760; i++) {
				energy += (mDesignTemperature[i] - supplyTemperature[i])
						* (mWithdrawVolumes[i] / (1 + mRatioCirculationLossesPureDemand)) * 4187;
				totDemand += (mWithdrawVolumes[i] / (1 + mRatioCirculationLossesPureDemand));
			}
		}

		return new float[] { energy * 1000, totDemand / 365 * 1000 }; // J; l/d
	}

	public void actualise() throws ValidationUserException {
		super.actualise();

		// Schätze Energiebedarf
		float dhwDemand = 0;
		float avgWithdrawVolume = 0;
		// Any failure while building or estimating is logged, and both estimates stay at 0.
		// getTablePropertiesToHide then hides them.
		try {
			PS4Gui.getProject().getLocation().getColdWater().build();
			build();
			float[] demandTemp = estimateDemand(PS4Gui.getProject().getLocation().getColdWater().getSupplyTemperature());
			dhwDemand = demandTemp[0];
			avgWithdrawVolume = demandTemp[1];
		} catch (Exception e) {
			sLogLocal.info("Warmwasserbedarf konnte nicht abgeschätzt werden: "
					+ Swinger.getStackTraceString(e));
		}
		getTableProperty("EstimatedHotWaterDemand").setFloatBaseUnit(dhwDemand);
		getTableProperty("AverageWithdrawVolume").setFloatBaseUnit(avgWithdrawVolume);
	}

	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		List<TableProperty> propertiesToHide = super.getTablePropertiesToHide();
		propertiesToHide.add(getTableProperty("DomesticHotWater"));
		propertiesToHide.add(getTableProperty("DomesticHotWater.SpfNr"));
		propertiesToHide.add(getTableProperty("DomesticHotWater.Layout.SpfNr"));
		propertiesToHide.add(getTableProperty("DayVolumeProfile.SpfNr"));
		propertiesToHide.add(getTableProperty("Profile.SpfNr"));
		propertiesToHide.add(getTableProperty("Profile.ProfileType"));
		propertiesToHide.add(getTableProperty("Profile.ProfileFileName"));
		propertiesToHide.add(getTableProperty("(TimePeriods)HotWaterAbsences.SpfNr"));

		// When the profile feature is disabled, the profile inputs are hidden. Otherwise, either
		// the profile fields or the monthly and daily-profile fields are hidden, depending on
		// HasProfile.
		if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isProfileHotwaterEnabled()) {
			propertiesToHide.add(getTableProperty("HasProfile"));
			propertiesToHide.add(getTableProperty("Profile"));
			propertiesToHide.add(getTableProperty("AnnuallyHotWaterDemand"));
		} else {
			if (getTableProperty("HasProfile").getInt() == 1) {
				propertiesToHide.add(getTableProperty("DomesticHotWater"));
				propertiesToHide.add(getTableProperty("DayVolumeProfile"));
				propertiesToHide.add(getTableProperty("Month1"));
				propertiesToHide.add(getTableProperty("Month2"));
				propertiesToHide.add(getTableProperty("Month3"));
				propertiesToHide.add(getTableProperty("Month4"));
				propertiesToHide.add(getTableProperty("Month5"));
				propertiesToHide.add(getTableProperty("Month6"));
				propertiesToHide.add(getTableProperty("Month7"));
				propertiesToHide.add(getTableProperty("Month8"));
				propertiesToHide.add(getTableProperty("Month9"));
				propertiesToHide.add(getTableProperty("Month10"));
				propertiesToHide.add(getTableProperty("Month11"));
				propertiesToHide.add(getTableProperty("Month12"));
				propertiesToHide.add(getTableProperty("(TimePeriods)HotWaterAbsences"));
			} else {
				propertiesToHide.add(getTableProperty("Profile"));
				propertiesToHide.add(getTableProperty("AnnuallyHotWaterDemand"));
			}
		}

		if (getInt("CalculateNominalFlowrate") == 1) {
			propertiesToHide.add(getTableProperty("NominalFlowrate"));
		}

		if (getInt("HasHotWaterCirculation") == 0) {
			propertiesToHide.add(getTableProperty("RatioHotWaterCirculation"));
		}

		// hide estimated values
		TableProperty dhwEstimate = getTableProperty("EstimatedHotWaterDemand");
		if (dhwEstimate.getFloatBaseUnit() == 0) {
			propertiesToHide.add(dhwEstimate);
		}
		TableProperty avgWithdrawVolume = getTableProperty("AverageWithdrawVolume");
		if (avgWithdrawVolume.getFloatBaseUnit() == 0) {
			propertiesToHide.add(avgWithdrawVolume);
		}

		return propertiesToHide;
	}

	public String getCatalogFilterStatement(String aFilterName) {
		String res = "";

		// Only the filter named Profile gets a statement: amount profiles OR flow-rate profiles,
		// and only while the element uses a profile.
		if (aFilterName.equalsIgnoreCase("Profile")) {
			if (getIsProfile()) {
				res = Profile.getCatalogFilter(Profile.ProfileType.HotwaterAmount);
				res += " OR " + Profile.getCatalogFilter(Profile.ProfileType.HotwaterFlowrate);
			} else {
				res = "";
			}
		}

		return res;
	}

	private void readObject(ObjectInputStream anObjectInputStream) throws IOException,
			ClassNotFoundException {
		// Transient fields are not restored, so the arrays and profile are rebuilt by the next
		// initProperties. A missing absences property is recreated, and its unit is set back to
		// percent.
		anObjectInputStream.defaultReadObject();
		if (mHotWaterAbsences == null) {
			mHotWaterAbsences = new DisplayProperty("HotWaterAbsences", "%", this);
			mHotWaterAbsences.setInput(false);
			mHotWaterAbsences.setAnalog(false);
		}

		// reset unit to percent
		mHotWaterAbsences.getFloatProperty().setUnit("%",
				mHotWaterAbsences.getFloatProperty().getScale());
		
		// A profile set through setProfile is not kept across serialization, so the catalog
		// profile is used again afterwards.
		mUseInsideProfile = false;
	}

	public void useAutomatedNominalFlowrateCalculation() {
		setInt("CalculateNominalFlowrate", 1);
	}
	
	/**
	 * Collect profile data. Needed for Selection at analysis.
	 */
	@Override
	public List<LabelData> collectAnalyseSimulationData(int aNumber) {
		List<LabelData> reportLabelDataList = new ArrayList<LabelData>();

		reportLabelDataList.add(new LabelData(10,
				10, mTemperature,
				aNumber));
		reportLabelDataList.add(new LabelData(10,
				10 + LabelData.PREFERRED_ROW_HEIGHT, mWithdrawVolume,
				aNumber));

		return reportLabelDataList;
	}
	
	@Override
	public boolean isUsableWithCurrentVersion() {
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isDomesticWaterEnabled();
	}
	
	/**
	 * Stores the profile and turns HasProfile on. Later initProperties calls use this profile
	 * instead of loading one from the catalog ids.
	 */
	public void setProfile(Profile aProfile) throws ValidationUserException {
		mProfile = aProfile;
		mUseInsideProfile = true;
		
		setBoolean("HasProfile", true); // activate profile
	}

	/**
	 * @return the profile the element simulates with (set through setProfile or built from the
	 *         catalog by initProperties), null before either
	 */
	public Profile getProfile() {
		return mProfile;
	}
}
