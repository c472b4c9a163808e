/*
 * Models a coil heat exchanger immersed in a tank. It spans the tank layers from the catalog top
 * position C downward by the coil height and keeps one fluid element per covered layer, each
 * linked by a heat connection to the matching tank layer. The layout mode selects which of the
 * tank's coils the catalog paths address. build sizes the elements from the pipe data, removes the
 * coil's displaced volume from the tank layers and registers the connection losses.
 * terminateTimestep sums the connection flows and writes the lower temperature and the Reynolds
 * number. The connection array is transient and is set only by build.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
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

public class CoilHeatExchanger extends TransferVariantElement implements Serializable {

   static final String VERSION = "@(#) $Revision$";
   static final long serialVersionUID = 42;

   private Tank mTank;
   private int mPositionIndex;
   private DisplayProperty mLowerTemperature;
   private DisplayProperty mReynoldsNumber;

   private transient HeatConnection[] mHeatFlowInterfaceArray;

   public CoilHeatExchanger(Tank pTank, int iPositionIndex) {
      super("", "CoilHeatExchanger", "CoilHeatExchanger", iPositionIndex);
      mTank = pTank;
      attachVariantElementPorts();

      // The inherited temperature display serves as the upper temperature, because element 0 is
      // the top of the coil.
      mTemperature.setName("UpperTemperature");
      mLowerTemperature = new DisplayProperty("LowerTemperature", "\u00b0C", this);

      mReynoldsNumber = new DisplayProperty("ReynoldsNumber", "Re", "", this);
      mReynoldsNumber.setNonZero(true);
   }

   /**
    * Leaves mTank null, so build and the catalog lookups need an instance created with a tank.
    */
   public CoilHeatExchanger() {
      super("", "", "", 0);
   }

   @Override
   public String getCatalogVariable() {
      // The layout mode picks the catalog path, e.g. mode 2 gives "Tank.(CoilHeatExchanger)Coil2".
      return "Tank.(CoilHeatExchanger)Coil" + mLayoutMode;
   }

   @Override
   public ProjectElement getCatalogTrunk() {
      return mTank;
   }

   @Override
   public void build() throws ValidationUserException {
      float dConductor, layerSurface;
      float maxCoilHeight = mTank.getFloatBaseUnit("Tank.PositionC" + mLayoutMode);
      int indexPositionC = mTank.computeLayerFromPosition(maxCoilHeight);
      // Layer of the coil's lower end: position C minus the coil height expressed as a fraction of
      // the tank height.
      int indexPositionC1 = mTank.computeLayerFromPosition(maxCoilHeight - mTank.getFloatBaseUnit(this.getCatalogVariable() + ".Height") / mTank.getFloatBaseUnit("Tank.Height"));

      // One element per covered layer, e.g. C in layer 8 and the lower end in layer 5 gives 4
      // elements, with ports on the top and bottom elements.
      build(indexPositionC - indexPositionC1 + 1, true, false, new int[] { 0, indexPositionC - indexPositionC1 });
      attachPort(0, new int[] { 0 });
      attachPort(mFluidElement.length - 1, new int[] { 1 });

      // Check if the current coil is on top, but if not check if there is any coil on top, which has a positionC which is above
      //   the positionC of our current coil.
      if (mLayoutMode == 1 || mLayoutMode == 4) {}
      else {
         // Counts down from mLayoutMode − 1 and stops at 3, so mode 2 checks coil 1, mode 3 checks
         // coils 2 and 1, and mode 5 checks only coil 4. A coil set above 1 whose C lies higher
         // shows an error dialog, but the build continues.
         for (int k = mLayoutMode - 1; k != 0; k--) {
            if (k == 3) { break; }

            if (mTank.getLong("Tank.Coil" + k) > 1) {
               float lPositionCcoilXZukucken = mTank.getFloatBaseUnit("Tank.PositionC" + k);

               if (lPositionCcoilXZukucken > maxCoilHeight) {
                  Swinger.showErrorMessage(null, new ValidationUserException(34, mLayoutMode + "", k + ""), "##8202");
               }
            }
         }
      }
      Object pCoilCatalog = null;
      // heat transfer interfaces
      mHeatFlowInterfaceArray = new HeatConnection[mFluidElement.length];
      float diameterInside = mTank.getFloatBaseUnit(this.getCatalogVariable() + ".Pipe.InnerDiam");
      float diameterOutyside = mTank.getFloatBaseUnit(this.getCatalogVariable() + ".Pipe.OuterDiam");

      int parallelCoilTubes = mTank.getInt(this.getCatalogVariable() + ".ParallelCoils");

      layerSurface = mTank.getFloatBaseUnit(this.getCatalogVariable() + ".Surface") / mFluidElement.length;
      // Tube length per layer and parallel tube, from A = π·D·L: a surface of 2 over 4 elements
      // with Do 0.02 and 1 tube gives 0.5/(π·0.02) ≈ 7.96.
      float lCoilCoilConductivityLength = (float) (layerSurface / Math.PI / diameterOutyside / parallelCoilTubes);
      // Conductance through the pipe wall of that length, using half the wall thickness and the
      // inner radius, scaled by the pipe material's conductivity.
      dConductor = MathLibrary.kAParamCylinder(lCoilCoilConductivityLength, (diameterOutyside - diameterInside) / 2, diameterInside / 2)
            * mTank.getFloatBaseUnit(this.getCatalogVariable() + ".Pipe.Material.Conduct0");

      for (int i = 0; i < mFluidElement.length; i++) {
         // Element i maps to tank layer indexC − i, so the coil is filled from the top down.
         FluidElement ele = mTank.getFluidElement()[indexPositionC - i];
         // Displaced volume from A·D/4, which equals π·D²·L/4 for a tube of surface A = π·D·L.
         ele.addVolume(-1 * layerSurface * diameterOutyside / 4);
         mFluidElement[i].initGeometry(lCoilCoilConductivityLength, diameterInside, parallelCoilTubes);
         mFluidElement[i].getGeometry().setDimensions((float) (ele.getGeometry().getArea() * Math.PI / 2 / lCoilCoilConductivityLength), diameterOutyside);
         mFluidElement[i].getGeometry().computeHeatTransfer(lCoilCoilConductivityLength, diameterOutyside);
         mHeatFlowInterfaceArray[i] = new HeatConnection(mFluidElement[i], mTank.getFluidElement()[indexPositionC - i], dConductor);
      }

      // Loss positions are expressed as fractions of the tank's layer count at the coil's upper
      // and lower layers.
      mTank.defineConnectionLoss(mLossHeatFlowInterface[0], 1F * indexPositionC / mTank.getNumLayers(), this.getCatalogVariable() + ".UpperCxnLoss");
      mTank.defineConnectionLoss(mLossHeatFlowInterface[1], 1F * indexPositionC1 / mTank.getNumLayers(), this.getCatalogVariable() + ".LowerCxnLoss");
   }

   @Override
   public void initialiseSimulation(boolean firstOfSublist) throws SimulationUserException {
      super.initialiseSimulation(firstOfSublist);
      // The lower temperature comes from the last element, the bottom of the coil.
      mLowerTemperature.setFloatBaseUnit(mFluidElement[mFluidElement.length - 1].temperature);
   }

   @Override
   public void terminateTimestep() {
      float dHeatFlow = 0;

      for (int i = 0; i < mFluidElement.length; i++) {
         // Every element has a connection, so this loop covers the whole array.
         dHeatFlow += mHeatFlowInterfaceArray[i].getFlowRate();
      }
      mEnergyFlow.writeValue(dHeatFlow);
      super.terminateTimestep();
      mLowerTemperature.writeValue(mFluidElement[mFluidElement.length - 1].temperature);
      mReynoldsNumber.writeValue(mFluidElement[0].getGeometry().getReynoldsNumber());
   }

   private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException {
      inStream.defaultReadObject();
      // Objects read with a layout mode of 0 take it from mPositionIndex, and the flow rate is
      // marked as an input again.
      if (mLayoutMode == 0) {
         mLayoutMode = mPositionIndex;
      }
      mFlowrate.setInput(true);
   }

   @Override
   public boolean isUsableWithCurrentVersion() {
      return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
   }
}
