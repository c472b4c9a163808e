/*
 * Provides a single process-wide access point that routes URL downloads to an HTTP, FTP or HTTPS
 * handler by the URL's protocol. On first use it finds system.ini, derives the user.ini path from
 * it, sets JVM proxy system properties from user.ini, and builds one shared proxy list for all
 * three handlers. Missing credentials are replaced with per-protocol defaults before a handler is
 * called. Requests and availability checks are synchronized on the single instance, so they run
 * one at a time.
 */
package ch.spf.util.net;

import ch.spf.util.DecrypterEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * <p>
 * The class is used to establish a connection to the
 * vendor's server.
 * <ul>
 * <b>It implements the singleton pattern which guarantees that only one
 * instance of this class is created</b>
 * </ul>
 * <ul>
 * Establishes the connection to the server using one of the following
 * protocols: http, ftp or https
 * </ul>
 * <ul>
 * To get the network available the first time use the getInstance method.
 * </ul>
 * </p>
 */

public class VSNetConnection
{
    private static Logger       sLogger      = Logger.getLogger( VSNetConnection.class.getName() );
    // singleton object
    private static VSNetConnection    sInstance    = null;

    /**
     * Absolute path of the first system.ini found, or null if none was found.
     */
    private String              mSystemIniPath  = null;
    /**
     * Remains null when system.ini is missing or cannot be read, and later steps then fall back to
     * no user.ini.
     */
    private String              mUserIniPath    = null;

    private INetConnectable     mHttpConn       = null;
    private INetConnectable     mFtpConn        = null;
    private INetConnectable     mHttpsConn      = null;

    private IProxy              mProxies        = null;

    private VSNetConnection()
    {
    }

    /**
     * Creates and configures the instance on first call; the synchronized method stops two threads
     * from both running the configuration.
     */
    public static synchronized VSNetConnection getInstance()
    {
        if ( sInstance == null )
        {
            sInstance = new VSNetConnection();
            sInstance.configure();
        }

        return sInstance;
    }

    private void configure()
    {
        // Must run first, because setSystemProxy and the VSProxy constructor both read the
        // user.ini path it sets.
        setUserIniPath();
        sLogger.info( "system.ini path : " + mSystemIniPath );
        sLogger.info( "user.ini path  : " + mUserIniPath );
        
        setSystemProxy();
        // All three handlers share this one proxy object, so a proxy added later through
        // addUserProxy applies to every protocol.
        mProxies = new VSProxy( mUserIniPath );
        mHttpConn = new HttpConnection( mProxies );
        mHttpsConn = new HttpsConnection( mProxies );
        mFtpConn = new FtpConnection( mProxies );
    }

    /**
     * Despite its name, it also locates system.ini, trying the working directory, then the parent
     * directory, then the development path, and keeping the first that exists.
     */
    private void setUserIniPath()
    {
        String devPath = "..\\polysun\\";
        String userIniName = "user.ini";
        String systemIniName = "system.ini";
        String parentDir = "..";
        String seperator = File.separator;
        
        File systemIniFile = new File( systemIniName );
        if ( systemIniFile.exists() )
        {
            mSystemIniPath = systemIniFile.getAbsolutePath();
        }
        else
        {
            String parentDirSystemIni = parentDir + seperator + systemIniName;
            systemIniFile = new File( parentDirSystemIni );
            if ( systemIniFile.exists() )
            {
                mSystemIniPath = systemIniFile.getAbsolutePath();
            }
            else
            {
                String devPathSystemIni = devPath + seperator + systemIniName;
                systemIniFile = new File(devPathSystemIni);
                
                if ( systemIniFile.exists() )
                {
                    mSystemIniPath = systemIniFile.getAbsolutePath();
                }
                else
                {
                    sLogger.severe( "Did not find the system.ini file in the current or parent directory" );
                }
            }
        }
        
        if ( mSystemIniPath != null )
        {
            Properties prop = new Properties();
            FileInputStream is = null;
                    
            try
            {
                is = new FileInputStream( new File( mSystemIniPath ) );
                prop.load( is );
                mUserIniPath = prop.getProperty( "Path.Data.Folder", null ) + userIniName;
                is.close();
            }
            catch ( Exception error )
            {
                sLogger.severe( "Error on reading the system.ini file" );
            }
        }
    }

