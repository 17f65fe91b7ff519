/*
 * Migrates a schema scope by setting its scope type attribute to issue when the old scope's schema
 * has no scope type field.
 */
package com.selvovo.connector.github.issues.migration;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Sets the scope type to issue on schema scopes that do not have it yet.
 */
public class GithubMigrateArtifactSchemaScopeOperation extends MigrateEntityOperation<ArtifactSchemaScope> {

	@Override
	protected void migrate(@NonNull ArtifactSchemaScope oldEntity, @NonNull MutableEntity migratedEntity) {
		// A scope whose schema already defines a scope type keeps its value, and only scopes that
		// lack the field are given the issue type.
		if (oldEntity.getSchema().hasField(GithubFields.SCOPE_TYPE)) {
			return;
		}
		migratedEntity.setAttribute(GithubFields.SCOPE_TYPE, GithubListTypesOperation.ISSUE);
	}

}
