package com.selvovo.internal.artifacts.bridge.ui.connector;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskMapping;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;

/**
 * Extension of {@link NewTaskWizard} for creating a new Task in conjunction with the Mylyn Task list UI
 */
public class BridgeNewTaskWizard extends NewTaskWizard {
	private final BridgeRepositoryConnector coreConnector;
	private @Nullable
	BridgeNewTaskWizardPage page;

	public BridgeNewTaskWizard(TaskRepository taskRepository, @Nullable
	ITaskMapping taskSelection, BridgeRepositoryConnector coreConnector) {
		super(taskRepository, taskSelection);
		this.coreConnector = coreConnector;
		// Lets the wizard container show progress while the wizard runs operations.
		setNeedsProgressMonitor(true);
		setDefaultPageImageDescriptor(BridgeWizardImageDescriptor.createImageDescriptor(coreConnector, taskRepository));
		// The page exists from construction on, so getScope can always reach it.
		addNewTaskPage();
	}

	/**
	 * Add the pages that will collect data for the new task
	 */
	private void addNewTaskPage() {
		page = new BridgeNewTaskWizardPage(coreConnector, getTaskRepository());
		addPage(page);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard#getInitializationData()
	 */
	@Override
	protected ITaskMapping getInitializationData() {
		// The new task's initial data comes from the scope loaded by the page.
		return new BridgeTaskMapping(getScope());
	}

	/**
	 * Get the scope from the current form
	 */
	ArtifactSchemaScope getScope() {
		// page is set by the constructor. The returned scope is null until the page's control is
		// created, and stays null if loading it failed.
		return Preconditions.checkNotNull(page).getScope();
	}

}
