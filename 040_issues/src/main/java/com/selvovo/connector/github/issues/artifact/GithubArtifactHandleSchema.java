/*
 * Identifies an artifact handle by repository, number and type, which are the attributes the
 * create operation sets and the delete operations read back.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.connector.github.issues.GithubFields;

import java.util.List;

public class GithubArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {
	@Override
	protected List<Field<?>> defineSchema() {
		return ImmutableList.<Field<?>> of(GithubFields.REPOSITORY, GithubFields.NUMBER, GithubFields.TYPE);
	}
}
