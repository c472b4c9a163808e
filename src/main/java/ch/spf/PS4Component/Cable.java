/*
 * Models a cable whose resistance comes from its catalog entry and length, and turns the selected
 * current-determination mode into a current and an I²R loss. build caches specific resistance and
 * conductor cross-section in fields, so getResistance, and every loss method that uses it, returns
 * 0 until build has run. Static helpers create default and empty lists, deep-copy lists through
 * clone, and sum losses over a list, treating cables in InverterAcCurrent mode as AC cables and
 * all others as DC cables. Mode and quantity choices are stored as enum ordinals in integer
 * properties.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cable extends VariantElement implements Serializable {

   static final long serialVersionUID = 42;

   private float mSpecificResistance;
   private float mConductorCrossSection;

   public Cable() {
      super("", "Cable", "Cable");
      // When lengths are shown in feet, a new cable starts at a display length of 5 instead of the
      // property's default.
      if (this.getTableProperty("Length").getDisplayUnit().equalsIgnoreCase("ft")) {
         this.setFloatDispUnit("Length", 5);
      }
   }

   public Cable(long lCableCat) {
      this();
      // Selects the catalog entry by id; the catalog values are only copied into the fields by
      // build.
      this.setLong("Cable", lCableCat);
   }

   @Override
   public void build() throws LicenseUserException, CatalogUserException, ValidationUserException,
         SimulationUserException, MeteoUserException {
      super.build();
      // Both values are read in base units and cached, so getResistance reads fields instead of
      // looking up catalog properties on each call.
      mSpecificResistance = getFloatBaseUnit("Cable.SpecificResistance");
      mConductorCrossSection = getFloatBaseUnit("Cable.ConductorCrossSection");
   }

   private void readObject(ObjectInputStream inStream) throws IOException, ClassNotFoundException {
      inStream.defaultReadObject();
   }

   @Override
   public boolean isUsableWithCurrentVersion() {
      return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPhotovoltaicEnabled();
   }

   /**
    * R = ρ·L/A, e.g. ρ 0.0175, length 20, cross-section 4 gives 0.0875; a zero cross-section,
    * which is also the value before build, returns 0 rather than dividing by zero.
    */
   public float getResistance() {
      if (mConductorCrossSection != 0) {
         return mSpecificResistance * getFloatBaseUnit("Length") / mConductorCrossSection;
      }
      else {
         return 0F;
      }
   }

   public int getCurrentDetermination() {
      return getInt("CurrentDetermination");
   }

   /**
    * MultipleOfStringCurrent multiplies the string current by the stored integer factor (8 × 3 =
    * 24), InverterDcCurrent multiplies both arguments, and StringCurrent returns the string
    * current; any other ordinal, including InverterAcCurrent, yields 0.
    */
   public float getDcCurrent(float stringCurrent, float inverterDcCurrent) {
      float dischargeCurrent;
      int currentDetermination = getInt("CurrentDetermination");
      if (currentDetermination == (CurrentDetermination.MultipleOfStringCurrent.ordinal())) {
         dischargeCurrent = stringCurrent * getInt("MultipleOfStringCurrent");
      }
      else {
         if (currentDetermination == (CurrentDetermination.InverterDcCurrent.ordinal())) {
            dischargeCurrent = stringCurrent * inverterDcCurrent;
         }
         else {
            if (currentDetermination == (CurrentDetermination.StringCurrent.ordinal())) {
               dischargeCurrent = stringCurrent;
            }
            else {
               dischargeCurrent = 0F;
            }
         }
      }
      return dischargeCurrent;
   }
   
   /**
    * Only InverterAcCurrent mode gives a nonzero value, pDc/(uDcZero·PF), divided by 3 when phase
    * is exactly 3: 6000/(230·1) ≈ 26.1, or ≈ 8.7 for three phases; a zero uDcZero or PF gives an
    * infinite or NaN float, not an exception.
    */
   public float getAcCurrent(float pDc, float uDcZero, float PF, float phase) {
      float dischargeCurrent;
      dischargeCurrent = 0F;
      if (getInt("CurrentDetermination") == (CurrentDetermination.InverterAcCurrent.ordinal())) {
         dischargeCurrent = pDc / (uDcZero * PF);
         if(phase == 3F){
            dischargeCurrent /= 3;
         }
      }
      return dischargeCurrent;
   }
   
   public float getLossPower(float dischargeCurrent) {
      // Loss of a single conductor, I²·R; multiple conductors are handled by getTotalLossPower.
      return dischargeCurrent * dischargeCurrent * getResistance();
   }

   public float getTotalLossPower(float dischargeCurrent, float stringCurrent, float dDirections, float parallelStrings, float phase) {
      // The single-conductor loss scaled by the conductor count from getCount, with all four count
      // inputs passed through unchanged.
      return getCount(stringCurrent, dDirections, parallelStrings, phase) * dischargeCurrent * dischargeCurrent * getResistance();
   }

   /**
    * Both default cables use catalog id 1; when lengths are shown in metres they get base lengths
    * 20 and 2, otherwise display lengths 50 and 5, and only the second is switched to
    * InverterAcCurrent, so the DC and AC summations each pick up one of them.
    */
   public static List<Cable> createDefaultCableList() {
      List<Cable> cableList = new ArrayList<Cable>();
      Cable cable1 = new Cable(1L);
      if (cable1.getTableProperty("Length").getDisplayUnit().equalsIgnoreCase("m")) {
         cable1.setFloatBaseUnit("Length", 20.0F);
      }
      else {
         cable1.setFloatDispUnit("Length", 50.0F);
      }
      Cable cable2 = new Cable(1L);
      if (cable2.getTableProperty("Length").getDisplayUnit().equalsIgnoreCase("m")) {
         cable2.setFloatBaseUnit("Length", 2.0F);
      }
      else {
         cable2.setFloatDispUnit("Length", 5.0F);
      }
      cable2.setInt("CurrentDetermination", CurrentDetermination.InverterAcCurrent.ordinal());
      cableList.add(cable1);
      cableList.add(cable2);
      return cableList;
   }

   public static List<Cable> createEmptyCableList() {
      return new ArrayList<Cable>();
   }

   /**
    * Sums the total loss of every cable not in InverterAcCurrent mode, with phase fixed at 0; an
    * empty list returns 0.
    */
   public static float getDcCableLossPower(List<Cable> pCableList, float stringCurrent, float stringCount, float dDirections, float parallelStrings) {
      float dCableLossPower = 0F;
      float dischargeCurrent;
      for (Cable pCable : pCableList) {
         if(pCable.getCurrentDetermination() != CurrentDetermination.InverterAcCurrent.ordinal()){
            dischargeCurrent = pCable.getDcCurrent(stringCurrent, stringCount);
            dCableLossPower += pCable.getTotalLossPower(dischargeCurrent, stringCount, dDirections, parallelStrings, 0F);
         }
      }
      return dCableLossPower;
   }

   /**
    * Sums the total loss of the cables in InverterAcCurrent mode only, so a list holding only DC
    * cables or no cables returns 0.
    */
   public static float getAcCableLossPower(List<Cable> pCableList, float stringCurrent, float inverterLosses, float pDc, float PF) {
      float dCableLossPower = 0F;
      float dischargeCurrent;
      for (Cable pCable : pCableList) {
         if(pCable.getCurrentDetermination() == CurrentDetermination.InverterAcCurrent.ordinal()){
            dischargeCurrent = pCable.getAcCurrent(inverterLosses, pDc, stringCurrent, PF);
            dCableLossPower += pCable.getTotalLossPower(dischargeCurrent, 0F, stringCurrent, 0F, PF);
         }
      }
      return dCableLossPower;
   }

   /**
    * Builds a new unbuilt cable and copies each selection; NumberOfInstances and
    * MultipleOfStringCurrent are copied only when their mode is active. Length is copied in base
    * units so that no display-unit conversion takes place. The copy's cached resistance fields
    * stay 0 until build is called on it.
    */
   @Override
   public Cable clone() {
      Cable pCableClone = new Cable();
      pCableClone.setLong("Cable", this.getLong("Cable.Id"));
      pCableClone.setInt("QuantityDetermination", this.getInt("QuantityDetermination"));
      if (this.getInt("QuantityDetermination") == QuantityDetermination.NumberOfInstances.ordinal()) {
         pCableClone.setInt("NumberOfInstances", this.getInt("NumberOfInstances"));
      }
      pCableClone.setInt("CurrentDetermination", this.getInt("CurrentDetermination"));
      if (this.getInt("CurrentDetermination") == CurrentDetermination.MultipleOfStringCurrent.ordinal()) {
         pCableClone.setInt("MultipleOfStringCurrent", this.getInt("MultipleOfStringCurrent"));
      }
      pCableClone.setFloatBaseUnit("Length", this.getFloatBaseUnit("Length"));
      pCableClone.setInt("NumberOfParallel", this.getInt("NumberOfParallel"));
      return pCableClone;
   }

   /**
    * Returns a new list of clones in the same order; an empty input returns an empty list.
    */
   public static List<Cable> copyCableList(List<Cable> pCableList) {
      List<Cable> pNewCableList = new ArrayList<Cable>();
      for (Cable pCable : pCableList) {
         Cable pCableClone = pCable.clone();
         pNewCableList.add(pCableClone);
      }
      return pNewCableList;
   }

   public String getCurrentText(int stringcurrent, int dratewattpreductor) {
      // Returns the same text whatever its arguments.
      return "3xStringCurrent";
   }

   /**
    * In NumberOfStringsOrInverters mode the count is the product of the first three arguments for
    * StringCurrent, second × phase for InverterAcCurrent, and otherwise second × parallel strings
    * (2 × 3 = 6). In the other quantity mode the stored NumberOfInstances is returned and the
    * arguments are ignored.
    */
   public float getCount(float stringcurrent, float dratewattpreductor, float parallelstring, float phase) {
      float count = 0;
      if (getInt("QuantityDetermination") == QuantityDetermination.NumberOfStringsOrInverters.ordinal()) {
         if (getInt("CurrentDetermination") == CurrentDetermination.StringCurrent.ordinal()) {
            count = dratewattpreductor * parallelstring * stringcurrent;
         }
         else if (getInt("CurrentDetermination") == CurrentDetermination.InverterAcCurrent.ordinal()){
            count = dratewattpreductor*phase;
         }
         else{
            count = dratewattpreductor * parallelstring;
         }
      }
      else {
         count = getInt("NumberOfInstances");
      }
      return count;
   }

   public float getTotalLength(float stringcurrent, float dratewattpreductor, float parallelstring, float phase) {
      // Total conductor length, e.g. a count of 6 at length 20 gives 120, in base length units.
      return getCount(stringcurrent, dratewattpreductor, parallelstring, phase) * getFloatBaseUnit("Length");
   }

   /**
    * Stored as ordinals in the QuantityDetermination property, so reordering these constants would
    * change the meaning of saved values.
    */
   public enum QuantityDetermination {
      NumberOfStringsOrInverters,
      NumberOfInstances;
   }

   /**
    * Compared by ordinal in every method above, so the constant order must stay fixed.
    */
   public enum CurrentDetermination {
      StringCurrent,
      MultipleOfStringCurrent,
      InverterDcCurrent,
      InverterAcCurrent
   }
}
