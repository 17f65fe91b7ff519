/*
 * Exercises the 64-bit operating system check against os.arch values, the agent's
 * prerequisite-checking flag, job kinds, and three profile switches read from user data. Each test
 * sets os.arch and restores the saved value afterwards. check builds a new context and check
 * object on every call, so no state carries between calls.
 */
package com.ibm.rational.oslc.adapter.hpqm.check.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.standin.Agent;
import com.ibm.cic.standin.AgentContext;
import com.ibm.cic.standin.AgentJob;
import com.ibm.cic.standin.Offering;
import com.ibm.cic.standin.Profile;

import org.eclipse.core.runtime.IStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The host stand-in answers the OS bitness from os.arch, so the test sets it to a 32-bit or a 64-bit answer.
 */
public class CheckIs64BitOsTest {

    private String osArch;
    private Profile profile;
    private AgentJob install;

    @Before
    public void setUp() {
        // Saved before any test changes it, because os.arch is JVM-wide and a changed value would
        // leak into later tests.
        osArch = System.getProperty("os.arch");
        profile = new Profile("Adapter Server", "/opt/adapter");
        install = new AgentJob(AgentJob.Kind.INSTALL, new Offering("adapter.server"), profile);
    }

    @After
    public void restore() {
        System.setProperty("os.arch", osArch);
    }

    /**
     * The boolean goes to the Agent; the tests show that the check can only warn when it is true.
     */
    private IStatus check(boolean checkingPrerequisites, AgentJob... jobs) {
        return new CheckIs64BitOs().evaluate(new AgentContext(new Agent(checkingPrerequisites), null, profile, jobs));
    }

    @Test
    public void warnsOn32BitAndPassesOn64Bit() {
        System.setProperty("os.arch", "x86");
        IStatus status = check(true, install);
        assertEquals(IStatus.WARNING, status.getSeverity());
        assertEquals("The operating system is not 64-bit.\n"
                + "The server is supported on 64-bit operating systems only.\n"
                + "Install on a 64-bit operating system, or continue at your own risk.", status.getMessage());

        System.setProperty("os.arch", "amd64");
        assertTrue(check(true, install).isOK());
    }

    @Test
    public void checksOnlyFirstApplicableInstallJobWhileCheckingPrerequisites() {
        System.setProperty("os.arch", "x86");
        // With prerequisite checking off, or with only an update job, a 32-bit answer still gives
        // OK.
        assertTrue(check(false, install).isOK());
        assertTrue(check(true, new AgentJob(AgentJob.Kind.UPDATE, new Offering("adapter.server"), profile)).isOK());

        Profile disabled = new Profile("Disabled", "/opt/other");
        disabled.setUserData("user.com.ibm.team.install.jfs.checkIs64BitOs.disableMode", "TRUE");
        AgentJob disabledJob = new AgentJob(AgentJob.Kind.INSTALL, new Offering("other"), disabled);
        // A job whose profile sets disableMode gives OK on its own. Adding the normal install job
        // after it brings the warning back, so a disabled job is passed over rather than ending
        // the search.
        assertTrue(check(true, disabledJob).isOK());
        assertEquals(IStatus.WARNING, check(true, disabledJob, install).getSeverity());
    }

    @Test
    public void infoAndTvtModesReportTheirMessages() {
        System.setProperty("os.arch", "amd64");
        // With infoMode set, a 64-bit system also reports a warning, with a message saying it is
        // 64-bit.
        profile.setUserData("user.com.ibm.team.install.jfs.checkIs64BitOs.infoMode", "true");
        IStatus info = check(true, install);
        assertEquals(IStatus.WARNING, info.getSeverity());
        assertTrue(info.getMessage().startsWith("The operating system is 64-bit.\n"));

        // tvtMode, set on top of infoMode, gives a warning with two child statuses, the first
        // carrying the 32-bit message.
        profile.setUserData("user.com.ibm.team.install.jfs.checkIs64BitOs.tvtMode", "true");
        IStatus tvt = check(true, install);
        assertEquals(IStatus.WARNING, tvt.getSeverity());
        assertEquals(2, tvt.getChildren().length);
        assertTrue(tvt.getChildren()[0].getMessage().startsWith("The operating system is 32-bit."));
    }
}
