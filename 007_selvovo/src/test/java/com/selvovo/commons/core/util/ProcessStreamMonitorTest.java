/*
 * Runs a shell command that writes one line to each stream and checks that the monitor keeps
 * standard output and error output apart. Polls for up to five seconds and then waits a little
 * more, since the monitor may still be reading after waitFor returns.
 */
package com.selvovo.commons.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProcessStreamMonitorTest {

    @Test
    public void capturesOutputAndErrorOutput() throws Exception {
        Process process = new ProcessBuilder("sh", "-c", "echo out-line; echo err-line 1>&2").start();
        ProcessStreamMonitor monitor = new ProcessStreamMonitor(process);
        monitor.start();
        process.waitFor();
        long end = System.currentTimeMillis() + 5000;
        while ((monitor.getOutput().isEmpty() || monitor.getErrorOutput().isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        assertEquals("out-line\n", monitor.getOutput());
        assertEquals("err-line\n", monitor.getErrorOutput());
    }
}
