package examples;

import java.io.InputStream;
import java.util.jar.JarFile;

import org.junit.Test;

import purchasesdk.sdk.ServiceManifestChecker;

/**
 * Reading the app's own packaged manifest (target/resources.ap_) with the purchase service check.
 * Run with: mvn -B -q test -Dtest=ManifestCheckerExample
 */
public class ManifestCheckerExample {

	@Test
	public void run() throws Exception {
		JarFile apk = new JarFile("target/resources.ap_");
		InputStream in = apk.getInputStream(apk.getEntry("AndroidManifest.xml"));
		ServiceManifestChecker checker = new ServiceManifestChecker();
		System.out.println(checker.decodeManifestXml(in.readAllBytes()).replace("><", ">\n<"));
		apk.close();
		String[] service = checker.parseManifest("target/resources.ap_");
		System.out.println("purchase service priority " + service[0] + ", exported " + service[1]);
	}
}
