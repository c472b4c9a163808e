package com.telralix.commons.photovoltaic.model.components.module;

import com.telralix.commons.computation.ObservableSubjectImpl;

/**
 * Data class containing physical parameters of a PV module,
 * e.g. retrieved from a data sheet.
 * 
 */
public class PvModuleTypeParams extends ObservableSubjectImpl implements
        Cloneable {

    // Module / technology type
    private PvModuleType type;

    // Gross module area in square meter.
    private float grossArea;

    // technical parameters

    // Voltage in the maximum power point in V
    private float uMpp;

    // Current in the maximum power point in A
    private float iMpp;

    // Maximum power point in W
    private float pMpp;

    // Module efficiency at 1000 W/m2.
    private float eta1000;

    // Module voltage at low irradiance (i.e. 100 W/m2) in V
    private float u100;

    // Module voltage at medium irradiance (i.e. 500 W/m2) in V
    private float u500;

    // Module current at low irradiance (i.e. 100 W/m2) in A
    private float i100;

    // Module current at medium irradiance (i.e. 500 W/m2) in A
    private float i500;

    // Voltage in the open circuit point in V
    private float uOc;

    // performance temperature coefficients

    // Power temperature coefficient (per -1°C)
    private float alpha;

    // Voltage temperature coefficient (per -1°C, normalized to Uoc)
    private float tempCoeffU;

    // Current temperature coefficient (per -1°C, normalized to Isc)
    private float tempCoeffI;

    // Maximum allowed system voltage in V.
    private float systemMaxU;

    // Initial voltages for inverter simulation only

    // Voltage in the maximum power point in V for the highest incoming
    // irradiation expected
    private float uMppInitial;

    // Current in the maximum power point in A for the highest incoming
    // irradiation expected
    private float iMppInitial;

    // Voltage in the open circuit point in V for the highest incoming
    // irradiation expected
    private float uOcInitial;

    private long id;

    private String name;

    // Does the PV module need galvanic separation to the ground?
    // An inverter to which the PV modules are connected, needs to provide
    // such a galvanic separation. Default value = false.
    private boolean galvanicSeparationRequired = false;

    /**
     * A new instance starts with every numeric field at 0, type and name null and galvanic
     * separation not required. Nothing is notified until a setter changes a value.
     */
    public PvModuleTypeParams() {

    }

    public PvModuleType getType() {
        return type;
    }

    public void setType(final PvModuleType type) {
        this.type = type;
    }

    public float getGrossArea() {
        return grossArea;
    }

    /**
     * Every numeric setter follows this pattern: it stores the value and notifies observers only
     * when it differs from the current one. Setting the same value again sends nothing. Because
     * float != treats NaN as unequal to itself, setting NaN notifies every time. Changing 0.0f to
     * -0.0f neither stores nor notifies, because the two compare equal.
     */
    public void setGrossArea(final float grossArea) {
        if (grossArea != this.grossArea) {
            this.grossArea = grossArea;
            notifyObservers();
        }
    }

    public float getUMpp() {
        return uMpp;
    }

    public void setUMpp(final float uMpp) {
        if (uMpp != this.uMpp) {
            this.uMpp = uMpp;
            notifyObservers();
        }
    }

    public float getIMpp() {
        return iMpp;
    }

    public void setIMpp(final float iMpp) {
        if (iMpp != this.iMpp) {
            this.iMpp = iMpp;
            notifyObservers();
        }
    }

    public float getPMpp() {
        return pMpp;
    }

    public void setPmpp(final float pMpp) {
        if (pMpp != this.pMpp) {
            this.pMpp = pMpp;
            notifyObservers();
        }
    }

    public float getEta1000() {
        return eta1000;
    }

    public void setEta1000(final float eta1000) {
        if (eta1000 != this.eta1000) {
            this.eta1000 = eta1000;
            notifyObservers();
        }
    }

    public float getU100() {
        return u100;
    }

    public void setU100(final float u100) {
        if (u100 != this.u100) {
            this.u100 = u100;
            notifyObservers();
        }
    }

    public float getU500() {
        return u500;
    }

    public void setU500(final float u500) {
        if (u500 != this.u500) {
            this.u500 = u500;
            notifyObservers();
        }
    }

    public float getI100() {
        return i100;
    }

    public void setI100(final float i100) {
        if (i100 != this.i100) {
            this.i100 = i100;
            notifyObservers();
        }
    }

    public float getI500() {
        return i500;
    }

    public void setI500(final float i500) {
        if (i500 != this.i500) {
            this.i500 = i500;
            notifyObservers();
        }
    }

    public float getUOc() {
        return uOc;
    }

    public void setUOc(final float uOc) {
        if (uOc != this.uOc) {
            this.uOc = uOc;
            notifyObservers();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(final float alpha) {
        if (alpha != this.alpha) {
            this.alpha = alpha;
            notifyObservers();
        }
    }

    public float getTempCoeffU() {
        return tempCoeffU;
    }

    public void setTempCoeffU(final float tempCoeffU) {
        if (tempCoeffU != this.tempCoeffU) {
            this.tempCoeffU = tempCoeffU;
            notifyObservers();
        }
    }

    public float getTempCoeffI() {
        return tempCoeffI;
    }

    public void setTempCoeffI(final float tempCoeffI) {
        if (tempCoeffI != this.tempCoeffI) {
            this.tempCoeffI = tempCoeffI;
            notifyObservers();
        }
    }

    public float getSystemMaxU() {
        return systemMaxU;
    }

    public void setSystemMaxU(final float systemMaxU) {
        if (systemMaxU != this.systemMaxU) {
            this.systemMaxU = systemMaxU;
            notifyObservers();
        }
    }

    public float getUMppInitial() {
        return uMppInitial;
    }

    public void setUMppInitial(final float uMppInitial) {
        if (uMppInitial != this.uMppInitial) {
            this.uMppInitial = uMppInitial;
            notifyObservers();
        }
    }

    public float getIMppInitial() {
        return iMppInitial;
    }

    public void setIMppInitial(final float iMppInitial) {
        if (iMppInitial != this.iMppInitial) {
            this.iMppInitial = iMppInitial;
            notifyObservers();
        }
    }

    public float getUOcInitial() {
        return uOcInitial;
    }

    public void setUOcInitial(final float uOcInitial) {
        if (uOcInitial != this.uOcInitial) {
            this.uOcInitial = uOcInitial;
            notifyObservers();
        }
    }

    @Override
    public Object clone() {
        try {
            // Apart from name, the fields declared in this class are primitives and an enum
            // reference, so the shallow copy from super.clone() covers them.
            final PvModuleTypeParams clone = (PvModuleTypeParams) super.clone();
            // A null name is copied as null, because new String(null) throws a
            // NullPointerException. The catch below is unreachable because the class implements
            // Cloneable.
            clone.name = this.name == null ? null : new String(this.name);
            return clone;
        } catch (final CloneNotSupportedException e) {
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        if (id != this.id) {
            this.id = id;
            notifyObservers();
        }

    }

    public String getName() {
        return name;
    }

    /**
     * name must not be null, because equals is called on the argument. Passing the current text
     * again does not notify observers.
     */
    public void setName(final String name) {
        if (!name.equals(this.name)) {
            this.name = name;
            notifyObservers();
        }
    }

    public boolean isGalvanicSeparationRequired() {
        return galvanicSeparationRequired;
    }

    public void setGalvanicSeparationRequired(
            final boolean galvanicSeparationRequired) {
        // Observers are notified only when the flag actually flips.
        if (this.galvanicSeparationRequired != galvanicSeparationRequired) {
            this.galvanicSeparationRequired = galvanicSeparationRequired;
            notifyObservers();
        }
    }

}
