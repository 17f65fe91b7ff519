package com.selvovo.internal.sync.studio.ui.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.log4j.Level;
import org.junit.Test;


public class LogLevelTest {

	/** Job: change the console's log level; levels below the server's threshold can't be chosen. */
	@Test
	public void levelsBelowTheGlobalThresholdAreDisabled() {
		SetLogLevelAction debug = new SetLogLevelAction(Level.DEBUG, Level.INFO);
		assertFalse(debug.isEnabled());
		assertTrue(debug.getText().startsWith("DEBUG") && debug.getText().length() > "DEBUG".length());
		SetLogLevelAction info = new SetLogLevelAction(Level.INFO, Level.INFO);
		assertTrue(info.isEnabled());
		assertTrue(info.getText().equals("INFO"));
	}
}
