package com.selvovo.commons.tasks.ui.wizards;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;

public abstract class TasktopTaskRepositorySettingsPage extends AbstractRepositorySettingsPage {

	public TasktopTaskRepositorySettingsPage(String title, String description, TaskRepository taskRepository) {
		super(title, description, taskRepository);
		// setTitle is overridden, so isEnterprise and isPoweredByTasktop run during construction,
		// before subclass fields are initialized.
		setTitle(title);
	}

	@Override
	public void setTitle(String title) {
		// Enterprise takes precedence, and at most one suffix is appended.
		if (isEnterprise()) {
			super.setTitle(title + Messages.TasktopTaskRepositorySettingsPage_Tasktop_Enterprise); 
		} else if (isPoweredByTasktop()) {
			super.setTitle(title + Messages.TasktopTaskRepositorySettingsPage_Powered_by_Tasktop);
		} else{
			super.setTitle(title);
		}
	}

	/**
	 * Indicates whether this connector should be marked as client for an enterprise offering of Tasktop repository
	 */
	public abstract boolean isEnterprise();
	
	/**
	 * @return whether to indicate on the title that the connector is provided by Tasktop
	 */
	public boolean isPoweredByTasktop() {
		return false;
	}
}
