package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Project.fluid.HeatConnection;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.FluidFlowInterface;
import ch.spf.PS4Project.Catalog;
import ch.spf.PS4Project.GuiElement.HeatLossVariantElement;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stratified tank models a vertically oriented cylindrical tank.
 * The tank is divided into a fixed number of horizontal layers of exactly the same height.
 * Each layer is modeled by a lumped capacitor (FluidElement) with constant thermal conductance to the layers above and below.
 * The bottom and top layer get an additional contribution to their capacity describing the heat capacity of the ends of the tank.
 *
 * @version $Revision$
 */

public class Tank extends TransferVariantElement implements Serializable
{
	public static final String VERSION = "@(#) $Revision$";

	static final long serialVersionUID = 42l;

	public static final int NUMBER_OF_FLANGES = 10;     // number of flanges the tank can potentially have
	public static final int NUMBER_OF_COILS = 6;        // number of coil heat exchangers the tank can potentially have
	public static final int NUMBER_OF_STRATIFIERS = 4;	// number of stratifiers the tank can potentially have
	public static final int NUMBER_OF_HEATERS = 3;		// number of heaters the tank can potentially have
	public static final int NUMBER_OF_BATCHES = 3;		// number of batch piles the tank can potentially have

	private int mNumLayers = 12;
	private boolean[] mFlangeArray = new boolean[NUMBER_OF_FLANGES];
	private boolean[] mCoilArray = new boolean[NUMBER_OF_COILS];
	private boolean[] mStratifierArray = new boolean[NUMBER_OF_STRATIFIERS];
	private boolean[] mHeaterArray = new boolean[NUMBER_OF_HEATERS];
	private boolean mHasCoatHeatExchanger = false;
	private boolean mHasBatchPile;
	private DisplayProperty[] mTemperatureArray;  // one property for temperature display for each layer
	private DisplayProperty mConnectionLosses;	  // holds the sum of losses at flanges, heatexchangers, etc. - DEBUG
	private DisplayProperty mEnergyBalance;		  // holds the sum of losses and gains of the tank - DEBUG
	private transient float mVolume; // cache für das Tankvolumen


	// selection constructor
	public Tank(long tankID)
	{
		super("", "Tank", "Tank", 0);
		mLoopTypeBinary = 0/* 0= serial, 1=parallel */;
		setLong("Tank", tankID);
		for (int i = 0; i < NUMBER_OF_FLANGES; i++)
		{
			// A catalog value above 1 marks a fitted component, and 1 marks an absent one, as
			// insertRowByExample writes it. These flags are fixed here, and
			// hasSameStructureAsCatalog later checks them against the catalog.
			mFlangeArray[i] = getLong("Tank.(Flange)Flange" + (i + 1)) > 1;
			if (mFlangeArray[i])
				mContainedVariantElementList.add(new Flange(this, i + 1));
		}
		for (int i = 0; i < NUMBER_OF_COILS; i++)
		{
			mCoilArray[i] = getLong("Tank.(CoilHeatExchanger)Coil" + (i + 1)) > 1;
			if (mCoilArray[i])
				mContainedVariantElementList.add(new CoilHeatExchanger(this, i + 1));
		}
		for (int i = 0; i < NUMBER_OF_STRATIFIERS; i++)
		{
			mStratifierArray[i] = getLong("Tank.(Stratifier)Stratifier" + (i + 1)) > 1;
			if (mStratifierArray[i])
				mContainedVariantElementList.add(new Stratifier(this, i + 1));
		}
		for (int i = 0; i < NUMBER_OF_HEATERS; i++)
		{
			mHeaterArray[i] = getLong("Tank.(InternalHeater)Heater" + (i + 1)) > 1;
			if (mHeaterArray[i])
				mContainedVariantElementList.add(new InternalHeater(this, i + 1));
		}
		mHasCoatHeatExchanger = getLong("Tank.CoatHeatExchanger") > 1;
		if (mHasCoatHeatExchanger)
			mContainedVariantElementList.add(new CoatHeatExchanger(this, getLong("Tank.CoatHeatExchanger")));
		mHasBatchPile = getLong("Tank.BatchPile") > 1;
		if (mHasBatchPile)
			mContainedVariantElementList.add(new BatchPile(this, getLong("Tank.BatchPile")));

		mConnectionLosses = new DisplayProperty("ConnectionLosses", "W", this);
		mConnectionLosses.setInput(false);
		mConnectionLosses.setControllable(false);
		mConnectionLosses.setTimeAverage(false);
		mEnergyBalance = new DisplayProperty("EnergyBalance", "W", this);
		mEnergyBalance.setInput(false);
		mEnergyBalance.setControllable(false);
		mEnergyBalance.setTimeAverage(false);

		mTemperatureArray = new DisplayProperty[mNumLayers];
		for (int i = 0; i < mNumLayers; i++)
		{
			// Layer 0 reuses mTemperature instead of a new property. Loops over layer displays
			// that start at index 1 rely on this.
			if (i == 0)
			{
				mTemperature.setName("BottomLayer");
				mTemperatureArray[0] = mTemperature;
			}
			else
				mTemperatureArray[i] = new DisplayProperty("Layer_" + (i + 1), "°C", this);
		}
		// This runs after the loop so the top layer keeps this name. With a single layer it would
		// overwrite BottomLayer.
		mTemperatureArray[mNumLayers - 1].setName("TopLayer");
	}

