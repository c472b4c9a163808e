/*
 * Sets a caller code, makes sure a license exists, then computes results from an input file into
 * an output file only when licensing succeeds.
 */
package ch.spf.PS4Interface;

import ch.spf.PS4Interface.Interface.PsiException;

public class PS4InterfaceDebug {

	public static void main(String[] args) {
		System.out.println("Initializing Polysun Kernel");
		
		PS4Interface.setCallerCode("YOUR_CALLER_CODE");
		
		int lCode = PS4Interface.findValidLicense();
		if (lCode == PsiException.POLYSUN_NO_VALID_LICENSE.getCode()) {
			lCode = PS4Interface.createLicense("Test");
		} else {
			// Any code other than the no-valid-license one is mapped to NO_ERROR, so the results
			// step runs.
			lCode = PsiException.NO_ERROR.getCode();
		}
		
		if (lCode == PsiException.NO_ERROR.getCode()) {
			PS4Interface ps4Interface = new PS4Interface();
			ps4Interface.getResults("C:\\Production\\tmp\\Debug\\PSI\\Test4.ps4.xml", "C:\\Production\\tmp\\Debug\\PSI\\results.xml");
		}
		
	}
}
