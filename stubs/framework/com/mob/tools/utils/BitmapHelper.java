package com.mob.tools.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Stand-in for the hosting framework: downloads an image into the app's cache folder. */
public class BitmapHelper {
	/** Returns the downloaded file's path; the file keeps the URL's last name. */
	public static String downloadBitmap(Context context, String url) throws Throwable {
		File file = new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment());
		InputStream in = new URL(url).openStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		for (int n = in.read(buf); n != -1; n = in.read(buf)) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
		return file.getAbsolutePath();
	}
}
