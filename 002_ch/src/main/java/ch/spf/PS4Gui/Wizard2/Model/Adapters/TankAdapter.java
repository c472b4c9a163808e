/*
 * Adapts a Tank variant element for the wizard and keeps an estimate of the tank volume up to
 * date. init(VariantElement) binds the tank, reads its catalog id and sizing type, and registers
 * one listener on the collectors' module counts and the hot water demands. When any of those
 * values changes, the listener recomputes the estimate, publishes it through the ValueChangeBroker
 * and, if the appearance setting allows it, picks the closest catalog tank. save writes the chosen
 * id back to the tank.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Tank;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.Settings;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardTank;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.estimator.TankSizingType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class TankAdapter extends Adapter implements VariantAdapter, WizardTank {

	static Logger sLog = Logger.getLogger(TankAdapter.class.getName());
	/**
	 * Extra WHERE condition appended in autoChooseTank; its single placeholder is bound to the
	 * user's version code as the third query parameter.
	 */
	private final static String SQL_BOOL_VERSION_EXPR = " BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";

	public TankAdapter(TemplateWizardModel pWizardModel) {
		super(pWizardModel);
	}

	private TableProperty mId;
	private TableProperty mSizingType;
	private DisplayProperty mEstimatedVolume = new WizardDisplayProperty("W2_Setup_TankVolume", "l");

	private Tank mVariantTank;

	/**
	 * Must run before any other method, because getName and everything derived from it go through
	 * mVariantTank.
	 */
	public void init(final VariantElement pVariantElement) {
		mVariantTank = (Tank) pVariantElement;
		// The id is read from the key name + ".Id", but save writes it back under the plain name.
		mId = new TableProperty(getName(), mVariantTank.getLong(getName() + ".Id"));
		mSizingType = mVariantTank.getTableProperty("SizingType");

		ValueChangeBroker vBroker = getModel().getValueChangeBroker();
		mTankVolumeEstimationListener = new ActionListener() {
			public void actionPerformed(ActionEvent pActionEvent) {
				float vEstimatedVolume = computeEstimatedVolume();
				mEstimatedVolume.setFloatBaseUnit(vEstimatedVolume);
				getModel().getValueChangeBroker().fireValueChange(mEstimatedVolume);

				if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2AutoChooseTankEnabled()) {
					autoChooseTank();
				}
			}
		};

		// Each collector's module count and, when a domestic hot water object exists, both of its
		// demand values share this one listener, so a change to any of them recomputes the
		// estimate.
		for (WizardCollector vCollector : getModel().getCollectors()) {
			vBroker.addValueChangeListener(vCollector.getNumberOfModules(), mTankVolumeEstimationListener);
		}
		WizardDomesticHotWater vDomesticHotWater = getModel().getDomesticHotWater();
		if (vDomesticHotWater != null) {
			vBroker.addValueChangeListener(vDomesticHotWater.getAnnuallyHotWaterDemand(), mTankVolumeEstimationListener);
			vBroker.addValueChangeListener(vDomesticHotWater.getDailyHotWaterDemand(), mTankVolumeEstimationListener);
		}

		// The subclass hook runs last, after the properties are bound and every listener is
		// registered.
		init(PS4Gui.getUserSettings());
	}

	protected void init(Settings pUserSettings) {
		// Empty by default; subclasses may override
	}

	public void save(Tank pVariantTank) {
		pVariantTank.setLong(getName(), mId.getLong());
	}

	public void save() {
		save(mVariantTank);
	}

	public TableProperty getId() {
		return mId;
	}

	public TableProperty getSizingType() {
		return mSizingType;
	}
	
	public DisplayProperty getEstimatedVolume() {
		return mEstimatedVolume;
	}

	private ActionListener mTankVolumeEstimationListener;

	/**
	 * Returns 0 when there are no collectors; otherwise only the first collector is used. The
	 * sizing type's int value indexes TankSizingType.values(), so a value outside that range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private float computeEstimatedVolume() {
		float vEstimatedVolume = 0;
		if (getModel().getCollectors().length > 0) {
			WizardCollector vCollector = getModel().getCollectors()[0];
			vEstimatedVolume = getModel().getEstimatedTankVolume(vCollector.getEstimationType(), vCollector.getGrossArea(), vCollector.getAbsorberArea(),
					vCollector.getNumberOfModules().getFloatBaseUnit(), TankSizingType.values()[mSizingType.getInt()]);
		}
		return vEstimatedVolume;
	}

	@Override
	public float getVolume() {
		// Reads the volume of the catalog row that mId currently points to, so the result follows
		// any change autoChooseTank makes to the id.
		return HSQLDatabaseConnector.getInstance().readFloat(getName() + ".Volume", mId.getLong());
	}

	public String getName() {
		return mVariantTank.getName();
	}

	public String getCatalogFilterStatement() {
		return mVariantTank.getCatalogFilterStatement(getName());
	}

	@Override
	public ProjectElement getProjectElement() {
		return mVariantTank;
	}

	public void autoChooseTank() {
		// Uses the estimate last published by the listener; before any change event, this is
		// whatever the property was created with.
		float vTankVolume = mEstimatedVolume.getFloatBaseUnit();
		// Rows with producer 1 or 1535 sort first, then by squared distance from the estimate,
		// then by id. For example, with an estimate of 300, volumes 280 and 350 give dev2 values
		// of 400 and 2500, so 280 wins when both have the same producer flag.
		String vQueryStatement = "select id, ((producer=1) || (producer=1535)) anonymous, (volume-?)*(volume-?) dev2 from "
				+ "tank" + " WHERE " + getCatalogFilterStatement() + " AND " + SQL_BOOL_VERSION_EXPR + " order by anonymous desc,dev2,id";
		try {
			PreparedStatement vStatement = HSQLDatabaseConnector.getInstance().prepareStatement(vQueryStatement);
			int vParameterIndex = 1;
			vStatement.setFloat(vParameterIndex++, vTankVolume);
			vStatement.setFloat(vParameterIndex++, vTankVolume);
			vStatement.setLong(vParameterIndex++, PS4Gui.getUserVersion().getCode());
			ResultSet vResultSet = vStatement.executeQuery();
			// Only the best row is taken; with no match the id stays unchanged and no event fires.
			if (vResultSet.next()) {
				mId.setLong(vResultSet.getLong("id"));
				getModel().getValueChangeBroker().fireValueChange(mId);
			}
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
		}
	}
}
