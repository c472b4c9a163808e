package com.telralix.commons.photovoltaic.model.components.cable;

import com.telralix.commons.photovoltaic.model.components.cable.acCable.InverterAcCable;
import com.telralix.commons.photovoltaic.model.components.cable.dcCable.InverterDcCable;
import com.telralix.commons.photovoltaic.model.components.cable.dcCable.MultiStringCable;
import com.telralix.commons.photovoltaic.model.components.cable.dcCable.StringCable;

import java.util.ArrayList;

/**
 * All cables created here share this list's CableSupply.
 */
public class CableList extends ArrayList<Conductor> {

	CableSupply mCableSupply;

	public CableList(CableSupply cableSupply) {
		mCableSupply = cableSupply;
	}

	/**
	 * Returns a new cable bound to this list's supply. The list itself is not changed by this
	 * call.
	 */
	public StringCable addNewStringCable() {
		return new StringCable(mCableSupply);
	}

	public MultiStringCable addNewMultiStringCable(float numberOfStrings) {
		return new MultiStringCable(mCableSupply, numberOfStrings);
	}

	public InverterDcCable addNewInverterDcCable() {
		return new InverterDcCable(mCableSupply);
	}

	public InverterAcCable addNewInverterAcCable() {
		return new InverterAcCable(mCableSupply);
	}

	/**
	 * Sums only conductors of the requested current type. An empty list or no match gives 0.
	 */
	public float computeLossPower(CurrentType currentType) {
		float lossPower = 0f;
		for (Conductor conductor : this) {
			if (conductor.getCurrentType() == currentType) {
				lossPower += conductor.computeLossPower();
			}
		}
		return lossPower;
	}
}
