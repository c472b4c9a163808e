/*
 * Chooses an update location from marker files in the working directory, then reads the property
 * file published there for a given version after refreshing the distribution partner info. Any
 * failure yields an empty Properties object.
 */
package ch.spf.PS4Gui;

import ch.spf.util.net.VSNetConnection;
import ch.spf.util.net.webshop.WebShopServices;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

public class UpdateInfo
{
	public static final String VERSION = "@(#) $Revision$";
	private static Logger sLog = Logger.getLogger(UpdateInfo.class.getName());
	private String mServerPath;

	public UpdateInfo()
	{
		// test.remote takes precedence over test.local; without either file, the regular update
		// folder is used.
		if (new File("test.remote").exists())
			mServerPath = "http://www.update-server.example/update/test/";
		else if (new File("test.local").exists())
			mServerPath = ("file:///"+PS4Gui.sSystemSettings.getProperty("Path.Application.Folder")).replaceAll("\\:", ":");
		else
			mServerPath = "http://www.update-server.example/update/";
	}

	public Properties getUpdateInfos(String aVersion)
	{
		Properties result = new Properties();
		try
		{
				// Runs inside the same try before the download, so a failure here also skips
				// loading the version file.
				PS4Gui.setDistributionPartnerInfo(WebShopServices.getInstance().receiveDistributionPartnerInfo(PS4Gui.getUserId()));
				// Dots in the version become underscores, so 7.2 gives a file ending in
				// _7_2.properties.
				URL url = new URL(this.mServerPath+"PolysunVersion_"+aVersion.replace('.','_')+".properties");
				InputStream isUrl = VSNetConnection.getInstance().getIsFromUrl(url);
				BufferedInputStream bis = new BufferedInputStream(isUrl);
				result.load(bis);
				bis.close();
		}
		catch(Exception ex)
		{
			sLog.info("Keine neue Version auf Updateserver vorhanden");
		}
		return result;
	}

	public String getServerPath()
	{
		return this.mServerPath;
	}

	public boolean checkAbo()
	{
		// Always returns true.
		return true;
	}

}
