/*
 * Fetches a ClearQuest schema over REST and turns it into a list of fields, for creation or for
 * updates. Each call re-reads the schema and re-resolves the person type id. It then packs them
 * with the options into ClearQuestSchemaParameters, drops unsupported elements with the predicate,
 * and converts the rest with ClearQuestSchemaFunction.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.connector.ibm.clearquest.model.schema.Schema;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestSchemaRetriever {

	private final RestClient client;
	private final String schemaPath;
	private final String searchRepoUserPath;
	private final ArtifactOptions options;
	@Nullable
	private final String attachmentFieldId;

	public ClearQuestSchemaRetriever(RestClient client, String schemaPath, String searchRepoUserPath,
			ArtifactOptions options, @Nullable String attachmentFieldId) {
		this.client = client;
		this.schemaPath = schemaPath;
		this.searchRepoUserPath = searchRepoUserPath;
		this.options = options;
		this.attachmentFieldId = attachmentFieldId;
	}

	public List<Field<?>> retrieveCreationSchema() {
		return retrieve(true);
	}

	public List<Field<?>> retrieveSchema() {
		return retrieve(false);
	}

	private List<Field<?>> retrieve(boolean creation) {
		Schema schema = client.doGet(schemaPath, Schema.class);
		// The person type id is looked up on every call; IllegalStateException from
		// ClearQuestPersonTypeRetriever, such as for no matching user or several, propagates to
		// the caller.
		String personTypeId = new ClearQuestPersonTypeRetriever(client, searchRepoUserPath).retrievePersonTypeId();
		ClearQuestSchemaParameters schemaParameters = new ClearQuestSchemaParameters(personTypeId, options,
				attachmentFieldId);
		return FluentIterable.from(schema.getElements())
				.filter(new ClearQuestSupportedSchemaFieldPredicate(creation, schemaParameters))
				.transform(new ClearQuestSchemaFunction(schemaParameters)).toList();
	}

}
