/*
 * Shared helpers for the job tests. server() waits for the previous test's requests to finish,
 * resets SchoolServer's store and clears the app's statics and saved login, so each test starts
 * like a fresh install. waitFor is the polling loop every other helper uses, idling the main
 * looper between checks for up to 15 s. Screens are opened by building the activity from the
 * intent the app started, and next and started take those intents from the starting activity's
 * shadow. texts and collect flatten visible TextViews into one line each for contains checks.
 */
package com.torrelia.indergarten.dean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.utils.Bimp;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.indergarten.core.R;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SchoolServer;

/** Test support: the school server's replacement, and driving the app's screens as a user would. */
public final class AppRun {

	public static final String DEAN_PHONE = "13800000000";
	public static final String DEAN_PASSWORD = "123456";

	private AppRun() {
	}

	/** The server replacement, started once and loaded fresh from its data file. */
	public static SchoolServer server() {
		SchoolServer server = SchoolServer.start();
		// what the last test's app still has in flight (its request pool, the xUtils posts' threads) would land in this test's fresh store
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Requests still running from the last test would otherwise write into the store just
		// reset; both the AsyncTask pool and any thread named xutils-http must be idle first.
		waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("xutils-http")));
		server.reset();
		// each test is a fresh start of the app: what earlier tests' screens left in shared statics
		// (upload flags of a cut-off upload, picked photos of an undestroyed editor, an address) goes
		MyApplication.isUpload = false;
		MyApplication.uploadServiceRuning = false;
		MyApplication.address = null;
		Bimp.clearData();
		// as a freshly installed app: no saved login that the login screen would log in with by itself
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).clearUserIdInfo();
		// a phone's IMEI, sent with every upload
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		return server;
	}

	/** Runs the main looper until the condition holds (background tasks talk to the server meanwhile). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 s; each round idles the main looper so posted callbacks run, then
		// sleeps 20 ms so background threads can progress, and a timeout fails the test with an
		// AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in through the login screen as the dean of the first school and returns the tab screen. */
	public static TabMainActivity loginAsDean() {
		Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.id_login_username)).setText(DEAN_PHONE);
		((EditText) login.findViewById(R.id.id_login_userpwd)).setText(DEAN_PASSWORD);
		login.findViewById(R.id.id_login).performClick();
		// Logging in brings up a dialog listing schools; clicking row 0 picks the first school.
		ListView schools = dialogList();
		schools.performItemClick(schools.getChildAt(0), 0, 0);
		return next(login, TabMainActivity.class);
	}

	/** A tab's screen, opened from the tab screen's own intent for it after the dean's login. */
	public static Activity tab(String key) {
		// getTabIntents maps a tab key to the intent the tab screen would start for it.
		return open(loginAsDean().getTabIntents().get(key));
	}

	/** The first view under v that shows the text (or a field with it as its hint), or null. */
	public static View find(View v, String text) {
		// Matching uses contentEquals on the whole text, not a substring, and a hint counts only
		// for an EditText; the search is depth first in child order.
		if (v instanceof TextView && (text.contentEquals(((TextView) v).getText()) || v instanceof EditText && text.contentEquals(((TextView) v).getHint())))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps the named entry of a grid menu screen and opens the screen it starts. */
	public static <T extends Activity> T grid(Activity menu, String name, Class<T> cls) {
		GridView gv = (GridView) menu.findViewById(R.id.gridView);
		// The loop does not stop at a match, so every entry with that name is clicked; items must
		// be Maps keyed by itemText.
		for (int i = 0; i < gv.getAdapter().getCount(); i++)
			if (name.equals(((Map<?, ?>) gv.getAdapter().getItem(i)).get("itemText")))
				gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
		return next(menu, cls);
	}

	/** The list in the dialog that is showing now (not one an earlier screen dismissed), once it has rows. */
	public static ListView dialogList() {
		ListView[] list = new ListView[1];
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			list[0] = dialog == null ? null : (ListView) dialog.findViewById(R.id.listView);
			// The latest dialog may be one an earlier screen dismissed, so it must still be
			// showing, and a child count above zero means its rows are laid out.
			return list[0] != null && dialog.isShowing() && list[0].getChildCount() > 0;
		});
		return list[0];
	}

	/** Starts the app the way the launcher does. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** Opens the screen that an intent names. */
	public static Activity open(Intent intent) {
		try {
			// The intent must name a component; setup() then takes the activity through create,
			// start and resume so its views exist.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the screen that the given one starts next, and opens it. */
	public static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so each call hands back the next
		// one started.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	/** Waits for the given screen to be started from another one (skipping others it starts), and opens it. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		return cls.cast(open(started(from, cls)));
	}

	/** Waits for the given screen to be started from another one (skipping others it starts): the intent. */
	public static Intent started(Activity from, Class<? extends Activity> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent intent;
			// All queued intents are drained; the ones for other screens are dropped and can't be
			// fetched later.
			while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
				if (intent.getComponent().getClassName().equals(cls.getName())) {
					started[0] = intent;
					return true;
				}
			}
			return false;
		});
		return started[0];
	}

	/** Runs the service the app started last of that class, as the host would. */
	public static void runService(Class<? extends Service> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent i;
			// Every queued service start is drained and the last match wins; the service is then
			// created and given one start command with flags 0 and start id 0.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (i.getComponent().getClassName().equals(cls.getName())) {
					started[0] = i;
				}
			}
			return started[0] != null;
		});
		Robolectric.buildService(cls, started[0]).create().startCommand(0, 0);
	}

	/** The texts that a screen shows, one line each. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The texts that a view shows, one line each. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Views that are not VISIBLE are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
