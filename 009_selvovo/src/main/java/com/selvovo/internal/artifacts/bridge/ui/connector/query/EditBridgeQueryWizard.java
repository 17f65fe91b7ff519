/*
 * Wizard for editing an existing query. It deserializes the query up front only to test whether it
 * is readable. If readable, only the definition page is added, and it restores the query itself.
 * If not, the failure is logged and the type page is added first with an error message, so the
 * user can start over.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.query;

import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class EditBridgeQueryWizard extends BridgeQueryWizard {

	private final IRepositoryQuery query;

	public EditBridgeQueryWizard(TaskRepository repository, BridgeRepositoryConnector bridgeConnector,
			IRepositoryQuery query) {
		super(repository, bridgeConnector, query);
		this.query = query;
	}

	@Override
	public void addPages() {
		try {
			getSearchDefinitionPage().deserializeSearchDefinition(query);
		} catch (Exception e) {
			BridgeDialogUtil.log("Unable to read query definition", e);
			getSearchTypePage().setErrorMessage("Unable to read query definition.  The query must be recreated.");
			addPage(getSearchTypePage());
		}
		addPage(getSearchDefinitionPage());
	}

}
