/*
 * List of conductors built around one CableSupply: each addNew method creates a cable of one kind
 * bound to that supply, appends it and returns it for further setup, and computeLossPower totals
 * the losses of the conductors of one current type.
 */
package com.telralix.commons.photovoltaic.model.components.cable;

import com.telralix.commons.photovoltaic.model.components.cable.acCable.InverterAcCable;
import com.telralix.commons.photovoltaic.model.components.cable.dcCable.InverterDcCable;
import com.telralix.commons.photovoltaic.model.components.cable.dcCable.MultiStringCable;
import com.telralix.commons.photovoltaic.model.components.cable.dcCable.StringCable;

import java.util.ArrayList;

public class CableList extends ArrayList<Conductor> {

	CableSupply mCableSupply;

	public CableList(CableSupply cableSupply) {
		mCableSupply = cableSupply;
	}

	/**
	 * Adds a new cable bound to this list's supply to this list and returns it.
	 */
	public StringCable addNewStringCable() {
		StringCable cable = new StringCable(mCableSupply);
		add(cable);
		return cable;
	}

	public MultiStringCable addNewMultiStringCable(float numberOfStrings) {
		MultiStringCable cable = new MultiStringCable(mCableSupply, numberOfStrings);
		add(cable);
		return cable;
	}

	public InverterDcCable addNewInverterDcCable() {
		InverterDcCable cable = new InverterDcCable(mCableSupply);
		add(cable);
		return cable;
	}

	public InverterAcCable addNewInverterAcCable() {
		InverterAcCable cable = new InverterAcCable(mCableSupply);
		add(cable);
		return cable;
	}

	public float computeLossPower(CurrentType currentType) {
		float lossPower = 0f;
		// Conductors added through plain add keep whatever supply they were built with; only the
		// type filter applies here.
		for (Conductor conductor : this) {
			// An empty list, or one with no conductor of the requested type, gives 0.
			if (conductor.getCurrentType() == currentType) {
				lossPower += conductor.computeLossPower();
			}
		}
		return lossPower;
	}
}
