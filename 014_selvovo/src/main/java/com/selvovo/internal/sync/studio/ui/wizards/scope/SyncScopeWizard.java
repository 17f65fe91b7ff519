/*
 * Wraps a single SyncScopePage in a wizard for editing a repository's scope. The page edits a
 * separate copy, and only performFinish writes the chosen field values into the given repository.
 */
package com.selvovo.internal.sync.studio.ui.wizards.scope;

import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.sync.core.persistence.Field;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.Scope;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class SyncScopeWizard extends Wizard {

	private final TaskRepository taskRepository;
	private final Repository repository;
	private final SyncAdapter syncAdapter;
	private SyncScopePage scopePage;

	public SyncScopeWizard(TaskRepository taskRepository, Repository repository, SyncAdapter syncAdapter) {
		this.taskRepository = taskRepository;
		this.repository = repository;
		this.syncAdapter = syncAdapter;
	}

	@Override
	public void addPages() {
		scopePage = new SyncScopePage(taskRepository, repository, syncAdapter);
		addPage(scopePage);
	}

	@Override
	public boolean performFinish() {

		// Creates the scope if the repository has none, then sets each edited field id to its
		// value; returning true lets the wizard close.
		Scope scope = repository.getOrCreateScope();
		for (Field field : scopePage.getFields()) {
			scope.setField(field.getId(), field.getValue());
		}

		return true;

	}
}
