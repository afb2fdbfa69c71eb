/*
 * Hands a note to the installed Evernote app instead of the service API and reports the app's
 * answer to the platform listener. Both setters must be called before the shell shows this screen,
 * because onCreate reads contents and the listener without null checks. onCreate builds the
 * CREATE_NEW_NOTE intent and starts it for a result. onActivityResult then closes this screen and
 * maps the result code to complete or cancel.
 */
package cn.sharesdk.evernote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.tools.FakeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** 调起印象笔记客户端的新建笔记页面 */
public class NoteEditDialog extends FakeActivity {
	private Platform platform;
	private PlatformActionListener listener;
	private String notebookGuid;
	private String title;
	private ArrayList<NoteContent<?>> contents;
	private String[] tags;

	public void setPlatformAndListener(Platform platform, PlatformActionListener listener) {
		this.platform = platform;
		this.listener = listener;
	}

	public void setNote(String notebookGuid, String title, ArrayList<NoteContent<?>> contents,
			String[] tags) {
		this.notebookGuid = notebookGuid;
		this.title = title;
		this.contents = contents;
		this.tags = tags;
	}

	/** Text items go in EXTRA_TEXT, one a line, and files in EXTRA_STREAM. */
	public void onCreate() {
		StringBuilder text = new StringBuilder();
		ArrayList<Uri> files = new ArrayList<Uri>();
		// Items that are neither a String nor a File are dropped. For example, "a", a file and "b"
		// give EXTRA_TEXT "a\nb" and one stream URI.
		for (NoteContent<?> nc : contents) {
			if (nc.value instanceof String) {
				text.append(text.length() > 0 ? "\n" : "").append(nc.value);
			} else if (nc.value instanceof File) {
				files.add(Uri.fromFile((File) nc.value));
			}
		}
		Intent intent = new Intent("com.evernote.action.CREATE_NEW_NOTE");
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		// The notebook guid is put into the intent even when it is null, while the tag list is
		// added only when tags are present.
		intent.putExtra("NOTEBOOK_GUID", notebookGuid);
		if (tags != null) {
			intent.putStringArrayListExtra("TAG_NAME_LIST", new ArrayList<String>(Arrays.asList(tags)));
		}
		try {
			startActivityForResult(intent, 1);
		} catch (Throwable t) {
			// If the start fails, for example because no activity handles the action, this screen
			// closes and an error is reported for ACTION_SHARE.
			finish();
			listener.onError(platform, Platform.ACTION_SHARE, t);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
		// Any code other than RESULT_OK, including RESULT_CANCELED, counts as a cancel. The
		// request code is not checked, and the completion map is empty.
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
		} else {
			listener.onCancel(platform, Platform.ACTION_SHARE);
		}
	}
}
