package ch.spf.photovoltaic.model.components.module;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.photovoltaic.model.ElectricPortInterface;
import ch.spf.photovoltaic.model.OnePort;
import ch.spf.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import ch.spf.photovoltaic.model.exceptions.InvalidParameterException;
import ch.spf.photovoltaic.model.meteo.PvMeteo;
import ch.spf.photovoltaic.model.ports.DcPort;

import java.util.logging.Logger;

/**
 * The module component. This is the central unit for photovoltaic modeling. It models a PV module with one DC port.
 * Attributes are:
 * <UL>
 * <li> Module type parameters: the electrical description of the module including the efficiency model. </li>
 * <li> User parameters: soiling, degradation, rear ventilation and wind portion. </li>
 * <li> Meteo params: Equals the properties from PvMeteo</li>
 * </UL>
 */
public class PvModule extends OnePort implements Cloneable
{
    /**
     * This enum is used to choose a initial condition used to get values from PvModule instances.
     * <ul>
     * <li> MinValue chooses the less of the two contradicting inital values.</li>
     * <li> MaxValue chooses the biggest of the two values.</li>
     * <li> Catch all. Choose the final values. For simulations this may be false. </li>
     * </ul>
     */
    public enum InitialStateConsideration
    {
        MinValue, MaxValue, None
    }

    ;
    /**
     * Logging.
     */
    static Logger sLog = Logger.getLogger("ch.spf.PS4Component.photovoltaic.model.PvModule");
    /**
     * Scale factors applied to the final values of thin film modules when no initial values are given.
     */
    private static float sInitialUmppScale = 1.1f;
    private static float sInitialImppScale = 1.1f;
    /**
     * Open-circuit voltage uses a smaller factor, e.g. a final UOc of 40 V gives an initial 42 V.
     */
    private static float sInitialUocScale = 1.05f;
    
    private PvMeteo mMeteo;
    private PvModuleTypeParams mModule;
    private PvModuleUserParams mUser;
    private PvModuleMeteoParams mMeteoParams;
    private PvModuleResults mResults;
    /**
     * When true, compute reads irradiance, temperature and wind from mMeteo each step. Set it
     * false to keep values placed in the meteo params by hand.
     */
    private boolean mOverwriteMeteoParams = true;

    public PvModule()
    {
        // compute writes its output through getPort, which depends on this single DC port.
        getPortList().add(new DcPort());
        mModule = new PvModuleTypeParams();
        mUser = new PvModuleUserParams();
        mMeteoParams = new PvModuleMeteoParams();
        mResults = new PvModuleResults();
    }

    /**
     * Fills only zero initial values, so initial values given by the user are kept. The thin-film
     * check is reached only when the initial value is zero.
     */
    public void validateParameters() throws InvalidParameterException
    {
        // for thin film, where initial values differ from final values,
        // unknown initial values are scaled up from the final values.
        if (mModule.getIMppInitial() == 0 && mModule.getType().isThinFilm())
            mModule.setIMppInitial(sInitialImppScale * mModule.getIMpp());
        else if (mModule.getIMppInitial() == 0)
            mModule.setIMppInitial(mModule.getIMpp());

        if (mModule.getUMppInitial() == 0 && mModule.getType().isThinFilm())
            mModule.setUMppInitial(sInitialUmppScale * mModule.getUMpp());
        else if (mModule.getUMppInitial() == 0)
            mModule.setUMppInitial(mModule.getUMpp());

        if (mModule.getUOcInitial() == 0 && mModule.getType().isThinFilm())
            mModule.setUOcInitial(sInitialUocScale * mModule.getUOc());
        else if (mModule.getUOcInitial() == 0)
            mModule.setUOcInitial(mModule.getUOc());
    }

