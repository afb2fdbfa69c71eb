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

	public void onCreate() {
		WebView webView = new WebView(activity);
		webView.setWebViewClient(helper.getAuthorizeWebviewClient(this));
		activity.setContentView(webView);
		String url = helper.getAuthorizeUrl();
		if (url == null) {
			finish();
			helper.getAuthorizeListener().onError(new Throwable("No authorize URL"));
		} else {
			webView.loadUrl(url);
		}
	}
}
