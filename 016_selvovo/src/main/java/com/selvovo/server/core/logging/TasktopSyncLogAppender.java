package com.selvovo.server.core.logging;

import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;

/**
 * The daily rolling server log file of the default logging configuration.
 */
public class TasktopSyncLogAppender extends DailyRollingFileAppender {

	public TasktopSyncLogAppender(Layout layout, String filename, String datePattern) throws IOException {
		super(layout, filename, datePattern);
	}
}
