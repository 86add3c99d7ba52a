package com.renmevo.yyhl.host;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.websdk.WebActivity;

import replacementserver.ReplacementServer;
import replacementserver.ReplacementServer.Account;

/**
 * The host's part that Robolectric leaves out, shared by the tests and the start example: the
 * replacement server on a loopback port behind the JVM's proxy settings, the manifest's
 * permissions granted as the installer grants them for target 22, a telephony identity, an SMS
 * provider, storage with an SD card and a media player that plays any file.
 */
public final class TestHost {

	private static ReplacementServer server;

	public static synchronized ReplacementServer server() {
		if (server == null) {
			try {
				server = ReplacementServer.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			System.setProperty("http.nonProxyHosts", "");
		}
		return server;
	}

	/** singletons that the app keeps for the life of its process, which is one test here */
	private static final String[] SINGLETONS = { "com.app.util.cache.YYPreferences", "com.app.util.LocalNotifyHistoryStore",
			"com.app.util.TempCacheOperator", "com.app.util.LocalFileOperator",
			"com.renmevo.yyhl.model.voice.VoiceRecordDownLoadManager", "com.renmevo.yyhl.model.voice.VoiceRecordFileOperator",
			"com.renmevo.yyhl.activity.MainActivity", "com.renmevo.yyhl.api.CrashHandler", "com.renmevo.yyhl.data.LocalDataOperator",
			"com.renmevo.yyhl.data.MailDb", "com.renmevo.yyhl.utils.ImageFileCache", "com.renmevo.yyhl.utils.ShortcutToDesktop",
			"com.renmevo.yyhl.activity.LoginActivity", "com.renmevo.yyhl.activity.RegisterActivity",
			"com.renmevo.yyhl.activity.BGSNofifyDialogServiceActivity", "com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity",
			"com.renmevo.yyhl.service.BackGroundNotifyLoopService" };

	/** the phone for one test; call it first in each test's set-up */
	public static Application setUp() throws Exception {
		server();
		for (String name : SINGLETONS) {
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("86" + System.nanoTime() % 10000000000000L);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setSimOperatorName("中国移动");
		shadowOf(tm).setLine1Number("13900000000");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		return app;
	}

	/** the main screen that enterApp opened */
	public static ActivityController<MainActivity> main;

	/** logs in with a new account of the server, as a user does, and opens the main screen */
	public static MainActivity enterApp(String sex) throws Exception {
		return enterApp(server().createAccount(sex, "25"));
	}

	public static MainActivity enterApp(Account account) throws Exception {
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.UserName)).setText(account.userName);
		((EditText) screen.findViewById(R.id.password)).setText(account.password);
		screen.findViewById(R.id.LoginBtn).performClick();
		if (!waitFor(() -> screen.isFinishing())) {
			throw new IllegalStateException("login failed");
		}
		Intent intent = shadowOf(screen).getNextStartedActivity();
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return main.get();
	}

	/** shows a tab, as a user does, and answers its page: 0 yuanfen, 1 searchLove, 2 msgBox, 3 space, 4 more */
	public static WebActivity tab(MainActivity main, int index) {
		main.getTabHost().setCurrentTab(index);
		String[] tags = { "yuanfen", "searchLove", "msgBox", "space", "more" };
		return (WebActivity) main.getLocalActivityManager().getActivity(tags[index]);
	}

	/** a page of the current session on the server */
	public static String page(String name) {
		return ReplacementServer.HOST + "/(" + RenmeVoApplication.getInstance().getSessionInfo().getSessionId() + ")/" + name;
	}

	/** runs the main looper and waits for background work until the condition holds (10 s at most) */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** lets the app's clock run on, as the splash and the periodic checks need */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** the phone's SMS store: one received message with its service centre */
	public static class SmsProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "date", "address", "service_center", "body" });
			cursor.addRow(new Object[] { System.currentTimeMillis(), "10086", "+8613800100500", "欢迎" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
