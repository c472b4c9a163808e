/*
 * Models an electric or fuel heater mounted in a tank, numbered by mLayoutMode. It owns no fluid:
 * build picks the tank layer at the heater's height and uses that layer's fluid element as its
 * own, and reads power, safety temperature, efficiency and fuel CO2 emission from tank catalog
 * entries keyed by the heater number. In each timestep the heater is switched off above the safety
 * temperature and its end energy is set to the full power or zero. At the end of each timestep it
 * adds up CO2 emission and counts switch-on events, and after the simulation the monthly switch
 * counts are derived. It also keeps an indexed list of power portions.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InternalHeater extends SourceVariantElement implements Serializable {

    static final long serialVersionUID = 42;

    /**
     * Tank that holds this heater; build reads its properties and takes one of its fluid elements.
     */
    private Tank mTank;

    /**
     * Only read on load, to fill mLayoutMode when that is still 0.
     */
    private int mPositionIndex;

    private transient float mSafetyTemperature;
    private transient float mHeaterPower;

    private DisplayProperty mFuelSaving;
    private DisplayProperty mImpededCO2;
    private DisplayProperty mTotalHeaterEfficiency;
    private DisplayProperty mEnergySaving;
    private DisplayProperty mEmissionCO2;
    private DisplayProperty mSwitching;

    /**
     * Status of the previous timestep, used to count only off-to-on transitions.
     */
    private transient boolean mSwitchingLastStatus;

    private transient String mFuelUnitDescription;
    private transient float mFuelCo2Emission;

    private ArrayList<Float> mPowerPortionList = new ArrayList<Float>();

    public InternalHeater( Tank tank, int h_index ) {
        super( "", "InternalHeater", "InternalHeater", h_index );
        mTank = tank;
        mLoopTypeBinary = 0;
        mEmissionCO2 = new DisplayProperty( "EmissionCO2", "", "kg", this );
        mEmissionCO2.setSummable( true );
        mEmissionCO2.setTimeAverage( false );
        mEmissionCO2.setIsVisibleInGraph( false );
        mSwitching = new DisplayProperty( "HeaterSwitching", "", "-", this );
        mSwitching.setTimeAverage( false );
        mSwitching.setIsVisible( true );
    }

    /**
     * Creates an instance without tank or display properties; build reads mTank, so it has to be
     * set, for example by deserialisation, before build runs.
     */
    public InternalHeater() {
        super( "", "", "", 0 );
    }

    @Override
    public String getCatalogVariable() {
        // For heater number 2 this gives "Tank.(InternalHeater)Heater2", to which suffixes such as
        // ".Power" and ".Efficiency" are appended.
        return "Tank.(InternalHeater)Heater" + mLayoutMode;
    }

    @Override
    public ProjectElement getCatalogTrunk() {
        return mTank;
    }

    @Override
    public void build() {

        // These properties are created lazily so that instances loaded without them get them on
        // their next build.
        if ( mTotalHeaterEfficiency == null ) {
            mTotalHeaterEfficiency = new DisplayProperty( "TotalHeaterEfficiency", "%", this );
        }
        if ( mEnergySaving == null ) {
            mEnergySaving = new DisplayProperty( "EnergySaving", "", "W", this );
            mEnergySaving.setTimeAverage( false );
        }
        mFuelUnitDescription = mTank.getString( getCatalogVariable() + ".Fuel.Unit.Unit" );
        if ( mFuelSaving == null ) {
            mFuelSaving = new DisplayProperty( "FuelSaving", "", mFuelUnitDescription, this );
            mFuelSaving.setTimeAverage( false );
        } else {
            // An existing property keeps its scale but takes the fuel unit read again from the
            // tank.
            mFuelSaving.getFloatProperty().setUnit( mFuelUnitDescription, mFuelSaving.getFloatProperty().getScale() );
        }
        if ( mImpededCO2 == null ) {
            mImpededCO2 = new DisplayProperty( "ImpededCO2", "", "kg", this );
            mImpededCO2.setTimeAverage( false );
        }

        mImpededCO2.setIsVisibleInGraph( false );
        mFuelSaving.setIsVisibleInGraph( false );

        mEnergySaving.setIsVisibleInGraph( false );
        mEnergySaving.setIsVisible( true );

        mSwitching.setIsVisible( AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled() );
        mSwitching.setIsVisibleInGraph( AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled() );

        float heaterPositon = mTank.getFloatBaseUnit( "Tank.PositionH" + mLayoutMode );
        mFluidElement = new FluidElement[1];
        // The heater shares the tank's fluid element object for that layer, so its heat goes
        // straight into the tank layer; setElement links the layer back to this heater.
        mFluidElement[0] = mTank.getFluidElement()[mTank.computeLayerFromPosition( heaterPositon )];
        mFluidElement[0].setElement( this );
        build( 0, false, false, mTank.getFloatBaseUnit( getCatalogVariable() + ".Efficiency" ) );

        // For heater k above 1, heaters k-1 down to 1 are checked; if one has a tank value above 1
        // and sits higher than this heater, validation error 35 is shown with both numbers and
        // build carries on.
        if( mLayoutMode!=1 ) {
            for( int i = mLayoutMode-1; i!=0; i-- ) {
                    if( mTank.getLong( "Tank.Heater" + i )>1 && mTank.getFloatBaseUnit( "Tank.PositionH" + i )>heaterPositon ) {
                        Swinger.showErrorMessage( null, new ValidationUserException( 35, "" + mLayoutMode, "" + i ), "##8203" );
                    }
            }
        }
        mHeaterPower = mTank.getFloatBaseUnit( getCatalogVariable() + ".Power" );
        mSafetyTemperature = mTank.getFloatBaseUnit( getCatalogVariable() + ".SafetyTemperature" );

        // The loss and source interfaces both work on the same shared tank layer.
        mLossHeatFlowInterface[0].setFirstElement( mFluidElement[0] );
        mSourceInterface.setInletNode( mFluidElement[0] );

        mFuelCo2Emission = mTank.getFloatBaseUnit( getCatalogVariable() + ".Fuel.CO2Emission" );

    }

    @Override
    public void initialiseSimulation( boolean resetCalculation ) throws SimulationUserException {

        super.initialiseSimulation( resetCalculation );
        mReleasedEnergy.setTimestepValues( resetCalculation );
    }

    @Override
    public void initialiseTimestep() {

        // Above the safety temperature the status is forced to 0 for this timestep; below it the
        // status is left unchanged.
        if ( mFluidElement[0].temperature > mSafetyTemperature ) {
            mStatus.setFloatBaseUnit( 0 );
        }
        mEndEnergy.setFloatBaseUnit( ( mStatus.getFloatBaseUnit() > 0 ? mHeaterPower : 0 ) );

        super.initialiseTimestep();
    }

    @Override
    public void terminateTimestep() {

        // The loss flow is added to the heat output before the base class finishes the timestep.
        mSourceInterface.addHeatOutput( mLossHeatFlowInterface[0].getFlowRate() );
        super.terminateTimestep();
        mFuelSaving.writeValue( 1 );
        mImpededCO2.writeValue( 1 );
        mTotalHeaterEfficiency.writeValue( 0.5F );
        mEnergySaving.writeValue( 1 );

        // With end energy 3000, a CO2 factor of 200 and a timestep of 360, this writes 3000 / 1e9
        // * 200 * 360 = 0.216.
        mEmissionCO2.writeValue( mEndEnergy.getFloatBaseUnit() / 1e9F * mFuelCo2Emission * SimulationTime.timestep );

        // For the status sequence 0, 1, 1, 0, 1 the counter rises by 2; before the simulation has
        // started, nothing is counted and the last status is cleared, so the first switch-on
        // afterwards is counted.
        boolean putOn = mStatus.getFloatBaseUnit() > 0;
        if( SimulationTime.simulationStarted ) {
            if( putOn && !mSwitchingLastStatus ) {
                mSwitching.writeValue( mSwitching.getFloatBaseUnit() + 1 );
            } else {
                mSwitching.writeValue( mSwitching.getFloatBaseUnit() );
            }
            mSwitchingLastStatus = putOn;
        } else {
            mSwitchingLastStatus = false;
        }
    }

    @Override
    public void terminateSimulation() {

        super.terminateSimulation();

        mEnergySaving.setShowMinMax( false );
        mEmissionCO2.setShowMinMax( false );

        // Months 1 to 12 get the difference of the two monthly values the property reports (second
        // argument 2 minus 1), and index 0 gets month 12's value for argument 2.
        for( int j = 1; j <= 12; j++ ) {
            mSwitching.getMonthlyFloatBaseUnit()[j] = mSwitching.getMonthlyFloatDispUnit( j, 2 )
                    - mSwitching.getMonthlyFloatDispUnit( j, 1 );
        }
        mSwitching.getMonthlyFloatBaseUnit()[0] = mSwitching.getMonthlyFloatDispUnit( 12, 2 );
        mSwitching.setShowMinMax( false );

    }

    /**
     * Collect data from component model to display in according graphical elements in simulation
     *
     * @param timestep Selected simulation timestep
     */
    @Override
    public List<LabelData> collectAnalyseSimulationData( int timestep ) {

        List<LabelData> analyseSimulationData = new ArrayList<LabelData>();
        if ( mReleasedEnergy.getIsValid() ) {
            // The label's vertical position depends on the heater number: 180 for heater 1, 115
            // for 2 and 50 for 3; nothing is added when the released energy is not valid.
            analyseSimulationData.add( new LabelData( 90, ( 3 - mLayoutMode ) * 65 + 50, mReleasedEnergy, timestep ) );
        }
        return analyseSimulationData;
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {

        in.defaultReadObject();

        // Older objects have mLayoutMode 0 and take their position index instead.
        if( mLayoutMode==0 ) {
            mLayoutMode = mPositionIndex;
        }

        if( mPowerPortionList == null ) {
            mPowerPortionList = new ArrayList<Float>();
        }

        if( mDisplayPropertyList != null ) {

            // The loop runs over a copy so entries can be removed from the list itself;
            // EnergySaving entries in kWh are dropped.
            for( DisplayProperty dispProp : new ArrayList<DisplayProperty>( mDisplayPropertyList ) ) {

                if( dispProp.getName().equalsIgnoreCase( "EnergySaving" ) ) {
                    if( dispProp.getFloatProperty().getUnit().equalsIgnoreCase( "kWh" ) ) {
                        mDisplayPropertyList.remove( dispProp );
                    }
                }
            }
        }

        // Properties missing from older saved objects are created with the constructor's settings.
        if ( mEnergySaving==null ) {
            mEnergySaving = new DisplayProperty( "EnergySaving", "", "W", this );
            mEnergySaving.setTimeAverage( false );
        }
        if ( mEmissionCO2==null ) {
            mEmissionCO2 = new DisplayProperty( "EmissionCO2", "", "kg", this );
            mEmissionCO2.setSummable( true );
            mEmissionCO2.setTimeAverage( false );
            mEmissionCO2.setIsVisibleInGraph( false );
        }

        if( mSwitching==null ) {
            mSwitching = new DisplayProperty( "HeaterSwitching", "", "-", this );
            mSwitching.setTimeAverage( false );
            mSwitching.setIsVisible( true );
        }
    }

    public DisplayProperty getFuelSaving() {
        return mFuelSaving;
    }

    public DisplayProperty getEmissionCO2() {
        return mEmissionCO2;
    }

    public void setFuelSaving( DisplayProperty fuelSaving ) {
        mFuelSaving = fuelSaving;
    }

    public DisplayProperty getImpededCO2() {
        return mImpededCO2;
    }

    public void setImpededCO2( DisplayProperty impededCO2 ) {
        mImpededCO2 = impededCO2;
    }

    public DisplayProperty getEnergySaving() {
        return mEnergySaving;
    }

    public DisplayProperty getTotalHeaterEfficiency() {
        return mTotalHeaterEfficiency;
    }

    /**
     * Missing entries up to the index are filled with zero, then the value at the index is
     * replaced.
     */
    public void setPowerPortion( int index, float powerFraction ) {
        // For an empty list, setPowerPortion(2, 0.4F) gives [0, 0, 0.4].
        while( mPowerPortionList.size() <= index ) {
            mPowerPortionList.add( 0.f );
        }
        mPowerPortionList.set( index, powerFraction );
    }

    public float getPowerPortion( int index ) {
        // An index at or beyond the list size throws IndexOutOfBoundsException.
        return mPowerPortionList.get( index );
    }

    public float getLastNonZeroPowerPortion( int index ) {
        float powerFraction = 0;
        // Walks down from index and stops at the first non-zero value, reading no index below 2;
        // for [0.1, 0.2, 0.3, 0, 0] and index 4 it returns 0.3, and it returns 0 when all values
        // read are zero or index is 1 or less.
        for( ; ( index > 1 && powerFraction == 0 ); index-- ) {
            powerFraction = mPowerPortionList.get( index );
        }
        return powerFraction;
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
    }

}
