/*
 * This stub forwards only onCreate and onActivityResult to the page, unlike the framework's shell,
 * which also forwards the rest of the lifecycle.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the hosting framework: the activity that hosts a FakeActivity. */
public class MobUIShell extends Activity {
	static final String KEY = "launch_key";
	private FakeActivity page;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = FakeActivity.SHOWN.remove(getIntent().getStringExtra(KEY));
		page.setActivity(this);
		page.onCreate();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		page.onActivityResult(requestCode, resultCode, data);
	}
}
