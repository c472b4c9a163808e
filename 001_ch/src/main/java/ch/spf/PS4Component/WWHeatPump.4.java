package ch.spf.PS4Component;

import ch.spf.PS4Component.ComponentAdapter.HeatPumpAdapter;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.A.H;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import java.io.Serializable;

/**
 * Heat pump linking two fluid elements. In heating, element 0 gives up heat and element 1 receives
 * it; in cooling, element 0 takes the rejected heat and element 1 is chilled. Only the
 * DisplayProperty fields are serialised; all transient state starts at Java defaults after
 * deserialisation.
 */
public class WWHeatPump extends SourceVariantElement implements
		Serializable {

//	---------------------Enum----------------------

	public enum HeatPumpOperationStatus {		
		Off,
		On
	}	
	private enum HeatPumpDataSource {
		DBAsSource,
		FileAsSource
	}

	private DisplayProperty mDesignFlowrate;
	private DisplayProperty mStatusCooling;
	
	/**
	 * Transient, so it is false again after deserialisation, and the next call repeats the domain
	 * setup before any power is computed.
	 */
	private transient boolean mWWHeatPumpExchangerReady;
	
	private transient float mDesignflowrate = 0.0f;
	
	private transient float mLossPower;
	
	private transient float mHeatPumpFlowRate;
	private transient float mHeatInletTemperature;
	private transient float mSourceInletTempeature;

	
	private transient HeatPumpDataSource mHeatPumpDataSource;	
    private transient HeatPumpAdapter mHeatpumpModel;	
	
	private transient float mConstantReference;  
    
    private transient float mHeatingPower;   
    private transient float mOldHeatingPower = 0;
    private transient float mCoolingPower = 0;
    private transient float mCOPValue;
    private transient float mElectricalPower;   
	private transient float mHeatPumpReleaseSideHighPressureFailureValue;
    private transient float mTemperatureSourceLowPressureFailureValue;
    private transient float mTemperatureSourceHighPressureFailureValue;
    private transient float mHeatPumpNextStartTime = 0;
    private transient HeatPumpOperationStatus mWWHeatPumpStatus = HeatPumpOperationStatus.Off;
    private transient boolean mWWHeatPumpTemperatureError = false;
    private transient boolean mHighPressureErrorSecondType = false;
    private transient boolean mLowPressureErrorLoadTypeCoolingMode = false;
    private transient boolean mHighPressureErrorFirstType = false;
    private transient boolean mTemperatureSourceLowPressureFailure = false;

    /**
     * Holds 1 or 0 rather than a HeatPumpOperationStatus; set only in initialiseTimestep.
     */
    private transient float mWWHeatPumpStatusCooling = 0;
    private transient float mChilledWaterOutletTemperature;
    private transient float mOldCoolingPower = 0;
    private transient float mSinkInletTempeature = 0;
    private transient float mSinkFlowrate;
    private transient float mCoolingElectricalPower;
    private transient float mHeatPumpReleaseSideLowPressureFailureValue;
    private transient float mTemperatureSinkHighPressureFailureValue;
    private transient float mPower;
	private transient float mHeatingElectricalPower;
	private transient float mSourceFlowrate;
    
    @Override
	public void computePreliminaryPower(H inHydraulicNode) {

		HeatPumpDataSource adatabase;

		switch (getOperationMode()) {
		case Heating:
			 mLossPower = 0.0f;

			// The first call only hands the fluid domain of the element opposite inHydraulicNode
			// to the variant and returns, so power is first computed on the following call.
			if (!mWWHeatPumpExchangerReady) {
				mVariant.setNextDomain(mFluidElement[inHydraulicNode == mFluidElement[0] ? 1
						: 0].á().getFluidDomain());
				mWWHeatPumpExchangerReady =true;
				break;
			}
			if (this.mFluidElement[0].l() && this.mFluidElement[1]
					.l()) {
				break;
			}
			if (this.mFluidElement[0].µ() > 0 && this.mFluidElement[1].µ() >0 && this.mWWHeatPumpStatus == HeatPumpOperationStatus.On){

				adatabase = this.mHeatPumpDataSource;
				mSourceInletTempeature = this.mFluidElement[0].q();				
				mHeatInletTemperature = this.mFluidElement[1].q();
				// Latches the error and blocks restart for 1800 time units after G.B(); for
				// example, 3600 gives a restart at 5400. Only initialiseTimestep clears the latch.
				if (mHeatInletTemperature > this.mHeatPumpReleaseSideHighPressureFailureValue || mSourceInletTempeature > this.mTemperatureSourceHighPressureFailureValue || mSourceInletTempeature < this.mTemperatureSourceLowPressureFailureValue && !mWWHeatPumpTemperatureError) {
					mWWHeatPumpTemperatureError = true;
					mHeatPumpNextStartTime = G.B()+1800.0f;
				}

				// These flags are recomputed on every call, whether or not the latch is already
				// set.
				if (mHeatInletTemperature > this.mHeatPumpReleaseSideHighPressureFailureValue) {
					mHighPressureErrorSecondType = true;
				}else {
					mHighPressureErrorSecondType = false;
				};

				if (mSourceInletTempeature > this.mTemperatureSourceHighPressureFailureValue) {
					mHighPressureErrorFirstType = true;
				}else {
					mHighPressureErrorFirstType = false;
				};

				if (mSourceInletTempeature < this.mTemperatureSourceLowPressureFailureValue) {
					mTemperatureSourceLowPressureFailure = true;
				}else {
					mTemperatureSourceLowPressureFailure = false;
				};

				if (!mWWHeatPumpTemperatureError) {

					if (this.mFluidElement[1].µ()>0) {
					mHeatPumpFlowRate = this.mFluidElement[1].µ();
					};

					if (mHeatPumpFlowRate>0) {
						// Raises the inlet value by the last step's heating power. With
						// mOldHeatingPower 7200, mConstantReference 1 and flow 1, it adds 7200 /
						// 3600 = 2 to q().
						mHeatInletTemperature = mOldHeatingPower / (this.mConstantReference * (mHeatPumpFlowRate * 3600)) + this.mFluidElement[1].q();
					}

					// Axis order must match the map: source inlet first, then heating inlet.
					double datadeal[] = new double[2];
					datadeal[0] = mSourceInletTempeature;
					datadeal[1] = mHeatInletTemperature;

					if (adatabase == HeatPumpDataSource.DBAsSource){
						try {
							float[] powerAtPoint = this.getInterpolatedPowerAt(datadeal);

							this.mElectricalPower = powerAtPoint[0];                //Power before timestepinitialisation
							this.mHeatingPower = powerAtPoint[1];

						}
						catch(Exception exception) {
							sLog.severe(exception.getMessage());
						}
						// If the lookup threw, the powers from the previous call are still in
						// place and are used here.
						mCOPValue = this.mHeatingPower / this.mElectricalPower;
						// Heat drawn from the source is heating minus electrical power, floored at
						// 0; for example, 10 and 2.5 give 7.5.
						mCoolingPower = this.mHeatingPower - this.getElectricalPower() >0 ? this.mHeatingPower - this.getElectricalPower():0;
					}
					else {
						try {
							this.mHeatpumpModel.interpolate(datadeal);

							this.mElectricalPower = (float)this.mHeatpumpModel.getElectricalPower();
							this.mHeatingPower = (float)this.mHeatpumpModel.getHeatingPower();
							this.mCoolingPower = (float)this.mHeatpumpModel.getCoolingPower();
							mCOPValue = this.mHeatingPower / this.mElectricalPower;
							if (mCoolingPower >0) {
								// Loss is the energy-balance residue. For example, cooling 8,
								// electrical 3 and heating 10 give 1.
								mLossPower = mCoolingPower + mElectricalPower - mHeatingPower;
							} else {
								mLossPower = 0.0f;
							}
						}
						catch(Exception exception) {
							exception.printStackTrace();
						}

					} 



				} else {
					mLossPower = 0.0f;
					this.mHeatingPower = 0;
					this.mElectricalPower = 0;
					this.mCoolingPower = 0;
				}
				// Feeds the inlet estimate on the next call, so it must be stored every time,
				// including as 0 while latched.
				this.mOldHeatingPower = this.mHeatingPower;

				// Sign convention: heat leaving an element is negative, heat entering is positive.
				this.mFluidElement[0].R(-mCoolingPower);
				this.mFluidElement[1].R(mHeatingPower);

			}
			// Reached even when flow or status blocked the computation.
			this.mFluidElement[0].C(true); 
			this.mFluidElement[1].C(true);
			break;
		case Cooling:
			if (!mWWHeatPumpExchangerReady) {
				mVariant.setNextDomain(mFluidElement[inHydraulicNode == mFluidElement[0] ? 1: 0].á().getFluidDomain());
				mWWHeatPumpExchangerReady =true;
				break;
			}
			if (this.mFluidElement[0].l() && this.mFluidElement[1]
					.l()){
				this.mFluidElement[0].R(0);
				this.mFluidElement[1].R(0);
				break;
			}
			if (this.mFluidElement[0].µ() > 0 && this.mFluidElement[1].µ() > 0 && this.mStatusCooling.getFloatBaseUnit() > 0){
				mSinkInletTempeature = this.mFluidElement[0].q();

				mHeatPumpFlowRate =this.mFluidElement[1].µ();

				// Lowers the chilled-side value by the last cooling power. With mOldCoolingPower
				// 8400 and flow 0.001, the divisor is 0.001 * 1000 * 4200 = 4200, so 2 is
				// subtracted.
				mChilledWaterOutletTemperature = this.mFluidElement[1].q() - this.mOldCoolingPower / ((mHeatPumpFlowRate * 1000) * 4200);
				mSinkFlowrate = this.mFluidElement[0].µ();

				if (this.mFluidElement[1].q() < this.mHeatPumpReleaseSideLowPressureFailureValue || this.mFluidElement[0].q() > this.mTemperatureSinkHighPressureFailureValue && !mWWHeatPumpTemperatureError) {
					mWWHeatPumpTemperatureError = true;
					mHeatPumpNextStartTime = G.B()+1800.0f;
				}

				if (this.mFluidElement[0].q() > this.mTemperatureSinkHighPressureFailureValue) {
					mHighPressureErrorFirstType = true;
				}else {
					mHighPressureErrorFirstType = false;
				};

				if (this.mFluidElement[1].q() < this.mHeatPumpReleaseSideLowPressureFailureValue) {
					mLowPressureErrorLoadTypeCoolingMode = true;
				}else {
					mLowPressureErrorLoadTypeCoolingMode = false;
				};

				if (!mWWHeatPumpTemperatureError) {						

					mCoolingElectricalPower = heatPumpCoolingElectricalPowerResult(mChilledWaterOutletTemperature, mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);
					mCoolingPower = heatPumpCoolingResult(mChilledWaterOutletTemperature, mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);

					// Rejected heat is cooling plus compressor power, floored at 0.
					mHeatingPower = mCoolingPower + mCoolingElectricalPower > 0? mCoolingPower + mCoolingElectricalPower: 0;

					this.mFluidElement[0].R(mHeatingPower);
					this.mFluidElement[1].R(-mCoolingPower);

				} else {
					this.mCoolingPower = 0;
					this.mHeatingPower = 0;
					this.mFluidElement[0].R(0);
					this.mFluidElement[1].R(0);
				}
			}			
			// Runs even when the flow or status check failed, so the last computed cooling power
			// carries into the next estimate.
			this.mOldCoolingPower = this.mCoolingPower;

			this.mFluidElement[0].C(true); 
			this.mFluidElement[1].C(true);

			break;

		case HeatingCooling:

			if (!mWWHeatPumpExchangerReady) {
				mVariant.setNextDomain(mFluidElement[inHydraulicNode == mFluidElement[0] ? 1
						: 0].á().getFluidDomain());
				mWWHeatPumpExchangerReady =true;
				break;
			}
			if (this.mFluidElement[0].l() && this.mFluidElement[1]
					.l()) {
				break;
			}
			// If both statuses are positive, only the heating branch runs, because the cooling
			// branch requires mStatus <= 0.
			if (this.mFluidElement[0].µ() > 0 && this.mFluidElement[1].µ() >0 && (this.mStatus.getFloatBaseUnit() > 0 || this.mStatusCooling.getFloatBaseUnit() > 0)){

				if (this.mStatusCooling.getFloatBaseUnit() > 0 && this.mStatus.getFloatBaseUnit() <= 0 ){
						
					mSinkInletTempeature = this.mFluidElement[0].q();				

					mHeatPumpFlowRate =this.mFluidElement[1].µ();

					mChilledWaterOutletTemperature = this.mFluidElement[1].q() - this.mOldCoolingPower / ((mHeatPumpFlowRate * 1000)  * 4200);
					mSinkFlowrate = this.mFluidElement[0].µ();

					if (this.mFluidElement[1].q() < this.mHeatPumpReleaseSideLowPressureFailureValue || this.mFluidElement[0].q() > this.mTemperatureSinkHighPressureFailureValue && !mWWHeatPumpTemperatureError) {
						mWWHeatPumpTemperatureError = true;
						mHeatPumpNextStartTime = G.B()+1800.0f;
					}

					if (this.mFluidElement[0].q() > this.mTemperatureSinkHighPressureFailureValue) {
						mHighPressureErrorFirstType = true;
					}else {
						mHighPressureErrorFirstType = false;
					};

					if (this.mFluidElement[1].q() < this.mHeatPumpReleaseSideLowPressureFailureValue) {
						mLowPressureErrorLoadTypeCoolingMode = true;
					}else {
						mLowPressureErrorLoadTypeCoolingMode = false;
					};


					if (!mWWHeatPumpTemperatureError) {			

						mCoolingElectricalPower = heatPumpCoolingElectricalPowerResult(mChilledWaterOutletTemperature, mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);
						mCoolingPower = heatPumpCoolingResult(mChilledWaterOutletTemperature, mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);

						mHeatingPower = mCoolingPower + mCoolingElectricalPower > 0? mCoolingPower + mCoolingElectricalPower: 0;

						this.mFluidElement[0].R(mHeatingPower);
						this.mFluidElement[1].R(-mCoolingPower);

					} else {
						mCoolingPower = 0;
						this.mHeatingPower = 0;
						this.mFluidElement[0].R(0);
						this.mFluidElement[1].R(0);
					}
					// mPower is negative while cooling and positive while heating.
					mPower = -mCoolingPower;
					mElectricalPower = mCoolingElectricalPower;

					this.mOldCoolingPower = mCoolingPower;
					this.mFluidElement[0].C(true); 
					this.mFluidElement[1].C(true); 

				}

				if (this.mStatus.getFloatBaseUnit()>0) {
						

					mSourceInletTempeature = this.mFluidElement[0].q();				

					mHeatPumpFlowRate =this.mFluidElement[1].µ();

					// This uses the same 1000 * 4200 divisor as the cooling estimate, not
					// mConstantReference * 3600 as in Heating mode.
					mHeatInletTemperature = this.mFluidElement[1].q() + this.mOldHeatingPower / ((mHeatPumpFlowRate * 1000)  * 4200);
					mSourceFlowrate = this.mFluidElement[0].µ();

					if (this.mFluidElement[1].q() > this.mHeatPumpReleaseSideHighPressureFailureValue || this.mFluidElement[0].q() > this.mTemperatureSourceHighPressureFailureValue || this.mFluidElement[0].q() < this.mTemperatureSourceLowPressureFailureValue && !mWWHeatPumpTemperatureError) {
						mWWHeatPumpTemperatureError = true;
						mHeatPumpNextStartTime = G.B()+1800.0f;
					}

					if (this.mFluidElement[1].q() > this.mHeatPumpReleaseSideHighPressureFailureValue) {
						mHighPressureErrorSecondType = true;
					}else {
						mHighPressureErrorSecondType = false;
					};

					if (this.mFluidElement[0].q() > this.mTemperatureSourceHighPressureFailureValue) {
						mHighPressureErrorFirstType = true;
					}else {
						mHighPressureErrorFirstType = false;
					};

					if (this.mFluidElement[0].q() < this.mTemperatureSourceLowPressureFailureValue) {
						mTemperatureSourceLowPressureFailure = true;
					}else {
						mTemperatureSourceLowPressureFailure = false;
					};


					if (!mWWHeatPumpTemperatureError) {	

						mHeatingElectricalPower = heatPumpHeatingElectricalPowerResult(mHeatInletTemperature, mSourceInletTempeature, mHeatPumpFlowRate, mSourceFlowrate);
						mHeatingPower = heatPumpHeatingResult(mHeatInletTemperature, mSourceInletTempeature, mHeatPumpFlowRate, mSourceFlowrate);

						mCoolingPower = mHeatingPower - mHeatingElectricalPower >0 ? mHeatingPower - mHeatingElectricalPower:0;

						this.mFluidElement[0].R(-mCoolingPower);
						this.mFluidElement[1].R(mHeatingPower);

					} else {						
						this.mHeatingPower = 0;
						mCoolingPower = 0;
						this.mFluidElement[0].R(0);
						this.mFluidElement[1].R(0);
					}
					mPower = mHeatingPower;
					mElectricalPower = mHeatingElectricalPower;

					this.mOldHeatingPower = this.mHeatingPower;
				}
			}
			this.mFluidElement[0].C(true); 
			this.mFluidElement[1].C(true);


			// These calls come last, so they replace the R values set by either branch above.
			this.mFluidElement[0].R(-mFluidElement[0].__());
			this.mFluidElement[1].R(0);
			break;
		default:
			break;
		}
	}

    /**
     * Returns {electrical, heating}. Exceptions from interpolate are passed to the caller.
     */
    public float[] getInterpolatedPowerAt(double[] points) throws Exception {
        mHeatpumpModel.interpolate(points);

        float[] power = new float[2];
        power[0] = (float) mHeatpumpModel.getElectricalPower();
        power[1] = (float) mHeatpumpModel.getHeatingPower();
        return(power);
    }

	@Override
	public void initialiseTimestep() {
		
		// At time 0 the restart block is reset, so an earlier run's lockout does not carry over.
		int currentTime = G.B();
		if (currentTime == 0) {
			mHeatPumpNextStartTime = 0;
		}
		// The latch clears once time reaches the stored restart time; before that, both statuses
		// are forced off.
		if (currentTime >= this.mHeatPumpNextStartTime) {
			mWWHeatPumpTemperatureError = false;
		}

		if (mStatus.getFloatBaseUnit()>0 ){
			if (!this.mWWHeatPumpTemperatureError) {
				this.mWWHeatPumpStatus = HeatPumpOperationStatus.On;				
			}else {
				this.mWWHeatPumpStatus = HeatPumpOperationStatus.Off;
			}
		} else {
			this.mWWHeatPumpStatus = HeatPumpOperationStatus.Off;
		}

		if (mStatusCooling.getFloatBaseUnit()>0 ){
			if (!this.mWWHeatPumpTemperatureError) {
				this.mWWHeatPumpStatusCooling = 1;				
			}else {
				this.mWWHeatPumpStatusCooling = 0;
			}
		} else {
			this.mWWHeatPumpStatusCooling = 0;
		}
		// The design flow rate is published only while the heating status is On; otherwise 0 is
		// written.
		this.mDesignFlowrate.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On? mDesignflowrate:0);
}
      
}
