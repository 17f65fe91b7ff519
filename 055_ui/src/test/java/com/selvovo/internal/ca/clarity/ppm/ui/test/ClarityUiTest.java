/*
 * Drives the connector's SWT screens against a local test server: the repository settings page,
 * the query wizard for one or several projects, and the task editor page factory. setUp builds the
 * server with one user and two projects, points the core plug-in's configuration cache at a
 * temporary folder, registers a connector and opens a shared shell. All tests share these static
 * fields.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.test;

import static com.selvovo.testsupport.Controls.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.workbench.forms.DatePicker;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.selvovo.internal.ca.clarity.ppm.core.ClarityCoreConstants;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityCorePlugin;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityRepositoryConnector;
import com.selvovo.internal.ca.clarity.ppm.ui.ClarityRepositoryConnectorUi;
import com.selvovo.internal.ca.clarity.ppm.ui.editors.ClarityTaskEditorPage;
import com.selvovo.internal.ca.clarity.ppm.ui.editors.ClarityTaskEditorPageFactory;
import com.selvovo.internal.ca.clarity.ppm.ui.wizards.ClarityRepositorySettingsPage;
import com.selvovo.stubs.clarity.ClarityServer;

/**
 * The connector's screens under a display (run under xvfb-run -a), against the Clarity stand-in. The core plug-in's
 * state folder is a temporary one, as no platform runs.
 */
public class ClarityUiTest {

	private static ClarityServer server;

	private static ClarityRepositoryConnector connector;

	private static Shell shell;

	/**
	 * Internal ids the server assigned to the two projects; they are compared with the ids the
	 * query wizard stores.
	 */
	private static long project1;

	private static long project2;

	@BeforeClass
	public static void setUp() throws Exception {
		// SWT cannot make the shell without a display, so the whole class is skipped rather than
		// failed.
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		server = new ClarityServer();
		server.addUser("alice", "secret");
		project1 = server.addProject("PRJ1", "Alpha", false);
		project2 = server.addProject("PRJ2", "Beta", false);
		server.start();
		final File cache = Files.createTempDirectory("clarity").resolve("repositoryConfigurations").toFile();
		// The instance is not kept. Constructing it is what matters here, with the cache folder
		// overridden to the temporary one.
		new ClarityCorePlugin() {
			@Override
			public File getRepositoryConfigurationCache() {
				return cache;
			}
		};
		connector = new ClarityRepositoryConnector();
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(connector);
		shell = new Shell(Display.getDefault());
	}

	@AfterClass
	public static void tearDown() {
		// server is null when the assumption skipped setUp, and then no shell was made either, so
		// both are left alone.
		if (server != null) {
			shell.dispose();
			server.stop();
		}
	}

	static TaskRepository repository() {
		TaskRepository repository = new TaskRepository(ClarityCoreConstants.CONNECTOR_KIND, server.getUrl());
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"), false);
		// as a repository the user works with, it is known to the repository manager (a new query is synchronized)
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		return repository;
	}

