/*
 * Simulates a borehole heat exchanger (double-U, single-U or coaxial probe) as axial layers, each
 * a chain of nodes running from the pipe side through the fill and radial ground rings out to a
 * boundary radius. Inputs come from setDefaults or setValues. init then derives the grid radii,
 * borehole resistances, conductances, capacities and the sub-step count, builds per-layer implicit
 * update matrices for flowing and for stopped brine, and sets the start temperatures. Each step
 * call splits a time step into sub-steps: tBrine marches the brine down and up the probe and
 * yields wall heat and outlet temperature, node 0 is set from that heat, and the ground is
 * advanced by a matrix product. Weekly mean layer loads collect in mQ; randAussen or
 * randAussenGfunc superpose them to move the outer boundary temperature, and getTSource reports
 * the step's mean outlet temperature. All state lives in fields, so init must run after the inputs
 * are set and before the first step.
 */
package ch.spf.PS4Component;

public class BoreholeModel {
    
    
    
    /**
     * Array bounds: radial node indices run 0..mDimRad+1 in arrays sized DIM_RAD_MAX+1, so mDimRad
     * may be at most 11. Layer indices start at 1, so mDimAxi may be at most DIM_AXI_MAX.
     */
    static final int DIM_RAD_MAX = 12;
    static final int DIM_AXI_MAX = 10;
    /**
     * mQ keeps 53 weekly slots per year for MAX_JAHRE years of load history, so qPointer must stay
     * below MAX_JAHRE*53.
     */
    static final int MAX_JAHRE = 130;
    /**
     * Sub-step length in seconds that optimalerZeitfaktor forces for step-response runs when
     * mZeitschritt is below 60 minutes.
     */
    static final int ZEITSCHRITT_SPRUNG = 4;
    static final float PI = 3.1415926535897932384626433832795f;
    
    
    private transient float mSicherheit2, mSicherheit1;
    private transient int mZeitschritt, mSubStepRun, mSubStepStop;
    private transient float mAlpha, mAlpha2, mAlpha3, mFaktor, mRechengebiet, mLmMin, mL0, mRi, mSigma, mBeta, mJahr;
    private transient float mG1, mG2, mG3, mG4, mG5, mG6, mGpar1, mGpar2, mGpar3, mGpar4, mGpar5, mGpar6;
    private transient int mDimAxi, mDimRad;
    private transient float mGitterfaktor, mSondenlaenge, mBohrdurchmesser, mSondendurchmesser;
    private transient float mGSondenabstand, mSondenabstand;
    private transient int mAnzahlSonden;
    private transient float mDickeSondenrohr, mDickeInnenrohr,mInnenrohrdurchmesser, mLambdaInnenrohr, mLambdaRohr;
    private transient float mMcpErd, mLambdaErd, mRhoErd;
    private transient float  mMcpFill, mLambdaFill, mRhoFill;
    private transient float mMassenstrom, mCpSole, mCpSoleDown, mCpSoleUp, mMcpSole, mNueSole, mLambdaSole, mRhoSole;
    private transient  float mTRT;
    private transient float mUMin, mBu, mAdiabat;
    private transient float mDt, mR1, mRa, mRb, mRc;
    private transient float mTGrad, mJahresmitteltemp, mBodenerwaermung;

