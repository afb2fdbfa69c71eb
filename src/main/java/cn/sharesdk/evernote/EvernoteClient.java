/*
 * Signs in to Evernote over OAuth 1.0 and calls its Thrift services over HTTP to read the user and
 * to create notebooks and notes. An authorization run needs three steps in order: getAuthorizeUrl
 * stores a temporary token in the shared OAuthHelper, the web view then yields a verifier, and
 * getTokenCredentials exchanges the two for an access token. Each Thrift call encodes its
 * arguments with a BinaryProtocolWriter and posts the raw bytes. The response is decoded in a
 * callback by a BinaryProtocolReader and a parser. The callback hands its result out through a
 * local map. createNote first resolves or creates the target notebook, then builds ENML content
 * and streams any attached files as separate request parts.
 */
package cn.sharesdk.evernote;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import cn.sharesdk.framework.AuthorizeHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.AuthorizeWebviewClient;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.network.NetworkHelper;
import cn.sharesdk.framework.utils.OAuthHelper;
import cn.sharesdk.framework.utils.SdkLogger;

import com.mob.MobSDK;
import com.mob.tools.network.ByteArrayPart;
import com.mob.tools.network.FilePart;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.MultiPart;
import com.mob.tools.network.RawNetworkCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/** 与印象笔记通信的客户端实例 */
public class EvernoteClient extends AuthorizeHelper {
	/**
	 * Process-wide single client, created on the first getInstance call.
	 */
	private static EvernoteClient instance;
	/**
	 * Null until initUrls runs, so initUrls must come before any authorization or user call.
	 */
	private EvernoteUrls urlBuilder;
	/**
	 * Holds the consumer key and secret, plus the current token used to sign OAuth requests.
	 * getAuthorizeUrl sets that token and getTokenCredentials reads it.
	 */
	private OAuthHelper oauthHelper;
	/**
	 * Endpoint for the notebook and note calls; setNoteStoreUrl must run before createNote,
	 * findNotebook or createNotebook.
	 */
	private String noteStoreUrl;

	/** 获取客户端实例 */
	public static EvernoteClient getInstance(Platform platform) {
		// Later calls return the first instance and ignore the platform passed in.
		if (instance == null) {
			instance = new EvernoteClient(platform);
		}
		return instance;
	}

	private EvernoteClient(Platform platform) {
		super(platform);
		oauthHelper = new OAuthHelper();
	}

	/** 设置noteStoreUrl */
	public void setNoteStoreUrl(PlatformDb db) {
		// String.valueOf turns a missing entry into the text "null" rather than a null field.
		noteStoreUrl = String.valueOf(db.get("notestoreUrl"));
	}

	/** 初始化url构建工具 */
	public void initUrls(String site) {
		urlBuilder = new EvernoteUrls(site);
	}

	/** 设置开发者申请的key和secret */
	public void setConsumerKeyAndSecret(String consumerKey, String consumerSecret) {
		// The callback is fixed here; getRedirectUri returns it, and the web view client finishes
		// when a loaded URL starts with it.
		oauthHelper.setAppInfo(consumerKey, consumerSecret, "en-oauth://callback");
	}

	/** 授权 */
	public void authorize(AuthorizeListener l) {
		startAuthorize(l);
	}

	/** 取得授权页面的url */
	public String getAuthorizeUrl() {
		HashMap<String, String> tokenMap = null;
		// A failed request is only logged, so the caller sees null, the same as for an empty
		// response.
		try {
			tokenMap = getTemporaryCredentials();
		} catch (Throwable t) {
			SdkLogger.getInstance().d(t);
		}

		if (tokenMap == null) {
			return null;
		}

		String t = tokenMap.get("oauth_token");
		if (TextUtils.isEmpty(t)) {
			return null;
		}
		// The temporary token and secret are kept so that the later access-token request is signed
		// with them.
		oauthHelper.setToken(t, tokenMap.get("oauth_token_secret"));
		return urlBuilder.buildAuthorizeUrl(t);
	}

	/** 映印象笔记自定义的webviewClient实例 */
	public AuthorizeWebviewClient getAuthorizeWebviewClient(WebAuthorizeActivity activity) {
		return new EvernoteWebviewClient(activity);
	}

