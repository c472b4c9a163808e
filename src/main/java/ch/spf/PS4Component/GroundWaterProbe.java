/*
 * Models a groundwater probe as a single fluid element whose outflow temperature is set by
 * GroundWaterProbeModel. build reads depth, soil, pipe and temperature inputs, either from the
 * project location or from user properties. initialiseSimulation passes these inputs to the model.
 * Each timestep turns the gap between inflow and model outflow into a heat conductance on the
 * fluid element, and terminateTimestep writes the display values. actualise copies location
 * temperatures into properties and picks a GroundWaterProbe mode from the vertical height.
 * readObject supplies a display property missing from older stored instances.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroundWaterProbe
   extends FluidLoopVariantElement
   implements Serializable
{
   static final long serialVersionUID = 42L;
   /**
    * The model and the float inputs below are transient, so they exist only after build has run on
    * this instance.
    */
   private transient GroundWaterProbeModel mGroundWaterProbeModel;
   private DisplayProperty mProbeTemperature;
   private DisplayProperty mProbePowerWithDrawal;
   private DisplayProperty mProbeMeanTemperature;
   private transient float mAverageTemperature;
   private transient float mSeasonalTemperatureFluctuation;
   private transient float mGroundWaterProbeDepth;
   private transient float mGroundWaterProbePipeLength;
   private transient float mGroundWaterPipeDiameter;
   private transient float mProbeInflowTemperature;
   private transient float mProbeOutflowTemperature;
   private transient float mSoilHeatConductivity;
   private transient float mSoilDensity;
   private transient float mSoilSpecificHeatCapacity;
   private transient float mLatitudeOfLocation;
   private transient float mVerticalHeightDifference;
   private transient boolean mUsePolysunTemperature;

   public GroundWaterProbe()
   {
      super("", "GroundWaterProbe", "GroundWaterProbe", 0);
      // Ports are attached only when the superclass left the port list empty, so they are not
      // added twice.
      if (mVariantElementPortList.size() == 0)
         attachVariantElementPorts();
      mProbeTemperature = new DisplayProperty("GroundWaterProbeOutflowTemperature", "", "\u00b0C", this);
      mProbeTemperature.setTimeAverage(false);
      mProbeTemperature.setSummable(false);
      mProbeTemperature.setNonZero(true);
      mProbePowerWithDrawal = new DisplayProperty("ProbePowerWithdraw", "", "W", this);
      mProbePowerWithDrawal.setSummable(false);
      mProbePowerWithDrawal.setTimeAverage(false);
      mProbeMeanTemperature = new DisplayProperty("Mittlere_Aussentemperatur", "", "\u00b0C", this);
      mProbeMeanTemperature.setSummable(false);
      mProbeMeanTemperature.setTimeAverage(false);
      mProbeMeanTemperature.setNonZero(true);
   }

   public void build()
   {
      build(1, false, false);

      attachPort(0, new int[] { 0, 1 });

      mGroundWaterProbeModel = new GroundWaterProbeModel();

	  // This flag decides below whether the average temperature and fluctuation come from the
	  // location's meteo data or from the User* properties.
	  mUsePolysunTemperature = getBoolean("UseCalculatedTemperature");

	  mGroundWaterProbeDepth = getFloatBaseUnit("GroundWaterProbeDepth"); // [m]

      mSoilSpecificHeatCapacity = getFloatBaseUnit("LayerOfEarth.LayerOfEarthHeatCapacity"); // [J/kgK]
      mSoilDensity = getFloatBaseUnit("LayerOfEarth.LayerOfEarthDensity"); // [kg/m3]
      mSoilHeatConductivity = getFloatBaseUnit("LayerOfEarth.LayerOfEarthHeatConductivity"); // [W/mK]

      // Latitude holen
      mLatitudeOfLocation = mVariant.getProject().getLocation().getExteriorEnvironment().getLatitude();
      mGroundWaterProbePipeLength = getFloatBaseUnit("GroundWaterPipeLength"); // [m]
      mGroundWaterPipeDiameter = getFloatBaseUnit("(Pipe)GroundWaterProbePipeTyp.InnerDiam"); // [m]

      mVerticalHeightDifference = getFloatBaseUnit("VerticalHeight"); // [m]


      if ( mUsePolysunTemperature )
      {
    	  mAverageTemperature = mVariant.getProject().getLocation().getExteriorEnvironment().getMeteoMeanTemperature(); // [°C];
		  mSeasonalTemperatureFluctuation = mVariant.getProject().getLocation().getExteriorEnvironment().getAverageTemperatureFluctuation(); // [K];
      }
      else
      {
    	  mSeasonalTemperatureFluctuation = getFloatBaseUnit("UserSeasonalTemperatureFluctuation");
    	  mAverageTemperature = getFloatBaseUnit("UserAverageTemperature"); // average annual temperature of soil
      }

      // The geometry must be set before the height and friction calls that follow, which read it
      // through getGeometry.
      mFluidElement[0].initGeometry(mGroundWaterProbePipeLength, mGroundWaterPipeDiameter, 1f); // TODO check effect of m = 1

      mFluidElement[0].getGeometry().setHeight(mVerticalHeightDifference);

      mFluidElement[0].getGeometry().setFrictionParameters(1, 0, getFloatBaseUnit("(Pipe)GroundWaterProbePipeTyp.Roughness"));

      mFluidElement[0].setCalculationMode(0); // [W/m]

      mVariantElementPortList.get(0).setPortType(0);

      mTemperature.setIsVisible(false);

      // The withdrawal and mean-temperature curves appear in graphs only when advanced results are
      // enabled.
      mProbePowerWithDrawal.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
      mProbeMeanTemperature.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());

   }

   public void initialiseSimulation(boolean isContinuing)
   throws SimulationUserException
   {
      // The superclass is initialised first; the model is then seeded with the values read in
      // build, so build must have run.
      super.initialiseSimulation(isContinuing);

      mGroundWaterProbeModel.initGroundWaterProbe(
            mAverageTemperature, mSeasonalTemperatureFluctuation, mGroundWaterProbeDepth,
            mLatitudeOfLocation, mSoilHeatConductivity,
            mSoilDensity, mSoilSpecificHeatCapacity);

      // isContinuing is forwarded so the display properties can keep or reset their timestep
      // series.
      mProbeTemperature.setTimestepValues(isContinuing);
      mProbePowerWithDrawal.setTimestepValues(isContinuing);
      mProbeMeanTemperature.setTimestepValues(isContinuing);
   }

   public void terminateSimulation()
   {
   }

   public List<LabelData> collectAnalyseSimulationData(int pAnalyseSimulationType)
   {
      List<LabelData> labelDataList = new ArrayList<>();

      // Only outflow temperature and withdrawal power are labelled, at fixed offsets.
      labelDataList.add(new LabelData(-10, -5, mProbeTemperature, pAnalyseSimulationType));
      labelDataList.add(new LabelData(40, -5, mProbePowerWithDrawal, pAnalyseSimulationType));

      return labelDataList;
   }

   public void initialiseTimestep()
   {
      mProbeInflowTemperature = mFluidElement[0].computeMixedTemperature();

      mProbeOutflowTemperature = mGroundWaterProbeModel.calcGroundWaterTemperature(
            SimulationTime.getSecondOfYear());
      // Mass flow uses the element's own fluid density at the inflow temperature; zero flow makes
      // every heat flow below zero.
      float massFlow = mFluidElement[0].getFluid().getDensity(mProbeInflowTemperature) * mFluidElement[0].getFlowRate();
      float heatFlowIn = mProbeInflowTemperature * mFluid.getHeatCapacity(mProbeInflowTemperature) * massFlow;
      float heatFlowOutt = mProbeOutflowTemperature * mFluid.getHeatCapacity(mProbeOutflowTemperature) * massFlow;
      // Power is mass flow times (cp·T out − cp·T in), with cp taken at each temperature. Example:
      // 0.5 kg/s, cp 4180 J/kgK, 5 °C in and 10 °C out give 10450 W.
      float powerWithdraw = heatFlowOutt - heatFlowIn;
      mFluidElement[0].addConductance(powerWithdraw, 0);
   }

   public void terminateTimestep()
   {
      // super runs first, so the total conductance read below reflects the finished timestep.
      super.terminateTimestep();
      boolean usingProbe = mFluidElement[0].getFlowRate() > 0 ? true : false;
      // The outflow temperature shows 0 when there is no flow, while the mean-temperature property
      // always gets the model value.
      mProbeTemperature.writeValue(usingProbe ? mProbeOutflowTemperature : 0);
      mProbeMeanTemperature.writeValue(mProbeOutflowTemperature);
      // The power written is the element's total conductance rather than the local powerWithdraw,
      // so it includes any other conductance added to the element.
      mProbePowerWithDrawal.writeValue(mFluidElement[0].getTotalConductance());
   }

   public void actualise()
   throws ValidationUserException
   {
      super.actualise();
      // These values are refreshed only while a project is open, and they fill the non-user
      // properties shown when calculated temperatures are chosen.
      if (PS4Gui.getProject() != null)
      {
    	  mAverageTemperature = PS4Gui.getProject().getLocation().getExteriorEnvironment().getMeteoMeanTemperature(); // [°C];
          setFloatBaseUnit("AverageTemperature", mAverageTemperature);
          mSeasonalTemperatureFluctuation = PS4Gui.getProject().getLocation().getExteriorEnvironment().getAverageTemperatureFluctuation(); // [K];
          setFloatBaseUnit("SeasonalTemperatureFluctuation", mSeasonalTemperatureFluctuation);
      }
      // Protokoll da geokollektor und geoprofil höhendifferenz > 0 -> immer geoprofil
      if(getFloatBaseUnit("VerticalHeight") == 0) {
    	  // Mode 2 is chosen only for a vertical height of exactly 0; any other value, negative
    	  // included, gives 1.
    	  setLong("GroundWaterProbe", 2);
      } else {
    	  setLong("GroundWaterProbe", 1);
      }
   }

   @Override
   public List<TableProperty> getTablePropertiesToHide()
   {
      List<TableProperty> tPropertyList = super.getTablePropertiesToHide();
      tPropertyList.add(getTableProperty("GroundWaterProbe"));
      tPropertyList.add(getTableProperty("GroundWaterProbe.SpfNr"));
      tPropertyList.add(getTableProperty("LayerOfEarth.SpfNr"));
      tPropertyList.add(getTableProperty("(Pipe)GroundWaterProbePipeTyp.SpfNr"));
      // Whichever temperature pair is not in use is hidden: the User* pair when calculated
      // temperatures are on, otherwise the location-derived pair.
      if (getBoolean("UseCalculatedTemperature")) {
    	  tPropertyList.add(getTableProperty("UserSeasonalTemperatureFluctuation"));
    	  tPropertyList.add(getTableProperty("UserAverageTemperature"));
      } else {
    	  tPropertyList.add(getTableProperty("SeasonalTemperatureFluctuation"));
          tPropertyList.add(getTableProperty("AverageTemperature"));
      }


      return tPropertyList;
   }

   private void readObject(java.io.ObjectInputStream inputStream)
   throws IOException, ClassNotFoundException
   {
     // The default fields are restored first so the null check below sees what was stored.
     inputStream.defaultReadObject();
     if (mProbeMeanTemperature == null)
     {
        // older serialized instances do not contain this display property
        mProbeMeanTemperature = new DisplayProperty("Mittlere_Aussentemperatur", "", "\u00b0C", this);
        mProbeMeanTemperature.setSummable(false);
        mProbeMeanTemperature.setTimeAverage(false);
        mProbeMeanTemperature.setNonZero(true);
     }
   }

   public boolean isUsableWithCurrentVersion()
   {
      // The probe is offered only when geothermal components are enabled.
      return AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeothermalEnabled();
   }

   public DisplayProperty getProbePowerWithdrawal()
   {
	   return mProbePowerWithDrawal;
   }


}
