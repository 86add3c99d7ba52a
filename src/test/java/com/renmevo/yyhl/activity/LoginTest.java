/*
 * Runs login end to end against a replacement server through a host runner. Each test creates an
 * account on the server and drives LoginActivity or the splash activity. It then checks toasts,
 * dialogs, started intents, the saved user data and the account database. Server replies arrive
 * asynchronously, so assertions that depend on them poll with TestHost.waitFor, and dialog
 * callbacks are run with TestHost.idleFor before their effects are checked.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.UserDataWriter;

import replacementserver.ReplacementServer;
import replacementserver.ReplacementServer.Account;

/** Login, its validation, the saved accounts, find password and auto-login at start. */
@RunWith(HostRunner.class)
public class LoginTest {

	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		// The application from TestHost.setUp is what the tests pass to UserDb and to the
		// user-data reader and writer.
		app = TestHost.setUp();
		server = TestHost.server();
	}

	/**
	 * Fills both fields and clicks login, then returns at once without waiting, so callers must
	 * wait for any outcome that needs the server.
	 */
	private LoginActivity login(String user, String password) {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.UserName)).setText(user);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.LoginBtn).performClick();
		return screen;
	}

	@Test
	public void registeredAccountLogsInAndIsSaved() throws Exception {
		Account account = server.createAccount("0", "25");
		final LoginActivity screen = login(account.userName, account.password);
		// A successful login finishes the screen and saves the user name with autoLogin "1". It
		// records the account in UserDb, creates neither yyhl/user.db nor yyhl/data.xml on
		// external storage, and starts MainActivity.
		assertTrue(TestHost.waitFor(() -> screen.isFinishing()));
		UserData saved = UserDataGetter.getUserData(app);
		assertEquals(account.userName, saved.userName);
		assertEquals("1", saved.autoLogin);
		assertTrue(new UserDb(app).hasUser(account.userName));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "yyhl/user.db").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "yyhl/data.xml").exists());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Polls the server's request log until a request recorded under "11" carries this
		// account's uid.
		assertTrue(TestHost.waitFor(() -> {
			for (java.util.Map<String, String> r : server.requests("11")) {
				if (account.uid.equals(r.get("uid"))) {
					return true;
				}
			}
			return false;
		}));
	}

	@Test
	public void anUnrememberedPasswordIsNotKeptInTheAccountList() throws Exception {
		Account account = server.createAccount("0", "25");
		// The account is stored with its password beforehand, so the empty password read back
		// shows that logging in with SavePassword unchecked overwrote it.
		new UserDb(app).addData(account.userName, account.password);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) screen.findViewById(R.id.SavePassword)).setChecked(false);
		((EditText) screen.findViewById(R.id.UserName)).setText(account.userName);
		((EditText) screen.findViewById(R.id.password)).setText(account.password);
		screen.findViewById(R.id.LoginBtn).performClick();
		assertTrue(TestHost.waitFor(() -> screen.isFinishing()));
		assertEquals("", new UserDb(app).getUserInfoList().get(0).password);
	}

	@Test
	public void wrongPasswordAndInvalidInputAreRefused() throws Exception {
		Account account = server.createAccount("0", "25");
		final LoginActivity screen = login(account.userName, "wrong");
		// Only the wrong password needs a server reply, so only its toast is awaited. The
		// empty-field and non-phone, non-email cases are asserted right after the click, so they
		// are refused before any reply.
		assertTrue(TestHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
		login("", "x");
		assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());
		login("abc", "x");
		assertEquals("请输入手机号或邮箱登陆", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userNameFieldKeepsFiftyBytes() {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = (EditText) screen.findViewById(R.id.UserName);
		name.setText("");
		// The 55 digits are cut to 50. The 18 CJK characters are cut to 16, which matches a
		// 50-byte limit at three UTF-8 bytes each: 16 characters make 48 bytes and a 17th would
		// make 51.
		name.append("1234567890123456789012345678901234567890123456789012345");
		assertEquals(50, name.getText().length());
		name.setText("");
		name.append("邮箱邮箱邮箱邮箱邮箱邮箱邮箱邮箱邮箱");
		assertEquals(16, name.getText().length());
	}

	@Test
	public void savedAccountsDropDownFillsAndDeletes() {
		UserDb db = new UserDb(app);
		db.addData("13800000077", "111111");
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View drop = screen.findViewById(R.id.drop);
		// One saved account makes the drop arrow visible, and opening the dropdown lists it as a
		// single row.
		assertEquals(View.VISIBLE, drop.getVisibility());
		drop.performClick();
		LinearLayout box = (LinearLayout) screen.findViewById(R.id.user_box);
		assertEquals(1, box.getChildCount());
		// Clicking the row fills both fields from the saved entry.
		box.getChildAt(0).performClick();
		assertEquals("13800000077", ((EditText) screen.findViewById(R.id.UserName)).getText().toString());
		assertEquals("111111", ((EditText) screen.findViewById(R.id.password)).getText().toString());
		drop.performClick();
		// The row's close button asks for confirmation; confirming deletes the account, and with
		// no accounts left the arrow becomes GONE.
		box.getChildAt(0).findViewById(R.id.user_close).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.idleFor(0);
		assertFalse(new UserDb(app).hasUser("13800000077"));
		assertEquals(View.GONE, drop.getVisibility());
	}

	@Test
	public void findPasswordOpensTheSmsComposer() throws Exception {
		Account account = server.createAccount("1", "22");
		// Gives the account the device id that TelephonyManager reports in this environment.
		account.pid = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		screen.findViewById(R.id.FindPasswordTxt).performClick();
		// The find-password reply is asynchronous, so the test waits for the dialog with the
		// expected title. Confirming it starts an SMSTO intent to a fixed number whose body is
		// "MM" followed by the user name.
		assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发送短信".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.idleFor(0);
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10690000", sms.getDataString());
		assertEquals("MM" + account.userName, sms.getStringExtra("sms_body"));
	}

	@Test
	public void savedAccountLogsInAtStartWithoutAScreen() throws Exception {
		Account account = server.createAccount("0", "30");
		// Writes saved credentials with savePass and autoLogin set to "1" and an empty session ID,
		// and then opens only the splash activity.
		UserData data = new UserData();
		data.savePass = "1";
		data.autoLogin = "1";
		data.userName = account.userName;
		data.password = account.password;
		data.sessionID = "";
		data.sex = "0";
		UserDataWriter.writeUserData(app, data);
		final RenmeVoActivity splash = Robolectric.buildActivity(RenmeVoActivity.class).setup().get();
		// Lets scheduled work up to two seconds ahead run. The test then waits until auto-login
		// finishes the splash and starts MainActivity with no login screen shown.
		TestHost.idleFor(2000);
		assertTrue(TestHost.waitFor(() -> splash.isFinishing()));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
