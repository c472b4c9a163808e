/*
 * Detects the host operating system from the os.name system property and exposes it through a
 * lazily created singleton as an enum value and boolean checks.
 */
package ch.spf.util.PlatformPorting;

public class PlatformInfo {
	
	private static PlatformInfo sPlatformInfo;
	private Platform mPlatform;
	
	private PlatformInfo() {
		String lOsName = System.getProperty("os.name").toLowerCase();
		// Matching is by lowercase prefix, e.g. "Windows 10" becomes "windows 10" and maps to
		// WINDOWS; any name matching none of the prefixes yields UNKNOWN.
		if (lOsName.startsWith("mac")) mPlatform = Platform.MACOSX;
		else if (lOsName.startsWith("windows")) mPlatform = Platform.WINDOWS;
		else if (lOsName.startsWith("linux")) mPlatform = Platform.LINUX;
		else mPlatform = Platform.UNKNOWN; 
	}
	
	public static PlatformInfo getInstance() {
		// Built on the first call; later calls return the same instance, so os.name is read only
		// once.
		if (sPlatformInfo == null) sPlatformInfo = new PlatformInfo();
		return sPlatformInfo;
	}

	
	public enum Platform {
		WINDOWS,
		MACOSX,
		LINUX,
		UNKNOWN
	}
	
	public Platform getPlatform() {
		return mPlatform;
	}
	
	public boolean isMacOsX() {
		return mPlatform == Platform.MACOSX;
	}
	
	public boolean isWindows() {
		return mPlatform == Platform.WINDOWS;
	}
	
	public boolean isLinux() {
		return mPlatform == Platform.LINUX;
	}

}
