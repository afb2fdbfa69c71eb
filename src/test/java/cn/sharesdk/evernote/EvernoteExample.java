/*
 * Runs the plug-in end to end and prints each step. It authorizes, shares a note with a generated
 * image, a notebook and tags, then fetches the signed-in user. Each call waits on next for the
 * listener's event, so the steps run in order.
 */
package cn.sharesdk.evernote;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.sharesdk.framework.Platform.ShareParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The plug-in's start: the host's part around it, against the Evernote service's stand-in.
 * Run it with: mvn -B test -Dtest=EvernoteExample
 */
public class EvernoteExample extends Host {

	@Test
	public void run() throws Exception {
		// Sends Robolectric's Android log to standard output so that the plug-in's log lines
		// appear among the prints.
		ShadowLog.stream = System.out;
		Evernote platform = start("key", null);
		System.out.println("authorize: " + Arrays.toString(authorize(platform)));
		System.out.println("token: " + platform.getDb().getToken());

		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.png");
		// A 16 by 16 solid blue PNG, written to the cache dir, is the image that gets shared.
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(image);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShareParams params = new ShareParams();
		params.set("title", "Hello from the example");
		params.setText("A note with an image and two tags.");
		params.set("imagePath", image.getPath());
		params.set("notebook", "Examples");
		params.set("tags", new String[] {"example", "plug-in"});
		platform.share(params);
		Object[] share = next();
		System.out.println("share: " + Arrays.toString(share));
		System.out.println("note guid: " + ((HashMap<?, ?>) share[2]).get("guid"));

		platform.showUser(null);
		System.out.println("user: " + Arrays.toString(next()));
		// showUser(null) also stores the user's name in the db under nickname.
		System.out.println("user name: " + platform.getDb().get("nickname"));
	}
}
