/*
 * Builds the full field list for a ClearQuest record of a chosen database and type. It follows the
 * same steps as the creation schema but calls retrieveSchema and appends SCHEMA_FIELDS. The REST
 * paths, the type options and the attachment field id go to ClearQuestSchemaRetriever, and the
 * combined list comes back as an immutable copy.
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
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ClearQuestArtifactSchema extends DefineArtifactSchemaOperation {

	@Inject
	private ArtifactRepository repository;
	@Inject
	private RestClient client;
	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		ValueWithLabel db = scope.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);

		String schemaPath = new ClearQuestUrl(repository).typeSchemaPath(db.getId(), type.getId());
		// The person search uses the login name field and the repository username; a null username
		// makes checkNotNull throw with "Repository username is missing".
		String searchRepoUserPath = new ClearQuestUrl(repository).searchPersonPath(db.getId(),
				ClearQuestPersonFields.LOGIN_NAME.getIdentity(), Preconditions.checkNotNull(repository.getUsername(),
						"Repository username is missing"));

		// The type options for this scope are handed to the retriever together with both paths.
		ArtifactOptions options = optionsProvider.getOptions(scope, ClearQuestFields.TYPE);
		String attachmentFieldId = repository.getAttribute(ClearQuestFieldTemplates.ATTACHMENT_FIELD_ID);

		List<Field<?>> fields = new ArrayList<Field<?>>();
		fields.addAll(new ClearQuestSchemaRetriever(client, schemaPath, searchRepoUserPath, options, attachmentFieldId)
				.retrieveSchema());
		// Fixed fields are appended after the retrieved ones, so the retrieved fields keep their
		// order at the front.
		fields.addAll(ClearQuestFields.SCHEMA_FIELDS);

		return ImmutableList.copyOf(fields);
	}
}
