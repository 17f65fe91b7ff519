package com.selvovo.internal.sync.studio.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.log4j.Level;
import org.junit.Test;


public class LogLevelTest {

	/** Job: change the console's log level; levels below the server's threshold can't be chosen, and say so after the level's name. */
	@Test
	public void levelsBelowTheGlobalThresholdAreDisabled() {
		SetLogLevelAction debug = new SetLogLevelAction(Level.DEBUG, Level.INFO);
		assertFalse(debug.isEnabled());
		assertEquals("DEBUG (raise the global level first)", debug.getText());
		SetLogLevelAction info = new SetLogLevelAction(Level.INFO, Level.INFO);
		assertTrue(info.isEnabled());
		assertTrue(info.getText().equals("INFO"));
	}
}
