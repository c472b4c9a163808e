package ch.spf.PS4Gui.Appearance;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SpfAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceThemeImpl.VelaTheme;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.LicenseVersionLevel;
import ch.spf.PS4Gui.license.Version;

import java.lang.reflect.Constructor;
import java.util.logging.Logger;

/**
 * Factory para aparência.
 */
public class AppearanceFactory
{
	private static AppearanceFactory sUniqueInstance;
	private AppearanceCharacteristic mAppearanceCharacteristic;
	private AppearanceTheme mAppearanceTheme;
	
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Appearance.AppearanceFactory");
	
	/**
	 * Construtor privado, padrão Singleton.
	 */
	private AppearanceFactory()
	{
	}
	/**
	 * Drops the singleton, so the next getInstance() recomputes the cached characteristic and
	 * theme.
	 */
	public static void reset(){
		sUniqueInstance = null;
	}
	/**
	 * Retorna o Factory (Singleton)
	 * 
	 * @return uma instancia singleton
	 */
	public static synchronized AppearanceFactory getInstance()
	{
		if(sUniqueInstance == null)
		{
			sUniqueInstance = new AppearanceFactory();
		}
		return sUniqueInstance;
	}
	
	/**
	 * Builds a fresh characteristic on each call without touching the cached one.
	 */
	public String getVersionLevelName(LicenseVersionLevel versionLevelLicense)
	{		
		AppearanceCharacteristic appearanceCharacteristic;
		appearanceCharacteristic = createAppearanceCharacteristics(versionLevelLicense.getVersion(),versionLevelLicense.getLevel());		
		return appearanceCharacteristic.getVersionLevelName();
	}
	
	/**
	 * Retorna {@link AppearanceCharacteristic} atualmente aplicado na presente versão do PS4Gui (única).
	 * 
	 * @return {@link AppearanceCharacteristic}, não null.
	 */
	public AppearanceCharacteristic getAppearanceCharacteristic()
	{
		// Computed once per instance from the user level and versions read at the first call.
		// Later changes take effect only after reset().
		if(mAppearanceCharacteristic == null)
		{
			Level level = PS4Gui.getUserLevel();			
			// Only the first version from the set is used. An empty set makes next() throw
			// NoSuchElementException, so check isAppearanceCharactersticAvailable first.
			Version version = (Version) PS4Gui.getUserVersions().iterator().next();
			
			mAppearanceCharacteristic = createAppearanceCharacteristics(version, level);
			sLog.info("Applied AppearanceCharacteristic: " + mAppearanceCharacteristic.getClass().getSimpleName());
		}
		
		return mAppearanceCharacteristic;
	}
	
	/**
	 * Retorna {@code true} se {@link #getAppearanceCharacteristic()} pode ser chamado,
	 * isto é, se o nível e as versões do usuário são conhecidos.
	 * 
	 * @return {@code true} se o nível e as versões do usuário estão definidos.
	 */
	public boolean isAppearanceCharactersticAvailable()
	{
		// Checks only for null; an empty version set still passes.
		return PS4Gui.getUserLevel() != null && PS4Gui.getUserVersions() != null;
	}
	
	/**
	 * Retorna {@link AppearanceCharacteristic} segundo a versão e o nível dados.
	 * 
	 * @param version A versão
	 * @param level O nível
	 * @return O {@link AppearanceCharacteristic}
	 */
	public AppearanceCharacteristic createAppearanceCharacteristics(Version version, Level level)
	{		
		AppearanceCharacteristic appearanceCharacteristic = null;
		
		try
		{
			// Loaded by reflection, so the class must have a public constructor taking exactly one
			// Level. Any failure falls back to the default characteristic instead of propagating,
			// including a null version or an Error.
			Constructor constructor = version.getAppearanceCharacteristicDefinition().getConstructor(Level.class);
			appearanceCharacteristic = (AppearanceCharacteristic) constructor.newInstance(level);
		}
		catch(Throwable t)
		{
			// Don't crash for any reason; instead, create a standard version:
			appearanceCharacteristic = new SpfAppearanceCharacteristic(level);
			sLog.severe("Created default AppearanceCharacteristic: " + appearanceCharacteristic.getClass().getSimpleName());
			sLog.severe(t.getStackTrace().toString());
		}
		
		return appearanceCharacteristic;
	}
    

	/**
	 * Retorna o {@link AppearanceTheme} atualmente aplicado na presente versão do PS4Gui (única).
	 * 
	 * @return {@link AppearanceTheme}, não null.
	 */
	public AppearanceTheme getAppearanceTheme()
	{
		// If VelaTheme fails to construct, the field stays null. This call returns null and the
		// next call tries again.
		if(mAppearanceTheme == null)
		{
			try 
			{
				mAppearanceTheme = new VelaTheme();
		    	sLog.info("Created AppearanceTheme: " + mAppearanceTheme.getClass().getSimpleName());
			}
			catch (Exception e)
			{
		    	sLog.severe("Couldn't apply the look and feel." + Swinger.getStackTraceString(e));
			}
		}
		
		return mAppearanceTheme;
	}
	
	// Verifica se a combinação de uma versão de empresa com nível inferior e uma versão padrão de nível superior é permitida
	public static boolean isVersion1WithLevel2Allowed(LicenseVersionLevel licenseVersonLevel1Entry, LicenseVersionLevel licenseVersionLevel2Entry){
		
		// True only if the first level orders strictly below the second, the first is a company
		// version and the second a standard version.
		if (licenseVersonLevel1Entry.getLevel().compareTo(licenseVersionLevel2Entry.getLevel()) < 0 && licenseVersonLevel1Entry.getVersion().isCompanyVersion() && licenseVersionLevel2Entry.getVersion().isStandardVersion()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Demo matrix. LIGHT allows S_SIM, P_SIM and H_SIM. PROFESSIONAL adds SP_SIM, SH_SIM, PH_SIM
	 * and SPF. DESIGNER is PROFESSIONAL without P_SIM. Any other level gives false.
	 */
	public static boolean isProductAvaillableAsDemo(Version version, Level level)
	{
		boolean isAllowed = false;
		
		boolean adequateVersionForAllCases    = false;
		boolean adequateVersionFor01AllLevels = ((version.equals(Version.S_SIM) || version.equals(Version.P_SIM) || version.equals(Version.H_SIM))) ? true : false;
		boolean adequateVersionFor02AllLevels = ((version.equals(Version.SP_SIM) || version.equals(Version.SH_SIM) || version.equals(Version.PH_SIM))) ? true : false;
		
		boolean notAdequateLevel01 = version.equals(Version.P_SIM) ? true : false;
		
		if (version.equals(Version.SPF))
		{	
			adequateVersionForAllCases = true;
		}
		
		if (level.equals(Level.LIGHT))
		{
			if (adequateVersionFor01AllLevels)
			{
				isAllowed = true;
			}
		}
		else if (level.equals(Level.PROFESSIONAL))
		{
			if (adequateVersionFor01AllLevels || adequateVersionFor02AllLevels || adequateVersionForAllCases)
			{
				isAllowed = true;
			}
		}
		else if (level.equals(Level.DESIGNER))
		{
			if (adequateVersionFor01AllLevels || adequateVersionFor02AllLevels || adequateVersionForAllCases)
			{
				isAllowed = true;
				if (notAdequateLevel01)
				{
					isAllowed = false;
				}
			}
		}
		
		return isAllowed;
	}
}
