package cn.sharesdk.evernote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Checks the share route through the Evernote app, which is turned on by passing "true" as
 * ShareByAppClient. Before each test, an activity is registered for the CREATE_NEW_NOTE intent
 * with Robolectric's package manager so that the intent resolves. Each test then opens the shell
 * activity the plug-in started and plays the app's answer with receiveResult. The last test takes
 * the app away to show that sharing falls back to the service API.
 */
public class AppShareTest extends Host {
	private static final Intent CREATE = new Intent("com.evernote.action.CREATE_NEW_NOTE");
	private final ShareParams params = new ShareParams();
	private ShadowPackageManager packages;

	/** The Evernote app's new-note screen is installed. */
	@Before
	public void installApp() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.evernote";
		app.activityInfo.name = "com.evernote.NewNote";
		packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addResolveInfoForIntent(CREATE, app);
		params.setText("Hello");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void shareHandsTheNoteToTheApp() throws Throwable {
		Evernote platform = start("key", "true");
		authorize(platform);
		File image = ShareTest.file("photo.png", "image");
		params.set("title", "Trip");
		params.set("imagePath", image.getPath());
		params.set("notebook", "Travel");
		params.set("tags", new String[] {"a", "b"});
		platform.share(params);
		Activity screen = openStarted();

		// The shell starts the app for a result, so the intent is read from the screen's own
		// shadow and not from the application's.
		Intent sent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CREATE.getAction(), sent.getAction());
		assertEquals("Trip", sent.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Hello", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Arrays.asList(Uri.fromFile(image)),
				sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// The guid of the "Travel" notebook is the one the service holds, so the notebook was
		// found or made through the API before the app was called.
		assertEquals(service.notebooks.get(0).getGuid(), sent.getStringExtra("NOTEBOOK_GUID"));
		assertEquals(Arrays.asList("a", "b"), sent.getStringArrayListExtra("TAG_NAME_LIST"));
		shadowOf(screen).receiveResult(sent, Activity.RESULT_OK, null);

		Object[] event = next();
		assertEquals("complete", event[0]);
		assertEquals(params, ((HashMap<String, Object>) event[2]).get("ShareParams"));
		// No note reached the service, because the app alone creates it on this route.
		assertTrue(service.notes.isEmpty());
	}

	@Test
	public void cancelInTheAppIsCancel() throws Exception {
		// No authorize call comes before this share.
		start("key", "true").share(params);
		Activity screen = openStarted();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);

		assertArrayEquals(new Object[] {"cancel", Platform.ACTION_SHARE, null}, next());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void appGoneFallsBackToTheApi() throws Exception {
		Evernote platform = start("key", "true");
		authorize(platform);
		platform.share(params);
		// The app is removed after share but before the shell opens. checkActivities(true) makes
		// Robolectric throw for an intent that does not resolve, so the start inside the shell
		// fails.
		packages.removeResolveInfosForIntent(CREATE, "com.evernote");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		openStarted();

		Object[] event = next();
		assertEquals("complete", event[0]);
		// The fallback's result carries the guid of the note created on the service.
		assertEquals(service.notes.get(0).getGuid(), ((HashMap<String, Object>) event[2]).get("guid"));
	}
}
