/*
 * Redirects System.err during each test and counts how often the status handler prints a given
 * message. It covers logOnce and the dropping of statuses that carry the debug or verbose log
 * codes.
 */
package com.selvovo.commons.core.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * With no platform running, Mylyn's StatusHandler prints to System.err in test mode (set in the pom).
 * The platform's command line is empty here, so debug mode is off.
 */
public class TasktopStatusHandlerTest {

    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    private PrintStream oldErr;

    @Before
    public void captureErr() {
        oldErr = System.err;
        // Autoflush is on so printed text is in the buffer before counting. The old stream is put
        // back after each test.
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restoreErr() {
        System.setErr(oldErr);
    }

    private int count(String text) {
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of occurrences even at the very end. quote makes the text match literally.
        return err.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void logsOnce() {
        TasktopStatusHandler.logOnce(new Status(IStatus.WARNING, "p", "once-only"));
        TasktopStatusHandler.logOnce(new Status(IStatus.WARNING, "p", "once-only"));
        TasktopStatusHandler.logOnce(new Status(IStatus.ERROR, "p", "once-only"));
        // The repeated warning prints once, but the error with the same message prints again, so
        // statuses differing only in severity are logged separately.
        assertEquals(2, count("once-only"));
    }

    @Test
    public void logsDebugCodesOnlyInDebugMode() {
        TasktopStatusHandler.log(new Status(IStatus.INFO, "p", TasktopStatusHandler.LOG_CODE, "debug-msg", null));
        TasktopStatusHandler.log(new Status(IStatus.INFO, "p", TasktopStatusHandler.LOG_VERBOSE_CODE, "verbose-msg", null));
        TasktopStatusHandler.log(new Status(IStatus.INFO, "p", 0, "plain-msg", null));
        assertEquals(0, count("debug-msg"));
        assertEquals(0, count("verbose-msg"));
        assertEquals(1, count("plain-msg"));
    }
}
