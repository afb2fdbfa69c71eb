package cn.sharesdk.framework.network;

import com.mob.tools.network.HTTPPart;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.RawNetworkCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/** Stand-in for the hosting framework's HTTP client, over HttpURLConnection. */
public class NetworkHelper {
	private static final NetworkHelper INSTANCE = new NetworkHelper();

	public static NetworkHelper getInstance() {
		return INSTANCE;
	}

	/** A form POST of params; returns the response body. A file part is not supported here. */
	public String httpPost(String url, ArrayList<KVPair<String>> params, KVPair<String> file,
			ArrayList<KVPair<String>> headers, String resName, int platformId) throws Throwable {
		StringBuilder form = new StringBuilder();
		for (KVPair<String> p : params) {
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.name, "utf-8"))
					.append('=').append(URLEncoder.encode(p.value, "utf-8"));
		}
		headers.add(new KVPair<String>("Content-Type", "application/x-www-form-urlencoded"));
		HttpURLConnection conn = post(url, headers,
				new java.io.ByteArrayInputStream(form.toString().getBytes("utf-8")));
		InputStream is = conn.getInputStream();
		String body = new String(is.readAllBytes(), "utf-8");
		is.close();
		return body;
	}

	/** Streams the part as the request body and hands the response body to the callback. */
	public void rawPost(String url, ArrayList<KVPair<String>> headers, HTTPPart data,
			RawNetworkCallback callback, String resName, int platformId) throws Throwable {
		InputStream is = post(url, headers, data.toInputStream()).getInputStream();
		try {
			callback.onResponse(is);
		} finally {
			is.close();
		}
	}

	private HttpURLConnection post(String url, ArrayList<KVPair<String>> headers, InputStream body)
			throws Throwable {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setChunkedStreamingMode(0);
		for (KVPair<String> h : headers) {
			conn.setRequestProperty(h.name, h.value);
		}
		OutputStream os = conn.getOutputStream();
		body.transferTo(os);
		body.close();
		os.close();
		int status = conn.getResponseCode();
		if (status < 200 || status >= 300) {
			InputStream err = conn.getErrorStream();
			throw new Throwable("HTTP " + status + " from " + url + ": "
					+ (err == null ? "" : new String(err.readAllBytes(), "utf-8")));
		}
		return conn;
	}
}
