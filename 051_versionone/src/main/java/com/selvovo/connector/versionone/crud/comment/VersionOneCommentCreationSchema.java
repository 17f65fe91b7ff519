/*
 * Declares the fields a user supplies when creating a VersionOne comment: required plain-text
 * content and an author, both built from the shared comment field builders.
 */
package com.selvovo.connector.versionone.crud.comment;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;

public class VersionOneCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {
	public static final Field<RichText> CONTENT = VersionOneCommentFields.contentField().create();
	public static final Field<PersonHandle> CREATED_BY = VersionOneCommentFields.createdByField().create();
}
