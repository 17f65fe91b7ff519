/*
 * Base for the query wizards, which builds the two pages that subclasses add. The definition page
 * is created first because the type page requires it and pushes the chosen search type into it
 * during navigation. The optional query lets the definition page restore an existing query. Both
 * pages and the default page image use the same connector and repository.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector.query;

import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.ui.connector.BridgeWizardImageDescriptor;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;

public abstract class BridgeQueryWizard extends RepositoryQueryWizard {
	private final BridgeSearchTypePage searchTypePage;
	private final BridgeSearchDefinitionPage searchDefinitionPage;

	public BridgeQueryWizard(TaskRepository repository, BridgeRepositoryConnector bridgeConnector,
			@Nullable IRepositoryQuery query) {
		super(repository);
		searchDefinitionPage = new BridgeSearchDefinitionPage(bridgeConnector, getTaskRepository(), query);
		searchTypePage = new BridgeSearchTypePage(bridgeConnector, getTaskRepository(), searchDefinitionPage);
		setDefaultPageImageDescriptor(BridgeWizardImageDescriptor.createImageDescriptor(bridgeConnector,
				getTaskRepository()));
	}

	protected BridgeSearchTypePage getSearchTypePage() {
		return searchTypePage;
	}

	protected BridgeSearchDefinitionPage getSearchDefinitionPage() {
		return searchDefinitionPage;
	}

}
