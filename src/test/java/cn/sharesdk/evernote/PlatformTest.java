/*
 * Checks how the plug-in picks its service host and that actions Evernote does not offer are
 * cancelled.
 */
package cn.sharesdk.evernote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;

public class PlatformTest extends Host {

	@Test
	public void hostTypesChooseTheService() throws Exception {
		assertEquals("https://sandbox.evernote.com/oauth", new EvernoteUrls("sandbox").getRequestTokenUrl());
		assertEquals("https://app.yinxiang.com/oauth", new EvernoteUrls("china").getAccessTokenUrl());
		assertEquals("https://www.evernote.com/OAuth.action?oauth_token=t",
				new EvernoteUrls("product").buildAuthorizeUrl("t"));
		assertEquals("http://127.0.0.1:9", new EvernoteUrls("http://127.0.0.1:9").getServiceUrl());

		// hostType is private to Evernote, so it is read by reflection after each construction.
		Field hostType = Evernote.class.getDeclaredField("hostType");
		hostType.setAccessible(true);
		// Pairs of a server host_type and the expected site. Both a blank value and " 0" with a
		// leading space give sandbox.
		String[][] cases = {{"", "sandbox"}, {" 0", "sandbox"}, {"1", "china"}, {"2", "product"}};
		for (String[] c : cases) {
			// start resets the server config, which is then set again before the Evernote being
			// checked is made.
			start("key", null);
			HashMap<String, Object> server = new HashMap<String, Object>();
			server.put("host_type", c[0]);
			ShareSDK.setNetworkDevInfo(Evernote.NAME, server);
			assertEquals(c[1], hostType.get(new Evernote()));
		}
	}

	@Test
	public void actionsNotOfferedAreCancelled() throws Exception {
		Evernote platform = start("key", null);
		// A stored token lets the actions run without an authorize page.
		platform.getDb().putToken("token");
		platform.followFriend("someone");
		platform.getTimeLine("someone", 10, 1);
		platform.listFriend(10, 1, "someone");
		platform.customerProtocol("http://127.0.0.1:9", "GET", (short) 100, null, null);

		for (int action : new int[] {Platform.ACTION_FOLLOWING_USER, Platform.ACTION_TIMELINE,
				Platform.ACTION_GETTING_FRIEND_LIST, 100}) {
			// The cancels arrive in call order, and the custom protocol's cancel carries its own
			// action number, 100.
			assertArrayEquals(new Object[] {"cancel", action, null}, next());
		}
	}
}
