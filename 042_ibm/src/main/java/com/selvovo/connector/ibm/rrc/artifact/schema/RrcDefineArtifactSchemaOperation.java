/*
 * Builds the field list for an existing artifact. Folders get the folder schema. Requirements
 * start with the schema-derived fields and add what the retriever reports for the scope. They then
 * get one parent field chosen by module membership: a parent module field inside a module,
 * otherwise a parent folder field. The result is copied into an immutable list.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.ibm.rrc.RrcFolderFields;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.util.List;

import javax.inject.Inject;

/**
 * Defines the schema of fields of an existing artifact
 */
public class RrcDefineArtifactSchemaOperation extends DefineArtifactSchemaOperation {

	@Inject
	private RrcRestClient client;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		if (RrcTypes.isFolder(scope)) {
			return RrcFolderFields.getFolderSchema();
		}
		return getRequirementSchema(scope);
	}

	private List<Field<?>> getRequirementSchema(ArtifactSchemaScope scope) {
		RrcRequirementSchemaRetriever schemaRetriever = new RrcRequirementSchemaRetriever(client, repositoryStateProvider);

		List<Field<?>> result = Lists.newArrayList(RrcFields.SCHEMA_DERIVED_FIELDS);

		result.addAll(schemaRetriever.getSchemaForScope(scope));

		// Anything other than the within-module option, including not applicable, gets a parent
		// folder field.
		if (ModuleMembershipValue.isContextualRequirement(scope)) {
			result.add(RrcFields.buildParentModuleField().create());
		} else {
			result.add(RrcFields.buildParentFolderField().create());
		}
		return ImmutableList.copyOf(result);
	}
}
