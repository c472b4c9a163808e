/*
 * Models a pipe as one fluid element with a heat-conducting wall and insulation. The constructor
 * stores the default pipe catalog id under "Pipe". build attaches that element to port 0 and sizes
 * its flow geometry, flow resistance and wall from the "Pipe.*", "Length", "Zeta*" and insulation
 * properties. Each simulation start resets the temperature and flowrate timestep values, which the
 * display methods then read per rotation.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.ValuePosition;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pipe extends TransferVariantElement implements Serializable {

    static final long serialVersionUID = 42;

    public Pipe() {
        super( "", "Pipe", "Pipe", 0 );
        // The build step later reads values prefixed with "Pipe." such as "Pipe.InnerDiam", so
        // this entry is what those reads are based on.
        setLong( "Pipe", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultPipeId() );
    }

    /**
     * Returns those of six fixed properties that props contains, always in this order; any other
     * entries of props are left out and an empty props gives an empty list. Matching goes through
     * props.contains, so it depends on how TableProperty defines equality.
     */
    public List<TableProperty> getCopyProperties( List<TableProperty> props ) {
        List<TableProperty> retList = new ArrayList<TableProperty>();
        if( props.contains( getTableProperty( "Ambient" ) ) ) {
            retList.add( getTableProperty( "Ambient" ) );
        }
        if( props.contains( getTableProperty( "Pipe" ) ) ) {
            retList.add( getTableProperty( "Pipe" ) );
        }
        if( props.contains( getTableProperty( "Length" ) ) ) {
            retList.add( getTableProperty( "Length" ) );
        }
        if( props.contains( getTableProperty( "(Material)Insulation" ) ) ) {
            retList.add( getTableProperty( "(Material)Insulation" ) );
        }
        if( props.contains( getTableProperty( "InsulationThickness" ) ) ) {
            retList.add( getTableProperty( "InsulationThickness" ) );
        }
        if( props.contains( getTableProperty( "ShowInReport" ) ) ) {
            retList.add( getTableProperty( "ShowInReport" ) );
        }
        return retList;
    }

    @Override
    public String getCatalogFilterStatement( String str ) {
        String retValue = "";
        // Only the "Material" filter, in any letter case, gets a condition; every other name
        // returns an empty string.
        if( str.equalsIgnoreCase( "Material" ) ) {
            retValue += "Conduct0 < 1";
        }
        return retValue;
    }

    @Override
    public void build() {

        build( 1, false, true, new int[]{ 0 } );
        attachPort( 0, new int[]{ 0, 1 } );

        float innerDiameter = getFloatBaseUnit( "Pipe.InnerDiam" );
        float length = getFloatBaseUnit( "Length" );
        // initGeometry must run first, because the next line changes the geometry object it sets
        // up.
        mFluidElement[0].initGeometry( length, innerDiameter, 1 );
        mFluidElement[0].getGeometry().setFlowResistance( getFloatBaseUnit( "Zeta1" ), getFloatBaseUnit( "Zeta2" ), getFloatBaseUnit( "Pipe.Roughness" ) );

        // The wall radius is half the inner diameter and the wall thickness is half the diameter
        // difference; for an inner diameter of 0.020 and an outer of 0.022 this gives a radius of
        // 0.010 and a thickness of 0.001.
        mHeatElement[0].initWall( getLong( "Pipe.Material" ), getLong( "(Material)Insulation" ), length, innerDiameter / 2,
                ( getFloatBaseUnit( "Pipe.OuterDiam" ) - innerDiameter ) / 2,
                getFloatBaseUnit( "InsulationThickness" ), 0.5F );
    }

    @Override
    public void initialiseSimulation( boolean initialise ) throws SimulationUserException {
        super.initialiseSimulation( initialise );
        mTemperature.setTimestepValues( initialise );
        mFlowrate.setTimestepValues( initialise );
    }

    @Override
    public List<ValuePosition> getValuePositions( int rotation ) {
        List<ValuePosition> positions = new ArrayList<ValuePosition>();
        positions.add( new ValuePosition( 10, 10, mTemperature.getTranslatedTimestepValue( rotation ) ) );
        positions.add( new ValuePosition( 10, 20, mFlowrate.getTranslatedTimestepValue( rotation ) ) );
        return positions;
    }

    @Override
    public Boolean getHasFlowrate( int rotation ) {
        // Only a strictly positive flowrate counts; zero or a negative value gives FALSE.
        return( mFlowrate.getTimestepValue( rotation ) > 0 ? Boolean.TRUE : Boolean.FALSE );
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Every deserialised pipe marks its flowrate as an input again, whatever state it was
        // saved with.
        mFlowrate.setInput( true );
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPlumbingEnabled();
    }

}
