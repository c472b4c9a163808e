/*
 * Adapts a Pool variant element to the wizard's pool interface. init binds seven table properties
 * taken from the pool, and the getters hand them to the wizard. save copies each value back to the
 * given pool, then calls actualise so the pool can recompute from the full set. init must run
 * before save or any getter, since each works on the bound pool or its properties.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Pool;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPool;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.logging.Logger;

public class PoolAdapter extends Adapter implements VariantAdapter, WizardPool {

	static Logger sLog = Logger.getLogger(PoolAdapter.class.getName());

	public PoolAdapter(TemplateWizardModel pWizardModel) {
		super(pWizardModel);
	}

	private Pool mVariantPool;

	private TableProperty mPoolType;
	private TableProperty mPoolLength;
	private TableProperty mPoolWidth;
	private TableProperty mAverageDepth;
	private TableProperty mDesignTemperature;
	private TableProperty mCover;
	private TableProperty mIndoorAirTemperature;

	@Override
	public void init(VariantElement pVariantElement) {
		// A VariantElement that is not a Pool throws ClassCastException here.
		mVariantPool = (Pool) pVariantElement;
		mPoolType = mVariantPool.getTableProperty("PoolType");
		mPoolLength = mVariantPool.getTableProperty("PoolLength");
		mPoolWidth = mVariantPool.getTableProperty("PoolWidth");
		mAverageDepth = mVariantPool.getTableProperty("AverageDepth");
		mDesignTemperature = mVariantPool.getTableProperty("DesignTemperature");
		mCover = mVariantPool.getTableProperty("Cover");
		mIndoorAirTemperature = mVariantPool.getTableProperty("IndoorAirTemperature");
	}

	public void save(Pool pVariantPool) {
		// PoolType and Cover are stored as ints; the other five values are stored as floats in
		// base units.
		pVariantPool.setInt("PoolType", mPoolType.getInt());
		pVariantPool.setFloatBaseUnit("PoolLength", mPoolLength.getFloatBaseUnit());
		pVariantPool.setFloatBaseUnit("PoolWidth", mPoolWidth.getFloatBaseUnit());
		pVariantPool.setFloatBaseUnit("AverageDepth", mAverageDepth.getFloatBaseUnit());
		pVariantPool.setFloatBaseUnit("DesignTemperature", mDesignTemperature.getFloatBaseUnit());
		pVariantPool.setInt("Cover", mCover.getInt());
		pVariantPool.setFloatBaseUnit("IndoorAirTemperature", mIndoorAirTemperature.getFloatBaseUnit());
		// Runs only after all seven setters, so actualise sees the complete new set of values.
		try {
			pVariantPool.actualise();
		} catch (ValidationUserException e) {
			e.printStackTrace();
			sLog.warning("Wizard: failed to actualize pool when saving data.");
		}
	}

	@Override
	public void save() {
		save(mVariantPool);
	}

	@Override
	public TableProperty getPoolType() {
		return mPoolType;
	}

	@Override
	public TableProperty getPoolLength() {
		return mPoolLength;
	}

	@Override
	public TableProperty getPoolWidth() {
		return mPoolWidth;
	}

	@Override
	public TableProperty getAverageDepth() {
		return mAverageDepth;
	}

	@Override
	public TableProperty getDesignTemperature() {
		return mDesignTemperature;
	}

	@Override
	public TableProperty getCover() {
		return mCover;
	}

	@Override
	public TableProperty getIndoorAirTemperature() {
		return mIndoorAirTemperature;
	}

	@Override
	public String getDescription() {
		return mVariantPool.getString("Description");
	}

	@Override
	public String getName() {
		return mVariantPool.getName();
	}

	@Override
	public ProjectElement getProjectElement() {
		return mVariantPool;
	}
}
