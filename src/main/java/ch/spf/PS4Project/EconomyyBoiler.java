/*
 * Selects the fuel prices for the boiler form of the economy calculation. It takes the prices used
 * by the variant's internal heaters first, then those of its burners and air heat pumps.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Gui.WorkingGui.FuelPrice;

import java.io.Serializable;
import java.util.ArrayList;

public class EconomyyBoiler extends Economy implements Serializable {

	static final long serialVersionUID = 42L;
	
	public EconomyyBoiler(Variant v) {
		super(v);
	}

	@Override
	public ArrayList<FuelPrice> getFuelPricesForEconomyVersion() {
		ArrayList<FuelPrice> newMCurrentPrices = new ArrayList<FuelPrice>();
		
		for (InternalHeater internalHeater : this.mVariant.getInternalHeaters()) {
			
			for (FuelPrice fp : this.getFuelPriceDataList()) {
				// Internal heaters read the id as an int from their catalog entry, under the
				// catalog variable plus ".Fuel.Id". The contains check keeps each price once.
				if ((fp.getFuelId() == internalHeater.getCatalogTrunk().getInt(internalHeater.getCatalogVariable() + ".Fuel.Id")) && !newMCurrentPrices.contains(fp)) {
					newMCurrentPrices.add(fp);
					
				}
			}
		}

		for (Burner burner : this.mVariant.getBurnersAirHeatpumps()) {

			for (FuelPrice fp : this.getFuelPriceDataList()) {
				if ((fp.getFuelId() == burner.getLong(burner.getName() + ".Fuel.Id")) && !newMCurrentPrices.contains(fp)) {
					newMCurrentPrices.add(fp);

				}
			}
		}

		return newMCurrentPrices;
	}

	
}
