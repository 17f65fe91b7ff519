/*
 * Declares repository and type as the scope fields, so each schema is defined for one repository
 * and artifact type.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.connector.github.issues.GithubFields;

import java.util.List;

public class GithubArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {
	@Override
	protected List<Field<?>> defineScope() {
		return ImmutableList.<Field<?>> of(GithubFields.SCOPE_REPOSITORY, GithubFields.SCOPE_TYPE);
	}
}
