package com.renmevo.yyhl.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Before;

import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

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
		TestHost.setUp();
	}

	@Test
	public void localDataIsClearedWhenThePackageIsRemoved() {
		Application app = RuntimeEnvironment.getApplication();
		LocalDataOperator.getInstance(app).put("a", "1");
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName())));
		assertEquals("", LocalDataOperator.getInstance(app).get("a"));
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
		assertEquals(null, FileCacheUtils.readObject(dir, "missing.obj"));
	}
}
