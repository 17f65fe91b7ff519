/*
 * Runs two UI checks on real SWT controls built in a temporary Shell, which is disposed in finally
 * whether the check passes or fails. The first builds the repository settings page, puts a server
 * URL in its first text field and checks the domain and project the page fills into its combos.
 * The second starts a local AlmServer with a user, a status list and fields, registers a connector
 * and repository, and loads the repository configuration. It then selects a status on the custom
 * query page and reads back the filter the page writes into a query.
 */
package com.selvovo.internal.hp.qc.ui.test;

import static com.selvovo.testsupport.Controls.find;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Event;

import com.selvovo.internal.hp.qc.core.QCRepositoryConnector;
import com.selvovo.internal.hp.qc.ui.QCRepositoryConnectorUi;
import com.selvovo.internal.hp.qc.ui.wizards.QCCustomQueryPage;
import com.selvovo.internal.hp.qc.ui.wizards.QCRepositorySettingsPage;
import com.selvovo.stubs.alm.AlmServer;
import com.selvovo.stubs.alm.AlmServer.FieldDef;

/** The checks, loaded only once the workbench runs (the part's activator needs it). */
final class QCUiChecks {

	static void repositorySettingsFillDomainAndProject() {
		Shell shell = new Shell(Display.getDefault());
		try {
			// The settings page is built with a null repository.
			QCRepositorySettingsPage page = (QCRepositorySettingsPage) new QCRepositoryConnectorUi()
					.getSettingsPage(null);
			page.createControl(new Composite(shell, SWT.NONE));
			// Text.setText fires SWT's Modify event, so the page reacts as if the URL were typed;
			// the first Text found is taken to be the server field.
			find(page.getControl(), Text.class).get(0)
					.setText("https://agm.example.com/agm/webui/alm/dom_1001/Payments/apm/?TENANTID=1001");
			List<CCombo> combos = find(page.getControl(), CCombo.class);
			// The first combo is taken to be the domain and the second the project, both read from
			// the URL's path segments.
			assertEquals("dom_1001", combos.get(0).getText());
			assertEquals("Payments", combos.get(1).getText());
		} finally {
			shell.dispose();
		}
	}

	static void customQueryFiltersByStatus() {
		AlmServer server = null;
		Shell shell = new Shell(Display.getDefault());
		try {
			server = new AlmServer("DEFAULT", "Demo");
			server.addUser("alice", "secret", "Alice Smith");
			server.addRequirementType("Functional", 3);
			server.addList(10, "Bug Status", "New", "Open", "Closed");
			for (String kind : new String[] { "defect", "requirement", "test" }) {
				server.addField(kind, new FieldDef("ID", "id", "ID", "Number", null, false, false));
				server.addField(kind, new FieldDef("NAME", "name", "Name", "String", null, true, true));
				server.addField(kind, new FieldDef("VTS", "last-modified", "Modified", "DateTime", null, false, false));
			}
			// Only defects get the status field; its list id 10L ties it to the Bug Status list
			// added above, whose values the page offers.
			server.addField("defect", new FieldDef("BG_STATUS", "status", "Status", "LookupList", 10L, false, true));
			server.start();
			QCRepositoryConnector connector = new QCRepositoryConnector();
			TasksUiPlugin.getRepositoryManager().addRepositoryConnector(connector);
			TaskRepository repository = new TaskRepository("com.selvovo.hp.qc", server.getRepositoryUrl());
			repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"),
					false);
			TasksUiPlugin.getRepositoryManager().addRepository(repository);
			// The configuration must be loaded before the page is created, or the status list
			// would have no values to select.
			connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());

			QCCustomQueryPage page = new QCCustomQueryPage(repository, null);
			page.createControl(new Composite(shell, SWT.NONE));
			org.eclipse.swt.widgets.List status = find(page.getControl(), org.eclipse.swt.widgets.List.class).get(0);
			status.setSelection(new String[] { "Open" });
			// A programmatic setSelection sends no Selection event, so the listener is notified by
			// hand; without it the page would not record the choice.
			status.notifyListeners(SWT.Selection, new Event());
			RepositoryQuery query = new RepositoryQuery("com.selvovo.hp.qc", "q");
			page.applyTo(query);
			// The attribute key is the filter prefix followed by the field's physical name,
			// BG_STATUS.
			assertEquals("Open", query.getAttribute("com.selvovo.hp.qc.filter.BG_STATUS"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			shell.dispose();
			// The server is still null if its constructor threw, so there is nothing to stop.
			if (server != null) {
				server.stop();
			}
		}
	}
}
