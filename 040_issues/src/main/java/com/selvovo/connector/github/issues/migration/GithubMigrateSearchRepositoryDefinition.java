/*
 * Migrates a repository search definition: when its old schema has no scope type field, the
 * migrated entity gets a scope type of issue.
 */
package com.selvovo.connector.github.issues.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import org.eclipse.jdt.annotation.NonNull;

public class GithubMigrateSearchRepositoryDefinition extends MigrateEntityOperation<SearchDefinition> {

	@Override
	protected void migrate(@NonNull SearchDefinition oldEntity, @NonNull MutableEntity migratedEntity) {
		// The early return keeps an existing scope type as it is, which makes a repeated run
		// harmless.
		if (oldEntity.getSchema().hasField(GithubFields.SCOPE_TYPE)) {
			return;
		}

		migratedEntity.setAttribute(GithubFields.SCOPE_TYPE, GithubListTypesOperation.ISSUE);
	}

}
