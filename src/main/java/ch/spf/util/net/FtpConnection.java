/*
 * Checks whether an FTP server can be reached and downloads a file named by an ftp URL. Both
 * operations open a fresh FTPClient with the same connect and data timeout, log in, and then log
 * out and disconnect. A download is copied fully into memory before the session closes, so the
 * returned stream stays readable after the connection is gone. The stored proxy is kept but is not
 * used when connecting.
 */
package ch.spf.util.net;

import ch.spf.util.DecrypterEncrypter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FtpConnection implements INetConnectable
{
    private static final String PROTOCOL_NAME          = "ftp";
    /**
     * Used as both the connect timeout and the data-transfer timeout, so a stalled listing or
     * download also fails after seven seconds.
     */
    private static final int    CONNECTION_TIMEOUT     = 7000;                 // ms

    private static Logger       sLogger                = Logger.getLogger( FtpConnection.class.getName() );

    private IProxy              mProxy                 = null;

    public FtpConnection( IProxy proxies )
    {
        mProxy = proxies;
    }

    @Override
    public boolean isAvailable()
    {
        FTPClient client = null;
        FTPFile[] files = null;

        try
        {
           client = new FTPClient();
           client.setConnectTimeout( CONNECTION_TIMEOUT );         
           // The probe always targets this fixed host and ignores any URL the caller later
           // requests.
           client.connect( "ftp.product.example" );
           client.login( "ftpuser", DecrypterEncrypter.decrypt( "" ) );       
           client.setDataTimeout( CONNECTION_TIMEOUT );
           // A listing succeeds only when connect, login and the data channel all work, so a null
           // result is treated as unavailable.
           files = client.listFiles();
        }
        catch ( Exception error )
        {
            // Any failure while connecting, logging in or listing returns false without logging.
            return false;
        }

        if ( files != null )
        {
            if ( client != null )
                try
                {
                    client.logout();
                    client.disconnect();
                }
                catch ( Exception error )
                {
                }
            return true;
        }

        // Reached only when the listing came back null without an exception.
        sLogger.severe( "Could not establish a FTP connection through any available proxies" );
        return false;
    }

    @Override
    public String getProtocol()
    {
        return PROTOCOL_NAME;
    }

    @Override
    public InputStream getIsFromUrl( URL url, String user, String pass )
    {
        InputStream iStream = null;
        InputStream result = null;
        FTPClient client = null;

        try
        {
            client = new FTPClient();
            client.setConnectTimeout( CONNECTION_TIMEOUT );            
            client.connect( url.getHost() );
            client.login( user, pass );
            client.setDataTimeout( CONNECTION_TIMEOUT );
            // Binary mode transfers the bytes unchanged instead of converting line endings as
            // ASCII mode would.
            client.setFileType( FTP.BINARY_FILE_TYPE );
            iStream = client.retrieveFileStream( url.getFile() );
        }
        catch ( Exception error )
        {
        }

        if ( iStream != null )
        {
            // The retrieved stream reads straight from the data connection, so it must be drained
            // into memory before the logout and disconnect below end that connection.
            result = writeToNewIs( iStream );
        }
        else
        {
            sLogger.severe( "Could not establish a FTP connection through any available proxies" );
        }
        // Closes the session whenever a client was created, whether or not the download succeeded,
        // and ignores errors while closing.
        if ( client != null )
        {
            try
            {
                client.logout();
                client.disconnect();
            }
            catch ( Exception error )
            {
            }
        }

        return result;
    }

    /**
     * Reads the whole source stream into a byte array and wraps it in a new in-memory stream,
     * which closes the source; returns null if reading fails.
     */
    private InputStream writeToNewIs( InputStream iStream )
    {
        byte[] buffer = new byte[ 2048 ];
        boolean writeDone = false;
        int readBytes = 0;
        long count = 0;
        BufferedInputStream bis = new BufferedInputStream( iStream );
        ByteArrayOutputStream cache = new ByteArrayOutputStream();

        try
        {
            // Stops at end of stream, where read returns -1.
            while ( (readBytes = bis.read( buffer )) > 0 )
            {
                cache.write( buffer, 0, readBytes );
                count += readBytes;
            }
            bis.close();
            cache.close();
            writeDone = true;
        }
        catch ( Exception error )
        {}

        // writeDone becomes true only after the full copy and both closes succeed, so a partial
        // copy is discarded and null is returned.
        if ( writeDone )
        {
            return new ByteArrayInputStream( cache.toByteArray() );
        }

        sLogger.severe( "Could not copy from input stream to a new input stream" );
        return null;
    }
}
