package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Catalog;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.MathLibrary;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.HeatConnection;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class BatchPile represents a battery pile inside a tank, made of up to three
 * heat exchanger elements: vertical pipes, coils and tank-in-tank elements.<br>
 * Each tank layer holds one fluid element of the pile, which exchanges heat with
 * the tank fluid element of the same layer.<br>
 * The inlet is attached at the bottom layer, the outlet at the top layer.
 */
public class BatchPile extends TransferVariantElement implements Serializable
{
	/**
	 * Revision keyword string; it is not read anywhere in this class.
	 */
	final static String			VERSION = "@(#) $Revision$";
	final static long			serialVersionUID = 42;
	
	/**
	 * The element type codes are read from the catalog variables ".Element1" to ".Element3" and
	 * select the switch branches in getVolume() and build(); each code is also the index of its
	 * name in BATCH_NAME.
	 */
	static public final int		PILE_NONE = 0;
	static public final int		PILE_PIPE = 1;
	static public final int		PILE_COIL = 2;
	static public final int		PILE_TANK = 3;
	static public final String[] BATCH_NAME = { "None", "Pipe", "Coil", "Tank" };

	private Tank				mTank;
	private DisplayProperty[]	mTemperatureArray;
	/**
	 * Transient, so after deserialisation the count is 0 and the interface array null until
	 * build() runs again.
	 */
	private transient int		mNumberOfInterfaces;
	private transient HeatConnection[] mHeatFlowInterfaceArray;
	
	/** Constructor creates new BatchPile.
	 * @param theTank tank instance where tank-in-tank exchanger will be located
	 * @param theInsertRow row number of battery pile definition */
	public BatchPile(Tank theTank, long theInsertRow)
	{
		super("", "BatchPile", "BatchPile", 1);
		mTank = theTank;
    	super.attachVariantElementPorts();
    	
    	// Stores the row in the tank under the same variable that getCatalogVariable() returns, so
    	// every "Tank.BatchPile.<name>" lookup below reads this row.
    	mTank.setLong("Tank.BatchPile", theInsertRow);
		// temperature value display properties for each layer (layer 0 named 'BottomLayer', last layer 'TopLayer')
		mTemperatureArray = new DisplayProperty[mTank.getNumLayers()];
		// With a single layer, entry 0 is renamed "TopLayer" by the line after the loop. With zero
		// layers that line fails on index -1.
		for(int index = 0; index < mTank.getNumLayers(); index++)
			if(index == 0)
			{	// first layer uses the element's own temperature property
				mTemperature.setName("BottomLayer");
				mTemperatureArray[0] = mTemperature;
			}
			else mTemperatureArray[index] = new DisplayProperty("Layer_" + (index+1), "\u00b0C", this);
		mTemperatureArray[mTank.getNumLayers()-1].setName("TopLayer");
	}
	
	/** Dummy constructor for creating instances of this type. */  
	public BatchPile() 
	{
		// Leaves mTank and mTemperatureArray null, so methods that use the tank can't run on such
		// an instance.
		super("", "", "", 0);
	}
	
	/** Method extends default method, because battery pile is defined at the Tank catalog. */
	@Override public String getCatalogVariable() 
	{
		return "Tank.BatchPile";
	}
	
	/** Method extends default method, because battery pile is defined at the Tank catalog. */
	@Override public ProjectElement getCatalogTrunk() 
	{
		return mTank;
	}

