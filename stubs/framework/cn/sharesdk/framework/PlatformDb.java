package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mob.MobSDK;

/** Stand-in for the hosting framework: a platform's authorization data, kept in SharedPreferences. */
public class PlatformDb {
	private final String name;

	public PlatformDb(String platformName) {
		name = "cn_sharesdk_db_" + platformName;
	}

	private SharedPreferences prefs() {
		return MobSDK.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public String get(String key) {
		return prefs().getString(key, null);
	}

	public void putToken(String token) {
		put("token", token);
	}

	public String getToken() {
		return get("token");
	}

	public void putTokenSecret(String secret) {
		put("secret", secret);
	}

	public void putUserId(String userId) {
		put("userID", userId);
	}

	/** Keeps when the token expires: now plus expiresIn milliseconds. */
	public void putExpiresIn(long expiresIn) {
		prefs().edit().putLong("expiresTime", System.currentTimeMillis() + expiresIn).apply();
	}

	/** A token that is there and not expired; a token stored without an expiry does not expire. */
	public boolean isValid() {
		long expiresTime = prefs().getLong("expiresTime", 0);
		return !TextUtils.isEmpty(getToken())
				&& (expiresTime == 0 || expiresTime > System.currentTimeMillis());
	}
}
