/*
 * Runs the create-error-report command inside a running workbench and checks the zip it writes.
 * Before the command runs, a marker file goes into the synchronizer's config directory and a
 * timer-driven driver is queued. The command then blocks in the modal wizard, and the driver works
 * inside that wizard's event loop. It presses Next until the last page, types the zip path into
 * the first text field, presses Finish and closes any message dialog. The zip's entry names are
 * collected inside the workbench run and asserted after it returns.
 */
package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.testsupport.Workbenches;
import com.selvovo.testsupport.Controls;

@RunWith(PlatformRunner.class)
public class ErrorReportTest {

	/** Job: export an error report: the wizard writes a zip holding the synchronizer's configuration. */
	@Test
	public void errorReportHoldsTheSynchronizerConfiguration() throws Exception {
		// Skips rather than fails on a machine without a display, since the test opens real
		// shells.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		File report = new File(Files.createTempDirectory("report").toFile(), "report.zip");
		List<String> entries = new ArrayList<String>();
		// done[0] makes the path get typed and Finish get pressed only once. done[1] is set when
		// the command returns, which stops the driver from rescheduling itself.
		boolean[] done = new boolean[2];
		Workbenches.runInWorkbench(() -> {
			try {
				File configDir = SyncCore.getConfigDirFile();
				configDir.mkdirs();
				Files.write(new File(configDir, "report-marker.txt").toPath(), "marker".getBytes(StandardCharsets.UTF_8));
				Display display = Display.getCurrent();
				// the wizard and its closing message are modal: they are driven from the UI loop they run
				Runnable driver = new Runnable() {
					@Override
					public void run() {
						if (done[1]) {
							return;
						}
						// the next turn first: pressing Finish runs the closing message's loop inside this one
						display.timerExec(100, this);
						// Each tick scans all shells. A wizard's shell carries its WizardDialog as
						// data, and a hidden wizard shell is ignored.
						for (Shell shell : display.getShells()) {
							if (shell.getData() instanceof WizardDialog && shell.isVisible()) {
								WizardDialog dialog = (WizardDialog) shell.getData();
								// A page with a following page is advanced; only the last page
								// gets the path and Finish.
								if (dialog.getCurrentPage().getNextPage() != null) {
									press(shell, IDialogConstants.NEXT_LABEL);
								} else if (!done[0]) {
									done[0] = true;
									Controls.find(dialog.getCurrentPage().getControl(), Text.class).get(0)
											.setText(report.getAbsolutePath());
									press(shell, IDialogConstants.FINISH_LABEL);
								}
							} else if (shell.getData() instanceof MessageDialog) {
								((MessageDialog) shell.getData()).close();
							}
						}
					}
				};
				// Queued before executeCommand, because that call returns only after the wizard
				// and its closing message are gone.
				display.timerExec(100, driver);
				PlatformUI.getWorkbench().getService(IHandlerService.class)
						.executeCommand("com.selvovo.client.createErrorReport", null);
				done[1] = true;
				// The zip exists only if Finish wrote it, so a wizard that never finished fails
				// here with an exception.
				try (ZipFile zip = new ZipFile(report)) {
					for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
						entries.add(entry.getName());
					}
				}
			} catch (Exception e) {
				// Rethrown as an AssertionError so that a failure inside the workbench run fails
				// the test.
				throw new AssertionError(e);
			}
		});
		// The entry list goes into the failure message. Entries are matched by suffix, so any
		// leading folder is accepted.
		assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith("/report-marker.txt")));
		assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith("/web-preferences.properties")));
		// The first entry's name must begin with report. An empty zip or a shorter name throws
		// here instead of failing the assert.
		assertEquals("report", entries.get(0).substring(0, "report".length()));
	}

	/**
	 * Fires a selection event at the first enabled button whose text equals the label, as a click
	 * would. If no button matches, nothing happens.
	 */
	private static void press(Shell shell, String label) {
		for (Button button : Controls.find(shell, Button.class)) {
			if (label.equals(button.getText()) && button.isEnabled()) {
				button.notifyListeners(SWT.Selection, null);
				return;
			}
		}
	}
}
