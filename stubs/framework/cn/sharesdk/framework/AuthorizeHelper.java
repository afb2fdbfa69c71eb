package cn.sharesdk.framework;

import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.AuthorizeWebviewClient;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;

import com.mob.MobSDK;

/** Stand-in for the hosting framework: a platform's web authorization, shown in WebAuthorizeActivity. */
public abstract class AuthorizeHelper {
	protected Platform platform;
	private AuthorizeListener listener;

	public AuthorizeHelper(Platform platform) {
		this.platform = platform;
	}

	public Platform getPlatform() {
		return platform;
	}

	public int getPlatformId() {
		return platform.getPlatformId();
	}

	public AuthorizeListener getAuthorizeListener() {
		return listener;
	}

	public abstract String getAuthorizeUrl();

	public abstract String getRedirectUri();

	public abstract AuthorizeWebviewClient getAuthorizeWebviewClient(WebAuthorizeActivity activity);

	protected void startAuthorize(AuthorizeListener listener) {
		this.listener = listener;
		WebAuthorizeActivity page = new WebAuthorizeActivity();
		page.setHelper(this);
		page.show(MobSDK.getContext(), null);
	}
}
