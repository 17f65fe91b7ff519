/*
 * Renders the update page and the uninstall backup notification page into a real SWT shell and
 * checks the label texts they produce, in order. setUp builds a context with two profiles, each
 * carrying a prerequisite timestamp, and three update jobs, two of them on the first profile. show
 * passes that context to a page, creates and shows it, and collects every label under the form
 * body depth-first. It then checks that the page is complete and finishes with an OK status.
 * Without a display the tests are skipped.
 */
package com.ibm.rational.oslc.adapter.hpqm.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.standin.Agent;
import com.ibm.cic.standin.AgentContext;
import com.ibm.cic.standin.AgentJob;
import com.ibm.cic.standin.AgentUI;
import com.ibm.cic.standin.Offering;
import com.ibm.cic.standin.Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Form;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class BackupNotificationPagesTest {

    private Shell shell;
    private AgentContext context;

    @Before
    public void setUp() {
        // Uses an assumption rather than an assertion, so headless runs report the tests as
        // skipped instead of failed; creating the Shell needs a display.
        Assume.assumeTrue("needs a display (run under xvfb-run)", System.getenv("DISPLAY") != null);
        shell = new Shell(Display.getDefault());
        Profile first = new Profile("Adapter Server", "/opt/srv");
        first.setUserData("user.com.ibm.team.install.prereq.timestamp", "20240101-1200");
        Profile second = new Profile("Adapter Server 2", "/opt/srv2");
        second.setUserData("user.com.ibm.team.install.prereq.timestamp", "20240202-0800");
        // The first profile has two jobs with different offerings. A table of only two rows
        // therefore shows that each profile is listed once, however many jobs it has.
        context = new AgentContext(new Agent(true), new AgentUI(shell.getDisplay()), first,
                new AgentJob(AgentJob.Kind.UPDATE, new Offering("adapter.server"), first),
                new AgentJob(AgentJob.Kind.UPDATE, new Offering("adapter.extras"), first),
                new AgentJob(AgentJob.Kind.UPDATE, new Offering("adapter.server"), second));
    }

    @After
    public void dispose() {
        if (shell != null) {
            shell.dispose();
        }
    }

    private List<String> show(AbstractBackupNotificationPage page) {
        page.setCustomPanelData(context);
        page.createControl(shell);
        page.setVisible(true);
        // The page is shown twice on purpose. The size checks in the tests still expect the labels
        // of a single build, and collect skips disposed controls.
        page.setVisible(true);
        List<String> texts = new ArrayList<String>();
        // The cast requires the page control to be a forms Form. Labels are read only from its
        // body, so the form title is not counted.
        collect(((Form) page.getControl()).getBody(), texts);
        assertTrue(page.isPageComplete());
        assertTrue(page.performFinish(null).isOK());
        return texts;
    }

    @Test
    public void updateNoticeWithProfileTable() {
        List<String> texts = show(new UpdateBackupNotificationPage());
        assertEquals("Stop the server before you continue with the update.", texts.get(0));
        assertEquals("Server configuration backup", texts.get(1));
        assertTrue(texts.get(3).startsWith("After the update"));
        assertEquals(Collections.singletonList("Package group"), only(texts, "Package group"));
        int row = texts.indexOf("Adapter Server");
        // Each backup path is the profile's install location, then saved-configurations, then that
        // profile's prerequisite timestamp. It sits in the label right after the profile name.
        assertEquals("/opt/srv/saved-configurations/20240101-1200", texts.get(row + 1));
        row = texts.indexOf("Adapter Server 2");
        assertEquals("/opt/srv2/saved-configurations/20240202-0800", texts.get(row + 1));
        // Four notice labels, two column headers, and one row of name and path for each of the two
        // profiles.
        assertEquals(4 + 2 + 4, texts.size());
    }

    @Test
    public void uninstallNoticeWithProfileTable() {
        List<String> texts = show(new UninstallBackupNotificationPage());
        assertEquals("Stop the server before you continue with the uninstall.", texts.get(0));
        assertTrue(texts.get(2).startsWith("Before the uninstall"));
        assertFalse(texts.get(3).startsWith("After"));
        assertEquals("Package group", texts.get(3));
        // The uninstall page has one notice label fewer, with no after-the-operation paragraph, so
        // the table header follows at index 3.
        assertEquals(3 + 2 + 4, texts.size());
    }

    /**
     * Returns every entry equal to text, so a singleton result shows the label occurs exactly
     * once.
     */
    private static List<String> only(List<String> texts, String text) {
        List<String> found = new ArrayList<String>();
        for (String t : texts) {
            if (t.equals(text)) {
                found.add(t);
            }
        }
        return found;
    }

    /**
     * Walks the tree depth-first in child order. It takes the text of each Label, descends into
     * other composites, and ignores other controls. Disposed children are skipped so that only
     * live labels count.
     */
    private static void collect(Composite parent, List<String> texts) {
        for (Control child : parent.getChildren()) {
            if (child.isDisposed()) {
                continue;
            }
            if (child instanceof Label) {
                texts.add(((Label) child).getText());
            } else if (child instanceof Composite) {
                collect((Composite) child, texts);
            }
        }
    }
}
