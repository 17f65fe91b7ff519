package com.selvovo.internal.client.core;

import com.selvovo.client.core.AbstractErrorReportElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeapDumpsElement extends AbstractErrorReportElement {

	private static final String PREF_LAST_HEAP_DUMP_REPORT_CREATION_TIME = "lastHeapDumpReportCreationTime";

	/**
	 * Both thresholds are in milliseconds. The L suffix makes the product long: 86,400,000 * 180 =
	 * 15,552,000,000, which would overflow an int.
	 */
	private static final long OLD_REPORT_THRESHOLD = 1000 * 60 * 60 * 24 * 14L; // 14 days

	private static final long OLD_DUMP_THRESHOLD = 1000 * 60 * 60 * 24 * 180L; // 180 days

	@Override
	public List<File> getFiles() {
		List<File> files = new ArrayList<File>();

		// Dumps are looked for only in the process working directory.
		File[] potentialDumps = new File(".").listFiles();

		if (potentialDumps != null) {
			// Zero when no report time has been stored yet.
			long lastReportCreation = getLastReportTime();
			long now = new Date().getTime();

			for (File file : potentialDumps) {
				// matches() needs the whole name to match, so "java_pid1.hprof" and
				// "hs_err_pid42.log" qualify but "a.hprof.gz" does not.
				if (file.getName().matches(".*\\.hprof|hs_err_.*\\.log")) {
					long lastModified = file.lastModified();
					// A time of 0 means the modification time could not be read, so the file is
					// always included whatever its age.
					if (lastModified == 0) {
						files.add(file);
					} else if (lastModified > (now - OLD_DUMP_THRESHOLD)
							&& ((lastModified > lastReportCreation) || lastReportCreation == 0 || lastReportCreation > now
									- OLD_REPORT_THRESHOLD)) {
						// if the dump has been generated recently and is more recent than the last report (or
						// no report has been created yet, or the last one is less than 2 weeks old), add it to the
						// reported files
						files.add(file);
					}
				}
			}
		}

		return files;
	}

	@Override
	public String getDirectoryName() {
		return "Heap Dumps and JVM Error Logs";
	}

	@Override
	public String getName() {
		return "Heap Dumps and JVM Error Logs";
	}

	@Override
	public void reportCreated() {
		// Files that are older than this time are left out of later reports once this report is
		// two weeks old.
		setLastReportTime(new Date().getTime());
	}

	public static void setLastReportTime(long lastTime) {
		TasktopCorePlugin.getDefault().getPluginPreferences()
				.setValue(PREF_LAST_HEAP_DUMP_REPORT_CREATION_TIME, lastTime);
		TasktopCorePlugin.getDefault().savePluginPreferences();
	}

	public static long getLastReportTime() {
		return TasktopCorePlugin.getDefault().getPluginPreferences().getLong(PREF_LAST_HEAP_DUMP_REPORT_CREATION_TIME);
	}

}