	/** 取得授权回调地址 */
	public String getRedirectUri() {
		return oauthHelper.getOAuthInfo().callback;
	}

	/** 取得TemporaryCredentials */
	public HashMap<String, String> getTemporaryCredentials() throws Throwable {
		// Sends the OAuth request-token call and parses the form-encoded reply into a map without
		// URL-decoding the values.
		String url = urlBuilder.getRequestTokenUrl();

		ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
		String redirectUri = getRedirectUri();
		params.add(new KVPair<String>("oauth_callback", redirectUri));

		// Clears any earlier token so this first step is signed with the consumer credentials
		// only.
		oauthHelper.setToken(null, null);
		ArrayList<KVPair<String>> headerRet = oauthHelper.getOAuthParams(url, params);
		ArrayList<KVPair<String>> headers = oauthHelper.getAuthHeaders(headerRet);
		String response = NetworkHelper.getInstance().httpPost(url, params, null, headers, "/oauth",
				getPlatformId());
		if (response == null) {
			return null;
		}

		// For example, "oauth_token=a&oauth_token_secret=b" gives two entries. A piece like "x="
		// splits to one element and is skipped, because split drops trailing empty strings.
		String[] kvs = response.split("&");
		HashMap<String, String> ret = new HashMap<String, String>();
		for (String pair : kvs) {
			if (pair == null) {
				continue;
			}

			String[] keyValue = pair.split("=");
			if (keyValue.length < 2) {
				continue;
			}

			ret.put(keyValue[0], keyValue[1]);
		}

		return ret;
	}

	/** 取得TokenCredentials */
	public HashMap<String, String> getTokenCredentials(String verifier) throws Throwable {
		// An empty or null verifier is rejected before any network call.
		if (TextUtils.isEmpty(verifier)) {
			throw new NullPointerException(
					"Must provide a valid string as verifier");
		}

		String url = urlBuilder.getAccessTokenUrl();
		ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
		// Uses the temporary token stored by getAuthorizeUrl, so that method must have succeeded
		// first.
		params.add(new KVPair<String>("oauth_token", oauthHelper.getOAuthInfo().token));
		params.add(new KVPair<String>("oauth_verifier", verifier));

		ArrayList<KVPair<String>> headerRet = oauthHelper.getOAuthParams(url, params);
		ArrayList<KVPair<String>> headers = oauthHelper.getAuthHeaders(headerRet);
		String response = NetworkHelper.getInstance().httpPost(url, params, null, headers, "/oauth",
				getPlatformId());
		if (response == null) {
			return null;
		}

		String[] kvs = response.split("&");
		HashMap<String, String> ret = new HashMap<String, String>();
		for (String pair : kvs) {
			if (pair == null) {
				continue;
			}

			String[] keyValue = pair.split("=");
			if (keyValue.length < 2) {
				continue;
			}

			String key = keyValue[0];
			String value = keyValue[1];
			value = URLDecoder.decode(value, "utf-8");
			ret.put(key, value);
		}

		return ret;
	}

	/** 取得当前用户对应的User对象 */
	public HashMap<String, Object> getUser(String userUrl) throws Throwable {
		// Calls the user store. It asks for the signed-in user with the stored token when userUrl
		// is null, and otherwise asks for public info with userUrl as the argument.
		final String url = urlBuilder.getServiceUrl() + "/edam/user";
		// Thrift field ids follow Thrift's binary type codes: 11 is a string, 12 a struct, 15 a
		// list and 8 an i32.
		final BinaryProtocolWriter writer = new BinaryProtocolWriter();
		int seqId = writer.nextSeqId();
		ByteArrayPart body = new ByteArrayPart();
		if (userUrl == null) {
			body.append(writer.writeMessageBegin("getUser", 1));
			body.append(writer.writeFieldBegin(11, 1));
			body.append(writer.writeString(platform.getDb().getToken()));
			body.append(writer.writeFieldStop());
		} else {
			body.append(writer.writeMessageBegin("getPublicUserInfo", 1));
			body.append(writer.writeFieldBegin(11, 1));
			body.append(writer.writeString(userUrl));
			body.append(writer.writeFieldStop());
		}

		ArrayList<KVPair<String>> headers = new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("Content-Type",
				"application/x-thrift"));
		headers.add(new KVPair<String>(
				"Cache-Control", "no-transform"));
		headers.add(new KVPair<String>("Accept",
				"application/x-thrift"));
		headers.add(new KVPair<String>("User-Agent",
				getUserAgent()));