	/** Insert specific <em>BatchPile</em> row by a existing example row number.
	 * Data duplication is made by SQL-'INSERT'. The new record ID is the
	 * next after the given up-to now highest one.<br>
	 * Version is set to zero (initial definition version).
	 * @param theRowSource row number of specific battery pile to copy
	 * @param theRowNumber element types of the three heat exchanger elements
	 * @param theTitleString short description of the new catalog entry
	 * @return row number of created data set (contains copied datas)
	 * @throws CatalogUserException if error occurrs during database access by SQL*/
	public static long insertRowByExample(long theRowSource, int[] theRowNumber, String theTitleString)
		throws CatalogUserException
	{
		ResultSet		lGlobalCursor;
		StringBuffer	lDataAttributes;
		String			lStatement = "";
		long			lRowDestination = 0;
		
		try {
			long lRowMax = HSQLDatabaseConnector.getInstance().getHighestCatalogID("BatchPile");
			// The new ID is never below the user range. If the highest ID is below
			// CATALOG_USER_ID_START_VALUE, the new row gets that start value + 1; otherwise it
			// gets the highest ID + 1.
			lRowDestination = Math.max(Catalog.CATALOG_USER_ID_START_VALUE, lRowMax) + 1;
			// read source record from database to create same with different identifier attribute
			lGlobalCursor = HSQLDatabaseConnector.getInstance().executeQuery(
				"SELECT * FROM BATCHPILE WHERE Id=" + theRowSource);
			// retrieve values and generate 'INSERT'-statement, modify creation date
			lGlobalCursor.next();
			// An apostrophe would end the SQL string literal that the title is placed in, so it is
			// swapped for an acute accent.
			theTitleString = theTitleString.replaceAll("'", "\u00B4");
			// Must delete equal sign in title to avoid misread equal sign as separator between properties
			theTitleString = theTitleString.replaceAll("=", " ");
			// These six values take the place of source columns 1 to 6: new ID, 0, version, user,
			// creation day and title. JDBC columns are 1-based, so copying goes on at column 7.
			lDataAttributes = new StringBuffer(
				lRowDestination + ",0 , "
				+ lGlobalCursor.getLong("Version") + ",'" + "u" + PS4Gui.getUserId()
				+ "'," + SimulationTime.getInstance().getCurrentTimeDays() + ",'"
				+ theTitleString + "'");
			// string building to create data tuple attribute -> exclude ID.. and Creation... attributes from source tuple
			for(int index = 7; index <= lGlobalCursor.getMetaData().getColumnCount(); index ++)
			{
			    // The column type is matched by the end of its class name. Any other type is only
			    // logged and adds no value.
			    String lType = lGlobalCursor.getMetaData().getColumnClassName(index);
			    if(lType.endsWith("String"))
			    	lDataAttributes.append(",'" + lGlobalCursor.getString(index) + "'");
			    else
				if(lType.endsWith("Long"))
			    	lDataAttributes.append("," + lGlobalCursor.getLong(index));
				else
				if(lType.endsWith("Integer"))
			    	lDataAttributes.append("," + lGlobalCursor.getInt(index));
				else
			    if(lType.endsWith("Double"))
			    	lDataAttributes.append("," + lGlobalCursor.getDouble(index));
				else
				if(lType.endsWith("Float"))
			    	lDataAttributes.append("," + lGlobalCursor.getFloat(index));
				else
					sLog.severe("Unimplemented column type in colum "
						+ lGlobalCursor.getMetaData().getColumnClassName(index) + " for catalog batchpile");
		    }
			// execute new tuple insertion into database
			lStatement = "INSERT INTO BATCHPILE VALUES (" + lDataAttributes.toString() + ")";
			HSQLDatabaseConnector.getInstance().executeQuery(lStatement);
			// modify element type values
			lStatement =
				"UPDATE BATCHPILE SET ELEMENT1=" + theRowNumber[0] + ",ELEMENT2=" + theRowNumber[1] +
				", ELEMENT3=" + theRowNumber[2] + " WHERE ID=" + lRowDestination;
			// Overwrites the three element types copied from the source row. theRowNumber needs at
			// least three entries.
			HSQLDatabaseConnector.getInstance().executeQuery(lStatement);
		}
		catch (SQLException e) {
			try {		// delete incomplete changes 
				// Rollback discards a partly done insert. If the rollback itself fails, error 23
				// is thrown instead of 6.
				HSQLDatabaseConnector.getInstance().rollback();
			}
			catch (SQLException e2) {
				sLog.severe("Error executing rollback after SQL-INSERT error with Statement: "
					+ lStatement + " - " + Swinger.getStackTraceString(e2));
				throw new CatalogUserException(23);
			}
			sLog.severe("newRecord(id=" + lRowDestination + " theName=" + theTitleString + ")"
				+ "- Error in SQL-Statement: " + lStatement + " - "+ Swinger.getStackTraceString(e));
			throw new CatalogUserException(6);
		}
		return lRowDestination;
	}
	
