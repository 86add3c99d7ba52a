/*
 * Tests the say-hello popup on the main screen and the bridge calls that record greetings.
 * popupShowsAfterAMinute advances sixty seconds of idle time, then waits for the popup view to
 * become visible, idling 20 ms on each check. It returns false if the popup never shows. A sent
 * greeting must show up in three places: the daily count in Tools, the server's greetings list and
 * the WelcomeItem's own flag.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.app.util.Tools;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.host.HostRunner;
import com.renmevo.yyhl.host.TestHost;
import com.renmevo.yyhl.model.WelcomeItem;
import com.renmevo.yyhl.utils.FileUtil;
import com.renmevo.yyhl.utils.UserInfoQuestions;

import replacementserver.ReplacementServer;

/** The say-hello popup of the welcome list, the greeting it sends and the bridge's calls. */
@RunWith(HostRunner.class)
public class SayHelloTest {

	private Application app;
	private MainActivity main;
	private View popup;

	@Before
	public void setUp() throws Exception {
		app = TestHost.setUp();
		TestHost.server().createAccount("1", "22");
		main = TestHost.enterApp("0");
		popup = main.findViewById(R.id.popup_say_hello_view);
	}

	private boolean popupShowsAfterAMinute() throws Exception {
		TestHost.idleFor(60 * 1000);
		return TestHost.waitFor(() -> {
			TestHost.idleFor(20);
			return popup.getVisibility() == View.VISIBLE;
		});
	}

	@Test
	public void popupAsksAndButtonTwoSendsAGreeting() throws Exception {
		assertTrue(popupShowsAfterAMinute());
		assertTrue(((TextView) popup.findViewById(R.id.sayhello_question)).getText().length() > 0);
		// The button's tag holds the WelcomeItem that the click greets. It is read before the
		// click so the item can be checked afterwards.
		WelcomeItem greeted = (WelcomeItem) popup.findViewById(R.id.question_btn_2).getTag();
		popup.findViewById(R.id.question_btn_2).performClick();
		String me = RenmeVoApplication.getInstance().getSessionInfo().getUserId();
		ReplacementServer server = TestHost.server();
		assertTrue(TestHost.waitFor(() -> Tools.getSayHelloCount(app) == 1));
		boolean recorded = false;
		// Each greeting row holds the sender id, the receiver id and a third field. Button two
		// must leave a row from this user to the tagged item with "40" in the third field.
		for (String[] g : server.greetings.toArray(new String[0][])) {
			recorded |= g[0].equals(me) && g[1].equals(greeted.getId()) && "40".equals(g[2]);
		}
		assertTrue(recorded);
		assertTrue(greeted.isSayHello());
	}

	@Test
	public void noQuestionWithoutQuestionData() throws Exception {
		// The three static fields are cleared by reflection so no question data from earlier loads
		// remains. initQuestions with text that is not JSON must then leave getRandomQuestion
		// returning null.
		for (String name : new String[] { "array", "defaultSend", "mSend" }) {
			Field field = UserInfoQuestions.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		UserInfoQuestions.initQuestions("not json");
		assertNull(UserInfoQuestions.getRandomQuestion());
	}

	@Test
	public void noPopupAtTheDaysLimit() throws Exception {
		// With the day's count already at 20, the popup must stay hidden after the minute.
		Tools.setSayHelloCount(app, 20);
		assertFalse(popupShowsAfterAMinute());
	}

	@Test
	public void onSayHelloMarksTheUserGreeted() throws Exception {
		WelcomeItem first = RenmeVoApplication.getInstance().getSessionInfo().getWelcome().getListWelcome().get(0);
		// onSayHello raises the count from 0 to 1 and marks the item in the welcome data that
		// FileUtil reads back. getSayHellos must then report that id as true.
		TestHost.tab(main, 0).onSayHello(first.getId());
		assertEquals(1, Tools.getSayHelloCount(app));
		boolean marked = false;
		for (WelcomeItem item : FileUtil.getWelcome(app).getListWelcome()) {
			marked |= item.getId().equals(first.getId()) && item.isSayHello();
		}
		assertTrue(marked);
		assertTrue(TestHost.tab(main, 0).getSayHellos(first.getId(), 1).contains("\"" + first.getId() + "\":true"));
	}
}
