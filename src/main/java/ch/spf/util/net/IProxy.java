package ch.spf.util.net;

import java.net.Proxy;
import java.net.URLConnection;
import java.util.List;

public interface IProxy {

    /**
     * Gets all possible proxies that VS can use to establish a connection to internet.
     *
     * @return a list of all possible proxies,
     * independent if anyone is reachable or not.
     */
    public List<Proxy> getAllPossibleProxies();

    /**
     * This method sets the authorization required in order to use the proxy.
     *
     * @param pUrlConn the opened connection to be authorized for the proxy
     */
    public void authorizeConnection(URLConnection pUrlConn);

    public void addUserProxy(String pIP, String pPort, String pUsername, String pPassword);

    public void setPasswordAuthenticator();
}
