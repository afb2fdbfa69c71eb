/*
 * Watches the authorization web view for the OAuth callback URL and takes the verifier from its
 * query. It then exchanges that verifier on a background thread through EvernoteClient and reports
 * the resulting tokens and account fields to the listener as a Bundle. A callback without a
 * verifier is reported as a cancel.
 */
package cn.sharesdk.evernote;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.AuthorizeWebviewClient;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/** 印象笔记页面内容的抓取的实现类 */
public class EvernoteWebviewClient extends AuthorizeWebviewClient {
	private Platform platform;

	public EvernoteWebviewClient(WebAuthorizeActivity activity) {
		super(activity);
		platform = activity.getHelper().getPlatform();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// Matching on the prefix lets the callback carry any query string, such as oauth_verifier,
		// which onComplete parses.
		if (url.startsWith(redirectUri)) {
			webview.stopLoading();
			// 关闭webview
			activity.finish();
			onComplete(url);
			return true;
		}

		return super.shouldOverrideUrlLoading(webview, url);
	}

	/**
	 * 重写回调方法
	 * @param url 回跳的URL
	 */
	protected void onComplete(String url) {
		Bundle values = ResHelper.urlToBundle(url);
		final String verifier = values.getString("oauth_verifier");
		// A missing verifier means the user did not approve access, so it is reported as a cancel
		// rather than an error.
		if (TextUtils.isEmpty(verifier)) {
			if (listener != null) {
				listener.onCancel();
			}
			return;
		}

		// The access-token request runs off the UI thread.
		new Thread() {
			public void run() {
				try {
					EvernoteClient client = EvernoteClient.getInstance(platform);
					// If this returns null, the following get call throws, and the outer catch
					// reports it through onError.
					HashMap<String, String> tokenMap = client.getTokenCredentials(verifier);
					if (listener != null) {
						Bundle tokens = new Bundle();
						tokens.putString("token", tokenMap.get("oauth_token"));
						tokens.putString("secret", tokenMap.get("oauth_token_secret"));

						// Stays -1 when edam_userId is missing or unparseable; expires below
						// follows the same rule.
						int userId = -1;
						try {
							userId = ResHelper.parseInt(tokenMap.get("edam_userId"));
						} catch (Throwable t) {}
						tokens.putInt("userId", userId);

						tokens.putString("noteStoreUrl", tokenMap.get("edam_noteStoreUrl"));
						tokens.putString("webApiUrlPrefix", tokenMap.get("edam_webApiUrlPrefix"));
						tokens.putString("shard", tokenMap.get("edam_shard"));

						long expires = -1;
						try {
							expires = ResHelper.parseLong(tokenMap.get("edam_expires"));
						} catch (Throwable t) {}
						tokens.putLong("expires", expires);
						listener.onComplete(tokens);
					}
				} catch (Throwable t) {
					if (listener != null) {
						listener.onError(t);
					}
				}
			}
		}.start();
	}

}
