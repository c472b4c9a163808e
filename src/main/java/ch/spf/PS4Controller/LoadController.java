/*
 * Computes, once per timestep, an on/off value from the controller status for the current hour,
 * and a pump flowrate that is written to the pump 1 property and copied to pump 2. The integer
 * DesignFlowrateDefTD picks one of three flowrate methods. Method 0 scales a specific flowrate by
 * the connected power. Method 1 uses a fixed flowrate. Method 2 derives a flow from the connected
 * UA value and the fluid heat capacity and clamps it to a min/max range. build() must run before
 * initialiseTimestep(), since the method parameters live in transient fields that are zero after
 * deserialization. Both hide methods use the same DesignFlowrateDefTD value to hide the inputs and
 * parameters the chosen method does not read.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class LoadController extends Controller implements Serializable
{
	static final long serialVersionUID = 42L;

	// **************************************************************************
	// Serialisierte Klassenfelder

	private ControllerDisplayProperty mTemperatureCollector;
	private ControllerDisplayProperty mTDTemperatureInput;
	private ControllerDisplayProperty mTDUaValue = new ControllerDisplayProperty(this, "UAValue", "W/K", true, true, false);
	private ControllerDisplayProperty mTDPower = new ControllerDisplayProperty(this, "TDPower", "W", true, true, false);
	private ControllerDisplayProperty mTDDemandToFluid;
	private ControllerDisplayProperty mStatusPump1;
	private ControllerDisplayProperty mStatusPump2;
	private ControllerDisplayProperty mFlowratePump1;
	private ControllerDisplayProperty mFlowratePump2;

	// **************************************************************************
	// Temporäre Klassenfelder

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
	private transient float mSpecHeatCapacity;

	// **************************************************************************
	// Construktor

	public LoadController()
	{
		super("", "", "Load");
		mTDTemperatureInput = new ControllerDisplayProperty(this, "TDInputTemperature", "°C", true, true, false);
		mTDDemandToFluid =  new ControllerDisplayProperty(this, "TDDemandToFluid", "W", true, true, false);
		//*** Relais : 
		
		mOutput1.setName("StatusPump1");
		mOutput2.setName("StatusPump2");			
		
		//*** Durchfluss
		mFlowratePump1 = new ControllerDisplayProperty(this, "FlowratePump1", "l/h", false, true, false);
		mFlowratePump2 = new ControllerDisplayProperty(this, "FlowratePump2", "l/h", false, true, false);
		
				
	}

	@Override
	public void build() throws ValidationUserException
	{
		super.build();
		// Values other than 0, 1 or 2 select no method, so initialiseTimestep then never writes
		// pump 1 and writes 0 to pump 2.
		this.mFlowrateType = getInt("DesignFlowrateDefTD");
		this.mSpecificFlowrate = getFloatBaseUnit("DesignSpecificFlowrateTD");
		this.mFixFlowrate = getFloatBaseUnit("DesignFixFlowrate");
		this.mDesignTemperatureMF = getFloatBaseUnit("DesignTemperatureMFTD");
		this.mMinFlowrate = getFloatBaseUnit("MinFlowrate");
		this.mMaxFlowrate = getFloatBaseUnit("MaxFlowrate");
	}


	/**
	 * Ermittelt in jedem Zeitschritt den Zustand des Relais.
	 */
	@Override
	public void initialiseTimestep()
	{
		float outStat = 0;
		if(getCurrentControllerStatus(SimulationTime.currentHour))
		{
			outStat = 1;
		}
		
		// outStat is 1 only when getCurrentControllerStatus reports the current hour as active;
		// the flowrate below is computed whatever that status is.
		super.initialiseTimestep(outStat, true);
		
		// Nothing is written to either pump unless a pump 1 flowrate property is connected, even
		// when pump 2 is connected.
		if(this.mFlowratePump1.getDisplayProperty() != null)
		{
			float massflow = 0f;
			if(this.mFlowrateType == 0) // spezifischer Wert
			{
				// Without a connected power input, massflow stays 0 and pump 1 is not written this
				// timestep.
				if(mTDPower.getDisplayProperty() != null)
				{
					float power = mTDPower.getDisplayProperty().getFloatBaseUnit();
					// Example: a specific flowrate of 0.02 and a power of 5000 give 100, written
					// without clamping.
					massflow = this.mSpecificFlowrate * power;
					super.setState(this.mFlowratePump1.getDisplayProperty(), false, true, massflow);
				}
				
			}
			if(this.mFlowrateType == 1) // Fixwert
			{
				massflow = this.mFixFlowrate;
				super.setState(this.mFlowratePump1.getDisplayProperty(), false, true, massflow);
			}
			if(this.mFlowrateType == 2)
			{
				if(mTDTemperatureInput.getDisplayProperty() != null && mTDUaValue.getDisplayProperty() != null)
				{
					float inputtemperature = mTDTemperatureInput.getDisplayProperty().getFloatBaseUnit();
					// Using the midpoint makes delta exactly half of (input − design), so massflow
					// = UA·(T−D)/2 / ((T−D)·cp) reduces to UA/(2·cp) for any input temperature T.
					float caltemp = (inputtemperature + this.mDesignTemperatureMF)/2f; //Mittelwert aus Eingangs- und Auslegungstemperatur
					float delta = caltemp - this.mDesignTemperatureMF;
					massflow = delta * mTDUaValue.getDisplayProperty().getFloatBaseUnit();
					float specHeatCapacity = ((FluidLoopVariantElement)mTDTemperatureInput.getDisplayProperty().getGuiElement()).getFluid().getHeatCapacity(inputtemperature);
					float deltaKoll = inputtemperature - this.mDesignTemperatureMF;
					// When the input equals the design temperature, the division above would be by
					// zero, so the else branch writes the same limit UA/(2·cp) directly.
					if(deltaKoll != 0f)
						massflow /= (deltaKoll * specHeatCapacity);
					else
						massflow = mTDUaValue.getDisplayProperty().getFloatBaseUnit() / (2f * specHeatCapacity);
					// Scales by 3600 and a factor of 1.2, then clamps. Example: UA 500 and cp 4000
					// give 0.0625, times 4320 gives 270, which stays 270 between a minimum of 100
					// and a maximum of 1000. If the minimum exceeds the maximum, the maximum wins
					// because Math.min is applied last.
					massflow = Math.min(this.mMaxFlowrate, Math.max(this.mMinFlowrate, massflow * 3600f * 1.2f));
					super.setState(this.mFlowratePump1.getDisplayProperty(), false, true, massflow);
				}
			}	
			// Pump 2 receives whatever massflow holds here, which is 0 when the selected method
			// did not write pump 1.
			if(this.mFlowratePump2.getDisplayProperty() != null)
				super.setState(this.mFlowratePump2.getDisplayProperty(), false, true, massflow);
		}
	}

	/* (non-Javadoc)
	 * @see ch.spf.PS4Project.GuiElement.Controller#getTablePropertiesToHide()
	 */
	@Override
	public List<TableProperty> getTablePropertiesToHide()
	{
	      List<TableProperty> tmp = super.getTablePropertiesToHide();
	      TableProperty fprop = getTableProperty("DesignFlowrateDefTD");
	      // Each branch hides the parameters its method does not read; with no DesignFlowrateDefTD
	      // property, only the Profile entries below are hidden.
	      if(fprop != null && fprop.getInt() == 0)
	      {
	    	  tmp.add(getTableProperty("DesignFixFlowrate"));
	    	  tmp.add(getTableProperty("DesignTemperatureMFTD"));
	    	  tmp.add(getTableProperty("MinFlowrate"));
		      tmp.add(getTableProperty("MaxFlowrate"));
	      }
	      if(fprop != null && fprop.getInt() == 1)
	      {
	    	  tmp.add(getTableProperty("DesignSpecificFlowrateTD"));
	    	  tmp.add(getTableProperty("DesignTemperatureMFTD"));
	    	  tmp.add(getTableProperty("MinFlowrate"));
		      tmp.add(getTableProperty("MaxFlowrate"));
	    	  
	      }
	      if(fprop != null && fprop.getInt() == 2)
	      {
	    	  tmp.add(getTableProperty("DesignSpecificFlowrateTD"));
	    	  tmp.add(getTableProperty("DesignFixFlowrate"));
	      }

	      // The Profile entries are hidden for every flowrate method.
	      tmp.add(getTableProperty("Profile"));
	      tmp.add(getTableProperty("Profile.SpfNr"));
	      tmp.add(getTableProperty("Profile.ProfileType"));
	      tmp.add(getTableProperty("Profile.ProfileFileName"));
	      
	      return tmp;
	}

	/* (non-Javadoc)
	 * @see ch.spf.PS4Project.GuiElement.Controller#getControllerPropertiesToHide()
	 */
	@Override
	public List<ControllerDisplayProperty> getControllerPropertiesToHide()
	{
	      List<ControllerDisplayProperty> tmp = super.getControllerPropertiesToHide();

	      TableProperty fprop = getTableProperty("DesignFlowrateDefTD");
	      // Method 0 reads only the power input, so the temperature, demand and UA inputs are
	      // hidden. Method 2 keeps the temperature input and UA value but hides power and demand.
	      if(fprop != null && fprop.getInt() == 0) 
	      {
	    	  tmp.add(mTDTemperatureInput);
	  		  tmp.add(mTDDemandToFluid);
	  		  tmp.add(mTDUaValue);
	      }
	      if(fprop != null && fprop.getInt() == 1) 
	      {
	    	  tmp.add(mTDPower);
	  		  tmp.add(mTDTemperatureInput);
	  		  tmp.add(mTDDemandToFluid);
	  		  tmp.add(mTDUaValue);
	      }
	      if(fprop != null && fprop.getInt() == 2) 
	      {
	    	  tmp.add(mTDPower);
	  		  tmp.add(mTDDemandToFluid);
	      }
	      
	     return tmp;
	}
	

	// **************************************************************************
	// Private Methoden



	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Only the serialized fields are read; all transient parameters stay at zero until build()
		// runs again.
		in.defaultReadObject();
	}
}
