package cn.sharesdk.framework.utils;

import com.mob.tools.network.KVPair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Stand-in for the hosting framework: OAuth 1.0a request signing with HMAC-SHA1 (RFC 5849). */
public class OAuthHelper {
	private final OAuthInfo info = new OAuthInfo();

	public static class OAuthInfo {
		public String consumerKey;
		public String consumerSecret;
		public String callback;
		public String token;
		public String tokenSecret;
	}

	public void setAppInfo(String consumerKey, String consumerSecret, String callback) {
		info.consumerKey = consumerKey;
		info.consumerSecret = consumerSecret;
		info.callback = callback;
	}

	public void setToken(String token, String tokenSecret) {
		info.token = token;
		info.tokenSecret = tokenSecret;
	}

	public OAuthInfo getOAuthInfo() {
		return info;
	}

	/** The oauth_* parameters of a POST to url, signed over them and the request's own params. */
	public ArrayList<KVPair<String>> getOAuthParams(String url, ArrayList<KVPair<String>> params)
			throws Throwable {
		ArrayList<KVPair<String>> oauth = new ArrayList<KVPair<String>>();
		oauth.add(new KVPair<String>("oauth_consumer_key", info.consumerKey));
		oauth.add(new KVPair<String>("oauth_nonce", UUID.randomUUID().toString()));
		oauth.add(new KVPair<String>("oauth_signature_method", "HMAC-SHA1"));
		oauth.add(new KVPair<String>("oauth_timestamp",
				String.valueOf(System.currentTimeMillis() / 1000)));
		oauth.add(new KVPair<String>("oauth_version", "1.0"));
		if (info.token != null) {
			oauth.add(new KVPair<String>("oauth_token", info.token));
		}
		oauth.add(new KVPair<String>("oauth_signature", sign(url, oauth, params,
				info.consumerSecret, info.tokenSecret)));
		return oauth;
	}

	/** One Authorization header carrying the oauth parameters. */
	public ArrayList<KVPair<String>> getAuthHeaders(ArrayList<KVPair<String>> oauthParams)
			throws Throwable {
		StringBuilder header = new StringBuilder("OAuth ");
		for (KVPair<String> p : oauthParams) {
			header.append(header.length() > 6 ? ", " : "").append(encode(p.name)).append("=\"")
					.append(encode(p.value)).append('"');
		}
		ArrayList<KVPair<String>> headers = new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("Authorization", header.toString()));
		return headers;
	}

	/** The HMAC-SHA1 signature of a POST over all its parameters but oauth_signature. */
	public static String sign(String url, ArrayList<KVPair<String>> oauth,
			ArrayList<KVPair<String>> params, String consumerSecret, String tokenSecret)
			throws Throwable {
		ArrayList<String> pairs = new ArrayList<String>();
		ArrayList<KVPair<String>> all = new ArrayList<KVPair<String>>(oauth);
		all.addAll(params);
		for (KVPair<String> p : all) {
			if (!"oauth_signature".equals(p.name)) {
				pairs.add(encode(p.name) + "=" + encode(p.value));
			}
		}
		Collections.sort(pairs);
		String base = "POST&" + encode(url) + "&" + encode(String.join("&", pairs));
		String key = encode(consumerSecret) + "&" + encode(tokenSecret);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA1"));
		return android.util.Base64.encodeToString(mac.doFinal(base.getBytes("utf-8")),
				android.util.Base64.NO_WRAP);
	}

	public static String encode(String s) throws Throwable {
		return s == null ? "" : URLEncoder.encode(s, "utf-8").replace("+", "%20")
				.replace("*", "%2A").replace("%7E", "~");
	}
}
