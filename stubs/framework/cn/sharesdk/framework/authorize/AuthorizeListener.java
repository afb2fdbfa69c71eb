package cn.sharesdk.framework.authorize;

import android.os.Bundle;

/** Stand-in for the hosting framework: how a platform hears the end of its web authorization. */
public interface AuthorizeListener {
	void onComplete(Bundle values);

	void onError(Throwable t);

	void onCancel();
}
