/*
 * Connects the Evernote service to the share framework's Platform base. Developer key, secret,
 * host type and the app-client flag come from local or network settings, and most client-using
 * entry points reapply them to the shared EvernoteClient first. Authorization stores the returned
 * token and service URLs in db. User lookup and note creation run through the client, and results
 * reach listener when one is set. Following, timelines, friend lists and custom protocol calls
 * report cancel. Sharing uses the installed client's note editor when that is enabled and valid,
 * and falls back to direct note creation if the editor reports an error.
 */
package cn.sharesdk.evernote;

import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.AuthorizeListener;

import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Evernote extends Platform {

	public static final String NAME = Evernote.class.getSimpleName();

	/** 开发者申请的key */
	private String consumerKey;
	/** 开发者申请的secret */
	private String consumerSecret;
	/** 如果不需要切换国内或国际版本，可以忽略此参数 */
	private String hostType;
	/** 是否调起印象笔记客户端授权，如果不需要，可不用填此参数 */
	private boolean shareByAppClient;

	protected void initDevInfo(String platformName) {
		consumerKey = getDevinfo("ConsumerKey");
		consumerSecret = getDevinfo("ConsumerSecret");
		hostType = getDevinfo("HostType");
		// Only the exact string "true" enables client sharing; any other value, including null,
		// leaves it off.
		shareByAppClient = "true".equals(getDevinfo("ShareByAppClient"));
    }

	public int getPlatformId() {
		return 12;
	}

	public String getName() {
		return NAME;
	}

	public int getVersion() {
		return 1;
	}

	protected void setNetworkDevinfo() {
		String netHostType = getNetworkDevinfo("host_type", "HostType");
		// Host codes map as follows: empty or "0" to sandbox, "1" to china and "2" to product. Any
		// other value is passed to initUrls as given.
		if(TextUtils.isEmpty(netHostType) || "0".equals(netHostType.trim())) {
			hostType = "sandbox";
		} else if("1".equals(netHostType.trim())) {
			hostType = "china";
		} else if("2".equals(netHostType.trim())) {
			hostType = "product";
		} else {
			hostType = netHostType;
		}

		consumerKey = getNetworkDevinfo("consumer_key", "ConsumerKey");
		consumerSecret = getNetworkDevinfo("consumer_secret", "ConsumerSecret");
	}

	protected void doAuthorize(String[] permissions) {
		EvernoteClient client = EvernoteClient.getInstance(this);
		// The client is a shared instance, so the token store, hosts and keys are set again before
		// authorizing.
		client.setNoteStoreUrl(db);
		client.initUrls(hostType);
		client.setConsumerKeyAndSecret(consumerKey, consumerSecret);
		client.authorize(new AuthorizeListener() {
			public void onError(Throwable t) {
				if(listener != null) {
					listener.onError(Evernote.this, Platform.ACTION_AUTHORIZING, t);
				}
			}

			public void onComplete(Bundle values) {
				db.putToken(values.getString("token"));
				db.putTokenSecret(values.getString("secret"));
				// The expires value is converted to time remaining, so now + 3600000 is stored as
				// 3600000. Nothing is stored when expires is not positive.
				long expiresIn = values.getLong("expires");
				if(expiresIn > 0) {
					db.putExpiresIn(expiresIn - System.currentTimeMillis());
				}
				db.putUserId(String.valueOf(values.getInt("userId")));
				// The note store URL and web API prefix are kept in db, which reaches the client
				// through setNoteStoreUrl.
				db.put("notestoreUrl", values.getString("noteStoreUrl"));
				db.put("webApiUrlPrefix", values.getString("webApiUrlPrefix"));
				afterRegister(Platform.ACTION_AUTHORIZING, null);
			}

			public void onCancel() {
				if(listener != null) {
					listener.onCancel(Evernote.this, Platform.ACTION_AUTHORIZING);
				}
			}
		});
	}

	protected boolean checkAuthorize(int action, Object extras) {
		EvernoteClient client = EvernoteClient.getInstance(this);
		client.setNoteStoreUrl(db);
		client.initUrls(hostType);
		client.setConsumerKeyAndSecret(consumerKey, consumerSecret);
		// Sharing through a valid app client proceeds without a token. Otherwise an invalid token
		// starts authorization and returns false, so the action does not run now.
		if (action == Platform.ACTION_SHARE &&
				shareByAppClient && client.isClientValid()) {
			return true;
		} else if (!isAuthValid()) {
			innerAuthorize(action, extras);
			return false;
		}
		return true;
	}

	protected void follow(String account) {
		if(listener != null) {
			listener.onCancel(this, Platform.ACTION_FOLLOWING_USER);
		}
	}

	protected void timeline(int count, int page, String account) {
		if(listener != null) {
			listener.onCancel(this, Platform.ACTION_TIMELINE);
		}
	}

	protected void getFriendList(int count, int page, String account) {
		if(listener != null) {
			listener.onCancel(this, Platform.ACTION_GETTING_FRIEND_LIST);
		}
	}

	protected void userInfor(String account) {
		EvernoteClient client = EvernoteClient.getInstance(this);
		try {
			HashMap<String, Object> r = client.getUser(account);
			// A null result is reported as an error with an empty Throwable.
			if(r == null) {
				if(listener != null) {
					listener.onError(this, Platform.ACTION_USER_INFOR, new Throwable());
				}
				return;
			}

			// The username is stored as the nickname only when the lookup is made without an
			// account.
			if(account == null) {
				db.put("nickname", String.valueOf(r.get("username")));
			}
			if(listener != null) {
				listener.onComplete(this, Platform.ACTION_USER_INFOR, r);
			}
		} catch(Throwable t) {
			if(listener != null) {
				listener.onError(this, Platform.ACTION_USER_INFOR, t);
			}
		}
	}

	protected void doCustomerProtocol(String url, String method, int customerAction,
			HashMap<String, Object> values, HashMap<String, String> filePathes) {
		if(listener != null) {
			listener.onCancel(this, customerAction);
		}
	}

	protected HashMap<String, Object> getFollowings(int count, int page, String account) {
		return null;
	}

	protected HashMap<String, Object> getFollowers(int count, int page, String account) {
		return null;
	}

	protected HashMap<String, Object> getBilaterals(int count, int page, String account) {
		return null;
	}

	protected void doShare(ShareParams shareParams) {
		EvernoteClient client = EvernoteClient.getInstance(this);

		try {
			ArrayList<NoteContent<?>> contents = new ArrayList<NoteContent<?>>();
			String content = shareParams.getText();
			if(content != null) {
				NoteContent c = new NoteContent();
				// The text passes through getShortLintk and is written back into shareParams, so
				// the params reported with the result hold the processed text.
				content = getShortLintk(content, true);
				c.value = content;
				shareParams.setText((String) c.value);
				contents.add(c);
			}

			String imagePath = shareParams.getImagePath();
			String imageUrl = shareParams.getImageUrl();
			// Share type 6 with a non-empty file path attaches that file if it exists and ignores
			// any image; otherwise an image is attached.
			String filePath = shareParams.getFilePath();

			// 分享媒体内容笔记
			if (!TextUtils.isEmpty(filePath) && shareParams.getShareType() == 6) {
				if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
					NoteContent c = new NoteContent();
					c.value = new File(filePath);
					contents.add(c);
				}
			} else {
				// When there is no local path but a URL is given, the image is downloaded to a
				// cache file and used if that file exists.
				if(TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(imageUrl)) {
					String cachePath = BitmapHelper.downloadBitmap(MobSDK.getContext(), imageUrl);
					File imageFile = new File(cachePath);
					if(imageFile.exists()) {
						imagePath = imageFile.getAbsolutePath();
					}
				}
				if(!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
					NoteContent c = new NoteContent();
					c.value = new File(imagePath);
					contents.add(c);
				}
			}

			// For extra items under "resource", string values go through getShortLintk and other
			// values are added unchanged.
			NoteContent[] resources = shareParams.get("resource", NoteContent[].class);
			if(resources != null && resources.length > 0) {
				for(NoteContent res : resources) {
					if (res.value instanceof String) {
						NoteContent c = new NoteContent();
						c.value = getShortLintk(String.valueOf(res.value), true);
						contents.add(c);
					} else {
						contents.add(res);
					}
				}
			}

			// These final copies are captured by the editor listener, so its fallback creates the
			// same note.
			final String stack = shareParams.getStack();
			final String notebook = shareParams.getNotebook();
			final String title = shareParams.getTitle();
			final String[] tags = shareParams.getTags();
			final boolean isPublic = shareParams.isPublic();
			if (shareByAppClient && client.isClientValid()) {
				client.showNoteEditor(new PlatformActionListener() {
					public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
						// ShareParams is added to each success result so the caller gets the
						// request back.
						res.put("ShareParams", shareParams);
						if (listener != null) {
							listener.onComplete(platform, action, res);
						}
					}
					public void onError(Platform platform, int action, Throwable t) {
						// 客户端分享失败时，改为直接创建笔记
						try {
							// When the editor reports an error, the note is created directly from
							// the same contents. That result is reported as ACTION_SHARE whatever
							// action the editor passed.
							HashMap<String, Object> r = client.createNote(stack, notebook, title,
									contents, tags, isPublic);
							r.put("ShareParams", shareParams);
							if(listener != null) {
								listener.onComplete(platform, Platform.ACTION_SHARE, r);
							}
						} catch(Throwable t1) {
							if(listener != null) {
								listener.onError(platform, Platform.ACTION_SHARE, t1);
							}
						}
					}
					public void onCancel(Platform platform, int action) {
						if (listener != null) {
							listener.onCancel(platform, action);
						}
					}
				}, stack, notebook, title, contents, tags, isPublic);
			} else {
				HashMap<String, Object> r = client.createNote(stack, notebook, title,
						contents, tags, isPublic);
				r.put("ShareParams", shareParams);
				if(listener != null) {
					listener.onComplete(this, Platform.ACTION_SHARE, r);
				}
			}
		} catch(Throwable t) {
			if(listener != null) {
				listener.onError(this, Platform.ACTION_SHARE, t);
			}
		}
	}

	protected cn.sharesdk.framework.b.b.f.a filterShareContent(ShareParams shareParams,
			HashMap<String, Object> extractContent) {
		// The returned object gets the share text, the guid from extractContent when that map is
		// given, the image path, and a map of notebook, title, text and images. A map without a
		// guid yields the string "null".
		cn.sharesdk.framework.b.b.f.a content = new cn.sharesdk.framework.b.b.f.a();
		String text = shareParams.getText();
		content.b = text;
		if(extractContent != null) {
			content.a = String.valueOf(extractContent.get("guid"));
		}
		content.e.add(shareParams.getImagePath());

		HashMap<String, Object> customContent = new HashMap<String, Object>();
		customContent.put("notebook", shareParams.getNotebook());
		customContent.put("title", shareParams.getTitle());
		customContent.put("text", text);
		customContent.put("images", content.d);

		content.g = customContent;
		return content;
	}

	protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> r) {
		// do nothing
		return null;
	}

	public boolean hasShareCallback() {
		return true;
	}

}
