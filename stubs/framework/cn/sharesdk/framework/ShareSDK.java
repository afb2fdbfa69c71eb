package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the hosting framework's registry: the developer info an app hands in for each
 * platform name, and the server-side config that the framework would fetch for it.
 */
public class ShareSDK {
	private static final HashMap<String, HashMap<String, Object>> DEVINFO =
			new HashMap<String, HashMap<String, Object>>();
	private static final HashMap<String, HashMap<String, Object>> NETWORK_DEVINFO =
			new HashMap<String, HashMap<String, Object>>();

	public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
		DEVINFO.put(platform, info);
	}

	/** Server-side config for a platform; null removes it. */
	public static void setNetworkDevInfo(String platform, HashMap<String, Object> info) {
		NETWORK_DEVINFO.put(platform, info);
	}

	static HashMap<String, Object> devinfo(String platform) {
		return DEVINFO.get(platform);
	}

	static HashMap<String, Object> networkDevinfo(String platform) {
		return NETWORK_DEVINFO.get(platform);
	}
}
