/*
 * Covers the splash RenmeVoActivity on a fresh host: its version label, the request under command
 * "14", the launcher shortcut broadcast, the move to RegisterActivity and the upload of a stored
 * crash report. start builds the splash and advances 2000 ms of idle time before returning it.
 * mine counts only the server's logged requests for a command whose pid matches this device.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.CrashHandler;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.xml.AlipayInstalledData;

import replacementserver.ReplacementServer;

/** The start: splash, install statistics, crash reports, then the register screen. */
@RunWith(HostRunner.class)
public class StartTest {

	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		server = TestHost.server();
	}

	private int mine(String cmd) {
		String pid = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		int n = 0;
		for (Map<String, String> r : server.requests(cmd)) {
			n += pid.equals(r.get("pid")) ? 1 : 0;
		}
		return n;
	}

	private RenmeVoActivity start() throws Exception {
		ActivityController<RenmeVoActivity> splash = Robolectric.buildActivity(RenmeVoActivity.class).setup();
		TestHost.idleFor(2000);
		return splash.get();
	}

	@Test
	public void firstStartShowsSplashThenRegisterAndCountsTheInstallOnce() throws Exception {
		final RenmeVoActivity splash = start();
		assertEquals("1.0_dev", ((TextView) splash.findViewById(R.id.Version)).getText().toString());
		// On the first start, exactly one command "14" request from this device must be logged,
		// and AlipayInstalledData must be stored as "0".
		assertTrue(TestHost.waitFor(() -> mine("14") == 1 && AlipayInstalledData.getData(app) != null));
		assertEquals("0", AlipayInstalledData.getData(app));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(TestHost.waitFor(() -> {
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				// The start must also broadcast a launcher INSTALL_SHORTCUT intent.
				if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
					return true;
				}
			}
			return false;
		}));

		// A second start gets real and idle time for any request, yet the count must stay at one,
		// so the install is counted only once.
		start();
		Thread.sleep(500);
		TestHost.idleFor(0);
		assertEquals(1, mine("14"));
	}

	@Test
	public void leavingDuringTheSplashOpensNothing() {
		ActivityController<RenmeVoActivity> splash = Robolectric.buildActivity(RenmeVoActivity.class).setup();
		// The splash is destroyed before its delay ends, so no next activity may be started, even
		// after 3000 ms of idle time.
		splash.pause().stop().destroy();
		TestHost.idleFor(3000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void storedCrashReportReachesTheServerOnTheNextStart() throws Exception {
		// The crash handler is installed first. A thread then throws with a message unique to this
		// app instance, and join waits for that thread to end before the splash starts. The next
		// start must then send that message in crash_info under command "22".
		CrashHandler.getInstance().init(app);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom-" + app.hashCode());
		});
		crashing.start();
		crashing.join();
		start();
		assertTrue(TestHost.waitFor(() -> {
			for (Map<String, String> r : server.requests("22")) {
				if (r.get("crash_info").contains("boom-" + app.hashCode())) {
					return true;
				}
			}
			return false;
		}));
	}
}
