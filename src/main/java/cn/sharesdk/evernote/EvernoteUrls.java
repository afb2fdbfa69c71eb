/*
 * Maps a host type to an Evernote service base URL and builds the OAuth endpoints from it. The
 * request-token URL and the access-token URL are the same /oauth path.
 */
package cn.sharesdk.evernote;

import android.text.TextUtils;

/** 根据站点类型构建印象笔记各接口的url */
public class EvernoteUrls {
	private String serviceUrl;

	/**
	 * "sandbox" (or none), "china" and "product" choose those services; any other value is taken
	 * as the service's own base URL.
	 */
	public EvernoteUrls(String site) {
		if (TextUtils.isEmpty(site) || "sandbox".equals(site)) {
			serviceUrl = "https://sandbox.evernote.com";
		} else if ("china".equals(site)) {
			serviceUrl = "https://app.yinxiang.com";
		} else if ("product".equals(site)) {
			serviceUrl = "https://www.evernote.com";
		} else {
			serviceUrl = site;
		}
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getRequestTokenUrl() {
		return serviceUrl + "/oauth";
	}

	public String getAccessTokenUrl() {
		return serviceUrl + "/oauth";
	}

	public String buildAuthorizeUrl(String token) {
		return serviceUrl + "/OAuth.action?oauth_token=" + token;
	}
}
