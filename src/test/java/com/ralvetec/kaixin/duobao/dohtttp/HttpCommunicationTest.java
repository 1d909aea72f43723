/*
 * Checks how HttpCommunication handles gzip bodies, cookie saving, redirects without link text and
 * query encoding, using a JDK HttpServer on the loopback interface. setUp installs one handler
 * whose reply depends on the path and the method, and each test calls the static httpPost or
 * httpGet against it. The cookies the client saved are read back from DoControl's private token
 * and session fields by reflection, so these tests see DoControl's state as the rest of the app
 * does.
 */
package com.ralvetec.kaixin.duobao.dohtttp;

import static org.junit.Assert.assertEquals;

import com.ralvetec.kaixin.duobao.control.DoControl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

/** HttpCommunication against replies the server stand-in never sends, from a small local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpCommunicationTest {

	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the bound port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// /gzip: a gzip body with bare cookies named after the method; /echo: the query's pair
		// count and decoded text; /gone, and any other POST: a 302 without link text; else "got".
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			boolean post = "POST".equals(ex.getRequestMethod());
			int code = 200;
			byte[] body = "got".getBytes("UTF-8");
			if (path.equals("/gzip")) {
				ex.getResponseHeaders().add("Content-Encoding", "gzip");
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s" + ex.getRequestMethod());
				ex.getResponseHeaders().add("Set-Cookie", "autoken=t" + ex.getRequestMethod());
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write("{\"state\":256}".getBytes("UTF-8"));
				}
				body = zipped.toByteArray();
			} else if (path.equals("/echo")) {
				String query = ex.getRequestURI().getRawQuery();
				body = (query.split("&").length + " " + URLDecoder.decode(query, "UTF-8")).getBytes("UTF-8");
			} else if (path.equals("/gone") || post) {
				code = 302;
				body = "<p>Moved</p>".getBytes("UTF-8");
			}
			// Sending the exact byte length gives the client a fixed-length body, and close then
			// ends the exchange.
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Stopping with no delay frees the port before the next test starts its own server.
		server.stop(0);
	}

	@Test
	public void aGzipReplyWithBareCookiesIsReturnedAndTheCookiesSaved() throws Exception {
		assertEquals("{\"state\":256}", HttpCommunication.httpPost(base + "/gzip",
				Collections.singletonMap("page", "1"), null, null, null, null));
		// The method name in each value shows which call set it: the GET below must overwrite the
		// cookies the POST saved.
		assertEquals("tPOST", ReflectionHelpers.getField(DoControl.getInstance(), "token"));
		assertEquals("sPOST", ReflectionHelpers.getField(DoControl.getInstance(), "session"));
		assertEquals("{\"state\":256}", HttpCommunication.httpGet(base + "/gzip", null));
		assertEquals("tGET", ReflectionHelpers.getField(DoControl.getInstance(), "token"));
		assertEquals("sGET", ReflectionHelpers.getField(DoControl.getInstance(), "session"));
	}

	@Test
	public void a302WithoutLinkTextFallsBackToGetOrReturnsEmpty() throws Exception {
		// The POST to /moved gets a 302 with no link text, so httpPost retries the same URL with
		// GET, which the handler answers with "got".
		assertEquals("got", HttpCommunication.httpPost(base + "/moved",
				Collections.singletonMap("page", "1"), null, null, null, null));
		// A GET to /gone gets the same bare 302 and has nothing to fall back to, so it returns the
		// empty string.
		assertEquals("", HttpCommunication.httpGet(base + "/gone", null));
	}

	@Test
	public void getValuesWithSpaceAmpersandOrChineseAreEncoded() throws Exception {
		// The echoed pair count of 1 proves the ampersand inside the value was encoded instead of
		// splitting the query, and decoding gives back the space and the Chinese characters
		// unchanged.
		assertEquals("1 q=a b&c 中文", HttpCommunication.httpGet(base + "/echo",
				Collections.singletonMap("q", "a b&c 中文")));
	}
}
