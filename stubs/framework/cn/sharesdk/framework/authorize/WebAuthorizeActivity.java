package cn.sharesdk.framework.authorize;

import android.webkit.WebView;

import cn.sharesdk.framework.AuthorizeHelper;

import com.mob.tools.FakeActivity;

/** Stand-in for the hosting framework: the authorize page, a WebView on the helper's authorize URL. */
public class WebAuthorizeActivity extends FakeActivity {
	private AuthorizeHelper helper;

	public void setHelper(AuthorizeHelper helper) {
		this.helper = helper;
	}

	public AuthorizeHelper getHelper() {
		return helper;
	}

	/** The authorize URL is fetched off the UI thread, then loaded in the WebView. */
	public void onCreate() {
		final WebView webView = new WebView(activity);
		webView.setWebViewClient(helper.getAuthorizeWebviewClient(this));
		activity.setContentView(webView);
		new Thread() {
			public void run() {
				final String url = helper.getAuthorizeUrl();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url == null) {
							finish();
							helper.getAuthorizeListener().onError(new Throwable("No authorize URL"));
						} else {
							webView.loadUrl(url);
						}
					}
				});
			}
		}.start();
	}
}
