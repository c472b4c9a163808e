/*
 * Drives a heating circuit once per simulation timestep. It decides whether the pump runs and
 * scales the controlled flow rate. When a mixing circuit is wired, it also sets a mixing-valve
 * position from a supply temperature that follows the ambient temperature. build() must run before
 * initialiseTimestep(): it reads the table settings, checks which display properties are
 * connected, looks up the upper and lower fluid elements and caches the site's minimum meteo
 * temperature. initialiseTimestep() then reads the connected values, writes the controlled flow
 * rate and the valve state, and hands the pump status to the inherited timestep overload.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.A.FluidElement;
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

public class HeatingController extends Controller implements Serializable
{
   /**
    * A fixed stream version keeps project files written earlier loadable; readObject fills in the
    * fields those streams lack.
    */
   static final long serialVersionUID = 42;

   /**
    * Inputs and outputs are bound to other elements through these display properties, and build()
    * checks which are connected: both space temperatures must be, and ControlledFlowrate must be
    * whenever FlowrateSetting is.
    */
   private ControllerDisplayProperty mTemperatureAmbient =  new ControllerDisplayProperty(this, "TemperatureAmbient", "\u00b0C", true, true, true);
   private ControllerDisplayProperty mDesignSpaceTemperature =  new ControllerDisplayProperty(this, "DesignSpaceTemperature", "\u00b0C", true, true, false);
   private ControllerDisplayProperty mActualSpaceTemperature =  new ControllerDisplayProperty(this, "ActualSpaceTemperature", "\u00b0C", true, true, false);
   private ControllerDisplayProperty mStatusPump;
   private ControllerDisplayProperty mFlowrateSetting =  new ControllerDisplayProperty(this, "FlowrateSetting", "l/h", true, true, true);
   private ControllerDisplayProperty mControlledFlowrate = new ControllerDisplayProperty(this, "ControlledFlowrate", "l/h", false, true, true );

   /**
    * These are copied from the table in build() and are transient, so after loading they stay at
    * defaults until build() runs again.
    */
   private transient boolean mUseThermostat;
   private transient float mHeatingTemperature;

   float mOffsetoff; // [0,1] (basis_units)
   private transient float mOffseton; // [0,1] (basis_units)
   float mHeatingControl; // 0,1,2  (--)         // 0: immer einsch., 1: nur im winter; 2: Thermostat

   private ControllerDisplayProperty mUpperTemperature;    
   private ControllerDisplayProperty mLowerTemperature;        
   private ControllerDisplayProperty mVariableDesignTemperature;         
   private ControllerDisplayProperty mMixingValve;
    
   /**
    * These are the first fluid elements behind the upper and lower temperature inputs; their flow
    * rates decide whether the settling tracking in initialiseTimestep() runs.
    */
   private transient FluidElement mComponentLower;      
   private transient FluidElement mComponentUpper;

   /**
    * Settling state for each side: the last three temperatures, a sample count that returns to
    * zero whenever flow stops, and a flag that stays set until successive readings converge.
    */
   private transient boolean mRelaxationU, mRelaxationL;
   private transient float mTemperatureU1, mTemperatureU2, mTemperatureU3,
   mTemperatureL1, mTemperatureL2, mTemperatureL3;
   private transient int mCountU, mCountL;
   private transient float mMinimumTemperature;
   private transient float mTempMax,mTempMin,mDesignTemperature;
   
   /**
    * Renames the inherited first output to StatusPump and replaces the fourth output with the
    * mixing-valve property, so both are handled under these roles.
    */
   public HeatingController()
   {
      super("", "", "Heating");
      mOutput1.setName("StatusPump");  // set as ControllerDisplay
      mHeatingControl = getInt("HeatingControl");
     
      mUpperTemperature  =  new ControllerDisplayProperty(this, "UpperTemperatureLevelHeatingController", "\u00b0C", true, true, false);
      mLowerTemperature  =  new ControllerDisplayProperty(this, "LowerTemperatureLevelHeatingController", "\u00b0C", true, true, false);
      mVariableDesignTemperature  =  new ControllerDisplayProperty(this, "VariableDesignTemperatureHeatingController", "\u00b0C", true, true, false);
      mOutput4  =  new ControllerDisplayProperty(this, "MixingValveHeatingController", "", false, true, false);
   }


   

   @Override
   public void build() throws ValidationUserException
   {
      super.build();
      // Read again on every build so that a changed table value takes effect; the value 2 selects
      // the thermostat branch of initialiseTimestep().
      mHeatingControl = getInt("HeatingControl");
      mHeatingTemperature = getFloatBaseUnit("HeatingTemperature");
      mUseThermostat = getBoolean("HeatingControl") && mDesignSpaceTemperature.getDisplayProperty() != null && mActualSpaceTemperature.getDisplayProperty() != null;
      mOffseton = getFloatBaseUnit("OffSetOn");
      mOffsetoff = getFloatBaseUnit("OffSetOff");

      // could do some better checking of the parity and the 4 inputs

      if ( mLowerTemperature.getDisplayProperty() != null || mUpperTemperature.getDisplayProperty() != null || mOutput4.getDisplayProperty() != null
         || mVariableDesignTemperature.getDisplayProperty() != null)
      {
        // The four mixing inputs are all or nothing: once any one is connected, the first missing
        // one, checked in this order, is reported.
        if (mLowerTemperature.getDisplayProperty() == null)
          throw new ValidationUserException(4, toString(), mLowerTemperature.toString());
        else if (mUpperTemperature.getDisplayProperty() == null)
          throw new ValidationUserException(4, toString(), mUpperTemperature.toString());
        else if (mOutput4.getDisplayProperty() == null)
          throw new ValidationUserException(4, toString(), mOutput4.toString());
        else if (mVariableDesignTemperature.getDisplayProperty() == null)
          throw new ValidationUserException(4, toString(), mVariableDesignTemperature.toString());
      }
      // check of existance of space temperature and design temperature
      if ( mActualSpaceTemperature.getDisplayProperty() == null )
         throw new ValidationUserException(4, toString(), mActualSpaceTemperature.toString());
      if ( mDesignSpaceTemperature.getDisplayProperty() == null )
         throw new ValidationUserException(4, toString(), mDesignSpaceTemperature.toString());
      if ( mOutput1.getDisplayProperty() == null )
         throw new ValidationUserException(4, toString(), mOutput1.toString());
      if ( mFlowrateSetting.getDisplayProperty() != null && mControlledFlowrate.getDisplayProperty() == null) // cannot really happen
       throw new ValidationUserException(4, toString(), mControlledFlowrate.toString());
      // The check above guarantees that both temperature inputs are connected here. Each must be
      // bound to a fluid-loop variant element, and its first fluid element is kept. The settling
      // state restarts on every build.
      if ( mLowerTemperature.getDisplayProperty() != null || mUpperTemperature.getDisplayProperty() != null)
      {
         mComponentLower = ((FluidLoopVariantElement) mLowerTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
         mComponentUpper = ((FluidLoopVariantElement) mUpperTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
         mRelaxationU = false;
         mRelaxationL = false;
         mCountU=0;
         mCountL=0;
      }
      // Cached once per build; initialiseTimestep() adds four degrees to it to get the ambient
      // temperature at which the curve reaches its maximum.
      mMinimumTemperature = PS4Gui.getProject().getLocation().getExteriorEnvironment().getMeteoMinTemperature();
   }

   
 
   @Override
   public void initialiseTimestep()
   {

      // Stays 0 unless a branch below switches the pump on.
      float statusPump = 0;

      // control flowrate: this depends on the controller type
      if (mHeatingControl == 2)
      {
         // Output1 (statusPump) switches on when the space temperature drops below
         // design + OffSetOn and stays on while it is below design + OffSetOff

         float deltaOn = (mActualSpaceTemperature.getDisplayProperty().getFloatBaseUnit() - mOffseton) - mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit();
         // The previous step's Output1 value picks which threshold applies, so the pump keeps its
         // state between steps. Example with design 20, OffSetOn 0 and OffSetOff 1: off at 19.8
         // turns on, on at 20.6 stays on, and on at 21.2 turns off.
         float deltaOff = (mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0f) ? ((deltaOn < 0) ? 1 : 0)
            : ((mActualSpaceTemperature.getDisplayProperty().getFloatBaseUnit() < (mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit() + mOffsetoff)) ? 1 : 0);
         statusPump = deltaOff;

         float delta = mActualSpaceTemperature.getDisplayProperty().getFloatBaseUnit()
            - mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit();
         // While the pump runs, flow is the setting times min(|delta| + 0.5, 1), so it falls to
         // half only when the room is exactly at design; for example, delta -0.2 gives 0.7 of the
         // setting. A stopped pump forces zero flow.
         mControlledFlowrate.getDisplayProperty().setFloatBaseUnit(statusPump == 1 ? mFlowrateSetting.getDisplayProperty().getFloatBaseUnit()
            * Math.min((Math.abs(delta) + 0.5f) / 1.0f, 1) : 0);
      }
      else
      {
         // Outside mode 2 the pump runs only while the controller is enabled and ambient is below
         // HeatingTemperature; the space temperatures affect only the flow scaling.
         statusPump = (mIsEnabled[G.ENABLED] && mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() < mHeatingTemperature) ? 1 : 0;

         // Statt Flowrate: positive Bedeutung
         float delta = mUseThermostat ? mActualSpaceTemperature.getDisplayProperty().getFloatBaseUnit()
            - mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit() : 0;

         // A room warmer than design throttles flow linearly to zero over 2 K: delta 1 gives half
         // the setting, and delta 2 or more gives zero. Without a thermostat, delta is 0 and the
         // full setting is used.
         mControlledFlowrate.getDisplayProperty().setFloatBaseUnit(statusPump == 1 ? mFlowrateSetting.getDisplayProperty().getFloatBaseUnit()
            * (mUseThermostat && delta > 0 ? Math.max(1 - delta / 2.0f, 0) : 1) : 0);
      }
      if ( mLowerTemperature.getDisplayProperty() != null || mUpperTemperature.getDisplayProperty() != null)
      {
         // Curve limits: the maximum comes from the VariableDesignTemperature input, and the
         // minimum is 65 % of it but never below design space temperature + 10. For example,
         // maximum 50 with space 20 gives a minimum of 32.5, while maximum 40 gives 30.
         mTempMax = mVariableDesignTemperature.getDisplayProperty().getFloatBaseUnit();
         mTempMin = 0.65f*mTempMax;
         if ( mTempMin < mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit() + 10)
            mTempMin = mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit() + 10;
         // Stays 0 while the controller is disabled, and in that case no valve state is written
         // this step.
         mDesignTemperature = 0;
         float delta = 0;
         if (getCurrentControllerStatus(G.ENABLED))   // Controller aktiv ?
         {
            float tempLower = mLowerTemperature.getDisplayProperty().getFloatBaseUnit();
            float tempUpper = mUpperTemperature.getDisplayProperty().getFloatBaseUnit();
            // Ambient at or below t0 gives the maximum, ambient at or above HeatingTemperature
            // gives the minimum, and values in between fall on a straight line through both
            // points.
            float t0 = mMinimumTemperature+4f;  
            if ( mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() > t0 && mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() < mHeatingTemperature)
            {
               // This is reached only when t0 < ambient < HeatingTemperature, so the divisor is
               // positive. Example with t0 -6, HeatingTemperature 15, maximum 50 and minimum 32.5:
               // n = -17.5/21 ≈ -0.83, b ≈ 45, so ambient 0 gives 45.
               float n = (mTempMin-mTempMax)/(mHeatingTemperature-t0);
               float b = mTempMax - n*t0;
               mDesignTemperature = n*mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() + b;
            }               
            if ( mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() <= t0 )
               mDesignTemperature = mTempMax;
            if ( mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() >= mHeatingTemperature )
               mDesignTemperature = mTempMin;
               
            // Systemtemperaturen nahe im operating point
            if ( mComponentUpper.getFlowRate() > 0)
            {
               // Tracking restarts whenever flow starts. Each step shifts in the new upper
               // temperature and divides the latest change by the one before, taking 1 when the
               // two older readings are equal. After more than two samples it stops once the
               // latest change is under 1 K with a ratio below 1, or once the ratio drops below
               // 0.3.
               if ( mCountU == 0) mRelaxationU = true;
               if ( mRelaxationU )
               {
                  mTemperatureU3 = mTemperatureU2; 
                  mTemperatureU2 = mTemperatureU1; mTemperatureU1 = tempUpper; mCountU++; 
                  float ai,ai_m1, aiU;
                  ai_m1 = (mTemperatureU2 != mTemperatureU3) ? Math.abs(( mTemperatureU1 -mTemperatureU2)/( mTemperatureU2 -mTemperatureU3)) : 1;
                  ai = Math.abs(( mTemperatureU1 -mTemperatureU2));
                  aiU = ai_m1;
                  if ( mCountU > 2 && ((ai < 1.0 && aiU < 1.0) || aiU < 0.3)) mRelaxationU = false;
               }
            }
            else { mCountU=0; mRelaxationU = false;}
            // Same settling tracking for the lower temperature, driven by the lower component's
            // flow.
            if ( mComponentLower.getFlowRate() > 0)
            {
               if ( mCountL == 0) mRelaxationL = true;
               if ( mRelaxationL )
               {
                  mTemperatureL3 = mTemperatureL2; 
                  mTemperatureL2 = mTemperatureL1; mTemperatureL1 = tempLower; mCountL++; 
                  float ai,ai_m1, aiL;
                  ai_m1 = (mTemperatureL2 != mTemperatureL3) ? Math.abs(( mTemperatureL1 -mTemperatureL2)/( mTemperatureL2 -mTemperatureL3)) : 1;
                  ai = Math.abs(( mTemperatureL1 -mTemperatureL2));
                  aiL = ai_m1;
                  if ( mCountL > 2 && ((ai < 1.0 && aiL < 1.0) || aiL < 0.3)) mRelaxationL = false;
               }
            }
            else { mCountL=0; mRelaxationL = false;}
            // Steuerung 
            float valveLevel;  

            // The valve position is the fraction of the upper-lower span by which upper exceeds
            // design, clamped to [0,1]; for example, upper 60, lower 40 and design 45 give 0.75.
            // Equal temperatures avoid a zero divisor and give 1 if design is below them, else 0.
            // Both temperatures below design give 0.
            if ( tempUpper == tempLower ) valveLevel = mDesignTemperature < tempUpper ? 1 : 0;
            else if ( tempUpper < mDesignTemperature  && tempLower < mDesignTemperature )
            valveLevel = 0;
            else 
            valveLevel = Math.max(0, Math.min((tempUpper-mDesignTemperature)/(tempUpper-tempLower),1))  ;
            if ( mOutput4 != null && mOutput4.getDisplayProperty() != null )
               setState(mOutput4.getDisplayProperty(), false, true, valveLevel);               
         }
     
      }
      // The pump status from either branch goes to the inherited overload, whether or not the
      // mixing part ran.
      initialiseTimestep(statusPump,true);

   }

   @Override
   public List<TableProperty> getTablePropertiesToHide()
   {
      List<TableProperty> hiddenProperties = super.getTablePropertiesToHide();

      // OffSetOn and OffSetOff are used only in thermostat mode 2, so they are hidden for lower
      // modes; the entries added after this block are hidden in every mode.
      if (getTableProperty("HeatingControl").getInt() < 2)
      {
         hiddenProperties.add(getTableProperty("OffSetOn"));
         hiddenProperties.add(getTableProperty("OffSetOff"));
      }

      hiddenProperties.add(getTableProperty("HeatingControl"));
      hiddenProperties.add(getTableProperty("Parity"));
      hiddenProperties.add(getTableProperty("Profile"));
      hiddenProperties.add(getTableProperty("Profile.SpfNr"));
      hiddenProperties.add(getTableProperty("Profile.ProfileType"));
      hiddenProperties.add(getTableProperty("Profile.ProfileFileName"));
      return hiddenProperties;
   }

   @Override
   public List<ControllerDisplayProperty> getControllerPropertiesToHide()
   {
      List<ControllerDisplayProperty> hiddenProperties = super.getControllerPropertiesToHide();
      // VariableDesignTemperature is hidden only when DesignTemperatureDefinition exists and is
      // non-zero; a missing property leaves it visible.
      TableProperty tableProperty = getTableProperty("DesignTemperatureDefinition");
      if ( tableProperty != null  && tableProperty.getInt() != 0)
      {
         hiddenProperties.add(mVariableDesignTemperature);          
      }
      return hiddenProperties;
   }     

   /**
    * Fields absent from older streams come back null after default reading and are recreated here.
    * Transient fields are not restored and keep their defaults until build() runs.
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();

      // Hack since ControllerStatusProperty and ControllerProperty are not
      // serializable
      if(mFlowrateSetting == null)
      {
         mFlowrateSetting = new ControllerDisplayProperty(this, "FlowrateSetting", "l/h", false, true, false);
         mControlledFlowrate = new ControllerDisplayProperty(this, "ControlledFlowrate", "l/h", false, true, false);
      }

      // If project file is created before the introduction of the 3 hard-coded outputs ...
      if ( mOutput1 == null )
         mOutput1 = mStatusPump;
 
      if( mVariableDesignTemperature == null )
      {
         mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature", "\u00b0C", true, true, false);
      }
      if( mOutput4 == null )
      {
         mOutput4 = new ControllerDisplayProperty(this, "MixingValve", "", false, true, false);
      }
      if( mUpperTemperature == null )
      {
         mUpperTemperature = new ControllerDisplayProperty(this, "UpperTemperatureLevel", "\u00b0C", true, true, false);
      }
      if( mLowerTemperature == null )
      {
         mLowerTemperature = new ControllerDisplayProperty(this, "LowerTemperatureLevel", "\u00b0C", true, true, false);
      }
 }

   
   
}
