/*
 * Builds the ordered list of proxies that the connection handlers try, and holds the proxy
 * credentials they send. The list is built once in the constructor: the user.ini proxy if valid,
 * then the operating system's proxy for the vendor site if it is not direct, then a direct
 * connection last. A proxy added at run time is placed ahead of all of these each time the list is
 * read. The stored user and password feed both the Proxy-Authorization header and the JVM default
 * Authenticator.
 */
package ch.spf.util.net;

import ch.spf.util.DecrypterEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Proxy.Type;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import java.util.Base64;

public class VSProxy implements IProxy
{
    private static Logger sLogger = Logger.getLogger( VSProxy.class.getName() );

    /**
     * Filled only in the constructor, and the direct connection is always its last entry.
     */
    private List<Proxy> mProxies = new ArrayList<Proxy>();

    /**
     * At most one run-time proxy is kept; each new call to addUserProxy replaces it.
     */
    private Proxy mUserDefinedProxy = null;

    /**
     * Loaded from user.ini even when no usable proxy address is configured there.
     */
    private String mUser = null;
    private String mPass = null;

    private VSProxy()
    {
        // hide the default constructor
    }

    public VSProxy( String iniFileName )
    {
        // without a user.ini only the system default proxy and the direct connection are tried
        if( iniFileName != null && !iniFileName.equalsIgnoreCase( "" ) )
            configure( iniFileName );
        // write the system default proxy to mProxies
        addSystemDefaultProxy();

        // write default direct to mProxies (at the last index)
        mProxies.add( getDirectProxy() );

        sLogger.info( "available proxies: " + getAllPossibleProxies() );
    }

    private void configure( String iniFileName )
    {
        Properties prop = new Properties();
        FileInputStream is = null;
        String STR_PROXY_HOST = null;
        String STR_PROXY_PORT = null;

        try
        {
            is = new FileInputStream( new File( iniFileName ) );
            prop.load( is );
            STR_PROXY_HOST = prop.getProperty( "Proxy.Host" );
            STR_PROXY_PORT = prop.getProperty( "Proxy.Port" );
            mUser = prop.getProperty( "Proxy.User" );
            mPass = DecrypterEncrypter.decrypt( prop.getProperty( "Proxy.Pass" ) );
            // The combined length must exceed 2, so host "p" with port "8" is rejected, while "p"
            // with "80" is accepted.
            if ( STR_PROXY_HOST != null
                    && STR_PROXY_PORT != null
                    && ( STR_PROXY_HOST.length() + STR_PROXY_PORT.length() > 2 ) )
            {
                try
                {
                    // A non-numeric port such as "80a" throws here, which skips only this proxy
                    // and leaves the credentials already read in place.
                    SocketAddress socketAddress = new InetSocketAddress( STR_PROXY_HOST, new Integer(
                            STR_PROXY_PORT ).intValue() );
                    Proxy proxyUser = new Proxy( Type.HTTP, socketAddress );

                    mProxies.add( proxyUser );
                }
                catch( Exception error )
                {
                    sLogger.info( "proxy data from user.ini are not formated correctly" );
                }
            }
            is.close();
        }
        catch( Exception error )
        {
            sLogger.info( "did not set the http proxy. reason = opening of user.ini generated problems" );
        }
    }

    private Proxy getDirectProxy()
    {
        return Proxy.NO_PROXY;
    }

    /**
     * Adds the proxy the system proxy selector reports for the vendor URL,
     * unless it is a direct connection.
     */
    private void addSystemDefaultProxy()
    {
        // Enabled only around the lookup and switched off again afterward, so only this one query
        // uses the operating system's proxy settings.
        String propName = "java.net.useSystemProxies";
        // allow proxySelector to work
        System.setProperty( propName, "true" );

        try
        {
            List<Proxy> proxies = ProxySelector.getDefault().select( new URI( "http://www.product.example" ) );
            if( proxies.size() > 0 )
            {
                Proxy proxyDefault = proxies.get( 0 );
                // Only the first proxy returned is considered, and it is skipped if it is a direct
                // connection, because a direct entry is already added last.
                if( proxyDefault.type().compareTo( Proxy.NO_PROXY.type() ) != 0 )
                {
                    mProxies.add( proxyDefault );
                }
            }
        }
        catch( URISyntaxException e )
        {
            sLogger.info( "AppCfgConst.VS_HTTP_URL is not correct" );
        }
        // disable the system proxies again
        System.setProperty( propName, "false" );
    }

    @Override
    public void authorizeConnection( URLConnection conn )
    {
        // Adds no header when no connection is given, either credential is missing, or their
        // combined length is 2 or less.
        if( conn == null || mUser == null || mPass == null || ( mUser.length() + mPass.length() <= 2 ) )
        {
            return;
        }

        String userpass = mUser + ":" + mPass;

        String basicAuth = "Basic " + Base64.getEncoder().encodeToString( userpass.getBytes( Charset.forName( "ISO-8859-1" ) ) );

        conn.setRequestProperty( "Proxy-Authorization", basicAuth );

    }

    @Override
    public void addUserProxy( String host, String port, String user, String pass )
    {
        try
        {
            // If the port is invalid, the previous user-defined proxy is kept unchanged.
            SocketAddress socketAddress = new InetSocketAddress( host, new Integer( port ).intValue() );
            mUserDefinedProxy = new Proxy( Type.HTTP, socketAddress );
        }
        catch( Exception error )
        {
            sLogger.info( "User proxy does not work" );
        }

        // The credentials are replaced only when they pass the same length test as in
        // authorizeConnection; otherwise the earlier ones stay in effect.
        if( ( user != null ) && ( pass != null ) && (user.length() + pass.length() > 2) )
        {
            mUser = user;
            mPass = pass;
        }
    }

    @Override
    public List<Proxy> getAllPossibleProxies()
    {
        // A new list is built on every call, so changes made by callers never reach the stored
        // proxies.
        List<Proxy> result = new ArrayList<Proxy>();

        if( mUserDefinedProxy != null )
            result.add( mUserDefinedProxy );
        result.addAll( mProxies );

        return result;
    }

    @Override
    public void setPasswordAuthenticator()
    {
        Authenticator.setDefault( new Authenticator()
        {
            @Override
            protected PasswordAuthentication getPasswordAuthentication()
            {
                // The credentials are read when a request asks for authentication, so changes made
                // after the authenticator is installed are still used.
                return new PasswordAuthentication( mUser, mPass.toCharArray() );
            }
        } );
    }
}
