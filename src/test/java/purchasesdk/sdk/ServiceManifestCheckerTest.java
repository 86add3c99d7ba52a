/*
 * Tests ServiceManifestChecker on binary manifests: decoding the app's own packaged manifest from
 * target/resources.ap_, and parsing one compiled by aapt from a hand-written manifest whose
 * purchase service has priority 300. The run path is driven through a context whose
 * ApplicationInfo points at that package, and its report is caught by a main-looper handler.
 */
package purchasesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renmevo.yyhl.host.TestHost;

/** The purchase service check, reading binary manifests. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManifestCheckerTest {

	/**
	 * The jar is closed only after the bytes are read; a missing manifest entry fails the test
	 * with an exception.
	 */
	private static byte[] manifestOf(String apk) throws Exception {
		JarFile jar = new JarFile(apk);
		InputStream in = jar.getInputStream(jar.getEntry("AndroidManifest.xml"));
		byte[] xml = in.readAllBytes();
		jar.close();
		return xml;
	}

	@Test
	public void readsThePackagedManifest() throws Exception {
		String xml = new ServiceManifestChecker().decodeManifestXml(manifestOf("target/resources.ap_"));
		assertTrue(xml.contains("package=\"com.lanvaria.laiyue\""));
		assertTrue(xml.contains("name=\"com.renmevo.yyhl.activity.RenmeVoActivity\""));
		assertTrue(xml.contains("name=\"com.renmevo.yyhl.service.BootReceiver\""));
	}

	@Test
	public void reportsAWrongPriority() throws Exception {
		File dir = Files.createTempDirectory("checker").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		FileWriter out = new FileWriter(manifest);
		out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.shop\"><application>"
				+ "<service android:name=\"mm.purchasesdk.iapservice.PurchaseService\" android:exported=\"true\">"
				+ "<intent-filter android:priority=\"300\"><action android:name=\"com.aspire.purchaseservice.BIND\"/></intent-filter>"
				+ "</service></application></manifest>");
		out.close();
		final File apk = new File(dir, "shop.apk");
		// Needs aapt on the PATH and the framework resource package at that path; a nonzero exit
		// fails the test before the checker runs.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		// parseManifest answers the priority at index 0 and the exported flag at index 1, both as
		// strings.
		assertEquals("300", new ServiceManifestChecker().parseManifest(apk.getPath())[0]);
		assertEquals("true", new ServiceManifestChecker().parseManifest(apk.getPath())[1]);

		final Message[] reported = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy, because the looper recycles the original once
				// handleMessage returns.
				reported[0] = Message.obtain(msg);
			}
		};
		// Only getApplicationInfo is overridden, so the checker finds the shop package through
		// sourceDir instead of the app's own.
		ContextWrapper shop = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public ApplicationInfo getApplicationInfo() {
				ApplicationInfo info = new ApplicationInfo();
				info.sourceDir = apk.getPath();
				return info;
			}
		};
		new ServiceManifestChecker(shop, handler).run();
		// The report arrives through the main looper, which must run before reported[0] is read.
		TestHost.idleFor(0);
		// For priority 300 the checker must report what 8 with a text saying the priority is
		// filled in wrong.
		assertEquals(8, reported[0].what);
		assertTrue(((String) reported[0].obj).contains("优先级填写错误"));
	}
}
