/*
 * Exercises the page's photo upload and image cache on the space tab of a newly logged-in account.
 * pick() plays the user: the page asks for a picture, the chooser's second item starts a gallery
 * pick, and a PNG written to the cache folder is handed back as the result. An upload must reach
 * the server byte for byte over more than one request logged under "16" and report success to
 * onPicture, or report failure while the server refuses photos. A downloaded image must then be
 * found by imageGet as a file that starts with the PNG signature.
 */
package com.renmevo.yyhl.websdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListView;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;

import replacementserver.ReplacementServer;

/** Photos as a page sends them, and images the page keeps. */
@RunWith(HostRunner.class)
public class PhotoTest {

	private Application app;
	private ReplacementServer server;
	private MainActivity main;
	private WebActivity page;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		server = TestHost.server();
		main = TestHost.enterApp("1");
		page = TestHost.tab(main, 3);
	}

	@After
	public void tearDown() {
		// The server is shared by all tests, so photos are accepted again after a refusing test.
		server.refusePhotos = false;
	}

	private static byte[] png() throws Exception {
		// Random pixels from a fixed seed keep the PNG large and identical on every run.
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(7);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 90; y++) {
				img.setRGB(x, y, random.nextInt());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** the page asks for a picture and the user picks one from the gallery */
	private void pick(byte[] picture) throws Exception {
		page.upLoadPicWithCallback("onPicture");
		// Runs the looper so the chooser dialog is showing before its list is read.
		TestHost.idleFor(0);
		ShadowListView items = shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView());
		items.performItemClick(1);
		TestHost.idleFor(0);
		// The pick is started from the main activity, yet the result is delivered to the page,
		// which asked for it.
		Intent gallery = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File file = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(picture);
		out.close();
		// RESULT_OK with the file's uri, as a gallery app would return it.
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private String lastScript() {
		return shadowOf(page.getWebKit()).getLastLoadedUrl();
	}

	@Test
	public void pickedPictureReachesTheServerWhole() throws Exception {
		byte[] picture = png();
		pick(picture);
		assertTrue(TestHost.waitFor(() -> "javascript:onPicture(\"0\",\"上传成功\")".equals(lastScript())));
		String uid = RenmeVoApplication.getInstance().getSessionInfo().getUserId();
		assertArrayEquals(picture, server.accounts.get(uid).photos.get(0));
		// More than one request logged under "16" is expected for this picture.
		assertTrue(server.requests("16").size() > 1);
		// No log with the tag postData: may appear during the upload.
		assertTrue(ShadowLog.getLogsForTag("postData: ").isEmpty());
	}

	@Test
	public void refusedUploadReportsFailure() throws Exception {
		server.refusePhotos = true;
		pick(png());
		assertTrue(TestHost.waitFor(() -> "javascript:onPicture(\"1\",\"上传失败\")".equals(lastScript())));
	}

	@Test
	public void downloadedImageIsKeptAndFound() throws Exception {
		final String url = ReplacementServer.icon("photo" + System.nanoTime());
		// An url not yet kept answers an empty string, not null.
		assertEquals("", page.imageGet(url));
		page.imageDownload(url);
		assertTrue(TestHost.waitFor(() -> page.imageGet(url).length() > 0));
		byte[] kept = Files.readAllBytes(new File(page.imageGet(url)).toPath());
		// The kept file must start with 0x89 and P, the opening bytes of the PNG signature.
		assertEquals((byte) 0x89, kept[0]);
		assertEquals('P', kept[1]);
	}
}
