package cn.sharesdk.framework.utils;

import android.util.Log;

/** Stand-in for the hosting framework's logger: writes to the Android log. */
public class SdkLogger {
	private static final SdkLogger INSTANCE = new SdkLogger();

	public static SdkLogger getInstance() {
		return INSTANCE;
	}

	public void d(Object msg) {
		Log.d("ShareSDK", String.valueOf(msg), msg instanceof Throwable ? (Throwable) msg : null);
	}
}
