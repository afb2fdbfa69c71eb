package cn.sharesdk.framework;

import cn.sharesdk.framework.utils.SdkLogger;

import java.util.HashMap;

/**
 * Stand-in for the hosting framework's platform base class: it keeps the platform's db and
 * developer info, runs each public action through checkAuthorize, and holds an action back while
 * the platform authorizes.
 */
public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_TIMELINE = 7;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	private static final int ACTION_CUSTOMER = 655360;

	protected final PlatformDb db;
	protected PlatformActionListener listener;
	private int heldAction;
	private Object heldExtras;

	public Platform() {
		db = new PlatformDb(getName());
		initDevInfo(getName());
		if (ShareSDK.networkDevinfo(getName()) != null) {
			setNetworkDevinfo();
		}
	}

	public abstract String getName();

	public abstract int getPlatformId();

	protected abstract void initDevInfo(String platformName);

	protected abstract void setNetworkDevinfo();

	protected abstract void doAuthorize(String[] permissions);

	protected abstract boolean checkAuthorize(int action, Object extras);

	protected abstract void follow(String account);

	protected abstract void timeline(int count, int page, String account);

	protected abstract void getFriendList(int count, int page, String account);

	protected abstract void userInfor(String account);

	protected abstract void doCustomerProtocol(String url, String method, int customerAction,
			HashMap<String, Object> values, HashMap<String, String> filePathes);

	protected abstract void doShare(ShareParams shareParams);

	protected abstract cn.sharesdk.framework.b.b.f.a filterShareContent(ShareParams shareParams,
			HashMap<String, Object> extractContent);

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	protected String getDevinfo(String key) {
		HashMap<String, Object> info = ShareSDK.devinfo(getName());
		Object value = info == null ? null : info.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/** The server-side value of key, or the developer info under devinfoKey when the server has none. */
	protected String getNetworkDevinfo(String key, String devinfoKey) {
		HashMap<String, Object> info = ShareSDK.networkDevinfo(getName());
		Object value = info == null ? null : info.get(key);
		return value == null ? getDevinfo(devinfoKey) : String.valueOf(value);
	}

	/** Link shortening is a service of the framework; it is off here, so the text is unchanged. */
	protected String getShortLintk(String text, boolean b) {
		return text;
	}

	/** The app's listener is wrapped so that a completed share also logs its share record. */
	public void setPlatformActionListener(final PlatformActionListener app) {
		listener = app == null ? null : new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if (action == ACTION_SHARE) {
					SdkLogger.getInstance().d("share record: " + filterShareContent(
							(ShareParams) res.get("ShareParams"), res));
				}
				app.onComplete(platform, action, res);
			}

			public void onError(Platform platform, int action, Throwable t) {
				app.onError(platform, action, t);
			}

			public void onCancel(Platform platform, int action) {
				app.onCancel(platform, action);
			}
		};
	}

	public void authorize() {
		run(ACTION_AUTHORIZING, null);
	}

	public void share(ShareParams params) {
		run(ACTION_SHARE, params);
	}

	public void showUser(String account) {
		run(ACTION_USER_INFOR, account);
	}

	public void followFriend(String account) {
		run(ACTION_FOLLOWING_USER, account);
	}

	public void getTimeLine(String account, int count, int page) {
		// This stub drops count and page and calls timeline with 0 and 0, whereas ShareSDK passes
		// the caller's values on.
		run(ACTION_TIMELINE, account);
	}

	public void listFriend(int count, int page, String account) {
		// This stub drops count and page and calls getFriendList with 0 and 0, whereas ShareSDK
		// passes the caller's values on.
		run(ACTION_GETTING_FRIEND_LIST, account);
	}

	public void customerProtocol(String url, String method, short customerAction,
			HashMap<String, Object> values, HashMap<String, String> filePathes) {
		run(ACTION_CUSTOMER, new Object[] {url, method, (int) customerAction, values, filePathes});
	}

	/** Keeps the action back until authorization ends, then authorizes. */
	protected void innerAuthorize(int action, Object extras) {
		heldAction = action;
		heldExtras = extras;
		doAuthorize(null);
	}

	/** Runs the held-back action again; an authorize call itself then reports completion. */
	protected void afterRegister(int action, Object extras) {
		run(heldAction, heldExtras);
	}

	@SuppressWarnings("unchecked")
	private void run(int action, Object extras) {
		if (!checkAuthorize(action, extras)) {
			return;
		}
		switch (action) {
			case ACTION_AUTHORIZING:
				if (listener != null) {
					listener.onComplete(this, action, new HashMap<String, Object>());
				}
				break;
			case ACTION_SHARE:
				doShare((ShareParams) extras);
				break;
			case ACTION_USER_INFOR:
				userInfor((String) extras);
				break;
			case ACTION_FOLLOWING_USER:
				follow((String) extras);
				break;
			case ACTION_TIMELINE:
				timeline(0, 0, (String) extras);
				break;
			case ACTION_GETTING_FRIEND_LIST:
				getFriendList(0, 0, (String) extras);
				break;
			default:
				Object[] a = (Object[]) extras;
				doCustomerProtocol((String) a[0], (String) a[1], (Integer) a[2],
						(HashMap<String, Object>) a[3], (HashMap<String, String>) a[4]);
		}
	}

	/** What an app hands to share: a map of values read through typed getters. */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void set(String key, Object value) {
			params.put(key, value);
		}

		public <T> T get(String key, Class<T> type) {
			Object value = params.get(key);
			return type.isInstance(value) ? type.cast(value) : null;
		}

		public void setText(String text) {
			set("text", text);
		}

		public String getText() {
			return get("text", String.class);
		}

		public String getTitle() {
			return get("title", String.class);
		}

		public String getNotebook() {
			return get("notebook", String.class);
		}

		public String getStack() {
			return get("stack", String.class);
		}

		public String getImagePath() {
			return get("imagePath", String.class);
		}

		public String getImageUrl() {
			return get("imageUrl", String.class);
		}

		public String getFilePath() {
			return get("filePath", String.class);
		}

		public int getShareType() {
			Integer type = get("shareType", Integer.class);
			return type == null ? 0 : type;
		}

		public String[] getTags() {
			return get("tags", String[].class);
		}

		public boolean isPublic() {
			return Boolean.TRUE.equals(get("isPublic", Boolean.class));
		}

		public String toString() {
			return params.toString();
		}
	}
}
