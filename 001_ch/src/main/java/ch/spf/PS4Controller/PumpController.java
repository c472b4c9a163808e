/*
 * Runs a pump controller in a simulation. build() copies its parameters from table properties and
 * checks that the display properties each mode needs are linked, throwing ValidationUserException
 * otherwise. Each step, initialiseTimestep() switches the pump with a two-threshold rule on the
 * collector–tank temperature difference, may force it on to discharge the tank, then writes a
 * flowrate worked out by the chosen definition mode. The two hide methods choose which table
 * parameters and linkable inputs the GUI shows for the current modes. readObject() fills in fields
 * missing from older saved streams, and build() must run again after loading because every
 * parameter field is transient.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class PumpController extends Controller implements Serializable
{
	/**
	 * A fixed value keeps older saved streams readable, so readObject can upgrade them.
	 */
	final static long serialVersionUID = 42L;
	
	// *****************************************************************************************************************
	// *** PROPERTIES DECLARATION
	// *****************************************************************************************************************
	
	// ***** General Properties
	private transient int mFlowrateType;
	/**
	 * These parameter fields are transient, so they are not serialized and read zero after
	 * construction or loading until build() sets them.
	 */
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
	 * This field holds an integer read by getInt and is only compared with 1 and 2.
	 */
	private transient float mTankDischargeMode;
	private transient float mCoolingTemperature;					
	private transient float mIrradianceDischarge;
	private transient float mStartIrradiance;				
	private transient float mExportModeValue;
	private transient float mFlowPeakIrradiance;
	
	// ***** GUI Control Properties
	private ControllerDisplayProperty mTemperatureCollector = new ControllerDisplayProperty(this, "TemperatureCollector", "°C", true, true, true);
    /**
     * Some properties are made here rather than where they are declared. readObject rebuilds them
     * when an older stream lacks them.
     */
    private ControllerDisplayProperty mTemperatureCollectorInput;
    private ControllerDisplayProperty mPowerCollectorToFluid;
    private ControllerDisplayProperty mTemperatureTank = new ControllerDisplayProperty(this, "TemperatureTank", "°C", true, true, true);
    private ControllerDisplayProperty mTemperatureTankUp;
	private ControllerDisplayProperty mApertureAreaDispProp = new ControllerDisplayProperty(this, "ApertureAreaDispProp", "m2", true, true, false);
	private ControllerDisplayProperty mIrradiance;
	
	/**
	 * Only readObject reads these, to fill mOutput1/mOutput2 when loading streams that lack them.
	 */
	private ControllerDisplayProperty mStatusPump1;		// Keep only for compatibility
	private ControllerDisplayProperty mStatusPump2;		// Keep only for compatibility
	/**
	 * Pump 2 always receives the same flowrate value as pump 1.
	 */
	private ControllerDisplayProperty mFlowratePump1;
	private ControllerDisplayProperty mFlowratePump2;
	

	// *****************************************************************************************************************
	// *** CONSTRUCTORS
	// *****************************************************************************************************************
	
	public PumpController()
	{
		super("", "", "Pump");
		
        // mOutput1 and mOutput2 are defined in the constructor of the superclass
		
        mTemperatureCollectorInput = new ControllerDisplayProperty(this, "TemperatureCollectorInput", "°C", true, true, false);
        mPowerCollectorToFluid = new ControllerDisplayProperty(this, "PowerCollectorToFluid", "W", true, true, false);
        
        // mOutput1 carries the pump on/off state. initialiseTimestep reads its previous value to
        // choose between the switch-on and switch-off thresholds.
        mOutput1.setName("StatusPump1");
        mOutput2.setName("StatusPump2");        
        
        mFlowratePump1 = new ControllerDisplayProperty(this, "FlowratePump1", "l/h", false, true, false);
        mFlowratePump2 = new ControllerDisplayProperty(this, "FlowratePump2", "l/h", false, true, false);        

        mIrradiance = new ControllerDisplayProperty(this, "Irradiance", "W/m2", true, true, false); 
        mTemperatureTankUp = new ControllerDisplayProperty(this, "TemperatureTankUp", "°C", true, true, false);
        
    }
	

	@Override
	public void build() throws ValidationUserException 
	{
		// If the superclass build throws, it does so before any field below is set.
		super.build();
		
		// Properties Assignation
		mMaxTempTank = (float)getFloatBaseUnit("MaxTemperatureTank");
		mMaxTempCollector = (float)getFloatBaseUnit("MaxTemperatureCollector");
		mDeltaTon = (float)getFloatBaseUnit("TemperatureDiffOn");
		mDeltaToff = (float)getFloatBaseUnit("TemperatureDiffOff");
		// Only values 0 to 4 are handled below. Any other value passes validation with no extra
		// inputs required and leaves the flowrate at 0 in initialiseTimestep.
		mFlowrateType = getInt("DesignFlowrateDef");
		mSpecificFlowrate = (float)getFloatBaseUnit("DesignSpecificFlowrate");
		mFixFlowrate = (float)getFloatBaseUnit("DesignFixFlowrate");
		mDesignTemperatureMF = (float)getFloatBaseUnit("DesignTemperatureMF");
		mMinFlowrate = (float)getFloatBaseUnit("MinFlowrate");
		mMaxFlowrate = (float)getFloatBaseUnit("MaxFlowrate");
		mTankDischargeMode = getInt("TankDischargeMode");
		mCoolingTemperature = (float)getFloatBaseUnit("CoolingTemperature");
		mStartIrradiance = (float)getFloatBaseUnit("StartIrradiance");
		mIrradianceDischarge = (float)getFloatBaseUnit("IrradianceDischarge");
		mExportModeValue = (float)getFloatBaseUnit("ExportModeValue");
		mFlowPeakIrradiance = (float)getFloatBaseUnit("FlowPeakIrradiance");
	
				
		// Properties Validation
		if (mFlowrateType == 0)	// Flowrate depending on aperture area
		{
			// Each missing link throws code 4 with this controller and the unlinked property, and
			// the first missing one stops the build. Mode 0 needs the aperture area because its
			// flowrate is specific flowrate times area.
			if (mApertureAreaDispProp.getDisplayProperty() == null)	throw new ValidationUserException(4, toString(), mApertureAreaDispProp.toString());
			if (mTemperatureCollector.getDisplayProperty() == null)	throw new ValidationUserException(4, toString(), mTemperatureCollector.toString());
	        if (mTemperatureTank.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mTemperatureTank.toString());	        
		}
		if (mFlowrateType == 1)	// Fixed flowrate
		{
			// The fixed mode needs only the two temperatures used for switching.
			if (mTemperatureCollector.getDisplayProperty() == null)	throw new ValidationUserException(4, toString(), mTemperatureCollector.toString());
	        if (mTemperatureTank.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mTemperatureTank.toString());	        
		}		
		if (mFlowrateType == 2)	// Flowrate depending on collector input temperature
		{
			// Mode 2 needs the input temperature for the design-point comparison and the power for
			// the flowrate.
			if (mTemperatureCollectorInput.getDisplayProperty() == null)	throw new ValidationUserException(4, toString(), mTemperatureCollectorInput.toString());
			if (mPowerCollectorToFluid.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mPowerCollectorToFluid.toString());
			if (mTemperatureCollector.getDisplayProperty() == null)			throw new ValidationUserException(4, toString(), mTemperatureCollector.toString());
	        if (mTemperatureTank.getDisplayProperty() == null)				throw new ValidationUserException(4, toString(), mTemperatureTank.toString());	        
		}
		if (mFlowrateType == 3)	// Flowrate depending on collector power
		{
			// Mode 3 divides the power by the aperture area, so it needs both.
			if (mApertureAreaDispProp.getDisplayProperty() == null)	throw new ValidationUserException(4, toString(), mApertureAreaDispProp.toString());
	        if (mPowerCollectorToFluid.getDisplayProperty() == null)throw new ValidationUserException(4, toString(), mPowerCollectorToFluid.toString());	        
			if (mTemperatureCollector.getDisplayProperty() == null)	throw new ValidationUserException(4, toString(), mTemperatureCollector.toString());
	        if (mTemperatureTank.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mTemperatureTank.toString());	        
		}
		if (mFlowrateType == 4)	// Flowrate depending on irradiance
		{
			// Mode 4 scales the aperture area by the irradiance.
			if (mApertureAreaDispProp.getDisplayProperty() == null)	throw new ValidationUserException(4, toString(), mApertureAreaDispProp.toString());
	        if (mIrradiance.getDisplayProperty() == null)			throw new ValidationUserException(4, toString(), mIrradiance.toString());	        
			if (mTemperatureCollector.getDisplayProperty() == null)	throw new ValidationUserException(4, toString(), mTemperatureCollector.toString());
	        if (mTemperatureTank.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mTemperatureTank.toString());	        
		}
		if (mTankDischargeMode == 1) // Emptying of the tank through the collector during night hours if the temperature of the top of the tank is high enough
		{								
	        // Mode 1 reads TemperatureTank too, but every flowrate mode from 0 to 4 has already
	        // required that one.
	        if (mTemperatureCollector.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mTemperatureCollector.toString());
	        if (mTemperatureTankUp.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mTemperatureTankUp.toString());
		}
		if (mTankDischargeMode == 2) // Emptying of the tank through the collector when the  irradiance drops if the temperature of the top of the tank is high enough
		{								
	        // Mode 2 needs irradiance for its trigger and TemperatureTankUp for the export check.
	        if (mIrradiance.getDisplayProperty() == null)				throw new ValidationUserException(4, toString(), mIrradiance.toString());	        
	        if (mTemperatureCollector.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mTemperatureCollector.toString());
	        if (mTemperatureTank.getDisplayProperty() == null)			throw new ValidationUserException(4, toString(), mTemperatureTank.toString());
	        if (mTemperatureTankUp.getDisplayProperty() == null)		throw new ValidationUserException(4, toString(), mTemperatureTankUp.toString());
		}
	}

	

	@Override
	public void initialiseTimestep() 
	{					
		// The pump stays off (0) when the controller status is false or either temperature limit
		// has been reached.
		float pumpOn=0.0f;
		float temperatureCollector = (float)mTemperatureCollector.getDisplayProperty().getFloatBaseUnit();
		float temperatureTank = (float)mTemperatureTank.getDisplayProperty().getFloatBaseUnit();
		
		if (getCurrentControllerStatus(G.j))
		{
			// Both limits are strict, so a temperature equal to its maximum keeps the pump off.
			// The discharge overrides are nested here, so they cannot turn the pump on past the
			// limits either.
			if (temperatureCollector < mMaxTempCollector && temperatureTank < mMaxTempTank)
			{
				// Two thresholds in turn: if the previous output was exactly 0, the difference
				// must reach mDeltaTon to start, otherwise it must stay at or above mDeltaToff.
				// With DeltaTon 7 and DeltaToff 3, a difference of 5 keeps an off pump off and a
				// running pump on.
				pumpOn = (((temperatureCollector - temperatureTank) < ((mOutput1.getDisplayProperty().getPreviousFloatBaseUnit()==0.0f) ? mDeltaTon : mDeltaToff)) ? 0.0f : 1.0f );

				// Emptying of the tank through the collector during night hours if the temperature of the top of the tank is high enough
				if (mTankDischargeMode == 1 && ( (G.j % 24 < 4) || (G.j % 24 > 21 ) ))					
				{
					// The branch is taken when G.j modulo 24 is 0 to 3 or 22 to 23.
					// TemperatureTankUp is read only here, which is why only the discharge modes
					// require it.
					float temperatureTankUp = (float)mTemperatureTankUp.getDisplayProperty().getFloatBaseUnit();					
					// Forces the pump on when the tank is above the cooling temperature and its
					// top is above mExportModeValue, overriding the threshold decision.
					if (mCoolingTemperature < temperatureTank && temperatureTankUp > mExportModeValue)  pumpOn = 1.0f;
				}
				// Emptying of the tank through the collector when the  irradiance drops if the temperature of the top of the tank is high enough
				if (mTankDischargeMode == 2)
				{
					float irradiance = mIrradiance.getDisplayProperty().getFloatBaseUnit();
					float temperatureTankUp = (float)mTemperatureTankUp.getDisplayProperty().getFloatBaseUnit();
					// All three conditions must hold, and the result overrides the threshold
					// decision.
					if (irradiance < mIrradianceDischarge && mCoolingTemperature < temperatureTank  && temperatureTankUp > mExportModeValue) pumpOn = 1.0f;
				}				
			}
		}
		
		// Passes the chosen state to the superclass overload before flowrates are set. Mode 3
		// later writes mOutput1 again by its own rule.
		initialiseTimestep(pumpOn,true);

		
		// Flowrates are computed every step whether or not the pump is on, and only when
		// FlowratePump1 is linked.
		if (mFlowratePump1.getDisplayProperty() != null)
		{					
			float flowrate=0;
			
			// Calculation of the flowrate when it depends upon the aperture area
			if (mFlowrateType == 0)
			{
				float apertureArea = mApertureAreaDispProp.getDisplayProperty().getFloatBaseUnit();
				// With a specific flowrate of 50 and an area of 4, the flowrate is 200.
				flowrate = mSpecificFlowrate * apertureArea;
				setState(mFlowratePump1.getDisplayProperty(), false, true, flowrate);
				
			}
			
			// Set the flowrate when it is 'Fixed'
			if (mFlowrateType == 1)
			{
				flowrate = mFixFlowrate;
				setState(mFlowratePump1.getDisplayProperty(), false, true, flowrate);
			}
			
				// Calculation of the flowrate when it depends upon the collector input temperature
				if (mFlowrateType == 2)
				{
					float collectorInputTemperature = mTemperatureCollectorInput.getDisplayProperty().getFloatBaseUnit();
					float collectorPower = mPowerCollectorToFluid.getDisplayProperty().getFloatBaseUnit();
					
					// The heat capacity comes from the fluid of the element linked to the input
					// temperature, taken at the collector temperature. Flowrate = power /
					// (capacity × (design − input)) × 3600, clamped to [min, max]. Power 2000,
					// capacity 4000, design 60 and input 40 give 2000/80000×3600 = 90. An input
					// equal to the design value divides by zero, and the resulting infinity clamps
					// to the maximum.
					float heatCapacity = ((FluidLoopVariantElement)mTemperatureCollectorInput.getDisplayProperty().getGuiElement()).getFluid().getHeatCapacity(temperatureCollector);

					// If the collector input temperature is higher than the design mixing point, use the maximum flowrate
					if (collectorInputTemperature > mDesignTemperatureMF) 
						flowrate = mMaxFlowrate;					
					else 
						flowrate = Math.min(mMaxFlowrate, Math.max(mMinFlowrate, collectorPower/(heatCapacity *(mDesignTemperatureMF-collectorInputTemperature))*3600 )) ;
					
					setState(mFlowratePump1.getDisplayProperty(), false, true, flowrate);
				}
			
				// Calculation of the flowrate when it depends upon the collector power
				if (mFlowrateType == 3)
				{
					float collectorPower = mPowerCollectorToFluid.getDisplayProperty().getFloatBaseUnit();

					float heatCapacity = ((FluidLoopVariantElement)mTemperatureCollector.getDisplayProperty().getGuiElement()).getFluid().getHeatCapacity(temperatureCollector);					
					// The target temperature rise is power/area/25, capped at 10. Power 5000 over
					// 10 m2 gives 20, capped to 10. With a capacity of 4000 the flowrate is
					// 3600×5000/(4000×10) = 450.
					flowrate = 3600 * collectorPower/(heatCapacity * (Math.min(collectorPower/mApertureAreaDispProp.getDisplayProperty().getFloatBaseUnit()/25,10.0f) )) ;
				
					// The negated test also catches NaN, which zero power produces as 0/0, and
					// sets it to 0 along with negative values.
					if (!(flowrate > 0)) flowrate = 0;
					setState(mFlowratePump1.getDisplayProperty(), false, true, flowrate);
					
					// Mode 3 replaces the earlier on/off decision: the pump is on only when the
					// collector is more than 4.0 above the tank.
					setState(mOutput1.getDisplayProperty(), false, true, (temperatureCollector - temperatureTank) >  4.0f ? 1.0f : 0.0f);
				}				
					
				// Calculation of the flowrate when it depends upon the irradiance
				if (mFlowrateType == 4)
				{			
					float irradiance = mIrradiance.getDisplayProperty().getFloatBaseUnit();					
					// Irradiance is scaled linearly between mStartIrradiance and 1000. Start 200
					// and irradiance 600 give 0.5, so with a peak of 30 and an area of 10 the
					// flowrate is 150. Values below the start give a negative result, which the
					// next line clamps to 0. Values above 1000 go past the peak.
					float effIrradiance = (irradiance - mStartIrradiance)/(1000 - mStartIrradiance);
					flowrate = mApertureAreaDispProp.getDisplayProperty().getFloatBaseUnit() * (mFlowPeakIrradiance * effIrradiance);
					if (flowrate < 0) flowrate = 0;
					setState(mFlowratePump1.getDisplayProperty(), false, true, flowrate);				
				}
			
				// For a mode outside 0 to 4, pump 2 receives 0 while pump 1 is left unset.
				if (mFlowratePump2.getDisplayProperty() != null) 
					setState(mFlowratePump2.getDisplayProperty(), false, true, flowrate);			
		}			
	}
	
	@Override
	public List<TableProperty> getTablePropertiesToHide()
    {
		// Starts from the superclass list and adds the parameters that the current modes do not
		// use. The same property may be added twice.
		List res = super.getTablePropertiesToHide();
		
		// Hiding the mode selector does not change its stored value, which still drives the hiding
		// below.
		if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isSolarloopFlowrateDefinitionEnabled() ) res.add(getTableProperty("DesignFlowrateDef"));

		TableProperty tableFlowrateDefinitionProp = (TableProperty) getTableProperty("DesignFlowrateDef");
		TableProperty tableTankDischargeProp = (TableProperty) getTableProperty("TankDischargeMode");
				
		// Each mode hides the parameters it does not use. Mode 3 also hides the switching
		// thresholds and discharge settings, since its on/off state comes from the fixed rule in
		// initialiseTimestep.
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 0)
        {
			res.add(getTableProperty("DesignFixFlowrate"));
	        res.add(getTableProperty("DesignTemperatureMF"));
	        res.add(getTableProperty("MinFlowrate"));
	        res.add(getTableProperty("MaxFlowrate"));
	        res.add(getTableProperty("StartIrradiance"));
	        res.add(getTableProperty("FlowPeakIrradiance"));        
        }
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 1)
        {
	        res.add(getTableProperty("DesignSpecificFlowrate"));
	        res.add(getTableProperty("DesignTemperatureMF"));
	        res.add(getTableProperty("MinFlowrate"));
	        res.add(getTableProperty("MaxFlowrate"));
	        res.add(getTableProperty("StartIrradiance"));
	        res.add(getTableProperty("FlowPeakIrradiance"));        
        }	
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 2)
        {
	        res.add(getTableProperty("DesignSpecificFlowrate"));
	        res.add(getTableProperty("DesignFixFlowrate"));
	        res.add(getTableProperty("StartIrradiance"));
	        res.add(getTableProperty("FlowPeakIrradiance"));        
        }
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 3)
        {
	        res.add(getTableProperty("DesignFixFlowrate"));
	        res.add(getTableProperty("DesignTemperatureMF"));
	        res.add(getTableProperty("MinFlowrate"));
	        res.add(getTableProperty("MaxFlowrate"));
	        res.add(getTableProperty("DesignSpecificFlowrate"));
	        res.add(getTableProperty("TemperatureDiffOn"));
	        res.add(getTableProperty("TemperatureDiffOff"));
	        res.add(getTableProperty("MaxTemperatureTank"));
	        res.add(getTableProperty("MaxTemperatureCollector"));
	        res.add(getTableProperty("TankDischargeMode"));
	        res.add(getTableProperty("CoolingTemperature"));
	        res.add(getTableProperty("IrradianceDischarge"));
	        res.add(getTableProperty("StartIrradiance"));
	        res.add(getTableProperty("ExportModeValue"));
	        res.add(getTableProperty("FlowPeakIrradiance"));        
        }
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 4)
        {
	        res.add(getTableProperty("DesignFixFlowrate"));
	        res.add(getTableProperty("DesignTemperatureMF"));
	        res.add(getTableProperty("MinFlowrate"));
	        res.add(getTableProperty("MaxFlowrate"));
	        res.add(getTableProperty("DesignSpecificFlowrate"));	                
        }	
		// Discharge mode 0 hides all discharge parameters. Mode 1 hides only IrradianceDischarge,
		// which only mode 2 uses.
		if (tableTankDischargeProp != null && tableTankDischargeProp.getInt() == 0 )
        {
			res.add(getTableProperty("CoolingTemperature"));
	        res.add(getTableProperty("ExportModeValue"));
	        res.add(getTableProperty("IrradianceDischarge"));	        	                
        }
		if (tableTankDischargeProp != null && tableTankDischargeProp.getInt() == 1 )
        {
	        res.add(getTableProperty("IrradianceDischarge"));	                
        }
		

        // Hide the profile properties
        res.add(getTableProperty("Profile"));
        // Profile properties are hidden in every case.
        res.add(getTableProperty("Profile.SpfNr"));
        res.add(getTableProperty("Profile.ProfileType"));
        res.add(getTableProperty("Profile.ProfileFileName"));
		
        return res;
    }
		
	@Override
	public List<ControllerDisplayProperty> getControllerPropertiesToHide()
    {
		// Hides the linkable inputs that the validation in build does not require for the current
		// modes. If either selector property is absent, its conditions add nothing.
		List res = super.getControllerPropertiesToHide();
		
		TableProperty tableFlowrateDefinitionProp = (TableProperty) getTableProperty("DesignFlowrateDef");	
		TableProperty tableTankDischargeProp = (TableProperty) getTableProperty("TankDischargeMode");
		
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 0)
        {
			res.add(mTemperatureCollectorInput);			
	        res.add(mPowerCollectorToFluid);	        
        }
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 1)
        {
			res.add(mApertureAreaDispProp);			
			res.add(mTemperatureCollectorInput);			
	        res.add(mPowerCollectorToFluid);	                
        }
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 2)
        {
			res.add(mApertureAreaDispProp);			
        }
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 3)
        {
			res.add(mTemperatureCollectorInput);
			res.add(mTemperatureTankUp);	                                            
        }	
		if (tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() == 4)
        {
			res.add(mTemperatureCollectorInput);
			res.add(mPowerCollectorToFluid);	                                            
        }
		// Irradiance stays visible when flowrate mode 4 uses it, even when no discharge mode needs
		// it.
		if (tableTankDischargeProp != null && tableTankDischargeProp.getInt() == 0 && tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() != 4)
        {
	        res.add(mIrradiance);	                                            
        }
		if (tableTankDischargeProp != null && tableTankDischargeProp.getInt() == 0 )
        {
	        // TemperatureTankUp is read only by discharge modes 1 and 2.
	        res.add(mTemperatureTankUp);	                                            
        }
		if (tableTankDischargeProp != null && tableTankDischargeProp.getInt() == 1 && tableFlowrateDefinitionProp != null && tableFlowrateDefinitionProp.getInt() != 4)
        {
	        res.add(mIrradiance);	                                            
        }
		
        return res;
    }

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Restores the non-transient fields first, so the null checks below see what the stream
		// held. Transient parameters remain zero until build runs.
		in.defaultReadObject();
		
		// For simulations saved before mOutput1/mOutput2 existed
		if(mOutput1 == null) mOutput1 = mStatusPump1;
		// mOutput1/mOutput2 take the old status properties when the stream does not contain them.
		if(mOutput2 == null) mOutput2 = mStatusPump2;
		
		// For simulations saved without the flowrate definition properties
		if(mApertureAreaDispProp==null)
		{
			// A null aperture area is taken to mean that all five flowrate-related properties are
			// missing, and all five are recreated with the constructor's settings.
			mApertureAreaDispProp = new ControllerDisplayProperty(this, "ApertureAreaDispProp", "m2", true, true, false);
			mTemperatureCollectorInput = new ControllerDisplayProperty(this, "TemperatureCollectorInput", "°C", true, true, false);
			mPowerCollectorToFluid = new ControllerDisplayProperty(this, "PowerCollectorToFluid", "W", true, true, false);
			mFlowratePump1 = new ControllerDisplayProperty(this, "FlowratePump1", "l/h", false, true, false);
			mFlowratePump2 = new ControllerDisplayProperty(this, "FlowratePump2", "l/h", false, true, false);
		}
		

		// For simulations saved without the tank discharge properties
        if(mTemperatureTankUp==null)
		{
			// A null TemperatureTankUp is taken to mean that both discharge inputs are missing.
			mTemperatureTankUp = new ControllerDisplayProperty(this, "TemperatureTankUp", "°C", true, true, false); 
			mIrradiance = new ControllerDisplayProperty(this, "Irradiance", "W/m2", true, true, false); 
		}        
	}
	
}
