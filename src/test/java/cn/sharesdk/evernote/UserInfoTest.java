package cn.sharesdk.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.sharesdk.framework.Platform;

import org.junit.Test;

import java.util.HashMap;

/**
 * Checks showUser. With no name it reads the signed-in user and stores a nickname, and with a name
 * it reads that user's public info. An unknown name or token gives an error.
 */
public class UserInfoTest extends Host {

	@SuppressWarnings("unchecked")
	@Test
	public void showUserGivesTheSignedInUser() throws Exception {
		Evernote platform = start("key", null);
		authorize(platform);
		platform.showUser(null);

		Object[] event = next();
		assertEquals("complete", event[0]);
		assertEquals(Platform.ACTION_USER_INFOR, event[1]);
		HashMap<String, Object> user = (HashMap<String, Object>) event[2];
		// Values keep their wire types, so id comes back as an Integer and not a String.
		assertEquals(1, user.get("id"));
		assertEquals("alice", user.get("username"));
		assertEquals("User alice", user.get("name"));
		assertEquals("alice@example.com", user.get("email"));
		assertEquals("s1", user.get("shardId"));
		// The username is also stored in the db as nickname.
		assertEquals("alice", platform.getDb().get("nickname"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void showUserByNameGivesPublicInfo() throws Exception {
		Evernote platform = start("key", null);
		platform.getDb().putToken("token");
		platform.showUser("someone");

		HashMap<String, Object> info = (HashMap<String, Object>) next()[2];
		assertEquals(2, info.get("userId"));
		assertEquals("someone", info.get("username"));
		assertEquals("s1", info.get("shardId"));
		assertEquals(1, info.get("privilege"));
		assertEquals(service.baseUrl() + "/shard/s1/notestore", info.get("noteStoreUrl"));
		// Public info has no email field, and the db's nickname stays unset.
		assertFalse(info.containsKey("email"));
		assertNull(platform.getDb().get("nickname"));
	}

	@Test
	public void unknownNameOrTokenIsError() throws Exception {
		Evernote platform = start("key", null);
		platform.getDb().putToken("not-issued");
		platform.showUser("nobody");
		// Both calls are queued, and their errors come back in call order.
		platform.showUser(null);

		Object[] event = next();
		assertEquals("error", event[0]);
		// An unknown name gives a field-1 exception naming the argument and its value.
		assertEquals("EDAM exception in field 1: {1=User.username, 2=nobody}",
				((Throwable) event[2]).getMessage());
		assertEquals("EDAM exception in field 1: {1=8, 2=authenticationToken}",
				((Throwable) next()[2]).getMessage());
	}
}