    public void compute() throws InvalidNumberOfPortsException
    {
        ElectricPortInterface dcPort;

        if (mOverwriteMeteoParams)
        {
            // Irradiance is indexed by the current hour, while temperature and wind are looked up
            // by elapsed seconds.
            mMeteoParams.setIrradiancePerQm(mMeteo.getFieldIrradiancePerQm()[SimulationTime.currentHour]);
            mMeteoParams.setAmbientTemperature(mMeteo.getMeteoTemperature(SimulationTime.getElapsedSeconds()));
            mMeteoParams.setWind(mMeteo.getWindSpeed(SimulationTime.getElapsedSeconds()));
        }
        float irradianceGrossArea = mMeteoParams.getIrradiancePerQm() * mModule.getGrossArea();
        float moduleTemperature = computeModuleTemperature();
        // Efficiency depends on the module temperature, so the temperature must be computed first.
        // Power scales PMpp by irradiance over 1000 and efficiency over eta1000, then applies
        // soiling and degradation. For example, 500 W/qm, PMpp 300, efficiency equal to eta1000
        // and soiling 0.02 give 147 W.
        float moduleEfficiency = computeModuleEfficiency(moduleTemperature);
        // TODO compute dc power
        float moduleDcPower = mMeteoParams.getIrradiancePerQm() * mModule.getPMpp() * moduleEfficiency / (1000 * mModule.getEta1000()) * (1 - mUser.getSoilingFactor()) * (1 - mUser.getDegradationFactor());
        //TODO compute dc current
        float moduleDcCurrent = mModule.getIMpp() * mMeteoParams.getIrradiancePerQm() / 1000 * (1 + (moduleTemperature - 25) * mModule.getTempCoeffI() / 100);
        // TODO compute dc voltage
        float moduleDcVoltage = 0;
        // With no current, e.g. at zero irradiance, the port gets the open-circuit voltage instead
        // of a division by zero.
        if (moduleDcCurrent > 0)
            moduleDcVoltage = moduleDcPower / moduleDcCurrent;
        else
            moduleDcVoltage = mModule.getUOc();
        
        // The port only carries current and voltage; power goes to the results.
        dcPort = getPort();
        dcPort.setCurrent(moduleDcCurrent);
        dcPort.setVoltage(moduleDcVoltage);
        mResults.setIrradianceGrossArea(irradianceGrossArea);
        mResults.setModuleTemperature(moduleTemperature);
        mResults.setEfficiency(moduleEfficiency);
        mResults.setPower(moduleDcPower);
    }

    /**
     * A fixed temperature bypasses the model. Otherwise the result is ambient plus (k1 - k2 * wind
     * * windPortion) * G / 1000. For example, medium ventilation, 20 °C, wind 2, portion 0.5 and
     * 800 W/qm give 43.52 °C.
     */
    private float computeModuleTemperature()
    {
        float moduleTemperature, heatLossParam1, heatLossParamureu;

        if (mUser.isUseFixModuleTemperature())
        {
            moduleTemperature = mMeteoParams.getGivenModuleTemperature();
        }
        else
        {
            switch (mUser.getModuleRearVentilation())
            {
                case poor:
                    heatLossParam1 = 40;
                    heatLossParamureu = 0.2f;
                    break;
                case medium:
                    heatLossParam1 = 30;
                    heatLossParamureu = 0.6f;
                    break;
                case good:
                    heatLossParam1 = 25;
                    heatLossParamureu = 1.2f;
                    break;
                // Any other value falls back to the poor-ventilation coefficients.
                default:
                    heatLossParam1 = 40;
                    heatLossParamureu = 0.2f;
                    break;
            }
            moduleTemperature = (mMeteoParams.getAmbientTemperature() + ((heatLossParam1 - heatLossParamureu * mMeteoParams.getWind() * mUser.getWindPortion()) * mMeteoParams.getIrradiancePerQm() / 1000));
            // Keeps strong wind from pushing the module below ambient temperature.
            moduleTemperature = Math.max(moduleTemperature, mMeteoParams.getAmbientTemperature());
        }
        return moduleTemperature;
    }