	/** Method calculates the volume of the battery pile based on the definitions 
	 * @return liquid volume of the Battery pile [litre] */  
	@Override public float getVolume()
	{
		float	lVolume = 0;
		float	lTankHeight = mTank.getFloatBaseUnit("Tank.Height");
		float	lDiameterInner = mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.InnerDiam");
		float	lDiameterOuter = mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.OuterDiam");
		// Entry 2k-1 holds the start of element k and entry 2k its end, both in layer units:
		// Position "ka"/"kb" times the number of layers. Example: 10 layers and Position1a = 0.25
		// give entry 1 = 2.5.
		float[]	lPositionArray = new float[8];
		
		// generate array of positions (0..end of tank)
		lPositionArray[0] = 0;
		// (index+1)/2 maps 1,2,3,4,5,6 to element 1,1,2,2,3,3, and odd indices take suffix "a".
		for(int index = 1; index < lPositionArray.length - 1; index ++)
			lPositionArray[index] =
				mTank.getFloatBaseUnit(getCatalogVariable() + ".Position" + ((index+1)/2) + ((index&1) == 1 ? "a" : "b")) * mTank.getNumLayers();
		// add bottom '0' and top of tank 'Num Layers'
		lPositionArray[lPositionArray.length - 1] = mTank.getNumLayers();
		// run all heat exchanger elements
		for(int index = 1; index <= 3; index++)
		{
			switch(mTank.getInt(getCatalogVariable() + ".Element" + index))
			{
			case PILE_NONE:	// no pipe at this place
				break;
			// Span in layers times tank height / layers is the pipe length. Example: span 2 to 6
			// of 10 layers with a 2 m tank gives 0.8 m, times pi*Di^2/4.
			case PILE_PIPE:	// pipe heat exchangers, pipe length = number of tank layers * tank hight
				lVolume += (lPositionArray[2*index] - lPositionArray[2*index-1])
					* lTankHeight * lDiameterInner * lDiameterInner * Math.PI / 4 / mTank.getNumLayers();
				break;
			case PILE_COIL:	// coil with given surface area and pipe diameters
				// For a pipe of outer surface S, the length is S/(pi*Do), and its volume pi*Di^2/4
				// times that length reduces to S*Di^2/(4*Do).
				lVolume += mTank.getFloatBaseUnit(getCatalogVariable() + ".Surface" + index) / lDiameterOuter * lDiameterInner * lDiameterInner / 4;
				break;
			case PILE_TANK:	// tank-in-tank of given surface area and diameter.
				// The cap height d solves d^2 + 2*H*d = 2*S/pi, so a closed cylinder of diameter d
				// and length H has total surface S (two ends pi*d^2/4, shell pi*d*H). Example: H =
				// 1 and S = 1.963 give sqrt(1 + 1.25) - 1 = 0.5.
				float	lHeightInTank = (lPositionArray[2*index] - lPositionArray[2*index-1])
					* lTankHeight / mTank.getNumLayers();
				// compute height of cap to obtain equal surface on cap than on long shell
				float lCapHeight = (float)Math.sqrt(lHeightInTank * lHeightInTank
					+ 2.0f * mTank.getFloatBaseUnit(getCatalogVariable() + ".Surface" + index) / Math.PI) - lHeightInTank;
				// add cylindrical body volume
				lVolume += (float)(lCapHeight * lCapHeight * Math.PI / 4.0) * lHeightInTank;
				break;
			}
		}
		// volume must be in litres!!
		return lVolume * 1000f;
	}
	
