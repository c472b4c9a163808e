/*
 * Drives the kernel once from the command line: set the caller code, make sure a license exists,
 * then compute results for a fixed project file.
 */
package ch.spf.PS4Interface;

public class PS4InterfaceDebug
{
	public static void main(String[] args) 
	{
		System.out.println("Initializing Polysun Kernel");
		
		PS4Interface.setCallerCode("YOUR_CALLER_CODE");
		
		int tmpRet = PS4Interface.findValidLicense();
		
		int iRet = PolysunInterfaceError.NO_ERROR;
		// Only this code triggers license creation; any other result, including other errors,
		// leaves iRet at NO_ERROR, so the results run still happens.
		if (tmpRet == PolysunInterfaceError.POLYSUN_NO_VALID_LICENSE)
		{
			iRet = PS4Interface.createLicense("Test");
		}
		

		PS4Interface ps4 = null;
		if (iRet == PolysunInterfaceError.NO_ERROR)
		{
			ps4 = new PS4Interface();
									
            ps4.getResults("C:\\Production\\tmp\\Debug\\PSI\\Test4.ps4.xml", "C:\\Production\\tmp\\Debug\\PSI\\results.xml");
		}
	}


}