    private transient float[] mLastop = new float[111];
    private transient float[] mQ0 = new float[DIM_AXI_MAX+1];
    /**
     * Weekly mean wall power per layer in W: row = layer, column = period index qPointer. Column 0
     * is the load before the first period; on a restart with mStarttemp it takes week 52 of the
     * previous year.
     */
    private transient float[][] mQ = new float[DIM_AXI_MAX+1][MAX_JAHRE*53];
    /**
     * Heat capacity in J/K of each layer's nodes: index 1 is the fill between pipes and borehole
     * wall, 2..mDimRad are the ground rings.
     */
    private transient float[][] mC = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1];
    private transient float[] mMcpErde = new float[20+2];
    private transient float[] mRhoErde = new float[20+2];
    private transient float[] mLambdaErde = new float[20+2];
    private transient float[] mRaV = new float[20+2];
    private transient float[] mRbV = new float[20+2];
    private transient float[] mR1V = new float[20+2];
    private transient float[] mMcpFillV = new float[20+2];
    private transient float[] mLambdaFillV = new float[20+2];
    private transient float[] mRhoFillV = new float[20+2];
   
    /**
     * Per-layer conductances in W/K from init: brine to fill while flowing (mL1Run) and at rest
     * (mL1Stop), and annulus to inner pipe for a coaxial probe (mLaRun).
     */
    private transient float[] mL1Stop = new float[20+2];
    private transient float[] mLaRun = new float[20+2];
    private transient float[] mL1Run = new float[20+2];

    /**
     * Wall heat per layer over the last sub-step in J, written by tBrine and read by step.
     */
    private transient float[] mQWand = new float[20+2];
    private transient float[] mRcV = new float[20+2];
    private transient float[] mL1eff = new float[20+2];
    private transient float[] mLaeff = new float[20+2];
    
    /**
     * Conductances with the flowing-brine film removed; step puts a flow-dependent film back when
     * mFlag5 is set.
     */
    private transient float[] Larun_ohne_alpha = new float[20+2];
    private transient float[] L1run_ohne_alpha = new float[20+2];

    
    /**
     * Conductances in W/K between node rad-1 and node rad for flowing brine. Index 1 links node 0
     * with the fill, and index mDimRad+1 links the last ring with the outer boundary. mL2 is
     * identical except index 1, which uses the stagnant-brine conductance mL1Stop.
     */
    private transient float[][] mL1 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1];
    private transient float[][] mL2 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1];
    /**
     * Per-layer matrices of size (mDimRad+2)². A and F form the implicit update A·Tnew = F·Told,
     * Ainv is the inverse of A, and B = Ainv·F is the update applied in step. Suffix 1 holds the
     * flowing case, suffix 2 the stopped case.
     */
    private transient float[][][] mA1 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1][DIM_RAD_MAX+1];
    private transient float[][][] mA2 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1][DIM_RAD_MAX+1];
    private transient float[][][] mB1 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1][DIM_RAD_MAX+1];
    private transient float[][][] mB2 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1][DIM_RAD_MAX+1];
   
    private transient float[][][] mF2 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1][DIM_RAD_MAX+1];

    private transient float[][][] mF1 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1][DIM_RAD_MAX+1];
    private transient float[][][] mAinv1 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1][DIM_RAD_MAX+1];
    private transient float[][][] mAinv2 = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1][DIM_RAD_MAX+1];
    
    private transient float[] mLlast = new float[20+2];

    private transient float mTSource;
    private transient int mStartJahr;
    private transient float mTMonitor, mQSource, mMonitorAxi, mMonitorRad;

    /**
     * Brine temperatures per layer. mTDown counts from the top of the down channel and mTUp from
     * the bottom of the up channel, so mTUp[k] lies in layer mDimAxi+1-k. Index 0 holds each
     * channel's inlet.
     */
    private transient float[] mT0 = new float[DIM_AXI_MAX+1], mTUp = new float[DIM_AXI_MAX+1], mTUpold = new float[DIM_AXI_MAX+1],
            mTDown = new float[DIM_AXI_MAX+1], mTDownold = new float[DIM_AXI_MAX+1];
    /**
     * Node temperatures per layer: 0 pipe-side boundary, 1 fill, 2..mDimRad ground rings,
     * mDimRad+1 outer boundary at mRechenradius.
     */
    private transient float[][] mTEarth = new float[DIM_AXI_MAX+1][DIM_RAD_MAX+1];
    private transient float[] mQSonde = new float[20+2];

    private transient float mRechenradius, mDl, mExzentrizitaet;
    /**
     * mR holds node outer radii: mR[0] is the bore radius of a pipe, mR[1] the borehole radius and
     * mR[mDimRad] equals mRechenradius. mRz holds each ring's area-mean radius.
     */
    private transient float[] mR = new float[20+2], mRz = new float[20+2], mR2 = new float[DIM_AXI_MAX+1];
    private transient float mRaKorrEinfachU;
    private transient float mBodentemp;
   
    
    
    /**
     * Sub-steps per time step; init sets it from optimalerZeitfaktor, replacing any value from
     * setValues.
     */
    private transient int mSubDt;
    private transient int mIteration;
    private transient int mAnfahrzeitschritte50;
 
    /**
     * Per-sub-step outlet temperatures during the first mAnfahrzeitschritte50 steps, indexed
     * (woche-1)*mSubDt+schritt; that index must stay below 1000.
     */
    private transient float[] mBrine = new float[1000];
    private transient float[] mBrineSink = new float[1000];


    private transient boolean mKoaxialsonde = false;
    private transient boolean mHellstroem = false;
    private transient boolean mEinfachU = false;
    /**
     * Set only by setDefaults; chooses how step fills mBrineSink in step-response runs.
     */
    private transient boolean mLeistung = false;
    private transient boolean mRaKorr = false;
    private transient boolean mStationaer = false;
    private transient boolean mSprungantwort = false;
    private transient boolean mFillVariabel = false;
    private transient boolean mStarttemp = false;
    /**
     * When true, the brine film follows the current flow in every sub-step, and the flowing-grid
     * matrix is built on the film-free conductance.
     */
    private transient boolean mFlag5 = false;
     
    /**
     * Fills every input with a one-layer, five-ring double-U example: one 20 m probe in a 0.12 m
     * borehole with 0.086 kg/s of brine. Layer slots above layer 1, up to index 19, are zeroed.
     * init must still run to derive the grid and the matrices.
     */
    public void setDefaults() {
        mSicherheit1 = 4.0f;
        mSicherheit2 = 2.0f;
        
        mDimRad = 5;
        mDimAxi = 1;
        
        mCpSole = 3875f;
        mMcpFill = 3040.0f;
        mRhoSole = 1050.0f;
        mRhoFill = 1180.0f;
        mLambdaSole = 0.449f;
        mLambdaFill = 0.81f;
        mNueSole = 4.15e-6f;
        
        for (int axi=1; axi <= mDimAxi; axi++) { 
                mMcpErde[axi] = 1000.0f;
                mRhoErde[axi] = 2600.0f; 
                mLambdaErde[axi] = 2.4f;
                mMcpFillV[axi] = mMcpFill;
                mRhoFillV[axi] = mRhoFill;
                mLambdaFillV[axi] = mLambdaFill;
        }               
        
        for (int axi=mDimAxi+1; axi < DIM_AXI_MAX*2; axi++) {
                mMcpErde[axi] = 0.0f;
                mRhoErde[axi] = 0.0f; 
                mLambdaErde[axi] = 0.0f;
                mMcpFillV[axi] = 0.0f;
                mRhoFillV[axi] = 0.0f; 
                mLambdaFillV[axi] = 0.0f;
    }
        
        mRechenradius = 2.5f;
        mGitterfaktor = 2.0f;
        
        mAnzahlSonden = 1;
        
        mSondenlaenge = 20.0f;
        mSondendurchmesser = 0.032f;
        // With this ratio the inner pipe's cross section is half of the probe's (0.7071² ≈ 0.5).
        mInnenrohrdurchmesser = 0.7071f*mSondendurchmesser;
        mDickeSondenrohr = 0.003f;
        mDickeInnenrohr = 0.0025f;
        mBohrdurchmesser = 0.120f;
        mLambdaInnenrohr = 0.4f;
        mLambdaRohr = 0.4f;
        
        // Zero resistances count as not given; with mHellstroem true, init computes all of them in
        // bohrlochwiderstaende.
        mR1 = 0.0f;
        mRa = 0.0f;
        mRb = 0.0f;
        mRc = 0.0f;
                          
        for (int axi=1;axi < (2*DIM_AXI_MAX);axi++) {
                mR1V[axi] = mR1;
                mRaV[axi] = mRa;
                mRbV[axi] = mRb;
                mRcV[axi] = mRc;
        }
        
        mMassenstrom = 0.086f;
                     
        mTGrad = 0.03f;
        mJahresmitteltemp = 9.0f;
        mBodenerwaermung = 0.8f;
        // 9.0 + 0.8 = 9.8 °C at the surface; init recomputes this sum anyway.
        mBodentemp = mJahresmitteltemp+mBodenerwaermung;
        
        mQSource = 1.0f;
        mZeitschritt = 60;
        mMonitorAxi = 1.0f;
        mMonitorRad = 1.0f;
        
        mLeistung = true;
        
        
        mStationaer = true;
        
        // Support values that polynom places at γ = -4, -2, 0, 2.5 and 3.
        mG1 = 4.820f;
        mG2 = 5.690f;
        mG3 = 6.290f;
        mG4 = 6.570f;
        mG5 = 6.600f;
        
        mSondenabstand = 10.0f;
        mGSondenabstand = 10.0f;
        mStarttemp = false;
        mKoaxialsonde = false;
        mSprungantwort = false;
        mHellstroem = true;
        mFillVariabel = false; 
        mRaKorr = true;
        mRaKorrEinfachU = 0.7f;
        
        mEinfachU = false;
        mBu = 0.08f;     
	
    }


    /**
     * Copies the caller's inputs into the model; init must follow before step. Layer arrays such
     * as vMcpErde, vRaV or vLambdaFillV are stored by reference, so init's per-layer writes to the
     * resistance arrays also change the caller's arrays. mRhoErd, mMcpErd, mLambdaErd, mRhoFill,
     * mMcpFill, mLambdaFill, mDl, mBodentemp and mSubDt are recomputed by init, so values passed
     * for them here are replaced.
     */
    public void setValues (
      int            vIteration, int vAnfahrzeitschritte50, int vAnzahlSonden,
      float          vJahresmitteltemp, float vBodenerwaermung, float vMcpErd, float vRhoErd, float vLambdaErd, float vRhoFill, float vMcpFill, float vLambdaFill,
    float[]  vMcpErde, float[] vRhoErde, float[] vLambdaErde, int vStartJahr, float vRhoSole, float vCpSole, float vLambdaSole, float vNueSole,
      float          vSprungLeistung, float vSprungTemp,float vRaKorrEinfachU, float vSondenlaenge, float vSondendurchmesser, 
      float          vDickeSondenrohr, float vDickeInnenrohr, float vBohrdurchmesser, float vInnenrohrdurchmesser, 
      float          vR1, float vRa, float vRb, float vRc, float vMassenstrom, float vBodentemp, float vTGrad, float vRechenradius, 
      float          vGitterfaktor, float vSoleEinlauf, float vSicherheit1, float vSicherheit2,
      float          vG1, float vG2, float vG3, float vG4, float vG5, float vSondenabstand, float vGSondenabstand, float vBu,
      int vZeitschritt, int vSubDt, int vSubStepRun, int vSubSteps,
    float[] vLambdaFillV,float[] vMcpFillV, float[] vRhoFillV, float[] vR1V, float[] vRaV, float[] vRbV, float[] vRcV,
      float          vDl, int vDimAxi, int vDimRad,
      boolean        bKoaxialsonde, boolean bEinfachU, boolean bHellstroem, boolean bStationaer, boolean bSprungantwort, 
      boolean        bRaKorr, boolean bFillVariabel, boolean bStarttemp, boolean vFlag5) 
    {
            
                mMcpErd         = vMcpErd;
                mRhoErd         = vRhoErd;
                mLambdaErd      = vLambdaErd;
                mRhoFill        = vRhoFill;
                mMcpFill        = vMcpFill;
                // mJahr gets the start year. step uses it to turn the count within the year into
                // an absolute one, and init uses it to decide whether the load history restarts.
                mJahr           = vStartJahr;
                mLambdaFill     = vLambdaFill;
                mJahresmitteltemp = vJahresmitteltemp;
                mBodenerwaermung = vBodenerwaermung;
        
                mMcpErde = vMcpErde;
                mRhoErde = vRhoErde;
                mLambdaErde = vLambdaErde;
                
                mIteration = vIteration;
                
                mAnfahrzeitschritte50 = vAnfahrzeitschritte50;
        

                mRaV = vRaV;
                mRbV = vRbV;
                mRcV = vRcV;
                mR1V = vR1V;
                
                mRhoSole = vRhoSole;
                mCpSole = vCpSole;
                mLambdaSole = vLambdaSole;
                
                mStartJahr = vStartJahr;
        
                mRhoSole = vRhoSole;
                mLambdaSole = vLambdaSole;
                mNueSole = vNueSole;

        
        
                mSondendurchmesser = vSondendurchmesser;
                mInnenrohrdurchmesser = vInnenrohrdurchmesser;
                mDickeSondenrohr = vDickeSondenrohr;
                mDickeInnenrohr = vDickeInnenrohr;
                mBohrdurchmesser = vBohrdurchmesser;
        
                // Pipe wall conductivities are fixed at 0.40 W/mK here; no parameter sets them.
                mLambdaInnenrohr = 0.40f;
                mLambdaRohr = 0.40f;
                mRaKorrEinfachU = vRaKorrEinfachU;
                mSondenlaenge = vSondenlaenge;
        
                mR1 = vR1;
                mRa = vRa;
                mRb = vRb; 
                mRc = vRc; 
                
                mMassenstrom = vMassenstrom;
                
                mBodentemp = vBodentemp;
                mTGrad = vTGrad;
                
                mRechenradius = vRechenradius;
                mGitterfaktor = vGitterfaktor;
                
                mSicherheit1 = vSicherheit1;
                mSicherheit2 = vSicherheit2;
                
                mG1 = vG1;
                mG2 = vG2;
                mG3 = vG3;
                mG4 = vG4;
                mG5 = vG5;
                mSondenabstand = vSondenabstand;
                mGSondenabstand = vGSondenabstand;
                mBu = vBu;
                mZeitschritt = vZeitschritt;
                
                mSubDt = vSubDt;
                mSubStepRun = vSubStepRun;
                
                mAnzahlSonden = vAnzahlSonden;
                
                mLambdaFillV = vLambdaFillV;
                mMcpFillV = vMcpFillV;
                mRhoFillV = vRhoFillV;
                
                mDl = vDl;
                
                mDimAxi = vDimAxi;
                mDimRad = vDimRad;
                
                mKoaxialsonde = bKoaxialsonde;
                mEinfachU = bEinfachU;
                mHellstroem = bHellstroem;
                mStationaer = bStationaer;
                mSprungantwort = bSprungantwort;
                mRaKorr = bRaKorr;
                mFillVariabel = bFillVariabel;
                mStarttemp = bStarttemp;
                mFlag5 = vFlag5;
    }

         
    /**
     * Derives all run-time quantities in a fixed order: radii before resistances, resistances
     * before conductances, conductances and capacities before the sub-step count, that count
     * before the matrices, and matrices before the start temperatures. Must run after setDefaults
     * or setValues and before the first step. A repeat call rebuilds everything, and keeps mQ when
     * mStarttemp is set and mJahr is not 1.
     */
    public void init() {
                        
                int rad, axi, rp;

                // Clears the whole matrix storage, not only the mDimAxi active layers, so nothing
                // from an earlier init survives.
                for (axi=0; axi<mA1.length; axi++) {
                        for ( rad=0; rad<mA1[axi].length; rad++) {
                                for ( rp=0; rp<mA1[axi][rad].length; rp++) {
                                        mA1[axi][rad][rp] = 0.0f;
                                        mA2[axi][rad][rp] = 0.0f;
                                        mB1[axi][rad][rp] = 0.0f;
                                        mB2[axi][rad][rp] = 0.0f;
                                        
                                        mF1[axi][rad][rp] = 0.0f;	
                                        mF2[axi][rad][rp] = 0.0f;
                                        
                                        mAinv1[axi][rad][rp] = 0.0f;
                                        mAinv2[axi][rad][rp] = 0.0f;
                                        
                                }
                        }       	
                } 
                
                
                // With mAdiabat 0 the factor (1-mAdiabat) in mLlast is 1, so the last ring is
                // fully coupled to the boundary.
                mAdiabat = 0.0f;

                // Shank spacing mBu over the borehole diameter, used by the U-pipe formulas in
                // bohrlochwiderstaende; with the defaults 0.08/0.12 ≈ 0.667.
                mExzentrizitaet = mBu/mBohrdurchmesser;
                mBodentemp = mJahresmitteltemp+mBodenerwaermung;
                // Must come before Anfangstemp and any randAussenGfunc call, since it sets
                // mGpar1..6 and mUMin, which both use.
                polynom(mG1,mG2,mG3,mG4,mG5,mSondenabstand,mGSondenabstand);


                // Radial width of the ground part: 2.5 - 0.06 = 2.44 m with the defaults.
                mRechengebiet = mRechenradius - mBohrdurchmesser/2;
                mDl = mSondenlaenge/mDimAxi;
                // Brine capacities of one layer in J/K. mMcpSole counts two pipe bores (down and
                // up leg), mCpSoleUp the inner pipe bore of a coaxial probe, and mCpSoleDown the
                // annulus between the outer bore and the inner pipe's outside. All three use the
                // full mCpSole, before the single-U halving below.
                mMcpSole = (float)(2*mCpSole*mRhoSole*PI*mDl*Math.pow(mSondendurchmesser/2-mDickeSondenrohr,2));
                mCpSoleUp = (float)(mCpSole*mRhoSole*PI*mDl*Math.pow(mInnenrohrdurchmesser/2-mDickeInnenrohr,2));
                mCpSoleDown = (float)(mCpSole*mRhoSole*PI*mDl*Math.pow(mSondendurchmesser/2-mDickeSondenrohr,2)-mCpSole*mRhoSole*PI*mDl*Math.pow(mInnenrohrdurchmesser/2,2));
                
                // The halving comes after the capacities, so mL0, alpha1, mLmMin and the per-step
                // mL0 in step all see the halved value.
                if (mEinfachU) {
                        mCpSole = mCpSole/2;
                }
                

                // Layer means with equal weights, since every layer has length mDl; Anfangstemp
                // and the U-pipe mSigma read these means.
                mRhoErd = 0;
                for ( axi=1; axi<=mDimAxi; axi++) {
                        mRhoErd  = mRhoErd+ mRhoErde[axi]/mDimAxi;
                }
                mMcpErd  = 0;
                for ( axi=1; axi<=mDimAxi; axi++) {
                        mMcpErd  = mMcpErd+ mMcpErde[axi]/mDimAxi;
                }
                mLambdaErd = 0;
                for ( axi=1; axi<=mDimAxi; axi++) {
                        mLambdaErd  = mLambdaErd+ mLambdaErde[axi]/mDimAxi;
                }
                mRhoFill = 0;
                for ( axi=1; axi<=mDimAxi; axi++) {
                        mRhoFill  = mRhoFill+ mRhoFillV[axi]/mDimAxi;
                }
                mMcpFill = 0;
                for ( axi=1; axi<=mDimAxi; axi++) {
                        mMcpFill  = mMcpFill+ mMcpFillV[axi]/mDimAxi;
                }
                
                mLambdaFill = 0;
                for ( axi=1; axi<=mDimAxi; axi++) {
                        mLambdaFill  = mLambdaFill+ mLambdaFillV[axi]/mDimAxi;
                }
                
                // Node 0 sits at the bore radius of a pipe, node 1 ends at the borehole wall, and
                // mRi is the bore radius of the inner pipe.
                mR[0] = mSondendurchmesser/2-mDickeSondenrohr;
                mR[1] = mBohrdurchmesser/2;
                mRi = mInnenrohrdurchmesser/2-mDickeInnenrohr;
                
                // radial grid widths grow geometrically by mGitterfaktor towards the outer radius
                mFaktor = (float)( mRechengebiet*(1-mGitterfaktor)/(1-Math.pow(mGitterfaktor,mDimRad-1)));

                // mFaktor is the first ring width, chosen so that the widths mFaktor·g^k (k =
                // 0..mDimRad-2) add up to mRechengebiet and mR[mDimRad] lands on mRechenradius.
                // With the defaults (2.44 m, g = 2, five rings) mFaktor = 2.44/15 ≈ 0.163, giving
                // radii 0.06, 0.223, 0.548, 1.199 and 2.5 m. A factor of 1 or a single ring makes
                // the denominator 0.
                for (rad=2; rad<=mDimRad; rad++) {
                        mR[rad]= (float)(mR[rad-1]+mFaktor*Math.pow(mGitterfaktor,rad-2));
                }

                // Area-mean radius of each ring: the circle at mRz splits the ring into two equal
                // areas. Example: between 0.06 and 0.223 m it is √((0.0036+0.0496)/2) ≈ 0.163 m.
                for (rad=1; rad<=mDimRad; rad++) {
                        mRz[rad] = (float)(Math.sqrt((Math.pow(mR[rad],2)+Math.pow(mR[rad-1],2))/2));
                }  
                // Boundary nodes take their own radius, so loops over 0..mDimRad+1 can read mRz.
                mRz[0] = mR[0];
                mRz[mDimRad+1] = mR[mDimRad];
                // Film coefficients at full flow, using the flow per probe: mAlpha and mAlpha3 get
                // the same value here, for the probe bore (the annulus for a coaxial probe), and
                // mAlpha2 is for the inner pipe bore.
                mAlpha = alpha1(mNueSole,mRhoSole,mCpSole,mLambdaSole,mMassenstrom/mAnzahlSonden,mSondendurchmesser,mDickeSondenrohr,mInnenrohrdurchmesser);
                mAlpha2 = alpha1(mNueSole,mRhoSole,mCpSole,mLambdaSole,mMassenstrom/mAnzahlSonden,mInnenrohrdurchmesser,mDickeInnenrohr,0);
                mAlpha3 = alpha1(mNueSole,mRhoSole,mCpSole,mLambdaSole,mMassenstrom/mAnzahlSonden,mSondendurchmesser,mDickeSondenrohr,mInnenrohrdurchmesser);
                
                // Capacity flow of one probe in W/K, e.g. 3875·0.086 ≈ 333 W/K with the defaults.
                mL0 = mCpSole*mMassenstrom/mAnzahlSonden;
                

                for ( axi=1; axi<=mDimAxi; axi++) {
                        
                        // Without layer-specific fill, every layer gets the scalar inputs, which
                        // bohrlochwiderstaende then reads as given values or replaces.
                        if (!mFillVariabel) {
                                mRaV[axi] = mRa;
                                mRbV[axi] = mRb;
                                mRcV[axi] = mRc;
                                mR1V[axi] = mR1;
                        }

                        // One-element arrays serve as in/out holders so bohrlochwiderstaende can
                        // return four values; its parameters shadow the fields of the same names.
                        float[] help1 = new float[1], help2 = new float[1], help3 = new float[1], help4 = new float[1];

                        help1[0] = mR1V[axi]; 
                        help2[0] = mRaV[axi];
                        help3[0] = mRbV[axi]; 
                        help4[0] = mRcV[axi];

                        bohrlochwiderstaende(mLambdaFillV[axi], help1, help2, help3, help4); 

                        mR1V[axi] = help1[0]; 
                        mRaV[axi] = help2[0]; 
                        mRbV[axi] = help3[0]; 
                        mRcV[axi] = help4[0];
          
                        if (mKoaxialsonde) {
    
                                // Coaxial probe: mR2 runs from the fill's area-mean radius to the
                                // first ground ring's, with the fill part up to the borehole wall
                                // and the ground part beyond it.
                                mR2[axi]= (float)(1/(2*PI*mDl)*(Math.log(mR[1]/mRz[1])/mLambdaFillV[axi]+Math.log(mRz[2]/mR[1])/mLambdaErde[axi])); 
    
                                // mRaV is per metre, so mDl/mRaV is the layer conductance from
                                // annulus to inner pipe; mL1Run links the annulus brine with the
                                // fill.
                                mLaRun [axi]= mDl/mRaV[axi];                   
                                mL1Run[axi]=1/mR1V[axi];
                                // Stagnant case: the forced-convection film 1/(2πα·r0·dl) is taken
                                // out of R1 and replaced by the film from alpha0, the coefficient
                                // for brine at rest.
                                mL1Stop[axi]=1/(mR1V[axi]-1/(2*PI*mAlpha)/mR[0]/mDl+1/(2*PI*alpha0(mLambdaSole, mSondendurchmesser))/mR[0]/mDl);
                                                               
                                mLastop[axi] = mL1Stop[axi];
    
                                // Film-free conductances, so step can add films computed for the
                                // current flow when mFlag5 is set.
                                L1run_ohne_alpha[axi] = 1/(1/mL1Run[axi]-1/(2*PI*mAlpha)/mR[0]/mDl);
                                Larun_ohne_alpha[axi] = 1/(1/mLaRun [axi] - 1/(2*PI*mAlpha2)/mRi - 1/(PI*mAlpha3)/mInnenrohrdurchmesser);
                        } else {
                                // U pipes: the fill part is Rb minus a quarter of Ra, turned into
                                // a layer value by dividing by mDl, plus the ground part from the
                                // borehole wall to the first ground ring's area-mean radius.
                                mR2[axi]=   (float) ((mRbV[axi]-mRaV[axi]/4.0f)/mDl + 1/(2*PI*mDl)*Math.log(mRz[2]/mR[1])/mLambdaErde[axi]);
                                mL1Run[axi]=1/mR1V[axi];
                                // The same swap for U pipes, with four films in parallel (8*pi)
                                // for double U and two (4*pi) for single U.
                                mL1Stop[axi]=1/(mR1V[axi]-1/((mEinfachU ? 4 : 8)*PI*mAlpha)/mR[0]/mDl+1/((mEinfachU ? 4 : 8)*PI*alpha0(mLambdaSole, mSondendurchmesser))/mR[0]/mDl);
                                
                                // Removes the flowing films, with two parallel films (4π) for a
                                // single U and four (8π) for a double U.
                                if (mEinfachU){
                                    L1run_ohne_alpha[axi] = 1/(1/mL1Run[axi] - 1/(4*PI*mAlpha)/mR[0]/mDl);
                                }else {
                                        L1run_ohne_alpha[axi] = 1/(1/mL1Run[axi] - 1/(8*PI*mAlpha)/mR[0]/mDl);
                                }
                        }
                }
             

                        // Layer means of the final resistances; getRb reports the mean Rb.
                        mRa = 0.0f;                        
                        mRb = 0.0f;
                        mRc = 0.0f;
                        mR1 = 0.0f;
                        
                        for (axi=1; axi<=mDimAxi; axi++) {
                                mRa += mRaV[axi]/mDimAxi;
                                mRb += mRbV[axi]/mDimAxi;
                                mRc += mRcV[axi]/mDimAxi;
                                mR1 += mR1V[axi]/mDimAxi;
                        }  

                        
                        for ( axi=1; axi<=mDimAxi; axi++) {
                                // With mFlag5 the first conductance excludes the brine film, so
                                // node 0 stands for the temperature behind the film; step computes
                                // node 0 with the same conductance.
                                if (mFlag5) {
                                        mL1[axi][1] = L1run_ohne_alpha[axi];
                                } else {
                                        mL1[axi][1] = mL1Run[axi];
                                }
                                
                                // Fill to first ground ring; rings 3..mDimRad link consecutive
                                // area-mean radii through the layer's ground conductivity.
                                mL1[axi][2]=1/mR2[axi];

                        for ( rad=3; rad<=mDimRad; rad++) {
                                mL1[axi][rad] =(float)(1/(Math.log(mRz[rad]/mRz[rad-1])/2/PI/mLambdaErde[axi]/mDl)); 

                        }
                                // Last area-mean radius to the outer boundary at mR[mDimRad];
                                // 0.1591549432 is 1/(2π).
                                mLlast[axi] = (float)((1-mAdiabat)/((0.1591549432f/mDl/mLambdaErde[axi])*Math.log(mR[mDimRad]/mRz[mDimRad]))); 

                                mL1[axi][mDimRad+1] = mLlast[axi];
                        }
                        
                        // Stop-case conductances differ only in the brine-to-fill link, which uses
                        // the stagnant film.
                        for ( axi=1; axi<=mDimAxi; axi++) {
                                mL2[axi][1]= mL1Stop[axi];

                                for ( rad=2; rad<=mDimRad+1; rad++) {
                                        mL2[axi][rad]= mL1[axi][rad];
                                }
                        }
                
                        // Fill capacity is the borehole cross section minus the pipe bores: one
                        // bore for a coaxial probe, four for a double U and, by the override
                        // below, two for a single U.
                        for ( axi=1; axi<=mDimAxi; axi++) {
                        if (mKoaxialsonde) {
                                        mC[axi][1] = mMcpFillV[axi]*mRhoFillV[axi]*PI*(mR[1]*mR[1]-mR[0]*mR[0])*mDl;                                
                        } else {
                                        mC[axi][1] = mMcpFillV[axi]*mRhoFillV[axi]*PI*(mR[1]*mR[1]-4*mR[0]*mR[0])*mDl;               
                        }
          
                        if (!mKoaxialsonde) {
                                if (mEinfachU){
                                        mC[axi][1] = mMcpFillV[axi]*mRhoFillV[axi]*PI*(mR[1]*mR[1]-2*mR[0]*mR[0])*mDl;
                                }
                        }
                                
                                // Ground ring capacities use each layer's own properties.
                                for ( rad=2; rad<=mDimRad; rad++) {
                                mC[axi][rad] = mMcpErde[axi]*mRhoErde[axi]*PI*(mR[rad]*mR[rad]-mR[rad-1]*mR[rad-1])*mDl;         
                                }
                        }
                
                
                // Sub-steps per time step, keeping each matrix step short relative to the fill and
                // first ground ring time constants. mDt is the sub-step length in seconds,
                // computed in integer arithmetic: 3600/72 gives 50 s, 3600/7 gives 514 s.
                mSubDt = optimalerZeitfaktor(mL1,mC);
                mDt = mZeitschritt*60/mSubDt;

                                
                // The flowing (B1) and stopped (B2) matrices are built the same way: A and F from
                // conductances, capacities and mDt, then B = A⁻¹·F.
                defMatrixA(mL1,mC,mDt,mA1,mDimAxi,mDimRad);
                defMatrixF(mL1,mC,mDt,mF1,mDimAxi,mDimRad);
                
                invertieren(mA1,mAinv1,mDimAxi,mDimRad);
                
                multiMatrix(mAinv1,mF1,mB1,mDimAxi,mDimRad);
                
                defMatrixA(mL2,mC,mDt,mA2,mDimAxi,mDimRad);
                defMatrixF(mL2,mC,mDt,mF2,mDimAxi,mDimRad);
                
                invertieren(mA2,mAinv2,mDimAxi,mDimRad);
                
                multiMatrix(mAinv2,mF2,mB2,mDimAxi,mDimRad);
               
                // Starts every node at the undisturbed ground temperature of its layer depth,
                // lowered by any mQSonde load. It also seeds the brine arrays and mT0, the base of
                // the outer boundary temperature.
                Anfangstemp(mBodentemp, mTGrad, mDl, mQSonde, mTEarth, mT0, mTUp, mTUpold, mTDown, mTDownold, mDimAxi, mDimRad, mStartJahr);
                       
                // History is cleared on a fresh run or in year 1. In a later year of a restart
                // with mStarttemp the old history stays, and its week 52 becomes week 0.
                if (!mStarttemp) {  
                        anfangsQ(mQ);                      
                } else if (mJahr == 1) {        
                        anfangsQ(mQ);        
                } else { 
                                for ( axi=1; axi<=mDimAxi; axi++)
                                mQ[axi][0] = mQ[axi][52];	        	
                }                        

                
                mLmMin = mCpSole/mL0;
                
                if (mCpSole/mL1Run[1] < mLmMin) mLmMin = mCpSole/mL1Run[1];
                if (mStationaer) {
                        mSubStepRun = 1;
                        mSubStepStop = 1;
                } else {
                        // Outside steady mode both sub-step counts scale with mSicherheit1·mDt and
                        // are at least 1.
                        mSubStepRun = (int)(mSicherheit1*mDt/mLmMin+1);
                        mSubStepStop = (int)(mSicherheit1*mDt/mCpSole*mL1Stop[1]+1);
                }
        
                
               }
               
    /**
     * Advances the model by one time step of mZeitschritt minutes in mSubDt sub-steps; init must
     * have run. woche serves as a running step count within the year, which mJahr and
     * wochenProJahr extend to an absolute count, and mWQSib is the brine inlet temperature. Each
     * sub-step runs tBrine with anzahlSchritte inner steps, sets node 0 from the wall heat, and
     * advances fill and ground with B1 or B2. Afterwards getTSource returns the mean outlet
     * temperature, and mTMonitor holds node tRa of layer tAxi.
     */
    public void  step  (float lvMassenstrom, int     perWeekTimeStepCoefficient, int    tAxi,   int    tRa,
                            float     lSprungLeistung, float lSprungLeistungZusatz,
                            long      woche, long    wochenProJahr,
                            float     mWQSib, int anzahlSchritte, boolean mPGFunc       )
        {
                // The flow passed in drives the film and capacity-flow terms below; the update
                // matrices from init are not rebuilt.
                mMassenstrom = lvMassenstrom;
           
                int axi, rad, schritt, qPointer;
                float zeitSchritt0;
                float tWQRueck;
                float tBrineSum = 0.0f;

                // Scratch space for multiplizieren; only columns 0..mDimRad+1 of each layer row
                // are written.
                float[][] qNeu = new float[DIM_AXI_MAX+1][MAX_JAHRE*53];


                
               
                if (!mStarttemp) {            
                          // qPointer is the 1-based load period of woche, and zeitSchritt0 is the
                          // step's position within it. With mZeitschritt 60 and coefficient 1 a
                          // period has 168 steps, so woche 170 gives qPointer 2 and, in year 1,
                          // zeitSchritt0 2.
                          qPointer = (int)((int)woche/(10080f/mZeitschritt*perWeekTimeStepCoefficient)+1);
                           zeitSchritt0 = (int) ((woche+wochenProJahr*(mJahr-1))%(10080f/mZeitschritt*perWeekTimeStepCoefficient));
                } else {
                          // Restart variant: it counts from woche-1 with integer division, so
                          // woche 168 still belongs to period 1.
                          qPointer = (int)((woche-1)/(10080/mZeitschritt*perWeekTimeStepCoefficient)+1 );
                          zeitSchritt0 = (int)(woche%(10080/mZeitschritt*perWeekTimeStepCoefficient));
                }
                
                // A remainder of 0 marks the period's last step. With coefficient 1 and
                // mZeitschritt 60 it becomes 168, so zeitSchritt0 runs from 1 to 168.
                if (zeitSchritt0 == 0) zeitSchritt0 = 10080f/perWeekTimeStepCoefficient/mZeitschritt;
                
                                
                mRechengebiet = mRechenradius-mBohrdurchmesser/2;

                // Capacity flow per probe for the current flow; tBrine uses it for advection.
                mL0 = mCpSole*mMassenstrom/mAnzahlSonden;
                boolean stop;
                
                // Flows of 1e-5 kg/s or less count as stopped: the grid then advances with B2, and
                // node 0 uses the stagnant conductance.
                if (mMassenstrom>0.00001f) {
                stop = false;
                } else {
                stop = true;
                } 

                
                  for ( schritt=1; schritt<=mSubDt; schritt++) {
                
                        if (!stop){      
                        // With mFlag5 the films follow the current flow: alpha1 is evaluated again
                        // each sub-step and put in series with the film-free conductances from
                        // init.
                        if (mFlag5) {
	                       mAlpha = alpha1(mNueSole,mRhoSole,mCpSole,mLambdaSole,mMassenstrom/mAnzahlSonden,mSondendurchmesser,mDickeSondenrohr,mInnenrohrdurchmesser);
                               if (mKoaxialsonde) {
                                   mAlpha2 = alpha1(mNueSole,mRhoSole,mCpSole,mLambdaSole,mMassenstrom/mAnzahlSonden,mInnenrohrdurchmesser,mDickeInnenrohr,0);
                                   mAlpha3 = alpha1(mNueSole,mRhoSole,mCpSole,mLambdaSole,mMassenstrom/mAnzahlSonden,mSondendurchmesser,mDickeSondenrohr,mInnenrohrdurchmesser);
                               }

                        for ( axi=1; axi<=mDimAxi; axi++) {
                                                if (mKoaxialsonde) {                                        
                                                        mL1eff[axi] = 1/(1/L1run_ohne_alpha[axi] + 1/(2*PI*mAlpha)/(mSondendurchmesser/2-mDickeSondenrohr)/(mSondenlaenge/mDimAxi));
                                                        mLaeff[axi] = 1/(1/Larun_ohne_alpha[axi] + 1/(2*PI*mAlpha2)/(mInnenrohrdurchmesser/2-mDickeInnenrohr) + 1/(PI*mAlpha3)/mInnenrohrdurchmesser);
                                                } else if (mEinfachU){
                                                        mL1eff[axi] = 1/(1/L1run_ohne_alpha[axi] + 1/(4*PI*mAlpha)/(mSondendurchmesser/2-mDickeSondenrohr)/(mSondenlaenge/mDimAxi));
                                                } else {    
                                                        mL1eff[axi] = 1/(1/L1run_ohne_alpha[axi] + 1/(8*PI*mAlpha)/(mSondendurchmesser/2-mDickeSondenrohr)/(mSondenlaenge/mDimAxi));
                                                        // For a double U, mLaeff is only passed along; the
                                                        // U-pipe branch of tBrine does not read lvLa.
                                                        mLaeff[axi] = mLaRun[axi];
                                                }
                                        }
                        tWQRueck = tBrine(mTEarth, mTDown, mTUp, mWQSib, mL0, mL1eff, mLaeff, mZeitschritt, mSubDt, anzahlSchritte, mQWand, mMcpSole,mCpSoleUp, mCpSoleDown, mDimAxi, mStationaer); 

                        for ( axi=1; axi<=mDimAxi; axi++) {
                                // Node 0 is set so that the sub-step's mean wall power flows
                                // through the grid's first conductance. mQWand in J divided by the
                                // sub-step length mZeitschritt·60/mSubDt gives W, and W over W/K
                                // gives the drop in K below the fill temperature.
                                mTEarth[axi][0] = mTEarth[axi][1] - mQWand[axi]/L1run_ohne_alpha[axi]/mZeitschritt/60*mSubDt;
                        }

                        } else {
                        
                        // Flowing without mFlag5: the fixed conductances from init, which match
                        // the B1 matrix built on mL1Run.
                        tWQRueck = tBrine(mTEarth, mTDown, mTUp, mWQSib, mL0, mL1Run, mLaRun , mZeitschritt, mSubDt, anzahlSchritte, mQWand, mMcpSole,mCpSoleUp, mCpSoleDown, mDimAxi, mStationaer); 

                        for ( axi=1; axi<=mDimAxi; axi++) {
                                mTEarth[axi][0] = mTEarth[axi][1] - mQWand[axi]/mL1Run[axi]/mZeitschritt/60*mSubDt;
                        }
                        }
                        
                        } else {      
                        
                        // Stopped: tBrine still runs, but with mL0 near 0, so advection almost
                        // vanishes.
                        tWQRueck = tBrine(mTEarth, mTDown, mTUp, mWQSib, mL0, mL1Run, mLaRun , mZeitschritt, mSubDt, anzahlSchritte, mQWand, mMcpSole,mCpSoleUp, mCpSoleDown, mDimAxi, mStationaer); 

                        for ( axi=1; axi<=mDimAxi; axi++) {
                                // Node 0 uses mL1Stop, the first conductance of the B2 matrix.
                                mTEarth[axi][0] = mTEarth[axi][1] - mQWand[axi]/mL1Stop[axi]/mZeitschritt/60*mSubDt;
                        }

                        }
                                
                            // woche must be at least 1 here, or the log index drops to 0 or below.
                            if (woche < mAnfahrzeitschritte50) {
                            mBrine[(int)((woche-1)*mSubDt+schritt)] = tWQRueck;

                            // The inner if/else has no braces and belongs to the mSprungantwort
                            // check, so mBrineSink is written only in step-response runs. It gets
                            // either the outlet minus the drop from the imposed power, or, without
                            // mLeistung, the inlet temperature. Example: 5 kW·1000 / 0.086 kg/s /
                            // 3875 J/kgK ≈ 15.0 K.
                            if (mSprungantwort == true)
                            if (mLeistung == true) {
                            mBrineSink[(int)((woche-1)*mSubDt+schritt)] = tWQRueck-lSprungLeistung*1000/mMassenstrom/mCpSole;

                             } else {
                             mBrineSink[(int)((woche-1)*mSubDt+schritt)] = mWQSib;                                        
                             }                             	
                                }

                        for ( axi=1; axi<=mDimAxi; axi++) {

                        // Running mean of the layer's wall power over the current period. The old
                        // mean weighs n = (zeitSchritt0-1)·mSubDt + schritt-1 earlier samples, and
                        // the new sample is mQWand·mSubDt/(mZeitschritt·60) in W. At zeitSchritt0
                        // 1 and schritt 1, n is 0, so the mean restarts each period.
                        mQ0[axi]= (mQ0[axi]*((zeitSchritt0-1)*mSubDt+(schritt-1))+(mQWand[axi])*mSubDt/mZeitschritt/60)
                                        	/((zeitSchritt0-1)*mSubDt+schritt);		                        
                        // Both ifs act as one condition: first iteration, last sub-step, and an
                        // absolute step count that closes a full period. Only then is the period
                        // mean stored at qPointer and the outer boundary recomputed from the whole
                        // history; in between, the boundary stays fixed.
                        if (mIteration == 0 && schritt == mSubDt)
                        if ((woche+wochenProJahr*(mJahr-1))*mZeitschritt%(10080*perWeekTimeStepCoefficient)==0) {
                        mQ[axi][qPointer] = mQ0[axi];
                        if (mPGFunc) {
                        mTRT = randAussenGfunc(axi, qPointer, mZeitschritt, woche+wochenProJahr*(mJahr-1), perWeekTimeStepCoefficient, mQ, mMcpErde[axi], mRhoErde[axi], mLambdaErde[axi], mRechenradius, mSondenlaenge,mGpar1,mGpar2,mGpar3,mGpar4,mGpar5,mGpar6,mDimAxi);
                        } else {
                        mTRT = randAussen(axi, qPointer, mZeitschritt, woche+wochenProJahr*(mJahr-1), perWeekTimeStepCoefficient, mQ, mMcpErde[axi], mRhoErde[axi], mLambdaErde[axi], mRechenradius, mSondenlaenge,mDimAxi);
                        }                                
                        // mT0 is the undisturbed boundary temperature from Anfangstemp; mTRT adds
                        // the superposed response of all stored loads.
                        mTEarth[axi][mDimRad+1] = (mT0[axi]+ mTRT);
                        }

                        // Only interior nodes are copied back below, so nodes 0 and mDimRad+1 keep
                        // the values set above.
                        if (!stop) {
                                multiplizieren(mB1,mTEarth,qNeu,axi,mDimRad);
                        } else {
                                multiplizieren(mB2,mTEarth,qNeu,axi,mDimRad);
                        }

                        for  ( rad=1; rad<=mDimRad; rad++) {
                                mTEarth[axi][rad]=qNeu[axi][rad];                         	
                        }
                                                  }          
                        // Outlet temperatures are averaged over the sub-steps into mTSource.
                        tBrineSum += tWQRueck;
                                                  }
    
                        mTSource = tBrineSum/mSubDt;
                        // tAxi and tRa must be valid layer and node indices.
                        mTMonitor = mTEarth[tAxi][tRa];
                        mBrine[0] = mBrine[1];
                        mBrineSink[0] = mBrineSink[1];
     }

                        
    /**
     * Mean outlet temperature of the last step, or 0 before the first step.
     */
    public float getTSource(){
            return mTSource;
    }

    /**
     * Layer mean of Rb from the last init; before init it is whatever setDefaults or setValues
     * stored.
     */
    public float getRb(){
            return mRb;
    }
             

                /**
                 * Returns the sub-steps per time step. A limit starting at 3600 s drops to the
                 * smallest of C1/L2, C2/L2 and C1/L1 per layer, each divided by mSicherheit2. The
                 * limit is then raised to at least 30 s, and step-response runs below 60 minutes
                 * use ZEITSCHRITT_SPRUNG instead. Example: mZeitschritt 60 and a smallest ratio of
                 * 100 s with mSicherheit2 2 give 50 s and round(3600/50) = 72. A result of 0
                 * becomes 1.
                 */
                private int optimalerZeitfaktor (float[][] lvL1, float[][] lvC) {

                        int lTemp;
                        float lZeitfaktor = 3600.0f, lMtemp;

                        for (int axi=1; axi<=mDimAxi; axi++) {

                                lMtemp = (lvC[axi][1]/lvL1[axi][2])/mSicherheit2;
                                if (lZeitfaktor > lMtemp) {
                                        lZeitfaktor = lMtemp;
                                }
                                lMtemp = (lvC[axi][2]/lvL1[axi][2])/mSicherheit2;
                                if (lZeitfaktor > lMtemp) {
                                        lZeitfaktor = lMtemp;
                                }
                                
                                if (!mStationaer) {
                                lMtemp = (lvC[axi][1]/lvL1[axi][1])/mSicherheit2;
                                } else {
                                lMtemp = (float)(((lvC[axi][1]/lvL1[axi][1])/mSicherheit2)*1.0);                                    
                                }
                                
                                if (lZeitfaktor > lMtemp) {
                                    lZeitfaktor = lMtemp;
                                }                                
                        }

                        
                        // The 30 s floor overrides the time-constant limit, so very small cells
                        // can get longer sub-steps than C/L divided by mSicherheit2.
                        if (lZeitfaktor < 30.0f ){
                                lZeitfaktor =30.0f;
                        }
                        if ( mSprungantwort  && mZeitschritt < 60) {
                                                    lZeitfaktor = (float)ZEITSCHRITT_SPRUNG;
                        }
                                
                        lTemp = Math.round(mZeitschritt*60/lZeitfaktor);
                        
                        if (lTemp == 0) {
                                lTemp = 1;
                        }
      return lTemp;
         
                }

                

                
                // Gauss-Jordan inversion of the matrix of each axial layer
                private void  invertieren(float[][][] matrixA, float[][][] matrixAinv, int dim_axi, int dim_rad) {
                        
                    
                    // Pivots on the diagonal without row exchanges over all mDimRad+2 rows,
                    // boundary rows included. The A matrices are strictly diagonally dominant: the
                    // boundary rows are unit rows, and inner rows carry 2C plus the off-diagonal
                    // sum on the diagonal. So no pivot becomes 0 as long as every C is positive.
                    for (int axi=1; axi<=dim_axi; axi++) {
                        
                             // Works on a copy, so matrixA stays intact.
                             for (int rad=0; rad<=(dim_rad+1); rad++) {
                                     for (int rp=0; rp<=(dim_rad+1); rp++) {
                                            matrixAinv[axi][rad][rp] = matrixA[axi][rad][rp];
                                    }
                             }
                     
                             // Exchange step on pivot x: row x is scaled by -1/pivot, the other
                             // entries get a rank-one update, column x is divided by the pivot,
                             // and the pivot becomes its reciprocal. After every x has been used,
                             // the array holds A⁻¹.
                             for ( int x=0; x<=(dim_rad+1); x++) {         
                    
                                        float help = matrixAinv[axi][x][x];
                    
                                     for (int fi=0; fi<=(dim_rad+1); fi++) {
                                            matrixAinv[axi][x][fi] = matrixAinv[axi][x][fi]*(-1)/help;
                                     }                     
                                     
                                     for (int rad=0; rad<=(dim_rad+1); rad++)
                                     
                                         for ( int rp=0; rp<=(dim_rad+1); rp++) 
                                          if (rad != x && rp != x) {
                                            matrixAinv[axi][rad][rp] = matrixAinv[axi][x][rp]*matrixAinv[axi][rad][x] + matrixAinv[axi][rad][rp];
                                         }
                                     for (int rad=0; rad<=(dim_rad+1); rad++) {
                                         matrixAinv[axi][rad][x] = matrixAinv[axi][rad][x]/help;
                                     }                                                  
                                        matrixAinv[axi][x][x] = 1/help;
                             }
                    }           
                 }

                
                
                /**
                 * B = Ainv·F for each active layer over all mDimRad+2 rows and columns.
                 */
                private void multiMatrix (float[][][] matrixAinv, float[][][] matrixF, float[][][] matrixB, int dim_axi, int dim_rad) {    
                        
                for (int axi=1; axi<=dim_axi; axi++) {

                        for ( int rad =0; rad <=(dim_rad+1); rad++) {
                                for ( int fi =0; fi <=(dim_rad+1); fi++)  {
                                matrixB[axi][rad][fi] = 0.0f;
                                                        
                                        for ( int rp=0; rp <=(dim_rad+1); rp++) {
                                                        
                                            matrixB[axi][rad][fi] = matrixB[axi][rad][fi] + matrixAinv[axi][rad][rp]*matrixF[axi][rp][fi];
                                                        
                                        }
                                }                                                  
		}
        }
    }
                
                

                /**
                 * Sets the start temperature field. Each layer starts at tBoden plus the gradient
                 * to its mid-depth, minus the response to a constant load qSonde running StartJahr
                 * years, read from the same polynomial randAussenGfunc uses. The outer node goes
                 * to TPrime1 (mT0) and node 0 to TPrime5 and TPrime6, and in reversed layer order
                 * to TPrime2 and TPrime4. Example: 9.8 °C at 10 m mid-depth with 0.03 K/m and no
                 * load gives 10.1 °C.
                 */
                private void Anfangstemp (float tBoden, float tGrad, float lvDl, float[] qSonde, float[][] tEarth, float[] TPrime1, float[] TPrime2, float[] TPrime4, float[] TPrime5, float[] TPrime6, int dim_axi, int dim_rad, int StartJahr) {	
                        
                        int axi,rad;
                        float[] phi = new float[DIM_RAD_MAX+1];
                        float[] G = new float[DIM_RAD_MAX+1];
                        float fo, gamma, tmax, tmin;


                        // Time scale H²/(9a) for the full probe length dim_axi·lvDl with the
                        // layer-mean ground properties. gamma is the log of StartJahr years over
                        // it, 0 for StartJahr 0, and at most 2.5.
                        fo = (float)((Math.pow((dim_axi*lvDl),2)/9.0)/mLambdaErd*mRhoErd*mMcpErd);
                        if (StartJahr > 0) {
                                gamma = (float)((float)Math.log(StartJahr*365)+Math.log(24*3600)-Math.log(fo));
                        } else {
                                gamma = 0.0f;
                        }
                            
                        if (gamma > 2.5f) {
                                gamma = 2.5f;
                        }

                        // Below mUMin the polynomial is not used and tmax = 0.5γ + 6.84 takes its
                        // place. For γ < -2, tmax also replaces a polynomial value more than 0.3
                        // below it.
                        tmax = 0.5f*gamma+6.84f;

                        if (gamma < mUMin) {
                                tmin = tmax;
                        } else {
                                tmin = (float)(mGpar1+mGpar2*gamma+mGpar3*Math.pow(gamma,2)+mGpar4*Math.pow(gamma,3)+mGpar5*Math.pow(gamma,4)+mGpar6*Math.pow(gamma,5));
                        }
                        
                        if (gamma < -2 && tmax - 0.3f > tmin) {
                                tmin = tmax;
                        }
                        
                        for (rad=0; rad<= (dim_rad+1); rad++){
                                   
                                // phi shifts the polynomial value to each node's area-mean radius
                                // by ln(mRz/(H·0.0005)), and G turns it into K per W/m. With
                                // StartJahr 0, G is 0 and the field is undisturbed.
                                phi[rad] = (float)(tmin-Math.log(mRz[rad]/lvDl/dim_axi/0.0005f));
                                
                                if (StartJahr == 0) {
                                        G[rad] = 0.0f;    
                                } else {
                                        G[rad] = phi[rad]/(2*PI)/mLambdaErd;
                                }
                        }
                     
                        for( axi=1; axi<=dim_axi; axi++) {
                                for (rad=0; rad<=(dim_rad+1); rad++) {
                                        // The depth term uses the layer mid-depth axi·lvDl -
                                        // lvDl/2; the load term uses qSonde per metre of layer.
                                        tEarth[axi][rad] = tBoden+(axi*lvDl-lvDl/2)*tGrad-qSonde[axi]/mSondenlaenge*dim_axi*G[rad];
                                }
                        
                        TPrime1[axi] = tEarth[axi][dim_rad+1];
                        TPrime5[axi] = tEarth[axi][0];
                        // The up channel counts from the bottom, so layer axi maps to index
                        // dim_axi-axi+1.
                        TPrime2[dim_axi-axi+1] = tEarth[axi][0];
                        TPrime4[dim_axi-axi+1] = tEarth[axi][0];
                        TPrime6[axi] =  tEarth[axi][0];
                        }
                        
                        
         }




       
                /**
                 * Clears history rows 0..mDimAxi and the running means mQ0, so the superposition
                 * starts from zero load.
                 */
                private void  anfangsQ(float[][] qArr) {
                        
                        
                        for (int axi=0; axi<=mDimAxi; axi++) {
                                
                                for (int i=0;i<MAX_JAHRE*53;i++) {
                                        qArr[axi][i] = 0.0f;
                                }
                        mQ0[axi] = 0.0f;
                       }         
                        
                }         


                
                /**
                 * Left-hand matrix of the Crank-Nicolson step (2C + Δt·K)·Tnew = (2C - Δt·K)·Told,
                 * where K is the tridiagonal conductance matrix and both sides are doubled. Rows 0
                 * and mDimRad+1 are unit rows, so both boundary temperatures pass through a
                 * sub-step unchanged.
                 */
                private void  defMatrixA(float[][] matrixL1, float[][] matrixC, float zeitschritt, float[][][] matrixA, int dim_axi, int dim_rad) {

                     for (int axi=1; axi<=dim_axi; axi++) {
                          float zeitA = zeitschritt;
                          
                     for ( int rad=0; rad<=(dim_rad+1); rad++) 
                          for (int rp=0; rp<=(dim_rad+1); rp++)

                                matrixA[axi][rad][rp] = 0.0f;
                    
                                matrixA[axi][0][0] = 1.0f;
                                matrixA[axi][dim_rad+1][dim_rad+1] = 1.0f;
                    
                        // Row rad couples node rad with node rad-1 through L[rad] and with node
                        // rad+1 through L[rad+1].
                        for ( int rad=1; rad<=dim_rad; rad++) {
                        matrixA[axi][rad][rad] = 2*matrixC[axi][rad]+zeitA*(matrixL1[axi][rad]+matrixL1[axi][rad+1]); 
                        matrixA[axi][rad][rad-1] = -zeitA*matrixL1[axi][rad];
                        matrixA[axi][rad][rad+1] = -zeitA*matrixL1[axi][rad+1];
                        }
                }
                }



                /**
                 * Right-hand matrix of the same step. Its diagonal 2C - Δt(Lr + Lr+1) turns
                 * negative once Δt exceeds 2C/(Lr + Lr+1), which lets the update oscillate. For
                 * node 1 with mSicherheit2 2, the limits in optimalerZeitfaktor give Δt(L1 + L2) ≤
                 * C1 unless the 30 s floor overrides them.
                 */
                private void defMatrixF(float[][] lvL1, float[][] lvC, float lvDt, float[][][] lvF, int dim_axi, int dim_rad) {	        
                        
                        
                        for (int axi=1; axi<=dim_axi; axi++) {
                        
                                for ( int rad=0; rad<=(dim_rad+1); rad++) 
                                        for (int rp=0; rp<=(dim_rad+1); rp++) {
                                                lvF[axi][rad][rp] = 0;
                                        }
                        
                                lvF[axi][0][0] = 1;
                        lvF[axi][dim_rad+1][dim_rad+1] = 1;
                
                                for (int rad=1; rad<=dim_rad; rad++) {
                                lvF[axi][rad][rad] = 2*lvC[axi][rad]-lvDt*(lvL1[axi][rad]+lvL1[axi][rad+1]);
                                lvF[axi][rad][rad-1] = lvDt*lvL1[axi][rad];
                                        lvF[axi][rad][rad+1] = lvDt*lvL1[axi][rad+1];
                                }
                        }
                }
           
                          
        
                /**
                 * Computes or completes one layer's resistances in the holders: R1 (K/W for the
                 * layer, brine to fill), Ra (internal, K·m/W), Rb (borehole, K·m/W) and Rc (Rb
                 * minus the brine film for a coaxial probe, equal to Rb for U pipes). With
                 * mHellstroem they come from geometry. Otherwise inputs above 0 count as given, in
                 * the precedence Rc, then Ra with Rb, then Rb, then R1, and the rest is derived.
                 */
                private void  bohrlochwiderstaende(float lambdaFillArr, float[] mR1, float[] mRa, float[] mRb, float[] mRc) {             
                                                           
                        if (mKoaxialsonde) {
                                if (mHellstroem) {
                                        // Coaxial, computed: R1 adds the brine film at the bore
                                        // radius, the outer pipe wall and the fill out to its
                                        // area-mean radius for a layer of length mDl; Rb per metre
                                        // adds the remaining fill up to the borehole wall.
                                        mR1[0] = (float)(1/(2*PI*mDl)*(1/mAlpha/mR[0]+Math.log(mSondendurchmesser/2/mR[0])/mLambdaRohr+Math.log(mRz[1]*2/mSondendurchmesser)/lambdaFillArr));
                                        // Ra per metre: film inside the inner pipe, film on its
                                        // outside facing the annulus, and the inner pipe wall.
                                        mRa[0] = (float)(1/(2*PI*mAlpha2)/(mRi)+1/(PI*mAlpha3)/mInnenrohrdurchmesser+Math.log(mInnenrohrdurchmesser/2/mRi)/mLambdaInnenrohr/(2*PI));
                                        mRb[0] = (float)(mR1[0]*mDl+1/(2*PI)*Math.log(mR[1]/mRz[1])/lambdaFillArr);
                                } else {
                                        // An Rc above 0 is turned into Rb by adding the brine film
                                        // back; the branches below derive whatever is missing.
                                        if (mRc[0] > 0.0) { 
                                                mRb[0] = mRc[0]+1/(2*PI*mAlpha)/mR[0];
                                        }
                                        if (mRa[0] > 0.0 && mRb[0] > 0.0) {
                                                mR1[0] = (float) (mRb[0]/mDl-1/(2*PI*mDl)*Math.log(mR[1]/mRz[1])/lambdaFillArr);
                                        } else if (mRb[0] > 0.0) {
                                                mRa[0] = (float)(1/(2*PI*mAlpha2)/(mRi)+1/(PI*mAlpha3)/mInnenrohrdurchmesser+Math.log(mInnenrohrdurchmesser/2/mRi)/mLambdaInnenrohr/(2*PI));
                                                mR1[0] = (float) (mRb[0]/mDl-1/(2*PI*mDl)*Math.log(mR[1]/mRz[1])/lambdaFillArr);
                                        } else if (mR1[0] > 0.0) {
                                                mRa[0] = (float)(1/(2*PI*mAlpha2)/(mRi)+1/(PI*mAlpha3)/mInnenrohrdurchmesser+Math.log(mInnenrohrdurchmesser/2/mRi)/mLambdaInnenrohr/(2*PI));
                                                mRb[0] = (float)(mR1[0]*mDl+1/(2*PI)*Math.log(mR[1]/mRz[1])/lambdaFillArr);
                                        } else {
                                                mR1[0] = (float)( 1/(2*PI*mDl)*(1/mAlpha/mR[0]+Math.log(mRz[1]/mR[0])/lambdaFillArr));
                                                mRa[0] = (float)(1/(2*PI*mAlpha2)/(mRi)+1/(PI*mAlpha3)/mInnenrohrdurchmesser+Math.log(mInnenrohrdurchmesser/2/mRi)/mLambdaInnenrohr/(2*PI));
                                                mRb[0] = (float)(mR1[0]*mDl+1f/(2*PI)*Math.log(mR[1]/mRz[1])/lambdaFillArr);
                                        }
                                }
                                // Runs after every coaxial branch, so Rc always equals Rb minus
                                // the brine film here.
                                mRc[0] = mRb[0]-1/(2*PI*mAlpha)/mR[0];
                        }
                        
                        if (!mKoaxialsonde) {
                                if (mHellstroem) {
                                        // U pipes, computed: mSigma compares fill and ground
                                        // conductivity and is 0 when they are equal. mBeta is the
                                        // pipe resistance (brine film plus wall) scaled by the
                                        // fill conductivity; the wall term drops out when the
                                        // outer diameter is not larger than the bore.
                                        mSigma = (lambdaFillArr-mLambdaErd)/(lambdaFillArr+mLambdaErd);
                                        if (mSondendurchmesser > 2*mR[0]) {
                                                mBeta = (float)(lambdaFillArr*(1/mAlpha/mR[0]+1/mLambdaRohr*Math.log(mSondendurchmesser/2/mR[0])));
                                        } else {
                                                mBeta = lambdaFillArr/mAlpha/mR[0];
                                        }
                                        // Ra for a double U from mExzentrizitaet and the borehole
                                        // and pipe radii; a single U replaces it with its own
                                        // expression scaled by mRaKorrEinfachU. With mRaKorr off
                                        // that field itself is set to 1, so the factor stays 1 in
                                        // later calls.
                                        mRa[0] = (float)(1/(PI*lambdaFillArr)*(Math.log(Math.sqrt(2)*mExzentrizitaet*mR[1]/mR[0])-0.5*Math.log(2*mExzentrizitaet*mR[1]/mR[0])-0.5f*mSigma*Math.log((1-Math.pow(mExzentrizitaet, 4))/(1+Math.pow(mExzentrizitaet, 4))))+mBeta/(2*PI*lambdaFillArr));
                                        if (!mRaKorr) {
                                                mRaKorrEinfachU = 1.0f;
                                        }
                                        if (mEinfachU){
                                                mRa[0] = (float)(mRaKorrEinfachU*(1/(PI*lambdaFillArr)*(Math.log(2*mExzentrizitaet*mR[1]/mR[0])-mSigma*Math.log((1-Math.pow(mExzentrizitaet, 2))/(1+Math.pow(mExzentrizitaet, 2))))+mBeta/PI/lambdaFillArr));
                                        }
                                        
                                                                                               
                                        // Borehole resistance for four pipes (8πλ) at shank
                                        // spacing mBu, doubled for a single U; R1 then follows
                                        // from Ra as Ra/(4·mDl).
                                        mRb[0] = (float)(1/(8*PI*lambdaFillArr)*(mBeta+Math.log(mR[1]/mR[0])+Math.log(mR[1]/mBu)+
					     mSigma*Math.log(Math.pow(mR[1],4)/Math.abs(Math.pow(mR[1],4)-Math.pow(mBu/2,4)))-Math.pow(mR[0],2)/Math.pow(mBu,2)*Math.pow((1-mSigma*Math.pow(mBu,4)/4/Math.pow(mR[1],4)-Math.pow(mBu/2,4)),2)/((1+mBeta)/(1-mBeta)+Math.pow(mR[0],2)/Math.pow(mBu,2)*(1+mSigma*Math.pow(mBu,4)*Math.pow(mR[1],4)/Math.pow((Math.pow(mR[1],4)-Math.pow(mBu/2,4)),2)))));
                                        if (mEinfachU){
                                                mRb[0] = mRb[0]*2.0f;
                                        }
                                        mR1[0] = mRa[0]/4/mDl;
                                } else {
                                        // Given values for U pipes: the film terms carry a factor
                                        // 0, so Rc equals Rb, and R1 becomes Rb/mDl or Ra/(4·mDl),
                                        // with Ra and Rb filled in from whichever is given.
                                        if (mRc[0] > 0.0) {
                                                mRb[0] = mRc[0]+0/mAlpha/mR[0];
                                        }
                                        if (mRa[0] > 0.0 && mRb[0] > 0.0) {
                                                mR1[0] = mRa[0]/4/mDl;
                                        } else if (mRb[0] > 0.0) {
                                                mR1[0] = (float)(mRb[0]/mDl-0/mDl*Math.log(mR[1]/mRz[1])/lambdaFillArr);
                                                mRa[0] = mR1[0]*4*mDl;
                                        } else if (mR1[0] > 0.0) {
                                                mRa[0] = mR1[0]*4*mDl;
                                                mRb[0] = (float)(mR1[0]*mDl+0*Math.log(mR[1]/mRz[1])/lambdaFillArr);
                                        } else {
                                                mR1[0] = (float)(0/mDl*((1)/mAlpha/mR[0]+Math.log((mR[1]-mRz[1])/mR[0])/lambdaFillArr));
                                                if (mEinfachU){
                                                        mR1[0] = mR1[0]*2;
                                                } 
                                                mRa[0] = mR1[0]*4*mDl;
                                                mRb[0] = (float)(mR1[0]*mDl+0*Math.log(mR[1]/mRz[1])/lambdaFillArr);
                                        }
                                }
                        mRc[0] = mRb[0]-0/mAlpha/mR[0];
                        }
                }

                 
                /**
                 * Applies one sub-step to layer axi. Interior nodes get B's row times the old
                 * temperatures, and boundary nodes are copied, matching B's unit rows. The results
                 * land in lvQNeu, so every product reads only old temperatures.
                 */
                private void  multiplizieren(float[][][] lvB1, float[][] lvTEarth, float[][] lvQNeu, int axi, int dim_rad) {	        	

                     lvQNeu[axi][0] = lvTEarth[axi][0];
                     lvQNeu[axi][dim_rad+1] = lvTEarth[axi][dim_rad+1];
                
                     for (int rad=1; rad<=dim_rad; rad++) { 
                     lvQNeu[axi][rad] = 0;
                        for (int rp=0; rp<=(dim_rad+1); rp++) { 
                            lvQNeu[axi][rad] = lvQNeu[axi][rad] + lvB1[axi][rad][rp]*lvTEarth[axi][rp];                       
                        }                                              
                      }
                }

        
                // temperature change at the outer boundary from the superposed weekly heat loads (exponential integral series)
                private float randAussen(int axi, int schritt, int zeitschritt, double woche, int jahr, float[][] qArr, float lvMcpErde, float lvRhoErde, float lambdaErdeArr, float rechenradius, float sondenlaenge,int dim_axi) {
                        
                        int j; 
                        double eulsum, eul;
                        float tM, p;
                        int n, v;
                        
                        // dVerh = r²ρc/(4λ), so p = dVerh/t is the series argument at radius
                        // rechenradius after t = j·jahr weeks of 604800 s each; jahr receives
                        // perWeekTimeStepCoefficient.
                        double dVerh = Math.pow(rechenradius,2)*lvMcpErde*lvRhoErde/(4*lambdaErdeArr);
                        v=2;                        
                        // Layer length sondenlaenge/dim_axi, matching loads that belong to one
                        // layer.
                        float dCONST = 4*PI*lambdaErdeArr*sondenlaenge/dim_axi;
                        tM = 0;
                
                        // Term j pairs periods schritt-j and schritt-j+1, i.e. a load change j
                        // periods ago. p falls as j grows, so p > 1 only occurs for the most
                        // recent j while tM is still 0, and those terms add nothing. Defaults:
                        // dVerh ≈ 1.69e6 s gives p ≈ 2.80, 1.40 and 0.93 for j = 1, 2 and 3.
                        for (j=1; j<=schritt; j++) {
                        p = (float)(dVerh/(j*604800.0*jahr));
                        n = 1;
                        if (p >1) {
                                tM = 0;
                        } else {
                                // Series -0.5772 - ln p + p - p²/(2·2!) + …, summed until one term
                                // changes the sum by less than 1 %.
                                eulsum = -0.5772-Math.log(p);
                                eulsum = eulsum-Math.pow(-1,n)*Math.pow(p,n)/(n*fakultaet(n));
                                do {
                                
                                n = n+1;
                                eul = eulsum;
                                eulsum = eulsum-Math.pow(-1,n)/n*Math.pow(p,n)/fakultaet(n);
                                } while(!(Math.abs(1-eulsum/eul) < 0.01f));
                                // Older minus newer load: a rise gives a negative contribution and
                                // lowers the boundary temperature.
                                tM = (float)(tM + (qArr[axi][schritt-j+v-2]-qArr[axi][schritt-j+v-1])/dCONST*eulsum);
                        } 
                        }

                         
                        return tM;
                 
                }

		
                // temperature change at the outer boundary from the weekly heat loads using the g-function polynomial
                private float randAussenGfunc(int axi, int schritt, int zeitschritt, double woche, int jahr, float[][] qArr, float lvMcpErde, float lvRhoErde, float lambdaErdeArr, float rechenradius, float sondenlaenge, float g1, float g2, float g3, float g4, float g5, float g6, int dim_axi) {

                        int j; 
                        double dSummand, dCONST;
                        double gamma, tmax, tmin;
		
                        // Same superposition with the g-function: dVerh = H²ρc/(9λ) uses the full
                        // probe length, and gamma = ln(t/dVerh) with t = j·jahr weeks, at most
                        // 2.5.
                        double dVerh = Math.pow(sondenlaenge,2)/9.0/lambdaErdeArr*lvRhoErde*lvMcpErde; 
			                
                        dCONST = 2.0*PI*lambdaErdeArr;
			                
                        dSummand = 0;
                

                        for (j=1; j<=schritt; j++) {
                                gamma = Math.log(j/dVerh*604800.0*jahr);

                                if (gamma > 2.5) {
                                        gamma = 2.5;
                                }
                                
                                tmax = 0.5*gamma+6.84f;
                                
                                if (gamma < mUMin) {
                                        tmin = tmax;
                                } else {
                                        tmin = g1+g2*gamma+g3*gamma*gamma+g4*Math.pow(gamma,3)+g5*Math.pow(gamma,4)+g6*Math.pow(gamma,5);      
                                }
                
                                if (gamma < -2 && (tmax - 0.3f) > tmin) {
                                        tmin = tmax;
                                } 
                                
                                // Same pairing as randAussen; the load goes per metre of layer
                                // (divided by H/dim_axi), the polynomial value is shifted to
                                // rechenradius by ln(r/(H·0.0005)), and the sum is divided by 2πλ.
                                dSummand = dSummand+(-qArr[axi][schritt-j+2-1]+qArr[axi][schritt-j+2-2])/sondenlaenge*dim_axi*(tmin-Math.log(rechenradius/sondenlaenge/0.0005f))/dCONST;
                        
                        }               
                        return(float)dSummand;
                
                }
                
		
	
                /**
                 * Film coefficient for brine at rest: conduction over r(1 - 1/√2), the gap between
                 * the wall and the circle that holds half the bore area, with r half the value
                 * passed as rhoSoleArr; both calls pass the probe diameter. Example: 0.449 W/mK
                 * over 0.016·0.293 m ≈ 96 W/m²K.
                 */
                private float alpha0 (float lvLambda, float rhoSoleArr) {
                        float lAlpha0;
                        lAlpha0 = (float)(lvLambda/(rhoSoleArr/2*(1-Math.sqrt(1/2f))));
                        return lAlpha0;                     
                }
    


                        
                        
                /**
                 * Forced-convection film α = Nu·λ/dw. rSonde receives an outer diameter, so dw is
                 * the bore diameter. The velocity assumes the flow splits over two bores for a
                 * double U, runs through one bore for a single U, and for a coaxial probe fills
                 * the annulus outside diameter rSondenAussen (0 gives a full circle).
                 */
                private float alpha1 (float nue, float rho, float lvCpSole, float lambda, float lvVDot, float rSonde, float dRohr, float rSondenAussen) {
                                             
                        float c, Re, Pr, fw, dw, II, XI, XISHL, nuHL, bmin, x;
                        float nuL =0, nuT=0;
                        
                        dw = rSonde-2*dRohr;

                        if (!mKoaxialsonde) {                              	
                                c = (float)(2*lvVDot/rho/(Math.pow(dw,2))/PI);
                        } else {
                                c = lvVDot/rho/PI/((dw/2)*(dw/2)-(rSondenAussen/2)*(rSondenAussen/2));
                        }
                        
                        // A single U carries the whole flow in one bore, doubling the velocity.
                        if (mEinfachU) {
                                if (!mKoaxialsonde) {
                                c = 2*c;
                                }
                        }

                        Re = c*dw/nue;
                        Pr = nue*rho*lvCpSole/lambda;
                        
                        if (mHellstroem) {
                                // Friction factor from ln Re in the mHellstroem variant, from
                                // log10 Re otherwise.
                                XI = (float)(1/ Math.pow(1.58f*(Math.log(Re))-3.28f,2));
                        } else {
                                XI = (float)(1/ Math.pow(1.82f*(Math.log(Re)/Math.log(10))-1.64f,2));
                        }
                        
                        // II and fw are the denominator terms of the turbulent correlation; fw
                        // depends only on Pr.
                        II = 1+27.2f*XI/8;	                      
                        fw = (float)(11.7f+1.8f/Math.pow(Pr,1.0f/3));       
                        
                        // XISHL is the Stanton number, so nuL = XISHL·Re·Pr is the turbulent
                        // Nusselt number. In nuHL, 1.106886 equals 1 + 27.2·0.031437/8, II for
                        // that fixed friction factor, and 10000·Pr is Re·Pr at Re 10000, so nuHL
                        // is the turbulent Nusselt number at Re 10000.
                        XISHL = (float)(XI/8/(II+fw*Math.sqrt(XI/8)*(Math.pow(Pr,2.0f/3)-1)));
                        
                        nuHL  = (float)((0.031437f/8)/(1.106886f+fw*Math.sqrt(0.031437f/8)*(Math.pow(Pr,2.0f/3)-1)))*10000*Pr;      
                        
                        nuL = XISHL*Re*Pr;
           
                        bmin = 4.36f;
         
                        // Re ≤ 2300 gives Nu 4.36. Above that the mHellstroem variant uses nuL
                        // directly; the other interpolates a power law in Re from 4.36 at 2300 to
                        // nuHL at 10000 and uses nuL from 10000 on. Defaults: velocity ≈ 0.077
                        // m/s, Re ≈ 483, so α = 4.36·0.449/0.026 ≈ 75 W/m²K.
                        if (Re >= 10000) {
                                   nuT = nuL;
                        } 

                        if (Re <= 2300) {
                                nuT = bmin;    
                        } else if (mHellstroem){
                               nuT = nuL; 
                        } else if (Re < 10000) {
                            x = (float)(Math.log(nuHL/bmin)/Math.log(10000/2300f));
                            nuT = (float)(bmin*Math.exp(x*Math.log(Re/2300)));           
                            
                        }
                        
                        return nuT*lambda/dw;
                }



    
                /**
                 * n! as a double; returns 1 for 0 and for negative n.
                 */
                private double fakultaet(int fi) {
                      double lFakultaet=1;
                      for (double i=1;i<=fi; i++) {
                               lFakultaet *=i;
                      }
                      return lFakultaet;
                }
                            
                     
                /**
                 * Returns false only when the value modulo 2 is exactly 1. Negative odd numbers
                 * give -1 and return true, as do fractions.
                 */
                private boolean getCheckOdd(double tScheck1) {
                        boolean tOddEven=true;
                     if (( tScheck1%2) == 1 ) {
                          tOddEven=false;  }
                     return tOddEven;
                 }   
        
                     
                        
                // brine temperatures in the down- and upflow channels; returns the mean outlet temperature
                private float  tBrine (float[][] lvTEarth, float[] lvTDown, float[] lvTUp, float lvQSin, float l0, float[] mL1eff, float[] lvLa, int zeitschritt, int subDt, int anzahlSchritte, float[] lvQWand, float lvMCpSole, float cp, float cp2, int dim_axi, boolean stationaer) {

                        int axi, schritt;
                        float[] qWand1v = new float[20+2];
                        float[] qWand2v = new float[20+2];
                        float[] delta = new float[20+2];
                        // Inner step in seconds, computed with integer division: 3600/72/10 gives
                        // 5 s. anzahlSchritte and subDt must be at least 1.
                        float dChritt= zeitschritt*60/ subDt/anzahlSchritte;
                        float tIn=lvQSin;
                        float x=0f;
                        float zTMessung;
                        float[] qSoleW = new float[20+2];
           
                        // The inlet enters the down channel at index 0; qSoleW collects each
                        // layer's wall heat as a sum of temperature increments.
                        lvTDown[0] = tIn;
                        zTMessung =0;

                        for ( axi=1; axi<=dim_axi; axi++) {
                        qSoleW[axi]=0;
                        }
                
                        // Share of a cell's brine replaced by advection in one inner step; above 1
                        // the explicit update overshoots the upstream temperature. Defaults: 333
                        // W/K over about 86,400 J/K times 5 s ≈ 0.019.
                        x = l0/lvMCpSole*dChritt;
                        
               
                        for ( schritt=1;schritt<=anzahlSchritte;schritt++) {
                                
                        // Coaxial: brine flows down the annulus (capacity cp2), exchanging with
                        // the fill through mL1eff and with the inner pipe through lvLa, then up
                        // the inner pipe (capacity cp), which exchanges only with the annulus.
                        if (mKoaxialsonde) {
                	    				for ( axi=1; axi<=dim_axi; axi++) {
                                     		
                                                // Heat from the fill as a temperature increment of
                                                // the annulus cell, taken before the update so the
                                                // explicit step uses the old temperature, and again
                                                // after it for the balance.
                                                qWand1v[axi]=(lvTEarth[axi][1]-lvTDown[axi])*mL1eff[axi]/cp2*dChritt;
                	         	 	           	

                                    if (stationaer) {
                                            // Steady balance: a weighted mean of the fill, the
                                            // upstream annulus cell and the facing inner-pipe
                                            // cell.
                                            lvTDown[axi] = (mL1eff[axi]*lvTEarth[axi][1]+l0*lvTDown[axi-1]+lvLa[axi]*lvTUp[1+dim_axi-axi])/(mL1eff[axi]+l0+lvLa[axi]); 
                                    } else {    
                                            // delta holds the difference between inner pipe and
                                            // annulus before the update; the up loop reuses it, so
                                            // both sides exchange the same heat.
                                            delta[axi]= lvTUp[1+dim_axi-axi]-lvTDown[axi];
                                                lvTDown[axi] = lvTDown[axi]+(lvTDown[axi-1]-lvTDown[axi])*l0/cp2*dChritt+delta[axi]*lvLa[axi]/cp2*dChritt+qWand1v[axi];
                                            }
                                            qWand1v[axi] = (lvTEarth[axi][1]-lvTDown[axi])*mL1eff[axi]/cp2*dChritt;
                                    }

                                    // The bottom of the down channel feeds the up channel.
                                    lvTUp[0] = lvTDown[dim_axi];
                                    
                                    for ( axi=1; axi<=dim_axi; axi++) {
                                            if (stationaer) {
                                                lvTUp[axi] = (lvLa[1+dim_axi-axi]*lvTDown[1+dim_axi-axi]+l0*lvTUp[axi-1])/(lvLa[1+dim_axi-axi]+l0);
                                            } else {
                                                lvTUp[axi] = lvTUp[axi]+(lvTUp[axi-1]-lvTUp[axi])*l0/cp*dChritt-delta[1+dim_axi-axi]*lvLa[1+dim_axi-axi]/cp*dChritt;
                                            }
                                    }

                                    for ( axi=1; axi<=dim_axi; axi++)
                                         qSoleW[axi] = (qSoleW[axi] + qWand1v[axi]+  0);                        
                                    // The outlet is the top cell of the up channel; it is summed
                                    // over the inner steps and averaged on return.
                                    zTMessung = zTMessung + lvTUp[dim_axi];
                                    
                	        } else {        
                                for ( axi=1; axi<=dim_axi; axi++) {
                	        	
                                    // U pipes: the down and up leg each get half of the layer's
                                    // conductance.
                                    qWand1v[axi]=(lvTEarth[axi][1]-lvTDown[axi])*mL1eff[axi]/2f/lvMCpSole*dChritt;
                	         	 	           	
                                    if (stationaer) {
                                            lvTDown[axi] = (mL1eff[axi]/2*lvTEarth[axi][1]+l0*lvTDown[axi-1])/(mL1eff[axi]/2+l0); 
                                    } else {
                                            lvTDown[axi] = lvTDown[axi]+(lvTDown[axi-1]-lvTDown[axi])*x+qWand1v[axi]; 
                                    }
                                        qWand1v[axi]=(lvTEarth[axi][1]-lvTDown[axi])*mL1eff[axi]/2f/lvMCpSole*dChritt;
                                    }

                                lvTUp[0]=lvTDown[dim_axi];     			

                                 for ( axi=1; axi<=dim_axi; axi++) {
                                     // Up-leg cell axi lies in layer 1+dim_axi-axi, so it
                                     // exchanges with that layer's fill node.
                                     qWand2v[axi]=(lvTEarth[1+dim_axi-axi][1]-lvTUp[axi])*mL1eff[1+dim_axi-axi]/2f/lvMCpSole*dChritt;

                                if (stationaer){
                                        lvTUp[axi] = (mL1eff[1+dim_axi-axi]/2f*lvTEarth[1+dim_axi-axi][1]+mL0*lvTUp[axi-1])/(mL1eff[1+dim_axi-axi]/2+l0);
                                } else {
                                    lvTUp[axi]= lvTUp[axi]+(lvTUp[axi-1]-lvTUp[axi])*x+qWand2v[axi];
                                        }
                                      qWand2v[axi]=(lvTEarth[1+dim_axi-axi][1]-lvTUp[axi])*mL1eff[1+dim_axi-axi]/2f/lvMCpSole*dChritt;
                                }

                             for ( axi=1; axi<=dim_axi; axi++)    {
                                  // Both legs of a layer add their heat to the layer's total.
                                  qSoleW[axi]=qSoleW[axi]+qWand1v[axi]+qWand2v[1+dim_axi-axi];                        
                             }
                                 zTMessung =zTMessung +lvTUp[dim_axi ] ;
                        } 
         	   }

                 // Increments in K times the capacity they were scaled by give J per sub-step: cp2
                 // for a coaxial probe, lvMCpSole for U pipes.
                 if ( mKoaxialsonde ) {
                      for (axi=1; axi<=dim_axi; axi++) {
                          lvQWand[axi]=qSoleW[axi]*cp2;  
                      }                
                  } else {
                      for (axi=1; axi<=dim_axi; axi++) {
                          lvQWand[axi]=qSoleW[axi]*lvMCpSole;  
                      }                
                  }
        
        
                 

        // Mean outlet temperature over the inner steps.
        return zTMessung/(anzahlSchritte);
               
                           
   }



   // fits a 5th-degree polynomial through six support points of the g-function
   private void  polynom (float lvGPar1, float lvGPar2, float lvGPar3, float lvGPar4, float lvGPar5,float mSondenabstand,float mGSondenabstand) {
        // Arrays are used from index 1; row and column 0 stay empty.
        float[][] A = new float[7][7];
        float[][] Ainv = new float[7][7];
        float[] H = new float[22];
        float[] P = new float[22];
        float[] GPar = new float[22];
        float help;
	
        float metHILF1 = lvGPar1;
        float metHILF2 = lvGPar2;
        float metHILF3 = lvGPar3;
        float metHILF4 = lvGPar4;
        float metHILF5 = lvGPar5;

        // Spacing correction, applied only when mSondenabstand differs from mGSondenabstand by
        // more than 0.05 and mG3 is not 6.29, which also keeps the log argument nonzero. Each
        // value rises above its base by delta5/zpar4·exp(-zpar4·decay·k) with k = 343, 125, 27, 1
        // and 0, and never falls below the base.
        if (Math.abs(mSondenabstand-mGSondenabstand) > 0.05f && Math.abs(mG3-6.29f) > 0.00001) {
                float zpar4 = mSondenabstand/mGSondenabstand;
                mUMin = -4.0f;
                float delta5 = lvGPar5-6.29f;
                float decay = (float)(-Math.log((lvGPar3-6.29f)/(lvGPar5-6.6f))/27.0);
                float XCorr1 = (float)Math.max(4.82f+delta5/zpar4*Math.exp(-zpar4*decay*343f),4.82f);
                // metHILF1 stays 4.82 unless the correction exceeds 1.5; then the mean of both
                // values is used.
                if (Math.abs(XCorr1 - 4.82f) <1.5) {
                        metHILF1 = 4.82f;
                } else {
                        metHILF1 = (XCorr1+4.82f)/2;
                } 
                metHILF2 = Math.max((float)(5.69f+delta5/zpar4*Math.exp(-zpar4*decay*125f)),5.69f);
                metHILF3 = Math.max((float)(6.29f+delta5/zpar4*Math.exp(-zpar4*decay*27f)),6.29f);
                metHILF4 = Math.max((float)(6.57f+delta5/zpar4*Math.exp(-zpar4*decay)),6.57f);
                metHILF5 = Math.max(6.6f+delta5/zpar4,6.6f);
        }
	
        // Abscissas γ = -4, -2, 0, 2.5 and 3, plus a sixth point at or below -4.5 that moves left
        // as metHILF1 rises.
        H[1] = -4f;
        H[2] = -2f;
        H[3] = 0;
        H[4] = 2.5f;
        H[5] = 3f;
        
        if ((-4.0f - (metHILF1-4.82f)/2.0f ) < -4.5f){
                H[6] = -4.0f - (metHILF1-4.82f)/2.0f;
        } else {
                H[6] = -4.5f;                                        
        }
             
        // This line alone decides H[6] and gives the same value as the if/else above. Defaults:
        // metHILF1 4.82 gives H[6] = -4.5 and mUMin = -4.0, the γ below which Anfangstemp and
        // randAussenGfunc use tmax instead of the polynomial.
        H[6] = Math.min(-4.5f,-4-(metHILF1-4.82f)/2f);
        
        mUMin = Math.max(H[6]+0.5f,-6f);

        // P5 is lowered by 1 %, P4 becomes 0.99 times the mean of P4 and the lowered P5, and P6
        // follows from H[6]. Defaults: P5 = 6.534, P4 ≈ 6.486, P6 ≈ 4.611.
        P[1] = metHILF1;
        P[2] = metHILF2;
        P[3] = metHILF3;
        P[4] = metHILF4;
        P[5] = metHILF5*0.99f;
        P[6] = (float)(0.99f*(Math.log(999.99994f) + 0.5f*H[6]));
        P[4] = (P[4]+P[5])/2*0.99f;

        // Rows of the form A[rp][k] = H[rp]^(k-1), so GPar will hold coefficients from the
        // constant term upward.
        for (int rp=1; rp <=6;rp++) {
                A[rp][1] = 1;
                for (int rad=2; rad <=6;rad++) {
                        A[rp][rad] = A[rp][rad-1]*H[rp];
                }
        }
		
        
        for ( int rp=1; rp <=6;rp++) 
            for (int rad=1; rad <=6; rad++) {
                Ainv[rp][rad] = A[rp][rad];
            }

        // Same exchange-step inversion as invertieren, without row exchanges. Each leading block
        // is built from distinct abscissas, so no pivot becomes 0.
        for ( int rp=1; rp <=6; rp++) {
          help = Ainv[rp][rp];
          
          for ( int rad=1; rad <=6; rad++) {
                Ainv[rp][rad] = Ainv[rp][rad]*(-1)/help;
          }

          for (int rad=1; rad <=6; rad++) {
              for (int rz=1; rz <=6; rz++) {
                  if (rad != rp && rz != rp) {
                      Ainv[rad][rz] = Ainv[rp][rz]*Ainv[rad][rp]+Ainv[rad][rz];
                  }
              }
                Ainv[rad][rp] = Ainv[rad][rp]/help;
          }
                Ainv[rp][rp] = 1/help;
        }


        for ( int rp=1; rp <=6;rp++) {
            GPar[rp] = 0;
        }
            
            // GPar = Ainv·P gives the coefficients, which Anfangstemp and randAussenGfunc evaluate
            // as g(γ) = Σ mGpar_k·γ^(k-1).
            for (int rad=1; rad <=6;rad++) {
            for ( int rp=1; rp <=6;rp++) { 
                GPar[rad]=GPar[rad]+Ainv[rad][rp]*P[rp];
            }
            }



        mGpar1 = GPar[1];
        mGpar2 = GPar[2];
        mGpar3 = GPar[3];
        mGpar4 = GPar[4];
        mGpar5 = GPar[5];
        mGpar6 = GPar[6];

       }
 }
