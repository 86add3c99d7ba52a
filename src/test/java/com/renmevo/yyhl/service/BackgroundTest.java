/*
 * Drives the background notification path against the replacement server. Each test logs a fresh
 * account in, tears the main screen down and puts a launcher on top of the task list so the app
 * looks left, then starts the background service. alarm() fires the scheduled alarm as the system
 * would and runs every BackGroundNotifyLoopService start it caused through create, one command and
 * destroy. Tests then check posted notifications by id, the popup dialog and the page it opens,
 * the screen-off receiver count, and a four-day reminder that must open only once.
 */
package com.renmevo.yyhl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.app.util.date.DateUtils;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.BGSNofifyDialogServiceActivity;
import com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.activity.UserTraceActivity;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogData;

import replacementserver.ReplacementServer;
import replacementserver.ReplacementServer.Account;

/** Notifications fetched by the background alarm after the user has left the app, and the returning-user reminder. */
@RunWith(HostRunner.class)
public class BackgroundTest {

	private Application app;
	/**
	 * Shared by all tests through TestHost.server(), so any setting a test changes is put back in
	 * tearDown.
	 */
	private ReplacementServer server;
	private Account me;
	private Account friend;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		server = TestHost.server();
		// Made before login so it exists as a mail sender; enterApp("0") then creates and logs in
		// a second account, which becomes me.
		friend = server.createAccount("1", "22");
		TestHost.enterApp("0");
		// The server account is found by the logged-in user name, giving the uid used to queue
		// mail and dialogs.
		me = server.account(RenmeVoApplication.getInstance().getSessionInfo().getUserName());
		// The static screen instances are dropped and the main activity runs pause, stop and
		// destroy, so nothing of the foreground app remains when the alarm fires.
		LoginActivity.destroyInstance();
		MainActivity.destroyInstance();
		TestHost.main.pause().stop().destroy();
		// One task whose top and base activity is the launcher makes the running-task list show
		// another app in front.
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		launcher.baseActivity = launcher.topActivity;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(launcher));
		// Expected to schedule the alarm that alarm() waits for and checks.
		RenmeVoApplication.getInstance().startBackGroundService();
	}

	@After
	public void tearDown() {
		// Restores the default of one item per reply, which one test raises to 3.
		server.itemsPerReply = 1;
	}

	/** the alarm goes off, as the system would fire it, and the service it starts runs and, having stopped itself, is destroyed */
	private void alarm() throws Exception {
		final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Waits up to 10 s for a scheduled alarm and checks its pending intent carries the
		// background-notify action before firing it.
		assertTrue(TestHost.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
		assertEquals(RenmeVoApplication.ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY,
				shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		// Runs what firing posted on the main looper, so the started-service queue is filled
		// before it is drained.
		TestHost.idleFor(0);
		Intent service;
		// Drains the started-service queue; only the loop service is built and run, with start id
		// 1, and other starts are discarded.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(BackGroundNotifyLoopService.class.getName())) {
				Robolectric.buildService(BackGroundNotifyLoopService.class, service).create().startCommand(0, 1).destroy();
			}
		}
	}

	private Notification notification(final int id) throws Exception {
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 10 s; if nothing appears the result is null, so each caller asserts on it.
		TestHost.waitFor(() -> shadowOf(nm).getNotification(id) != null);
		return shadowOf(nm).getNotification(id);
	}

	@Test
	public void queuedMailNotifiesAndItsTapOpensTheMessageTab() throws Exception {
		server.sendMail(friend.uid, me.uid, "在吗？", null);
		alarm();
		// Id 2 is the mail notification; its tap intent's type extra "2" must make MainActivity
		// open tab index 2, the message box.
		Notification mail = notification(2);
		assertNotNull(mail);
		Intent tap = shadowOf(mail.contentIntent).getSavedIntent();
		assertEquals("2", tap.getStringExtra("type"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertEquals(2, main.getTabHost().getCurrentTab());
	}

	@Test
	public void queuedDialogShowsAndItsPageOpens() throws Exception {
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		// Queues a dialog whose left button runs showPage with visitors.jwml and whose right
		// button runs closeDialog.
		server.queueDialog(me.uid, "有3位新朋友看过你", "去看看", "showPage", "visitors.jwml", "关闭", "closeDialog");
		alarm();
		assertTrue(TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent dialogIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(BGSNotifyPopupDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
		BGSNotifyPopupDialogActivity dialog = Robolectric.buildActivity(BGSNotifyPopupDialogActivity.class, dialogIntent).setup().get();
		assertEquals("有3位新朋友看过你", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		// The left button leads through MainActivity, which starts BGSNofifyDialogServiceActivity;
		// its web view must load visitors.jwml under the session's hex id.
		dialog.findViewById(R.id.leftBtn).performClick();
		Intent toMain = shadowOf(dialog).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		Intent page = shadowOf((Activity) main).getNextStartedActivity();
		BGSNofifyDialogServiceActivity shown = Robolectric.buildActivity(BGSNofifyDialogServiceActivity.class, page).setup().get();
		assertTrue(shadowOf(shown.getWebKit()).getLastLoadedUrl().matches("http://web\\.example/\\([0-9a-f]+\\)/visitors\\.jwml"));
	}

	@Test
	public void aButtonTheServerLeftOutClosesTheDialog() {
		// Only the text is set, so no button actions exist; the right button must still finish the
		// activity.
		BGSNotifyDialogData data = new BGSNotifyDialogData();
		data.dialog.txt = "有人看过你";
		Intent intent = new Intent(app, BGSNotifyPopupDialogActivity.class).putExtra("BGSNotifyDialog", data);
		BGSNotifyPopupDialogActivity dialog = Robolectric.buildActivity(BGSNotifyPopupDialogActivity.class, intent).setup().get();
		dialog.findViewById(R.id.rightBtn).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void aSecondStartListensToTheScreenOnce() {
		Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
		int before = shadowOf(app).getReceiversForIntent(off).size();
		// Two start commands on one service instance must add exactly one screen-off receiver to
		// those registered before.
		Robolectric.buildService(ScreenOffOnListenerScrvice.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(before + 1, shadowOf(app).getReceiversForIntent(off).size());
	}

	@Test
	public void everyItemOfOneReplyShowsTheVoiceMailOnceItsFileArrives() throws Exception {
		// Three items per reply let one fetch bring the greeting, the plain mail and the voice
		// mail together, so one alarm is expected to post ids 1, 2 and 3.
		server.itemsPerReply = 3;
		String fileId = "bg" + System.nanoTime();
		// A 3210-byte voice file stored under a unique id, which the second mail names.
		server.voices.put(fileId, new byte[3210]);
		server.accounts.get(me.uid).notifyQueue.add("<notifyItem type=\"1\"><id>n-1-g" + System.nanoTime()
				+ "</id><title>新招呼</title><pos>0</pos><notification><txt>有人向你打招呼</txt><url>guest.jwml</url><fixed>0</fixed><pos>0</pos></notification></notifyItem>");
		server.sendMail(friend.uid, me.uid, "你好", null);
		server.sendMail(friend.uid, me.uid, "听听", fileId);
		alarm();
		assertNotNull(notification(1));
		assertNotNull(notification(2));
		assertNotNull(notification(3));
	}

	@Test
	public void fourDaysAwayTheReminderOpensOnceAndYesReachesTheServer() throws Exception {
		// Writes an enter date four days back in yyyyMMdd form, so the reminder comes with
		// leftDays 4.
		OutputStreamWriter out = new OutputStreamWriter(app.openFileOutput("user_trace.xml", Context.MODE_PRIVATE), "UTF-8");
		out.write("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><data><enterDate>"
				+ new SimpleDateFormat("yyyyMMdd").format(DateUtils.addDate(new Date(), -4)) + "</enterDate></data>");
		out.close();
		alarm();
		Intent reminder = shadowOf(app).getNextStartedActivity();
		assertEquals(UserTraceActivity.class.getName(), reminder.getComponent().getClassName());
		assertEquals(4, reminder.getIntExtra("leftDays", 0));
		UserTraceActivity screen = Robolectric.buildActivity(UserTraceActivity.class, reminder).setup().get();
		// Yes must reach the server as a request logged under "23" carrying this user's name and
		// the action login_from_notice.
		screen.findViewById(R.id.user_trace_yes).performClick();
		assertTrue(TestHost.waitFor(() -> {
			for (Map<String, String> r : server.requests("23")) {
				if (me.userName.equals(r.get("username")) && "login_from_notice".equals(r.get("action"))) {
					return true;
				}
			}
			return false;
		}));
		assertEquals(RenmeVoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A second alarm after the reminder was answered must start no activity at all.
		alarm();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
