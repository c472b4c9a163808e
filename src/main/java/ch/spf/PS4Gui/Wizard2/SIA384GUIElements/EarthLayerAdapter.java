/*
 * Holds one earth layer's rock type, thickness, heat conductivity and heat capacity as table
 * properties and turns them into the estimator's EarthLayer. Both constructors set the rock-type
 * property first, because reloadFromDB then reads conductivity and capacity from the database for
 * that catalog key; the thickness property is built last. convertToSIAEarthLayer reads all four
 * values back when a calculation needs them.
 */
package ch.spf.PS4Gui.Wizard2.SIA384GUIElements;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;

import com.telralix.commons.estimator.borehole.EarthLayer;

public class EarthLayerAdapter {

    // value represented by the properties
    private TableProperty mLayerOfEarth;

    private TableProperty mThickness; //[m]

    private TableProperty mHeatConductivity; //[W/mK]

    /**
     * Kept in J/kgK for display and converted only in convertToSIAEarthLayer.
     */
    private TableProperty mHeatCapacity; //[J/kgK], divided by 1000 when handed to SIA



    public EarthLayerAdapter(long layerOfEarthPK, int thickness){
        mLayerOfEarth = new TableProperty("LayerOfEarth", Long.valueOf(layerOfEarthPK));
        mLayerOfEarth.setUseCatalogValue(true);
        mLayerOfEarth.setEditProperty(true);
        reloadFromDB();
        initThickness(thickness);
    }

    /**
     * Replaces conductivity and capacity with new read-only properties for the current rock-type
     * key and leaves thickness as it is. mLayerOfEarth must already be set, since its key is read
     * here.
     */
    public void reloadFromDB(){

        // only update the data from the database
        long layerOfEarthPK = mLayerOfEarth.getLong();
        Float heatConductivity = HSQLDatabaseConnector.getInstance().readFloat("LayerOfEarth.LayerOfEarthHeatConductivity",layerOfEarthPK);
        Float heatCapacity = HSQLDatabaseConnector.getInstance().readFloat("LayerOfEarth.LayerOfEarthHeatCapacity",layerOfEarthPK);

        mHeatConductivity = new TableProperty("", "SIA384LayerOfEarthMeanHeatConductivity", 1, "", String.valueOf(heatConductivity),  0f, 100000f, "W/mK", 0, 2);
        mHeatConductivity.setEditProperty(false);

        mHeatCapacity = new TableProperty("", "SIA384MeanLayerOfEarthHeatCapacity", 1, "", String.valueOf(heatCapacity),  0f, 100000f, "J/kgK", 0, 2);
        mHeatCapacity.setEditProperty(false);

    }

    public EarthLayerAdapter(Borehole data, int layerNumber) {

        // The rock-type property is the borehole's own object, so edits to it change the
        // borehole's data directly.
        mLayerOfEarth = data.getTableProperty("(LayerOfEarth)LayerOfEarth"+layerNumber);
        mLayerOfEarth.setEditProperty(true);

        reloadFromDB();

        // The stored thickness is rounded to whole metres, so 12.6 becomes 13.
        int thickness =  Math.round(data.getFloatBaseUnit("LayerOfEarthThickness"+layerNumber));

        initThickness(thickness);

    }

    private void initThickness(int thickness) {
        // Thickness is accepted in whole metres between 0 and 1000.
        mThickness = new TableProperty("", "earthLayerThickness", 1, "", String.valueOf(thickness),  0f,1000f, "m", 0, 0);
    }


    /**
     * A heat capacity of 2000 J/kgK is passed on as 2.0, and the thickness is rounded to whole
     * metres again.
     */
    public EarthLayer convertToSIAEarthLayer(){
        // heat capacity is divided by 1000 here
        return new EarthLayer(mLayerOfEarth.getLong(), mHeatConductivity.getFloatBaseUnit(), mHeatCapacity.getFloatBaseUnit() / 1000f, Math.round(mThickness.getFloatBaseUnit()));
    }


    public TableProperty getLayerOfEarth() {
        return mLayerOfEarth;
    }

    public void setLayerOfEarth(TableProperty layerOfEarth) {
        mLayerOfEarth = layerOfEarth;
    }

    public TableProperty getThickness() {
        return mThickness;
    }

    public void setThickness(TableProperty thickness) {
        mThickness = thickness;
    }

    public TableProperty getHeatConductivity() {
        return mHeatConductivity;
    }

    public void setHeatConductivity(TableProperty heatConductivity) {
        mHeatConductivity = heatConductivity;
    }

    public TableProperty getHeatCapacity() {
        return mHeatCapacity;
    }

    public void setHeatCapacity(TableProperty heatCapacity) {
        mHeatCapacity = heatCapacity;
    }
}
