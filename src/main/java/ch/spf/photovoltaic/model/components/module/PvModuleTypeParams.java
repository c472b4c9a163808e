package ch.spf.photovoltaic.model.components.module;

/**
 * Module type parameters
 *
 */
public class PvModuleTypeParams implements Cloneable {

    /**
     * Java initializes every field to 0, null or false until its setter is called. No setter
     * checks ranges or units; values are stored as given.
     */
    private long id;
    private String name;
    private PvModuleType type;
    private float grossArea;
    private float uMpp;
    private float iMpp;
    private float pMpp;
    private float eta1000;
    private float u100;
    private float u500;
    private float i100;
    private float i500;
    private float uOc;
    /**
     * alpha and tempCoeffI are separate fields even though both are documented as current
     * temperature coefficients. Setting one never changes the other.
     */
    private float alpha;
    private float tempCoeffU;
    private float tempCoeffI;
    private float systemMaxU;

    /**
     * The beginning-of-operation values are stored apart from uMpp, iMpp and uOc. No setter copies
     * one set into the other, so callers must fill both.
     */
    private float uMppInitial;
    private float iMppInitial;
    private float uOcInitial;

    /**
     * Module technology type
     *
     * @return Module technology type
     */
    public PvModuleType getType() {
        return (type);
    }

    /**
     * Module technology type
     *
     * @param type Module technology type
     */
    public void setType(PvModuleType type) {
        this.type = type;
    }

    /**
     * Module gross area
     *
     * @return Module gross area
     */
    public float getGrossArea() {
        return (grossArea);
    }

    /**
     * Module gross area
     *
     * @param area Module gross area
     */
    public void setGrossArea(float area) {
        this.grossArea = area;
    }

    /**
     * Module MPP voltage
     *
     * @return Module MPP voltage
     */
    public float getUMpp() {
        return (uMpp);
    }

    /**
     * Module MPP voltage
     *
     * @param uMpp MPP voltage
     */
    public void setUMpp(float uMpp) {
        this.uMpp = uMpp;
    }

    /**
     * Module MPP current
     *
     * @return Module MPP current
     */
    public float getIMpp() {
        return (iMpp);
    }

    /**
     * Module MPP current
     *
     * @param iMpp Module MPP current
     */
    public void setIMpp(float iMpp) {
        this.iMpp = iMpp;
    }

    /**
     * Module MPP power
     *
     * @return Module MPP power
     */
    public float getPMpp() {
        return (pMpp);
    }

    /**
     * Module MPP power
     *
     * @param pmpp Module MPP power
     */
    public void setPmpp(float pmpp) {
        // The setter is spelled setPmpp while the getter is getPMpp. Callers and any name-based
        // property mapping must use these exact spellings, because the two names do not pair as
        // one bean property.
        pMpp = pmpp;

    }

    /**
     * Module efficiency at 1000 W/m2
     *
     * @return Module efficiency at 1000 W/m2
     */
    public float getEta1000() {
        return (eta1000);
    }

    /**
     * Module efficiency at 1000 W/m2
     *
     * @param eta1000 Module efficiency at 1000 W/m2
     */
    public void setEta1000(float eta1000) {
        this.eta1000 = eta1000;
    }

    /**
     * Module voltage at 100 W/m2
     *
     * @return Module voltage at 100 W/m2
     */
    public float getU100() {
        return (u100);
    }

    /**
     * Module voltage at 100 W/m2
     *
     * @param u100 Module voltage at 100 W/m2
     */
    public void setU100(float u100) {
        this.u100 = u100;
    }

    /**
     * Module voltage at 500 W/m2
     *
     * @return Module voltage at 500 W/m2
     */
    public float getU500() {
        return (u500);
    }

    /**
     * Module voltage at 500 W/m2
     *
     * @param u500 Module voltage at 500 W/m2
     */
    public void setU500(float u500) {
        this.u500 = u500;
    }

    /**
     * Module current at 100 W/m2
     *
     * @return Module current at 100 W/m2
     */
    public float getI100() {
        return (i100);
    }

    /**
     * Module current at 100 W/m2
     *
     * @param i100 Module current at 100 W/m2
     */
    public void setI100(float i100) {
        this.i100 = i100;
    }

