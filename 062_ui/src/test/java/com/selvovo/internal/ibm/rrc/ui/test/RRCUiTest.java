package com.selvovo.internal.ibm.rrc.ui.test;

import static com.selvovo.testsupport.Controls.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.BundleContext;

import com.selvovo.internal.ibm.rrc.core.RRCCorePlugin;
import com.selvovo.internal.ibm.rrc.core.RRCRepositoryConnector;
import com.selvovo.internal.ibm.rrc.ui.RRCRepositoryConnectorUi;
import com.selvovo.internal.ibm.rrc.ui.RRCRepositoryMigrator;
import com.selvovo.internal.ibm.rrc.ui.editors.RRCTaskEditorPage;
import com.selvovo.internal.ibm.rrc.ui.editors.RRCTaskEditorPageFactory;
import com.selvovo.internal.ibm.rrc.ui.wizards.RRCRepositorySettingsPage;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn.Artifact;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn.Folder;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn.Project;

/**
 * The RRC connector's screens under a display (run under xvfb-run -a), against the Jazz RM stand-in. No platform
 * runs: the connector is created as Mylyn creates it and known to the repository manager.
 */
public class RRCUiTest {

	private static final String KIND = "com.selvovo.ibm.rrc";

	private static JazzRmStandIn server;

	private static Shell shell;

	private static Folder specs;

	private static Artifact release;

