/*
 * Calls CoreService.requestProxyRegister directly and checks both the int it returns and what
 * Prefs holds afterwards. It returns 0 when an account is already saved, -1 when the gateway
 * refuses, and -4 when the reply is not JSON. setUp starts the Host server and creates a new
 * service before each test.
 */
package com.zalteza.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalteza.android.Host;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.service.CoreService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** requestProxyRegister's result codes: the account it keeps, the gateway's refusal, a reply that is no JSON. */
@RunWith(RobolectricTestRunner.class)
public class ProxyRegisterTest {
	private Application app;
	private CoreService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Host.startServer();
		// Only create() is run; requestProxyRegister is then called as a plain method on the
		// service object.
		service = Robolectric.buildService(CoreService.class).create().get();
	}

	@Test
	public void savedAccountIsKeptAndCountsAsRegistered() throws Exception {
		String uid = Host.newAccount("13600000301", "kept301");
		// The gateway reports a number that differs from the account's number; even so, the id and
		// password from Host.newAccount are what Prefs holds afterwards.
		System.setProperty("operator.msisdn.460001360000301", "13600000311");
		Host.setDevice("860400000000301", "460001360000301");
		assertEquals(0, service.requestProxyRegister());
		assertEquals(uid, Prefs.getString(app, "PREFS_ID_OF_KC"));
		assertEquals("kept301", Prefs.getString(app, "PREFS_PASSWORD_OF_KC"));
	}

	@Test
	public void gatewayRefusalIsReturnedAndNothingSaved() {
		Host.setDevice("", "460001360000302"); // no device id: the gateway answers result -1
		assertEquals(-1, service.requestProxyRegister());
		assertTrue(!Prefs.hasAccount(app));
	}

	@Test
	public void replyThatIsNoJsonGivesMinus4() {
		Host.setDevice("860400000000303", "460001360000303");
		// the WAP gateway answers with its own page (served here from the JDK's response cache)
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				return !uri.getPath().endsWith("syl.jsp") ? null : new CacheResponse() {
					@Override
					public Map<String, List<String>> getHeaders() {
						return Map.of("Content-Type", List.of("text/html"));
					}

					@Override
					public InputStream getBody() {
						return new ByteArrayInputStream("<html>欢迎使用移动梦网</html>".getBytes(StandardCharsets.UTF_8));
					}
				};
			}

			@Override
			public CacheRequest put(URI uri, URLConnection conn) {
				// Returning null keeps nothing in the cache.
				return null;
			}
		});
		// The default is reset in finally because it is global to the JVM; if it were left in
		// place, later tests would also receive the canned page.
		try {
			assertEquals(-4, service.requestProxyRegister());
		} finally {
			ResponseCache.setDefault(null);
		}
		assertTrue(!Prefs.hasAccount(app));
	}
}
