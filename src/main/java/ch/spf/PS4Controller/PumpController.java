/*
 * Decides each timestep whether a solar-loop pump runs and, when a flowrate output is linked, how
 * large its flow is. build() copies table parameters into transient fields and throws when the
 * chosen flowrate mode (0–4) or tank discharge mode (1, 2) lacks a linked input that mode reads.
 * initialiseTimestep() then derives an on/off status with hysteresis and optional discharge
 * overrides, and computes pump 1's flow by one of five rules, copying it to pump 2. The two hide
 * methods pick the table entries and linked properties each mode leaves unused. readObject fills
 * in fields that older saved projects lack.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class PumpController extends Controller implements Serializable{
	static final long serialVersionUID = 42;
	
	private ControllerDisplayProperty mTemperatureCollector = new ControllerDisplayProperty(this, "TemperatureCollector", "°C", true, true, true);
	private ControllerDisplayProperty mTemperatureTank = new ControllerDisplayProperty(this, "TemperatureTank", "°C", true, true, true);
	private ControllerDisplayProperty mTemperatureCollectorInput;
	private ControllerDisplayProperty mPowerCollectorToFluid;
	private ControllerDisplayProperty mApertureAreaDispProp = new ControllerDisplayProperty(this, "ApertureAreaDispProp", "m2", true, true, false);
	/**
	 * Read only by readObject, which uses them to restore the inherited outputs when those come
	 * back null.
	 */
	private ControllerDisplayProperty mStatusPump1;
	private ControllerDisplayProperty mStatusPump2;
	private ControllerDisplayProperty mFlowratePump1;
	private ControllerDisplayProperty mFlowratePump2;

	
	/**
	 * Transient parameters are not serialized; after loading they stay zero until build() runs
	 * again, so build() must precede initialiseTimestep().
	 */
	private transient int mFlowrateType;
	private transient float mMaxTempTank;
	private transient float mMaxTempCollector;
	private transient float mDeltaTon;
	private transient float mDeltaToff;
	private transient float mSpecificFlowrate;
	private transient float mFixFlowrate;
	private transient float mDesignTemperatureMF;
	private transient float mMinFlowrate;
	private transient float mMaxFlowrate;
	/**
	 * Read with getInt, so it only holds whole numbers; it is compared against 1 and 2, and 0
	 * means no discharge override.
	 */
	private transient float mTankDischargeMode;
	private transient float mCoolingTemperature;
	private transient float mIrradianceDischarge;
	private transient float mStartIrradiance;
	private ControllerDisplayProperty mIrradiance;
	private ControllerDisplayProperty mTemperatureTankUp;
	private transient float mExportModeValue;
	private transient float mFlowPeakIrradiance;
	
	
	


	public PumpController(){
		super("", "", "Pump");

		mTemperatureCollectorInput = new ControllerDisplayProperty(this, "TemperatureCollectorInput", "°C", true, true, false);
		mPowerCollectorToFluid = new ControllerDisplayProperty(this, "PowerCollectorToFluid", "W", true, true, false);
		
		// The inherited outputs carry the pump status; mOutput1's previous value drives the
		// hysteresis in initialiseTimestep.
		mOutput1.setName("StatusPump1");
		mOutput2.setName("StatusPump2");
		mFlowratePump1 = new ControllerDisplayProperty(this, "FlowratePump1", "l/h", false, true, false);
		mFlowratePump2 = new ControllerDisplayProperty(this, "FlowratePump2", "l/h", false, true, false);
		mIrradiance = new ControllerDisplayProperty(this, "Irradiance", "W/m2", true, true, false);
		mTemperatureTankUp = new ControllerDisplayProperty(this, "TemperatureTankUp", "°C", true, true, false);

	}
	
	@Override 
	public void build() throws ValidationUserException {
		super.build();
		
		mMaxTempTank = getFloatBaseUnit("MaxTemperatureTank");
		mMaxTempCollector = getFloatBaseUnit("MaxTemperatureCollector");
		mDeltaTon = getFloatBaseUnit("TemperatureDiffOn");
		mDeltaToff = getFloatBaseUnit("TemperatureDiffOff");
		mFlowrateType = getInt("DesignFlowrateDef");
		mSpecificFlowrate = getFloatBaseUnit("DesignSpecificFlowrate");
		mFixFlowrate = getFloatBaseUnit("DesignFixFlowrate");
		mDesignTemperatureMF = getFloatBaseUnit("DesignTemperatureMF");
		mMinFlowrate = getFloatBaseUnit("MinFlowrate");
		mMaxFlowrate = getFloatBaseUnit("MaxFlowrate");
		mTankDischargeMode = getInt("TankDischargeMode");
		mCoolingTemperature = getFloatBaseUnit("CoolingTemperature");
		mStartIrradiance = getFloatBaseUnit("StartIrradiance");
		mIrradianceDischarge = getFloatBaseUnit("IrradianceDischarge");
		mExportModeValue = getFloatBaseUnit("ExportModeValue");
		mFlowPeakIrradiance = getFloatBaseUnit("FlowPeakIrradiance");
		
		
		
		// Error code 4 is raised when a link the mode needs is missing; modes 0, 3 and 4 need the
		// aperture area, mode 2 the collector inlet temperature and the collector power, and every
		// mode needs collector and tank temperature.
		if(mFlowrateType == 0 && ( mApertureAreaDispProp.getDisplayProperty() == null || mTemperatureCollector.getDisplayProperty() == null || mTemperatureTank.getDisplayProperty() == null)){
			throw new ValidationUserException(4, toString(), "");
		}
		if(mFlowrateType == 1 && (mTemperatureCollector.getDisplayProperty() == null || mTemperatureTank.getDisplayProperty() == null)){
			throw new ValidationUserException(4, toString(), "");
		}
		if(mFlowrateType == 2 && (mTemperatureCollectorInput.getDisplayProperty() == null || mPowerCollectorToFluid.getDisplayProperty() == null || mTemperatureCollector.getDisplayProperty() == null || mTemperatureTank.getDisplayProperty() == null)){
			throw new ValidationUserException(4, toString(), "");
		}
		if(mFlowrateType == 3 && (mApertureAreaDispProp.getDisplayProperty() == null || mPowerCollectorToFluid.getDisplayProperty() == null || mTemperatureCollector.getDisplayProperty() == null || mTemperatureTank.getDisplayProperty() == null)){
			throw new ValidationUserException(4, toString(), "");
		}
		if(mFlowrateType == 4 && (mApertureAreaDispProp.getDisplayProperty() == null || mIrradiance.getDisplayProperty() == null || mTemperatureCollector.getDisplayProperty() == null || mTemperatureTank.getDisplayProperty() == null)){
			throw new ValidationUserException(4, toString(), "");
		}
		// Discharge mode 1 reads the tank-top temperature at night; mode 2 also reads the
		// irradiance.
		if(mTankDischargeMode== 1 && (mTemperatureCollector.getDisplayProperty() == null || mTemperatureTankUp.getDisplayProperty() == null)){
			throw new ValidationUserException(4, toString(), "");
		}
		
		if(mTankDischargeMode== 2 && (mIrradiance.getDisplayProperty() == null || mTemperatureCollector.getDisplayProperty() == null || mTemperatureTank.getDisplayProperty() == null || mTemperatureTankUp.getDisplayProperty() == null)){
			throw new ValidationUserException(4, toString(), "");
		}
		
	}

	@Override
	public void initialiseTimestep(){

		
		float myValue = 0;
		
		// Both temperatures are read every step, whatever mode is set.
		float myTemperatureCollector = mTemperatureCollector.getDisplayProperty().getFloatBaseUnit();
		float myTemperatureTank = mTemperatureTank.getDisplayProperty().getFloatBaseUnit();

		//Ausschaltbedingung, höhere Priorität.
		if(!getCurrentControllerStatus(SimulationTime.currentHour) || myTemperatureCollector >= mMaxTempCollector || myTemperatureTank >= mMaxTempTank)	{
			myValue = 0;	
		//Einschaltbedingung
		}else{
			// Hysteresis on the previous status: off needs a difference of at least mDeltaTon to
			// start, on keeps running down to mDeltaToff. Example: on 6, off 2, collector 50, tank
			// 46 gives a difference of 4, so 0 if the pump was off and 1 if it was running.
			myValue = myTemperatureCollector - myTemperatureTank < (mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0 ? mDeltaTon : mDeltaToff) ? 0 : 1;
		
			//Tankentladern Export
			if(mTankDischargeMode== 1){
				// Night window is hours 22, 23 and 0 to 3 of each day; for example currentHour
				// 8782 gives 8782 % 24 = 22, which counts as night.
				if(SimulationTime.currentHour % 24 < 4 || SimulationTime.currentHour % 24 > 21 ){
					
					float myTemperatureTankUp = mTemperatureTankUp.getDisplayProperty().getFloatBaseUnit();		
					
					// Forces the pump on when the tank is warmer than the cooling temperature and
					// the tank top is above the export value, even when the hysteresis gave 0.
					if((mCoolingTemperature < myTemperatureTank ) && (myTemperatureTankUp > mExportModeValue )){
						myValue = 1;
					}	
				}
			}
			
			//Tankentladern beiirgendwelchem Licht quasi;
			if(mTankDischargeMode== 2){
				
				
					// Mode 2 has no hour window; low irradiance below mIrradianceDischarge takes
					// the place of night.
					float myIrradiance =  mIrradiance.getDisplayProperty().getFloatBaseUnit();
					float myTemperatureTankUp = mTemperatureTankUp.getDisplayProperty().getFloatBaseUnit();		
					
					if((myIrradiance < mIrradianceDischarge) && (mCoolingTemperature < myTemperatureTank ) && (myTemperatureTankUp > mExportModeValue )){
						myValue = 1;
					}	
				
				}
		}
		

		

		// The status, 0 or 1, goes to the inherited two-argument overload before any flowrate is
		// set.
		initialiseTimestep(myValue, true);
		

		



		//Defâs <nur> für Pumpenautomation!
		if(mFlowratePump1.getDisplayProperty() != null){
			
			// Flowrates are computed only when pump 1's flowrate property is linked; otherwise
			// only the status is produced.
			float myFlowrate1 = 0;
			float myFlowrate2 = 0;

			if(mFlowrateType == 0){

				float myAperturearea = mApertureAreaDispProp.getDisplayProperty().getFloatBaseUnit();
				// Flow scales with area, for example a specific flowrate of 40 over 10 units of
				// aperture gives 400.
				myFlowrate1 = mSpecificFlowrate * myAperturearea; //[l/m2*h]
				setState(mFlowratePump1.getDisplayProperty(), false, true, myFlowrate1);

			}
			
			if(mFlowrateType == 1){

				myFlowrate1 = mFixFlowrate; 
				setState(mFlowratePump1.getDisplayProperty(), false, true, myFlowrate1);

			}
			
			if(mFlowrateType == 2){

				float myTemperatureIn = mTemperatureCollectorInput.getDisplayProperty().getFloatBaseUnit();
				float myPowerCollectorToFluid = mPowerCollectorToFluid.getDisplayProperty().getFloatBaseUnit();
				// The fluid comes from the element owning the inlet-temperature property; the cast
				// throws ClassCastException if that element is another type.
				FluidLoopVariantElement myPS4Fluid = (FluidLoopVariantElement) mTemperatureCollectorInput.getDisplayProperty().getGuiElement();
				// Heat capacity is evaluated at the collector temperature, not at the inlet
				// temperature.
				float myHeatCapacityProp = myPS4Fluid.getFluid().getHeatCapacity(myTemperatureCollector);  

				// Flow needed to heat the fluid from inlet to design temperature: P / (cp × ΔT) ×
				// 3600. Example: P 5000, cp 4000, design 60, inlet 40 gives 5000 / 80000 × 3600 =
				// 225. An inlet above the design temperature takes the maximum at once.
				float myFlowrate = myTemperatureIn > mDesignTemperatureMF ? mMaxFlowrate : myPowerCollectorToFluid / (myHeatCapacityProp * (mDesignTemperatureMF - myTemperatureIn)) * 3600; //3600: Umrechnung von pro Sekunde auf pro Stunde.
				// Clamps into [mMinFlowrate, mMaxFlowrate]; with limits 100 and 600 the 225 above
				// stays unchanged.
				myFlowrate1 = Math.min(mMaxFlowrate, Math.max(mMinFlowrate, myFlowrate));
				setState(mFlowratePump1.getDisplayProperty(), false, true, myFlowrate1);

			}

			if(mFlowrateType == 3){

				float myPowerCollectorToFluid = mPowerCollectorToFluid.getDisplayProperty().getFloatBaseUnit();
				FluidLoopVariantElement myPS4Fluid = (FluidLoopVariantElement) mTemperatureCollector.getDisplayProperty().getGuiElement();
				float myHeatCapacityProp = myPS4Fluid.getFluid().getHeatCapacity(myTemperatureCollector);  

				float myArea = mApertureAreaDispProp.getDisplayProperty().getFloatBaseUnit();
				
				//Leistung je Fläche durch 25, höchstens 10
				float myFlowratePuraprm = myPowerCollectorToFluid / myArea / 25; 
				if (myFlowratePuraprm > 10){
					myFlowratePuraprm = 10;
				}
				// Continuing the example, with cp 4000 this gives 3600 × 6000 / (4000 × 10) = 540.
				float myFlowrate = 3600 * myPowerCollectorToFluid / (myHeatCapacityProp * myFlowratePuraprm); //3600: Umrechnung von pro Sekunde auf pro Stunde.
				// The negated test also catches NaN: zero power makes the rise 0, and 0 / 0 yields
				// NaN, which is set to 0 here along with negative values.
				if (!(myFlowrate > 0)) {
					myFlowrate = 0;
				}
				
				myFlowrate1 = myFlowrate;
				setState(mFlowratePump1.getDisplayProperty(), false, true, myFlowrate1);
				// Mode 3 overwrites the status already passed on: on when the collector exceeds
				// the tank by more than 4, with no hysteresis and no maximum-temperature check.
				setState(mOutput1.getDisplayProperty(), false, true, myTemperatureCollector - myTemperatureTank > 4  ? 1 : 0);
				
			}
			
			if(mFlowrateType == 4){


				//Proportioen der Strahlungsleistung
				float myradiancePercentage = Math.max(0, (mIrradiance.getDisplayProperty().getFloatBaseUnit() - mStartIrradiance) / (1000 - mStartIrradiance));
				// Area times scaled peak flow, for example 10 × (50 × 0.5) = 250.
				myFlowrate1 = mApertureAreaDispProp.getDisplayProperty().getFloatBaseUnit() * (mFlowPeakIrradiance * myradiancePercentage); //skalieren Sprezifsch auf die Fläche.
				setState(mFlowratePump1.getDisplayProperty(), false, true, myFlowrate1);

			}

			//Pumpe 2 erhält immer denselben Volumenstrom wie Pumpe 1.
			if(mFlowratePump2.getDisplayProperty() != null){
				// Pump 2 is written only when its flowrate property is linked.
				myFlowrate2 = myFlowrate1;
				setState(mFlowratePump2.getDisplayProperty(), false, true, myFlowrate2);
			}

		}
	}

	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		List<TableProperty> myHideList = super.getTablePropertiesToHide();
		
		// Even when hidden here, the stored flowrate definition still decides below which entries
		// are hidden.
		if(!AppearanceFactory.getInstance().getAppearanceCharacteristic().isSolarloopFlowrateDefinitionEnabled()){
			myHideList.add(getTableProperty("DesignFlowrateDef"));	
		}
		
		// Both lookups are null-checked; a missing entry, or a value outside 0–4, adds nothing for
		// that setting.
		TableProperty myFlowrate = getTableProperty("DesignFlowrateDef");
		TableProperty myTankMode = getTableProperty("TankDischargeMode");
		

		
		if(myFlowrate != null && myFlowrate.getInt() == 0){
			myHideList.add(getTableProperty("DesignFixFlowrate"));
			myHideList.add(getTableProperty("DesignTemperatureMF"));		
			myHideList.add(getTableProperty("MinFlowrate"));		
			myHideList.add(getTableProperty("MaxFlowrate"));
			myHideList.add(getTableProperty("StartIrradiance"));
			myHideList.add(getTableProperty("FlowPeakIrradiance"));
		}
		if(myFlowrate != null && myFlowrate.getInt() == 1){
			myHideList.add(getTableProperty("DesignSpecificFlowrate"));
			myHideList.add(getTableProperty("DesignTemperatureMF"));		
			myHideList.add(getTableProperty("MinFlowrate"));		
			myHideList.add(getTableProperty("MaxFlowrate"));	
			myHideList.add(getTableProperty("StartIrradiance"));
			myHideList.add(getTableProperty("FlowPeakIrradiance"));
		}
		
		if(myFlowrate != null && myFlowrate.getInt() == 2){		
			myHideList.add(getTableProperty("DesignSpecificFlowrate"));
			myHideList.add(getTableProperty("DesignFixFlowrate"));		
			myHideList.add(getTableProperty("StartIrradiance"));
			myHideList.add(getTableProperty("FlowPeakIrradiance"));
		}
		// Mode 3 also hides the hysteresis, the maximum temperatures and every discharge setting,
		// besides the unused flowrate inputs.
		if(myFlowrate != null && myFlowrate.getInt() == 3){		
			myHideList.add(getTableProperty("DesignFixFlowrate"));
			myHideList.add(getTableProperty("DesignTemperatureMF"));		
			myHideList.add(getTableProperty("MinFlowrate"));		
			myHideList.add(getTableProperty("MaxFlowrate"));	
			myHideList.add(getTableProperty("DesignSpecificFlowrate"));		
			myHideList.add(getTableProperty("TemperatureDiffOn"));		
			myHideList.add(getTableProperty("TemperatureDiffOff"));		
			myHideList.add(getTableProperty("MaxTemperatureTank"));		
			myHideList.add(getTableProperty("MaxTemperatureCollector"));
			myHideList.add(getTableProperty("TankDischargeMode"));
			myHideList.add(getTableProperty("CoolingTemperature"));
			myHideList.add(getTableProperty("IrradianceDischarge"));
			myHideList.add(getTableProperty("StartIrradiance"));
			myHideList.add(getTableProperty("ExportModeValue"));
			myHideList.add(getTableProperty("FlowPeakIrradiance"));
					
		}
		if(myFlowrate != null && myFlowrate.getInt() == 4){		
			myHideList.add(getTableProperty("DesignFixFlowrate"));
			myHideList.add(getTableProperty("DesignTemperatureMF"));		
			myHideList.add(getTableProperty("MinFlowrate"));		
			myHideList.add(getTableProperty("MaxFlowrate"));		
			myHideList.add(getTableProperty("DesignSpecificFlowrate"));					
		}
		
		// With no discharge mode its three settings are hidden; mode 1 hides only the irradiance
		// threshold, which the night export never reads.
		if(myTankMode != null && myTankMode.getInt() == 0){
			myHideList.add(getTableProperty("CoolingTemperature"));	
			myHideList.add(getTableProperty("ExportModeValue"));	
			myHideList.add(getTableProperty("IrradianceDischarge"));	
		}
		
		if(myTankMode != null && myTankMode.getInt() == 1){
			myHideList.add(getTableProperty("IrradianceDischarge"));	
		}
		
		
		
		// The profile entries are hidden in every mode.
		myHideList.add(getTableProperty("Profile"));	
		myHideList.add(getTableProperty("Profile.SpfNr"));
		myHideList.add(getTableProperty("Profile.ProfileType"));
		myHideList.add(getTableProperty("Profile.ProfileFileName"));		
		
		return myHideList;
	}

	
	@Override
	public List<ControllerDisplayProperty> getControllerPropertiesToHide() {
		List<ControllerDisplayProperty> myControllerPropertyToHide = super.getControllerPropertiesToHide();
		

		TableProperty myFlowrate = getTableProperty("DesignFlowrateDef");
		TableProperty myTankMode = getTableProperty("TankDischargeMode");
		

		

		// Each flowrate mode hides the linked inputs it does not read; mode 3 also hides the
		// tank-top link.
		if(myFlowrate != null && myFlowrate.getInt() == 0){
			myControllerPropertyToHide.add(mTemperatureCollectorInput);
			myControllerPropertyToHide.add(mPowerCollectorToFluid);
			
		}
		
		if(myFlowrate != null && myFlowrate.getInt() == 1){
			myControllerPropertyToHide.add(mApertureAreaDispProp);	
			myControllerPropertyToHide.add(mTemperatureCollectorInput);
			myControllerPropertyToHide.add(mPowerCollectorToFluid);
		}
		if(myFlowrate != null && myFlowrate.getInt() == 2){
			myControllerPropertyToHide.add(mApertureAreaDispProp);	
			
		}		if(myFlowrate != null && myFlowrate.getInt() == 3){
			myControllerPropertyToHide.add(mTemperatureCollectorInput);	
			myControllerPropertyToHide.add(mTemperatureTankUp);
		}
		if(myFlowrate != null && myFlowrate.getInt() == 4){
			myControllerPropertyToHide.add(mTemperatureCollectorInput);	
			myControllerPropertyToHide.add(mPowerCollectorToFluid);
			
		}
		
		// Irradiance stays visible only for flowrate mode 4 or discharge mode 2; a missing
		// flowrate entry leaves it visible.
		if(myTankMode != null && myTankMode.getInt() == 0 && myFlowrate != null && myFlowrate.getInt() != 4){
			myControllerPropertyToHide.add(mIrradiance);
		
		}
		
		// The tank-top link is read only by discharge modes 1 and 2, so mode 0 hides it.
		if(myTankMode != null && myTankMode.getInt() == 0 ){
			myControllerPropertyToHide.add(mTemperatureTankUp);
		
		}
		
		if(myTankMode != null && myTankMode.getInt() == 1 && myFlowrate != null && myFlowrate.getInt() != 4){
			myControllerPropertyToHide.add(mIrradiance);
		}
		


		return myControllerPropertyToHide;
	}
	
	
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException{
		     // Restores only the non-transient fields; the transient parameters stay zero until
		     // build() runs.
		     in.defaultReadObject();  
		       	
		     // When the saved output fields are null, the stored status-pump properties take their
		     // place.
		     if(mOutput1 == null){
				 	mOutput1 = mStatusPump1;					
		     }
		     
		     if(mOutput2 == null){
				mOutput2 = mStatusPump2;					
		     }
		     
		     
    
		       // ältere gespeicherte Projekte ohne diese Felder ergänzen
		    if (mApertureAreaDispProp == null) {					
				// A missing aperture field marks the older format; all five properties are then
				// recreated with the same settings as in the constructor and field declarations.
				mApertureAreaDispProp = new ControllerDisplayProperty(this, "ApertureAreaDispProp", "m2", true, true, false);
				mTemperatureCollectorInput = new ControllerDisplayProperty(this, "TemperatureCollectorInput", "°C", true, true, false);
				mPowerCollectorToFluid = new ControllerDisplayProperty(this, "PowerCollectorToFluid", "W", true, true, false);
				mFlowratePump1 = new ControllerDisplayProperty(this, "FlowratePump1", "l/h", false, true, false);
				mFlowratePump2 = new ControllerDisplayProperty(this, "FlowratePump2", "l/h", false, true, false);


			}
		    
		    if (mTemperatureTankUp == null) {					
				// A missing tank-top property marks a project saved before the discharge modes;
				// the irradiance link is recreated along with it.
				mTemperatureTankUp = new ControllerDisplayProperty(this, "TemperatureTankUp", "°C", true, true, false);
				mIrradiance = new ControllerDisplayProperty(this, "Irradiance", "W/m2", true, true, false);

			}
	   }

	



}
