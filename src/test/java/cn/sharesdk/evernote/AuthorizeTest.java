/*
 * Checks sign-in through the OAuth web page. Server-side config wins over the app's developer
 * info, a callback without a verifier is a cancel, and a refused consumer key is an error.
 */
package cn.sharesdk.evernote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;

import java.util.HashMap;

public class AuthorizeTest extends Host {

	@Test
	public void authorizeThroughServerConfigStoresTheToken() throws Exception {
		HashMap<String, Object> server = new HashMap<String, Object>();
		server.put("host_type", service.baseUrl());
		server.put("consumer_key", "key");
		server.put("consumer_secret", "secret");
		// The app's own key is wrong, so a success proves that the server's consumer_key was used.
		// The platform is created after setNetworkDevInfo because its constructor reads that info.
		start("wrong-key", null);
		ShareSDK.setNetworkDevInfo(Evernote.NAME, server);
		Evernote platform = new Evernote();
		platform.setPlatformActionListener(this);

		Object[] event = authorize(platform);

		assertArrayEquals(new Object[] {"complete", Platform.ACTION_AUTHORIZING},
				new Object[] {event[0], event[1]});
		assertTrue(platform.isAuthValid());
		// Besides the token, the db keeps the user id and the shard URLs that the reply gave.
		assertTrue(platform.getDb().getToken().startsWith("S=s1:U=1:"));
		assertEquals("1", platform.getDb().get("userID"));
		assertEquals(service.baseUrl() + "/shard/s1/notestore", platform.getDb().get("notestoreUrl"));
		assertEquals(service.baseUrl() + "/shard/s1/", platform.getDb().get("webApiUrlPrefix"));
	}

	@Test
	public void callbackWithoutVerifierIsCancel() throws Exception {
		start("key", null).authorize();
		WebView web = authorizePage();
		// The callback URL is fed straight to the page's client, without going through approve.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"en-oauth://callback?oauth_token=abc");

		assertArrayEquals(new Object[] {"cancel", Platform.ACTION_AUTHORIZING, null}, next());
	}

	@Test
	public void refusedConsumerKeyIsError() throws Exception {
		start("wrong-key", null).authorize();
		// The token request fails before any page loads, and authorizePage returns as soon as the
		// listener hears the error.
		authorizePage();

		Object[] event = next();
		assertEquals("error", event[0]);
		assertEquals(Platform.ACTION_AUTHORIZING, event[1]);
	}
}
