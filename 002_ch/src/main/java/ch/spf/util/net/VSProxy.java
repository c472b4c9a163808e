/*
 * Collects candidate proxies for outgoing HTTP connections and supplies Basic proxy credentials
 * for them. The constructor fills an ordered list: the direct connection first, then an HTTP proxy
 * read from a properties file when one is given and valid, then the first non-direct system proxy.
 * A proxy set later through addUserProxy is kept apart and placed ahead of that list whenever
 * callers ask for all candidates. Credentials come from the file or from addUserProxy and feed
 * both the Proxy-Authorization header and the process-wide Authenticator.
 */
package ch.spf.util.net;

import ch.spf.util.DecrypterEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import java.util.Base64;

public class VSProxy implements IProxy {

	private static Logger sLogger = Logger.getLogger(VSProxy.class.getName());

	private List<Proxy> mProxies = new ArrayList<Proxy>();
	private Proxy mUserDefinedProxy = null;

	private String mUser = null;
	private String mPass = null;


	private VSProxy() {
		// cannot be called
	}


	/**
	 * The call order fixes the candidate order: direct, then file proxy, then system proxy; a null
	 * or empty path skips the file.
	 */
	public VSProxy(String userIniFile) {
		mProxies.add(getDirectProxy());
		// no user.ini: only the direct connection and the system default proxy
		if (userIniFile != null && !userIniFile.equalsIgnoreCase(""))
			configure(userIniFile);
		addSystemDefaultProxy();
	}


	private void configure(String userIniPath) {
		Properties userProperties = new Properties();
		try {
			FileInputStream is = new FileInputStream(new File(userIniPath));
			userProperties.load(is);
			String host = userProperties.getProperty("Proxy.Host");
			String port = userProperties.getProperty("Proxy.Port");
			mUser = userProperties.getProperty("Proxy.User");
			String pass = userProperties.getProperty("Proxy.Pass");
			// The password is passed through DecrypterEncrypter.decrypt before being kept, while
			// the user name is kept as read.
			mPass = DecrypterEncrypter.decrypt(pass);
			// A combined length above 2 rules out near-empty entries, e.g. host "a" and port "1"
			// sum to 2 and are skipped; a non-numeric port throws inside and is only logged.
			if (host != null && port != null && host.length() + port.length() > 2) {
				try {
					InetSocketAddress sProxy = new InetSocketAddress(host, new Integer(port));
					Proxy userProxy = new Proxy(Proxy.Type.HTTP, sProxy);
					mProxies.add(userProxy);
				} catch (Exception e) {
					sLogger.info("proxy data from user.ini are not formated correctly");
				}
			}
			is.close();
		} catch (Exception e) {
			sLogger.info("did not set the http proxy. reason = opening of user.ini generated problems");
		}
	}


	private Proxy getDirectProxy() {
		return Proxy.NO_PROXY;
	}
	
	private void addSystemDefaultProxy() {
		// The property is switched on just for this lookup and set back to false afterwards.
		System.setProperty("java.net.useSystemProxies", "true");
		try {
			List<Proxy> systemProxies = ProxySelector.getDefault().select(new URI("http://www.vendor.example"));
			if (systemProxies.size() > 0) {
				Proxy systemProxy = systemProxies.get(0);
				// Only the first selected proxy is looked at, and a DIRECT result adds nothing.
				if (systemProxy.type().compareTo(Proxy.NO_PROXY.type()) == 0) {
					// no proxy found
				} else {
					mProxies.add(systemProxy);
				}
			}
		} catch (URISyntaxException e) {
			sLogger.info("AppCfgConst.VS_HTTP_URL is not correct");
		}
		System.setProperty("java.net.useSystemProxies", "false");		
	}


	@Override
	public void authorizeConnection(URLConnection conn) {
		if (null == conn)
			return;
		// The header is set only when both credentials exist and their lengths sum above 2.
		if (null == mUser || null == mPass || mUser.length() + mPass.length() <= 2)
			return;

		// Basic scheme: "user:pass" is taken as ISO-8859-1 bytes, then Base64-encoded.
		String encoding = Base64.getEncoder().encodeToString((mUser + ":" + mPass).getBytes(Charset.forName("ISO-8859-1")));

		conn.setRequestProperty("Proxy-Authorization", "Basic " + encoding);
	}
	
	
	@Override
	public void addUserProxy(String userProxyName, String userProxyPort, String user, String pass) {
		try {
			InetSocketAddress sUserProxy = new InetSocketAddress(userProxyName, new Integer(userProxyPort));
			mUserDefinedProxy = new Proxy(Proxy.Type.HTTP, sUserProxy);
		} catch (Exception e) {
			sLogger.info("User proxy does not work");
		}
		// Credentials are replaced even when the proxy address failed to parse.
		if (user != null && pass != null && user.length() + pass.length() > 2) {
			// good enough (even if not user proxy)
			mUser = user;
			mPass = pass;
		}
	}

	
	@Override
	public List<Proxy> getAllPossibleProxies() {
		// A fresh list is built on each call, so callers can change it without touching the stored
		// proxies.
		List<Proxy> possibleProxies = new ArrayList<Proxy>();
		if (mUserDefinedProxy != null)
			possibleProxies.add(mUserDefinedProxy);
		possibleProxies.addAll(mProxies);
		
		return possibleProxies;
	}


	@Override
	public void setPasswordAuthenticator() {
		// Replaces the JVM-wide default Authenticator, which reads mUser and mPass at request
		// time, so later credential changes apply.
		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(mUser, mPass.toCharArray());
			}
		});
	}

}
