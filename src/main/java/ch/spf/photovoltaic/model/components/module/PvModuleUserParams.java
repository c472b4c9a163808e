package ch.spf.photovoltaic.model.components.module;

/**
 * User options and parameters for a PV module
 */
public class PvModuleUserParams implements Cloneable {

    /**
     * Only the reference is copied by the shallow clone(), so the original and the clone refer to
     * the same PvModuleRearVentilation value.
     */
    private PvModuleRearVentilation moduleRearVentilation;
    /**
     * Not range-checked. Values outside 0.0 to 1.0 are stored as given.
     */
    private float windPortion;
    /**
     * Defaults to false until set.
     */
    private boolean useFixModuleTemperature;
    private float soilingFactor;
    private float degradationFactor;
	/**
	 * These three fields are independent copies of the same-named fields in PvMeteoParams. Setting
	 * them here does not change the values that PvMeteo.initialize reads from its own params.
	 */
	private float mInclination;
	private float mOrientation;
    /**
     * Stored and returned unchanged. This class assigns no meaning to the int values.
     */
    private int mModuleTracking;

    public PvModuleRearVentilation getModuleRearVentilation() {
		return moduleRearVentilation;
	}

	public void setModuleRearVentilation(PvModuleRearVentilation moduleRearVentilation) {
		this.moduleRearVentilation = moduleRearVentilation;
	}

	/**
     * Portion of the wind speed affecting heat transfer in the module windPortion
     * = 0.0 -> no convective heat exchange coupling with exterior air
     * windPortion = 1.0 -> full coupling to meteo data
     *
     * @return part of the wind speed affecting heat transfer in the module
     */
    public float getWindPortion() {
        return windPortion;
    }

    /**
     * Part of the wind speed affecting heat transfer in the module windPortion =
     * 0.0 -> no convective heat exchange coupling with exterior air windPortion =
     * 1.0 -> full coupling to meteo data
     *
     * @param windPortion part of the wind speed affecting heat transfer in the
     *                    module
     */
    public void setWindPortion(float windPortion) {
        this.windPortion = windPortion;
    }

    /**
     * Does this module heat exchange depend on exterior temperature / wind?
     *
     * @return if this module heat exchange depend on exterior temperature / wind
     */
    public boolean isUseFixModuleTemperature() {
        return useFixModuleTemperature;
    }

    /**
     * Define if this module heat exchange depends on exterior temperature / wind
     *
     * @param useFixModuleTemperature if this module heat exchange depends on
     *                                exterior temperature / wind
     */
    public void setUseFixModuleTemperature(boolean useFixModuleTemperature) {
        this.useFixModuleTemperature = useFixModuleTemperature;
    }

    /**
     * Soiling factor
     *
     * @return Soiling factor
     */
    public float getSoilingFactor() {
        return soilingFactor;
    }

    /**
     * Soiling factor
     *
     * @param soilingFactor Soiling factor
     */
    public void setSoilingFactor(float soilingFactor) {
        this.soilingFactor = soilingFactor;
    }

    /**
     * Degradation factor
     *
     * @return Degradation factor
     */
    public float getDegradationFactor() {
        return degradationFactor;
    }

    /**
     * Degradation factor
     *
     * @param degradationFactor Degradation factor
     */
    public void setDegradationFactor(float degradationFactor) {
        this.degradationFactor = degradationFactor;
    }

	public float getInclination() {
		return mInclination;
	}

	public void setInclination(float inclination) {
		mInclination = inclination;
	}


	public float getOrientation() {
		return mOrientation;
	}

	public void setOrientation(float orientation) {
		mOrientation = orientation;
	}


	public int getModuleTracking() {
		return mModuleTracking;
	}


	public void setModuleTracking(int moduleTracking) {
		mModuleTracking = moduleTracking;
	}

	/**
     * Make a copy of the instance
     *
     * @return Clone of the instance
     */
    @Override
    public Object clone() {
        try {
            // This is a shallow copy. Primitive fields are copied, and the rear-ventilation
            // reference is shared.
            return ((PvModuleUserParams) super.clone());
        } catch (CloneNotSupportedException err) {
            return (null);
        }
    }
}
