/*
 * Lists heat transfer fluids as pairs of external id and concentration, where several constants
 * share one id, and maps such a pair back to a constant.
 */
package com.telralix.commons.estimator.borehole;

public enum HeatTransferFluid {
    Water(1,1),
    Ethylenglykol20(2,0.2f),
    Ethylenglykol25(2,0.25f),
    Ethylenglykol30(2,0.3f),
    Propylenglykol20(3,0.2f),
    Propylenglykol25(3,0.25f),
    Propylenglykol30(3,0.3f),
    Ethanol25(7,1); //only 100% dissolved

    private long polysunId;
    private float concentration;

    HeatTransferFluid(long polysunId, float concentration){
        this.polysunId=polysunId;
        this.concentration = concentration;
    }

    public long getPolysunId(){
        return polysunId;
    }

    public float getConcentration(){
        return concentration;
    }

    /**
     * Tries an exact float match first, then falls back to the first constant with the same id: id
     * 2 with 0.22 gives Ethylenglykol20, and an unknown id gives null.
     */
    public static HeatTransferFluid getFluid(long polysunId, float concentration){
        for(HeatTransferFluid fluid:values()){
            if(fluid.getPolysunId()==polysunId && fluid.getConcentration()==concentration){
                return fluid;
            }
        }
        for(HeatTransferFluid fluid:values()){
            if(fluid.getPolysunId()==polysunId){
                return fluid;
            }
        }
            return null;
    }
}
