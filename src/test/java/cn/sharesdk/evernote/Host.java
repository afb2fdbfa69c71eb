/*
 * Test base for the plug-in. startService gives each test a fresh service, and start gives it a
 * platform wired to this listener. A test drives an action, works the screens the framework opens
 * through openStarted, authorizePage and approve, and then waits on next for what the listener
 * heard. All three listener methods feed one blocking queue, so callbacks from other threads reach
 * the test thread in order.
 */
package cn.sharesdk.evernote;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.MobSDK;
import com.mob.tools.MobUIShell;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.evernote.EvernoteService;

/**
 * Plays the app, Android and the browser around the plug-in under Robolectric, against the
 * Evernote service's stand-in; the app's listener queues what it hears as {kind, action, value}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host implements PlatformActionListener {
	public EvernoteService service;
	/**
	 * A blocking queue lets next wait for events posted from threads other than the test's.
	 */
	public final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

	@Before
	public void startService() throws Exception {
		// The key and secret given here match what start passes as developer info, and tests that
		// pass another key expect a refusal.
		service = new EvernoteService("key", "secret", "alice", "someone");
		MobSDK.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Hands in the developer info and creates the platform. */
	public Evernote start(String consumerKey, String shareByAppClient) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("ConsumerKey", consumerKey);
		info.put("ConsumerSecret", "secret");
		// Points the plug-in at the local service instead of a public host.
		info.put("HostType", service.baseUrl());
		info.put("ShareByAppClient", shareByAppClient);
		ShareSDK.setPlatformDevInfo(Evernote.NAME, info);
		// Clears any server config left by an earlier test, because ShareSDK keeps it per platform
		// name. The platform is created only after both kinds of info are set, since its
		// constructor reads them.
		ShareSDK.setNetworkDevInfo(Evernote.NAME, null);
		Evernote platform = new Evernote();
		platform.setPlatformActionListener(this);
		return platform;
	}

	/** Launches the shell activity that the framework last started, as Android would. */
	public static Activity openStarted() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup() runs create, start and resume, so the shell has built its views by the time this
		// returns.
		return Robolectric.buildActivity(MobUIShell.class, intent).setup().get();
	}

	/** Opens the authorize page and returns its WebView once it has loaded or failed. */
	public WebView authorizePage() throws Exception {
		WebView web = (WebView) ((ViewGroup) openStarted().findViewById(android.R.id.content))
				.getChildAt(0);
		// Waits at most 400 × 50 ms, 20 s in all, idling the main looper each round. It stops when
		// the page has loaded a URL or the listener has already heard something, such as an error,
		// so a failure before loading does not hang the test.
		for (int i = 0; i < 400 && shadowOf(web).getLastLoadedUrl() == null && events.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return web;
	}

	/** The browser's part: fetches the page's URL and hands where it redirects to the client. */
	public static void approve(WebView web) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl())
				.openConnection();
		// Redirects are not followed, so that the Location header, the callback URL, can be handed
		// to the page's client as a browser would.
		c.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
	}

	/** Authorizes and returns what the listener heard. */
	public Object[] authorize(Platform platform) throws Exception {
		platform.authorize();
		approve(authorizePage());
		return next();
	}

	public Object[] next() throws Exception {
		// A timeout fails the test with the message below instead of returning null.
		Object[] event = events.poll(20, TimeUnit.SECONDS);
		assertNotNull("the listener heard nothing", event);
		return event;
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		events.add(new Object[] {"complete", action, res});
	}

	public void onError(Platform platform, int action, Throwable t) {
		events.add(new Object[] {"error", action, t});
	}

	public void onCancel(Platform platform, int action) {
		events.add(new Object[] {"cancel", action, null});
	}
}
