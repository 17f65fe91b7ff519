/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage (not served): a wizard page that
 * edits a task repository's settings and writes them to a repository.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public interface ITaskRepositoryPage extends IWizardPage {

	String getRepositoryUrl();

	void applyTo(TaskRepository repository);

	/** Writes the page's settings to the repository when the wizard finishes. */
	default void performFinish(TaskRepository repository) {
		applyTo(repository);
	}
}
