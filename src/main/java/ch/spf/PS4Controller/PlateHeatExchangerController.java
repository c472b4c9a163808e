/*
 * Computes, once per timestep, the supply-side flowrate needed to bring the demand stream from its
 * inlet temperature to a load temperature, and a pump on/off status. The demand capacity rate kA0
 * comes from the summed demand flowrate and the demand fluid's mean specific energy slope. When
 * the demand flow is positive and the supply temperature exceeds a threshold, three correction
 * steps estimate the supply capacity rate kACorr from kA0, the exchanger kA value and the three
 * temperatures. The supply flowrate is kACorr over the supply fluid's slope. build() must run
 * first to load the fixed or variable load temperature and its offset.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.SolverSettings;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class PlateHeatExchangerController extends Controller implements Serializable
{
	static final long serialVersionUID = 42L;

	// **************************************************************************
	// Serialisierte Klassenfelder

	private ControllerDisplayProperty mInputTemperatureDemand;
	private ControllerDisplayProperty mInputTemperatureSupply = new ControllerDisplayProperty(this, "InputTemperatureSupply", "°C",
		true, true, true);

	private ControllerDisplayProperty mFlowrateDemand;
	/**
	 * Optional second demand flow, added to the first when connected.
	 */
	private ControllerDisplayProperty mFlowrateDemand2;
	private ControllerDisplayProperty mVariableDesignTemperature;

	private ControllerDisplayProperty mKaExchanger;
	
	// **************************************************************************
	// Temporäre Klassenfelder
	private transient boolean mUseFixTemperature;
	private transient float mFixDesignTemperature;
	private transient float mTemperatureOffset;


	// **************************************************************************
	// Construktor

	public PlateHeatExchangerController()
	{
		super("", "", "PlateHeatExchanger");
		//*** Eingangstemperatur Bedarf
		mInputTemperatureDemand = new ControllerDisplayProperty(this, "InputTemperatureDemand", "°C", true, true, true);
		//*** Massenstrom Bedarf 
		mFlowrateDemand = new ControllerDisplayProperty(this, "FlowrateDemand", "l/h", true, true, true);
		//*** Massenstrom Bedarf 2
		mFlowrateDemand2 = new ControllerDisplayProperty(this, "FlowrateDemand2", "l/h", true, true, false);		
		//*** Variable Design Temperatur 
		mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature", "°C", true, true, false);
	    //*** kA-Wert
		mKaExchanger = new ControllerDisplayProperty(this, "KaExchanger", "W/K", true, true, true);
		 
		mOutput1.setName("StatusPump"); //0 =Pume aus, 1 Pumpe an
		// The second output carries the computed supply flowrate as an analog, required l/h value.
		mOutput2.setName("FlowratePump");
		mOutput2.setUnit("l/h");
		mOutput2.setAnalog(true);
		mOutput2.setRequired(true);
	}


	@Override
	public void build() throws ValidationUserException
	{
		super.build();
		// Fixe Temperatur, falls so definiert oder keine variable Temperatur verbunden ist
		this.mUseFixTemperature = getBoolean("DesignTemperatureDefinition") || this.mVariableDesignTemperature.getDisplayProperty() == null;
		this.mFixDesignTemperature = getFloatBaseUnit("FixDesignTemperature");
		
		this.mTemperatureOffset = getFloatBaseUnit("TemperatureOffset");

	}

	/**
	 * Ermittelt in jedem Zeitschritt den Zustand des Relais.
	 */
	@Override
	public void initialiseTimestep()
	{	
		float massflow = 0;
			// The offset is added in both fixed and variable mode.
			float LoadTemperature = this.mUseFixTemperature ? this.mFixDesignTemperature : this.mVariableDesignTemperature.getDisplayProperty().getFloatBaseUnit();
			LoadTemperature += mTemperatureOffset;
			float TempDemand = this.mInputTemperatureDemand.getDisplayProperty().getFloatBaseUnit();
			float VolFlowDemand = this.mFlowrateDemand.getDisplayProperty().getFloatBaseUnit();
			VolFlowDemand = VolFlowDemand + ((mFlowrateDemand2.getDisplayProperty() != null) ? mFlowrateDemand2.getDisplayProperty().getFloatBaseUnit() : 0);
 
			float TempSupply = this.mInputTemperatureSupply.getDisplayProperty().getFloatBaseUnit();
			float KaExchanger = this.mKaExchanger.getDisplayProperty().getFloatBaseUnit();
			float kA0 = 0;
			float kACorr = 0;
			
			// kA0 = flow per second × (h(load) − h(demand))/(load − demand) / 1000. Example: 360
			// l/h gives 0.1, and a mean slope of 4180 gives 418/1000 = 0.418.
			kA0 = (VolFlowDemand/3600f) * ((((FluidLoopVariantElement) mInputTemperatureDemand.getDisplayProperty().getGuiElement()).getFluid().computeSpecificEnergy(LoadTemperature)
				- ((FluidLoopVariantElement) mInputTemperatureDemand.getDisplayProperty().getGuiElement()).getFluid().computeSpecificEnergy(TempDemand)) / (LoadTemperature - TempDemand)) / 1000f; //kW/K
			// If the correction below is skipped, kACorr stays equal to kA0, so the supply
			// capacity rate then matches the demand rate.
			kACorr=kA0;
			
			//*** Prüfen: Ist ein Bilanzgleichung überhaupt sinnvoll
			boolean matrixSolverActive = (SolverSettings.getSolver() == SolverSettings.SolverType.MatrixSolver) ? true : false;
			
			// With the matrix solver and a load temperature not above the demand temperature, or
			// with any solver and a load temperature equal to the demand temperature, the flow is 0.
			if((LoadTemperature <= TempDemand & matrixSolverActive) || LoadTemperature == TempDemand) {
				// The division by (load − demand) in kA0 has already run; this branch keeps its
				// result out of massflow when the two are equal. With other solvers, a load below
				// the demand temperature still runs the formulas below with negative differences.
				massflow = 0f;
			} else {
			
			
			//Iterationsverfahren für Abschätzung kACorr
			//wenn Durchfluss > 0
			if (VolFlowDemand > 0 && TempSupply > LoadTemperature + (LoadTemperature - TempDemand)*kA0/KaExchanger) {
				// Correction runs only if supply > load + (load − demand)·kA0/kA. The start value
				// balances both sides with the supply leaving at the demand inlet temperature:
				// kACorr·(supply − demand) = kA0·(load − demand). Example: load 50, demand 20,
				// supply 70 and kA0 0.418 give 0.418·30/50 = 0.2508.
				kACorr *= (LoadTemperature - TempDemand) / (TempSupply - TempDemand); //Startwert für iteration
				float ecart = 0f;
				for (int i = 0; i < 3; i++) { //3 Iterationen
					// ecart = exp((1/kA0 − 1/kACorr)·kA) is recomputed from the current estimate
					// in each step, and the update then rescales kACorr by a residual term divided
					// by (supply − demand).
					ecart = (float) Math.exp(((1/kA0-1/kACorr)*KaExchanger));
					kACorr = kACorr + kACorr*(kACorr*ecart-kA0)*((TempDemand-TempSupply)*kACorr+(TempSupply-LoadTemperature)*kACorr*ecart+(LoadTemperature-TempDemand)*kA0)/(((kACorr+KaExchanger)*kA0-kACorr*KaExchanger)*ecart-kA0*kACorr)/(TempSupply-TempDemand);
				}
			}
			// Uses the supply fluid's mean slope between the demand and load temperatures, not the
			// demand fluid's.
			massflow = kACorr/((((FluidLoopVariantElement) mInputTemperatureSupply.getDisplayProperty().getGuiElement()).getFluid().computeSpecificEnergy(LoadTemperature)
				- ((FluidLoopVariantElement) mInputTemperatureSupply.getDisplayProperty().getGuiElement()).getFluid().computeSpecificEnergy(TempDemand)) / (LoadTemperature - TempDemand));
			}
		
		//*** Ergebnis ausgeben
		float s = 0;
		if(this.getCurrentControllerStatus(SimulationTime.currentHour))
		{
			// The status follows the demand flow alone, not the computed massflow.
			s = VolFlowDemand > 0 ? 1 : 0;
		}
		
		super.setState(this.mOutput1.getDisplayProperty(), false, true, s);
		float l = 0;
		if(this.getCurrentControllerStatus(SimulationTime.currentHour))
		{
			// massflow is computed whatever the status is, but both outputs get 0 when the
			// controller is inactive for the current hour; otherwise it is scaled by 3600 and 1000
			// for the l/h output.
			l = massflow*3600f*1000f;
		}
		
		super.setState(this.mOutput2.getDisplayProperty(), false, true, l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.spf.PS4Project.GuiElement.Controller#getTablePropertiesToHide()
	 */
	@Override
	public List<TableProperty> getTablePropertiesToHide()
	{
		List<TableProperty> tmp = super.getTablePropertiesToHide();

		// Parameter nur falls LoadTemperatur fix definiert ist
		TableProperty tmpTab = this.getTableProperty("DesignTemperatureDefinition");
		// FixDesignTemperature is hidden for any value other than 1, and TemperatureOffset only
		// for 1.
		if(tmpTab != null && tmpTab.getInt() != 1)
			tmp.add(this.getTableProperty("FixDesignTemperature"));
		if(tmpTab != null && tmpTab.getInt() == 1)
			tmp.add(getTableProperty("TemperatureOffset"));

		tmp.add(getTableProperty("Profile"));
		tmp.add(getTableProperty("Profile.SpfNr"));
		tmp.add(getTableProperty("Profile.ProfileType"));
		tmp.add(getTableProperty("Profile.ProfileFileName"));

		return tmp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.spf.PS4Project.GuiElement.Controller#getControllerPropertiesToHide()
	 */
	@Override
	public List<ControllerDisplayProperty> getControllerPropertiesToHide()
	{
		List<ControllerDisplayProperty> tmp = super.getControllerPropertiesToHide();
		TableProperty tmpTab = getTableProperty("DesignTemperatureDefinition");
		if(tmpTab != null)
		{
			// The variable input is shown only when DesignTemperatureDefinition is 0.
			if(tmpTab.getInt() != 0)
			{
				tmp.add(this.mVariableDesignTemperature);
			}
		}
		return tmp;
	}

	// **************************************************************************
	// Private Methoden

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		
		// Streams lacking this field read it as null, so it is recreated with the constructor's
		// settings.
		if (mFlowrateDemand2 == null) {
			mFlowrateDemand2 = new ControllerDisplayProperty(this, "FlowrateDemand2", "l/h", true, true, false);
		}
		
	} 
}
