/*
 * Configures console logging, attaches a capturing appender, and checks how the threshold set on
 * ServerLogManager filters messages. The checks cover the threshold itself, a capped third-party
 * category that follows it, and the default threshold it leaves unchanged. The appender is removed
 * after each test so later output is not captured.
 */
package com.selvovo.server.core.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

import com.selvovo.server.core.ServerStatus;
import com.selvovo.server.core.ServerStatusCode;

public class ServerLogManagerTest {

	static class Capture extends AppenderSkeleton {
		final List<String> lines = new ArrayList<String>();

		@Override
		protected void append(LoggingEvent event) {
			// Each line is the level plus the rendered message, the form the final assertion
			// compares.
			lines.add(event.getLevel() + " " + event.getRenderedMessage());
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	}

	private final Capture capture = new Capture();

	@After
	public void detach() {
		ServerLogManager.removeAppender(capture);
	}

	@Test
	public void configuresLoggingAndChangesThreshold() {
		ServerLogManager.configureForConsoleLogging();
		ServerLogManager.attachAppender(capture);
		// Console configuration starts at ALL.
		assertEquals(Level.ALL, ServerLogManager.getLogThreshold());

		ServerLogManager.setLogThreshold(Level.WARN);
		assertEquals(Level.WARN, ServerLogManager.getLogThreshold());
		// with the default configuration the capped categories follow the threshold
		assertEquals(Level.WARN, org.apache.log4j.Logger.getLogger("org.mortbay").getLevel());
		// Setting the threshold leaves the default at ALL.
		assertEquals(Level.ALL, ServerLogManager.getDefaultLogThreshold());

		Logger logger = Logger.getLogger(ServerLogManagerTest.class);
		logger.logStatus(new ServerStatus(ServerStatusCode.INFO_JETTY, "started"));
		logger.logStatus(new ServerStatus(ServerStatusCode.ERR_JETTY, "failed"));
		org.apache.log4j.Logger.getLogger("org.mortbay.jetty").info("jetty detail");

		// At WARN the INFO status and the jetty info line are dropped. Only the error status
		// arrives, rendered with its log code before the message.
		assertEquals(1, capture.lines.size());
		assertEquals("ERROR " + Logger.getLogCode(ServerStatusCode.ERR_JETTY) + " failed", capture.lines.get(0));
	}
}
