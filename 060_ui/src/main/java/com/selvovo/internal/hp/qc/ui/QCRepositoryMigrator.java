/*
 * Brings a stored repository of this connector kind up to date. It forces the task category onto
 * the repository and fills in the default comment parsing strategy when none is set.
 */
package com.selvovo.internal.hp.qc.ui;

import com.selvovo.internal.hp.qc.core.util.QCConstants;

import org.eclipse.mylyn.tasks.core.AbstractRepositoryMigrator;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * 
 * Sets the task category and the default comment parsing strategy on QC
 * repositories.
 * 
 * 
 */
public class QCRepositoryMigrator extends AbstractRepositoryMigrator {

	@Override
	public String getConnectorKind() {
		return "com.selvovo.hp.qc";
	}

	@Override
	public boolean migrateRepository(TaskRepository repository) {
		// Returns true only if at least one property was written. An existing strategy value is
		// never overwritten, whereas any category other than the tasks category is replaced.
		boolean migrated = false;
		if (!"org.eclipse.mylyn.category.tasks".equals(repository.getProperty("category"))) {
			repository.setProperty("category", "org.eclipse.mylyn.category.tasks");
			migrated = true;
		}
		if (repository.getProperty("com.selvovo.hp.qc.comment.parsing.strategy") == null) {
			repository.setProperty("com.selvovo.hp.qc.comment.parsing.strategy", QCConstants.CommentParsingStrategy
					.getDefaultParsingStrategy().name());
			migrated = true;
		}
		return migrated;
	}

}
