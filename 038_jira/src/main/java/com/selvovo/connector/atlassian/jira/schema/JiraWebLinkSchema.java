/*
 * Builds the web link read schema by taking the creation schema's fields and appending the
 * required, read-only web link ID, which maps to the generic web link id.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.WebLink;

import java.util.List;

public class JiraWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {

	public static final Field<String> ID = Fields.newStringField().mapsTo(WebLinkFields.ID).identity("weblink-id")
			.required().readOnly().create();

	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<WebLink>> webLinkField) {
		// the creation schema plus the read-only web link id
		List<Field<?>> fields = new JiraWebLinkCreationSchema().defineSchema(context, webLinkField);
		// The append only works if the creation schema returns a modifiable list. An unmodifiable
		// one would make add throw UnsupportedOperationException.
		fields.add(ID);
		return fields;
	}

}
