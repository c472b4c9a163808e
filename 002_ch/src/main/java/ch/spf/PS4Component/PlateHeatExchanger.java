/*
 * Models a plate heat exchanger with two fluid elements, one per port, sized from plate dimensions
 * and number of paths. At simulation start it multiplies the orientation parities of both ports to
 * tell counter flow from parallel flow. Within a timestep, initialiseTimestep and
 * initialisePreliminary reset the power and flags. The first computePreliminaryPower call only
 * passes the variant on to the other side's fluid domain; a later call computes an efficiency and
 * the exchanged power and gives the two sides equal and opposite preliminary powers.
 * terminateTimestep writes supply-side temperature, flow, efficiency and energy flow to the
 * display properties.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class PlateHeatExchanger extends TransferVariantElement implements Serializable {

    static final String VERSION = "@(#) $Revision$";
    static final long serialVersionUID = 42;

    private DisplayProperty mDemandTemperature;
    private DisplayProperty mDemandFlowrate;
    private DisplayProperty mExchangeEfficiency;
    private DisplayProperty mKaExchanger;

    /**
     * Heat transfer coefficient times area read in build; transient, so it must be rebuilt after
     * loading.
     */
    private transient float mKtimesA;
    private transient float mEfficiency;
    /**
     * Exchanged power of the current timestep, with mSignOfEnergyFlow giving its direction
     * relative to side 0.
     */
    private transient float mExchangePower;
    private transient int mHeatExchangerParity; // used to identify the flow case of the heat exchanger
    private transient boolean mPlateHeatExchangerReady; // set after the first preliminary step
    private transient float mSignOfEnergyFlow;

    public PlateHeatExchanger() {
        super( "", "PlateHeatExchanger", "PlateHeatExchanger", 0 );
        mTemperature.setName( "TemperatureDemandSide" );
        mFlowrate.setName( "FlowrateDemandSide" );
        mDemandTemperature = new DisplayProperty( "TemperatureSupplySide", "\u00b0C", this );
        mDemandFlowrate = new DisplayProperty( "FlowrateSupplySide", "l/h", this );
        mDemandFlowrate.setInput( false );
        mDemandFlowrate.setNonZero( true );
        mExchangeEfficiency = new DisplayProperty( "ExchangeEfficiency", "%", this );
        mExchangeEfficiency.setInput( false );
        mExchangeEfficiency.setNonZero( true );
        mExchangeEfficiency.setControllable( false );
        mKaExchanger = new DisplayProperty( "KaExchanger", "W/K", this );
        mKaExchanger.setNonZero( true );

    }

    @Override
    public void build() {

        // Two fluid elements, side 0 on port 0 with nodes 0 and 1 and side 1 on port 1 with nodes
        // 2 and 3.
        build( 2, false, false, new int[]{ 0, 1 } );
        attachPort( 0, new int[]{ 0, 1 } );
        attachPort( 1, new int[]{ 2, 3 } );

        float lengthX = getFloatBaseUnit( "PlateHeatExchanger.SectorLength" );
        float widthY = getFloatBaseUnit( "PlateHeatExchanger.Width" );
        float heightZ = getFloatBaseUnit( "PlateHeatExchanger.Height" );
        float zetaEnter = getFloatBaseUnit( "PlateHeatExchanger.Zeta1" );
        float zetaExit = getFloatBaseUnit( "PlateHeatExchanger.Zeta2" );
        int numOfPaths = getInt( "PlateHeatExchanger.NumberOfPaths" );

        // Flow area per side: with height 0.5, width 0.2 and 10 paths, 0.5 * 0.2 / 20 = 0.005.
        float flareArea = heightZ * widthY / ( 2 * numOfPaths );
        // With a wall factor of 1 and the numbers above, the wetted perimeter is 2 * (0.5 + 0.01)
        // = 1.02.
        float flareWallLength = 2 * ( heightZ * getFloatBaseUnit( "PlateHeatExchanger.WallFactor" ) + widthY / ( 2 * numOfPaths ) );
        // The sum of three face areas is used both as the element capacity and, times KtoAmbient,
        // as the loss coefficient to ambient.
        float heatCapacity = ( lengthX * widthY + widthY * heightZ + heightZ * lengthX );
        float exchangerKtoAmbient = getFloatBaseUnit( "PlateHeatExchanger.KtoAmbient" );
        mKtimesA = getFloatBaseUnit( "PlateHeatExchanger.KtimesA" );

        // Hydraulic diameter 4A/P; with the numbers above 4 * 0.005 / 1.02 ≈ 0.0196.
        float diameter = 4 * flareArea / flareWallLength;
        mFluidElement[0].initGeometry( lengthX, diameter, numOfPaths );
        mFluidElement[0].getGeometry().setFlowArea( flareArea );
        mFluidElement[0].getGeometry().setWettedPerimeter( flareWallLength );
        mFluidElement[0].getGeometry().setFlowResistance( zetaEnter, zetaExit, 0.0001F );

        // Width is reduced by 0.0005 per path and the rest is split between the two sides; with
        // length 0.1 this gives 0.1 * 0.195 * 0.5 / 2 = 0.004875.
        mFluidElement[0].setVolume( lengthX * ( widthY - numOfPaths * 0.0005F ) * heightZ / 2 );
        mFluidElement[0].setCapacity( heatCapacity );
        mLossHeatFlowInterface[0].setLossCoefficient( heatCapacity * exchangerKtoAmbient, null );

        mFluidElement[1].initGeometry( lengthX, diameter, numOfPaths );
        mFluidElement[1].getGeometry().setFlowArea( flareArea );
        mFluidElement[1].getGeometry().setWettedPerimeter( flareWallLength );
        mFluidElement[1].getGeometry().setFlowResistance( zetaEnter, zetaExit, 0.0001F );
        mFluidElement[1].setVolume( lengthX * ( widthY - numOfPaths * 0.0005F ) * heightZ / 2 );
        mFluidElement[1].setCapacity( heatCapacity );
        mLossHeatFlowInterface[1].setLossCoefficient( heatCapacity * exchangerKtoAmbient, null );
    }

    @Override
    public void initialiseSimulation( boolean initialise ) throws SimulationUserException {

        super.initialiseSimulation( initialise );
        mDemandTemperature.setFloatBaseUnit( mFluidElement[1].temperature ); // set temperature to water temperature
        // Sign product of port 0 at node 0 and port 1 at node 2; together with the interface
        // parities it selects the flow case.
        mHeatExchangerParity = getPortParity( 0, 0 ) * getPortParity( 1, 2 );

        // A negative combined sign only logs a severe message; the computation below then treats
        // the case as parallel flow.
        if( mHeatExchangerParity * getInterfaceParity( 0 ) * getInterfaceParity( 1 ) < 0 ) {
            sLog.severe( "Plattenwärmetauscher " + toString() + " ist im GSB" );
        }
    }

    @Override
    public void initialiseTimestep() {
        mKaExchanger.setFloatBaseUnit( mKtimesA );
        mExchangePower = 0;
        mSignOfEnergyFlow = 1;
    }

    @Override
    public void initialisePreliminary() {
        mPlateHeatExchangerReady = false;
        mFluidElement[0].setForcedPreliminary( false );
        mFluidElement[1].setForcedPreliminary( false );
    }

    @Override
    public void computePreliminaryPower( FluidElement fluidElement ) {

        // On the first call in a preliminary pass, the variant moves to the fluid domain of the
        // side that was not passed in, so that side is visited next; the power is only computed on
        // a later call.
        if( !mPlateHeatExchangerReady ) {
            mVariant.setNextDomain( mFluidElement[( fluidElement == mFluidElement[0] ? 1 : 0 )].getFluid().getFluidDomain() );
            mPlateHeatExchangerReady = true;
        } else if( !( mFluidElement[0].isForcedPreliminary() && mFluidElement[1].isForcedPreliminary() ) ) {

            float temp0 = mFluidElement[0].computeMixedTemperature();
            float temp1 = mFluidElement[1].computeMixedTemperature();
            float flowrate0 = mFluidElement[0].computeFlowCapacity( temp0 );
            float flowrate1 = mFluidElement[1].computeFlowCapacity( temp1 );
            float tempMin = Math.min( temp0, temp1 );
            float tempMax = Math.max( temp0, temp1 );

            // If either side has no flow capacity, that side is replaced by 5 times its heat
            // transfer coefficient and the other by 3 times KA, and the power is the temperature
            // difference over the summed resistances; with KA = 100, a stopped side with
            // coefficient 20 and a flowing side, 1/100 + 1/300 + 1/300 = 1/60, so the power is 60
            // times the difference.
            if( flowrate0 == 0 || flowrate1 == 0 ) { // Prepare shutdown to zero
                float flowrateEqiv0 = ( flowrate0 == 0 ? 5 * mFluidElement[0].getGeometry().getHeatTransferCoefficient() : 3 * mKtimesA );
                float flowrateEqiv1 = ( flowrate1 == 0 ? 5 * mFluidElement[1].getGeometry().getHeatTransferCoefficient() : 3 * mKtimesA );
                mEfficiency = 0;
                mExchangePower = ( tempMax - tempMin ) / ( 1 / flowrateEqiv0 + 1 / mKtimesA / 3 + 1 / flowrateEqiv1 );
            } // end shutting down.
            else {
                float flowrateSmall, flowrateLarge;
                // flowrateSmall takes the colder side's flow capacity and flowrateLarge the warmer
                // side's, whatever their sizes.
                if( temp0 < temp1 ) {
                    flowrateSmall = flowrate0;
                    flowrateLarge = flowrate1;
                } else {
                    flowrateSmall = flowrate1;
                    flowrateLarge = flowrate0;
                }
                if( mHeatExchangerParity * getInterfaceParity( 0 ) * getInterfaceParity( 1 ) > 0 ) { // counter flow
                    // Equal capacities would divide by zero in the general formula, so a limit is
                    // used; with KA = 100 and capacity 100 the efficiency is 0.5.
                    if( 1 / flowrateSmall - 1 / flowrateLarge == 0 ) {
                        mEfficiency = mKtimesA / ( mKtimesA + flowrateSmall );
                    } else {
                        double expo = Math.exp( mKtimesA * ( 1 / ( flowrateSmall ) - 1 / ( flowrateLarge ) ) );
                        mEfficiency = (float) ( ( 1 - expo ) / ( 1 - (double) flowrateLarge / flowrateSmall * expo ) );
                    }
                } else { // parallel flow
                    mEfficiency = (float) ( 1 / ( 1 + flowrateLarge / flowrateSmall ) * ( 1 - Math.exp( -mKtimesA * ( 1 / flowrateSmall + 1 / flowrateLarge ) ) ) );
                }
                // The power is based on the warmer side's capacity and the full temperature
                // difference.
                mExchangePower = mEfficiency * flowrateLarge * ( tempMax - tempMin );
            }

            // Side 0 counts as the warmer side when the temperatures are equal; the warmer side
            // gets the negative power and the colder the positive power.
            mSignOfEnergyFlow = ( ( temp0 >= temp1 ) ? 1F : -1F );
            mFluidElement[0].setPreliminaryPower( -mSignOfEnergyFlow * mExchangePower );
            mFluidElement[1].setPreliminaryPower( mSignOfEnergyFlow * mExchangePower );

            // These flags stop further calls in the same pass from computing the power again.
            mFluidElement[0].setForcedPreliminary( true );
            mFluidElement[1].setForcedPreliminary( true );
        }
    }

    @Override
    public void terminateTimestep() {

        super.terminateTimestep();
        mDemandTemperature.writeValue( mFluidElement[1].temperature );
        // The flow rate is scaled by 3.6e6 for the l/h unit of the display property.
        mDemandFlowrate.writeValue( mFluidElement[1].getScaledFlowRate() * 3.6e6F );
        mExchangeEfficiency.writeValue( mEfficiency );
        mEnergyFlow.writeValue( mSignOfEnergyFlow * mExchangePower );

    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {

        in.defaultReadObject();

        // For objects saved without supply-side properties, these properties are created and the
        // demand-side names set as in the constructor.
        if( mDemandTemperature == null ) { // downward compatibility: old versions had no mDemandTemperature.
            mDemandTemperature = new DisplayProperty( "TemperatureSupplySide", "\u00b0C", this );
            mDemandFlowrate = new DisplayProperty( "FlowrateSupplySide", "l/h", this );
            mDemandFlowrate.setInput( false );
            mDemandFlowrate.setNonZero( true );
            mTemperature.setName( "TemperatureDemandSide" );
            mFlowrate.setName( "FlowrateDemandSide" );
        }
        // Every load marks both flow rates as inputs, whatever the constructor or the saved state
        // set.
        mFlowrate.setInput( true );
        mDemandFlowrate.setInput( true );
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPlateHeatExchangerEnabled();
    }

}
