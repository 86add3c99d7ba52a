/*
 * Checks DateUtils against fixed days parsed from yyyyMMdd strings and against the current time.
 * It covers the compareDate window, day arithmetic across a leap February, and the same-day and
 * recent-time checks, including old and empty input.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.app.util.date.DateUtils;

/** The date rules of the splash window, the update dialog, the daily reset and the greeting pause. */
public class DateAndStringRulesTest {

	private static Date day(String yyyyMMdd) throws Exception {
		return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
	}

	@Test
	public void compareDateIsZeroInsideTheWindow() throws Exception {
		// With a start of 2024-01-01 and 30 days, Jan 1 and Jan 30 give 0, while Jan 31 and Dec 31
		// give nonzero, so the window is the start day plus the next 29 days.
		assertEquals(0, DateUtils.compareDate(day("20240101"), 30, day("20240101")));
		assertEquals(0, DateUtils.compareDate(day("20240101"), 30, day("20240130")));
		assertTrue(DateUtils.compareDate(day("20240101"), 30, day("20240131")) != 0);
		assertTrue(DateUtils.compareDate(day("20240101"), 30, day("20231231")) != 0);
		// 2024 is a leap year, so adding two days to Feb 28 passes Feb 29 and lands on Mar 1.
		assertEquals(day("20240301"), DateUtils.addDate(day("20240228"), 2));
	}

	@Test
	public void todayAndTheGreetingPause() {
		String now = DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss");
		assertTrue(DateUtils.isToday(now));
		assertFalse(DateUtils.isToday("2001-01-01 10:00:00"));
		assertFalse(DateUtils.isToday(""));
		// A timestamp taken just now falls within "30", while one from 2001 and an empty string
		// both fail.
		assertTrue(DateUtils.isTimeMatch(now, "30"));
		assertFalse(DateUtils.isTimeMatch("2001-01-01 10:00:00", "30"));
		assertFalse(DateUtils.isTimeMatch("", "30"));
	}
}