	/** Builds the fluid elements of the battery pile, one per tank layer, and the
	 * heat flow interfaces between the pile and the tank fluid elements.
	 * <br>
	 * Exchangers, which are assigned through the batch pile, consume liquid volumes
	 * from the tank, so their volumes are taken out of the tank fluid elements.
	 * @throws ValidationUserException if the fluid elements can't be built
	 */
	@Override public void build() throws ValidationUserException
	{	// build the inlet and outlet fluid elements
		// Creates one fluid element per tank layer. The loops below index mFluidElement by layer,
		// so this must run first.
		build(mTank.getNumLayers(), true, false, new int[]{ 0, mTank.getNumLayers() - 1 });
		attachPort(0, new int[]{ 0 });	// inlet at the bottom
		attachPort(mTank.getNumLayers() - 1, new int[]{ 1 });	// outlet at the top

		// Each element adds one interface per layer it spans; coil and tank-in-tank add two more,
		// at the first and last layer.
		mHeatFlowInterfaceArray =
			new HeatConnection[3 * mTank.getNumLayers() + 3 * 2];
		// copy some handy attributes
		FluidElement[] lTankElementArray = mTank.getFluidElement();
		// some data can differ from tank, but we use same discretisation relation 
		float lTankHeight = mTank.getFloatBaseUnit("Tank.Height");
		// A pile layer has the same height as a tank layer, so pile element i pairs with tank
		// element i.
		float lLayerHeight = lTankHeight / mTank.getNumLayers();
		float lDiameterInner = mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.InnerDiam");
		float lDiameterOuter = mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.OuterDiam");
		// same variable style for pipe material definition
		float lConductivity =
			  mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.Material.Conduct0")
			+ mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.Material.Conduct1") * 20f;
		float lFlowApparentVelocity = 0, lHeight, lCapArea, lCapHeight, lCapVolume, lCapShellHeatflowFraction,
			  lPart, lAggregateSurfaceArea, lAggregateVolume,
			  lMeanCoilSurface, lFlowPath;
		float[] lPositionArray = new float[8];
		
		// generate array of positions (0..end of tank)
		lPositionArray[0] = 0;
		for(int index = 1; index < lPositionArray.length - 1; index ++)
			lPositionArray[index] =
				mTank.getFloatBaseUnit(getCatalogVariable() + ".Position" + ((index+1)/2) + ((index&1) == 1 ? "a" : "b")) * mTank.getNumLayers();
		// add bottom '0' and top of tank 'Num Layers'
		lPositionArray[lPositionArray.length - 1] = mTank.getNumLayers();
		// Reset so a repeated build() starts filling the array from index 0. terminateTimestep()
		// sums only the first mNumberOfInterfaces entries.
		mNumberOfInterfaces = 0;
		// run all heat exchanger elements in order to build heat flow interfaces
		for(int index = 1; index <= 3; index++)
		{
			int lFirstLayer = (int)Math.floor(lPositionArray[2*index-1]);
			// The cap keeps an end position equal to the tank top inside the array. Example: 10
			// layers, end 10.0 gives layer 9 and an end residual of 0, because the residual uses
			// the uncapped floor.
			int lLastLayer = Math.min((int)Math.floor(lPositionArray[2*index]), mTank.getNumLayers()-1);
			// residual part of the begin element 
			float lResidualFirstLayer = lPositionArray[2*index-1] - lFirstLayer;
			// residual part of the end element... careful first layer is layer 0, so 0 is first value
			float lResidualLastLayer = lPositionArray[2*index] - (int)Math.floor(lPositionArray[2*index]);

			switch(mTank.getInt(getCatalogVariable() + ".Element" + index))
			{
			case PILE_NONE:	// no pipe at this place: don't use flow parameters
				break;
			case PILE_PIPE:	// pipe heat exchangers, pipe length = number of tank layers * tank hight
				// heatflow interface as pipes in layer, add heat flow interface with the pipe connection heat conductance
				float lConductanceUA = MathLibrary.kAParamCylinder(lLayerHeight, (lDiameterOuter - lDiameterInner) / 2f, lDiameterInner / 2f)
					* (mTank.getLong(getCatalogVariable() + ".(Material)Material" + index) > 0 
					? mTank.getFloatBaseUnit(getCatalogVariable() + ".(Material)Material" + index + ".Conduct0") : lConductivity);
				// for all layers touching by this pipe, add connection to pipe fluid element
				for(int layer = lFirstLayer; layer <= lLastLayer; layer++)
				{	// define the simulation elements as parts of total pile 
					mFluidElement[layer].initGeometry(lLayerHeight, lDiameterInner, 1);
					mHeatFlowInterfaceArray[mNumberOfInterfaces++] =
							new HeatConnection(mFluidElement[layer], lTankElementArray[layer],
							lConductanceUA, 0);
				}
				break;
				
			case PILE_COIL:	// coil with given surface area and diameter
				// S/(span*pi*Do) is the coil pipe length per layer. Example: S = 1.5 m^2, span 5
				// layers, Do = 0.03 m gives about 3.18 m.
				lMeanCoilSurface =
					(float)(mTank.getFloatBaseUnit(getCatalogVariable() + ".Surface" + index)
					/ (lPositionArray[2*index] - lPositionArray[2*index-1]) / Math.PI / lDiameterOuter);
				// Despite the name, this is the fluid volume per layer: the length above times
				// pi*Di^2/4.
				lAggregateSurfaceArea = (float)(lMeanCoilSurface * lDiameterInner * lDiameterInner * Math.PI / 4.0);
				lConductanceUA = MathLibrary.kAParamCylinder(lMeanCoilSurface, (lDiameterOuter - lDiameterInner) / 2f, lDiameterInner / 2f)
					* (mTank.getLong(getCatalogVariable() + ".(Material)Material" + index) > 0 
					? mTank.getFloatBaseUnit(getCatalogVariable() + ".(Material)Material" + index + ".Conduct0") : lConductivity);
				// heatflow interface of the first layer, weighted by its residual part
				mHeatFlowInterfaceArray[mNumberOfInterfaces++] =
					new HeatConnection(mFluidElement[lFirstLayer], lTankElementArray[lFirstLayer],
						 lResidualFirstLayer * lConductanceUA);
				// evenly fill in the rest with heat flow out and inflow elements and substract the parts in first and last element
				for(int layer = lFirstLayer; layer <= lLastLayer; layer++)
				{	// define the simulation elements as parts of total pile 
					mFluidElement[layer].initGeometry(lMeanCoilSurface, lDiameterInner, 1);
					// coil surface is squeezed to plane circle, here we have to reverse radius and surface area
					mFluidElement[layer].getGeometry().setDimensions(
						lFlowApparentVelocity =
						(float)(lTankElementArray[layer].getGeometry().getArea() * Math.PI / 2.0 / lMeanCoilSurface),
						lDiameterOuter);
					mFluidElement[layer].getGeometry().computeHeatTransfer(lMeanCoilSurface, lDiameterOuter);
					mHeatFlowInterfaceArray[mNumberOfInterfaces++] =
						new HeatConnection(mFluidElement[layer], mTank.getFluidElement()[layer], lConductanceUA);
				}
				// subtract fluid volume in first and last layer, not all fluid is effectively in the coil 
				mFluidElement[lFirstLayer].addVolume(-(lResidualFirstLayer * lAggregateSurfaceArea));
				mFluidElement[lLastLayer].addVolume(lResidualLastLayer * lAggregateSurfaceArea);
				// place heat flow leakage interface at last layer
				mHeatFlowInterfaceArray[mNumberOfInterfaces++] =
						new HeatConnection(mFluidElement[lLastLayer], lTankElementArray[lLastLayer],
						lResidualLastLayer * lConductanceUA);
				break;
				
			case PILE_TANK:	// tank-in-tank of given surface area and diameter.
				lHeight = (lPositionArray[2*index] - lPositionArray[2*index-1])
					* lTankHeight / mTank.getNumLayers();
				// compute height of cap to obtain equal surface on cap than on long shell
				lCapHeight = (float)Math.sqrt(lHeight * lHeight
					+ 2.0f * mTank.getFloatBaseUnit(getCatalogVariable() + ".Surface" + index) / Math.PI) - lHeight;
				lConductanceUA = MathLibrary.kAParamCylinder(lLayerHeight, (lDiameterOuter - lDiameterInner) / 2f, lDiameterInner / 2f)
					* (mTank.getLong(getCatalogVariable() + ".(Material)Material" + index) > 0 
					? mTank.getFloatBaseUnit(getCatalogVariable() + ".(Material)Material" + index + ".Conduct0") : lConductivity);
				// lCapHeight is the diameter of the inner cylinder, so this is its cross-section.
				lCapArea = (float)(lCapHeight * lCapHeight * Math.PI / 4.0);
				lCapVolume = (float)(lCapHeight * Math.PI * lLayerHeight);
				// Cap end area over the shell area of one layer (pi*d*layerHeight), which is
				// d/(4*layerHeight). Example: d = 0.5 m and layer height 0.2 m give 0.625. That
				// end share is added to the first and last interfaces.
				lCapShellHeatflowFraction = lCapArea / lCapVolume;
				// Fluid volume of one layer height of the inner cylinder. It scales the volume
				// corrections of the end layers.
				lPart = lCapArea * lLayerHeight;	// fraction of the fluid on each end
				// start with bottom part of the tank-in-tank: tank-in-tank cap as fluid element
				mHeatFlowInterfaceArray[mNumberOfInterfaces++] =
						new HeatConnection(mFluidElement[lFirstLayer], lTankElementArray[lFirstLayer],
						(lResidualFirstLayer + lCapShellHeatflowFraction) * lConductanceUA,
						0);
				// evenly fill in the rest with heat flow out and inflow elements and substract the parts in first and last element
				for(int layer = lFirstLayer; layer <= lLastLayer; layer++)
				{	// define the simulation elements as parts of total pile
					// Only a positive height redefines the layer geometry; interfaces are added
					// either way.
					if(lHeight > 0)
					{
						mFluidElement[layer].initGeometry(lLayerHeight, lCapHeight, 1);
						// reverse the matrix definition to the long tank-in-tank part
						mFluidElement[layer].getGeometry().setCircumference(3.1415927f * lCapHeight);
						mFluidElement[layer].getGeometry().setArea(lCapArea);
						mFluidElement[layer].getGeometry().setDimensions(lCapHeight, lCapHeight);
						mFluidElement[layer].getGeometry().computeHeatTransfer(lLayerHeight, lCapHeight);
					}
					mHeatFlowInterfaceArray[mNumberOfInterfaces++] =
						new HeatConnection(mFluidElement[layer], lTankElementArray[layer],
						lConductanceUA, 0);
				}
				// subtract fluid volume in first and last layer
				mFluidElement[lFirstLayer].addVolume(-(lResidualFirstLayer * lPart));
				mFluidElement[lLastLayer].addVolume(lResidualLastLayer * lPart);
				// place heat flow leakage interface at last layer (top)
				mHeatFlowInterfaceArray[mNumberOfInterfaces++] =
						new HeatConnection(mFluidElement[lLastLayer], lTankElementArray[lLastLayer],
						(lResidualLastLayer + lCapShellHeatflowFraction) * lConductanceUA,
						0);
				break;
			}
		}
		// remove used volumes in tank fluid elements
		for(int index = 0; index < mTank.getNumLayers(); index++)
		{
			// guarantee minimum volume to obtain reasonable eqivalent geometric values
			if(mFluidElement[index].getVolume() < 1e-5f)
				mFluidElement[index].initGeometry(lLayerHeight, lDiameterInner, 1);
			// Every pile volume, including the minimum ones above, is removed from the tank layer,
			// so tank and pile together keep the tank volume.
			lTankElementArray[index].addVolume(-mFluidElement[index].getVolume());
		}
		// connection losses at inlet (bottom) and outlet (top)
		mTank.defineConnectionLoss(mLossHeatFlowInterface[0],
			0, getCatalogVariable() + ".CxnLossInlet");
		mTank.defineConnectionLoss(mLossHeatFlowInterface[1],
			1, getCatalogVariable() + ".CxnLossOutlet");
	}

