/*
 * Tests updates driven by fields on the test server: a splash image with its version, start day
 * and day count, an update dialog described by an eight-string array, and the command "18" request
 * sent through ListenNetStateService. tearDown clears splashImage and dialog so later tests see
 * neither. updateDialog fills the dialog fields, serves a zero-filled 3000-byte file at
 * /apk/app-2.apk, enters the app and returns the latest dialog.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.service.DownloadService;
import com.renmevo.yyhl.service.ListenNetStateService;
import com.renmevo.yyhl.xml.ApkInstalledData;
import com.renmevo.yyhl.xml.SplashScreenDataGetter;

import replacementserver.ReplacementServer;

/** The splash update, the app update download and the install count before login. */
@RunWith(HostRunner.class)
public class UpdateTest {

	/**
	 * These are the image bytes served as the splash. The splash test expects the decoded bitmap
	 * to be 1 pixel wide.
	 */
	private static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	private Application app;
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		server = TestHost.server();
	}

	@After
	public void tearDown() {
		server.splashImage = null;
		server.dialog = null;
	}

	@Test
	public void newerSplashIsStoredAndShownOnTheNextStart() throws Exception {
		server.splashVersion = "2099010100";
		// The start day is today in yyyyMMdd form, so the 30-day window covers the test run.
		server.splashStart = new SimpleDateFormat("yyyyMMdd").format(new Date());
		server.splashDays = "30";
		server.splashImage = PNG;
		TestHost.enterApp("0");
		assertTrue(TestHost.waitFor(() -> SplashScreenDataGetter.getSplashScreenData(app) != null));
		// The stored splash data must carry the served version. A newly built splash then shows
		// the stored image and the background color 0xFFFFF0F5.
		assertEquals("2099010100", SplashScreenDataGetter.getSplashScreenData(app).version);
		RenmeVoActivity splash = Robolectric.buildActivity(RenmeVoActivity.class).setup().get();
		ImageView image = (ImageView) splash.findViewById(R.id.Main);
		assertEquals(1, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(0xFFFFF0F5, ((ColorDrawable) splash.findViewById(R.id.back).getBackground()).getColor());
	}

	private Dialog updateDialog() throws Exception {
		// The array pairs the two button labels with the actions "download" and "cancel", and
		// gives the file name and its URL on the test server.
		server.dialog = new String[] { "新版本", "<b>修复问题</b>", "立即更新", "download", "app.apk",
				ReplacementServer.HOST + "/apk/app-2.apk", "以后再说", "cancel" };
		server.files.put("/apk/app-2.apk", new byte[3000]);
		TestHost.enterApp("0");
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void downloadStoresTheServedFileWithProgress() throws Exception {
		byte[] apk = new byte[3000];
		new java.util.Random(3).nextBytes(apk);
		Dialog dialog = updateDialog();
		// The random bytes replace the zero-filled file after the dialog shows but before the
		// click, so the saved file proves the bytes were fetched after the click. Seed 3 keeps the
		// bytes the same on every run.
		server.files.put("/apk/app-2.apk", apk);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.update_btn_left).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		// Other started services are skipped until the DownloadService intent comes up.
		while (!DownloadService.class.getName().equals(download.getComponent().getClassName())) {
			download = shadowOf(app).getNextStartedService();
		}
		// The service is built and started by hand. Its progress notification must use id 1 and
		// the download_noti layout.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.layout.download_noti, shadowOf(nm).getNotification(1).contentView.getLayoutId());
		// The download must end in an ACTION_VIEW activity whose file URI points at a file holding
		// exactly the served bytes.
		assertTrue(TestHost.waitFor(() -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		}));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("file", install.getData().getScheme());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void cancelledUpdateIsNotOfferedForThreeDays() throws Exception {
		Dialog dialog = updateDialog();
		// The right button closes the dialog. The main screen is then destroyed and dialog state
		// reset, so only a dialog from the new YuanFenActivity could count, and none may be
		// showing.
		dialog.findViewById(R.id.update_btn_right).performClick();
		assertFalse(dialog.isShowing());
		TestHost.main.pause().stop().destroy();
		ShadowDialog.reset();
		Robolectric.buildActivity(YuanFenActivity.class, new Intent().putExtra("tabIndex", 0)).setup();
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void firstStartCountsTheInstallBeforeLoginOnce() throws Exception {
		// Command "18" requests are counted first, so the final check is relative to that count.
		int before = server.requests("18").size();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ListenNetStateService.class.getName(), started.getComponent().getClassName());
		// The service is started twice, the second time after ApkInstalledData is stored, and
		// together the two starts must add exactly one request.
		Robolectric.buildService(ListenNetStateService.class, started).create().startCommand(0, 1);
		assertTrue(TestHost.waitFor(() -> ApkInstalledData.getData(app) != null));
		Robolectric.buildService(ListenNetStateService.class, started).create().startCommand(0, 1);
		TestHost.idleFor(500);
		assertEquals(before + 1, server.requests("18").size());
	}
}