    /**
     * Returns 0 for zero or negative irradiance, which also keeps Math.log from getting a
     * non-positive argument.
     */
    private float computeModuleEfficiency(float aModuleTemperature)
    {
        float moduleEfficiency, alphaH100, alphaH500, betaH100, betaH500, a, b;
    
        if (mMeteoParams.getIrradiancePerQm() <= 0)
            return 0;

        // Per-type low-irradiance coefficients; types not listed here throw.
        switch (mModule.getType())
        {
            case mono:
            case mono_LGBC:
                alphaH100 = 0.097f;
                alphaH500 = 0.491f;
                betaH100 = 0.878f;
                betaH500 = 0.968f;
                break;
            case poly:
            case ribbon:
            case EFG:
            case CSG:
            case Apex:
            case HIT:
            case CdTe:
                alphaH100 = 0.095f;
                alphaH500 = 0.492f;
                betaH100 = 0.868f;
                betaH500 = 0.983f;
                break;
            case mc_Si_a_Si:
            case a_Si1:
            case a_Si2:
            case a_Si3:
            case CIGS:
            case CIS:
                alphaH100 = 0.1f;
                alphaH500 = 0.49f;
                betaH100 = 1.1f;
                betaH500 = 1.02f;
                break;
            case unknown:
                alphaH100 = 0.092f;
                betaH100 = 0.862f;
                alphaH500 = 0.449f;
                betaH500 = 0.978f;
                break;
            default:
                throw new IllegalArgumentException("Module type " + mModule.getType() + "is unknown.");
                    
        }

        // Source order: measured 100/500 W/qm values, then the Mpp point, then PMpp, then eta1000.
        // A pair with only one value set matches no branch and leaves the efficiency at 0.
        float eta100 = 0;
        float eta500 = 0;
        //100W/qm
        if (mModule.getU100() != 0 && mModule.getI100() != 0)
            eta100 = (float) (mModule.getI100() * mModule.getU100() / (100 * mModule.getGrossArea()));
        else if (mModule.getU100() == 0 && mModule.getI100() == 0 && mModule.getUMpp() != 0 && mModule.getIMpp() != 0)
            eta100 = (float) (alphaH100 * betaH100 * mModule.getIMpp() * mModule.getUMpp() / (100 * mModule.getGrossArea()));
        else if (mModule.getU100() == 0 && mModule.getI100() == 0 && mModule.getUMpp() == 0 && mModule.getIMpp() == 0 && mModule.getPMpp() != 0)
            eta100 = (float) (alphaH100 * betaH100 * mModule.getPMpp() / (100 * mModule.getGrossArea()));
        else if (mModule.getU100() == 0 && mModule.getI100() == 0 && mModule.getUMpp() == 0 && mModule.getIMpp() == 0 && mModule.getPMpp() == 0)
            eta100 = (float) (alphaH100 * betaH100 * 1000 * mModule.getEta1000() / 100);
        //500W/qm
        if (mModule.getU500() != 0 && mModule.getI500() != 0)
            eta500 = (float) (mModule.getI500() * mModule.getU500() / (500 * mModule.getGrossArea()));
        else if (mModule.getU500() == 0 && mModule.getI500() == 0 && mModule.getUMpp() != 0 && mModule.getIMpp() != 0)
            eta500 = (float) (alphaH500 * betaH500 * mModule.getIMpp() * mModule.getUMpp() / (500 * mModule.getGrossArea()));
        else if (mModule.getU500() == 0 && mModule.getI500() == 0 && mModule.getUMpp() == 0 && mModule.getIMpp() == 0 && mModule.getPMpp() != 0)
            eta500 = (float) (alphaH500 * betaH500 * mModule.getPMpp() / (500 * mModule.getGrossArea()));
        else if (mModule.getU500() == 0 && mModule.getI500() == 0 && mModule.getUMpp() == 0 && mModule.getIMpp() == 0 && mModule.getPMpp() == 0)
            eta500 = (float) (alphaH500 * betaH500 * 1000 * mModule.getEta1000() / 500);

        // Fits eta(G) = c + a*G + b*ln(G) through the points at 100, 500 and 1000 W/qm. b and a
        // come from the differences to eta1000, and c makes eta(1000) equal eta1000 exactly.
        b = (float) ((eta100 - mModule.getEta1000() - (-900) * (eta500 - mModule.getEta1000()) / (-500)) / (Math.log(100) - Math.log(1000) + (-900) * (Math.log(1000) - Math.log(500)) / (-500)));
        a = (float) ((eta500 - mModule.getEta1000() + b * (Math.log(1000) - Math.log(500))) / (-500));
        moduleEfficiency = (float) (mModule.getEta1000() - a * 1000 - b * Math.log(1000)) + a * mMeteoParams.getIrradiancePerQm() + (float) Math.log(mMeteoParams.getIrradiancePerQm()) * b;
        // Linear correction around 25 °C with alpha as a fraction per kelvin, e.g. alpha -0.004 at
        // 45 °C gives factor 0.92.
        moduleEfficiency = moduleEfficiency * (1 + mModule.getAlpha() * (aModuleTemperature - 25));
        return moduleEfficiency;
    }

    /**
     * Returns the mppvoltage for the given inital state.
     * @param aIssureLowerVoltage In this case get the lower voltage values. 
     * Use this if the minimum mpp voltage matters. E.g. string sizing.
     * @return mpp voltage
     */
    public float getSafeUMpp(InitialStateConsideration aIssureLowerVoltage)
    {
        // None returns the final value even when the initial value differs.
        switch (aIssureLowerVoltage)
        {
            case MinValue:
                return Math.min(mModule.getUMpp(), mModule.getUMppInitial());
            case MaxValue:
                return Math.max(mModule.getUMpp(), mModule.getUMppInitial());
            default:
                return mModule.getUMpp();
        }
    }

