/*
 * Pairs an error flag with a level string and a version string; without a constructor these start
 * as false, null and null until set.
 */
package ch.spf.util.net.webshop.responses;

public class LevelVersionResponse {
	
	private boolean mHasError;
	private String mLevel;
	private String mVersion;
	
	public boolean getHasError() {
		return mHasError;
	}
	public void setHasError(boolean hasError) {
		this.mHasError = hasError;
	}
	public String getLevel() {
		return mLevel;
	}
	public void setLevel(String level) {
		this.mLevel = level;
	}
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		this.mVersion = version;
	}

}
