/*
 * Computes seasonal performance factors for the variant's single heat pump: one for space heating,
 * one for hot water, and one for both combined. The inputs come from the heat pump and this
 * element's table properties, and the formulas are in HeatpumpSpfVdiModel. The calculation runs
 * only when the variant has exactly one of each required part and the user setting allows it.
 * Results are transient and read 0 after deserialization until calcSpf runs again.
 * getReportStrings passes on the overall value.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.util.Pair;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HeatpumpSpfVdi extends ProjectElement implements Serializable 
{
    static final long serialVersionUID = 42;

    protected Variant mVariant;
    
    private boolean mLoadDefaultValues = true;
    
    protected transient float mOverallSpf;
    protected transient float mHotwaterSpf;
    protected transient float mSpaceheatingSpf;
    
    public HeatpumpSpfVdi(Variant variant)
    {
        super("", "", "HeatpumpSpfVdi");
        
        mVariant = null;
        
        this.mVariant = variant;
    }
    
    public boolean isSpfVdiCalculationEnabled()
    {
        // Each count must be exactly 1, so zero or several of any part disables the calculation;
        // Gui.ShowSpfVdi counts as true when it is unset.
        boolean onlyOneHeatpump = mVariant.getWaterHeatpumps().size() == 1;
        boolean onlyOneBorehole = mVariant.getBoreholes().size() == 1;
        boolean onlyOneHousing = mVariant.getBuildingZoneEnhanced().size() == 1;
        boolean onlyOneTankNetwork = mVariant.getHotWater().size() == 1;
        boolean showSpfVdi = PS4Gui.getUserSettings().getBoolean("Gui.ShowSpfVdi", true);
        
        return onlyOneHeatpump && onlyOneBorehole && onlyOneHousing && onlyOneTankNetwork && showSpfVdi;
    }

    public void invalidateSpf()
    {
        mHotwaterSpf = 0;
        mSpaceheatingSpf = 0;
        mOverallSpf = 0;
    }

    public void setLoadDefaultValues(boolean set) {
        mLoadDefaultValues = set;
    }
    
    public boolean getLoadDefaultValues() {
        return mLoadDefaultValues;
    }

    
    public void calcSpf()  
    {
    	// Zeroing first means a disabled or failing run leaves 0 rather than stale results. If an
    	// exception comes after the hot-water value is set, that value stays while the later ones
    	// remain 0.
    	invalidateSpf();
		try
		{
			if(isSpfVdiCalculationEnabled())
			{
	    		float pheat = ((WWHeatPump)mVariant.getWaterHeatpumps().get(0)).getFloatBaseUnit("WWHeatPump.B0W35HeatingPower");
	    		float pel = ((WWHeatPump)mVariant.getWaterHeatpumps().get(0)).getFloatBaseUnit("WWHeatPump.B0W35ElectricalPower");
	    		float dTAtB0W35 = ((WWHeatPump)mVariant.getWaterHeatpumps().get(0)).getFloatBaseUnit("WWHeatPump.DeltaTAtB0W35");
	    		
	    		float tVl = getTableProperty("SupplyTempSpaceheating").getFloatBaseUnit();
	    		float tRl = getTableProperty("ReturnTempSpaceheating").getFloatBaseUnit();
	    		
	        	float tBr = getTableProperty("MinBrineTempAtHeatpumpInlet").getFloatBaseUnit();
	    		float pVAR = getTableProperty("BrinePumpPower").getFloatBaseUnit();

	    		// Entered as a percentage: 70 becomes 0.7, the space-heating share, and hot water
	    		// takes the remaining 0.3.
	    		float fzh = getTableProperty("FractionalSpaceheatingDemand").getFloatBaseUnit() /100;

	    		
	    		HeatpumpSpfVdiModel model = new HeatpumpSpfVdiModel();
	    		
	    		// Heating spread; a supply of 35 and a return of 28 give 7.
	    		float dTheat = tVl - tRl;
	    		
	    		mHotwaterSpf = model.calcSpfHotwaterBorehole(pheat, pel, dTAtB0W35, tBr, pVAR );
	    		mSpaceheatingSpf = model.calcSpfSpaceheatingBorehole(pheat, pel, dTAtB0W35, dTheat, tVl, tBr, pVAR);
	    		// Weighted harmonic mean: with share 0.7, space heating 4 and hot water 3, the
	    		// result is 1/(0.7/4 + 0.3/3) = 1/0.275 ≈ 3.64.
	    		mOverallSpf = model.calcSpfOverallMonovalentOperation(mSpaceheatingSpf, mHotwaterSpf, fzh);
			}
		}
		catch (Exception e)
		{
			sLog.info("Exeption on calculation SPF for VDI: " + Swinger.getStackTraceString(e));
		}
    }

    public float getOverallSpf() {
        return mOverallSpf;
    }

    public float getHotwaterSpf() {
        return mHotwaterSpf;
    }

    public float getSpaceheatingSpf() {
        return mSpaceheatingSpf;
    }
    
    public List<Pair<String, String>> getReportStrings() 
    {
        List<Pair<String, String>> report = new ArrayList<Pair<String, String>>();

        // An entry is added only when ShowSpfInResults is set, the calculation is enabled and the
        // overall value lies strictly between 0 and 99; otherwise the list is empty.
        if(this.getTableProperty("ShowSpfInResults").getBoolean() 
           && this.isSpfVdiCalculationEnabled() && this.mOverallSpf > 0 && this.mOverallSpf < 99) 
        {
            // Uses default-locale formatting with at most two decimals, so 3.6364 shows as 3.64.
            NumberFormat df = NumberFormat.getNumberInstance();
            df.setMaximumFractionDigits(2);
            
            report.add(new Pair<String, String>(Trans.v("HeatpumpOverallSpfVdi"), df.format(this.mOverallSpf)));
        }
        
        return report;
    }
    
}
