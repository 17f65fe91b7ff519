package com.selvovo.internal.sync.studio.ui.test;

import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.next;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.pressDialogButton;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.ui;
import static com.selvovo.internal.sync.studio.ui.test.StudioFixture.waitForWizard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.LocalRepositoryConnector;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.sync.core.SyncCore;

/**
 * Upgrading a repository of a legacy connector (Jira's) to its SDK connector through the migration wizard, from the
 * mappings view's menu of a studio started with {@code -canUpgradeLegacyConnectors}.
 */
@RunWith(PlatformRunner.class)
public class MigrationWizardTest {

	private static final String OLD_KIND = "jira";

	private static final String NEW_KIND = "com.selvovo.connector.atlassian.jira";

	private static final String URL = "http://localhost/jira";

	private static final String COMMAND = "com.selvovo.sync.server.ui.commands.upgradeToSdkConnector";

	@BeforeClass
	public static void start() throws Exception {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		// as the program started with the flag on its command line (the test platform starts with none)
		java.lang.reflect.Field args = Platform.getBundle("org.eclipse.equinox.app")
				.loadClass("org.eclipse.equinox.internal.app.CommandLineArgs").getDeclaredField("allArgs");
		args.setAccessible(true);
		args.set(null, new String[] { "-canUpgradeLegacyConnectors" });
		// the legacy and the SDK connector installed (the SDK one with its settings page), and a legacy repository
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(connector(OLD_KIND));
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(connector(NEW_KIND));
		TasksUiPlugin.addRepositoryConnectorUi(new AbstractRepositoryConnectorUi() {
			@Override
			public String getConnectorKind() {
				return NEW_KIND;
			}

			@Override
			public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
				return new AbstractRepositorySettingsPage("Jira", "", taskRepository) {
					@Override
					public String getConnectorKind() {
						return NEW_KIND;
					}

					@Override
					protected void createAdditionalControls(Composite parent) {
					}
				};
			}

			@Override
			public IWizard getQueryWizard(TaskRepository taskRepository, IRepositoryQuery queryToEdit) {
				Wizard wizard = new Wizard() {
					@Override
					public boolean performFinish() {
						return true;
					}
				};
				wizard.addPage(new WizardPage("query") {
					@Override
					public void createControl(Composite parent) {
						setControl(new Composite(parent, SWT.NONE));
					}
				});
				return wizard;
			}
		});
		TaskRepository old = new TaskRepository(OLD_KIND, URL);
		old.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("user", "secret"), false);
		TasksUiPlugin.getRepositoryManager().addRepository(old);
		StudioFixture.startInPerspective("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\" pause-on-start=\"true\""
				+ " worker-threads=\"1\" default-hide-query-progress=\"true\">"
				+ "<task-mapping id=\"m1\" display-name=\"Issues\">"
				+ "<repository id=\"a\" url=\"" + URL + "\" connector-kind=\"" + OLD_KIND + "\"/>"
				+ "<repository id=\"b\" url=\"local\" connector-kind=\"local\"/></task-mapping></sync-model>");
	}

	private static LocalRepositoryConnector connector(String kind) {
		return new LocalRepositoryConnector() {
			@Override
			public String getConnectorKind() {
				return kind;
			}
		};
	}

	@AfterClass
	public static void close() throws Exception {
		StudioFixture.stop();
	}

	/**
	 * Job: migrate an old configuration: the repository's Upgrade command (in the mappings view's menu) runs the
	 * migration wizard to its end; the repository is then one of the SDK connector, with its credentials, and the
	 * configuration has the other side of the mapping reload its proxies.
	 */
	@Test
	public void migrateOldConfiguration() throws Exception {
		MappingsViewDriver view = ui(() -> new MappingsViewDriver(StudioFixture.workbench.getActiveWorkbenchWindow()
				.getActivePage().showView(MappingsViewDriver.ID)));
		// the command is in the menu of the legacy repository's row only
		assertFalse(ui(() -> upgradeInMenu(view, "local")));
		assertTrue(ui(() -> upgradeInMenu(view, URL)));
		StudioFixture.display.asyncExec(() -> {
			try {
				view.view.getSite().getService(IHandlerService.class).executeCommand(COMMAND, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		WizardDialog dialog = waitForWizard();
		next(dialog, "MigrationPreviewPage");
		next(dialog, "MigrationFinalOverviewPage");
		pressDialogButton(dialog, "Finish");
		StudioFixture.waitForClose(dialog);
		// then the new repository's query wizard is offered
		WizardDialog query = waitForWizard();
		assertEquals("query", StudioFixture.page(query).getName());
		pressDialogButton(query, "Cancel");
		StudioFixture.waitForClose(query);

		assertNull(TasksUiPlugin.getRepositoryManager().getRepository(OLD_KIND, URL));
		assertEquals("secret", TasksUiPlugin.getRepositoryManager().getRepository(NEW_KIND, URL)
				.getCredentials(AuthenticationType.REPOSITORY).getPassword());
		String xml = new String(Files.readAllBytes(SyncCore.getSynchronizerFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("forceProxyStoreUpdateFromDb"));
	}

	/** Whether the Upgrade command shows in the context menu of the row whose label starts so. */
	private static boolean upgradeInMenu(MappingsViewDriver view, String label) {
		return view.contextMenuItem(view.labels().stream().filter(l -> l.startsWith(label)).findFirst()
				.orElseThrow(() -> new AssertionError(view.labels())), "Upgrade Connector") != null;
	}
}
