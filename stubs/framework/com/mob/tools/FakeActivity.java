package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the hosting framework: a screen that runs inside the shell activity MobUIShell,
 * which hands it its lifecycle and results.
 */
public class FakeActivity {
	static final HashMap<String, FakeActivity> SHOWN = new HashMap<String, FakeActivity>();
	protected Activity activity;

	void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onCreate() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Starts the shell activity, which then runs this screen. */
	public void show(Context context, Intent i) {
		String key = String.valueOf(System.nanoTime());
		SHOWN.put(key, this);
		Intent intent = i == null ? new Intent() : i;
		intent.setClass(context, MobUIShell.class);
		intent.putExtra(MobUIShell.KEY, key);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void finish() {
		activity.finish();
	}
}
