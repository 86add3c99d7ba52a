/*
 * Exercises RegisterActivity against the test server: registering with the sex buttons and the age
 * spinner, the RegisterPageLoginQQ button, a refused registration and the protocol link. setUp
 * builds a fresh screen for each test. tearDown clears refuseRegistration, so a refusal set by one
 * test does not reach the next. byPid finds the account the server created for this device by
 * matching the TelephonyManager device id against each account's pid.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Spinner;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.tencent.connect.auth.QQToken;

import replacementserver.ReplacementServer;
import replacementserver.ReplacementServer.Account;

/** Registering by sex and age, QQ login and the protocol page. */
@RunWith(HostRunner.class)
public class RegisterTest {

	private Application app;
	private ReplacementServer server;
	private RegisterActivity screen;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		server = TestHost.server();
		screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.refuseRegistration = null;
	}

	private Account byPid() {
		String pid = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// The loop runs over an array copy of the accounts map's values. It returns null when no
		// account carries this device's pid.
		for (Account a : server.accounts.values().toArray(new Account[0])) {
			if (pid.equals(a.pid)) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void womanAged30RegistersSavesTheAccountAndEntersTheApp() throws Exception {
		((Spinner) screen.findViewById(R.id.Age)).setSelection(12);
		// Spinner position 12 must register age 30, as asserted below. The short idle comes
		// between the selection and the button click.
		TestHost.idleFor(100);
		screen.findViewById(R.id.WomanBtn).performClick();
		assertTrue(TestHost.waitFor(() -> screen.isFinishing()));
		Account account = byPid();
		// The woman button must register sex "1", and the user name the server assigns must
		// consist of digits only.
		assertEquals("1", account.sex);
		assertEquals("30", account.age);
		assertTrue(account.userName.matches("[0-9]+"));
		UserData saved = UserDataGetter.getUserData(app);
		assertEquals(account.userName, saved.userName);
		assertEquals(account.password, saved.password);
		// The saved data marks auto login with "1", and the same user name must also be present in
		// UserDb.
		assertEquals("1", saved.autoLogin);
		assertTrue(new UserDb(app).hasUser(account.userName));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void qqLoginCreatesTheStandInAccount() throws Exception {
		screen.findViewById(R.id.RegisterPageLoginQQ).performClick();
		assertTrue(TestHost.waitFor(() -> screen.isFinishing()));
		Account account = null;
		// After the loop, account holds the last account whose openid equals the QQToken constant,
		// or null if no account matches.
		for (Account a : server.accounts.values().toArray(new Account[0])) {
			account = QQToken.STAND_IN_OPENID.equals(a.openid) ? a : account;
		}
		assertNotNull(account);
		assertEquals("1", account.sex);
		// The first request the server logged under command "15" must carry fid "dev".
		assertEquals("dev", server.requests("15").get(0).get("fid"));
	}

	@Test
	public void refusedRegistrationKeepsTheScreenWithItsDescription() throws Exception {
		// With refuseRegistration set, the server's text must reach the user as the latest toast.
		// The screen stays open and no user data is saved.
		server.refuseRegistration = "今日注册人数已满";
		screen.findViewById(R.id.ManBtn).performClick();
		assertTrue(TestHost.waitFor(() -> "今日注册人数已满".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
		assertNull(UserDataGetter.getUserData(app));
	}

	@Test
	public void protocolLinkOpensTheProtocolPage() {
		screen.findViewById(R.id.Protocol).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		ProtocalActivity page = Robolectric.buildActivity(ProtocalActivity.class, next).setup().get();
		// The protocol page must load the protocal.html asset into its web view.
		assertEquals("file:///android_asset/protocal.html", shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
	}
}