	/**
	 * Job: add or edit a Clarity repository: validate the credentials (Finish enabled once they are valid), set the
	 * cutoff date and the rounding.
	 */
	@Test
	public void addOrEditRepository() throws Exception {
		// A null repository makes this the page for adding a new repository; the edit further down
		// passes the stored one.
		ClarityRepositorySettingsPage page = new ClarityRepositorySettingsPage(null);
		Wizard wizard = new Wizard() {
			@Override
			public boolean performFinish() {
				return true;
			}
		};
		wizard.addPage(page);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		// A non-blocking open returns at once, so the test can work the page's controls on this
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Text fields are addressed by their position in what find returns: 0 is the server URL, 2
		// the user name and 3 the password.
		List<Text> texts = find(page.getControl(), Text.class);
		texts.get(0).setText(server.getUrl());
		texts.get(2).setText("alice");
		texts.get(3).setText("wrong");
		Button validate = null;
		// Buttons are matched by label. If none reads Validate Settings, validate stays null and
		// the next line fails.
		for (Button button : find(page.getControl(), Button.class)) {
			if ("Validate Settings".equals(button.getText())) {
				validate = button;
			}
		}
		// The test expects validation to be done when notifyListeners returns. The error message
		// is set for the wrong password and cleared once the password is right.
		validate.notifyListeners(SWT.Selection, null);
		assertNotNull(page.getErrorMessage());
		texts.get(3).setText("secret");
		validate.notifyListeners(SWT.Selection, null);
		assertNull(page.getErrorMessage());
		assertTrue(find(dialog.getShell(), Button.class).stream().filter(b -> "&Finish".equals(b.getText())).findFirst()
				.get().isEnabled());

		Calendar cutoff = Calendar.getInstance();
		// clear() resets every field, so the cutoff is midnight of the set day in the default time
		// zone.
		cutoff.clear();
		cutoff.set(2026, Calendar.JANUARY, 5);
		find(page.getControl(), DatePicker.class).get(0).setDate(cutoff);
		Combo rounding = find(page.getControl(), Combo.class).get(0);
		// Index 6 is expected to mean one hour, stored as 60 * 60 * 1000 = 3600000 ms.
		rounding.select(6);
		rounding.notifyListeners(SWT.Selection, null);
		TaskRepository repository = page.createTaskRepository();
		assertEquals(Long.toString(60 * 60 * 1000), repository.getProperty("com.selvovo.ca.clarity.ppm.timeworked-rounding-to"));
		// The stored value is local midnight plus the zone offset. In a zone one hour ahead of
		// UTC, local midnight is 23:00 UTC the day before, and adding 3600000 gives midnight UTC
		// of the same calendar day.
		assertEquals(cutoff.getTimeInMillis() + cutoff.getTimeZone().getOffset(cutoff.getTimeInMillis()),
				Long.parseLong(repository.getProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date")));
		dialog.close();

		// editing it shows what was stored
		ClarityRepositorySettingsPage edit = new ClarityRepositorySettingsPage(repository);
		// createControl is called on a plain composite; no dialog is needed to check what the page
		// shows.
		edit.createControl(new Composite(shell, SWT.NONE));
		assertEquals(6, find(edit.getControl(), Combo.class).get(0).getSelectionIndex());
		assertEquals(2026, find(edit.getControl(), DatePicker.class).get(0).getDate().get(Calendar.YEAR));
	}

	/**
	 * Runs the query wizard without blocking. The first page's radios pick a single project (index
	 * 0) or several (index 1), and the next page takes the title and the project choice. Returns
	 * the repository's query whose summary equals title, or null if there is none.
	 */
	static RepositoryQuery runQueryWizard(TaskRepository repository, boolean multi, String title) {
		IWizard wizard = new ClarityRepositoryConnectorUi().getQueryWizard(repository, null);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			List<Button> radios = find(dialog.getShell(), Button.class);
			// Both radios are set, because selecting one from code doesn't clear the other.
			radios.get(0).setSelection(!multi);
			radios.get(1).setSelection(multi);
			dialog.showPage(dialog.getCurrentPage().getNextPage());
			Control page = dialog.getCurrentPage().getControl();
			find(page, Text.class).get(0).setText(title);
			Table projects = find(page, Table.class).get(0);
			assertEquals(2, projects.getItemCount());
			if (multi) {
				projects.getItem(0).setChecked(true);
				projects.getItem(1).setChecked(true);
			} else {
				// Row 1 is Beta, the second by name, so the single query should store project2's
				// id.
				projects.setSelection(1);
			}
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
		// The new query is found by summary, so titles must be unique among this repository's
		// queries.
		for (RepositoryQuery query : TasksUiPlugin.getTaskList().getRepositoryQueries(repository.getRepositoryUrl())) {
			if (title.equals(query.getSummary())) {
				return query;
			}
		}
		return null;
	}

	/** Job: create a single-project query and a multi-project query. */
	@Test
	public void createSingleAndMultiProjectQueries() {
		TaskRepository repository = repository();
		RepositoryQuery single = runQueryWizard(repository, false, "one project");
		assertNotNull(single);
		// the list is sorted by name: Alpha, then Beta
		assertEquals(Long.toString(project2), single.getAttribute(ClarityCoreConstants.QUERY_PROPERTY_PROJECT_INTERNAL_ID));

		RepositoryQuery multi = runQueryWizard(repository, true, "two projects");
		// Checked rows are stored comma-joined in table order, Alpha then Beta.
		assertEquals(project1 + "," + project2,
				multi.getAttribute(ClarityCoreConstants.QUERY_PROPERTY_PROJECT_INTERNAL_IDs));
	}

	/** Job: open a Clarity task in the task editor: the Clarity page is made for it, and for no other kind. */
	@Test
	public void openTaskInEditor() {
		TaskRepository repository = repository();
		ClarityTaskEditorPageFactory factory = new ClarityTaskEditorPageFactory();
		assertTrue(factory.canCreatePageFor(new TaskEditorInput(repository,
				new TaskTask(ClarityCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), "5000000.5000001"))));
		// Only the connector kind and id differ from the accepted input, and a task of another
		// kind is refused.
		assertFalse(factory.canCreatePageFor(new TaskEditorInput(repository,
				new TaskTask("other", repository.getRepositoryUrl(), "1"))));
		assertTrue(factory.createPage(new TaskEditor()) instanceof ClarityTaskEditorPage);
		assertEquals("Clarity", factory.getPageText());
		assertNotNull(factory.getPageImage());
	}
}
