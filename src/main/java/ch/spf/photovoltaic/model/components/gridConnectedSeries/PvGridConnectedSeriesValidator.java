package ch.spf.photovoltaic.model.components.gridConnectedSeries;

/**
 * Validator class to hold all validation within the Gridconnected Layout.
 * Also holds values to validate if the three phases are balanced.
 *
 */
public class PvGridConnectedSeriesValidator  {
	
	
	
	// Model object in which the series is contained.
	private PvGridConnectedSeries mModel;

	
	// user inputs to configure the balance validations.
	private float mMaxUnbalancedPower = 4600.0f;
	/**
	 * When false, MaxUnbalancedPhaseLoad is left out of the validation list and its limit becomes
	 * Float.MAX_VALUE.
	 */
	private boolean mCheckUnbalancedPower = true;
	
	
	// Accumulator for the power per phase.
	private PvPhasePowerAccumulator mAccumulator;
	
	
	public PvGridConnectedSeriesValidator(PvGridConnectedSeries aModel) {
		setModel(aModel);
		
	}



	public void setModel(PvGridConnectedSeries aModel) {
		mModel = aModel;
	}
	
	public PvGridConnectedSeries getModel() {
		return mModel;
	}
		
	
	
	/**
	 * For each used layout, the prepare method of its validator
	 * is called.
	 */
	public void prepare() {
		
		// Only layouts below the model's current size are reached. Set the size before calling
		// this so every used layout is prepared.
		for (int i=0; i < getModel().getSize(); i++) {
			getModel().getLayout(i).getValidator().prepare();
		}
	}
	
	

	/**
	 * The value goes to the validators of the layouts in use now. Layouts added later by raising
	 * the size do not receive it.
	 */
	public void setUserMinModuleTemperature(float aVal) {
		for (int i=0; i < getModel().getSize(); i++) {
			getModel().getLayout(i).getValidator().setUserMinModuleTemperature(aVal);
		}
	}

	public void setUserMaxModuleTemperature(float aVal) {
		for (int i=0; i < getModel().getSize(); i++) {
			getModel().getLayout(i).getValidator().setUserMaxModuleTemperature(aVal);
		}
	}


	public void setUserMaxIrradiation(float aVal) {
		for (int i=0; i < getModel().getSize(); i++) {
			getModel().getLayout(i).getValidator().setUserMaxIrradiation(aVal);
		}
	}

	public void setUserTemperatureAtMaxIrradiation(float aVal) {
		for (int i=0; i < getModel().getSize(); i++) {
			getModel().getLayout(i).getValidator().setUserTemperatureAtMaxIrradiation(aVal);
		}
	}



	public float getMaxUnbalancedPower() {
		return mMaxUnbalancedPower;
	}

	public void setMaxUnbalancedPower(float aMaxUnbalancedPower) {
		this.mMaxUnbalancedPower = aMaxUnbalancedPower;
	}

	public boolean isUnbalancedPowerChecked() {
		return mCheckUnbalancedPower;
	}

	public void setUnbalancedPowerChecked(boolean aCheckUnbalancedPower) {
		this.mCheckUnbalancedPower = aCheckUnbalancedPower;
	}



	public PvPhasePowerAccumulator getPhasePowerAccumulator() {
		return mAccumulator;
	}

	/**
	 * No accumulator is created here, so the getter returns null until one is set.
	 */
	public void setPhasePowerAccumulator(PvPhasePowerAccumulator aAccumulator) {
		this.mAccumulator = aAccumulator;
	}
	
}