    /**
     * Copies the user.ini proxy settings into JVM-wide system properties, both with and without
     * the "http." prefix.
     */
    private void setSystemProxy()
    {

        Properties prop = new Properties();
        FileInputStream is = null;

        try
        {
            is = new FileInputStream( new File( mUserIniPath ) );
            prop.load( is );
            String STR_PROXY_HOST = prop.getProperty( "Proxy.Host" );
            String STR_PROXY_PORT = prop.getProperty( "Proxy.Port" );
            String STR_PROXY_USER = prop.getProperty( "Proxy.User" );
            String STR_PROXY_PASS = DecrypterEncrypter
                    .decrypt( prop.getProperty( "Proxy.Pass" ) );

            // Properties are set only when both host and port are non-empty; user and password are
            // copied as read, even if null.
            if ( STR_PROXY_HOST != null && STR_PROXY_PORT != null && !STR_PROXY_HOST.isEmpty()
                    && !STR_PROXY_PORT.isEmpty() )
            {
                System.getProperties().put( "proxySet", "true" );
                System.getProperties().put( "http.proxySet", "true" );
                System.getProperties().put( "http.proxyHost", STR_PROXY_HOST );
                System.getProperties().put( "http.proxyPort", STR_PROXY_PORT );
                System.getProperties().put( "http.proxyUser", STR_PROXY_USER );
                System.getProperties().put( "http.proxyPassword", STR_PROXY_PASS );

                System.getProperties().put( "proxyHost", STR_PROXY_HOST );
                System.getProperties().put( "proxyPort", STR_PROXY_PORT );
                System.getProperties().put( "proxyUser", STR_PROXY_USER );
                System.getProperties().put( "proxyPassword", STR_PROXY_PASS );
            }
            is.close();
        }
        catch ( Exception e )
        {
            sLogger
                    .info( "did not set the http proxy. reason = opening of user.ini generated problems" );
        }

    }

    /**
     * Each availability call runs a live network probe rather than returning a cached result.
     */
    public synchronized boolean isHttpConnAvailable()
    {
        return ( mHttpConn.isAvailable() );
    }

    public synchronized boolean isHttpsConnAvailable()
    {
        return ( mHttpsConn.isAvailable() );
    }

    public synchronized boolean isFtpConnAvailable()
    {
        return ( mFtpConn.isAvailable() );
    }

    /**
     * Not synchronized itself, but it delegates to the synchronized overload, so the default
     * credentials are filled in there.
     */
    public InputStream getIsFromUrl( URL url )
    {
        return getIsFromUrl( url, null, null );
    }

    public synchronized InputStream getIsFromUrl( URL url, String user, String password )
    {
        sLogger.info( "URL received by VSNet: " + url );

        InputStream iStream = null;
        String protocol = url.getProtocol();

        if ( protocol.equalsIgnoreCase( mHttpConn.getProtocol() ) )
        {
            // An empty or missing user is sent as an empty string for HTTP and HTTPS, but as
            // "ftpuser" for FTP.
            if ( user == null || user.equalsIgnoreCase( "" ) )
                user = "";
            if ( password == null || password.equalsIgnoreCase( "" ) )
            {
                password = DecrypterEncrypter.decrypt( "" );
            }

            iStream = mHttpConn.getIsFromUrl( url, user, password );
        }
        else
        {
            if ( protocol.equalsIgnoreCase( mFtpConn.getProtocol() ) )
            {
                if ( user == null || user.equalsIgnoreCase( "" ) )
                    user = "ftpuser";
                if ( password == null || password.equalsIgnoreCase( "" ) )
                {
                    password = DecrypterEncrypter.decrypt( "" );
                }

                iStream = mFtpConn.getIsFromUrl( url, user, password );
            }
            else
            {
                if ( protocol.equalsIgnoreCase( mHttpsConn.getProtocol() ) )
                {
                    if ( user == null || user.equalsIgnoreCase( "" ) )
                        user = "";
                    if ( password == null || password.equalsIgnoreCase( "" ) )
                    {
                        password = DecrypterEncrypter.decrypt( "" );
                    }

                    iStream = mHttpsConn.getIsFromUrl( url, user, password );
                }
                else
                {
                    // For any other protocol, no handler is called and null is returned.
                    sLogger.severe( "received URL with unsuported protocol: " + url );
                }
            }
        }
        return iStream;
    }

    /**
     * Not synchronized; it changes the shared proxy list used by requests made afterward.
     */
    public void addUserProxy( String host, String port, String user, String pass )
    {
        mProxies.addUserProxy( host, port, user, pass );
    }
}
