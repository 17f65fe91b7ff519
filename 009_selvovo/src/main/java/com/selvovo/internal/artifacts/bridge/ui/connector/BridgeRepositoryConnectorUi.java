/*
 * Mylyn UI half of the bridge connector, delegating to a core BridgeRepositoryConnector for
 * everything connector-specific. Construction wires the two together: it adds a
 * BridgeRepositoryListener to the repository manager and gives the core connector a UI location
 * factory. The remaining methods hand out new settings pages, query wizards, new-task wizards and
 * attachment pages, each built around the same core connector.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector;

import com.google.common.base.Preconditions;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryListener;
import com.selvovo.internal.artifacts.bridge.ui.connector.query.EditBridgeQueryWizard;
import com.selvovo.internal.artifacts.bridge.ui.connector.query.NewBridgeQueryWizard;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentModel;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TaskRepositoryLocationUiFactory;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;

public class BridgeRepositoryConnectorUi extends AbstractRepositoryConnectorUi {

	private final BridgeRepositoryConnector bridgeConnector;

	public BridgeRepositoryConnectorUi(BridgeRepositoryConnector bridgeConnector) {
		// A null connector fails fast here rather than in later delegation.
		this.bridgeConnector = Preconditions.checkNotNull(bridgeConnector);
		// Both the manager lookup and the registration go through protected methods, so a subclass
		// can substitute them; every instance adds one more listener.
		registerRepositoryListener(getRepositoryManager());
		bridgeConnector.setLocationFactory(new TaskRepositoryLocationUiFactory());

	}

	/**
	 * Register a {@link BridgeRepositoryListener} with the specified {@link IRepositoryManager}.
	 */
	protected void registerRepositoryListener(IRepositoryManager manager) {
		manager.addListener(new BridgeRepositoryListener(bridgeConnector));
	}

	/**
	 * @return the current {@link IRepositoryManager}
	 */
	protected IRepositoryManager getRepositoryManager() {
		return TasksUi.getRepositoryManager();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi#getConnectorKind()
	 */
	@Override
	public String getConnectorKind() {
		// The connector kind comes from the core connector, so the two always report the same
		// kind.
		return bridgeConnector.getConnectorKind();
	}

	/**
	 * Get the core connector being used by this UI connector.
	 * 
	 * @return the core connector
	 */
	public BridgeRepositoryConnector getCoreConnector() {
		return bridgeConnector;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi#getSettingsPage(org.eclipse.mylyn.tasks.core.
	 * TaskRepository)
	 */
	@Override
	public ITaskRepositoryPage getSettingsPage(@Nullable
	TaskRepository taskRepository) {
		// taskRepository may be null and is passed on unchanged to the settings page.
		return new BridgeRepositorySettingsPage(bridgeConnector, taskRepository);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi#hasSearchPage()
	 */
	@Override
	public boolean hasSearchPage() {
		// No search page is offered; queries are created through getQueryWizard instead.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi#getQueryWizard(org.eclipse.mylyn.tasks.core.
	 * TaskRepository, org.eclipse.mylyn.tasks.core.IRepositoryQuery)
	 */
	@Override
	public IWizard getQueryWizard(TaskRepository repository, @Nullable
	IRepositoryQuery query) {
		Preconditions.checkNotNull(repository);
		// An existing query opens the edit wizard; null means a new query is being defined.
		if (query != null) {
			return new EditBridgeQueryWizard(repository, bridgeConnector, query);
		}

		return new NewBridgeQueryWizard(repository, bridgeConnector);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi#getNewTaskWizard(org.eclipse.mylyn.tasks.core.
	 * TaskRepository, org.eclipse.mylyn.tasks.core.ITaskMapping)
	 */
	@Override
	public IWizard getNewTaskWizard(TaskRepository taskRepository, @Nullable
	ITaskMapping selection) {
		// Selection may be null; BridgeNewTaskWizard builds its initialization data from the scope
		// chosen on its page, not from the selection.
		return new BridgeNewTaskWizard(taskRepository, selection, bridgeConnector);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi#getTaskAttachmentPage(org.eclipse.mylyn.tasks.core.
	 * data.TaskAttachmentModel)
	 */
	@Override
	public IWizardPage getTaskAttachmentPage(TaskAttachmentModel model) {
		// A new page is created per call, tied to the given attachment model.
		return new BridgeNewTaskAttachmentWizardPage(bridgeConnector, model);
	}

}
