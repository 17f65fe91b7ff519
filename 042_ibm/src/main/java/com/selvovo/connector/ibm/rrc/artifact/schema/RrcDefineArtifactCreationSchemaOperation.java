/*
 * Builds the fields offered when creating an artifact. Folders get the folder creation schema.
 * Requirements get a fixed head of project, type, format category, configuration and component,
 * then the fields the retriever reports for the creation scope, then a parent folder field. The
 * combined list is filtered to drop revision, formatted id and the artifact format field, so those
 * never appear even if the retriever returns them.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.ibm.rrc.RrcFolderFields;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.operation.RrcRestClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Defines the schema of fields required for artifact creation
 */
public class RrcDefineArtifactCreationSchemaOperation extends DefineArtifactCreationSchemaOperation {

	@Inject
	private RrcRestClient client;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		if (RrcTypes.isFolder(scope)) {
			return RrcFolderFields.getFolderCreationSchema();
		}
		return getRequirementCreationSchema(scope);
	}

	private List<Field<?>> getRequirementCreationSchema(ArtifactSchemaScope scope) {
		// A new retriever is made per call and shares the injected client and repository state
		// provider.
		RrcRequirementSchemaRetriever schemaRetriever = new RrcRequirementSchemaRetriever(client, repositoryStateProvider);

		ArrayList<Field<?>> result = Lists.<Field<?>> newArrayList(RrcFields.PROJECT, RrcFields.TYPE,
				RrcFields.ARTIFACT_FORMAT_CATEGORY, RrcFields.CONFIGURATION, RrcFields.COMPONENT);

		result.addAll(schemaRetriever.getSchemaForCreationScope(scope));

		result.add(RrcFields.buildParentFolderField().create());

		// toList yields an immutable list that keeps the original order.
		return FluentIterable.from(result).filter(new FieldsAllowedForCreationPredicate()).toList();
	}

	private static class FieldsAllowedForCreationPredicate implements Predicate<Field<?>> {

		@Override
		public boolean apply(@Nullable Field<?> field) {
			// Null entries are dropped rather than failing.
			if (field == null) {
				return false;
			}
			return !field.equals(RrcFields.REVISION) && !field.equals(RrcFields.FORMATTED_ID)
					&& !RrcArtifactFormatField.isArtifactFormatField(field);
		}
	}
}
