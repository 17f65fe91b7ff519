/*
 * Drives the task-list setup export wizard end to end inside a running workbench. It registers a
 * repository and a query whose repository URL has no registered repository, checks the repository
 * in the wizard's tree, and finishes into a zip file in the temp directory. It then reads
 * taskListSetup.xml from the zip and expects the repository URL in it. The query is deleted in the
 * finally block, so it does not stay in the shared task list when the wizard or an assertion
 * fails.
 */
package com.selvovo.commons.ui.export.tasklist.wizards;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.testsupport.Workbenches;

@RunWith(PlatformRunner.class)
public class TasklistSetupExportTest {

	/** Job: export the task-list setup (the checked repositories) to a zip file. */
	@Test
	public void exportsCheckedRepositories() throws Exception {
		// The test is skipped rather than failed when there is no X display, because the wizard
		// dialog needs real widgets.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		// This URL is the text the final assertion looks for in the exported XML.
		TaskRepository repository = new TaskRepository("bugzilla", "http://127.0.0.1:1/tracker");
		repository.setRepositoryLabel("Local Tracker");
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		// a query left in the task list after its repository was removed is not offered
		RepositoryQuery orphan = new RepositoryQuery("bugzilla", "orphan-" + System.nanoTime());
		orphan.setRepositoryUrl("http://127.0.0.1:1/removed");
		TasksUiPlugin.getTaskList().addQuery(orphan);
		// The temp file is created only to find the temp directory; the nanoTime suffix gives each
		// run its own zip name.
		File target = new File(File.createTempFile("setup", ".dir").getParentFile(), "setup-" + System.nanoTime() + ".xml.zip");

		Workbenches.runInWorkbench(() -> {
			Shell shell = new Shell(Display.getDefault());
			TasklistSetupExportWizard wizard = new TasklistSetupExportWizard();
			WizardDialog dialog = new WizardDialog(shell, wizard);
			try {
				dialog.create();
				TasklistExportWizardPage page = (TasklistExportWizardPage) wizard.getPages()[0];
				// In JFace, setChecked does not notify check-state listeners, so the next call
				// hands the page's listener the same event the viewer would send on a user click.
				page.treeViewer.setChecked(repository, true);
				page.new TasklistSetupCheckedListener()
						.checkStateChanged(new CheckStateChangedEvent(page.treeViewer, repository, true));
				page.fileText.setText(target.getAbsolutePath());
				// The zip is opened only after the workbench runnable has returned and the dialog
				// is closed.
				assertTrue(wizard.performFinish());
			} finally {
				dialog.close();
				shell.dispose();
				TasksUiPlugin.getTaskList().deleteQuery(orphan);
			}
		});
		try (ZipFile zip = new ZipFile(target)) {
			String xml = new String(zip.getInputStream(zip.getEntry("taskListSetup.xml")).readAllBytes(),
					StandardCharsets.UTF_8);
			// If the assertion fails, its message is the whole exported XML.
			assertTrue(xml, xml.contains("http://127.0.0.1:1/tracker"));
		}
	}
}
