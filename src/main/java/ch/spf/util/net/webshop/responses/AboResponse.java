/*
 * Holds a validity flag and a maximum counter; a new instance starts invalid with a counter of 3
 * until the setters change them.
 */
package ch.spf.util.net.webshop.responses;

public class AboResponse {

	private boolean mValid;
	private int mMaxCounter;
	
	public AboResponse(){
		mValid = false;
		mMaxCounter = 3;
	}
	
	public boolean isValid() {
		return mValid;
	}
	public void setValid(boolean valid) {
		mValid = valid;
	}
	public int getMaxCounter() {
		return mMaxCounter;
	}
	public void setMaxCounter(int maxCounter) {
		mMaxCounter = maxCounter;
	}
	
	
}
