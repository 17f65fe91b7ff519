/*
 * Describes comments as read back from VersionOne: id, creation time, author and content, each
 * marked read-only. The creation schema, by contrast, exposes only content and author.
 */
package com.selvovo.connector.versionone.crud.comment;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;

import java.util.Date;

public class VersionOneCommentSchema extends DefineArtifactCommentSchemaOperation {
	public static final Field<Long> ID = VersionOneCommentFields.idField().readOnly().create();
	public static final Field<Date> CREATED_DATE = VersionOneCommentFields.createdDateField().readOnly().create();
	public static final Field<PersonHandle> CREATED_BY = VersionOneCommentFields.createdByField().readOnly().create();
	public static final Field<RichText> CONTENT = VersionOneCommentFields.contentField().readOnly().create();
}
