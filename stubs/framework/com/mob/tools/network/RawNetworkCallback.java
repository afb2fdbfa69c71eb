package com.mob.tools.network;

import java.io.InputStream;

/** Stand-in for the hosting framework: reads a response body. */
public interface RawNetworkCallback {
	void onResponse(InputStream is) throws Throwable;
}
