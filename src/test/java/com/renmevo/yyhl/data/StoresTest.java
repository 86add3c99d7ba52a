/*
 * Checks the app's local stores under Robolectric, each test starting from TestHost.setUp, which
 * nulls the listed singletons' instance fields. A value put in LocalDataOperator must read back
 * empty after BootReceiver gets a package-removed broadcast for the app's own package, and
 * LocalFileOperator's checks must leave its files folder a directory. LocalNotifyHistoryStore must
 * let an id dated yesterday pop up once more today, and FileCacheUtils must write a SessionInfo
 * with one tab and read it back, with a missing file read as null.
 */
package com.renmevo.yyhl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Before;

import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.app.util.LocalFileOperator;
import com.app.util.LocalNotifyHistoryStore;
import com.app.util.cache.FileCacheUtils;
import com.app.util.file.FileUtils;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.TabInfo;
import com.renmevo.yyhl.service.BootReceiver;

/** The app's own stores: the key/value store's reset on removal and the session file. */
@RunWith(HostRunner.class)
public class StoresTest {

	@Before
	public void setUp() throws Exception {
		// Must run before any getInstance call in a test, so the stores below are built anew and
		// read what this test writes rather than what an earlier test left.
		TestHost.setUp();
	}

	@Test
	public void localDataIsClearedWhenThePackageIsRemoved() {
		Application app = RuntimeEnvironment.getApplication();
		LocalDataOperator.getInstance(app).put("a", "1");
		// The intent's data is package: plus the app's own name, so the receiver sees this very
		// app being removed.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName())));
		// A cleared key is expected to read as an empty string, not null.
		assertEquals("", LocalDataOperator.getInstance(app).get("a"));
	}

	@Test
	public void fileRootsStayFoldersOfTheApp() {
		LocalFileOperator files = LocalFileOperator.getInstance();
		// The directory check is repeated after both the root check and the lookup of a file under
		// yyhlvoice, since either call may touch the app's folders.
		files.checkIsOperatorRootFile();
		assertTrue(new File(files.getAppFileDirPath()).isDirectory());
		files.checkFileIsExists("yyhlvoice", "none.amr");
		assertTrue(new File(files.getAppFileDirPath()).isDirectory());
	}

	@Test
	public void aNotificationShownYesterdayShowsAgainToday() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// MONTH counts from 0, hence the +1, and nothing is zero-padded, so the fifth day of the
		// third month gives year-3-5.
		String day = yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-" + yesterday.get(Calendar.DAY_OF_MONTH);
		// Seeds the preference file named from the package and .notifys_id with yesterday under
		// the write-date key and under id n-1-1; commit finishes the write before the store is
		// built.
		app.getSharedPreferences(app.getPackageName() + ".notifys_id", 0).edit().putString("notifys_write_date", day)
				.putString("n-1-1", day).commit();
		// the store has been kept since yesterday, with the calendar it made then
		LocalNotifyHistoryStore store = LocalNotifyHistoryStore.getInstance(app);
		// The private calendar field is set to yesterday by reflection, so the store acts as if
		// made a day ago; the first check must show the id and the second, on the same day, must
		// not.
		Field kept = LocalNotifyHistoryStore.class.getDeclaredField("calendar");
		kept.setAccessible(true);
		kept.set(store, yesterday);
		assertTrue(store.checkNotifyIsBeingPopup("n-1-1"));
		assertFalse(store.checkNotifyIsBeingPopup("n-1-1"));
	}

	@Test
	public void sessionObjectIsWrittenAndReadBack() {
		String dir = FileUtils.getAppFilesDir(RuntimeEnvironment.getApplication());
		SessionInfo session = new SessionInfo();
		session.setSessionId("abc");
		TabInfo tab = new TabInfo();
		tab.url = "http://h/(abc)/yuanfen.jwml";
		session.getTabInfoArray().add(tab);
		FileCacheUtils.writeObject(dir, "seesion.obj", session);
		SessionInfo read = (SessionInfo) FileCacheUtils.readObject(dir, "seesion.obj");
		assertEquals("abc", read.getSessionId());
		assertEquals(tab.url, read.getTabInfoArray().get(0).url);
		// A name never written reads back as null rather than throwing.
		assertEquals(null, FileCacheUtils.readObject(dir, "missing.obj"));
	}
}
