/*
 * Tests voice messages driven through a page's bridge methods against the replacement server. Each
 * test gets a fresh host, a second account "1" to send to, and the page of tab 2 after entering
 * the app as "0". The page reports upload, download and play outcomes by loading a javascript: URL
 * into its web view, so results are read from the last such URL. Local voice files are looked up
 * in the recorder's folder as the file id plus the voice suffix, where the tests expect recordings
 * and downloads to land.
 */
package com.renmevo.yyhl.websdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.media.MediaRecorder;

import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.model.voice.VoiceRecordFileOperator;
import com.renmevo.yyhl.model.voice.VoiceRecordOperator;

import replacementserver.ReplacementServer;
import replacementserver.ReplacementServer.Account;

/** Voice messages as a page makes them: record and upload, download, play. */
@RunWith(HostRunner.class)
public class VoiceTest {

	private ReplacementServer server;
	private WebActivity page;
	private Account friend;

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		server = TestHost.server();
		friend = server.createAccount("1", "21");
		page = TestHost.tab(TestHost.enterApp("0"), 2);
	}

	/**
	 * Seeding Random with n makes the same length always give the same bytes, so content can be
	 * compared byte for byte.
	 */
	private static byte[] bytes(int n) {
		byte[] data = new byte[n];
		new Random(n).nextBytes(data);
		return data;
	}

	/**
	 * Only the most recent URL is kept, so a later report overwrites an earlier one; waits compare
	 * against this on each poll.
	 */
	private String lastScript() {
		return shadowOf(page.getWebKit()).getLastLoadedUrl();
	}

	private File local(String fileId) {
		VoiceRecordFileOperator files = VoiceRecordFileOperator.getInstance();
		return new File(files.getFolderDirPath(), fileId + files.getVoiceFileSuffix());
	}

	@Test
	public void recordingReachesTheServerWholeForTheDestination() throws Exception {
		// nanoTime keeps ids unique per run, so files or server entries left by other tests never
		// match.
		String fileId = "rec" + System.nanoTime();
		byte[] recorded = bytes(40000);
		// audioUpload is called twice with the same id, here and again after the file is written;
		// the bytes written in between are what the server must end up holding.
		page.destUid(friend.uid);
		page.audioUpload(fileId);
		FileOutputStream out = new FileOutputStream(local(fileId));
		out.write(recorded);
		out.close();
		Thread.sleep(1100);
		page.audioUpload(fileId);
		assertTrue(TestHost.waitFor(() -> ("javascript:audioUploadResult(\"" + fileId + "\",true)").equals(lastScript())));
		// Counts command 17 requests carrying this fileId; more than one shows the 40000 bytes
		// went up in several chunks, and the array compare below shows they were joined back in
		// order.
		int chunks = 0;
		for (Map<String, String> r : server.requests("17")) {
			chunks += fileId.equals(r.get("fileId")) ? 1 : 0;
		}
		assertTrue(chunks > 1);
		assertArrayEquals(recorded, server.voices.get(fileId));
		// The destination account must receive both a stored mail and a queued notification of
		// type 3.
		assertEquals("3", friend.mails.get(friend.mails.size() - 1).get("type"));
		assertTrue(friend.notifyQueue.peekLast().startsWith("<notifyItem type=\"3\">"));
	}

	@Test
	public void aRecordingEndedAtThirtySecondsIsSentOnce() throws Exception {
		String fileId = "max" + System.nanoTime();
		page.destUid(friend.uid);
		page.audioUpload(fileId);
		Files.write(local(fileId).toPath(), bytes(3000));
		// Reaches the page's private voiceRecordOperator and its MediaRecorder by reflection, then
		// fires the max-duration info event as the recorder would at its limit; renaming either
		// field breaks this test.
		Field operator = WebActivity.class.getDeclaredField("voiceRecordOperator");
		operator.setAccessible(true);
		Field recorder = VoiceRecordOperator.class.getDeclaredField("mediaRecorder");
		recorder.setAccessible(true);
		MediaRecorder mic = (MediaRecorder) recorder.get(operator.get(page));
		shadowOf(mic).getInfoListener().onInfo(mic, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertTrue(TestHost.waitFor(() -> ("javascript:audioUploadResult(\"" + fileId + "\",true)").equals(lastScript())));
		// The half-second wait gives a second upload time to appear before counting.
		Thread.sleep(500);
		int uploads = 0;
		for (Map<String, String> r : server.requests("17")) {
			// A request with currentNum "1" marks the start of an upload, so exactly one shows the
			// file was sent once.
			uploads += fileId.equals(r.get("fileId")) && "1".equals(r.get("currentNum")) ? 1 : 0;
		}
		assertEquals(1, uploads);
	}

	@Test
	public void servedVoiceIsDownloadedIntoTheVoiceFolder() throws Exception {
		String fileId = "dl" + System.nanoTime();
		byte[] served = bytes(5000);
		server.voices.put(fileId, served);
		// The last path segment without ".amr" is the id that the result names and the local file
		// uses.
		page.audioDownload(ReplacementServer.HOST + "/voice/" + fileId + ".amr");
		assertTrue(TestHost.waitFor(() -> ("javascript:audioDownloadResult(\"" + fileId + "\",true)").equals(lastScript())));
		assertArrayEquals(served, Files.readAllBytes(local(fileId).toPath()));
	}

	@Test
	public void missingVoiceIsFetchedBeforeItPlays() throws Exception {
		String fileId = "play" + System.nanoTime();
		server.voices.put(fileId, bytes(3000));
		// The file is not on disk yet, so play must fetch it first; start is reported only after
		// that.
		page.audioPlay(ReplacementServer.HOST + "/voice/" + fileId + ".amr");
		assertTrue(TestHost.waitFor(() -> ("javascript:audioPlayStart(\"" + fileId + "\")").equals(lastScript())));
		assertTrue(local(fileId).isFile());
	}

	@Test
	public void nothingPlaysOnceAutomaticPlayIsOff() throws Exception {
		String fileId = "off" + System.nanoTime();
		FileOutputStream out = new FileOutputStream(local(fileId));
		out.write(bytes(3000));
		out.close();
		// Automatic play is page state shared with later tests, so the finally block turns it back
		// on.
		page.setAudio(false);
		try {
			page.audioPlay(ReplacementServer.HOST + "/voice/" + fileId + ".amr");
			// With nothing expected to happen, the test idles a fixed second; String.valueOf turns
			// a null last URL into "null" so startsWith cannot throw.
			TestHost.idleFor(1000);
			assertFalse(String.valueOf(lastScript()).startsWith("javascript:audioPlayStart"));
		} finally {
			page.setAudio(true);
		}
	}
}
