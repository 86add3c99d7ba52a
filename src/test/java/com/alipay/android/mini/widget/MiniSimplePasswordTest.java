/*
 * Tests the six-digit password widget under Robolectric. setUp builds an activity, makes the
 * control its content, sets the flag before initViews, and attaches a listener that logs each
 * event as type:data. Tests type digits into the hidden input, count the visible dot images, and
 * check the event log and the digit rule.
 */
package com.alipay.android.mini.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.renmevo.yyhl.R;

/** The six-digit password control: dots, events and the digit rules. */
@RunWith(RobolectricTestRunner.class)
public class MiniSimplePasswordTest {

	private Activity activity;
	private MiniSimplePassword control;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		control = new MiniSimplePassword(activity);
		activity.setContentView(control);
		control.setFlag(true);
		control.initViews(activity);
		control.setListener((data, type) -> events.add(type + ":" + data));
	}

	/**
	 * Appends one character at a time, so each digit is a separate edit; this is why four digits
	 * give four logged events.
	 */
	private void type(String digits) {
		EditText input = (EditText) control.findViewById(R.id.mini_spwd_input);
		for (char c : digits.toCharArray()) {
			input.append(String.valueOf(c));
		}
	}

	private int dots() {
		int shown = 0;
		int[] ids = { R.id.mini_spwd_iv_1, R.id.mini_spwd_iv_2, R.id.mini_spwd_iv_3, R.id.mini_spwd_iv_4,
				R.id.mini_spwd_iv_5, R.id.mini_spwd_iv_6 };
		for (int id : ids) {
			shown += control.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void typedDigitsShowDotsAndCompleteAtSix() {
		assertFalse(control.isComplete());
		type("1357");
		assertEquals(4, dots());
		// None of the first four events is a completion; the sixth digit adds a final
		// INPUT_COMPLETE event that carries all six digits.
		assertEquals(4, events.size());
		assertFalse(events.toString().contains("INPUT_COMPLETE"));
		type("92");
		assertEquals(6, dots());
		assertEquals("INPUT_COMPLETE:135792", events.get(events.size() - 1));
		assertTrue(control.isComplete());
	}

	@Test
	public void sequentialSameAndRepeatedCodesAreRefused() {
		// validatePassword returns true for an ascending run and for six equal digits, and false
		// for the mixed code 135792.
		assertTrue(control.validatePassword(activity, "123456"));
		assertTrue(control.validatePassword(activity, "111111"));
		assertFalse(control.validatePassword(activity, "135792"));
	}
}
