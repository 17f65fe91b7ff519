/*
 * Declares the read-only fields shown for an existing comment on non-Service-Desk types: its
 * string id, its creation date, its creator and its rich-text content.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.condition.JiraIsNonServiceDeskType;

import java.util.Date;

@ConditionalOperation(JiraIsNonServiceDeskType.class)
public class JiraCommentSchema extends DefineArtifactCommentSchemaOperation {
	public static final Field<String> ID = Fields.newStringField().mapsTo(CommentFields.ID).identity("id").readOnly()
			.create();
	public static final Field<Date> CREATED = Fields.newDateTimeField().mapsTo(CommentFields.CREATED).identity("created")
			.readOnly().create();
	public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(CommentFields.CREATOR)
			.identity("creator").readOnly().create();
	/**
	 * Uses the same RICH_TEXT_CONFLUENCE media type as the creation schema's content field, so
	 * comment text is read back in the format it is written in.
	 */
	public static final Field<RichText> CONTENT = Fields.newRichTextField().mapsTo(CommentFields.CONTENT)
			.identity("content").mediaType(JiraConstants.RICH_TEXT_CONFLUENCE).readOnly().create();

}
