/*
 * Reads a getUser or getPublicUserInfo reply into a map and picks the field-name table by the
 * constructor flag. The same id can therefore mean different keys: id 2 is "username" for a User
 * but "shardId" for a PublicUserInfo.
 */
package cn.sharesdk.evernote;

import java.util.HashMap;

/** 解析返回的User或PublicUserInfo对象 */
public class UserParser extends EdamParser<HashMap<String, Object>> {
	/** User's fields by EDAM id. */
	private static final String[] USER = {null, "id", "username", "email", "name", null,
			"timezone", "privilege", null, "created", "updated", "deleted", null, "active", "shardId"};
	/** PublicUserInfo's fields by EDAM id. */
	private static final String[] PUBLIC_USER_INFO = {null, "userId", "shardId", "privilege",
			"username", "noteStoreUrl", "webApiUrlPrefix"};
	private boolean user;

	/** user: the reply of getUser; otherwise that of getPublicUserInfo. */
	public UserParser(BinaryProtocolReader reader, boolean user) {
		super(reader);
		this.user = user;
	}

	protected HashMap<String, Object> readResult() throws Throwable {
		return readStruct(user ? USER : PUBLIC_USER_INFO);
	}
}
