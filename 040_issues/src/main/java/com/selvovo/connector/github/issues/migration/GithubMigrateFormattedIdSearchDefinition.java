/*
 * Migrates a formatted-id search definition by adding a scope type attribute of issue when the old
 * definition's schema lacks a scope type field.
 */
package com.selvovo.connector.github.issues.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import org.eclipse.jdt.annotation.NonNull;

public class GithubMigrateFormattedIdSearchDefinition extends MigrateEntityOperation<SearchDefinition> {

	@Override
	protected void migrate(@NonNull SearchDefinition oldEntity, @NonNull MutableEntity migratedEntity) {
		// Definitions that already carry a scope type are skipped, so an existing value is never
		// overwritten.
		if (oldEntity.getSchema().hasField(GithubFields.SCOPE_TYPE)) {
			return;
		}

		migratedEntity.setAttribute(GithubFields.SCOPE_TYPE, GithubListTypesOperation.ISSUE);
	}

}
