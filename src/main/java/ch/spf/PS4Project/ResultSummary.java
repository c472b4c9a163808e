/*
 * Builds a monthly energy balance for a variant from its list of fluid loop elements and exposes
 * it through getters. The constructor creates every DisplayProperty and looks for an outflow
 * multiplier and the elements it multiplies. It then walks the element list once, adding each
 * element's monthly energies, scaled by its multiplication factor, into global sums and per-loop
 * arrays. Finally it derives the two solar fractions from those sums and calls checkValidity on
 * the energy properties. The addMonthly helpers do element-wise sums, and removeObservers calls
 * remove on every property the constructor created.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.FlowrateMultiplierAnalyzer;
import ch.spf.PS4Component.OutflowMultiplier;
import ch.spf.PS4Component.Recooler;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.HeatLossVariantElement;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Logger;

public abstract class ResultSummary implements Serializable{
    
    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * summaries unreadable.
     */
    static final long serialVersionUID = 42;
    
    /******Semi-global values*/
    protected DisplayProperty mEpar;
    /**
     * Global sums over all elements; the E values take each source's end energy, Qdem and Qdef the
     * demand and deficit of user elements.
     */
    protected DisplayProperty mEsol;
    protected DisplayProperty mEaux;
    protected DisplayProperty mQdem;
    protected DisplayProperty mQdef;
    /**
     * Per-loop arrays sized to 9 by the constructor; entry i is addressed through the loop type
     * found for each element, and entry 8 receives the additions the constructor makes alongside
     * the per-loop ones.
     */
    protected DisplayProperty[] mQpar;
    protected DisplayProperty[] mQint;
    protected DisplayProperty[] mQext;
    protected DisplayProperty[] mQsol;
    protected DisplayProperty[] mQaux;
    protected DisplayProperty[] mQuse;
    protected DisplayProperty[] mQxfr;
    /**
     * Solar fractions, created only at the end of the constructor from the summed values, as
     * ratios clamped to the range 0 to 1.
     */
    protected DisplayProperty mSFg;
    protected DisplayProperty mSFn;
    
    /**
     * Used at fine level to trace each addition to the transfer and heat loss sums, element by
     * element.
     */
    private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.ResultSummary");
    
    @SuppressWarnings("unchecked")
    public ResultSummary(ArrayList variantElementList, int globalLoopType){
        FlowrateMultiplierAnalyzer flowMultAna;
        OutflowMultiplier sourceMultiplier;
        ArrayList multipliedElementList;
        int mulFact;
        // When globalLoopType is negative, this keeps the value of the last element that had a
        // fluid loop, so an element without fluid loops reuses the previous element's loop type;
        // elements are skipped only while it is still negative.
        int loopType = globalLoopType;
        
        /***Summary Global values***/
        mEsol = new DisplayProperty("Esol", "", "W");
        mEaux = new DisplayProperty("Eaux", "", "W");
        mEpar = new DisplayProperty("Epar", "", "W");
        mQdem = new DisplayProperty("Qdem", "", "W");
        mQdef = new DisplayProperty("Qdef", "", "W");
        
        /**Initialize arrays, index 8 holds the total over all loops*/
        mQsol = new DisplayProperty[9];
        mQaux = new DisplayProperty[9];
        mQpar = new DisplayProperty[9];
        mQint = new DisplayProperty[9];
        mQext = new DisplayProperty[9];
        mQxfr = new DisplayProperty[9];
        mQuse = new DisplayProperty[9];
        
        // FluidLoop.getLoopType(i) supplies the name suffix, so entry i of every array carries the
        // same loop label.
        for (int i = 0; i < 9; i++) {
            mQsol[i] = new DisplayProperty("Qsol" + FluidLoop.getLoopType(i), "", "W");
            mQaux[i] = new DisplayProperty("Qaux" + FluidLoop.getLoopType(i), "", "W");
            mQpar[i] = new DisplayProperty("Qpar" + FluidLoop.getLoopType(i), "", "W");
            mQint[i] = new DisplayProperty("Qint" + FluidLoop.getLoopType(i), "", "W");
            mQext[i] = new DisplayProperty("Qext" + FluidLoop.getLoopType(i), "", "W");
            mQxfr[i] = new DisplayProperty("Qxfr" + FluidLoop.getLoopType(i), "", "W");
            mQuse[i] = new DisplayProperty("Quse" + FluidLoop.getLoopType(i), "", "W");
        }
        
        /**Create multiplied element list to correction multiplied flowrates*/
        multipliedElementList = new ArrayList();
        /**1.Find outflow multiplier element*/
        sourceMultiplier = OutflowMultiplier.findOutflowMultiplier(variantElementList);
        /**2.Find all multiplied elements*/
        if (sourceMultiplier != null) {
            // Only runs when an outflow multiplier was found; otherwise multipliedElementList
            // stays empty and every factor below is 1.
            flowMultAna = new FlowrateMultiplierAnalyzer();
            flowMultAna.findMultipliedElements(sourceMultiplier, multipliedElementList);
        }
        
        // Collect Results from all elements for each month
        for (FluidLoopVariantElement element: (ArrayList<FluidLoopVariantElement>)variantElementList) {           
            if (element instanceof FluidLoopVariantElement) {               
                // The factor scales every addition for this element and is computed by the
                // multiplier from the element and the multiplied list; for example a factor of 3
                // turns a released energy of 2.5 into 7.5 in each monthly slot.
                if (sourceMultiplier != null) {
                    mulFact = sourceMultiplier.getMultiplicationFactor(element, multipliedElementList);
                }
                else {
                    mulFact = 1;
                }

                /** Without a given global loop type, the loop type of the element's first fluid loop is used.*/
                if (globalLoopType < 0 && ((FluidLoopVariantElement)element).getFluidLoopList().size() > 0) {
                    loopType =  ((FluidLoop)((FluidLoopVariantElement)element).getFluidLoopList().get(0)).getGlobalLoopType();
                }
                if (loopType >= 0) {
                    // Only the values 0, 1, 2, 4 and 8 add anything here; any other value skips
                    // the switch, but the parasitic, heat loss and fan checks below still run for
                    // that element.
                    switch (element.getLoopTypeBinary()) {
                        case 0:
                            // Of the type 0 elements only one named InternalHeater counts: its
                            // released energy goes to the transfer entry at index 2 and to the
                            // auxiliary sums, and its end energy to Eaux.
                            if (element.getName().equals("InternalHeater")) {
                                mQxfr[2].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                                mEaux.addMonthlyScaled(((SourceVariantElement)element).getEndEnergy(), mulFact);
                                mQaux[loopType].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                                mQaux[8].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                            }
                            break;

                        case 1:
                            // Solar sources feed Esol with end energy and Qsol with released
                            // energy, for this loop and at index 8; the solar fractions read these
                            // sums later.
                            mEsol.addMonthlyScaled(((SourceVariantElement)element).getEndEnergy(), mulFact);
                            mQsol[loopType].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                            mQsol[8].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                            break;

                        case 2:
                            // Auxiliary sources are booked like solar ones but into Eaux and Qaux,
                            // which form the denominators of both solar fractions.
                            mEaux.addMonthlyScaled(((SourceVariantElement)element).getEndEnergy(), mulFact);
                            mQaux[loopType].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                            mQaux[8].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                            break;

                        case 4:
                            // Demand and delivered energy use the Absolute variant of the scaled
                            // sum, while the deficit uses the plain one.
                            mQdem.addMonthlyScaledAbsolute(((UserVariantElement) element).getEnergyDemand(), mulFact);
                            mQdef.addMonthlyScaled(((UserVariantElement) element).getEnergyDeficit(), mulFact);
                            mQuse[loopType].addMonthlyScaledAbsolute(((UserVariantElement) element).getReleasedEnergy(), mulFact);
                            mQuse[8].addMonthlyScaledAbsolute(((UserVariantElement) element).getReleasedEnergy(), mulFact);

                            /**Thermal demands also add their heating energy to the auxiliary energy*/
                            if (element instanceof ThermalDemand) {
                                // Heating energy of a thermal demand raises Qaux, and with it the
                                // denominator of SFn, without touching Eaux.
                                mQaux[loopType].addMonthlyScaled(((ThermalDemand)element).getReleasedEnergyHeating(), mulFact);
                                mQaux[8].addMonthlyScaled(((ThermalDemand)element).getReleasedEnergyHeating(), mulFact);
                            }
                            break;
                        case 8:
                            // Transfer elements add their energy flow only to this loop's entry;
                            // elements named PlateHeatExchanger are left out, and this case does
                            // not touch index 8.
                            if (! element.getName().equals("PlateHeatExchanger")) {
                                mQxfr[loopType].addMonthlyScaled(((TransferVariantElement)element).getEnergyFlow(), mulFact);
                                // Logs only the first monthly slot of the added flow.
                                sLog.fine("mQxfr"+FluidLoop.getLoopType(loopType)+" += "+
                                        ((TransferVariantElement)element).getEnergyFlow().getMonthlyFloatBaseUnit()[0]+" (" + element.toString() + ")");
                            }
                            break;
                    }/**end switch*/
                            
                    /**Parasitic description*/
                    if ((element instanceof SourceVariantElement) && ((SourceVariantElement)element).getIsParasitic()) {
                            mEpar.addMonthlyScaled(((SourceVariantElement)element).getEndEnergy(), mulFact);
                            mQpar[loopType].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                            mQpar[8].addMonthlyScaled(((SourceVariantElement)element).getReleasedEnergy(), mulFact);
                    }

                    /**Heat Loss description. Tank heat losses only count in the total.*/
                    if (element instanceof HeatLossVariantElement) {
                        // Non-tank losses go to the loop entry, chosen by the Ambient flag: true
                        // books them as external, false as internal; this uses the class's own
                        // addMonthlyScaled helper.
                        if (!(element instanceof Tank)) {                      
                            addMonthlyScaled(((HeatLossVariantElement)element).getBoolean("Ambient") ? mQext[loopType] : mQint[loopType], ((HeatLossVariantElement) element).getHeatLoss(), mulFact);
                            sLog.fine("mQint"+FluidLoop.getLoopType(loopType)+" += "+
                                    ((HeatLossVariantElement)element).getHeatLoss().getMonthlyFloatBaseUnit()[0]+" (" + element.toString() + ")");
                        }
                        // The index 8 total takes every heat loss element, tanks included, with
                        // the same Ambient choice.
                        addMonthlyScaled(((HeatLossVariantElement)element).getBoolean("Ambient") ? mQext[8] : mQint[8], ((HeatLossVariantElement) element).getHeatLoss(), mulFact);
                    }
                        
                    /**Fan (Recooler) conumption summation*/
                    if (element instanceof Recooler) {
                        // Fan consumption raises Eaux, so a recooler lowers SFg.
                        mEaux.addMonthlyScaled(((Recooler)element).getFanPowerConsumption(), mulFact);
                    }
                }
            }
        }
        
        /**Calculate SFn and SFg*/
        float[] sFnMonthValueArr = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        // Both arrays start at zero in all 13 slots, so a slot that fails the tests below keeps a
        // fraction of 0.
        float[] sFgMonthValueArr = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        for (int i = 0; i <= 12; i++) {
            // Fractions are computed only where total solar heat exceeds 1% of the solar end
            // energy; for example, Esol 1000 needs Qsol above 10.
            if (mQsol[8].getMonthlyFloatBaseUnit()[i] > 0.01 * mEsol.getMonthlyFloatBaseUnit()[i]) {
                if (mEsol.getMonthlyFloatBaseUnit()[i] + mEaux.getMonthlyFloatBaseUnit()[i] > 0.0f) {
                    // SFg = Esol / (Esol + Eaux), clamped to 0..1: Esol 100 and Eaux 300 give
                    // 0.25. The test before it avoids dividing by zero.
                    sFgMonthValueArr[i] = Math.max(0.0f, Math.min(mEsol.getMonthlyFloatBaseUnit()[i] / (mEsol.getMonthlyFloatBaseUnit()[i] + mEaux.getMonthlyFloatBaseUnit()[i]), 1.0f));
                }
                if (mQsol[8].getMonthlyFloatBaseUnit()[i] + mQaux[8].getMonthlyFloatBaseUnit()[i]  > 0.0f) {
                    // SFn = Qsol / (Qsol + Qaux) over the index 8 totals: Qsol 500 and Qaux 500
                    // give 0.5.
                    sFnMonthValueArr[i] = Math.max(0.0f, Math.min(mQsol[8].getMonthlyFloatBaseUnit()[i]  / (mQsol[8].getMonthlyFloatBaseUnit()[i] + mQaux[8].getMonthlyFloatBaseUnit()[i] ), 1.0f));
                }
            }
        }
        mSFg = new DisplayProperty("SFg", "%", sFgMonthValueArr);
        mSFn = new DisplayProperty("SFn", "%", sFnMonthValueArr);

        
        /**Check validity of all members*/
        mEsol.checkValidity();
        mEaux.checkValidity();
        mEpar.checkValidity();
        mQdem.checkValidity();
        mQdef.checkValidity();
        
        for (int i = 0; i < 9; i++) {
            mQsol[i].checkValidity();
            mQaux[i].checkValidity();
            mQpar[i].checkValidity();
            mQint[i].checkValidity();
            mQext[i].checkValidity();
            mQxfr[i].checkValidity();
            mQuse[i].checkValidity();
        }
    }
    
    //<editor-fold>
    public DisplayProperty getEpar() {
        return mEpar;
    }

    public DisplayProperty getEsol() {
        return mEsol;
    }

    public DisplayProperty getEaux() {
        return mEaux;
    }

    public DisplayProperty getQdem() {
        return mQdem;
    }

    public DisplayProperty getQdef() {
        return mQdef;
    }

    /**
     * The per-loop getters return the field's array itself, so changes made through it by a caller
     * change this summary.
     */
    public DisplayProperty[] getQpar() {
        return mQpar;
    }

    public DisplayProperty[] getQint() {
        return mQint;
    }

    public DisplayProperty[] getQext() {
        return mQext;
    }

    public DisplayProperty[] getQsol() {
        return mQsol;
    }

    public DisplayProperty[] getQaux() {
        return mQaux;
    }

    public DisplayProperty[] getQuse() {
        return mQuse;
    }
    
    public DisplayProperty[] getQxfr() {
        return mQxfr;
    }

    public DisplayProperty getSFg() {
        return mSFg;
    }

    public DisplayProperty getSFn() {
        return mSFn;
    }

    /**
     * This method adds two arrays with 13 values per array.
     * @param target - the modified array.
     * @param source - the array added to target.
     */
    public void addMonthly(float[] target, float[] source) {
        // Adds in place for indices 0 to 12; both arrays need at least 13 entries, otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i=0; i<=12; i++) {
           target[i] += source[i];
        }
    }
    /**
     * This method adds the 13 values of a DisplayProperty to an array.
     * @param target - the modified array.
     * @param source - the DisplayProperty added to target.
     */
    public void addMonthly(float[] target, DisplayProperty source) {
        for (int i=0; i<=12; i++) {
           target[i] += source.getMonthlyFloatBaseUnit()[i];
        }
    }
    
    /**
     * This method adds two DisplayProperties with 13 values per DisplayProperty.
     * @param target - the modified DisplayProperty.
     * @param source - the DisplayProperty added to target.
     */
    public void addMonthly(DisplayProperty target, DisplayProperty source) {
        for (int i=0; i<=12; i++) {
           // Writes through the array returned by getMonthlyFloatBaseUnit and calls that getter on
           // both sides in every iteration.
           target.getMonthlyFloatBaseUnit()[i] += source.getMonthlyFloatBaseUnit()[i];
        }
    }
    
    /**
     * This method adds two DisplayProperties with 13 values per DisplayProperty.
     * The source values are scaled with a multiplication factor prior to adding.
     * @param target - the modified DisplayProperty.
     * @param source - the DisplayProperty added to target.
     * @param mulFact - the Multiplication Factor.
     */
    public void addMonthlyScaled(DisplayProperty target, DisplayProperty source, int mulFact) {
        for (int i=0; i<=12; i++) {
           // The int factor is promoted to float before the product: mulFact 3 and a source value
           // of 2.5 add 7.5 to the target slot, and a factor of 0 adds nothing.
           target.getMonthlyFloatBaseUnit()[i] += mulFact * source.getMonthlyFloatBaseUnit()[i];
        }
    }
    
    /**
     * Calls remove on every property, the solar fractions included; all are non-null once the
     * constructor has returned.
     */
    public void removeObservers() {

        /**Removes Global observers*/
        /**Global values*/
        mEsol.remove();
        mEaux.remove();
        mEpar.remove();
        mQdem.remove();
        mQdef.remove();
        
        /**Loops*/
        for (int i = 0; i < 9; i++) {
            
            /**Energy balances*/
            mQsol[i].remove();
            mQaux[i].remove();
            mQpar[i].remove();
            mQint[i].remove();
            mQext[i].remove();
            mQxfr[i].remove();
            mQuse[i].remove();
        }
        
        /**Solar fractions*/
        mSFg.remove();
        mSFn.remove();
    }
    //</editor-fold>
}/*End of ResultSummary*/
