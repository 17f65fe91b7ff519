package com.selvovo.internal.sync.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import com.selvovo.sync.core.scheduler.SyncSchedule;

/** The schedules of the synchronizer's jobs and queries, as synchronizer.xml stores them. */
public class SyncScheduleTest {

	/** Job: a repeat schedule is written as text and read back as the same schedule, whatever the user's locale. */
	@Test
	public void storeAndReadRepeatSchedule() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			String stored = new SyncSchedule.Builder().setRepeatByMinutes(7.5).build().toString();
			SyncSchedule read = new SyncSchedule.Builder().parse(stored).build();
			assertTrue(stored, read.isRepeatSchedule());
			assertEquals("7.50", read.toString());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
