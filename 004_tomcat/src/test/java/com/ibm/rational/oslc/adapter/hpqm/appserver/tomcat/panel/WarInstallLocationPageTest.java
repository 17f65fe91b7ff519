/*
 * Tests WarInstallLocationPage against in-memory Agent, Profile and Offering objects, with page()
 * building a page whose context holds the given jobs and, once a Shell exists, an AgentUI on its
 * display. One test checks when the page skips itself and needs no display. The other builds the
 * SWT controls, drives the tomcat checkbox, and reads the install location and the flags the page
 * writes into the profile's user data.
 */
package com.ibm.rational.oslc.adapter.hpqm.appserver.tomcat.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.standin.Agent;
import com.ibm.cic.standin.AgentContext;
import com.ibm.cic.standin.AgentJob;
import com.ibm.cic.standin.AgentUI;
import com.ibm.cic.standin.Offering;
import com.ibm.cic.standin.Profile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class WarInstallLocationPageTest {

    /**
     * This property marks the offering that the page treats as the adapter; Offering("other") does
     * not carry it.
     */
    private final Offering adapter = new Offering("adapter.server")
            .setProperty(WarInstallLocationPage.OFFERING_AFFECTS_APPSERVER, "true");
    /**
     * Every expected webapps path below is built under this profile's location.
     */
    private final Profile profile = new Profile("Adapter Server", "/opt/app");
    /**
     * Stays null until the display test creates it, which is why both page() and dispose check for
     * null.
     */
    private Shell shell;

    @After
    public void dispose() {
        if (shell != null) {
            shell.dispose();
        }
    }

    private WarInstallLocationPage page(AgentJob... jobs) {
        WarInstallLocationPage page = new WarInstallLocationPage();
        // The AgentUI is null while no shell exists, so the skip test runs without a display.
        page.setCustomPanelData(new AgentContext(new Agent(true),
                shell == null ? null : new AgentUI(shell.getDisplay()), profile, jobs));
        return page;
    }

    @Test
    public void skippedWhereNotAFreshInstallOfTheAdapter() {
        assertFalse(page(new AgentJob(AgentJob.Kind.INSTALL, adapter, profile)).shouldSkip());
        assertTrue(page(new AgentJob(AgentJob.Kind.UPDATE, adapter, profile)).shouldSkip());
        assertTrue(page(new AgentJob(AgentJob.Kind.INSTALL, new Offering("other"), profile)).shouldSkip());
        assertTrue(page().shouldSkip());

        // Once the adapter is already installed in the profile, even an install job makes the page
        // skip.
        profile.addInstalledOffering(adapter);
        assertTrue(page(new AgentJob(AgentJob.Kind.INSTALL, adapter, profile)).shouldSkip());
    }

    @Test
    public void shownCompletedAndFinishedIntoProfileKeys() {
        // The test is skipped rather than failed when no X display is set.
        Assume.assumeTrue("needs a display (run under xvfb-run)", System.getenv("DISPLAY") != null);
        shell = new Shell(Display.getDefault());
        // An unrelated update job comes before the install job, so the page must find the install
        // job among several.
        WarInstallLocationPage page = page(new AgentJob(AgentJob.Kind.UPDATE, new Offering("other"), null),
                new AgentJob(AgentJob.Kind.INSTALL, adapter, profile));

        page.createControl(shell);
        page.setInitialData();
        assertFalse(page.shouldSkip());
        page.setVisible(true);

        Button installTomcat = find(shell, Button.class);
        Text location = find(shell, Text.class);
        assertTrue(installTomcat.getSelection());
        assertEquals("/opt/app/server/tomcat/webapps", location.getText());
        assertFalse(location.isEnabled());

        // Before finish, the profile already holds the defaults: tomcat chosen, its webapps path,
        // and the override flag.
        assertTrue(page.isPageComplete());
        assertEquals("true", profile.getUserData(WarInstallLocationPage.PROFILE_KEY_APPSERVER_USER_OVERRIDE));
        assertEquals("true", profile.getUserData(WarInstallLocationPage.PROFILE_KEY_APPSERVER_NOAPPSERVER_DISABLE));
        assertEquals("false", profile.getUserData(WarInstallLocationPage.PROFILE_KEY_APPSERVER_TOMCAT_DISABLE));
        assertEquals("/opt/app/server/tomcat/webapps", profile.getUserData(WarInstallLocationPage.USER_LOCATION_PROPERTY));

        installTomcat.setSelection(false);
        // setSelection fires no listeners, so the Selection event is sent by hand to make the page
        // react.
        installTomcat.notifyListeners(SWT.Selection, new Event());
        // Unchecking switches the default to the profile's server/webapps folder and enables the
        // field for typing.
        assertEquals("/opt/app/server/webapps", location.getText());
        assertTrue(location.isEnabled());
        location.setText("/srv/webapps");

        assertTrue(page.isPageComplete());
        // Finish is given null, returns an OK status, and flips the flags to match the cleared
        // checkbox and the typed path.
        assertTrue(page.performFinish(null).isOK());
        assertEquals("false", profile.getUserData(WarInstallLocationPage.PROFILE_KEY_APPSERVER_NOAPPSERVER_DISABLE));
        assertEquals("true", profile.getUserData(WarInstallLocationPage.PROFILE_KEY_APPSERVER_TOMCAT_DISABLE));
        assertEquals("/srv/webapps", profile.getUserData(WarInstallLocationPage.USER_LOCATION_PROPERTY));
        assertNull(page.getErrorMessage());
    }

    /**
     * Depth-first search that returns the first control of the given type in child order, or null
     * when there is none.
     */
    private static <T extends Control> T find(Composite parent, Class<T> type) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
