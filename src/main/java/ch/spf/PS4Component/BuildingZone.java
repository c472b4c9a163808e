package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/** Class represents building zone as single zone model. 
 */
public class BuildingZone extends VariantElement implements Serializable, EnergyFlow
{
	static final long			serialVersionUID = 42;
	
	/** Zone volume, living area, heat transfer value and thermal mass.  */
	private transient float		mVolume, mArea, mHT, mThermalMass;
	/** Actual temperature of the zone, initialysed with 20 °C */
	private transient float		mZoneTemperature, mZoneTemperatureShiftet;
	/** List of all energy flow proxys. */
	private transient ArrayList<EnergyFlowProxy> mEnergyFlowProxys;

	
	public BuildingZone()
	{
		super("", "BuildingZone", "BuildingZone");
		// The zone lists itself among its contained variant elements.
		mContainedVariantElementList.add(this);
		mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
	}
	
	@Override public void build()
	{
		mVolume = getFloatBaseUnit("BuildingZone.Volume");
		mArea = getFloatBaseUnit("BuildingZone.LivingArea");
		// heat transfer value of the zone
		float lNormAmbienttemperature = mVariant.getProject().getLocation().getExteriorEnvironment().getNormAmbientTemperature();
		// Example: HTValue 35, area 100 and norm ambient -10 give (35 - 5) * 100 / (20 + 10 + 10)
		// = 75.
		mHT = (getFloatBaseUnit("BuildingZone.HTValue")-5f) * mArea / (20f-lNormAmbienttemperature+10f);
		// Initialise temperature with 20 °C
		mZoneTemperature = 20f;
		// Construct thermal mass
		mThermalMass = getFloatBaseUnit("BuildingZone.HeatCapacity")*1000*mArea;
				
		// Check for convectors and exterior zones
		boolean lInsert;
		// Proxies stay in the list until terminateSimulation() clears it, so a repeated build()
		// checks existing partners and adds none twice.
		for(ProjectElement lElement:getVariant().getVariantElementList())
		{
			// Check for convector and attach them
			lInsert = true;
			// Convector and exterior zone proxies use opposite flag pairs in both calls, and each
			// element gets at most one proxy.
			if(lElement instanceof Convector)
			{
				for(int i=0;i<mEnergyFlowProxys.size();i++)
					if(mEnergyFlowProxys.get(i).getPowerExchangePartner(this).equals(lElement))
						lInsert = false;
				if(lInsert)
				{
					EnergyFlowProxy lEnergyFlowProxy = new EnergyFlowProxy(this, false);
					lEnergyFlowProxy.completeEnergyFlowProxy((Convector)lElement, true);
					mEnergyFlowProxys.add(lEnergyFlowProxy);
				}
			}

			// Check for exterior zone and attach them
			if(lElement instanceof ExteriorZone)
			{
				for(int i=0;i<mEnergyFlowProxys.size();i++)
					if(mEnergyFlowProxys.get(i).getPowerExchangePartner(this).equals(lElement))
						lInsert = false;
				if(lInsert)
				{
					EnergyFlowProxy lEnergyFlowProxy = new EnergyFlowProxy(this, true);
					lEnergyFlowProxy.completeEnergyFlowProxy((ExteriorZone)lElement, false);
					mEnergyFlowProxys.add(lEnergyFlowProxy);
				}
			}
		}
	}
	
	@Override public void initialiseSimulation(boolean pColdStart) throws SimulationUserException
	{
		super.initialiseSimulation(pColdStart);
		mZoneTemperature = 20.f;
	}
	
	@Override public void initialiseTimestep() throws SimulationUserException
	{
	}

	@Override public void terminateTimestep()
	{
		float lPower = 0f;
		for(int i=0;i<mEnergyFlowProxys.size();i++)
		{
			EnergyFlow lEnergyFlow = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
			float lUValue = mEnergyFlowProxys.get(i).getUValue();
			lPower += lEnergyFlow.getPower(mZoneTemperature, lUValue);
		}
		// Explicit step: temperature change = power * timestep / thermal mass. Example: 500 * 60 /
		// 3e6 = 0.01. A thermal mass of 0 gives an infinite or NaN result.
		mZoneTemperature += lPower * SimulationTime.timestep / mThermalMass;
		// Keeps the zone temperature within 5 to 30 °C whatever the power balance.
		mZoneTemperature = Math.min(30f,Math.max(mZoneTemperature, 5f));
		mTemperature.writeValue(mZoneTemperature);
	}
	
	@Override public void terminateSimulation()
	{
		// A fresh list makes the next build() attach its partners anew.
		mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
	}
	
	@Override public ArrayList<EnergyFlowProxy> getEnergyFlowProxys()
	{
		return mEnergyFlowProxys;
	}
	
	@Override public float getTemperature()
	{
		return mZoneTemperature;
	}
	
	@Override public float getPower(float pTemperature, float pUAValue)
	{
		// Positive when the zone is warmer than pTemperature, so the partner sees heat flowing out
		// of the zone.
		return pUAValue*(mZoneTemperature-pTemperature);
	}
	
	@Override public EnergyFlowType getType()
	{
		return EnergyFlowType.Building;
	}
	
	@Override public float getArea()
	{
		return mArea;
	}
	
	@Override public float getUValue()
	{
		return mHT;
	}
	
	/** Not implemented except for interface operational capability. */
	@Override public float getInspectionPower(){throw(new IllegalAccessError());}
	/** Not implemented except for interface operational capability. */
	@Override public float getDeltaT(){throw(new IllegalAccessError());}
	/** Not implemented except for interface operational capability. */
	@Override public float getBuildingSurfaceArea(){throw(new IllegalAccessError());};
	/** Not implemented except for interface operational capability. */
	@Override public float getNumberOfModules(){throw(new IllegalAccessError());}
	/** Not implemented except for interface operational capability. */
	@Override public float getUAValue(){throw(new IllegalAccessError());}
	/** Not implemented except for interface operational capability. */
	@Override public float getBuildingHeatingSetpointTemp(){throw(new IllegalAccessError());}
	
	/** Method is overwritten only to modify catalog name.
	 * @throws IOException if the method fails to read this object
	 * @throws ClassNotFoundException class not found */
	private void readObject(ObjectInputStream pStream) throws IOException, ClassNotFoundException
	{
		/* Read this object*/
		pStream.defaultReadObject();
		// The proxy list is transient and would be null after reading, so it is created here along
		// with the fixed catalog name.
		mCatalog = "BuildingZone";
		mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
	}
	
	 /** Method checks the boolean value of element for allowed to use in project variant.
	  * @return boolean for specified criteria */ 
	@Override public boolean isUsableWithCurrentVersion()
	{
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isBuildingEnabled();
	}
	
	@Override public float getBuildingEnergyDemand()
	{
		return 0f;
	}
	
	@Override public float getBuildingEnergyDeficit()
	{
		return 0f;
	}
}
