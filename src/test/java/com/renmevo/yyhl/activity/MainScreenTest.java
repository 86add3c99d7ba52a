/*
 * Drives the logged-in main screen through TestHost. setUp resets the host, creates one extra
 * server account and enters the app, so each test starts on a fresh MainActivity. The tests act on
 * the WebActivity behind a tab index and call its bridge methods: jump2tabWithUrl, showPopup,
 * showPage and onKeyDown. They check the results through Robolectric shadows: loaded URLs, started
 * activities, reload counts and alert dialogs. The exit tests also read and seed the per-day exit
 * count that YYhlTools keeps for the application.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.websdk.WebActivity;

/** The main screen: five web tabs, their pages and the bridge's navigation. */
@RunWith(HostRunner.class)
public class MainScreenTest {

	private Application app;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		// A second account is created on the test server before enterApp, so the server already
		// holds another user when the main screen loads.
		TestHost.server().createAccount("1", "23");
		main = TestHost.enterApp("0");
	}

	/**
	 * tab and page only delegate to TestHost. page turns a bare page name into the URL form that
	 * every assertion compares against the web views' last loaded URL.
	 */
	private WebActivity tab(int index) {
		return TestHost.tab(main, index);
	}

	private String page(String name) {
		return TestHost.page(name);
	}

	@Test
	public void fiveTabsLoadTheSessionsUrls() {
		String[] pages = { "yuanfen", "search_love", "msg_box", "space", "more" };
		// The array order must match the tab order, because index i is both the tab selected and
		// the page expected. For example, selecting tab 2 must leave msg_box.jwml as that tab's
		// last loaded URL.
		for (int i = 0; i < 5; i++) {
			main.getTabHost().setCurrentTab(i);
			assertEquals(page(pages[i] + ".jwml"), shadowOf(tab(i).getWebKit()).getLastLoadedUrl());
		}
		assertEquals(5, main.getTabWidget().getChildCount());
	}

	@Test
	public void jump2tabWithUrlOpensTheTabOnTheUrl() throws Exception {
		main.getTabHost().setCurrentTab(2);
		tab(0).jump2tabWithUrl(2, page("letter.jwml"));
		// The load on tab 2 is checked with waitFor rather than read at once. Afterwards the tab
		// host must still show tab 2.
		assertTrue(TestHost.waitFor(() -> page("letter.jwml").equals(shadowOf(tab(2).getWebKit()).getLastLoadedUrl())));
		assertEquals(2, main.getTabHost().getCurrentTab());
	}

	@Test
	public void popupPageClosedWithRefreshReloadsItsTab() throws Exception {
		WebActivity first = tab(0);
		// The popup JSON sets refresh to "1", a title and a layout. The refresh flag is what makes
		// closing the popup reload the first tab further down.
		first.showPopup("{\"refresh\":\"1\",\"url\":\"" + page("detail.jwml") + "\",\"title\":\"资料\",\"layout\":{\"width\":\"1\",\"height\":\"0.9\"}}");
		// showPopup starts the popup for a result from the main activity, so the intent comes from
		// the main activity's shadow. The popup activity is built from that same intent.
		Intent opened = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		webKitPopupPageActivity popup = Robolectric.buildActivity(webKitPopupPageActivity.class, opened).setup().get();
		assertEquals(page("detail.jwml"), shadowOf(popup.getWebKit()).getLastLoadedUrl());
		assertEquals("资料", ((TextView) popup.findViewById(R.id.txt_titleName)).getText().toString());
		popup.closePopup();
		TestHost.idleFor(0);
		assertTrue(popup.isFinishing());
		// The reload count is captured before the result is delivered, so the check is relative:
		// the count must rise by exactly one.
		int reloads = shadowOf(first.getWebKit()).getReloadInvocations();
		// The finished popup's result code and result intent are handed to the main activity by
		// hand through receiveResult.
		shadowOf((Activity) main).receiveResult(opened, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		TestHost.idleFor(0);
		assertEquals(reloads + 1, shadowOf(first.getWebKit()).getReloadInvocations());

		// showPage is given a bare page name, but the started activity's "url" extra must hold the
		// expanded page URL.
		first.showPage("other.jwml");
		assertEquals(page("other.jwml"), shadowOf((Activity) main).getNextStartedActivityForResult().intent.getStringExtra("url"));
	}

	@Test
	public void refreshForATabWhosePageIsNotRegisteredIsSkipped() {
		// With no instance registered for tab 0, a refresh result with request code 1 must be
		// skipped without error, and the current tab stays 0.
		MainActivity.setPushHandlerInstance(0, null);
		main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("refresh", 1));
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	@Test
	public void backOnAFirstPageAsksAndLeaves() {
		tab(0).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.idleFor(0);
		assertTrue(main.isFinishing());
		// Leaving through the dialog on a day with no exits yet raises the day's exit count from 0
		// to 1.
		assertEquals(1, YYhlTools.getTodayExitCount(app));
	}

	@Test
	public void secondExitOfTheDayOffersTheInterceptPage() throws Exception {
		// Seeding the count at 1 makes this back press the second exit of the day. That changes
		// the dialog: its positive button gets another label, and its negative button opens
		// intercept.jwml.
		YYhlTools.setTodayExitCount(app, 1);
		tab(0).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("离开", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestHost.idleFor(0);
		assertEquals(page("intercept.jwml"), shadowOf((Activity) main).getNextStartedActivityForResult().intent.getStringExtra("url"));
	}
}
