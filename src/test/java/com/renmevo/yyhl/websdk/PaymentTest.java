/*
 * Checks that each payment entry a page can call ends unpaid against the replacement server.
 * alipay answers UNPAID to alipayResult, payeco answers a result holding code 1, and paymmsdk
 * shows an unpaid toast and leaves pay manner 2. A server mmState of 2 makes login show a dialog
 * whose cancel leaves pay manner 2 and MM state 0, and the service dialog shows the photo hint and
 * closes on cancel. tearDown restores mmState 0 since the server is shared by all tests.
 */
package com.renmevo.yyhl.websdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;

import replacementserver.ReplacementServer;

/** Payments: every way the pages pay answers unpaid. */
@RunWith(HostRunner.class)
public class PaymentTest {

	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		server = TestHost.server();
	}

	@After
	public void tearDown() {
		server.mmState = "0";
	}

	private String lastScript(WebActivity page) {
		return shadowOf(page.getWebKit()).getLastLoadedUrl();
	}

	@Test
	public void alipayAndPayecoReportUnpaidAndMmChargesNothing() throws Exception {
		final WebActivity page = TestHost.tab(TestHost.enterApp("0"), 4);
		// T plus nanoTime gives each call its own order id.
		page.alipay("T" + System.nanoTime());
		assertTrue(TestHost.waitFor(() -> ("javascript:alipayResult(\"" + PayTask.UNPAID + "\")").equals(lastScript(page))));
		page.payeco("vip", 30);
		// Matched loosely: any payecoResult call whose argument holds a code element equal to 1.
		assertTrue(TestHost.waitFor(() -> lastScript(page).startsWith("javascript:payecoResult(") && lastScript(page).contains("<code>1<")));
		page.paymmsdk("30000000001", 1, "vip");
		// This entry reports by toast rather than by script, checked right after the call with no
		// wait.
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("2", page.getPayManner());
	}

	@Test
	public void carrierStateTwoAsksAboutTheSms() throws Exception {
		// Set before enterApp, as the dialog is expected to appear during login.
		server.mmState = "2";
		TestHost.enterApp("0");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertEquals("2", TestHost.tab(TestHost.main.get(), 0).getPayManner());
		assertEquals("0", TestHost.tab(TestHost.main.get(), 0).getMMState());
	}

	@Test
	public void serviceDialogShowsThePhotoHint() throws Exception {
		WebActivity page = TestHost.tab(TestHost.enterApp("0"), 3);
		page.showServiceDialog("1", "onService", "30", "1", "30000000001");
		// Runs the main looper so the dialog posted by showServiceDialog is showing before it is
		// looked up.
		TestHost.idleFor(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_photo_hint), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(!dialog.isShowing());
	}
}
