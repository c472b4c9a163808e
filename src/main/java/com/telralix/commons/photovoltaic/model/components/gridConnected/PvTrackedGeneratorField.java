/*
 * A generator field that joins a grid-connected model when it is built: it appends itself to the
 * model's field list and registers the model as its observer. It holds five inverter and module
 * limit validations, each built with the validator the model returns at construction time.
 * Changing the tracker type notifies observers. The validations are handed out one at a time or as
 * a sorted list.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected;

import com.telralix.commons.photovoltaic.model.components.field.PvGeneratorField;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.MaxInverterDcCurrent;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.MaxInverterDcVoltage;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.MaxInverterMppVoltage;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.MaxModuleSystemVoltage;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.MinInverterMppVoltage;
import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;
import com.telralix.commons.photovoltaic.validation.Validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PvTrackedGeneratorField extends PvGeneratorField implements Cloneable
{

	private int							mTrackerTypeIndex	= 0;
	private PvGridConnected				mModel;
	private Validation					mMaxInverterDcCurrent;
	private Validation					mMaxInverterDcVoltage;
	private Validation					mMinInverterMppVoltage;
	private Validation					mMaxInverterMppVoltage;
	private Validation					mMaxModuleSystemVoltage;

	/**
	 * Every construction appends to the model's list, so building two fields adds two entries.
	 */
	public PvTrackedGeneratorField(PvMeteo meteo, PvGridConnected model)
	{
		super(meteo);
		mModel = model;
		model.getGeneratorFieldList().add(this);
		this.registerObserver(model);

		// The validations keep this validator, and setModel later does not rebuild them.
		mMaxInverterDcCurrent = new MaxInverterDcCurrent(mModel.getValidator());
		mMaxInverterDcVoltage = new MaxInverterDcVoltage(mModel.getValidator());
		mMinInverterMppVoltage = new MinInverterMppVoltage(mModel.getValidator());
		mMaxInverterMppVoltage = new MaxInverterMppVoltage(mModel.getValidator());
		mMaxModuleSystemVoltage = new MaxModuleSystemVoltage(mModel.getValidator());

	}

	public int getTrackerTypeIndex()
	{
		return mTrackerTypeIndex;
	}

	/**
	 * Setting the same index again sends no notification.
	 */
	public void setTrackerTypeIndex(int index)
	{
		if (index != mTrackerTypeIndex)
		{
			mTrackerTypeIndex = index;
			notifyObservers();
		}
	}

	public Validation getMaxInverterDcCurrentValidation()
	{
		return mMaxInverterDcCurrent;
	}

	public Validation getMaxInverterDcVoltageValidation()
	{
		return mMaxInverterDcVoltage;
	}

	public Validation getMinInverterMppVoltageValidation()
	{
		return mMinInverterMppVoltage;
	}

	public Validation getMaxInverterMppVoltageValidation()
	{
		return mMaxInverterMppVoltage;
	}

	public Validation getMaxModuleSystemVoltageValidation()
	{
		return mMaxModuleSystemVoltage;
	}

	/**
	 * A new list is built on each call and ordered by the validations' natural order, not by
	 * insertion.
	 */
	public List<Validation> getValidationList()
	{
		List<Validation> l = new ArrayList<Validation>();
		l.add(mMaxInverterDcCurrent);
		l.add(mMaxInverterDcVoltage);
		l.add(mMinInverterMppVoltage);
		l.add(mMaxInverterMppVoltage);
		l.add(mMaxModuleSystemVoltage);
		Collections.sort(l);
		return l;
	}

	@Override
	public Object clone()
	{
		PvTrackedGeneratorField c = (PvTrackedGeneratorField) super.clone();
		// Each validation is replaced by its own clone, so the copy holds different references
		// from the original for these five.
		c.mMaxInverterDcCurrent = (Validation) mMaxInverterDcCurrent.clone();
		c.mMaxInverterDcVoltage = (Validation) mMaxInverterDcVoltage.clone();
		c.mMaxInverterMppVoltage = (Validation) mMaxInverterMppVoltage.clone();
		c.mMaxModuleSystemVoltage = (Validation) mMaxModuleSystemVoltage.clone();
		c.mMinInverterMppVoltage = (Validation) mMinInverterMppVoltage.clone();
		return c;
	}

	public PvGridConnected getModel()
	{
		return mModel;
	}

	/**
	 * Only the reference changes, with no list membership, observer registration or validations
	 * updated.
	 */
	public void setModel(PvGridConnected model)
	{
		this.mModel = model;
	}
}
