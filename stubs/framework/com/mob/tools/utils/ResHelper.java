package com.mob.tools.utils;

import android.net.Uri;
import android.os.Bundle;

/** Stand-in for the hosting framework's helpers: URL query parsing and number parsing. */
public class ResHelper {
	/** The query parameters of url, decoded. */
	public static Bundle urlToBundle(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			values.putString(name, uri.getQueryParameter(name));
		}
		return values;
	}

	public static int parseInt(String s) throws Throwable {
		return Integer.parseInt(s);
	}

	public static long parseLong(String s) throws Throwable {
		return Long.parseLong(s);
	}
}
