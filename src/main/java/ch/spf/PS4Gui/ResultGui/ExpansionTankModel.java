/*
 * Sizes an expansion vessel for the solar fluid loop attached to one pump. The constructor finds
 * the PumpController that displays that pump. If isValid accepts the pump's first fluid loop, it
 * builds the TableProperty inputs and results and fills the ones taken from the loop: summed
 * collector volume, the controller's maximum collector temperature, table lookups of expansion
 * percentage and evaporation pressure, and the fluid's domain volume. calculateResults re-reads
 * those values, then derives in turn the minimum operating pressure, final pressure, installation
 * volume, nominal volume and filling pressure, throwing ValidationUserException when an input or
 * result is out of range. readObject rebuilds the property objects after deserialization from
 * their stored values.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Controller.PumpController;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.fluid.FluidElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ExpansionTankModel implements Serializable {
	/**
	 * A fixed ID keeps Java serialization from computing one from the class shape, so stored
	 * models still load after compatible changes.
	 */
	static final long serialVersionUID = 42;

	/** Temperaturen für Ausdehnungstabelle */
	private float[] temp = new float[] {0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 105, 110, 120, 130, 140, 150, 160};	

	/** Ausdehnungstabelle Wasser */
	private float[] expansion0 = new float[]{0.00f, 0.00f, 0.13f, 0.37f, 0.72f, 1.15f, 1.66f, 2.24f, 2.88f, 3.58f, 4.34f, 4.74f, 5.15f, 6.03f, 6.96f, 7.96f, 9.03f, 10.2f};

	/** Verdampfungstabelle Wasser */
	private float[] evaporation0 = new float[]{0.00f, -0.99f, -0.98f, -0.96f, -0.93f, -0.88f, -0.80f, -0.69f, -0.53f, -0.30f, 0.01f, 0.21f, 0.43f, 0.98f, 1.70f, 2.61f, 3.76f, 5.18f};

	/** Ausdehnungstabelle 20% */
	private float[] expansion20 = new float[]{0.07f, 0.26f, 0.54f, 0.90f, 1.33f, 1.83f, 2.37f, 2.95f, 3.57f, 4.23f, 4.92f, 5.23f, 5.64f, 6.4f, 7.19f, 8.02f, 8.89f, 9.79f};

	/** Verdampfungstabelle 20% */
	private float[] evaporation20 = new float[]{0.00f, 0.00f, 0.00f, 0.00f, 0.00f, -0.90f, -0.80f, -0.70f, -0.60f, -0.40f, -0.10f, 0.10f, 0.33f, 0.85f, 1.52f, 2.38f, 3.47f, 4.38f};

	/** Ausdehnungstabelle 33% */
	private float[] expansion33 = new float[]{0.35f, 0.66f, 1.04f, 1.49f, 1.99f, 2.53f, 3.11f, 3.71f, 4.35f, 5.01f, 5.68f, 6.00f, 6.39f, 7.11f, 7.85f, 8.62f, 9.41f, 10.2f};

	/** Verdampfungstabelle 33% */
	private float[] evaporation33 = new float[]{0.00f, 0.00f, 0.00f, 0.00f, 0.00f, -0.90f, -0.80f, -0.70f, -0.60f, -0.40f, -0.10f, 0.10f, 0.23f, 0.70f, 1.33f, 2.13f, 3.15f, 4.41f};

	/**
	 * These five are overwritten by every calculateValuesFromVariant call, so values edited
	 * through their getters are replaced at the next calculateResults.
	 */
	private TableProperty collectorVolume;
	private TableProperty maxCollectorTemp;
	private TableProperty expansionPercentage;
	private TableProperty evaporationPressure;
	private TableProperty volumeFluidLoop;
	/**
	 * staticPressure and differenceAtPump get defaults from the pump position in
	 * createUserDataAndResults; valvePressure and otherVolumes keep their constructor defaults
	 * until changed through their getters.
	 */
	private TableProperty staticPressure;
	/**
	 * This is the pump's own property object, not one created here, and readObject does not
	 * rebuild it.
	 */
	private TableProperty pumpPosition;
	private TableProperty differenceAtPump;
	private TableProperty valvePressure;
	private TableProperty otherVolumes;
	/**
	 * Written only by calculateResults; each stays at its default until a run gets past the checks
	 * before it.
	 */
	private TableProperty nominalVolume;
	private TableProperty minOperatingPressure;
	private TableProperty finalPressure;
	private TableProperty installationVolume;
	private TableProperty fillingPressure;

	private Pump mPump = null;
	private Variant mVariant = null;
	/**
	 * Set to the last PumpController in the variant whose display list shows mPump; stays null
	 * when none does, which makes isValid return false.
	 */
	private PumpController mController = null;
	// Wird von getFluidLoopList erzeugt
	private FluidLoop mFluidLoop = null;

	public ExpansionTankModel(Pump aPump)
	{
		mPump = aPump;
		// Any exception during the search is swallowed, keeping whatever variant and controller
		// were found before the failure.
		try {
			mVariant = aPump.getVariant();

			// Every controller is scanned; a later match overwrites an earlier one.
			for (Controller tmpController : mVariant.getControllerList()) {
				if (tmpController instanceof PumpController) {
					for (Iterator i = ((PumpController)tmpController).getControllerDisplayList().iterator(); i.hasNext(); )
					{
						ControllerDisplayProperty tmpProperty = (ControllerDisplayProperty) i.next();
						if ((tmpProperty.getDisplayProperty() != null) &&
							(tmpProperty.getDisplayProperty().getGuiElement().equals(mPump) ) )
							mController = (PumpController)tmpController;
					}
				}
			}
		} catch(Exception e) {
			// nothing
		}
		// Properties are created only for a valid loop; for an invalid one every TableProperty
		// field and getter stays null, so callers must check isValid before using them.
		if (isValid()) {
			createUserDataAndResults();
			calculateValuesFromVariant();
		}
	}

	/**
	 * Besides checking, this assigns mFluidLoop from the pump's first fluid loop, so it must run
	 * before anything reads mFluidLoop.
	 */
	public boolean isValid() {
		List l = mPump.getFluidLoopList();
		if (!l.isEmpty())
			mFluidLoop = (FluidLoop) l.get(0);
		if((mVariant == null) || (mPump == null) || (mController == null) || (mFluidLoop == null) )
			return false;
		int collectorCount = 0;
		int pumpCount = 0;
		for (Iterator it = mFluidLoop.getVariantElementList().iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof Collector)
				collectorCount++;
			else if (obj instanceof Pump)
				pumpCount++;
		}
		// The loop needs at least one collector and at most one pump; a loop with no pump passes.
		if((collectorCount < 1)||(pumpCount > 1))
			return false;

		// The first fluid element must carry a fluid, because concentration, SpfNr and domain
		// volume are all read from it.
		if((mFluidLoop.getFluidElementList() == null) ||
			mFluidLoop.getFluidElementList().isEmpty() ||
			( ((FluidElement)mFluidLoop.getFluidElementList().get(0)).getFluid()== null))
			return false;
		return true;
	}

	private void calculateValuesFromVariant()
	{
		float tmpVolume = 0;
		for (Iterator i = mFluidLoop.getVariantElementList().iterator(); i.hasNext();) {
			Object tmpObj = i.next();
			if (tmpObj instanceof Collector)
				tmpVolume += ((Collector)tmpObj).getVolume();
		}
		// Collector volumes are summed and multiplied by 1000 before storing; volumes 0.002 and
		// 0.003 store 5.
		collectorVolume.setFloatBaseUnit( tmpVolume * 1000);

		maxCollectorTemp.setFloatBaseUnit( mController.getFloatBaseUnit("MaxTemperatureCollector"));

		if ((mFluidLoop.getFluidElementList() != null) && (!mFluidLoop.getFluidElementList().isEmpty()) &&
			(((FluidElement)mFluidLoop.getFluidElementList().get(0)).getFluid() != null)) {
			// Concentration is scaled by 100 to compare with the 32 threshold in the lookups; 0.4
			// becomes 40 and selects the 33% tables.
			float mixtureConc = 100 * ((FluidElement)mFluidLoop.getFluidElementList().get(0)).getFluid().getFloatBaseUnit("Concentration");
			float maxTemperature = maxCollectorTemp.getFloatBaseUnit();
			expansionPercentage.setFloatBaseUnit(calculateExpansionPerc(maxTemperature, mixtureConc));
			evaporationPressure.setFloatBaseUnit(calculateEvaporationPressure(maxTemperature, mixtureConc));
		}

		if ((mFluidLoop.getFluidElementList() != null) && (!mFluidLoop.getFluidElementList().isEmpty()) &&
		(((FluidElement)mFluidLoop.getFluidElementList().get(0)).getFluid() != null)) {
			// A failing actualise is ignored and DomainVolume is read as it stands.
			try {
				((FluidElement)mFluidLoop.getFluidElementList().get(0)).getFluid().actualise();
			} catch(Exception e) {
				// nothing
			}
			float domainVolume = ((FluidElement)mFluidLoop.getFluidElementList().get(0)).getFluid().getFloatBaseUnit( "DomainVolume");
			volumeFluidLoop.setFloatBaseUnit(domainVolume);
		}
	}

	private void createUserDataAndResults()
	{
		collectorVolume = new TableProperty("", "XT_CollectorVolume", TableProperty.FLOAT, "", "0", 0, 1000000, "l", 0, 0);
		maxCollectorTemp = new TableProperty("", "XT_MaxCollectorTemp", TableProperty.FLOAT, "", "120", -100, 1000, "\u00b0C", 0, 0);
		// The defaults 6.39 and 0.23 match the 110 °C row of the 33% expansion and evaporation
		// tables.
		expansionPercentage = new TableProperty("", "XT_ExpansionPercentage", TableProperty.FLOAT, "", "6.39", 0, 100, "%", 0, 2);
		evaporationPressure = new TableProperty("", "XT_EvaporationPressure", TableProperty.FLOAT, "", "0.23", -10.0f, 20.0f, "bar", 0, 2);
		volumeFluidLoop = new TableProperty("", "XT_VolumeFluidLoop", TableProperty.FLOAT, "", "0", 0, 100000, "l", 0, 0);
		pumpPosition = mPump.getTableProperty("ExpansionVesselPosition");
		staticPressure = new TableProperty("", "XT_StaticPressure", TableProperty.FLOAT, "", "0.2", 0.2f, 6.0f, "bar", 0, 1);
		differenceAtPump = new TableProperty("", "XT_DifferenceAtPump", TableProperty.FLOAT, "", "0", 0, 6.8f, "bar", 0, 1);
		valvePressure = new TableProperty("", "XT_ValvePressure", TableProperty.FLOAT, "", "6", 3, 10, "bar", 0, 2);

		otherVolumes = new TableProperty("", "XT_OtherVolumes", TableProperty.FLOAT, "", "0", 0, 100000, "l", 0, 0);
		nominalVolume = new TableProperty("", "XT_NominalVolume", TableProperty.FLOAT, "", "0", 0, 100000, "l", 0, 0);
		minOperatingPressure= new TableProperty("", "XT_MinOperatingPressure", TableProperty.FLOAT, "", "0", 0, 1000, "bar", 0, 1);
		finalPressure= new TableProperty("", "XT_FinalPressure", TableProperty.FLOAT, "", "0", 0, 1000, "bar", 0, 1);
		installationVolume = new TableProperty("", "XT_InstallationVolume", TableProperty.FLOAT, "", "0", 0, 100000, "l", 0, 0);
		fillingPressure = new TableProperty("", "XT_FillingPressure", TableProperty.FLOAT, "", "0", 0, 1000, "bar", 0, 1);

		// Position 1 gives 0.2 bar static pressure and no pump difference; any other value gives 1
		// bar and 0.4 bar. These are set once here; later runs use whatever has been entered
		// since.
		if (pumpPosition.getInt() == 1) {
			staticPressure.setFloatBaseUnit(0.2f);
			differenceAtPump.setFloatBaseUnit(0);
		} else {
			staticPressure.setFloatBaseUnit(1);
			differenceAtPump.setFloatBaseUnit(0.4f);
		}
	}

	/**
	 * Needs a valid model. Results written before a failing check stay written, so
	 * minOperatingPressure and finalPressure are updated even when the filling pressure check
	 * throws.
	 */
	public void calculateResults() throws ValidationUserException
	{
		calculateValuesFromVariant();
		TableProperty minDiff = new TableProperty("", "", TableProperty.FLOAT, "", "6.8", 0, 1000, "bar", 0, 2);
		// Static pressure plus pump difference may not exceed 6.8 bar; the message offers 6.8
		// minus the static pressure as the limit, so static 1 with difference 6 is rejected with
		// 5.8.
		if ((staticPressure.getFloatBaseUnit() + differenceAtPump.getFloatBaseUnit()) > 6.8f) {
			minDiff.setFloatBaseUnit(minDiff.getFloatBaseUnit() - staticPressure.getFloatBaseUnit());
			throw new ValidationUserException(ValidationUserException.VALUE_TOO_BIG_ERROR,
											differenceAtPump.getTranslatedValue(),
											minDiff.getTranslatedValue(),
											Trans.v("XT_DifferenceAtPump"));
		}

		// Mindestbetriebsdruck
		float minOperatingPressureBar = staticPressure.getFloatBaseUnit() + differenceAtPump.getFloatBaseUnit() + evaporationPressure.getFloatBaseUnit();
		// Example: static 1, difference 0.4 and evaporation 0.43 (water at 110 °C) give 1.83 bar.
		minOperatingPressure.setFloatBaseUnit(minOperatingPressureBar);

		// Enddruck
		float valve = valvePressure.getFloatBaseUnit();
		// Valves above 5 bar need 2 bar over the minimum operating pressure and lose 0.1 bar to
		// the final pressure; others need 1.5 bar and lose 0.5. With the default 6 bar and a 1.83
		// bar minimum, the floor is 3.83 and the final pressure 5.9.
		float factor = 0.5f;
		float minValve = minOperatingPressureBar + 1.5f;
		if (valve > 5) {
			factor = 0.1f;
			minValve = minOperatingPressureBar + 2f;
		}
		if (valve < minValve) {
			TableProperty valveMin = new TableProperty("", "", TableProperty.FLOAT, "", "" + minValve, 0, 1000, "bar", 0, 2);
			throw new ValidationUserException(ValidationUserException.VALUE_TOO_SMALL_ERROR,
											valvePressure.getTranslatedValue(),
											valveMin.getTranslatedValue(),
											Trans.v("XT_ValvePressure"));
		}
		float endDruck = valve - factor;
		finalPressure.setFloatBaseUnit(endDruck);

		// Installationsvolumen [l]
		float installationVolumeL = collectorVolume.getFloatBaseUnit() + volumeFluidLoop.getFloatBaseUnit() + otherVolumes.getFloatBaseUnit();
		// Example: collectors 10 + loop 90 + other 0 = 100 l.
		installationVolume.setFloatBaseUnit(installationVolumeL);

		// Nominalvolumen
		float ausdehnungsvolumenL = expansionPercentage.getFloatBaseUnit()/100 * installationVolumeL;
		// The reserve is 0.5% of the installation volume but at least 3, so 100 l gives 3.
		float wasservorrat = installationVolumeL * 0.005f;
		if (wasservorrat < 3)
			wasservorrat = 3f;
		float solarkollektoren = collectorVolume.getFloatBaseUnit();
		float factor0 = endDruck + 1;
		factor = endDruck - minOperatingPressureBar;
		// Continuing at 5.15% expansion: (5.15 + 3 + 10) × 6.9 / (5.9 − 1.83) ≈ 30.8. The valve
		// check above keeps the divisor at least 1 bar, so it is never zero or negative.
		float nominalVolumeL = (ausdehnungsvolumenL + wasservorrat + solarkollektoren) * factor0 / factor;
		nominalVolume.setFloatBaseUnit(nominalVolumeL);
		// Below 15 the reserve is replaced by 20% of the nominal volume; this only changes the
		// filling pressure formula.
		if (nominalVolume.getFloatBaseUnit() < 15)
			wasservorrat = nominalVolume.getFloatBaseUnit() * 0.2f;


		// The left side recomputes a pressure from factor0, the expansion plus collector volume
		// and the current nominal volume. If it falls below the minimum operating pressure plus
		// 0.3 bar, the nominal volume is raised to the truncated integer fNomVolume, never
		// lowered. In the example it gives about 2.136 against 2.13, so nothing changes.
		if ((factor0 / (1+factor0*
			(ausdehnungsvolumenL + solarkollektoren)/(nominalVolume.getFloatBaseUnit()*(minOperatingPressureBar + 1))) - 1) < (minOperatingPressureBar + 0.3f)) {
			int fNomVolume = (int)((minOperatingPressureBar + 1.3f) * (ausdehnungsvolumenL + solarkollektoren) * factor0
					/ ((minOperatingPressureBar + 1) * (factor - 0.3f)));
			if (nominalVolume.getFloatBaseUnit() < fNomVolume)
				nominalVolume.setFloatBaseUnit(fNomVolume);
		}

		// Fülldruck
		float fillingPressureBar = nominalVolume.getFloatBaseUnit() * ((minOperatingPressureBar+1) / (nominalVolume.getFloatBaseUnit() - installationVolumeL*0.01f*expansionPercentage.getFloatBaseUnit() - wasservorrat)) - 1;
		// Both range checks throw before the value is stored, so fillingPressure keeps its
		// previous value on failure.
		if (fillingPressureBar < fillingPressure.getRawMinValue())
			throw new ValidationUserException(ValidationUserException.VALUE_TOO_SMALL_ERROR,
											fillingPressure.getTranslatedValue(),
											fillingPressure.getTranslatedValue(),
											Trans.v("XT_FillingPressure"));

		if (fillingPressureBar > fillingPressure.getRawMaxValue())
			throw new ValidationUserException(ValidationUserException.VALUE_TOO_SMALL_ERROR,
											fillingPressure.getTranslatedValue(),
											fillingPressure.getTranslatedValue(),
											Trans.v("XT_FillingPressure"));
		fillingPressure.setFloatBaseUnit(fillingPressureBar);
	}

	/**
	 * @param maxTemp Wird übergeben in [°C]
	 * return prozent Ausdehnung
	 */
	private float calculateExpansionPerc(float maxTemp, float mixture){

		long spfNr = ((FluidElement)mFluidLoop.getFluidElementList().get(0)).getFluid().getLong( "Fluid.SpfNr");

		int index = 0;

		// Takes the last temperature row not above maxTemp, with no interpolation: 115 °C selects
		// the 110 row (index 12), anything below 0 stays at row 0 and anything above 160 uses the
		// last row.
		for ( int i = 0; i < temp.length ; i++ ){
			if (temp[i] <= maxTemp)
				index = i;
		}

		// SpfNr 1 selects the water table; any other fluid uses the 20% table below 32%
		// concentration and the 33% table from 32% up, so 40% at 115 °C gives 6.39.
		if (spfNr == 1)
			return expansion0[index];
		else if (mixture < 32)
			return expansion20[index];
		else
			return expansion33[index];
	}

	/**
	 * @param maxTemp Wird übergeben in [°C]
	 * return verdampfungsdruck
	 */
	private float calculateEvaporationPressure(float maxTemp, float mixture){

		long spfNr = ((FluidElement)mFluidLoop.getFluidElementList().get(0)).getFluid().getLong( "Fluid.SpfNr");

		int index = 0;

		for ( int i = 0; i < temp.length ; i++)
		{
			if (temp[i] <= maxTemp)
				index = i;
		}

		// Same row and table choice as calculateExpansionPerc: 40% at 115 °C gives 0.23 bar, and
		// water at 80 °C gives −0.53.
		if (spfNr == 1)
			return evaporation0[index];
		else if (mixture < 32)
			return evaporation20[index];
		else
			return evaporation33[index];
	}

	/**
	 *  Supportfunktion für die Deserialisierung, baut die Tabelleneigenschaften neu auf.
	 */
	private void readObject(java.io.ObjectInputStream aIn) throws IOException, ClassNotFoundException{
		// defaultReadObject restores the stored TableProperty objects first; each is then replaced
		// by a new one built from its stored value with the fixed key and range. These fields must
		// therefore be non-null in the stream, which holds only for models that passed isValid.
		aIn.defaultReadObject();
		collectorVolume = new TableProperty("", "XT_CollectorVolume", TableProperty.FLOAT, "", "" + collectorVolume.getFloatBaseUnit(), 0, 1000000, "l", 0, 0);
		maxCollectorTemp = new TableProperty("", "XT_MaxCollectorTemp", TableProperty.FLOAT, "", "" + maxCollectorTemp.getFloatBaseUnit(), -100, 1000, "\u00b0C", 0, 0);
		expansionPercentage = new TableProperty("", "XT_ExpansionPercentage", TableProperty.FLOAT, "", "" + expansionPercentage.getFloatBaseUnit(), 0, 100, "%", 0, 2);
		evaporationPressure = new TableProperty("", "XT_EvaporationPressure", TableProperty.FLOAT, "", "" + evaporationPressure.getFloatBaseUnit(), -10.0f, 20.0f, "bar", 0, 2);
		volumeFluidLoop = new TableProperty("", "XT_VolumeFluidLoop", TableProperty.FLOAT, "", "" + volumeFluidLoop.getFloatBaseUnit(), 0, 100000, "l", 0, 0);
		staticPressure = new TableProperty("", "XT_StaticPressure", TableProperty.FLOAT, "", "" + staticPressure.getFloatBaseUnit(), 0.2f, 6.0f, "bar", 0, 1);
		differenceAtPump = new TableProperty("", "XT_DifferenceAtPump", TableProperty.FLOAT, "", "" + differenceAtPump.getFloatBaseUnit(), 0, 6.8f, "bar", 0, 1);

		valvePressure = new TableProperty("", "XT_ValvePressure", TableProperty.FLOAT, "", "" + valvePressure.getFloatBaseUnit(), 3, 10, "bar", 0, 1);
		otherVolumes = new TableProperty("", "XT_OtherVolumes", TableProperty.FLOAT, "", "" + otherVolumes.getFloatBaseUnit(), 0, 100000, "l", 0, 0);
		nominalVolume = new TableProperty("", "XT_NominalVolume", TableProperty.FLOAT, "", "" + nominalVolume.getFloatBaseUnit(), 0, 100000, "l", 0, 0);
		minOperatingPressure= new TableProperty("", "XT_MinOperatingPressure", TableProperty.FLOAT, "", "" + minOperatingPressure.getFloatBaseUnit(), 0, 1000, "bar", 0, 1);
		finalPressure= new TableProperty("", "XT_FinalPressure", TableProperty.FLOAT, "", "" + finalPressure.getFloatBaseUnit(), 0, 1000, "bar", 0, 1);
		installationVolume = new TableProperty("", "XT_InstallationVolume", TableProperty.FLOAT, "", "" + installationVolume.getFloatBaseUnit(), 0, 100000, "l", 0, 0);
		fillingPressure = new TableProperty("", "XT_FillingPressure", TableProperty.FLOAT, "", "" + fillingPressure.getFloatBaseUnit(), 0, 1000, "bar", 0, 1);
	}

	/**
	 * The getters hand out the live property objects, so writes through them feed the next
	 * calculateResults.
	 */
	public TableProperty getCollectorVolume() {
		return collectorVolume;
	}
	public TableProperty getMaxCollectorTemp() {
		return maxCollectorTemp;
	}
	public TableProperty getExpansionPercentage() {
		return expansionPercentage;
	}
	public TableProperty getEvaporationPressure() {
		return evaporationPressure;
	}
	public TableProperty getVolumeFluidLoop() {
		return volumeFluidLoop;
	}
	public TableProperty getStaticPressure() {
		return staticPressure;
	}
	public TableProperty getPumpPosition() {
		return pumpPosition;
	}
	public TableProperty getDifferenceAtPump() {
		return differenceAtPump;
	}
	public TableProperty getValvePressure() {
		return valvePressure;
	}
	public TableProperty getOtherVolumes() {
		return otherVolumes;
	}
	public TableProperty getNominalVolume() {
		return nominalVolume;
	}
	public TableProperty getMinOperatingPressure() {
		return minOperatingPressure;
	}
	public TableProperty getFinalPressure() {
		return finalPressure;
	}
	public TableProperty getInstallationVolume() {
		return installationVolume;
	}
	public TableProperty getFillingPressure() {
		return fillingPressure;
	}
}