	// default constructor for class descriptor
	public Tank()
	{
		// This constructor leaves all component flags false and mTemperatureArray null. Methods
		// that loop over the layer displays need the selection constructor.
		super("", "", "", 0);
	}

	public int getNumLayers()
	{
		return mNumLayers;
	}

	/**
	 * Erzeugt einen passenden Filterausdruck für den Tank Katalog, um nur passende Typennamen bei der Katalogabfrage zu erhalten
	 */
	public String getCatalogFilterStatement(String thePropertyName)
	{
		final StringBuffer sb = new StringBuffer();

		// Any other property name yields an empty filter.
		if (thePropertyName.equalsIgnoreCase(getName()))
		{
			// Master Tank zugelassen: Coils, Stratifier, Flansche und Heater müssen mindestens vorhanden sein
			if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isMasterTankEnabled())
			{
				for (int i = 0; i < mCoilArray.length; i++)
					if (mCoilArray[i])
					{
						// A separator is added only once a condition has been appended.
						if (sb.length() > 1)
							sb.append(" AND ");
						sb.append("Coil" + (i + 1) + "!=1");
					}
				for (int i = 0; i < mStratifierArray.length; i++)
					if (mStratifierArray[i])
					{
						if (sb.length() > 1)
							sb.append(" AND ");
						sb.append("Stratifier" + (i + 1) + "!=1");
					}
				// Flansche müss immer gefiltert werden
				for (int i = 0; i < mFlangeArray.length; i++)
					if (mFlangeArray[i])
					{
						if (sb.length() > 1)
							sb.append(" AND ");
						sb.append("Flange" + (i + 1) + "!=1");
					}
				// Heater müss immer gefiltert werden
				for (int i = 0; i < mHeaterArray.length; i++)
					if (mHeaterArray[i])
					{
						if (sb.length() > 1)
							sb.append(" AND ");
						sb.append("Heater" + (i + 1) + "!=1");
					}
				sb.append(" AND CoatHeatExchanger" + (mHasCoatHeatExchanger ? "!=1" : "=1"));
				sb.append(" AND BatchPile" + (mHasBatchPile ? "!=1" : "=1"));
			}
			else
			{
				// OK, nur Alle Derselben als valide Statement
				for (int i = 0; i < mCoilArray.length; i++)
					if (i == 0)
						sb.append("Coil" + (i + 1) + (mCoilArray[i] ? "!=1" : "=1"));
					else
						sb.append(" AND Coil" + (i + 1) + (mCoilArray[i] ? "!=1" : "=1"));
				for (int i = 0; i < mStratifierArray.length; i++)
					sb.append(" AND Stratifier" + (i + 1) + (mStratifierArray[i] ? "!=1" : "=1"));
				// Flansche müss immer gefiltert werden
				for (int i = 0; i < mFlangeArray.length; i++)
					if (mFlangeArray[i])
						sb.append(" AND Flange" + (i + 1) + "!=1");
				// Heater müss immer gefiltert werden
				for (int i = 0; i < mHeaterArray.length; i++)
					if (mHeaterArray[i])
						sb.append(" AND Heater" + (i + 1) + "!=1");
				sb.append(" AND CoatHeatExchanger" + (mHasCoatHeatExchanger ? "!=1" : "=1"));
				sb.append(" AND BatchPile" + (mHasBatchPile ? "!=1" : "=1"));
			}
		}
		return sb.toString();
	}

	/**
	 * Gibt eine ResultSet mit einem Eintrag aus der Tankliste zurück.
	 *
	 * @param id die ID des Tanks
	 * @return eine Resultset
	 * @throws SQLException wenn Datenbankfehler aufgetretten sind
	 */
	public static ResultSet getTankCatalogByID(final long id) throws SQLException
	{
		// The id is a long, so the statement text holds only a number there.
		return HSQLDatabaseConnector.getInstance().executeQuery("SELECT * FROM Tank WHERE Id=" + id);
	}


	/**
	 * Generiert einen neuen Tank und speichert diesen in der Catalog Tank Table.
	 * Dabei wird vom übergebenen Tank alle Daten als Kopie erzeugt und mit der
	 * verändeten Stutzen- und Komponentenkombination gespeichert.
	 *
	 * @param fArray           - Flange-Array
	 * @param cArray           - Coil-Array
	 * @param sArray           - Stratifier-Array
	 * @param hArray           - Heater-Array
	 * @param batchPileID      - die ID des BatchPile Eintrags us der Catalog
	 * @param hasCoatExchanger - ob ein Mantelwärmetauscher vorhanden ist
	 * @param newName          - der neue Editierbare Katalogeintrag
	 * @return die neue ID des Datenbankeintrags
	 * @throws CatalogUserException wenn Datenbankfehler aufgetretten sind
	 */
	public static long insertRowByExample(final long theExampleID/*= referenz Auswahl aus der Liste (Platzhalter)*/,
										  final boolean fArray[],
										  final boolean cArray[],
										  final boolean sArray[],
										  final boolean hArray[],
										  final long batchPileID,
										  final boolean hasCoatExchanger,
										  String newName) throws CatalogUserException
	{
		String insertStatement = "";
		long newID = 1;
		try
		{
			final long maxID = HSQLDatabaseConnector.getInstance().getHighestCatalogID("Tank");
			// The new ID is always at least CATALOG_USER_ID_START_VALUE + 1. If the highest
			// existing ID lies below the start value, the result is still start + 1.
			newID = Math.max(Catalog.CATALOG_USER_ID_START_VALUE, maxID) + 1;
			final ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery("SELECT * FROM TANK WHERE Id=" + theExampleID);
			// rs must stay on the example row, because the UPDATE below also reads component IDs
			// and positions from it.
			rs.next();
			/*1.Felder kopieren, ausser Flansch, Lagen und Heater Stutzenpositionen*/
			newName = newName.replaceAll("'", "´").replaceAll("=", " ");
			// These six values fill the first six columns, which is why copying starts at column
			// 7.
			final StringBuffer sb = new StringBuffer(newID + ",0 , " + rs.getLong("Version") + ",'u" + PS4Gui.getUserId() + "'," + SimulationTime.getInstance().getCurrentTimeDays() + ",'" + newName + "'");
			// This copies every remaining column of the example row, component IDs and positions
			// included. Step 2 overwrites them.
			for (int i = 7; i <= rs.getMetaData().getColumnCount(); i++)
			{
				final String theType = rs.getMetaData().getColumnClassName(i);
				if (theType.endsWith("String"))
					sb.append(",'" + rs.getString(i) + "'");
				else if (theType.endsWith("Long"))
					sb.append("," + rs.getLong(i));
				else if (theType.endsWith("Integer"))
					sb.append("," + rs.getInt(i));
				else if (theType.endsWith("Double"))
					sb.append("," + rs.getDouble(i));
				else if (theType.endsWith("Float"))
					sb.append("," + rs.getFloat(i));
				else
					sLog.severe("Unimplemented column type in colum " + rs.getMetaData().getColumnClassName(i) + " for catalog tank");
			}

			insertStatement = "INSERT INTO TANK VALUES (" + sb.toString() + ")";
			HSQLDatabaseConnector.getInstance().executeQuery(insertStatement);

			/* 2. neue Stutzen und Flanschpositionen generieren, Neue ID für Values ist jetzt bekannt*/
			final String and = ",";
			final StringBuffer sb2 = new StringBuffer("UPDATE TANK SET ");
			// A fitted component keeps the example's catalog ID and position. An absent one gets
			// ID 1 and position 0, which the constructor reads as "not fitted".
			for (int i = 0; i < fArray.length; i++)
			{
				sb2.append("Flange" + (i + 1) + "=" + (fArray[i] ? rs.getLong("Flange" + (i + 1)) : "1"));
				sb2.append(and);
				sb2.append("PositionF" + (i + 1) + "=" + (fArray[i] ? rs.getFloat("PositionF" + (i + 1)) : "0"));
				sb2.append(and);
			}
			for (int i = 0; i < cArray.length; i++)
			{
				sb2.append("Coil" + (i + 1) + "=" + (cArray[i] ? rs.getLong("Coil" + (i + 1)) : "1"));
				sb2.append(and);
				sb2.append("PositionC" + (i + 1) + "=" + (cArray[i] ? rs.getFloat("PositionC" + (i + 1)) : "0"));
				sb2.append(and);
			}
			for (int i = 0; i < sArray.length; i++)
			{
				sb2.append("Stratifier" + (i + 1) + "=" + (sArray[i] ? rs.getLong("Stratifier" + (i + 1)) : "1"));
				sb2.append(and);
				sb2.append("PositionS" + (i + 1) + "=" + (sArray[i] ? rs.getFloat("PositionS" + (i + 1)) : "0"));
				sb2.append(and);
			}
			for (int i = 0; i < hArray.length; i++)
			{
				sb2.append("Heater" + (i + 1) + "=" + (hArray[i] ? rs.getLong("Heater" + (i + 1)) : "1"));
				sb2.append(and);
				sb2.append("PositionH" + (i + 1) + "=" + (hArray[i] ? rs.getFloat("PositionH" + (i + 1)) : "0"));
				sb2.append(and);
			}
			// BatchPile comes from the argument, not from the example row.
			sb2.append("BatchPile=" + batchPileID);
			sb2.append(and);
			sb2.append("CoatHeatExchanger=" + (hasCoatExchanger ? rs.getLong("CoatHeatExchanger") : 1));
			// The update targets the row inserted above, so it must run after the INSERT.
			sb2.append(" WHERE ID=" + newID);
			HSQLDatabaseConnector.getInstance().executeQuery(sb2.toString());
			return newID;
		}
		catch (SQLException ex)
		{
			// If the rollback itself fails, code 23 is thrown and the original SQL error is not
			// logged. Otherwise code 6 is thrown.
			try
			{
				HSQLDatabaseConnector.getInstance().rollback();
			}
			catch (SQLException rollbackError)
			{
				sLog.severe("Error executing rollback after SQL-INSERT error with Statement: " +
						insertStatement + " - " + Swinger.getStackTraceString(rollbackError));
				throw new CatalogUserException(23);
			}
			// insertStatement is still empty when the failure came before the INSERT was built.
			sLog.severe("newRecord(id=" + newID + " theName=" + newName + ")- Error in SQL-Statement: " + insertStatement + " - " + Swinger.getStackTraceString(ex));
			throw new CatalogUserException(6);
		}
	}


	/**
	 * Generiert einen neuen Tank und speichert diesen in der Catalog Tank Table.
	 * Die Stutzenkombination wird vom Katalogeintrag mit der ID 1 übernommen.
	 *
	 * @param fArray           - Flange-Array
	 * @param cArray           - Coil-Array
	 * @param sArray           - Stratifier-Array
	 * @param hArray           - Heater-Array
	 * @param batchArray       - wird nicht ausgewertet
	 * @param reserved         - wird nicht ausgewertet
	 * @param newName          - der neue Editierbare Katalogeintrag
	 * @param batchPileID      - ID des BatchPile Typs aus der Datenbank
	 * @param hasCoatExchanger - ob ein Mantelwärmetauscher vorhanden ist
	 * @return die neue ID des Datenbankeintrags
	 * @throws CatalogUserException wenn Datenbankfehler aufgetretten sind
	 */
	public static long insertRow(final boolean fArray[],
								 final boolean cArray[],
								 final boolean sArray[],
								 final boolean hArray[],
								 final int batchArray[],
								 final boolean reserved,
								 final String newName,
								 final long batchPileID,
								 final boolean hasCoatExchanger) throws CatalogUserException, SQLException
	{
		// Catalog entry 1 serves as the example row. batchArray and reserved are not passed on.
		return insertRowByExample(/*theExampleID=*/1, fArray, cArray, sArray, hArray, batchPileID, hasCoatExchanger, newName);
	}

	public void actualise() throws ValidationUserException
	{
		// actualise all contained components
		final Iterator it = mContainedVariantElementList.iterator();
		// first is always "this" tank
		it.next();
		while (it.hasNext())
		{
			final VariantElement varElement = (VariantElement)it.next();
			varElement.actualise();
			if (varElement instanceof BatchPile)
				setFloatBaseUnit("VolumeBatchPile", (mHasBatchPile) ? ((BatchPile)varElement).getVolume() : 0f);
			else if (varElement instanceof CoatHeatExchanger)
				setFloatBaseUnit("VolumeCoatHeatExchanger", (mHasCoatHeatExchanger) ? ((CoatHeatExchanger)varElement).getVolume() : 0f);
		}

		// check the coil and stratifier positions
		final float tankHeight = getFloatBaseUnit("Tank.Height");
		float top, bottom;
		// coil heat exchanger positions
		for (int i = 0; i < mCoilArray.length; i++)
			if (mCoilArray[i])
			{
				// Positions are fractions of tank height, 0 at the bottom and 1 at the top, so the
				// coil height is divided by tankHeight. A coil of height 0.4 whose top is at 0.5
				// in a tank of height 1.6 ends at 0.25.
				top = getFloatBaseUnit("Tank.PositionC" + (i + 1));     // top of the coil
				bottom = top - getFloatBaseUnit("Tank.(CoilHeatExchanger)Coil" + (i + 1) + ".Height") / tankHeight;  // bottom of the coil
				if ((top < 0f) || (top > 1f) || (bottom < 0f) || (bottom > 1f))
				{
					throw new ValidationUserException(27,
							Trans.v(getString("Tank.(CoilHeatExchanger)Coil" + (i + 1) + ".Name")),
							getString("Tank.Name"));
				}
			}

		// stratifier positions
		float returnPosition, inletPosition, endPosition;
		for (int i = 0; i < mStratifierArray.length; i++)
			if (mStratifierArray[i])
			{
				top = getFloatBaseUnit("Tank.PositionS" + (i + 1));     // top of the stratifier
				// Each offset is turned into a fraction of tank height and added to the top
				// position, and all three results must lie in [0, 1]. With tank height 2 and top
				// 0.9, an offset of 0.2 gives 1.0 and passes, while 0.4 gives 1.1 and is rejected.
				returnPosition = top + getFloatBaseUnit("Tank.(Stratifier)Stratifier" + (i + 1) + ".Return") / tankHeight;
				inletPosition = top + getFloatBaseUnit("Tank.(Stratifier)Stratifier" + (i + 1) + ".LowerInlet") / tankHeight;
				endPosition = top + getFloatBaseUnit("Tank.(Stratifier)Stratifier" + (i + 1) + ".Length") / tankHeight;
				if ((inletPosition < 0f) || (inletPosition > 1f) || (endPosition < 0f) || (endPosition > 1f) || (returnPosition < 0f) || (returnPosition > 1f))
				{
					throw new ValidationUserException(28,
							Trans.v(getString("Tank.(Stratifier)Stratifier" + (i + 1) + ".Name")),
							getString("Tank.Name"));
				}
			}
	}


	// ***************************************************************************************************************************************
	// *************************************** Building of a theoretical tank  ***************************************************************************
	// ***************************************************************************************************************************************

	public void build() throws ValidationUserException
	{
		// The index array has one entry per layer and is written out for 12 layers, so it has to
		// change together with mNumLayers.
		build(mNumLayers, true, true, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
		final long mat = getLong("Tank.Material");       // material long_substanceMaterial
		final long isol = getLong("Tank.(Material)Insulation");       // insulation material
		final float h1 = getFloatBaseUnit("Tank.BulgeHeight");     // height of the bottom bulge
		final float h = getFloatBaseUnit("Tank.Height");           // height of the tank (excluding bulge)
		final float delta = getFloatBaseUnit("Tank.WallThickness");    // wall thickness
		final float deltaIsolation = getFloatBaseUnit("Tank.InsulationThickness");   // insulation thickness
		// tank radius in m
		final float r = (float)Math.sqrt(getFloatBaseUnit("Tank.Volume") / 1000.0f / (h + 1.0f * h1) / Math.PI);
		// compute conductances for the layers
		final float layerHeigt = h / mNumLayers;
		final float layerUA = 3.1415927f * r / layerHeigt * (2 * delta * (getFloatBaseUnit("Tank.Material.Conduct0") +
				getFloatBaseUnit("Tank.Material.Conduct1") * 50) + r * 0.64f); // (W/K) UA value of wall/insulation
		// radius of insulation cylinder
		final float rIsolation = deltaIsolation + r;
		// height of the insulated end bulge
		final float hIsolation = deltaIsolation / 2 + h1;
		// find size of end radius for tank insulation
		float innerRadius = (float)(hIsolation == 0 ? rIsolation : Math.sqrt(rIsolation * (rIsolation + hIsolation * hIsolation / Math.sqrt(rIsolation * rIsolation - hIsolation * hIsolation) *
				Math.log((Math.sqrt(rIsolation * rIsolation - hIsolation * hIsolation) + rIsolation) / hIsolation))));
		// set the lumped capacitance values of the heat elements for temperature calculation of the tank
		// the capacitance for the bottom and top layer contains the ends of the tank
		for (int i = 0; i < mNumLayers; i++)
		{
			mFluidElement[i].initGeometry(layerHeigt, 2 * r, 1f); // set flow resistance of the layers
			// Only the bottom and top layer get the end capacity.
			if ((i == 0) || (i == mNumLayers - 1))
				mFluidElement[i].addVolume(4.1887903f * r * r * h1);   // capacity of the ends of the tank
			mHeatElement[i].configureMaterials(mat, isol, layerHeigt, r, delta, deltaIsolation, 0.6f);
			// uA values of the wall
			if (i > 0)       // connect each layer to the one below
				new HeatConnection(mFluidElement[i - 1], mFluidElement[i], layerUA, 3);
		}
		renameLayers();
		// add uA values of the bottom and top
		mHeatElement[0].addGeometry(innerRadius, delta, getFloatBaseUnit("Tank.BottomThickness"), deltaIsolation, 0.7f);
		mHeatElement[mNumLayers - 1].addGeometry(innerRadius, delta, getFloatBaseUnit("Tank.TopThickness"), deltaIsolation, 0.7f);
		// mVolume is transient, so getVolume returns 0 before build runs and after deserialisation
		// until build runs again.
		mVolume = getFloatBaseUnit("Tank.Volume");
	}

	public void renameLayers()
	{
		final int length = mFluidElement.length;
		for (int i = 0; i < length; i++)
		{
			final FluidElement thisElement = mFluidElement[i];
			// Names use the 0-based array index, so the bottom layer is "Layer 0", while the
			// display properties count from 1.
			thisElement.setElementLabel(mName + "; Layer " + getIndexOfLayer(thisElement));
		}
	}

	public int getIndexOfLayer(final FluidElement h)
	{
		for (int i = 0; i < mFluidElement.length; i++)
			if (h == mFluidElement[i]) return i;
		return -1;
	}

	public float getVolume()
	{
		return mVolume / 1000f;
	}

	/**
	 * A flow resistance is connected to a node (output) of the tank. The position value given as an argument specifies the position of the
	 * connection point at the tank as a fraction of the tank height. The lowest layer has position 0, the top layer has position 1.
	 */
	public FluidFlowInterface attachFluidElement(FluidElement h, float position, int parallel)
	{
		return new FluidFlowInterface(h, mFluidElement[computeLayerFromPosition(position)], parallel);
	}

	/**
	 * Constant heat loss between the layer at the given position and ambient is defined.
	 * The position of the connection point and the heat loss property are given as arguments.
	 */
	public void defineConnectionLoss(HeatConnection f, float position, String lossProperty)
	{
		f.setConnection(mFluidElement[computeLayerFromPosition(position)], mAmbient, getFloatBaseUnit(lossProperty), getFloatBaseUnit("RecoverableLosses"));
	}

	/*
	 * Returns the (number of the) layer containing a specific position. If the position value is equal to the boundaries between layers,
	 * the layer on the upper side of the position is selected. Positions above the top of the tank are set to be in the highest layer,
	 * positions below the bottom are set to be in the lowest layer.
	 */
	public int computeLayerFromPosition(float position)
	{
		// Example with 12 layers: 0.5 gives floor(6.0) = layer 6, 1.0 gives 12 and is clamped to
		// 11, and -0.1 gives -2 and is clamped to 0. A NaN position casts to 0 and lands in the
		// bottom layer.
		return Math.max(0, Math.min((int)Math.floor(mNumLayers * position), mNumLayers - 1));
	}

	private boolean hasSameStructureAsCatalog()
	{
		// This only checks that components fitted at construction are still in the catalog entry.
		// Extra catalog components never make it false.
		for (int i = 0; i < mFlangeArray.length; i++)
			if (mFlangeArray[i] && getLong("Tank.(Flange)Flange" + (i + 1)) <= 1)
				return false;
		for (int i = 0; i < mCoilArray.length; i++)
			if (mCoilArray[i] && getLong("Tank.(CoilHeatExchanger)Coil" + (i + 1)) <= 1)
				return false;
		for (int i = 0; i < mStratifierArray.length; i++)
			if (mStratifierArray[i] && getLong("Tank.(Stratifier)Stratifier" + (i + 1)) <= 1)
				return false;
		for (int i = 0; i < mHeaterArray.length; i++)
			if (mHeaterArray[i] && getLong("Tank.(InternalHeater)Heater" + (i + 1)) <= 1)
				return false;
		if (mHasCoatHeatExchanger && getLong("Tank.CoatHeatExchanger") <= 1)
			return false;
		if (mHasBatchPile && getLong("Tank.BatchPile") <= 1)
			return false;
		return true;
	}

	public void initialiseSimulation(boolean isFinalSimulation) throws SimulationUserException
	{
		super.initialiseSimulation(isFinalSimulation);
		for (int i = 0; i < mTemperatureArray.length; i++)
			mTemperatureArray[i].setTimestepValues(isFinalSimulation);
		// set first layer display = value from TemperatureProperty
		for (int i = 1; i < mNumLayers; i++)
		{
			// Index 0 is mTemperature itself, so this loop starts at 1.
			mTemperatureArray[i].setFloatBaseUnit(mFluidElement[i].temperature);
		}
		if (!hasSameStructureAsCatalog())
		{
			mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.TankIsMissingComponents, this));
		}
	}

	public void evaluatePreliminary()
	{
		// compute destratification
		computeDestratification();
		/* check for temperature inversion */
		resolveInversion();
		super.evaluatePreliminary();
	}

	public void terminateTimestep()
	{
		super.terminateTimestep();
		// This starts at 1 for the same reason as in initialiseSimulation.
		for (int i = 1; i < mNumLayers; i++)
		{
			// go through temperatures in each layer
			mTemperatureArray[i].writeValue(mFluidElement[i].temperature);
		}
		// compute currently contained energy at flanges, heat exchangers, etc. for debugging and possible display
		final Iterator it = mContainedVariantElementList.iterator();
		// first is always "this" tank
		it.next();
		float heatLoss = 0f;
		float energyFlow = 0f;
		Object addLost = null;
		while (it.hasNext())
		{
			final VariantElement varElement = (VariantElement)it.next();
			// get the heat losses
			if (varElement instanceof HeatLossVariantElement && !(varElement instanceof InternalHeater))
				heatLoss = heatLoss + ((HeatLossVariantElement)varElement).getHeatLoss().getFloatBaseUnit();
			// get the energy flow (flange, coil heat exchanger etc.)
			if (varElement instanceof Flange)
				energyFlow = energyFlow + ((Flange)varElement).getEnergyFlow().getFloatBaseUnit();
			else if (varElement instanceof CoilHeatExchanger)
				energyFlow = energyFlow + ((CoilHeatExchanger)varElement).getEnergyFlow().getFloatBaseUnit();
			else if (varElement instanceof Stratifier)
				energyFlow = energyFlow + ((Stratifier)varElement).getEnergyFlow().getFloatBaseUnit();
			else if (varElement instanceof InternalHeater)
				energyFlow = energyFlow + ((InternalHeater)varElement).getReleasedEnergy().getFloatBaseUnit();
			else if (varElement instanceof CoatHeatExchanger)
				energyFlow = energyFlow + ((CoatHeatExchanger)varElement).getEnergyFlow().getFloatBaseUnit();
			else if (varElement instanceof BatchPile)
				energyFlow = energyFlow + ((BatchPile)varElement).getEnergyFlow().getFloatBaseUnit();
		}
		mConnectionLosses.writeValue(heatLoss);
		// The balance is inflows minus connection losses minus the tank's own heat loss.
		// terminateSimulation warns when its yearly value exceeds 500 in magnitude.
		mEnergyBalance.writeValue(energyFlow - heatLoss - mHeatLoss.getFloatBaseUnit());

	}

	/**
	 * Shows the energy balance in debug mode and warns if its yearly value indicates an inconsistent simulation result.
	 */
	public void terminateSimulation()
	{
		super.terminateSimulation();
		final boolean debugModeEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled();
		mEnergyBalance.setIsVisible(debugModeEnabled);
		mEnergyBalance.setIsVisibleInGraph(debugModeEnabled);
		mEnergyBalance.setShowMinMax(false);
		// The warning is raised only in debug mode, so the same imbalance passes without a warning
		// otherwise.
		if (debugModeEnabled && Math.abs(mEnergyBalance.getCurrentYearlyValue()) > 500)
			mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.SimulationResultInconsistency, this));
	}

	public List<LabelData> collectAnalyseSimulationData(int selectedTimestep)
	{
		final List<LabelData> retVal = new ArrayList<LabelData>();
		// add the temperatures of each layer
		for (int i = 0; i < mTemperatureArray.length; i++)
			retVal.add(new LabelData(35, 213 - i * 18, mTemperatureArray[i], selectedTimestep));
		return retVal;
	}

	// For a detailed description of reading and writing objects with variable number of serializable entries see the Java Object Serialization Specification
	private void readObject(ObjectInputStream theStream) throws IOException, ClassNotFoundException
	{
		theStream.defaultReadObject();
		// standard initialisation
		mVariantElementPortList.clear();
		mFlowrate.setInput(true);
		// Only the middle layers are renamed, so BottomLayer and TopLayer keep their names.
		for (int i = 1; i < mTemperatureArray.length - 1; i++)
			mTemperatureArray[i].setName("Layer_" + (i + 1));
		// correct problem with old project files were energy balance did not exist
		if (mEnergyBalance == null)
		{
			mEnergyBalance = new DisplayProperty("EnergyBalance", "W", this);
			mEnergyBalance.setInput(false);
			mEnergyBalance.setControllable(false);
			mEnergyBalance.setTimeAverage(false);
		}
	}

	public boolean isUsableWithCurrentVersion()
	{
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
	}

	public List<TableProperty> getTablePropertiesToHide()
	{
		final List<TableProperty> retVal = super.getTablePropertiesToHide();
		// below developer level hide SizingType of Tank
		if ((PS4Gui.getUserLevel().ordinal() < Level.DEVELOPER.ordinal()) && getTableProperty("SizingType") != null)
		{
			retVal.add(getTableProperty("SizingType"));
		}
		return retVal;
	}

}// class Tank
