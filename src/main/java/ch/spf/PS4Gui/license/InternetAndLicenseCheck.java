package ch.spf.PS4Gui.license;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.UpdateInfo;
import ch.spf.util.net.VSNetConnection;

//##############################################################################
public class InternetAndLicenseCheck extends Thread
//##############################################################################
{

  //---------------------------------------
  //MEMBER
  //---------------------------------------
  private LicenseGui mLicenseGui;
  /**
   * Set true by the constructor and cleared only by safeStop.
   */
  private boolean mGo;
  private UpdateInfo mUpdateInfo = new UpdateInfo(); 

  //---------------------------------------
  /**
   * Constructor
   * 
   * @param pLicenseGui LicenseGui
   */
  //---------------------------------------
  public InternetAndLicenseCheck(LicenseGui pLicenseGui)
  {  	
    super("InternetAndLicenseCheck");  
    mLicenseGui = pLicenseGui;   
    mGo = true;
  }  

  //---------------------------------------
  /**
   * Called from start, when the thread is starting. 
   */
  //---------------------------------------
  @Override
public void run()
  {       
    try 
    {      
      // The do-while runs at least one pass, even if safeStop was called before start.
      do
      { 
        // polls the state of the license gui once per second
        switch ( mLicenseGui.getStatus() )
        {
          // Only statuses 4 and 1 trigger a check; every other status just waits for the next
          // poll.
          case 4:
            mLicenseGui.notifyLicenseIsAvailable(checkLicense());
            break;
          case 1:
            mLicenseGui.notifyIsConnected(checkConnection());
            break;
          default:
            break;
        }
        
        // An interrupt during this sleep ends the thread at once; safeStop only ends it after the
        // current sleep.
        sleep(1000);
      }while(mGo);
    }catch(InterruptedException e){}    
  }
  
  //---------------------------------------
  /**
   * Stops the polling loop after the current pass.
   */
  //---------------------------------------
  public void safeStop()
  {
    mGo = false;
  }
  
  //---------------------------------------
  /**
   * prueft, ob eine HTTP-Verbindung moeglich ist (mit Proxy, falls gewaehlt)
   * 
   * @return boolean
   */
  //---------------------------------------
  public boolean checkConnection()
  {
    // The proxy data is reapplied on every check, so a proxy chosen in the gui counts on the next
    // poll.
    if(mLicenseGui != null && mLicenseGui.isProxySelected())
      mLicenseGui.addProxyDataToNetConnection();
    return VSNetConnection.getInstance().isHttpConnAvailable();
  }
  
  //---------------------------------------
  /**
   * prueft, ob im Lizenzverzeichnis .plic Files vorhanden sind
   * 
   * @return boolean
   */
  //---------------------------------------
  public boolean checkLicense()
  {
    //folgender code schaut, ob Lizenzen (egal, ob ungueltig oder nicht) vorhanden sind:
    return Swinger.readFolder(LicenseCheck.getLicenseDirPath(), ".plic").size() > 0;
  }

}
