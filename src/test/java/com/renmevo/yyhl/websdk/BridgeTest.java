/*
 * Calls the web bridge's methods on the searchLove tab's WebActivity, after TestHost logs a new
 * account in, as a page's script would. Local values must survive TestHost.setUp rebuilding the
 * singletons, while temp values only append to a key already put. getEnv must answer JSON for uid,
 * cpu, tab, build version and RAM. A posted event must reach the server's stats uploads once the
 * main screen pauses, with its cache file removed after, and the input box must send typed text
 * with a picked face back to the page.
 */
package com.renmevo.yyhl.websdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.app.util.CpuInfo;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;

import replacementserver.ReplacementServer;

/** The bridge's storage, environment, analytics and input box, as a page calls them. */
@RunWith(HostRunner.class)
public class BridgeTest {

	private Application app;
	private MainActivity main;
	private WebActivity page;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		main = TestHost.enterApp("0");
		// Index 1 is the searchLove tab, which is why getEnv("tab") answers 1 later.
		page = TestHost.tab(main, 1);
	}

	@Test
	public void localValuesOutliveTheProcessAndTempValuesAppend() throws Exception {
		page.localPut("city", "北京");
		page.localAdd("city", "朝阳");
		// Deleting a key never set must not throw or disturb other keys.
		page.localDel("nothing");
		// The singletons are nulled, so the reads below come from a rebuilt store as after a new
		// process; the value is the put and the add joined, 北京朝阳.
		TestHost.setUp();
		assertEquals("北京朝阳", page.localGet("city"));
		page.localDel("city");
		assertEquals("", page.localGet("city"));
		// tempAdd on an absent key stores nothing, while tempPut then tempAdd gives ab.
		page.tempAdd("t", "x");
		assertEquals("", page.tempGet("t"));
		page.tempPut("t", "a");
		page.tempAdd("t", "b");
		assertEquals("ab", page.tempGet("t"));
		page.tempDel("t");
		assertEquals("", page.tempGet("t"));
	}

	@Test
	public void environmentAnswersTheAppsJson() throws Exception {
		String uid = RenmeVoApplication.getInstance().getSessionInfo().getUserId();
		assertEquals(uid, new JSONObject(page.getEnv("uid")).getString("uid"));
		JSONObject cpu = new JSONObject(page.getEnv("cpu"));
		// The cpu entry is expected only when both the name and the max frequency can be read on
		// the machine running the test; otherwise the key holds null.
		if (CpuInfo.getCpuName() != null && CpuInfo.getMaxCpuFreq() != null) {
			assertEquals(CpuInfo.getCpuName(), cpu.getJSONObject("cpu").getString("model"));
		} else {
			assertTrue(cpu.isNull("cpu"));
		}
		assertEquals(1, new JSONObject(page.getEnv("tab")).getInt("tab"));
		assertEquals("1.0.dev", page.getEnv("build_version"));
		// The first line of /proc/meminfo is MemTotal in kB, so the expected value is that times
		// 1024; 16384 kB gives 16777216.
		String kb = new java.util.Scanner(new File("/proc/meminfo")).nextLine().split("\\s+")[1];
		assertEquals(String.valueOf(Long.parseLong(kb) * 1024), new JSONObject(page.getEnv("ram")).getString("ram"));
	}

	@Test
	public void postedEventsAreUploadedOnLeavingAndTheCacheRemoved() throws Exception {
		// A unique code lets this event be found among uploads left by earlier tests.
		final String code = "event" + System.nanoTime();
		page.postEvent(code);
		// Pausing the main screen is the leaving that should trigger the upload.
		TestHost.main.pause();
		final ReplacementServer server = TestHost.server();
		assertTrue(TestHost.waitFor(() -> {
			for (String upload : server.statsUploads.toArray(new String[0])) {
				if (upload.contains(code)) {
					return true;
				}
			}
			return false;
		}));
		// The cache file sits in the files folder, named from the package plus Events, and must be
		// gone once the upload is done.
		final File events = new File(app.getFilesDir(), "mobclick_agent_cached_" + app.getPackageName() + "Events");
		assertTrue(TestHost.waitFor(() -> !events.exists()));
	}

	@Test
	public void inputBoxSendsTextWithAFaceBackToThePage() throws Exception {
		page.showInputBox("");
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_root_input_control).getVisibility());
		GridView faces = (GridView) page.findViewById(R.id.grideViewFace);
		// 24 faces are offered; clicking the first appends its tag [害羞] to the typed text.
		assertEquals(24, faces.getAdapter().getCount());
		EditText edit = (EditText) page.findViewById(R.id.messageEdit);
		edit.append("你好");
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		assertTrue(edit.getText().toString().endsWith("[害羞]"));
		page.findViewById(R.id.messageSendButton).performClick();
		// Sending loads one script call with the whole text quoted, then the input layout must be
		// hidden.
		assertEquals("javascript:inputBoxResult(\"你好[害羞]\")", shadowOf(page.getWebKit()).getLastLoadedUrl());
		assertFalse(page.findViewById(R.id.layout_root_input_control).isShown());
	}
}
