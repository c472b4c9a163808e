/*
 * Models a jacket heat exchanger wrapped around a tank. It covers the tank layers between relative
 * positions A and B and keeps its own stack of fluid elements, one per tank layer, each linked to
 * the tank layer at the same index by a heat connection. The constructor needs the owning tank,
 * registers its id in that tank and creates one temperature display per layer. build reads
 * geometry and catalog values through the tank, sizes the elements, creates the connections and
 * registers the two connection losses. terminateTimestep then sums the connection flows and writes
 * the layer temperatures. The connection array and its count are transient, so build must run
 * again after deserialisation.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.HeatConnection;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.MathLibrary;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class CoatHeatExchanger extends TransferVariantElement implements Serializable {

   public static final String VERSION = "@(#) $Revision$";
   static final long serialVersionUID = 42;

   /**
    * The owning tank; every catalog value is read through it with paths prefixed by
    * getCatalogVariable.
    */
   private Tank mTank;
   private long mPID;

   /**
    * Sized to three times the layer count, but build fills only the first mNumberOfInterfaces
    * entries, so loops must stop at that count.
    */
   private transient HeatConnection[] mHeatFlowInterfaceArray;
   private DisplayProperty[] mTemperatureArray;
   private transient int mNumberOfInterfaces;

   /**
    * Display 0 reuses the inherited mTemperature as BottomLayer and the last one is renamed
    * TopLayer; with a single layer the same property ends up named TopLayer.
    */
   public CoatHeatExchanger(Tank pTank, long lPID) {
      super("", "CoatHeatExchanger", "CoatHeatExchanger", 1);
      mPID = lPID;
      mTank = pTank;
      attachVariantElementPorts();
      mTank.setLong("Tank.CoatHeatExchanger", mPID);

      mTemperatureArray = new DisplayProperty[mTank.getNumLayers()];
      for (int i = 0; i < mTank.getNumLayers(); i++) {
         if (i == 0) {
            mTemperature.setName("BottomLayer");
            mTemperatureArray[0] = mTemperature;
         }
         else {
            mTemperatureArray[i] = new DisplayProperty("Layer_" + (i + 1), "\u00b0C", this);
         }
      }
      mTemperatureArray[mTank.getNumLayers() - 1].setName("TopLayer");
   }

   /**
    * Leaves mTank and the temperature array null, so the tank-dependent methods cannot be used on
    * such an instance.
    */
   public CoatHeatExchanger() {
      super("", "", "", 0);
   }

   @Override
   public String getCatalogVariable() {
      return "Tank.(CoatHeatExchanger)CoatHeatExchanger";
   }

   @Override
   public ProjectElement getCatalogTrunk() {
      return mTank;
   }

   /**
    * Jacket volume between A and B: the tank size comes from √(V/1000/height/π), the ring area is
    * π(d+wall+coat)² − π·d², and the result is that area × coat height × 1000. Here bulge height
    * is fixed at 0, whereas build reads it from the tank.
    */
   @Override
   public float getVolume() {
      float dLayerVolume = 0F;

      float tankHeight = mTank.getFloatBaseUnit("Tank.Height");
      float[] dPosition = calculatePosition();
      float tankBulgeHeight = 0F;
      float wallThickness = mTank.getFloatBaseUnit("Tank.WallThickness");
      float tankHeightPlusBulge = tankHeight + (tankBulgeHeight * 1);
      float diameterTank = (float) Math.sqrt(mTank.getFloatBaseUnit("Tank.Volume") / 1000 / tankHeightPlusBulge / Math.PI);
      float coilArea = (float) (diameterTank * diameterTank * Math.PI);
      float coilThickness = mTank.getFloatBaseUnit(this.getCatalogVariable() + ".CoatThickness");
      float coated_ClTank_Area = (float) (((diameterTank + wallThickness + coilThickness) * (diameterTank + wallThickness + coilThickness)) * Math.PI);
      float coilVolume = (coated_ClTank_Area - coilArea);
      float lHeight = (dPosition[2] - dPosition[1]) * tankHeight / mTank.getNumLayers();

      dLayerVolume = coilVolume * lHeight * 1000F;

      return (dLayerVolume);
   }

   /**
    * Converts the relative positions A and B into layer units, bracketed by 0 and the layer count;
    * A = 0.25 in an 8-layer tank gives 2.
    */
   private float[] calculatePosition() {
      float[] dPosition = new float[4];
      dPosition[0] = (float) 0.;
      dPosition[1] = mTank.getFloatBaseUnit(this.getCatalogVariable() + ".PositionA") * mTank.getNumLayers();
      dPosition[2] = mTank.getFloatBaseUnit(this.getCatalogVariable() + ".PositionB") * mTank.getNumLayers();
      dPosition[dPosition.length - 1] = (float) mTank.getNumLayers();
      return dPosition;
   }

   @Override
   public void build() throws ValidationUserException {
      // One element per tank layer, with the ports on the bottom and top elements.
      build(mTank.getNumLayers(), true, false, new int[] { 0, mTank.getNumLayers() - 1 });
      attachPort(0, new int[] { 0 });
      attachPort(mTank.getNumLayers() - 1, new int[] { 1 });

      mHeatFlowInterfaceArray = new HeatConnection[3 * mTank.getNumLayers()];

      float holdTemp1;
      float angleInside1;
      float layerHeight;
      float coilThickness, materialConductivity0, materialConductivity1, materialConductivity2, coilVolume;

      FluidElement[] lTankEle = mTank.getFluidElement();
      //Calculate parameters of the CoatHeatExchanger
      float tankHeight = mTank.getFloatBaseUnit("Tank.Height");
      layerHeight = tankHeight / mTank.getNumLayers();

      float wallThickness = mTank.getFloatBaseUnit("Tank.WallThickness");

      // heat transfer interfaces
      materialConductivity0 = mTank.getFloatBaseUnit(this.getCatalogVariable() + ".Material.Conduct0") + mTank.getFloatBaseUnit(this.getCatalogVariable() + ".Material.Conduct1") * 20;

      holdTemp1 = 0;
      angleInside1 = 0;

      coilThickness = mTank.getFloatBaseUnit(this.getCatalogVariable() + ".CoatThickness");
      materialConductivity1 = 0;
      materialConductivity2 = 0;

      float[] dPosition = calculatePosition();
      // Reset so that a repeated build overwrites the connection array from the start.
      mNumberOfInterfaces = 0;
      // height of the coat between position A and B
      float coatHeight = (dPosition[2] - dPosition[1]) * tankHeight / mTank.getNumLayers();

      float tankBulgeHeight = mTank.getFloatBaseUnit("Tank.BulgeHeight");
      // The square root of V/(π·h) is a radius, so doubling it in the next line gives the
      // diameter, to which the wall is added on both sides.
      float diameterTank = (float) Math.sqrt(mTank.getFloatBaseUnit("Tank.Volume") / 1000 / (tankHeight + (tankBulgeHeight * 1)) / Math.PI);

      float coilInnerD = 2 * diameterTank + 2 * wallThickness;
      float coilOuterD = coilInnerD + 2 * coilThickness;

      int holdTemp;
      //Get layer index from dPosition A
      int indexA = (int) Math.floor(dPosition[1]);
      //Get layer index fron dPosition B (the layer below a border B), but the layer index cannot exceed "number of layers -1"
      int indexB = Math.min((int) Math.ceil(dPosition[2]) - 1, mTank.getNumLayers() - 1);
      //Get the position as a float of index A
      float lPositionA = dPosition[1] - indexA;
      //Get the position as a float of index B
      float lPositionB = dPosition[2] - indexB;

      // Wall conductance of one layer's cylinder, multiplied by the tank material's conductivity
      // when a material id above 0 is set, otherwise by the jacket's own value.
      float tankTransferSurface = MathLibrary.kAParamCylinder(layerHeight, wallThickness, diameterTank) * (mTank.getLong("Tank.(Material)Material") > 0L ? mTank.getFloatBaseUnit("Tank.(Material)Material.Conduct0") : materialConductivity0);
      // Ring cross-section π/4·(Do² − Di²), multiplied by the layer height to give the volume per
      // full layer.
      float coilSurface = (float) ((coilOuterD * coilOuterD - coilInnerD * coilInnerD) * (Math.PI / 4));

      coilVolume = coilSurface * layerHeight;
      //Assign the values to the layers between position A and B
      for (holdTemp = indexA; holdTemp <= indexB; holdTemp++) {
         // Only full geometry with volume is set when the jacket has positive height; otherwise
         // the elements are handled by the near-zero-volume pass below.
         if(coatHeight > 0){
            mFluidElement[holdTemp].setGeometry(layerHeight, coilOuterD - coilInnerD, 1, coilVolume);
         }
         mHeatFlowInterfaceArray[mNumberOfInterfaces++] = new HeatConnection(mFluidElement[holdTemp], lTankEle[holdTemp], tankTransferSurface, 0);
      }
      //Correction of the volumes (Position 1 and Position 2 are not at a border of a layer)
      mFluidElement[indexA].addVolume(-(lPositionA * coilVolume));
      mFluidElement[indexB].addVolume(-((1 - lPositionB) * coilVolume));

      for (int j = 0; j < mTank.getNumLayers(); j++) {
         // Elements with almost no volume, such as layers outside A to B, get their geometry
         // re-initialised with the layer height and ring width.
         if (mFluidElement[j].getVolume() < 0.00001F) {
            mFluidElement[j].initGeometry(layerHeight, coilOuterD-coilInnerD,  1);
         }
      }

      // Losses are placed at relative tank heights 0 and 1, matching the bottom and top ports.
      mTank.defineConnectionLoss(mLossHeatFlowInterface[0], 0, this.getCatalogVariable() + ".LowerCxnLoss");
      mTank.defineConnectionLoss(mLossHeatFlowInterface[1], 1, this.getCatalogVariable() + ".UpperCxnLoss");
   }

   @Override
   public void initialiseSimulation(boolean firstOfSublist) throws SimulationUserException {
      super.initialiseSimulation(firstOfSublist);
      // Starts at 1 because display 0 is the inherited mTemperature.
      for (int i = 1; i < mTank.getNumLayers(); i++) {
         mTemperatureArray[i].setFloatBaseUnit(mFluidElement[i].temperature);
      }
   }

   @Override
   public void evaluatePreliminary() {
      resolveInversion();
      super.evaluatePreliminary();
   }

   @Override
   public void terminateTimestep() {
      super.terminateTimestep();
      float dEnergy = 0;
      // Sums only the connections that build created.
      for (int i = 0; i < mNumberOfInterfaces; i++) {
         dEnergy += mHeatFlowInterfaceArray[i].getFlowRate();
      }
      mEnergyFlow.writeValue(dEnergy);
      for (int i = 1; i < mFluidElement.length; i++) { // element 0 is mTemperature
         mTemperatureArray[i].writeValue(mFluidElement[i].temperature);
      }
   }

   private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException {
      inStream.defaultReadObject();
      // restore the names of the inner layers
      for (int i = 1; i < mTemperatureArray.length - 1; i++) {
         mTemperatureArray[i].setName("Layer_" + (i + 1));
      }
   }

   @Override
   public boolean isUsableWithCurrentVersion() {
      return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
   }
}
