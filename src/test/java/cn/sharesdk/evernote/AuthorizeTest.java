package cn.sharesdk.evernote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {
	private final Host host = new Host();

	public AuthorizeTest() throws Exception {
	}

	@After
	public void stop() {
		host.service.stop();
	}

	@Test
	public void authorizeThroughServerConfigStoresTheToken() throws Exception {
		host.start("wrong-key", null);
		HashMap<String, Object> server = new HashMap<String, Object>();
		server.put("host_type", host.service.baseUrl());
		server.put("consumer_key", "key");
		server.put("consumer_secret", "secret");
		ShareSDK.setNetworkDevInfo(Evernote.NAME, server);
		Evernote platform = new Evernote();
		platform.setPlatformActionListener(host);

		Object[] event = host.authorize(platform);

		assertArrayEquals(new Object[] {"complete", Platform.ACTION_AUTHORIZING}, new Object[] {event[0], event[1]});
		assertTrue(platform.isAuthValid());
		assertTrue(platform.getDb().getToken().startsWith("S=s1:U=1:"));
		assertEquals("1", platform.getDb().get("userID"));
		assertEquals(host.service.baseUrl() + "/shard/s1/notestore", platform.getDb().get("notestoreUrl"));
		assertEquals(host.service.baseUrl() + "/shard/s1/", platform.getDb().get("webApiUrlPrefix"));
	}

	@Test
	public void callbackWithoutVerifierIsCancel() throws Exception {
		Evernote platform = host.start("key", null);
		platform.authorize();
		android.webkit.WebView web = Host.authorizePage();
		org.robolectric.Shadows.shadowOf(web).getWebViewClient()
				.shouldOverrideUrlLoading(web, "en-oauth://callback?oauth_token=abc");

		assertArrayEquals(new Object[] {"cancel", Platform.ACTION_AUTHORIZING, null}, host.next());
	}

	@Test
	public void refusedConsumerKeyIsError() throws Exception {
		Evernote platform = host.start("wrong-key", null);
		platform.authorize();
		Host.authorizePage();

		Object[] event = host.next();
		assertEquals("error", event[0]);
		assertEquals(Platform.ACTION_AUTHORIZING, event[1]);
	}
}