	/** Pre-initialise the simulation element for a new starting time and set the
	 * layer temperature properties from the fluid elements.
	 * @param theColdStart true if cold start type simulation latch
	 * @throws SimulationUserException exception if error occurred during quantity value calculation */
	@Override public void initialiseSimulation(boolean theColdStart)
		throws SimulationUserException
	{	// copy standard values
		super.initialiseSimulation(theColdStart);
		// Starts at 1 because entry 0 is the element's own mTemperature.
		for(int layer = 1; layer < mTank.getNumLayers(); layer++)
		{	// transfer fluid element temperature to display property
			mTemperatureArray[layer].setFloatBaseUnit(mFluidElement[layer].temperature);
		}
	}

	/** Pre-evaluate the heat exchanger element, which has been
	 * computed in <em>build()</em>. 
	 */
	@Override public void evaluatePreliminary()
	{	// resolve inversion before the default evaluation
		resolveInversion();
		// now do parent heat flow and pressure drop calculation
		super.evaluatePreliminary();
	}
	
	/** Terminates the timestep and transfer current temperature values to output
	 * properties. The energy flow to the batch pile is written to <em>mEnergyFlow</em>. */
	@Override public void terminateTimestep()
	{
		float	lPower = 0;
		// copy standard values
		super.terminateTimestep();
		// sum up the heat flow of all interfaces
		for(int index = 0; index < mNumberOfInterfaces; index++)
			lPower += mHeatFlowInterfaceArray[index].getFlowRate();
		mEnergyFlow.writeValue(lPower);
		// copy values of all layers 
		for(int layer = 1; layer < mFluidElement.length; layer++)
		{	// transfer fluid element temperature to display property
			mTemperatureArray[layer].writeValue(mFluidElement[layer].temperature);
		}
	}

	/** Read object fixes array temperature property names.
	 * @param theStream stream from which to read object contents
	 * @throws IOException if IO error occurred
	 * @throws ClassNotFoundException class not found
	 */
	private void readObject(ObjectInputStream theStream) throws IOException, ClassNotFoundException
	{
		/* Read this object*/
		theStream.defaultReadObject();
		// fix right middle names for all
		for(int index = 1; index < mTemperatureArray.length - 1; index ++)
			mTemperatureArray[index].setName("Layer_" + (index+1));
	}
	
	/** Check if element is allowed to use.
	 * @return boolean for specified criteria */ 
	@Override public boolean isUsableWithCurrentVersion()
	{
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
	}
}
