package ch.spf.util.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTTP connectivity probe (HttpConnection, through the proxy of user.ini) reports the program
 * online when the stand-in answers. A download with a user name and password from a plain http
 * address asks for the page without them. Without a user.ini (no system.ini found) the direct
 * connection is still tried.
 */
public class VSNetConnectionTest
{
	@BeforeClass
	public static void startStandIn() throws Exception
	{
		StandInProxy.start();
	}

	@Test
	public void httpProbeSaysOnline()
	{
		assertTrue(VSNetConnection.getInstance().isHttpConnAvailable());
	}

	@Test
	public void withoutUserIniTheDirectConnectionIsTried()
	{
		assertTrue(new VSProxy(null).getAllPossibleProxies().contains(Proxy.NO_PROXY));
	}

	@Test
	public void userNameAndPasswordAreNotSentOverPlainHttp() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			// the request head the server receives; it answers "ok"
			FutureTask<String> request = new FutureTask<String>(() -> {
				try (Socket socket = server.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					StringBuilder head = new StringBuilder();
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
						head.append(line).append('\n');
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(StandardCharsets.ISO_8859_1));
					return head.toString();
				}
			});
			new Thread(request).start();
			IProxy direct = new IProxy()
			{
				public List<Proxy> getAllPossibleProxies()
				{
					return Arrays.asList(Proxy.NO_PROXY);
				}

				public void authorizeConnection(URLConnection pUrlConn)
				{
				}

				public void addUserProxy(String pIP, String pPort, String pUsername, String pPassword)
				{
				}

				public void setPasswordAuthenticator()
				{
				}
			};
			InputStream page = new HttpConnection(direct).getIsFromUrl(new URL("http://127.0.0.1:" + server.getLocalPort() + "/file"), "user", "secret");
			assertNotNull(page);
			page.close();
			String head = request.get(10, TimeUnit.SECONDS);
			assertTrue(head, head.startsWith("GET /file "));
			assertFalse(head, head.toLowerCase(Locale.ROOT).contains("authorization:"));
		}
	}
}
