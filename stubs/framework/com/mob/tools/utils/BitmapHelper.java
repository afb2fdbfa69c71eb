package com.mob.tools.utils;

import android.content.Context;
import android.net.Uri;

import cn.sharesdk.framework.utils.SdkLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Stand-in for the hosting framework: downloads an image into the app's cache folder. */
public class BitmapHelper {
	/**
	 * Returns the file's path, named after the URL's last segment; a failed download leaves no
	 * file there.
	 */
	public static String downloadBitmap(Context context, String url) {
		File file = new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment());
		try (InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		} catch (Throwable t) {
			SdkLogger.getInstance().d(t);
			file.delete();
		}
		return file.getAbsolutePath();
	}
}