		// The callback fills this map. If it is still empty once rawPost returns, the method
		// returns null.
		final HashMap<String, Object> result = new HashMap<String, Object>();
		NetworkHelper.getInstance().rawPost(url, headers, body, new RawNetworkCallback() {

			public void onResponse(InputStream is) throws Throwable {
				BinaryProtocolReader reader = new BinaryProtocolReader();
				// The reader gets the same sequence id that was written into the request header.
				reader.setInputStream(is, seqId);
				// 3: 服务端返回异常
				if (reader.readMessageBegin() == 3) {
					throw new Throwable(reader.readStruct());
				}

				// The parser is told which call was made, since getUser and getPublicUserInfo
				// reply with different shapes.
				UserParser userParser = new UserParser(reader, userUrl == null);
				result.put("user", userParser.parse());

			}
		}, "/edam/user", getPlatformId());

		if (result.size() <= 0) {
			return null;
		}

		return (HashMap<String, Object>) result.get("user");
	}

	/** 取得userAgent */
	private String getUserAgent() {
		try {
			String packageName = MobSDK.getContext().getPackageName();
			PackageInfo info = MobSDK.getContext().getPackageManager().getPackageInfo(packageName, 0);
			StringBuilder userAgent = new StringBuilder();
			userAgent.append(packageName).append(" Android/").append(
					info.versionCode);

			Locale locale = Locale.getDefault();
			if (locale == null) {
				userAgent.append(" (").append(Locale.US).append(");");
			} else {
				userAgent.append(" (").append(locale.toString()).append(
						"); ");
			}

			userAgent.append("Android/" + android.os.Build.VERSION.RELEASE + "; ");
			userAgent.append(android.os.Build.MODEL).append("/").append(
					android.os.Build.VERSION.SDK_INT).append(";");
			return userAgent.toString();
		} catch (Throwable t) {
			SdkLogger.getInstance().d(t);
		}
		return null;
	}

	/**
	 * 创建一条笔记
	 *
	 * @param title 笔记标题
	 * @param contents 笔记内容
	 * @param tags 笔记分类
	 * @param notebook 笔记本
	 */
	public HashMap<String, Object> createNote(String stack, String notebook, String title,
			ArrayList<NoteContent<?>> contents, String[] tags, boolean isPublic) throws Throwable {
		// 处理笔记本
		HashMap<String, Object> noteBookMap = null;
		// A null notebook skips both lookup and creation, and the note is then sent without a
		// notebook guid. Otherwise the first notebook with that exact name is reused, or a new one
		// is created under the given stack.
		if (notebook != null) {
			noteBookMap = findNotebook(notebook);
			if (noteBookMap == null) {
				// 笔记本还不存在，要新建一个
				noteBookMap = createNotebook(notebook, stack);
			}
		}

		ArrayList<HashMap<String, Object>> resources = new ArrayList<HashMap<String, Object>>();
		// Fills resources with one entry per File in contents, and the ENML refers to each entry
		// by its MD5 hash.
		final String content = buildContent(contents, resources);
		final String url = noteStoreUrl;

		// 写入thrift消息头
		BinaryProtocolWriter writer = new BinaryProtocolWriter();
		int seqId = writer.nextSeqId();
		MultiPart reqData = new MultiPart();
		ByteArrayPart body = new ByteArrayPart();
		// Arguments are field 1, the token, and field 2, the note struct. Inside the note, title
		// is field 2, content field 3, notebook guid field 11, resources field 13 and tags field
		// 15. Null or empty values are omitted.
		body.append(writer.writeMessageBegin("createNote", 1));

		// token
		body.append(writer.writeFieldBegin(11, 1));
		body.append(writer.writeString(platform.getDb().getToken()));

		// note
		body.append(writer.writeFieldBegin(12, 2));
		if (title != null) {
			body.append(writer.writeFieldBegin(11, 2));
			body.append(writer.writeString(title));
		}
		if (content != null) {
			body.append(writer.writeFieldBegin(11, 3));
			body.append(writer.writeString(content));
		}
		if (noteBookMap != null) {
			body.append(writer.writeFieldBegin(11, 11));
			body.append(writer.writeString(String.valueOf(noteBookMap.get("guid"))));
		}

		// 资源
		if (resources != null && resources.size() > 0) {
			body.append(writer.writeFieldBegin(15, 13));
			body.append(writer.writeListBegin(12,
					resources.size()));
			// The bytes so far are sealed into their own part before the resources, because
			// writeResource appends file parts straight into reqData. Writing then continues in a
			// fresh part.
			reqData.append(body);
			body = new ByteArrayPart();
			for (HashMap<String, Object> resource : resources) {
				writeResource(resource, reqData, writer);
			}
		}

		// tags
		if (tags != null && tags.length > 0) {
			body.append(writer.writeFieldBegin(15, 15));
			body.append(writer.writeListBegin(11, tags.length));
			for (String tag : tags) {
				body.append(writer.writeString(tag));
			}
		}
		// The first stop closes the note struct and the second closes the argument list.
		body.append(writer.writeFieldStop());
		body.append(writer.writeFieldStop());
		reqData.append(body);

		ArrayList<KVPair<String>> headers = new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("Content-Type", "application/x-thrift"));
		headers.add(new KVPair<String>("Cache-Control", "no-transform"));
		headers.add(new KVPair<String>("Accept", "application/x-thrift"));
		headers.add(new KVPair<String>("User-Agent", getUserAgent()));

		final HashMap<String, Object> result = new HashMap<String, Object>();
		// The request body is a MultiPart, so file contents are streamed from disk rather than
		// copied into the byte buffer.
		NetworkHelper.getInstance().rawPost(url, headers, reqData, new RawNetworkCallback() {

			public void onResponse(InputStream is) throws Throwable {
				BinaryProtocolReader reader = new BinaryProtocolReader();
				reader.setInputStream(is, seqId);
				// 3: 服务端返回异常
				if (reader.readMessageBegin() == 3) {
					throw new Throwable(reader.readStruct());
				}

				NoteParser noteParser = new NoteParser(reader);
				result.put("note", noteParser.parse());

			}
		}, url, getPlatformId());

		if (result.size() <= 0) {
			return null;
		}

		return (HashMap<String, Object>) result.get("note");
	}

	/** 显示创建面板 */
	public void showNoteEditor(PlatformActionListener l, String stack, String notebook,
			String title, ArrayList<NoteContent<?>> contents, String[] tags,
			boolean isPublic) {
		// Resolves the notebook guid the same way createNote does, then opens the editor dialog.
		// Any failure, including a failed notebook lookup, reaches the listener as a share-action
		// error.
		try {
			// 处理笔记本
			HashMap<String, Object> noteBookMap = null;
			if (notebook != null) {
				noteBookMap = findNotebook(notebook);
				if (noteBookMap == null) {
				// 笔记本还不存在，要新建一个
					noteBookMap = createNotebook(notebook, stack);
				}
			}
			String notebookGuid = null;
			if (noteBookMap != null) {
				Object result = noteBookMap.get("guid");
				if (result != null) {
					notebookGuid = String.valueOf(result);
				}
			}

			NoteEditDialog dialog = new NoteEditDialog();
			dialog.setPlatformAndListener(platform, l);
			dialog.setNote(notebookGuid, title, contents, tags);
            dialog.show(MobSDK.getContext(), null);
		} catch (Throwable t) {
			if (l != null) {
				l.onError(platform, Platform.ACTION_SHARE, t);
			}
		}
	}

	/** 根据名称查找笔记本 */
	private HashMap<String, Object> findNotebook(final String notebook) throws Throwable {
		// Sends listNotebooks with only the token, then scans the returned list for a name equal
		// to notebook.
		if (notebook == null) {
			return null;
		}

		final String url = noteStoreUrl;

		// 写入thrift消息头
		final BinaryProtocolWriter writer = new BinaryProtocolWriter();
		int seqId = writer.nextSeqId();
		ByteArrayPart reqData = new ByteArrayPart();
		reqData.append(writer.writeMessageBegin("listNotebooks", 1));

		// token
		reqData.append(writer.writeFieldBegin(11, 1));
		reqData.append(writer.writeString(platform.getDb().getToken()));
		reqData.append(writer.writeFieldStop());

		ArrayList<KVPair<String>> headers = new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("Content-Type", "application/x-thrift"));
		headers.add(new KVPair<String>("Cache-Control", "no-transform"));
		headers.add(new KVPair<String>("Accept", "application/x-thrift"));
		headers.add(new KVPair<String>("User-Agent", getUserAgent()));

		final HashMap<String, Object> result = new HashMap<String, Object>();
		NetworkHelper.getInstance().rawPost(url, headers, reqData, new RawNetworkCallback() {

			@SuppressWarnings("unchecked")
			public void onResponse(InputStream is) throws Throwable {
				BinaryProtocolReader reader = new BinaryProtocolReader();
				reader.setInputStream(is, seqId);
				// 3: 服务端返回异常
				if (reader.readMessageBegin() == 3) {
					throw new Throwable(reader.readStruct());
				}

				NotebookListParser notebookListParser = new NotebookListParser(reader);
				ArrayList<HashMap<String, Object>> notebooks = notebookListParser.parse();
				// Stops at the first exact, case-sensitive match, so with duplicate names the
				// earlier notebook in the server list wins.
				for (HashMap<String, Object> nb : notebooks) {
					String name = String.valueOf(nb.get("name"));
					if (notebook.equals(name)) {
						result.put("notebook", nb);
						break;
					}
				}
			}
		}, url, getPlatformId());

		if (result.size() <= 0) {
			return null;
		}

		// The map stays empty when nothing matched, and the caller then creates the notebook.
		if (!result.containsKey("notebook")) {
			return null;
		}

		return (HashMap<String, Object>) result.get("notebook");
	}

	/** 创建笔记本 */
	private HashMap<String, Object> createNotebook(final String notebook, final String stack)
			throws Throwable {
		// Sends createNotebook with a notebook struct holding the name as field 2 and, if given,
		// the stack as field 12. It returns the parsed notebook, whose guid createNote uses.
		if (notebook == null) {
			return null;
		}

		final String url = noteStoreUrl;

		// 写入thrift消息头
		final BinaryProtocolWriter writer = new BinaryProtocolWriter();
		int seqId = writer.nextSeqId();
		ByteArrayPart reqData = new ByteArrayPart();
		reqData.append(writer.writeMessageBegin("createNotebook", 1));

		// token
		reqData.append(writer.writeFieldBegin(11, 1));
		reqData.append(writer.writeString(platform.getDb().getToken()));

		// notebook
		reqData.append(writer.writeFieldBegin(12, 2));
		reqData.append(writer.writeFieldBegin(11, 2));
		reqData.append(writer.writeString(notebook));
		if (stack != null) {
			reqData.append(writer.writeFieldBegin(11, 12));
			reqData.append(writer.writeString(stack));
		}
		reqData.append(writer.writeFieldStop());
		reqData.append(writer.writeFieldStop());

		ArrayList<KVPair<String>> headers = new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("Content-Type",
				"application/x-thrift"));
		headers.add(new KVPair<String>("Cache-Control",
				"no-transform"));
		headers.add(new KVPair<String>("Accept",
				"application/x-thrift"));
		headers.add(new KVPair<String>("User-Agent",
				getUserAgent()));

		final HashMap<String, Object> result = new HashMap<String, Object>();
		NetworkHelper.getInstance().rawPost(url, headers, reqData, new RawNetworkCallback() {

			public void onResponse(InputStream is) throws Throwable {
				BinaryProtocolReader reader = new BinaryProtocolReader();
				reader.setInputStream(is, seqId);
				// 3: 服务端返回异常
				if (reader.readMessageBegin() == 3) {
					throw new Throwable(reader.readStruct());
				}

				NotebookParser notebookParser = new NotebookParser(reader);
				result.put("notebook", notebookParser.parse());

			}
		}, url, getPlatformId());

		if (result.size() <= 0) {
			return null;
		}

		return (HashMap<String, Object>) result.get("notebook");
	}

	/** 将内容列表转换为xml字符串 */
	private String buildContent(ArrayList<NoteContent<?>> contents,
			ArrayList<HashMap<String, Object>> resources) throws Throwable {
		// 构造content
		StringBuilder contentText = new StringBuilder();
		// Produces an ENML document in which each content item becomes one paragraph. Strings are
		// appended as is, while other value types produce an empty paragraph.
		contentText.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		contentText.append(
				"<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">");
		contentText.append("<en-note>");
		if (contents != null) {
			for (NoteContent<?> nc : contents) {
				contentText.append("<p>");
				if (nc.value instanceof String) {
					contentText.append(String.valueOf(nc.value));
				} else if (nc.value instanceof File) {
					// The file is read once to hash it. The size is cast to int, and mime comes
					// from the platform file-name map, falling back to application/octet-stream
					// when that map returns nothing.
					File image = (File) nc.value;
					BufferedInputStream bis = new BufferedInputStream(
							new FileInputStream(image));
					byte[] bodyHash = NoteContent.computeMd5(bis);
					bis.close();

					HashMap<String, Object> resource = new HashMap<String, Object>();
					resource.put("bodyHash", bodyHash);
					resource.put("size", (int) image.length());
					resource.put("mBodyFile", image);

					FileNameMap fileNameMap = URLConnection.getFileNameMap();
					String mime = fileNameMap.getContentTypeFor(image
							.getAbsolutePath());
					if (mime == null || mime.length() <= 0) {
						mime = "application/octet-stream";
					}
					resource.put("mime", mime);
					resource.put("fileName", image.getName());

					resources.add(resource);
					// The en-media tag links this paragraph to the resource sent with the same MD5
					// hash.
					contentText.append(NoteContent.buildMediaTag(bodyHash,
							mime));
				}
				contentText.append("</p>");
			}
		}
		contentText.append("</en-note>");

		return contentText.toString();
	}

	/** 从资源对象中抽取字段，封装并写入输出流 */
	private void writeResource(HashMap<String, Object> resource, MultiPart reqData,
			BinaryProtocolWriter writer) throws Throwable {
		// Splits one resource across three parts. The header holds the md5 (field 1) and size
		// (field 2) and opens the body field, the file itself is streamed as a FilePart, and the
		// footer closes that struct and writes mime and a fileName attribute.
		ByteArrayPart header = new ByteArrayPart();
		// Resource
		header.append(writer.writeFieldBegin(12, 3));
		// md5
		header.append(writer.writeFieldBegin(11, 1));
		header.append(writer.writeBinary((byte[]) resource
				.get("bodyHash")));

		// size
		header.append(writer.writeFieldBegin(8, 2));
		header.append(writer.writeI32((Integer) resource.get("size")));

		// 下面的是发送的图片
		// body
		header.append(writer.writeFieldBegin(11, 3));
		reqData.append(header);

		File file = (File) resource.get("mBodyFile");
		header.append(writer.writeI32((int) file.length()));
		FilePart body = new FilePart();
		body.setFile(file);
		reqData.append(body);

		ByteArrayPart footer = new ByteArrayPart();
		footer.append(writer.writeFieldStop());
		// mime
		footer.append(writer.writeFieldBegin(11, 4));
		footer.append(writer.writeString(String.valueOf(resource
				.get("mime"))));

		// ResourceAttributes
		footer.append(writer.writeFieldBegin(12, 11));
		// fileName
		footer.append(writer.writeFieldBegin(11, 10));
		footer.append(writer.writeString(String.valueOf(resource
				.get("fileName"))));
		footer.append(writer.writeFieldStop());
		footer.append(writer.writeFieldStop());
		reqData.append(footer);
	}

	/** 是否允许显示编辑页面 */
	public boolean isClientValid() {
		// Returns true when some installed activity handles the Evernote create-note intent
		// action.
		Intent intent = new Intent("com.evernote.action.CREATE_NEW_NOTE");
		ResolveInfo ri = MobSDK.getContext().getPackageManager().resolveActivity(intent,
				0);
		return ri != null;
	}

}
