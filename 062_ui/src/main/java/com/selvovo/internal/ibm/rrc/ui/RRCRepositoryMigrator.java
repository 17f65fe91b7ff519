/*
 * Moves each repository of this connector kind into the Mylyn requirements category. It returns
 * true only when the category property actually changed, so a repository that was already migrated
 * is left as it is.
 */
package com.selvovo.internal.ibm.rrc.ui;

import org.eclipse.mylyn.tasks.core.AbstractRepositoryMigrator;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class RRCRepositoryMigrator extends AbstractRepositoryMigrator {

	@Override
	public String getConnectorKind() {
		return "com.selvovo.ibm.rrc";
	}

	@Override
	public boolean migrateRepository(TaskRepository repository) {
		if (!"org.eclipse.mylyn.category.requirements".equals(repository.getProperty("category"))) {
			repository.setProperty("category", "org.eclipse.mylyn.category.requirements");
			return true;
		} else {
			return false;
		}
	}
}