    /**
     * Returns the mppcurrent for the given inital state.
     * @param aIssureLowerCurrent In this case get the lower mpp-current values. 
     * @return nominal mpp current
     */
    public float getSafeIMpp(InitialStateConsideration aIssureLowerCurrent)
    {
        switch (aIssureLowerCurrent)
        {
            case MinValue:
                return Math.min(mModule.getIMpp(), mModule.getIMppInitial());
            case MaxValue:
                return Math.max(mModule.getIMpp(), mModule.getIMppInitial());
            default:
                return mModule.getIMpp();
        }
    }

    /**
     * Returns the open circuit voltage for the given inital state.
     * @param aIssureLowerVoltage In this case get the lower voltage values. 
     * Use this if the minimum voltage matters. E.g. string sizing.
     * @return uOc for the given initial state.
     */
    public float getSafeUOc(InitialStateConsideration aIssureLowerVoltage)
    {
        switch (aIssureLowerVoltage)
        {
            case MinValue:
                return Math.min(mModule.getUOc(), mModule.getUOcInitial());
            case MaxValue:
                return Math.max(mModule.getUOc(), mModule.getUOcInitial());
            default:
                return mModule.getUOc();
        }
    }

    /**
     * Mpp voltage scaled to the given module temperature.
     * @param aModuleTemperature Module temperature of VC-curve evaluation.
     * @return mpp voltage at temperature
     */
    public float getSafeUMpp(float aModuleTemperature, InitialStateConsideration aIssureLowerVoltage)
    {
        // The coefficient is in percent per kelvin, e.g. -0.3 at 65 °C gives factor 0.88.
        return (1 + (aModuleTemperature - 25) * mModule.getTempCoeffU() / 100) * getSafeUMpp(aIssureLowerVoltage);
    }

    /**
     * Mpp current scaled to the given module temperature.
     * @param aModuleTemperature Module temperature of VC-curve evaluation.
     * @return current at temperature
     */
    public float getSafeIMpp(float aModuleTemperature, InitialStateConsideration aIssureLowerCurrent)
    {
        // Uses the current coefficient, which is separate from the voltage one.
        return (1 + (aModuleTemperature - 25) * mModule.getTempCoeffI() / 100) * getSafeIMpp(aIssureLowerCurrent);
    }

    /**
     * Open circuit voltage scaled to the given module temperature.
     * @param aModuleTemperature Module temperature of VC-curve evaluation.
     * @return open circuit voltage at temperature
     */
    public float getSafeUOc(float aModuleTemperature, InitialStateConsideration aIssureLowerVoltage)
    {
        // Uses the same voltage coefficient as the Mpp voltage.
        return (1 + (aModuleTemperature - 25) * mModule.getTempCoeffU() / 100) * getSafeUOc(aIssureLowerVoltage);
    }

    public PvModuleTypeParams getTypeParams()
    {
        return mModule;
    }

    /**
     * Stores the given object itself, not a copy.
     */
    public void setTypeParams(PvModuleTypeParams aModule)
    {
        this.mModule = aModule;
    }

    public PvModuleUserParams getUserParams()
    {
        return mUser;
    }

    public void setUserParams(PvModuleUserParams aUser)
    {
        this.mUser = aUser;
    }

    public PvModuleMeteoParams getMeteoParams()
    {
        return mMeteoParams;
    }

    public void setMeteoParams(PvModuleMeteoParams aMeteoParams)
    {
        mMeteoParams = aMeteoParams;
    }

    public PvModuleResults getResults()
    {
        return mResults;
    }

    public PvMeteo getMeteo()
    {
        return mMeteo;
    }

    public void setMeteo(PvMeteo aMeteo)
    {
        mMeteo = aMeteo;
    }

    public boolean isOverwriteMeteoParams()
    {
        return mOverwriteMeteoParams;
    }

    public void setOverwriteMeteoParams(boolean aOverwriteMeteoParams)
    {
        mOverwriteMeteoParams = aOverwriteMeteoParams;
    }

    /**
     * Custom clone method that calls Object.clone and then clones the structure members
     * fields turning from shallow to deep 
     */
    @Override
    public Object clone()
    {
        try
        {
            // Parameter, result and port objects are copied. The PvMeteo reference is not
            // reassigned, so the clone shares it.
            PvModule result = (PvModule) super.clone();
            result.mMeteoParams = (PvModuleMeteoParams) mMeteoParams.clone();
            result.mModule = (PvModuleTypeParams) mModule.clone();
            result.mUser = (PvModuleUserParams) mUser.clone();
            result.mResults = (PvModuleResults) mResults.clone();
            copyPortInto(result);

            return result;
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }
}
