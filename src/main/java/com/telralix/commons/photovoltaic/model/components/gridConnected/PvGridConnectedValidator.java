/*
 * Works out the weather-driven limits a grid-connected PV model is checked against, and builds the
 * inverter catalogue query for that model. prepare() runs the model's own computation for one time
 * step: first on the clone from mModel.clone() with a max-field-power meteo, then on the clone's
 * first-field module with a max-module-temperature meteo. The results fill the mComp* fields and
 * mMaxFieldPower. The getters return a user override (the mUser* fields, null when unset) in place
 * of a computed value. The computed getters give zero until prepare() has run, and must be
 * refreshed by calling prepare() again after the model or overrides change.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected;

import com.telralix.commons.photovoltaic.layout.InverterSelectionFilter;
import com.telralix.commons.photovoltaic.model.components.field.PvGeneratorField;
import com.telralix.commons.photovoltaic.model.components.module.PvModule;
import com.telralix.commons.photovoltaic.model.meteo.PvMaxFieldPowerMeteo;
import com.telralix.commons.photovoltaic.model.meteo.PvMaxModuleTemperatureMeteo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class PvGridConnectedValidator implements Cloneable
{
	/**
	 * Thresholds on maxInverterNumber in getInverterTypes that choose which forced phase count
	 * applies: below 3000, from 3000 up to 10000, and 10000 or more.
	 */
	public static float			FORCE_NUMBER_OF_PHASES_LIMIT1			= 3.0f * 1000;

	public static float			FORCE_NUMBER_OF_PHASES_LIMIT2			= 10.0f * 1000;

	static Logger				sLog									= Logger.getLogger("ch.spf.photovoltaic.validator.PvGridConnectedValidator");

	private float				mCompMinTemperature;

	private float				mCompMaxAirTemperature;

	private float				mCompMaxModuleTemperature;

	private Float				mUserMinModuleTemperature				= null;

	private Float				mUserMaxModuleTemperature				= null;

	private Float				mUserMaxIrradiation						= null;

	private Float				mUserAirTemperatureAtMaxIrradiation		= null;

	private float				mMaxFieldPower;

	private float				mAirTemperatureAtMaxIrradiation;

	private PvGridConnected		mModel;

	/**
	 * Maps an even Version to Version+1 and an odd one to Version-1, so the lowest bit is flipped,
	 * then ANDs with the bound version. For example, Version 4 becomes 5, and 5 AND 1 gives 1, so
	 * the row matches. It holds the first placeholder of the query.
	 */
	private static final String	SQL_BOOL_VERSION_EXPR					= " BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";

	public PvGridConnectedValidator(PvGridConnected model)
	{
		super();
		mModel = model;
	}

	public void prepare()
	{
		computeMeteoImpact();
	}

	private void computeMeteoImpact()
	{
		PvGridConnected model = (PvGridConnected) mModel.clone();
		int i = 0;
		for (PvTrackedGeneratorField field : model.getGeneratorFieldList())
		{
			field.getModule().getUserParams().setGivenModuleTemperature(10.0f);
			// Clone fields and mModel fields are paired by the index i, so both lists must have
			// the same order and length.
			field.setMeteo(new PvMaxFieldPowerMeteo(mModel.getGeneratorField(i++).getMeteo()));
		}
		// Failures are only logged, and the DC power is still read from whatever results the clone
		// holds afterwards.
		try
		{
			model.validateParameters();
			model.initializeComputation();
			model.computeTimeStep(0);
		}
		catch (Exception exc)
		{
			sLog.severe(exc.toString());
		}
		mMaxFieldPower = model.getResults().getDcPower();

		// The temperature extremes and the air temperature at max irradiation come from the first
		// field's meteo only.
		mCompMinTemperature = mModel.getGeneratorField(0).getMeteo().getMinAmbientTemperature();
		mCompMaxAirTemperature = mModel.getGeneratorField(0).getMeteo().getMaxAmbientTemperature();
		PvModule m = model.getGeneratorField(0).getModule();
		m.getUserParams().setGivenModuleTemperature(80.0f);
		m.setMeteo(new PvMaxModuleTemperatureMeteo(mModel.getGeneratorField(0).getMeteo()));
		// initializeComputation must run before computeTimeStep, as in the model sequence above.
		m.initializeComputation();

		try
		{
			m.computeTimeStep(0);
		}
		catch (Exception exc)
		{
			sLog.severe(exc.toString());
		}
		mCompMaxModuleTemperature = m.getResults().getModuleTemperature();

		// The user override is read only here, so setUserTemperatureAtMaxIrradiation takes effect
		// at the next prepare().
		mAirTemperatureAtMaxIrradiation = mUserAirTemperatureAtMaxIrradiation != null ? mUserAirTemperatureAtMaxIrradiation : mModel.getGeneratorField(0).getMeteo().getAmbientTemperatureAtMaxIrradiation();
	}

	private PvModule getModule()
	{
		return mModel.getGeneratorField(0).getModule();
	}

	/**
	 * Stops at the first count that is not a whole number. For example, 2.5 strings per field
	 * returns false before the inverter count is checked.
	 */
	public boolean validateCardinality()
	{
		for (PvGeneratorField f : mModel.getGeneratorFieldList())
		{
			if (!validateCardinality(f.getParams().getNumberOfStrings()))
				return false;
			if (!validateCardinality(f.getParams().getNumberOfModulesPerString()))
				return false;
		}
		if (!validateCardinality(mModel.getParams().getNumberOfInverters()))
			return false;
		return true;
	}

	public boolean validateCosPhi()
	{
		return mModel.getParams().getCosPhi() >= mModel.getInverter().getTypeParams().getMinCosPhi();
	}

	/**
	 * For example, 12.0 gives true and 12.5 gives false, since floor(12.5) is 12.0. NaN gives
	 * false because NaN never equals itself.
	 */
	private boolean validateCardinality(float f)
	{
		return f == Math.floor(f);
	}

	/**
	 * Optional conditions are appended in the same order in which their placeholders are bound
	 * further down. Any change to one part must be matched in the other.
	 */
	public ResultSet getInverterTypes(Connection conn, long version, InverterSelectionFilter filter, float minPowerDc, float maxPowerDc, float maxInverterNumber) throws SQLException
	{
		String sql = "SELECT * FROM Inverter ";
		// Adding Favorite makes a cross join, which the RefId condition appended below narrows to
		// favourites of the inverter type.
		if (filter.getIsFavoriteInverterOnly())
			sql += ", Favorite";

		sql += " WHERE " + SQL_BOOL_VERSION_EXPR;

		sql += "AND InverterPowerMaxDc >= ? ";
		sql += "AND InverterPowerMaxDc <= ? ";
		// The model's grid voltage must lie within the inverter's AC voltage range, so it is bound
		// to both of these placeholders.
		sql += "AND InverterMinAcU <=? ";
		sql += "AND InverterMaxAcU >=? ";
		if (filter.getIsFavoriteInverterOnly())
		{
			sql += "AND Favorite.RefId = Inverter.Id ";
			sql += "AND Favorite.IdType = ? ";
		}

		if (filter.getMaxMppTrackers() != null)
			sql += "AND MppTrackers <= ? ";

		// The overload is chosen by each getter's static return type, and a null or empty value
		// adds no condition.
		sql += getSqlFilter("Id", filter.getInverters());
		sql += getSqlFilter("Producer", filter.getProducers());
		sql += getSqlFilter("WithStringFuse", filter.getWithFuse());
		sql += getSqlFilter("WithTransformer", filter.getWithTransformer());
		sql += getSqlFilter("IndoorAssembling", filter.getIndoorAssembling());
		sql += getSqlFilter("OutdoorAssembling", filter.getOutdoorAssembling());
		sql += getSqlFilter("DataSource", filter.getDataSource());

		if (!filter.isThinFilmWithoutTransformer() && mModel.getGeneratorField(0).getModule().getTypeParams().isGalvanicSeparationRequired())
			sql += " AND WithTransformer = 1 ";

		if (!filter.isWithHistoricInverters())
			sql += " AND Historic=0 ";

		if (!filter.isWithUnavailableInverters())
			sql += " AND Available=1 ";

		boolean hasProducerNameFragment = filter.getProducerNameFragment() != null && filter.getProducerNameFragment().length() > 0;
		if (hasProducerNameFragment)
			sql += " AND LCASE(Producer) LIKE ? ";

		if (filter.getCosPhi() < 1)
			sql += " AND InverterMinCosPhi<=" + filter.getCosPhi() + " ";

		// Only the flag for the band of maxInverterNumber is consulted. For example, 5000 falls in
		// the second band, so flags 1 and 3 are ignored.
		if (maxInverterNumber < FORCE_NUMBER_OF_PHASES_LIMIT1)
		{
			if (filter.isForceNumberOfPhases1())
				sql += " AND NumberOfPhases=1 ";
		}
		else if (maxInverterNumber < FORCE_NUMBER_OF_PHASES_LIMIT2)
		{
			if (filter.isForceNumberOfPhases2())
				sql += " AND NumberOfPhases=2 ";
		}
		else if (filter.isForceNumberOfPhases3())
			sql += " AND NumberOfPhases=3 ";

		// JDBC parameter indices start at 1, and i advances once per placeholder in the order the
		// SQL was built.
		int i = 1;
		PreparedStatement pstmnt = conn.prepareStatement(sql);
		pstmnt.setLong(i++, version);
		pstmnt.setFloat(i++, minPowerDc);
		pstmnt.setFloat(i++, maxPowerDc);
		pstmnt.setFloat(i++, mModel.getParams().getGridVoltage());
		pstmnt.setFloat(i++, mModel.getParams().getGridVoltage());
		if (filter.getIsFavoriteInverterOnly())
			pstmnt.setString(i++, "Inverter");

		if (filter.getMaxMppTrackers() != null)
			pstmnt.setInt(i++, filter.getMaxMppTrackers());

		if (hasProducerNameFragment)
			pstmnt.setString(i++, "%" + filter.getProducerNameFragment().toLowerCase() + "%");

		return pstmnt.executeQuery();
	}

	/**
	 * For example, {"A", "B'C"} with "'" gives 'A','B''C', and an empty array gives an empty
	 * string.
	 */
	private String toCommaSeparatedString(Object[] array, String surroundingString)
	{
		String s = "";
		for (int i = 0; i < array.length; i++)
		{
			// Quotes are doubled so values cannot break out of the SQL literal
			s += surroundingString + String.valueOf(array[i]).replace("'", "''") + surroundingString;
			if (i < array.length - 1)
				s += ",";
		}
		return s;
	}

	private String getSqlFilter(String column, Object[] values)
	{
		String s = "";
		if (values != null && values.length > 0)
		{
			s += " AND " + column + "  in (";
			// Only String[] values are quoted, so an Integer[] {3, 7} becomes in (3,7).
			s += toCommaSeparatedString(values, values instanceof String[] ? "'" : "");
			s += ") ";
		}
		return s;
	}

	private String getSqlFilter(String column, String value)
	{
		String s = "";
		if (value != null && value.length() > 0)
		{
			s += " AND " + column + " = '" + value.replace("'", "''") + "' ";
		}
		return s;
	}

	private String getSqlFilter(String column, Boolean bool)
	{
		String s = "";
		if (bool != null)
		{
			// A null Boolean adds nothing, leaving rows with either value.
			s += " AND " + column + " = " + (bool ? "1" : "0") + " ";
		}
		return s;
	}

	public Float getUserMinModuleTemperature()
	{
		return mUserMinModuleTemperature;
	}

	public Float getUserMaxModuleTemperature()
	{
		return mUserMaxModuleTemperature;
	}

	public void setUserMaxModuleTemperature(float userMaxModuleTemperature)
	{
		this.mUserMaxModuleTemperature = userMaxModuleTemperature;
	}

	/**
	 * Unlike the other setters, this one takes a Float, so passing null restores the computed
	 * fallback.
	 */
	public void setUserMinModuleTemperature(Float userMinModuleTemperature)
	{
		this.mUserMinModuleTemperature = userMinModuleTemperature;
	}

	public void setUserMaxIrradiation(float userMaxIrradiation)
	{
		this.mUserMaxIrradiation = userMaxIrradiation;
	}

	public void setUserTemperatureAtMaxIrradiation(float userTemperatureAtMaxIrradiation)
	{
		this.mUserAirTemperatureAtMaxIrradiation = userTemperatureAtMaxIrradiation;
	}

	public float getMaxAirTemperature()
	{
		return mCompMaxAirTemperature;
	}

	public float getMinModuleTemperature()
	{
		return mUserMinModuleTemperature != null ? mUserMinModuleTemperature : mCompMinTemperature;
	}

	public float getMaxModuleTemperature()
	{
		return mUserMaxModuleTemperature != null ? mUserMaxModuleTemperature : mCompMaxModuleTemperature;
	}

	public float getAirTemperatureAtMaxIrradiation()
	{
		return mAirTemperatureAtMaxIrradiation;
	}

	public float getMaxFieldPower()
	{
		return mMaxFieldPower;
	}

	/**
	 * Computed values still describe the previous model until prepare() runs again.
	 */
	public void setModel(PvGridConnected model)
	{
		this.mModel = model;
	}

	public PvGridConnected getModel()
	{
		return mModel;
	}

	@Override
	public Object clone()
	{
		try
		{
			// super.clone copies every field as is, so the copy shares mModel, and only the boxed
			// overrides are replaced below. Because the class implements Cloneable, the catch
			// branch does not run.
			PvGridConnectedValidator c = (PvGridConnectedValidator) super.clone();
			if (mUserMinModuleTemperature != null)
				c.mUserMinModuleTemperature = new Float(mUserMinModuleTemperature);
			if (mUserMaxModuleTemperature != null)
				c.mUserMaxModuleTemperature = new Float(mUserMaxModuleTemperature);
			if (mUserMaxIrradiation != null)
				c.mUserMaxIrradiation = new Float(mUserMaxIrradiation);
			if (mUserAirTemperatureAtMaxIrradiation != null)
				c.mUserAirTemperatureAtMaxIrradiation = new Float(mUserAirTemperatureAtMaxIrradiation);
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}
}
