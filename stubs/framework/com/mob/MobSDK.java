package com.mob;

import android.content.Context;

/** Stand-in for the hosting framework's entry point: keeps the app's context. */
public class MobSDK {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