    /**
     * Module current at 500 W/m2
     *
     * @return Module current at 500 W/m2
     */
    public float getI500() {
        return (i500);
    }

    /**
     * Module current at 500 W/m2
     *
     * @param i500 Module current at 500 W/m2
     */
    public void setI500(float i500) {
        this.i500 = i500;
    }

    /**
     * Module VOc
     *
     * @return Module VOc
     */
    public float getUOc() {
        return (uOc);
    }

    /**
     * Module VOc
     *
     * @param uOc Module VOc
     */
    public void setUOc(float uOc) {
        this.uOc = uOc;
    }

    /**
     * Module current temperature coefficient
     *
     * @return Module current temperature coefficient
     */
    public float getAlpha() {
        return (alpha);
    }

    /**
     * Module current temperature coefficient
     *
     * @param alpha Module current temperature coefficient
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Module voltage temperature coefficient
     *
     * @return Module voltage temperature coefficient
     */
    public float getTempCoeffU() {
        return (tempCoeffU);
    }

    /**
     * Module voltage temperature coefficient
     *
     * @param tempCoeffU Module voltage temperature coefficient
     */
    public void setTempCoeffU(float tempCoeffU) {
        this.tempCoeffU = tempCoeffU;
    }

    /**
     * Module current temperature coefficient
     *
     * @return Module current temperature coefficient
     */
    public float getTempCoeffI() {
        return (tempCoeffI);
    }

    /**
     * Module current temperature coefficient
     *
     * @param tempCoeffI Module current temperature coefficient
     */
    public void setTempCoeffI(float tempCoeffI) {
        this.tempCoeffI = tempCoeffI;
    }

    /**
     * System maximum voltage
     *
     * @return System maximum voltage
     */
    public float getSystemMaxU() {
        return (systemMaxU);
    }

    /**
     * System maximum voltage
     *
     * @param systemMaxU System maximum voltage
     */
    public void setSystemMaxU(float systemMaxU) {
        this.systemMaxU = systemMaxU;
    }

    /**
     * Module MPP voltage value at beginning of operation
     *
     * @return Module MPP voltage value at beginning of operation
     */
    public float getUMppInitial() {
        return (uMppInitial);
    }

    /**
     * Module MPP voltage value at beginning of operation
     *
     * @param uMppInitial Module MPP voltage value at beginning of operation
     */
    public void setUMppInitial(float uMppInitial) {
        this.uMppInitial = uMppInitial;
    }

    /**
     * Module MPP current value at beginning of operation
     *
     * @return Module MPP current value at beginning of operation
     */
    public float getIMppInitial() {
        return (iMppInitial);
    }

    /**
     * Module MPP current value at beginning of operation
     *
     * @param iMppInitial Module MPP current value at beginning of operation
     */
    public void setIMppInitial(float iMppInitial) {
        this.iMppInitial = iMppInitial;
    }

    /**
     * Module VOc value at beginning of operation
     *
     * @return Module VOc value at beginning of operation
     */
    public float getUOcInitial() {
        return (uOcInitial);
    }

    /**
     * Module VOc value at beginning of operation
     *
     * @param uOcInitial Module VOc value at beginning of operation
     */
    public void setUOcInitial(float uOcInitial) {
        this.uOcInitial = uOcInitial;
    }

    /**
     * Library identifier
     *
     * @return Library identifier
     */
    public long getId() {
        return (id);
    }

    /**
     * Library identifier
     *
     * @param id Library identifier
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Module name
     *
     * @return Module name
     */
    public String getName() {
        return (name);
    }

    /**
     * Module name
     *
     * @param name Module name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Make a copy of the instance, including a copy of the name
     *
     * @return Clone of the instance.
     */
    @Override
    public Object clone() {
        try {
            // super.clone() copies every field, including id, so the clone keeps the same library
            // identifier. The type field is an enum constant, and sharing it is enough.
            PvModuleTypeParams clone = (PvModuleTypeParams) super.clone();
            // A null name stays null. Otherwise the clone receives its own String instance rather
            // than the original reference.
            clone.name = (this.name == null) ? null : new String(this.name);
            return (clone);
        } catch (CloneNotSupportedException err) {
            // The class implements Cloneable, so this branch is not reached in practice.
            return (null);
        }
    }
}
