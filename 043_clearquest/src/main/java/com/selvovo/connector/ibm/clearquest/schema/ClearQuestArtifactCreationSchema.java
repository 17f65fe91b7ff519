/*
 * Builds the field list shown when a ClearQuest record is created. It derives the type schema path
 * and a person search path for the repository user. It passes both, together with the type options
 * and the attachment field id, to ClearQuestSchemaRetriever. It then appends the fixed creation
 * fields and returns an immutable copy.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ClearQuestArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RestClient client;
	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// Database and type must already be chosen in the scope, because their ids shape both REST
		// paths.
		ValueWithLabel db = scope.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);

		String schemaPath = new ClearQuestUrl(repository).typeSchemaPath(db.getId(), type.getId());

		// Searches people whose login name equals the repository username; without a username,
		// checkNotNull stops schema building with "Repository username is missing".
		String searchRepoUserPath = new ClearQuestUrl(repository).searchPersonPath(db.getId(),
				ClearQuestPersonFields.LOGIN_NAME.getIdentity(), Preconditions.checkNotNull(repository.getUsername(),
						"Repository username is missing"));

		List<Field<?>> fields = new ArrayList<Field<?>>();

		ArtifactOptions options = optionsProvider.getOptions(scope, ClearQuestFields.TYPE);
		// The attachment field id goes to the retriever unchanged, together with the paths and
		// options.
		String attachmentFieldId = repository.getAttribute(ClearQuestFieldTemplates.ATTACHMENT_FIELD_ID);

		ClearQuestSchemaRetriever clearQuestSchemaRetriever = new ClearQuestSchemaRetriever(client, schemaPath,
				searchRepoUserPath, options, attachmentFieldId);
		fields.addAll(clearQuestSchemaRetriever.retrieveCreationSchema());

		// Retrieved fields come first and the fixed creation fields follow them.
		fields.addAll(ClearQuestFields.CREATION_SCHEMA_FIELDS);

		return ImmutableList.copyOf(fields);
	}
}
