package cn.sharesdk.framework.authorize;

import android.webkit.WebViewClient;

/** Stand-in for the hosting framework: the authorize page's WebView client, which a platform extends. */
public abstract class AuthorizeWebviewClient extends WebViewClient {
	protected WebAuthorizeActivity activity;
	protected String redirectUri;
	protected AuthorizeListener listener;

	public AuthorizeWebviewClient(WebAuthorizeActivity activity) {
		this.activity = activity;
		redirectUri = activity.getHelper().getRedirectUri();
		listener = activity.getHelper().getAuthorizeListener();
	}
}