	@BeforeClass
	public static void setUp() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		server = new JazzRmStandIn();
		server.addUser("alice", "secret");
		Project project = server.addProject("Payments");
		specs = server.addFolder(project, project.root, "Specs");
		server.addFolder(project, project.root, "Archive");
		release = server.addCollection(project, "Release 1");
		// the core plug-in started as the platform starts it, with a context of no bundle and a temporary cache file
		final File cache = Files.createTempDirectory("rrc").resolve("repositoryConfigurations").toFile();
		new RRCCorePlugin() {
			@Override
			public File getRepositoryConfigurationCache() {
				return cache;
			}
		}.start((BundleContext) Proxy.newProxyInstance(RRCUiTest.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> null));
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new RRCRepositoryConnector());
		// the workbench's preference store (read by the collection page's filtered tree), as no workbench runs
		final PreferenceStore preferences = new PreferenceStore();
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}

			public void savePreferences() {
			}
		});
		shell = new Shell(Display.getDefault());
	}

	@AfterClass
	public static void tearDown() {
		if (server != null) {
			shell.dispose();
			server.close();
		}
	}

	static TaskRepository repository() {
		TaskRepository repository = new TaskRepository(KIND, server.getUrl());
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"), false);
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		return repository;
	}

	/** Job: add or edit an RRC repository: validate the credentials (the URL gets the application path). */
	@Test
	public void addOrEditRepository() throws Exception {
		RRCRepositorySettingsPage page = new RRCRepositoryConnectorUi().getSettingsPage(null);
		page.createControl(new Composite(shell, SWT.NONE));
		List<Text> texts = find(page.getControl(), Text.class);
		texts.get(0).setText(server.getUrl().replace("/rm", ""));
		texts.get(2).setText("alice");
		texts.get(3).setText("wrong");
		Button validate = null;
		for (Button button : find(page.getControl(), Button.class)) {
			if ("Validate Settings".equals(button.getText())) {
				validate = button;
			}
		}
		validate.notifyListeners(SWT.Selection, null);
		assertNotNull(page.getErrorMessage());
		texts.get(3).setText("secret");
		validate.notifyListeners(SWT.Selection, null);
		assertNull(page.getErrorMessage());
		assertEquals(server.getUrl(), texts.get(0).getText());
		// one press with a URL that lacks the application path validates a server not added before: the password
		// is kept under the completed URL
		try (JazzRmStandIn other = new JazzRmStandIn()) {
			other.addUser("alice", "secret");
			texts.get(0).setText(other.getUrl().replace("/rm", ""));
			validate.notifyListeners(SWT.Selection, null);
			assertNull(page.getErrorMessage());
		}
		// a URL that ends in the application path and a slash gets the path once
		texts.get(0).setText(server.getUrl() + "/");
		assertEquals(server.getUrl(), page.createTaskRepository().getRepositoryUrl());

		TaskRepository repository = page.createTaskRepository();
		assertEquals("org.eclipse.mylyn.category.requirements", repository.getProperty("category"));
		assertEquals("7500", repository.getProperty("maxurilength"));

		// editing keeps the repository's own maximum URI length
		repository.setProperty("maxurilength", "2000");
		RRCRepositorySettingsPage edit = new RRCRepositorySettingsPage(repository);
		edit.createControl(new Composite(shell, SWT.NONE));
		assertEquals("2000", edit.createTaskRepository().getProperty("maxurilength"));
	}

	static RepositoryQuery runQueryWizard(TaskRepository repository, boolean collection, String title) {
		IWizard wizard = new RRCRepositoryConnectorUi().getQueryWizard(repository, null);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			List<Button> radios = find(dialog.getCurrentPage().getControl(), Button.class);
			radios.get(0).setSelection(!collection);
			radios.get(1).setSelection(collection);
			dialog.showPage(dialog.getCurrentPage().getNextPage());
			Control page = dialog.getCurrentPage().getControl();
			find(page, Text.class).get(0).setText(title);
			Tree tree = find(page, Tree.class).get(0);
			if (collection) {
				tree.setSelection(tree.getItem(0));
			} else {
				TreeItem root = tree.getItem(0);
				assertEquals("Payments", root.getText());
				// a new query starts with every folder checked: keep only Specs
				root.setChecked(false);
				for (TreeItem folder : root.getItems()) {
					folder.setChecked("Specs".equals(folder.getText()));
				}
			}
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
		for (RepositoryQuery query : TasksUiPlugin.getTaskList().getRepositoryQueries(repository.getRepositoryUrl())) {
			if (title.equals(query.getSummary())) {
				return query;
			}
		}
		return null;
	}

	/** Job: create a folder query and a collection query of a project. */
	@Test
	public void createFolderAndCollectionQueries() {
		TaskRepository repository = repository();
		RepositoryQuery folders = runQueryWizard(repository, false, "specs");
		assertEquals("Payments", folders.getAttribute("com.selvovo.ibm.rrc.query.project"));
		assertEquals(specs.uuid, folders.getAttribute("com.selvovo.ibm.rrc.query.folders"));

		RepositoryQuery collection = runQueryWizard(repository, true, "release");
		assertEquals(String.valueOf(release.identifier), collection.getAttribute("com.selvovo.ibm.rrc.query.collection"));
	}

	/** Job: show a requirement in the task editor: the RRC page is made for RRC tasks only. */
	@Test
	public void showRequirementInTaskEditor() {
		TaskRepository repository = repository();
		RRCTaskEditorPageFactory factory = new RRCTaskEditorPageFactory();
		assertTrue(factory.canCreatePageFor(new TaskEditorInput(repository, new TaskTask(KIND, server.getUrl(), "1"))));
		assertFalse(factory.canCreatePageFor(new TaskEditorInput(repository, new TaskTask("other", server.getUrl(), "1"))));
		assertTrue(factory.createPage(new TaskEditor()) instanceof RRCTaskEditorPage);
		assertEquals("RRC", factory.getPageText());
		assertNotNull(factory.getPageImage());
	}

	/** Job: migrate old repositories to the requirements category, once. */
	@Test
	public void migrateOldRepositories() {
		TaskRepository repository = new TaskRepository(KIND, server.getUrl());
		RRCRepositoryMigrator migrator = new RRCRepositoryMigrator();
		assertTrue(migrator.migrateRepository(repository));
		assertEquals("org.eclipse.mylyn.category.requirements", repository.getProperty("category"));
		assertFalse(migrator.migrateRepository(repository));
	}
}
