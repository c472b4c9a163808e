package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a cable used for a cable calculation.
 */

public class Cable extends VariantElement implements Serializable {
	
	/** Version number for serialisation */
	static final long serialVersionUID = 42;
    
    private float mSpecificResistance;
    private float mConductorCrossSection;


	/**
	 * Both enums are stored as ordinals in integer properties, so reordering the constants changes
	 * the meaning of saved values.
	 */
	public static enum QuantityDetermination {
    	NumberOfStringsOrInverters, NumberOfInstances;
    }
    
    public static enum CurrentDetermination {
    	StringCurrent, MultipleOfStringCurrent, InverterDcCurrent, InverterAcCurrent;
    }

	/**
     * Creates a cable by using standard values.
     */
    public Cable() {
		super("", "Cable", "Cable");
		
		TableProperty tProp = getTableProperty("Length");
		// Only a feet display replaces the Length default, setting it to 5 in display units.
		if (tProp.getDisplayUnit().equalsIgnoreCase("ft")) {
			setFloatDispUnit("Length", 5);
		}
    }

    /**
     * Creates a cable of cable type number aNumber.
     * @param aNumber cable type number
     */
    public Cable(long aNumber) {
		this();
		// Selects the catalog cable type by number.
		setLong("Cable", aNumber);
	}


	public void build() throws LicenseUserException, CatalogUserException, ValidationUserException, SimulationUserException, MeteoUserException {
		super.build();
    	
    	// Cached at build, so later catalog changes show only after the next build.
    	mSpecificResistance = getFloatBaseUnit("Cable.SpecificResistance");
        mConductorCrossSection = getFloatBaseUnit("Cable.ConductorCrossSection");
	}


