/*
 * Opens the SBM query, new-task and repository-settings wizards in non-blocking dialogs and drives
 * them by finding their widgets and firing selection events. The setup runs once for all tests: it
 * puts one project with one report on the local SbmServer, gives the plug-ins temporary state
 * folders, and registers one SbmRepositoryConnector with Mylyn's repository manager. Each test
 * registers its own repository under a distinct path and finishes its wizard through the Finish
 * button. The results are then checked in the task list, the wizard's task data, or the
 * repository.
 */
package com.selvovo.internal.serena.sbm.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.selvovo.internal.serena.sbm.core.SbmCoreConstants;
import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.internal.serena.sbm.core.SbmRepositoryConnector;
import com.selvovo.internal.serena.sbm.ui.SbmRepositoryConnectorUi;
import com.selvovo.internal.serena.sbm.ui.wizards.SbmNewTaskWizard;
import com.selvovo.internal.serena.sbm.ui.wizards.SbmRepositoryQueryWizard;
import com.selvovo.stubs.sbm.SbmServer;

/** The SBM wizards opened under a display (Xvfb), against the SBM stand-in on a loopback port. */
public class SbmWizardsTest {

	/**
	 * Shared by all tests in the class: made once in setUp and closed in tearDown.
	 */
	private static SbmServer server;

	private static SbmRepositoryConnector connector;

	/**
	 * Ids the server returns: the project the new task must land in, and the report whose id a
	 * created query must carry.
	 */
	private static long project, report;

	private static Shell shell;

	@BeforeClass
	public static void setUp() throws Exception {
		Assume.assumeTrue("no display", System.getenv("DISPLAY") != null);
		server = SbmServer.start();
		// SBM writes its enumeration values with hyphens (PRIMARY-TABLE, FLDTYPE-TEXT)
		server.setHyphenatedNames(true);
		server.addUser("admin", "secret", "Admin User");
		long solution = server.addSolution("Issue Tracking");
		long table = server.addTable(solution, "UBG_ISSUES", "Issues");
		project = server.addProject(table, "Project One");
		report = server.addReport("All Issues", project, null, null);
		// no platform runs: the plug-ins' state folders are temporary ones
		File dir = Files.createTempDirectory("sbm-ui").toFile();
		// Set before any TasksUiPlugin call in this class, so task list and task data state go to
		// the temporary folder.
		System.setProperty("mylyn.tasks.data", new File(dir, "mylyn").getPath());
		final File cache = new File(dir, "repositoryConfigurations");
		// The plug-in object is made but never stored; it only answers
		// getRepositoryConfigurationCache with the temporary folder.
		new SbmCorePlugin() {
			@Override
			public File getRepositoryConfigurationCache() {
				return cache;
			}
		};
		connector = new SbmRepositoryConnector();
		// The connector is registered with the repository manager, so repositories of its kind
		// added by the tests are handled by this instance.
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(connector);
		shell = new Shell(Display.getDefault());
	}

	@AfterClass
	public static void tearDown() {
		// When the display assumption skips setUp, neither the server nor the shell exists, so
		// nothing is closed.
		if (server != null) {
			shell.dispose();
			server.close();
		}
	}

