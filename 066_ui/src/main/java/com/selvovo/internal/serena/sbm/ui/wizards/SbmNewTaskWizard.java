/*
 * A new-task wizard with a single page where the user picks a project. Finish is enabled only once
 * a project is selected. The wizard then passes that project's id as the product, and the database
 * name of its artifact type as the task kind, to the Mylyn base wizard that creates the task.
 */
package com.selvovo.internal.serena.sbm.ui.wizards;

import com.selvovo.internal.serena.sbm.ui.SbmImages;

import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;

/**
 * Wizard for creating a new task in SBM
 */
public class SbmNewTaskWizard extends NewTaskWizard {
	private SbmNewTaskWizardPage newTaskPage;

	public SbmNewTaskWizard(TaskRepository taskRepository, ITaskMapping taskSelection) {
		super(taskRepository, taskSelection);
		setWindowTitle(Messages.SbmNewTaskWizard_wizard_title);
		setDefaultPageImageDescriptor(SbmImages.WIZARD_BANNER);
		// Needed because the page fetches the repository configuration through the container's run
		// method, which reports progress.
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		newTaskPage = new SbmNewTaskWizardPage(getTaskRepository());
		addPage(newTaskPage);
	}

	@Override
	public boolean canFinish() {
		// The page calls updateButtons on every selection change, so this check runs again each
		// time the user picks or clears a project.
		if (newTaskPage.getProject() != null) {
			return true;
		}
		return false;
	}

	@Override
	protected ITaskMapping getInitializationData() {
		TaskInitializationData mapping = new TaskInitializationData();
		// Runs only after Finish, which canFinish allows only when a project is selected.
		mapping.setProduct(newTaskPage.getProject().getProjectId());
		mapping.setTaskKind(newTaskPage.getArtifactType().getDbName());
		return mapping;
	}

}