    /**
     * Called by the Vm when the cable is being de-serialized.
     * @param ois Object input stream.
     * @throws IOException Whenever an I/O error occurs.
     * @throws ClassNotFoundException Whenever a java class cannot be instantiated.
     */
	  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
	  	ois.defaultReadObject();
      }


	  public boolean isUsableWithCurrentVersion() {
	        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPhotovoltaicEnabled();
	  }
    
    /**
     * Returns the current determination as ordinal of {@link CurrentDetermination}.
     * @return the current determination
     */
    public int getCurrentDetermination() {
    	return getInt("CurrentDetermination");
    }
	
    /**
     * Creates a default cable list used for cable calculations.
     */
    public static List<Cable> createDefaultCableList() {
    	List<Cable> tCableList = new ArrayList<Cable>();
    	
    	Cable tCable = new Cable(1);
    	TableProperty tProp = tCable.getTableProperty("Length");
    	// A metre display sets the base value directly. Any other unit sets the display value, so
    	// 50 ft is stored rather than 20 m converted.
    	if (tProp.getDisplayUnit().equalsIgnoreCase("m")) {
			tCable.setFloatBaseUnit("Length", 20);
		} else {
			tCable.setFloatDispUnit("Length", 50);
		}
    	tCableList.add(tCable);
    	
    	// The second default is a short cable counted per inverter, see getCount.
    	tCable = new Cable(1);
    	tProp = tCable.getTableProperty("Length");
    	if (tProp.getDisplayUnit().equalsIgnoreCase("m")) {
			tCable.setFloatBaseUnit("Length", 2);
		} else {
			tCable.setFloatDispUnit("Length", 5);
		}
    	tCable.setInt("CurrentDetermination", CurrentDetermination.InverterAcCurrent.ordinal());
    	tCableList.add(tCable);

        return tCableList;
    }
    
    /**
     * Creates an empty cable list.
     * @return An empty cable list.
     */
    public static List<Cable> createEmptyCableList() {
    	// A new list on each call, so callers may add to it freely.
    	List<Cable> tCableList = new ArrayList<Cable>();
    	
    	return tCableList;
    }

    /**
     * Creates a copy of this cable with the same settings.
     */
     public Cable clone() {
        // Starts from constructor defaults. NumberOfInstances and MultipleOfStringCurrent are
        // copied only when their mode selects them; otherwise the copy keeps the default.
        Cable tCable = new Cable();

        // The Cable.Id of the current catalog entry is written into the Cable selector.
        tCable.setLong("Cable", this.getLong("Cable.Id"));
        tCable.setInt("QuantityDetermination", this.getInt("QuantityDetermination"));
        if (this.getInt("QuantityDetermination") == QuantityDetermination.NumberOfInstances.ordinal()) {
          tCable.setInt("NumberOfInstances", this.getInt("NumberOfInstances"));
        }
        tCable.setInt("CurrentDetermination", this.getInt("CurrentDetermination"));
        if (this.getInt("CurrentDetermination") == Cable.CurrentDetermination.MultipleOfStringCurrent.ordinal()) {
          tCable.setInt("MultipleOfStringCurrent", this.getInt("MultipleOfStringCurrent"));
        }
        tCable.setFloatBaseUnit("Length", this.getFloatBaseUnit("Length"));
        tCable.setInt("NumberOfParallel", this.getInt("NumberOfParallel"));

        return tCable;
      }

      /**
       * Each entry is cloned, so the copy keeps its own settings. An empty list gives an empty
       * list.
       */
      public static List<Cable> copyCableList(List<Cable> aCableList) { 
        List<Cable> tCableList = new ArrayList<Cable>();
        Iterator<Cable> tCableIter = aCableList.iterator();
        Cable tCable = null;
        while (tCableIter.hasNext()) {
            tCable = (Cable)tCableIter.next();
            tCableList.add(tCable.clone());
        }

        return tCableList;
      }

	/**
	 * Return the number of strings/inverters of this cable type.
	 * @param aDesiredCurrentFactor The desired current factor.
     * @param aNumberOfStringsSerial The number of strings in serial, or a random value if cable type is inverter cable.
     * @param aNumberOfStringsParallel The number of strings in parallel, or a random value if cable type is inverter cable.
     * @param aNumberOfInverters Number of inverters, or a random value if cable type is string cable.
	 * @return The number of this type of cable.
	 */
	public float getCount(float aDesiredCurrentFactor, float aNumberOfStringsSerial, float aNumberOfStringsParallel, float aNumberOfInverters) {
		// Example: 3 serial, 4 parallel and factor 1.25 give 15 string cables. InverterAcCurrent
		// with 2 inverters gives 2. MultipleOfStringCurrent and InverterDcCurrent
		// give serial times parallel and ignore the factor.
		if (getInt("QuantityDetermination") == QuantityDetermination.NumberOfStringsOrInverters.ordinal()) {
	        if (getInt("CurrentDetermination") == CurrentDetermination.StringCurrent.ordinal()) {
	          return aNumberOfStringsSerial * aNumberOfStringsParallel * aDesiredCurrentFactor;
	        }
	        if (getInt("CurrentDetermination") == CurrentDetermination.InverterAcCurrent.ordinal()) {
	        	return aNumberOfInverters;
	        } else {
	        	return aNumberOfStringsSerial * aNumberOfStringsParallel;
	        }
	    } else {
	        // A fixed count; all arguments are ignored.
	        return getInt("NumberOfInstances");
	    }
	}
    
    /**
     * Calculates the total length of this cable type.
     * @return The total length of the cable.
	 * @param aDesiredCurrentFactor The desired current factor.
     * @param aNumberOfStringsSerial The number of strings in serial, or a random value if cable type is inverter cable.
     * @param aNumberOfStringsParallel The number of strings in parallel, or a random value if cable type is inverter cable.
     * @param aNumberOfInverters Number of inverters, or a random value if cable type is string cable.
     */
    public float getTotalLength(float aDesiredCurrentFactor, float aNumberOfStringsSerial, float aNumberOfStringsParallel, float aNumberOfInverters) {
        // Length is in base units, so 15 cables of 20 m give 300 m.
        return getCount(aDesiredCurrentFactor, aNumberOfStringsSerial, aNumberOfStringsParallel, aNumberOfInverters) * getFloatBaseUnit("Length");
    }
}
