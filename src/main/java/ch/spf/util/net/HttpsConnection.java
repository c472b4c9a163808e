/*
 * Opens HTTPS streams through the proxies of a shared IProxy, trying each candidate in order until
 * one returns a response stream. Before connecting, it installs the proxy password authenticator
 * and a protocol-handler system property, both of which affect the whole JVM. Each attempt sends
 * HTTP Basic credentials built from the given user and password. The availability check reuses the
 * same download path against a fixed URL and reports success when a stream can be opened.
 */
package ch.spf.util.net;

import ch.spf.util.DecrypterEncrypter;

import javax.net.ssl.SSLContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.Security;
import java.util.Iterator;
import java.util.logging.Logger;

import java.util.Base64;

public class HttpsConnection implements INetConnectable
{
    private static final String PROTOCOL_NAME          = "https";
    /**
     * Applied as both the connect and the read timeout of every attempt.
     */
    private static final int    CONNECTION_TIMEOUT     = 10000;                          // ms

    private static Logger       sLogger                = Logger
                                                               .getLogger( HttpsConnection.class
                                                                       .getName() );

    private IProxy              mProxies               = null;

    public HttpsConnection( IProxy proxies )
    {
        mProxies = proxies;
    }

    @Override
    public String getProtocol()
    {
        return PROTOCOL_NAME;
    }

    @Override
    public boolean isAvailable()
    {
        URL url = null;

        try
        {
            url = new URL( "https://secure.product.example/shop" );
        }
        catch ( MalformedURLException error )
        {
            sLogger
                    .severe( "AppCfgConst.VS_HTTPS_URL is malformed -> https connection not available" );
            return false;
        }

        // The probe goes through the full proxy and authentication path, so it succeeds only if at
        // least one proxy candidate can reach the URL.
        InputStream iStream = getIsFromUrl( url, "",
                DecrypterEncrypter.decrypt( "" ) );

        if ( iStream == null )
        {
            return false;
        }

        try
        {
            // Only reachability matters here, so the stream is closed at once and close errors are
            // ignored.
            iStream.close();
        }
        catch ( IOException error )
        {}

        return true;
    }

    @Override
    public InputStream getIsFromUrl( URL url, String user, String pass )
    {
        // Replaces the JVM-wide default Authenticator with one that answers with the stored proxy
        // credentials.
        mProxies.setPasswordAuthenticator();

        /**
         * Set the HTTPS protocol which will then start using TLS
         */
        System.setProperty( "java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol" );

        // Initialize for HTTPS
        try
        {
            // register the JSSE provider
            if ( Security.getProvider( "SunJSSE" ) == null )
            {
                // Registers the provider of the default SSL context when no provider named SunJSSE
                // is present; failures are only printed, and connecting still goes ahead.
                Security.addProvider( SSLContext.getDefault().getProvider() );
            }
        }
        catch ( Exception error )
        {
            error.printStackTrace();
        }

        InputStream iStream = null;
        // The loop ends at the first candidate that yields a stream, so candidates later in the
        // list are never tried once one works.
        for ( Iterator<Proxy> iter = mProxies.getAllPossibleProxies().iterator(); iter.hasNext()
                && iStream == null; )
        {
            try
            {
                Proxy proxy = iter.next();
                URLConnection conn = url.openConnection( proxy );
                conn.setReadTimeout( CONNECTION_TIMEOUT );
                conn.setConnectTimeout( CONNECTION_TIMEOUT );
                conn.setDoInput( true );
                // For example, user "a" and password "b" become "a:b", which encodes as the header
                // value "Basic YTpi".
                String userpass = user + ":" + pass;
                String basicAuth = "Basic "
                        + Base64.getEncoder().encodeToString( userpass.getBytes( Charset
                                .forName( "ISO-8859-1" ) ) );
                conn.setRequestProperty( "Authorization", basicAuth );

                iStream = conn.getInputStream();
            }
            catch ( Exception error )
            {
                // A failure on one candidate is swallowed, and the loop moves on to the next.
                iStream = null;
            }
        }

        if ( iStream == null )
            sLogger
                    .severe( "Could not establish a HTTPS connection through any available proxies for URL: "
                            + url.toString() );
        // The stream is live on the open connection, so the caller must close it; null means every
        // candidate failed.
        return iStream;
    }

}
