package ch.spf.util.net;

import ch.spf.util.DecrypterEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * <p/>
 * This class handel all http, https and ftp requests.
 * It uses the System Proxy, User Proxy or no Proxy
 * It sends the request to the webserver.
 * <p/>
 * This class must be thread safe since
 * it is accessed from different java tasks.
 * <p/>
 * Singleton:  Thread Safe
 */
public class VSNetConnection {
    private static Logger sLogger = Logger.getLogger(VSNetConnection.class.getName());
    private static VSNetConnection sInstance = null;

    private String mSystemIniPath = null;
    private String mUserIniPath = null;
    private INetConnectable mHttpConn = null;
    private INetConnectable mFtpConn = null;
    private INetConnectable mHttpsConn = null;
    private IProxy mProxies = null;

    private VSNetConnection() {

    }

    /**
     * Thread Safe Method.
     */
    public synchronized static VSNetConnection getInstance() {
        if (sInstance == null) {
            sInstance = new VSNetConnection();
            sInstance.configure();
        }
        return sInstance;
    }

    private void configure() {
        // load the user.ini file by finding first the system.ini file where the path is stored
        setUserIniPath();
        sLogger.info("system.ini path : " + mSystemIniPath);
        sLogger.info("user.ini path  : " + mUserIniPath);
        mProxies = new VSProxy(mUserIniPath);
        mHttpConn = new HttpConnection(mProxies);
        mHttpsConn = new HttpsConnection(mProxies);
        mFtpConn = new FtpConnection(mProxies);
    }

    /**
     * This method reads the system.ini file and looks for the path to user.ini file.
     */
    private void setUserIniPath() {
        File file = null;
        String sysIniPath = "system.ini";
        String sep = File.separator;

        file = new File(sysIniPath);
        if (file.exists()) {
            mSystemIniPath = file.getAbsolutePath();
        } else {
            sysIniPath = ".." + sep + "system.ini";
            file = new File(sysIniPath);
            if (file.exists()) {
                mSystemIniPath = file.getAbsolutePath();
            } else {
                sysIniPath = ".." + "\\polysun\\" + sep + "system.ini";
                file = new File(sysIniPath);
                if (file.exists()) {
                    mSystemIniPath = file.getAbsolutePath();
                } else {
                    final String errorMsg = "Did not find the system.ini file in the current or parent directory";
                    sLogger.severe(errorMsg);
                }
            }
        }

        // reads mSystemIniPath for user.ini path reference
        if (mSystemIniPath != null) {
            Properties systemProp = new Properties();
            try {
                FileInputStream isSystem = new FileInputStream(new File(mSystemIniPath));
                systemProp.load(isSystem);    // mSystemIniPath inputstream

                // read user.ini path and name
                mUserIniPath = systemProp.getProperty("Path.Data.Folder", null) + "user.ini";
                isSystem.close();
            } catch (Exception e) {
                final String errorMsg = "Error on reading the system.ini file";
                sLogger.severe(errorMsg);
            }
        }
    }


    /**
     * This method try to connect to the http web site.
     * The result is either true if it was able to connect OR false.
     * <p/>
     * Thread Safe Method.
     *
     * @return true if http connection available, false otherwise.
     */
    public synchronized boolean isHttpConnAvailable() {
        return mHttpConn.isAvailable();
    }


    /**
     * This method try to connect to the https shop web site.
     * The result is either true if it was able to connect OR false.
     * <p/>
     * Thread Safe Method.
     *
     * @return true if https connection available, false otherwise.
     */
    public synchronized boolean isHttpsConnAvailable() {
        return mHttpsConn.isAvailable();
    }


    /**
     * This method try to connect to the ftp site.
     * The result is either true if it was able to connect OR false.
     * <p/>
     * Thread Safe Method.
     *
     * @return true if ftp connection available, false otherwise.
     */
    public synchronized boolean isFtpConnAvailable() {
        return mFtpConn.isAvailable();
    }


    public InputStream getIsFromUrl(URL pUrl) {
        return getIsFromUrl(pUrl, null, null);
    }


    /**
     * This method try to go get the InputStream from the received URL.
     * The URL contain the URI.
     * <p/>
     * Make sure to close the InputStream in order to release the
     * UrlConnection.
     * <p/>
     * The URL can be http, https and ftp.
     * If the URL does not contain a user and password
     * this method takes defaults for each protocol
     * and tries to get the InputStream,
     * <p/>
     * If no one exists the connection will fail and this
     * method returns null.
     * <b/>
     * <p/>
     * Usage Example: " is" is the InputStream pointer
     * URL url = new URL("http", "www.vendor.example", "index.html");
     * InputStream :
     * * is = null;
     * try {
     * * * * is = getIsFromUrl(url);
     * * * * is.close();
     * * // read with is something
     * * } catch  (Exception e) {
     * * * * if (is != null) try {is.close();} catch (Exception ex) {}
     * * }
     * <p/>
     * Thread Safe Method.
     *
     * @param pUrl       protocol+FQHostname+URI and optional "?" followed by GET Parameters csv
     * @param pUsername username
     * @param pPassword password
     * @return null or InputStream from URL
     */
    public synchronized InputStream getIsFromUrl(URL pUrl, String pUsername, String pPassword) {
        sLogger.info("URL received by VSNet: " + pUrl);
        String protocol = pUrl.getProtocol();

        InputStream result = null;

        if (protocol.equalsIgnoreCase(mHttpConn.getProtocol())) {
            if (pUsername == null || pUsername.equalsIgnoreCase("")) {
                pUsername = "";   // default http username
            }
            if (pPassword == null || pPassword.equalsIgnoreCase("")) {
                pPassword = DecrypterEncrypter.decrypt("");    // default http password
            }
            result = mHttpConn.getIsFromUrl(pUrl, pUsername, pPassword);
        } else if (protocol.equalsIgnoreCase(mFtpConn.getProtocol())) {
            if (pUsername == null || pUsername.equalsIgnoreCase("")) {
                pUsername = "ftpuser";   // default ftp username
            }
            if (pPassword == null || pPassword.equalsIgnoreCase("")) {
                pPassword = DecrypterEncrypter.decrypt("");    // default ftp password
            }
            result = mFtpConn.getIsFromUrl(pUrl, pUsername, pPassword);
        } else if (protocol.equalsIgnoreCase(mHttpsConn.getProtocol())) {
            if (pUsername == null || pUsername.equalsIgnoreCase("")) {
                pUsername = "";    // default https username
            }
            if (pPassword == null || pPassword.equalsIgnoreCase("")) {
                pPassword = DecrypterEncrypter.decrypt("");    // default https password
            }
            result = mHttpsConn.getIsFromUrl(pUrl, pUsername, pPassword);
        } else {
            final String errorMsg = "received URL with unsuported protocol: " + pUrl;
            sLogger.severe(errorMsg);
        }
        return result;
    }


    /**
     * Adds a user proxy. Don't add user proxy of type null or "".
     */
    public void addUserProxy(String pIP, String pPort, String pUsername, String pPassword) {
        mProxies.addUserProxy(pIP, pPort, pUsername, pPassword);
    }
}
