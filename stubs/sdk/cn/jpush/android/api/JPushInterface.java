// Stand-in for the JPush SDK: no push service; keeps the state the app sets in static fields a run can read.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class JPushInterface {
	public static boolean debugMode;
	public static boolean initialized;
	public static boolean stopped;
	public static String alias;
	public static Set<String> tags = new HashSet<String>();
	public static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		// Only records the call; the JPush SDK's init starts its push service and registers the
		// device.
		initialized = true;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void setPushNotificationBuilder(int builderId, CustomPushNotificationBuilder builder) {
		builders.put(builderId, builder);
	}

	/** A null alias or tag set leaves that one unchanged; the callback is told code 0 on the main thread. */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
			final TagAliasCallback callback) {
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = new HashSet<String>(newTags);
		}
		if (callback != null) {
			final String a = alias;
			final Set<String> t = tags;
			// Always reports 0 with no server round trip, where JPush reports the outcome from its
			// server.
			new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, a, t));
		}
	}
}
