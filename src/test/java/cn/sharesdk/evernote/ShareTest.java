package cn.sharesdk.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Checks sharing through the service API: notes made in named notebooks, images downloaded from a
 * URL, files and extra resources attached, and service errors passed on to the listener.
 */
public class ShareTest extends Host {

	static File file(String name, String content) throws Exception {
		// The file is written into the app's files dir so that the plug-in can read it by path.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("utf-8"));
		out.close();
		return file;
	}

	static String md5(String content) throws Throwable {
		byte[] hash = NoteContent.computeMd5(new ByteArrayInputStream(content.getBytes("utf-8")));
		// buildMediaTag puts the hash in the first quoted value, so splitting on quotes and taking
		// index 1 yields it. The type "x" only fills the tag.
		return NoteContent.buildMediaTag(hash, "x").split("\"")[1];
	}

	/** The created note's resource with its media tag's hash, mime and file name. */
	static void assertResource(Note note, Resource r, String content, String mime, String name)
			throws Throwable {
		String hash = md5(content);
		assertTrue(note.getContent().contains("<en-media hash=\"" + hash + "\" type=\"" + mime + "\"/>"));
		assertEquals(content, new String(r.getData().getBody(), "utf-8"));
		assertEquals(hash, md5(new String(r.getData().getBody(), "utf-8")));
		assertEquals(mime, r.getMime());
		assertEquals(name, r.getAttributes().getFileName());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void shareAuthorizesFirstThenCreatesNotesInANamedNotebook() throws Throwable {
		// A local server on a free port serves the five bytes "image" as photo.png.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/photo.png", ex -> {
			ex.sendResponseHeaders(200, 5);
			ex.getResponseBody().write("image".getBytes("utf-8"));
			ex.close();
		});
		images.start();
		Evernote platform = start("key", null);
		ShareParams params = new ShareParams();
		params.set("title", "Trip");
		params.setText("Hello");
		params.set("imageUrl", "http://127.0.0.1:" + images.getAddress().getPort() + "/photo.png");
		params.set("notebook", "Travel");
		params.set("stack", "2026");
		params.set("tags", new String[] {"a", "b"});
		// The share is made before any authorization, so the plug-in first opens the authorize
		// page and runs the share once approve completes it.
		platform.share(params);
		approve(authorizePage());

		Object[] event = next();
		// The server is stopped only after the event, because the download happens during the
		// share.
		images.stop(0);
		assertEquals("complete", event[0]);
		assertEquals(Platform.ACTION_SHARE, event[1]);
		HashMap<String, Object> res = (HashMap<String, Object>) event[2];
		assertSame(params, res.get("ShareParams"));
		Note note = service.notes.get(0);
		assertEquals(note.getGuid(), res.get("guid"));
		assertEquals("Trip", note.getTitle());
		assertEquals(Arrays.asList("a", "b"), note.getTagNames());
		assertEquals("Travel", service.notebooks.get(0).getName());
		assertEquals("2026", service.notebooks.get(0).getStack());
		assertEquals(service.notebooks.get(0).getGuid(), note.getNotebookGuid());
		// The text paragraph comes before the media tag.
		assertTrue(note.getContent().contains("<en-note><p>Hello</p><p><en-media"));
		assertResource(note, note.getResources().get(0), "image", "image/png", "photo.png");
		// The first ShareSDK log line is the share record that the wrapped listener writes on
		// completion.
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg
				.startsWith("share record: id=" + note.getGuid() + ", text=Hello"));

		// Now authorized: a file of share type 6 wins over the image, and the named notebook is found.
		NoteContent<String> more = new NoteContent<String>();
		more.value = "More";
		NoteContent<File> attached = new NoteContent<File>();
		attached.value = file("data.txt", "attached");
		params = new ShareParams();
		params.set("notebook", "Travel");
		// Share type 6 takes filePath, so the "skip" image file is not attached and only two
		// resources are made.
		params.set("shareType", 6);
		params.set("filePath", file("notes.txt", "file").getPath());
		params.set("imagePath", file("skip.png", "skip").getPath());
		// Of these NoteContent items, the String becomes a paragraph after the text and the File
		// becomes a resource.
		params.set("resource", new NoteContent[] {more, attached});
		platform.share(params);

		assertEquals("complete", next()[0]);
		// The second share found "Travel" instead of making another notebook.
		assertEquals(1, service.notebooks.size());
		note = service.notes.get(1);
		assertEquals(service.notebooks.get(0).getGuid(), note.getNotebookGuid());
		assertEquals(2, note.getResources().size());
		assertResource(note, note.getResources().get(0), "file", "text/plain", "notes.txt");
		assertResource(note, note.getResources().get(1), "attached", "text/plain", "data.txt");
		assertTrue(note.getContent().contains("</p><p>More</p><p><en-media"));

		// An image that cannot be downloaded is left out.
		params = new ShareParams();
		params.setText("No image");
		params.set("imageUrl", service.baseUrl() + "/missing.png");
		platform.share(params);

		assertEquals("complete", next()[0]);
		// The failed download leaves the note with no resource list at all, so getResources is
		// null and not an empty list.
		assertEquals(null, service.notes.get(2).getResources());
	}

	@Test
	public void serviceErrorReachesTheListener() throws Exception {
		Evernote platform = start("key", null);
		// A token the service never issued, with the note store URL set by hand so that no
		// authorize step runs.
		platform.getDb().putToken("not-issued");
		platform.getDb().put("notestoreUrl", service.baseUrl() + "/shard/s1/notestore");
		ShareParams params = new ShareParams();
		params.setText("Hello");
		platform.share(params);

		Object[] event = next();
		assertEquals("error", event[0]);
		assertEquals(Platform.ACTION_SHARE, event[1]);
		// The message is the one EdamParser.parse builds from the exception struct, with values
		// keyed by field id.
		assertEquals("EDAM exception in field 1: {1=8, 2=authenticationToken}",
				((Throwable) event[2]).getMessage());
	}
}