	private static TaskRepository repository(String path) {
		// Each test passes its own path, giving each a repository URL of its own in the shared
		// repository manager.
		TaskRepository repository = new TaskRepository(SbmCoreConstants.CONNECTOR_KIND, server.getUrl() + path);
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("admin", "secret"), false);
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		return repository;
	}

	private static WizardDialog open(IWizard wizard) {
		WizardDialog dialog = new WizardDialog(shell, wizard);
		// Not blocking makes open return at once, so the test can work the dialog's widgets from
		// the same thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			// Searches depth-first for the first control of the type; a null text takes any such
			// control, and otherwise only a Button with exactly that label matches.
			if (type.isInstance(child) && (text == null || child instanceof Button && text.equals(((Button) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void select(List list, int index) {
		list.setSelection(index);
		// setSelection alone sends no Selection event, so the event is fired by hand to run the
		// wizard's listeners.
		list.notifyListeners(SWT.Selection, new Event());
	}

	private static void finish(WizardDialog dialog) {
		Button finish = find(dialog.getShell(), Button.class, IDialogConstants.FINISH_LABEL);
		// Finish has to be enabled already, so a wizard that still lacks a choice fails here
		// instead of silently doing nothing.
		assertTrue(finish.isEnabled());
		finish.notifyListeners(SWT.Selection, new Event());
	}

	/** Job: create a query from a report: pick the report, which names the query, and finish. */
	@Test
	public void createQueryFromReport() throws Exception {
		TaskRepository repository = repository("query");
		// The configuration, which holds the server's reports, is fetched before the wizard opens;
		// there is no progress monitor (null).
		connector.updateRepositoryConfiguration(repository, null);
		WizardDialog dialog = open(new SbmRepositoryQueryWizard(repository, null));
		List reports = find(dialog.getShell(), List.class, null);
		assertEquals("All Issues", reports.getItem(0));
		select(reports, 0);
		finish(dialog);
		RepositoryQuery query = null;
		for (RepositoryQuery q : TasksUiPlugin.getTaskList().getQueries()) {
			// Keeps the last query in the task list whose report id attribute equals the report's
			// id; other queries are left alone.
			query = String.valueOf(report).equals(q.getAttribute("com.selvovo.serena.sbm.query.report.id")) ? q : query;
		}
		assertNotNull(query);
		assertEquals("All Issues", query.getSummary());
	}

	/** Job: create a new task: the wizard loads the projects from the server, and the task starts in the chosen one. */
	@Test
	public void createNewTask() throws Exception {
		TaskRepository repository = repository("task");
		SbmNewTaskWizard wizard = new SbmNewTaskWizard(repository, null);
		WizardDialog dialog = open(wizard);
		List projects = find(dialog.getShell(), List.class, null);
		assertEquals("Project One", projects.getItem(0));
		select(projects, 0);
		finish(dialog);
		TaskData data = wizard.getTaskData();
		// The product holds the project's id as a string, and the task kind is the table name that
		// the project belongs to.
		assertEquals(String.valueOf(project), data.getRoot().getMappedAttribute(TaskAttribute.PRODUCT).getValue());
		assertEquals("UBG_ISSUES", data.getRoot().getMappedAttribute(TaskAttribute.TASK_KIND).getValue());
	}

	/**
	 * Looks for a Label with exactly the given text and returns its next sibling, which must be a
	 * Text. Each level is scanned before its children are searched, and null means no such label
	 * was found. The last child is never taken as a label, as it has no sibling after it.
	 */
	private static Text textAfter(Composite parent, String label) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length - 1; i++) {
			if (children[i] instanceof org.eclipse.swt.widgets.Label
					&& label.equals(((org.eclipse.swt.widgets.Label) children[i]).getText())) {
				return (Text) children[i + 1];
			}
		}
		for (Control child : children) {
			if (child instanceof Composite) {
				Text found = textAfter((Composite) child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Job: add or edit an SBM repository: the settings page of the connector UI shows the repository, validates the
	 * credentials against the server (a wrong password is refused) and writes the settings to the repository.
	 */
	@Test
	public void addOrEditRepository() throws Exception {
		final TaskRepository repository = repository("settings");
		final ITaskRepositoryPage page = new SbmRepositoryConnectorUi().getSettingsPage(repository);
		// A bare wizard holds only the settings page, and finishing it makes the page write its
		// fields to the repository.
		WizardDialog dialog = open(new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				((AbstractRepositorySettingsPage) page).performFinish(repository);
				return true;
			}
		});
		// The page shows the repository's URL in its Server field.
		assertEquals(repository.getRepositoryUrl(), textAfter(dialog.getShell(), "Server:").getText());
		Button validate = find(dialog.getShell(), Button.class, "Validate Settings");

		textAfter(dialog.getShell(), "Password:").setText("wrong");
		validate.notifyListeners(SWT.Selection, new Event());
		// A wrong password has to leave an error message on the page once validation runs.
		assertNotNull(((WizardPage) page).getErrorMessage());

		textAfter(dialog.getShell(), "Password:").setText("secret");
		validate.notifyListeners(SWT.Selection, new Event());
		// After the right password the same page's error message is cleared to null.
		assertEquals(null, ((WizardPage) page).getErrorMessage());

		textAfter(dialog.getShell(), "Label:").setText("SBM");
		finish(dialog);
		assertEquals("SBM", repository.getRepositoryLabel());
		// Besides the typed label, finishing also writes the tasks category to the repository.
		assertEquals("org.eclipse.mylyn.category.tasks", repository.getProperty("category"));
	}
}
