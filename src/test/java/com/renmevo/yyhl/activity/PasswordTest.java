/*
 * Covers changing the password and logging out, both started from the bridge of the tab at index
 * 4. setUp enters the app with "1", then looks up the server account by the session's user name,
 * so tests can compare against the password the server holds. openChangePassword calls
 * switch2ChangePassword, takes the intent the main activity started and builds
 * EditPasswordActivity from it. That screen opens with the old-password field already filled with
 * the current password.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.xml.UserDataGetter;

import replacementserver.ReplacementServer.Account;

/** Changing the password from a page, and logging out. */
@RunWith(HostRunner.class)
public class PasswordTest {

	private Application app;
	private MainActivity main;
	private Account account;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		main = TestHost.enterApp("1");
		account = TestHost.server().account(RenmeVoApplication.getInstance().getSessionInfo().getUserName());
	}

	private EditPasswordActivity openChangePassword() {
		TestHost.tab(main, 4).switch2ChangePassword();
		Intent next = shadowOf((Activity) main).getNextStartedActivity();
		return Robolectric.buildActivity(EditPasswordActivity.class, next).setup().get();
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		// The old password is kept so that it can be tried, and must fail, on the login screen
		// after the change.
		String old = account.password;
		final EditPasswordActivity screen = openChangePassword();
		assertEquals(old, ((EditText) screen.findViewById(R.id.editOldPass)).getText().toString());
		((EditText) screen.findViewById(R.id.editNewPass)).setText("654321");
		screen.findViewById(R.id.btnModifyPass).performClick();
		assertTrue(TestHost.waitFor(() -> screen.isFinishing()));
		// A successful change stores the new password in the local user data and sends the screen
		// on to LoginActivity.
		assertEquals("654321", UserDataGetter.getUserData(app).password);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// A newly built LoginActivity fills its password field from the stored data, so it shows
		// 654321. The old password must then produce the error toast, and the new one must finish
		// the login screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("654321", ((EditText) login.findViewById(R.id.password)).getText().toString());
		((EditText) login.findViewById(R.id.password)).setText(old);
		login.findViewById(R.id.LoginBtn).performClick();
		assertTrue(TestHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) login.findViewById(R.id.password)).setText("654321");
		login.findViewById(R.id.LoginBtn).performClick();
		assertTrue(TestHost.waitFor(() -> login.isFinishing()));
	}

	@Test
	public void wrongOldPasswordChangesNothing() throws Exception {
		String old = account.password;
		final EditPasswordActivity screen = openChangePassword();
		((EditText) screen.findViewById(R.id.editOldPass)).setText("000000x");
		((EditText) screen.findViewById(R.id.editNewPass)).setText("654321");
		// With a wrong old password, the error toast appears and the screen stays open. The
		// password on the server account and in the stored data both stay unchanged.
		screen.findViewById(R.id.btnModifyPass).performClick();
		assertTrue(TestHost.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
		assertEquals(old, account.password);
		assertEquals(old, UserDataGetter.getUserData(app).password);
	}

	@Test
	public void logOutLandsOnLogin() {
		TestHost.tab(main, 4).logOut();
		TestHost.idleFor(0);
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
	}
}
