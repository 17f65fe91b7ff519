/*
 * Migrates an old artifact handle by setting a type attribute of issue, unless the old handle's
 * schema already has a type field.
 */
package com.selvovo.connector.github.issues.migration;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;

import org.eclipse.jdt.annotation.NonNull;

public class GithubMigrateArtifactHandleOperation extends MigrateEntityOperation<ArtifactHandle> {

	@Override
	protected void migrate(@NonNull ArtifactHandle oldEntity, @NonNull MutableEntity migratedEntity) {
		// Handles that already carry a type are left untouched, so running the migration again
		// changes nothing.
		if (oldEntity.getSchema().hasField(GithubFields.TYPE)) {
			return;
		}

		migratedEntity.setAttribute(GithubFields.TYPE, GithubListTypesOperation.ISSUE);
	}

}
